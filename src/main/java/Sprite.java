import javax.microedition.lcdui.Image;

/**
 * One game object: its frames, the frame shown, its screen position and whether it is drawn.
 */
public class Sprite {
	public Image[] frames;
	public int frame = 0;
	public int x;
	public int y;
	public boolean visible = true;

	public Sprite(Image[] frames) {
		this.frames = frames;
	}
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	// True when any part of the current frame lies inside the 128 x 128 field.
	public boolean isOnScreen() {
		Image f = frames[frame];
		return x < 128 && y < 128 && x + f.getWidth() > 0 && y + f.getHeight() > 0;
	}
}
