import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game: the mouse carries packages over the turtles' backs from the left giver to the right
 * one. A background thread ticks every 50 ms to move everything, then hands back to the menu when
 * the game is over.
 */
public class GameCanvas extends Canvas implements Runnable {
	public int score = 0;
	public boolean gameOver = false;
	public boolean showScore = false;
	public boolean paused = false;
	public boolean stateChanged = true;
	public boolean cheatDetected = false;
	public boolean demoMode = false;
	public int theme;

	private MainMidlet midlet;
	private HighScoreCanvas highScoreScreen;
	private MenuCanvas menu;
	GameRenderer renderer;
	private Random random = new Random();
	private boolean running = true;
	// World position of each sprite; the screen shows it less the view's left edge, which place()
	// works out. The world is 320 px wide.
	int[] wx = new int[24];
	int[] wy = new int[24];
	// 0 left bank, 1 to 6 the turtles, 7 right bank
	int spot = 0;
	private int target = 0;
	private int walkStep;
	boolean carrying = false;
	// Ticks since each turtle began to dive, 0 while it is up
	private int[] dive = new int[6];
	private int fishSpeed = 1;
	private int deliveries = 0;
	// Ticks left of the lightning flash
	int flash = 0;
	private int scoreTimer;
	private int powerTurtle = -1;
	private int powerTimer;
	// Ticks since the mouse drowned or was electrified, 0 while it lives
	private int dying = 0;
	private int deathFrame;

	public GameCanvas(MainMidlet midlet, HighScoreCanvas highScoreScreen, MenuCanvas menu, int gameType) {
		this.midlet = midlet;
		this.highScoreScreen = highScoreScreen;
		this.menu = menu;
		theme = gameType;
		renderer = new GameRenderer(this);
		renderer.initialize(24);
		renderer.loadBackground(theme);
		for (int i = 1; i < 9; i++) {
			// fish swim at four depths and start at random distances left of the world
			wx[i] = -random.nextInt(1200);
			wy[i] = 100 + 5 * (i % 4);
		}
		for (int i = 0; i < 6; i++) {
			wx[9 + i] = 48 + 40 * i;
			wy[9 + i] = 84;
		}
		wx[15] = 14; wy[15] = 60;
		wx[16] = 0; wy[16] = 52;
		wx[17] = 296; wy[17] = 52;
		wx[19] = spotX(0); wy[19] = 64;
		wx[20] = 160; wy[20] = 8;
		wx[21] = 80; wy[21] = 24;
		renderer.setFrame(21, 1);
		renderer.setVisible(18, false);
		renderer.setVisible(22, false);
		renderer.setVisible(23, false);
		place();
		Display.getDisplay(midlet).setCurrent(this);
		new Thread(this).start();
	}
	// The mouse's world x on a spot: centred on the bank or on the turtle's back.
	private int spotX(int s) {
		if (s == 0) return 22;
		if (s == 7) return 278;
		return wx[8 + s] + 6;
	}
	public void run() {
		while (running) {
			long startTime = System.currentTimeMillis();
			if (!paused) {
				tick();
			}
			if (stateChanged) {
				stateChanged = false;
				repaint();
				serviceRepaints();
			}
			long sleepTime = System.currentTimeMillis() - startTime;
			if (sleepTime < 50) {
				try {
					Thread.sleep(50 - sleepTime);
				} catch (Exception e) {
				}
			}
		}
		// The menu's thread stopped when it launched this game; start it again.
		menu.running = true;
		new Thread(menu).start();
		if (!highScoreScreen.insertScore(score, menu)) {
			Display.getDisplay(midlet).setCurrent(menu);
		}
	}
	private void tick() {
		stateChanged = true;
		if (dying > 0) {
			// The death frame shows for a second, then the game-over picture for two more.
			dying++;
			if (deathFrame == 4) {
				renderer.setFrame(19, 4 + (dying / 2) % 2);
			}
			if (dying == 20) {
				gameOver = true;
				MenuCanvas.playTrack(4, 1);
			}
			if (dying == 60) {
				running = false;
			}
			return;
		}
		// Clouds drift right and come back in at the left.
		for (int i = 20; i < 22; i++) {
			wx[i]++;
			if (wx[i] > 320) wx[i] = -40;
		}
		if (flash > 0) {
			flash--;
		} else if (random.nextInt(100) == 0) {
			flash = 10;
		}
		renderer.setFrame(21, flash > 0 ? 0 : 1);
		// Fish swim right; one that leaves the world comes back after a random stretch.
		for (int i = 1; i < 9; i++) {
			wx[i] += fishSpeed;
			if (wx[i] > 320) wx[i] = -12 - random.nextInt(1200);
		}
		for (int t = 0; t < 6; t++) {
			if (dive[t] == 0) {
				for (int i = 1; i < 9; i++) {
					int c = wx[i] + 6;
					if (c >= wx[9 + t] && c < wx[9 + t] + 32) dive[t] = 1;
				}
			} else if (++dive[t] > 40) {
				dive[t] = 0;
			}
			renderer.setFrame(9 + t, turtleFrame(t));
		}
		if (powerTurtle < 0) {
			if (random.nextInt(200) == 0) {
				powerTurtle = random.nextInt(6);
				powerTimer = 80;
				wx[23] = wx[9 + powerTurtle] + 10;
				wy[23] = 72;
				renderer.setVisible(23, true);
			}
		} else if (--powerTimer == 0) {
			powerTurtle = -1;
			renderer.setVisible(23, false);
		}
		int base = carrying ? 7 : 0;
		if (target != spot) {
			// walk 8 px a tick towards the target spot
			int to = spotX(target);
			wx[19] += Math.max(-8, Math.min(8, to - wx[19]));
			walkStep++;
			renderer.setFrame(19, base + walkStep % 4);
			if (wx[19] == to) {
				spot = target;
				renderer.setFrame(19, base);
			}
		} else if (spot == 0 && !carrying) {
			carrying = true;
			renderer.setVisible(15, false);
			renderer.setVisible(18, true);
			renderer.setFrame(19, 7);
			MenuCanvas.playTrack(0, 1);
		} else if (spot == 7 && carrying) {
			carrying = false;
			score++;
			deliveries++;
			if (deliveries % 5 == 0) fishSpeed++;
			showScore = true;
			scoreTimer = 20;
			renderer.setVisible(22, true);
			renderer.setVisible(15, true);
			renderer.setVisible(18, false);
			renderer.setFrame(19, 0);
			MenuCanvas.playTrack(1, 1);
		} else if (spot > 0 && spot < 7) {
			if (turtleFrame(spot - 1) == 2) {
				die(6, 2);
			} else if (powerTurtle == spot - 1) {
				score += 5;
				powerTurtle = -1;
				renderer.setVisible(23, false);
				MenuCanvas.playTrack(6, 1);
			}
		}
		if (dying == 0 && flash > 0 && wx[19] + 20 > wx[21] && wx[19] < wx[21] + 40) {
			die(4, 3);
		}
		if (showScore && --scoreTimer == 0) {
			showScore = false;
			renderer.setVisible(22, false);
		}
		wx[18] = wx[19] + 5;
		wy[18] = wy[19] - 10;
		place();
	}
	// frame 1 going down, 2 under, 1 coming up, 0 up
	private int turtleFrame(int t) {
		if (dive[t] == 0) return 0;
		return (dive[t] <= 5 || dive[t] > 35) ? 1 : 2;
	}
	private void die(int frame, int track) {
		dying = 1;
		deathFrame = frame;
		renderer.setFrame(19, frame);
		MenuCanvas.playTrack(track, 1);
	}
	// The view follows the mouse and stops at both ends of the world.
	private void place() {
		int viewX = Math.max(0, Math.min(192, wx[19] + 10 - 64));
		for (int i = 0; i < 24; i++) {
			renderer.setPosition(i, wx[i] - viewX, wy[i]);
		}
	}
	public void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (paused || dying > 0 || target != spot) return;
		if (action == LEFT && spot > 0) target = spot - 1;
		if (action == RIGHT && spot < 7) target = spot + 1;
	}
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		renderer.paint(g);
	}
	public void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outline, int fill) {
		menu.drawOutlinedText(g, text, x, y, anchor, outline, fill);
	}
	public void hideNotify() {
		paused = true;
	}
	public void showNotify() {
		paused = false;
	}
}
