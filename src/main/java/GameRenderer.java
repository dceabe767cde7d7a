import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameRenderer - Handles all rendering operations
 * This class is responsible for drawing the game state to the screen
 */
public class GameRenderer {
    // Whether the renderer has been initialized
    public boolean initialized = false;

    // Whether a full redraw is needed
    public boolean needsRedraw;

    // Whether the screen has been painted
    public boolean painted;

    // Reference to the game canvas
    private GameCanvas canvas;

    // Number of sprites in use
    private int spriteCount = 0;

    // Array of all sprites
    public Sprite[] sprites;

    // Game over image
    private Image gameOverImage;

    /**
     * Constructor for GameRenderer
     */
    public GameRenderer(GameCanvas gameCanvas) {
        canvas = gameCanvas;
        needsRedraw = true;
    }

    /**
     * Initialize the renderer with the specified number of sprites
     */
    public void initialize(int spriteCount) {
        loadSprites(spriteCount);
        initialized = true;
    }

    /**
     * Load the background based on the specified background ID
     */
    public void loadBackground(int backgroundId) {
        // This needs initialize to have run first. Otherwise sprites is null, the exception is
        // swallowed and nothing loads. On a failed load, the frames keep their earlier images.
        try {
            // These ids match canvas.theme in paint, where 3 is night and anything else is day.
            switch (backgroundId) {
            case 1: // day
                sprites[0].frames[0] = Image.createImage("/bgday.png");
                sprites[0].frames[1] = flipImage(sprites[0].frames[0]);
                break;
            case 3: // night
                sprites[0].frames[0] = Image.createImage("/bgnight.png");
                sprites[0].frames[1] = flipImage(sprites[0].frames[0]);
                break;
            default:
                // Default to day background
                sprites[0].frames[0] = Image.createImage("/bgday.png");
                sprites[0].frames[1] = flipImage(sprites[0].frames[0]);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Load all sprites for the game
     */
    private void loadSprites(int count) {
        // Every index from 0 to 23 is filled below and paint reads every index below count, so
        // count must be exactly 24. A smaller count throws partway through, and a larger one
        // leaves null entries that paint dereferences.
        spriteCount = count;
        sprites = new Sprite[spriteCount];

        try {
            // Placeholder images until the background is loaded
            Image[] bgImages = new Image[2];
            bgImages[0] = Image.createImage(1, 1);
            bgImages[1] = Image.createImage(1, 1);

            Image[] turtleImages = new Image[3];
            turtleImages[0] = Image.createImage("/turtle0.png");
            turtleImages[1] = Image.createImage("/turtle1.png");
            turtleImages[2] = Image.createImage("/turtle2.png");

            gameOverImage = Image.createImage("/gameover.png");

            Image[] fishImages = new Image[1];
            fishImages[0] = Image.createImage("/fish.png");

            Image[] giverImages = new Image[1];
            giverImages[0] = Image.createImage("/giver_left.png");

            Image[] giverImagesReverse = new Image[1];
            giverImagesReverse[0] = Image.createImage("/giver_right.png");

            Image[] cloudImages = new Image[1];
            cloudImages[0] = Image.createImage("/cloud.png");

            Image[] lightningImages = new Image[2];
            lightningImages[0] = Image.createImage("/cloud_lightning.png");
            // Frame 1 is the plain cloud, so switching between frames 0 and 1 shows and hides the
            // lightning.
            lightningImages[1] = Image.createImage("/cloud.png");

            Image[] packageImages = new Image[1];
            packageImages[0] = Image.createImage("/package.png");

            Image[] mouseImages = new Image[11];
            mouseImages[0] = Image.createImage("/mouse0.png");
            // Frame indices do not follow the file numbers, because entries 1 and 2 load mouse2
            // and mouse1. Frame numbers refer to these array positions.
            mouseImages[1] = Image.createImage("/mouse2.png");
            mouseImages[2] = Image.createImage("/mouse1.png");
            mouseImages[3] = Image.createImage("/mouse3.png");
            mouseImages[4] = Image.createImage("/mouse_electrify0.png");
            mouseImages[5] = Image.createImage("/mouse_electrify1.png");
            mouseImages[6] = Image.createImage("/mouse_drown.png");
            mouseImages[7] = Image.createImage("/mouse4.png");
            mouseImages[8] = Image.createImage("/mouse5.png");
            mouseImages[9] = Image.createImage("/mouse6.png");
            mouseImages[10] = Image.createImage("/mouse7.png");

            Image[] levelFrameImages = new Image[2];
            levelFrameImages[0] = Image.createImage("/levelframe0.png");
            levelFrameImages[1] = levelFrameImages[0]; // Reuse the same image
            
            Image[] powerupImages = new Image[1];
            powerupImages[0] = Image.createImage("/powerup.png");

            // Create sprites with their images
            sprites[0] = new Sprite(bgImages); // Background
            
            // FISH (8 instances)
            for (int i = 1; i < 9; i++) {
                sprites[i] = new Sprite(fishImages);
            }
            
            // TURTLE (6 instances)
            for (int i = 9; i < 15; i++) {
                sprites[i] = new Sprite(turtleImages);
            }
            
            sprites[15] = new Sprite(packageImages); // PACKAGE
            sprites[16] = new Sprite(giverImages); // GIVER_LEFT
            sprites[17] = new Sprite(giverImagesReverse); // GIVER_RIGHT
            sprites[18] = new Sprite(packageImages); // PACKAGE
            sprites[19] = new Sprite(mouseImages); // MOUSE
            sprites[20] = new Sprite(cloudImages); // CLOUD
            sprites[21] = new Sprite(lightningImages); // LIGHTNING
            sprites[22] = new Sprite(levelFrameImages); // LEVELFRAME
            sprites[23] = new Sprite(powerupImages); // POWERUP
        } catch (Exception e) {
            // Any missing resource stops loading here, so all sprites after it stay null.
            System.out.println("here:" + e);
        }
    }

    /**
     * Create a horizontally flipped version of an image
     */
    public Image flipImage(Image source) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        // A mutable image is needed because only mutable images give a Graphics to draw into.
        Image flipped = Image.createImage(srcWidth, srcHeight);
        Graphics flippedGraphics = flipped.getGraphics();

        // Simple column-by-column flip
        for (int x = 0; x < srcWidth; x++) {
            // Each draw is clipped to the single column x; without the clip, every pass would
            // paint the whole shifted image over the columns already done.
            flippedGraphics.setClip(x, 0, 1, srcHeight);
            // The drawn offset is 2x + 1 - width, so destination column x shows source column
            // width - 1 - x; with width 4, x = 0 draws at -3 and takes source column 3.
            flippedGraphics.drawImage(source, x - srcWidth + x + 1, 0, Graphics.TOP | Graphics.LEFT);
        }

        return flipped;
    }

    /**
     * Set the animation frame of a sprite
     */
    public void setFrame(int id, int frame) {
        sprites[id].frame = frame;
    }

    /**
     * Set the position of a sprite
     */
    public void setPosition(int id, int x, int y) {
        sprites[id].setPosition(x, y);
    }

    /**
     * Set the visibility of a sprite
     */
    public void setVisible(int id, boolean visible) {
        sprites[id].visible = visible;
    }

    /**
     * Paint the game state to the screen
     */
    public void paint(Graphics g) {
        // Set background color
        int bgcolor;
        switch (canvas.theme) {
        case 3: // NIGHT
            bgcolor = 0x10104A;
            break;
        case 1: // DAY
        default:
            bgcolor = 0x94CEEF;
        }

        g.setColor(bgcolor);
        // The fill comes before the initialized check, so the theme colour shows even before any
        // sprite exists.
        g.fillRect(0, 0, 128, 128);

        painted = false;

        // Don't render if not initialized
        if (!initialized) {
            painted = true;
            return;
        }

        // Draw background
        g.drawImage(sprites[0].frames[0], sprites[0].x, sprites[0].y, Graphics.TOP | Graphics.LEFT);
        // The mirrored copy sits 160 px to the right, so the two halves meet without a gap only
        // when the background image is 160 px wide.
        g.drawImage(sprites[0].frames[1], sprites[0].x + 160, sprites[0].y, Graphics.TOP | Graphics.LEFT);

        // Draw all sprites
        for (int i = 1; i < spriteCount; i++) {
            if (sprites[i].visible && sprites[i].isOnScreen()) {
                if (i == 19) { // MOUSE - special positioning
                    // With HCENTER, the image centre is 10 px right of the sprite's x.
                    g.drawImage(sprites[i].frames[sprites[i].frame], sprites[i].x + 10, sprites[i].y,
                            Graphics.TOP | Graphics.HCENTER);
                } else if (i != 22) { // LEVELFRAME is drawn with the score
                    g.drawImage(sprites[i].frames[sprites[i].frame], sprites[i].x, sprites[i].y,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // Reset needsRedraw flag
        if (needsRedraw) {
            needsRedraw = false;
        }
        
        // Draw cheat message if detected
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        if (canvas.cheatDetected) {
            g.setFont(font);
            String cheatString = "Cheater";
            g.setColor(255, 255, 255);
            // With a canvas width of 128 and text 40 px wide, x is 44 and the box runs from 41 to
            // 85, which encloses the centred text.
            int x = (canvas.getWidth() / 2) - (font.stringWidth(cheatString) / 2);
            int y = 10;
            int w = font.stringWidth(cheatString) + 4;
            int h = font.getHeight() + 4;
            g.fillRect(x - 3, y, w, h);
            g.setColor(0, 0, 0);
            g.drawString(cheatString, canvas.getWidth() / 2, y + 3, Graphics.HCENTER | Graphics.TOP);
            g.drawRect(x - 3, y, w, h);
        }

        if (canvas.paused) {
        }

        if (canvas.gameOver) {
            // Draw the game over text label
            g.drawImage(gameOverImage, canvas.getWidth() / 2, 64, Graphics.HCENTER | Graphics.VCENTER);
        }
        
        if (canvas.demoMode) {
            // Draw the demo notice
            Font demoFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(demoFont);
            g.setColor(255, 255, 255);
            canvas.drawOutlinedText(g, "- Demo Version -", 64, 64,
                    Graphics.HCENTER | Graphics.TOP, 0, 0x00ffffff);
        }
        
        // Draw the score
        if (canvas.showScore) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            // The frame size is read even when the frame is hidden, so the score sits in the same
            // place either way.
            int lw = sprites[22].frames[sprites[22].frame].getWidth();
            int lh = sprites[22].frames[sprites[22].frame].getHeight();
            if(sprites[22].visible)
            g.drawImage(sprites[22].frames[sprites[22].frame], canvas.getWidth() / 2,64,Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0x000000);
            // The score's right edge is at centre + lw/2 - 8 and its bottom is at 64 + lh/2 - 3;
            // for a 60x30 frame on a 128 canvas, that gives 86 and 76.
            int rightInset = 8;
            int bottomInset = 3;
            // Black outline drawn at four offsets, then the text on top
            g.drawString("" + canvas.score, canvas.getWidth() / 2 + lw/2 - rightInset - 1, 64 + lh/2 - bottomInset + 1, 
            Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString("" + canvas.score, canvas.getWidth() / 2 + lw/2 - rightInset - 1, 64 + lh/2 - bottomInset - 1, 
            Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString("" + canvas.score, canvas.getWidth() / 2 + lw/2 - rightInset + 1, 64 + lh/2 - bottomInset + 1, 
            Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString("" + canvas.score, canvas.getWidth() / 2 + lw/2 - rightInset + 1, 64 + lh/2 - bottomInset - 1, 
            Graphics.RIGHT | Graphics.BOTTOM);
            g.setColor(0x82C876);
            g.drawString("" + canvas.score, canvas.getWidth() / 2 + lw/2 - rightInset, 64 + lh/2 - bottomInset, 
            Graphics.RIGHT | Graphics.BOTTOM);
            // This undoes the reset above, so while the score shows, every paint leaves
            // needsRedraw set and marks the canvas state changed.
            needsRedraw = true;
            canvas.stateChanged = true;
        }
        
        painted = true;
    }
}
