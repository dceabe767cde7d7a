/*
 * Runs the logo and splash intro, the title screen, the main menu with its settings, help and
 * about forms, and music playback. A thread started by the constructor ticks about every 50 ms. It
 * repaints while the canvas is shown, drops the logo after 1.5 s and the splash after 3 s, then
 * starts the music. When launchGame is set, it builds the game canvas and ends. Choosing play sets
 * playing and shows this canvas; paint then sets launchGame, which the thread acts on after 100
 * ms. Settings are one byte in the "Settings" record store, read here and rewritten on save.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class MenuCanvas extends Canvas implements CommandListener, Runnable {
	public boolean playing = false;
	public boolean running = true;
	public boolean shown = false;
	public boolean launchGame = false;
	public boolean showLogo = true;
	/**
	 * Stays true until the thread's 3-second step; while it is true, showNotify and the save
	 * command do not start music.
	 */
	public boolean introPhase = true;
	public boolean menuReady = false;
	/**
	 * Set by paint once play is chosen, which blocks key and command handling; showNotify and
	 * hideNotify clear it.
	 */
	public boolean transitioning = false;
	public boolean keyReady = false;

	private Image logoImage;
	private Image splashImage;
	public static MainMidlet midlet;
	private Image menuImage;
	private volatile Thread thread;
	private Command backCommand;
	private Command saveCommand;
	private List mainMenu;
	private long playStartTime;
	private long splashStartTime;
	/**
	 * Set to 0 for the main menu, 1 for settings and 2 for help or about; the back command uses it
	 * to decide where to go.
	 */
	private int screenState;
	private int leftBound = -101;
	private int rightBound = 101;
	private int topBound = -101;
	public HighScoreCanvas highScoreScreen;
	private RecordStore settingsStore;
	private ChoiceGroup settingsChoices;
	/**
	 * Each flag holds its own bit value (1, 2 or 4) or 0, so OR-ing them rebuilds the stored byte
	 * directly.
	 */
	public static int soundEnabled;
	public static int reservedFlag;
	public static int musicEnabled;
	/**
	 * Seven players loaded from "/0.mid" to "/6.mid", indexed by track number.
	 */
	public static Player[] tracks;
	/**
	 * Only this player is stopped before another starts, so at most one started through playTrack
	 * plays at a time.
	 */
	public static Player currentTrack;
	public MenuCanvas(MainMidlet aMIDlet) {
		midlet = aMIDlet;
		// Reads the midlet's field, so the high score canvas must already exist when this
		// constructor runs.
		highScoreScreen = midlet.highScoreScreen;
		try {
			logoImage = Image.createImage("/brand_logo.png");
			menuImage = Image.createImage("/menu0.png");
			splashImage = Image.createImage("/splash0.png");
			loadTracks();
		} catch (Exception e) {
			Form errorForm = new Form("error");
			errorForm.append(e.toString());
			Display.getDisplay(midlet).setCurrent(errorForm);
			System.out.println("here: " + e);
		}
		keyReady = true;
		splashStartTime = System.currentTimeMillis();
		try {
			// settings byte: bit 1 = sound, bit 2 = music, bit 4 = reserved
			settingsStore = RecordStore.openRecordStore("Settings",true);
			if (settingsStore.getNumRecords() < 1) {
				byte[] settingsData = new byte[1];
				// 7 is 1 | 2 | 4, turning all three settings on for a new store.
				settingsData[0] = 7;
				settingsStore.addRecord(settingsData,0,settingsData.length);
				soundEnabled = 1;
				musicEnabled = 2;
				reservedFlag = 4;
			} else {
				byte[] settingsData = settingsStore.getRecord(1);
				if ((settingsData[0] & 1) == 1) {
					soundEnabled = 1;
				} else {
					soundEnabled = 0;
				}
				if ((settingsData[0] & 4) == 4) {
					reservedFlag = 4;
				} else {
					reservedFlag = 0;
				}
				if ((settingsData[0] & 2) == 2) {
					musicEnabled = 2;
				} else {
					musicEnabled = 0;
				}
			}
			settingsStore.closeRecordStore();
		} catch (Exception e) {
			Form errorForm = new Form("error");
			errorForm.append(e.toString());
			Display.getDisplay(midlet).setCurrent(errorForm);
			soundEnabled = 1;
			musicEnabled = 2;
			reservedFlag = 4;
			e.printStackTrace();
		}
		// The thread starts after the settings load, so its first check of musicEnabled sees the
		// stored value.
		thread = new Thread(this);
		thread.start();
		repaint();
		serviceRepaints();
	}
	public void hideNotify() {
		transitioning = false;
		playing = false;
		repaint();
		serviceRepaints();
	}
	public void showNotify() {
		try {
			if (menuImage == null) {
				menuImage = Image.createImage("/menu0.png");
			}
		} catch (Exception e) {
			Form errorForm = new Form("error");
			errorForm.append(e.toString());
			Display.getDisplay(midlet).setCurrent(errorForm);
		}
		shown = true;
		transitioning = false;
		repaint();
		serviceRepaints();
		// Music resumes on return to this canvas only after the intro and when no game launch is
		// under way.
		if ((musicEnabled == 2) && !introPhase && !transitioning && !playing) {
			playTrack(5,0);
		}
		if (musicEnabled == 0) {
			stopTrack(5);
		}
	}
	public void run() {
		while (running) {
			long startTime = System.currentTimeMillis();
			if (shown) {
				repaint();
				serviceRepaints();
			}
			if (launchGame) {
				shown = false;
				playing = false;
				leftBound = -101;
				rightBound = 101;
				topBound = -101;
				// The game is built only after more than 100 ms have passed since play was chosen,
				// so the transition text drawn by paint can appear first.
				if (System.currentTimeMillis() - playStartTime > 100) {
					int gameType = 1;
					// Hours 21 to 4 give type 3, hours 19 and 20 give type 2, and all other hours
					// give type 1; for example, 19:30 gives 2.
					int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					if ((h > 20) || (h < 5)) {
						gameType = 3;
					} else if (h > 18) {
						gameType = 2;
					}
					GameCanvas gameScreen = new GameCanvas(midlet,highScoreScreen,this,gameType);
					// Clearing running ends this loop, so the thread exits once the game screen is
					// created.
					running = false;
					stopTrack(5);
					launchGame = false;
				}
			}
			// After 1500 ms the logo is released and paint switches to the splash image.
			if (System.currentTimeMillis() - splashStartTime > 1500 && introPhase) {
				showLogo = false;
				logoImage = null;
				repaint();
				serviceRepaints();
			}
			// After 3000 ms the menu becomes ready, and clearing introPhase stops both timed steps
			// from running again.
			if (System.currentTimeMillis() - splashStartTime > 3000 && introPhase) {
				menuReady = true;
				splashImage = null;
				System.gc();
				if (musicEnabled == 2) {
					playTrack(5,0);
				}
				repaint();
				serviceRepaints();
				introPhase = false;
			}

			// Sleeps only for what is left of the 50 ms tick; if the work took 12 ms, it sleeps
			// 38, and if it took 50 or more, the next tick starts at once.
			long sleepTime = System.currentTimeMillis() - startTime;
			if (sleepTime >= 50) {
				continue;
			}
			try {
				Thread.sleep(50 - sleepTime);
			} catch (Exception e) {
				System.out.println("hello:" + e);
			}
		}
	}
	public void paint(Graphics g) {
		// Draws nothing unless this canvas is the current screen, so repaints while a form or menu
		// is shown have no effect.
		if (Display.getDisplay(midlet).getCurrent() != this) return;
		if (!menuReady) {
			if (showLogo) {
				g.setColor(0xFFFFFF);
				g.fillRect(0,0,getWidth(),getHeight());
				g.drawImage(logoImage,getWidth() / 2,getHeight() / 2,Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.setColor(0xFFFFFF);
				g.fillRect(0,0,getWidth(),getHeight());
				g.drawImage(splashImage,getWidth() / 2,getHeight() / 2,Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		if (keyReady && !transitioning && menuReady) {
			g.setColor(0,0,0);
			g.fillRect(0,0,getWidth(),getHeight());
			g.drawImage(menuImage,getWidth() / 2,getHeight() / 2,Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
			g.setColor(0,0,0);
			g.drawString("Press any key", getWidth() >> 1, getHeight() - 2, Graphics.BOTTOM|Graphics.HCENTER);
			g.setColor(0xFFFFFF);
			g.drawString("Press any key", (getWidth() >> 1) - 1, getHeight() - 3, Graphics.BOTTOM|Graphics.HCENTER);
		}
		// The first frame after play is chosen changes state: it releases the menu image and sets
		// transitioning and launchGame, which the thread then acts on.
		if (playing || transitioning) {
			if (menuImage != null) {
				g.drawImage(menuImage,getWidth() / 2,getHeight() / 2,Graphics.HCENTER | Graphics.VCENTER);
			}
			menuImage = null;
			transitioning = true;
			launchGame = true;
			g.setColor(0,0,0);
			Font f = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
			g.setFont(f);
			drawOutlinedText(g,MainMidlet.strings[11],64,64 - (f.getHeight() / 2),Graphics.TOP|Graphics.HCENTER,0,0xFFFFFF);
		}
	}
	/**
	 * Draws the text at the eight one-pixel offsets in the outline color and then in the fill
	 * color at the centre, giving a one-pixel border.
	 */
	public void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outline, int fill) {
		g.setColor(outline);
		g.drawString(text,x - 1,y - 1,anchor);
		g.drawString(text,x - 1,y + 1,anchor);
		g.drawString(text,x - 1,y,anchor);
		g.drawString(text,x,y - 1,anchor);
		g.drawString(text,x,y + 1,anchor);
		g.drawString(text,x + 1,y - 1,anchor);
		g.drawString(text,x + 1,y + 1,anchor);
		g.drawString(text,x + 1,y,anchor);
		g.setColor(fill);
		g.drawString(text,x,y,anchor);
	}
	private void showSettings() {
		try {
			screenState = 1;
			String[] settingsArray = new String[2];
			settingsArray[0] = MainMidlet.strings[9];
			settingsArray[1] = MainMidlet.strings[8];
			// Index 0 is the sound option and index 1 the music option; reservedFlag has no box
			// and keeps its loaded value.
			settingsChoices = new ChoiceGroup("",ChoiceGroup.MULTIPLE,settingsArray,null);
			if (soundEnabled == 1) {
				settingsChoices.setSelectedIndex(0,true);
			}
			if (reservedFlag == 4) {
			}
			if (musicEnabled == 2) {
				settingsChoices.setSelectedIndex(1,true);
			}
			Form settingsForm = new Form(MainMidlet.strings[3]);
			settingsForm.append(settingsChoices);
			// A new command is made each time, and commandAction compares by reference with the
			// latest one.
			saveCommand = new Command(MainMidlet.strings[27],Command.BACK,1);
			settingsForm.addCommand(saveCommand);
			settingsForm.setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(settingsForm);
		} catch (Exception e) {
			System.out.println("hello2" + e);
		}
	}
	private void showAbout() {
		try {
			screenState = 2;
			Form aboutForm = new Form(MainMidlet.strings[5]);
			backCommand = new Command(MainMidlet.strings[26], Command.BACK, 1);
			// The version comes from the MIDlet-Version attribute of the application descriptor or
			// manifest.
			aboutForm.append("Turtles\n" + midlet.getAppProperty("MIDlet-Version") + "\nTurtles " + MainMidlet.strings[18]);
			aboutForm.addCommand(backCommand);
			aboutForm.setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(aboutForm);
		} catch (Exception e) {
			System.out.println("hello3:" + e);
		}
	}
	private void showHelp() {
		try {
			screenState = 2;
			Form helpForm = new Form(MainMidlet.strings[4]);
			backCommand = new Command(MainMidlet.strings[26], Command.BACK, 1);
			helpForm.append(MainMidlet.strings[24]);
			helpForm.addCommand(backCommand);
			helpForm.setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(helpForm);
		} catch (Exception e) {
			System.out.println("hello4" + e);
		}
	}
	public void keyPressed(int keyCode) {
		if (menuReady) {
			// Opens the menu only when this canvas is current and no game launch is under way.
			if (!transitioning && !playing && (Display.getDisplay(midlet).getCurrent() == this)) {
				showMainMenu();
			}
		}
	}
	public void showMainMenu() {
		screenState = 0;
		String[] menuArray = new String[6];
		menuArray[0] = MainMidlet.strings[31];
		menuArray[1] = MainMidlet.strings[2];
		menuArray[2] = MainMidlet.strings[3];
		menuArray[3] = MainMidlet.strings[4];
		menuArray[4] = MainMidlet.strings[5];
		menuArray[5] = MainMidlet.strings[6];
		mainMenu = new List("Turtles", List.IMPLICIT, menuArray, null);
		mainMenu.setCommandListener(this);
		Display.getDisplay(midlet).setCurrent(mainMenu);
	}
	public void commandAction(Command c, Displayable d) {
		// Once play has been chosen, every command is ignored.
		if (!transitioning && !playing) {
			if (c == List.SELECT_COMMAND) {
				// Matches the chosen entry by its displayed text, so the branches depend on the
				// menu strings being distinct.
				String value = mainMenu.getString(mainMenu.getSelectedIndex());
				if (value.equals(MainMidlet.strings[3])) {
					showSettings();
				} else if (value.equals(MainMidlet.strings[5])) {
					showAbout();
				} else if (value.equals(MainMidlet.strings[4])) {
					showHelp();
				} else if (value.equals(MainMidlet.strings[31])) {
					playing = true;
					shown = true;
					playStartTime = System.currentTimeMillis();
					Display.getDisplay(midlet).setCurrent(this);
				} else if (value.equals(MainMidlet.strings[2])) {
					highScoreScreen.returnTo(this);
				} else if (value.equals(MainMidlet.strings[6])) {
					midlet.destroyApp(true);
				}
			}
			if (c == saveCommand) {
				try {
					if (settingsChoices.isSelected(0)) {
						soundEnabled = 1;
					} else {
						soundEnabled = 0;
					}
					if (settingsChoices.isSelected(1)) {
						musicEnabled = 2;
					} else {
						musicEnabled = 0;
					}
					settingsStore = RecordStore.openRecordStore("Settings", true);
					byte[] settingsData = new byte[1];
					// For example, sound on, music off and reserved 4 give 1 | 0 | 4 = 5. Record 1
					// is overwritten in place, and the constructor makes sure it exists.
					settingsData[0] = (byte)(soundEnabled | musicEnabled | reservedFlag);
					settingsStore.setRecord(1,settingsData,0,settingsData.length);
					settingsStore.closeRecordStore();
					if ((musicEnabled == 2) && !introPhase && !transitioning && !playing) {
						playTrack(5,0);
					}
					if (musicEnabled == 0) {
						stopTrack(5);
					}
				} catch (Exception e) {
					System.out.println("hello5" + e);
				}
				screenState = 0;
				showMainMenu();
			}
			// Help and about return to the main menu; any other state returns to this canvas.
			if (c == backCommand) {
				if (screenState == 2) {
					showMainMenu();
				} else {
					Display.getDisplay(midlet).setCurrent(this);
				}
			}
		}
	}
	public void loadTracks() {
		try {
			tracks = new Player[7];
			for (int i = 0; i < 7; i += 1) {
				// Each player is realized and prefetched up front. An exception on any file ends
				// loading at that index.
				Player pl = Manager.createPlayer(this.getClass().getResourceAsStream("/" + i + ".mid"), "audio/midi");
				pl.realize();
				pl.prefetch();
				tracks[i] = pl;
			}
		} catch (Exception me) {
			me.printStackTrace();
		}
	}

	/**
	 * The track argument is not used; whichever player is current is stopped.
	 */
	public static void stopTrack(int track) {
		if (currentTrack != null) {
			try {
				currentTrack.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void playTrack(int track,int repeat) {
		try {
			// track 5 is the music track, all others are sound effects
			if ((track != 5) && (soundEnabled != 0) || (track == 5) && (musicEnabled != 0)) {
				if (currentTrack != null) {
					try {
						currentTrack.stop();
						currentTrack = null;
					} catch (Exception e) {
					}
				}
				currentTrack = tracks[track];
				// A repeat of 0 becomes -1, which makes the Player loop indefinitely; other values
				// are play counts passed straight to setLoopCount.
				if (repeat == 0) {
					repeat = -1;
				}
				currentTrack.setLoopCount(repeat);
				currentTrack.start();
			}
		} catch (Exception e) {
		}
	}
}
