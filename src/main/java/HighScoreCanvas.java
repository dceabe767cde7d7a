/*
 * Keeps a five-entry high score table in memory and in a single-record store, shows it on a
 * canvas, and collects a name when a new score qualifies. The constructor loads that record, or
 * rebuilds the store with zero scores and a default name when the record count is not exactly one.
 * insertScore shifts lower entries down, places the score and shows a name form. Pressing the
 * form's command stores the name, rewrites the whole store and shows the table. Any key on the
 * table returns to the screen last passed to insertScore or returnTo.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class HighScoreCanvas extends Canvas implements CommandListener {
	/**
	 * Parallel arrays ordered from highest score at index 0 down; the same index pairs a name with
	 * its score.
	 */
	public String[] names;
	public int[] scores;
	public final String recordName = "Turtles HighScore";
	public final int maxEntries = 5;
	private Command okCommand = new Command(MainMidlet.strings[26], Command.BACK, 1);
	public Displayable returnScreen = null;
	/**
	 * Slot chosen by the last insertScore call; commandAction writes the typed name into it.
	 */
	public int editIndex;
	public MainMidlet midlet;
	public Image scoresImage;

	public TextField nameField;

	public HighScoreCanvas(MainMidlet aMIDlet) {
		midlet = aMIDlet;
		names = new String[maxEntries];
		scores = new int[maxEntries];
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(recordName, true);
			if (rs.getNumRecords() != 1) {
				// there is no valid high score record
				rs.closeRecordStore();
				RecordStore.deleteRecordStore(recordName);
				rs = RecordStore.openRecordStore(recordName, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				String name = MainMidlet.strings[28];
				// Record layout is maxEntries pairs of an int score followed by a UTF name, and
				// the read branch below must consume them in the same order.
				for (int i = 0; i < maxEntries; i += 1) {
					scores[i] = 0;
					names[i] = name;
					dos.writeInt(0);
					dos.writeUTF(name);
				}
				byte[] b = baos.toByteArray();
				rs.addRecord(b, 0, b.length);
				rs.closeRecordStore();
			} else {
				byte[] b = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bais);
				for (int i = 0; i < maxEntries; i += 1) {
					scores[i] = dis.readInt();
					names[i] = dis.readUTF();
				}
				rs.closeRecordStore();
			}
			repaint();
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			// A failed read leaves the store open, and a later save could not delete it.
			try { rs.closeRecordStore(); } catch (Exception e2) {}
		}
	}
	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			RecordStore rs = null;
			try {
				if (nameField.getString().length() > 0) {
					names[editIndex] = nameField.getString();
				} else {
					names[editIndex] = " ";
				}
				// Deleting and recreating keeps the store at exactly one record, so the new record
				// gets ID 1, which the constructor's count check and getRecord(1) rely on.
				RecordStore.deleteRecordStore(recordName);
				rs = RecordStore.openRecordStore(recordName, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				for (int i = 0; i < maxEntries; i += 1) {
					dos.writeInt(scores[i]);
					dos.writeUTF(names[i]);
				}
				byte[] b = baos.toByteArray();
				rs.addRecord(b, 0, b.length);
				rs.closeRecordStore();
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
				try { rs.closeRecordStore(); } catch (Exception e2) {}
			}
			// The table is shown whether or not the save succeeded.
			Display.getDisplay(midlet).setCurrent(this);
		}
	}
	public void paint(Graphics g) {
		// Rows start below the top area where the header image is drawn: 2 + 30 + 1, then + 4,
		// gives y = 37.
		int x = 2, y = 2 + 30 + 1, i;
		Font f;
		y += 4;
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
		g.drawImage(scoresImage,0,0,Graphics.TOP|Graphics.LEFT);
		f = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		for (i = 0; i < maxEntries; i += 1) {
			g.drawString((i + 1) + ". " + names[i], x + 1, y, Graphics.TOP | Graphics.LEFT);
			g.drawString("" + scores[i], getWidth() - x - 1, y, Graphics.TOP | Graphics.RIGHT);
			// Rows advance by font height plus 6, so with a 12-pixel font they sit at 37, 55, 73
			// and so on.
			y += f.getHeight() + 6;
		}
		g.drawString("Press any key", getWidth() >> 1, getHeight() - 1, Graphics.BOTTOM | Graphics.HCENTER);
	}
	public boolean insertScore(int score, Displayable returnScreen) {
		int i, j;
		this.returnScreen = returnScreen;
		for (i = 0; i < maxEntries; i += 1) {
			// The comparison is strict, so a tie goes below the existing entry. For scores
			// {50,40,30,20,10} and 35, i is 2, 30 and 20 move down, 10 falls off, and the table
			// becomes {50,40,35,30,20}.
			if (score > scores[i]) {
				for (j = maxEntries - 1; j > i; j -= 1) {
					scores[j] = scores[j - 1];
					names[j] = names[j - 1];
				}
				editIndex = i;
				scores[i] = score;
				Form f = new Form(MainMidlet.strings[17]);
				f.append(MainMidlet.formatString(25,i+1));
				nameField = new TextField("", "", 10, TextField.ANY);
				f.append(nameField);
				f.addCommand(okCommand);
				f.setCommandListener(this);
				Display.getDisplay(midlet).setCurrent(f);
				return true;
			}
		}
		// No entry was beaten; the display is left as it is, though returnScreen has already been
		// replaced.
		return false;
	}
	public void returnTo(Displayable d) {
		returnScreen = d;
		Display.getDisplay(midlet).setCurrent(this);
	}
	public void hideNotify() {
		scoresImage = null;
	}

	public void showNotify() {
		try {
			scoresImage = Image.createImage("/high.scores.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves for returnScreen, which stays null until insertScore or returnTo has set it.
	 */
	public void keyPressed(int keyCode) {
		Display.getDisplay(midlet).setCurrent(returnScreen);
	}
}
