/*
 * Drives the settings, help, about and high score screens the way the emulator would. Each test
 * calls commandAction with the menu's own private commands, fetched by reflection, and then waits
 * for the next screen. All tests share one emulator started once, so each ends back on the main
 * menu list or the title screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu's screens, driven through commandAction as MicroEmulator calls it. */
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		Emulator.title();
	}
	static String text(Form form) {
		return ((StringItem) form.get(0)).getText();
	}

	@Test
	public void settingsSaveMusicOffAndReadBack() throws Exception {
		// The test waits until the title track is playing, so that turning music off can be seen
		// to stop it.
		Emulator.waitFor(() -> MenuCanvas.currentTrack == MenuCanvas.tracks[5]
				&& MenuCanvas.tracks[5].getState() == Player.STARTED);
		MenuCanvas menu = Emulator.choose(2);
		Form form = (Form) Emulator.waitForScreen(Form.class);
		ChoiceGroup choices = (ChoiceGroup) Emulator.field(menu, MenuCanvas.class, "settingsChoices");
		assertTrue(choices.isSelected(0) && choices.isSelected(1));
		choices.setSelectedIndex(1, false);
		menu.commandAction((Command) Emulator.field(menu, MenuCanvas.class, "saveCommand"), form);
		Emulator.waitForScreen(List.class);
		RecordStore rs = RecordStore.openRecordStore("Settings", false);
		// sound (1) and the reserved bit (4) kept, music (2) off
		assertEquals(5, rs.getRecord(1)[0]);
		rs.closeRecordStore();
		assertNotEquals(Player.STARTED, MenuCanvas.tracks[5].getState());

		// The static flags are scrambled first, so the asserts below pass only if the new
		// MenuCanvas reads them back from the Settings record.
		MenuCanvas.soundEnabled = 0;
		MenuCanvas.musicEnabled = 2;
		MenuCanvas.reservedFlag = 0;
		MenuCanvas again = new MenuCanvas(MenuCanvas.midlet);
		// Only the settings this canvas loads matter here, so its running flag is cleared.
		again.running = false;
		assertEquals(1, MenuCanvas.soundEnabled);
		assertEquals(0, MenuCanvas.musicEnabled);
		assertEquals(4, MenuCanvas.reservedFlag);
	}

	@Test
	public void helpAndAboutShowTheirTextAndGoBack() throws Exception {
		MenuCanvas menu = Emulator.choose(3);
		Form help = (Form) Emulator.waitForScreen(Form.class);
		assertEquals(MainMidlet.strings[24], text(help));
		menu.commandAction((Command) Emulator.field(menu, MenuCanvas.class, "backCommand"), help);
		Emulator.waitForScreen(List.class);

		Emulator.choose(4);
		Form about = (Form) Emulator.waitForScreen(Form.class);
		assertEquals("Turtles\n1.0.0\nTurtles " + MainMidlet.strings[18], text(about));
		menu.commandAction((Command) Emulator.field(menu, MenuCanvas.class, "backCommand"), about);
		Emulator.waitForScreen(List.class);
	}

	@Test
	public void highScoresShowFreshTableAndKeyReturnsToTitle() throws Exception {
		Emulator.choose(1);
		HighScoreCanvas table = (HighScoreCanvas) Emulator.waitForScreen(HighScoreCanvas.class);
		for (int i = 0; i < 5; i++) {
			// A fresh table holds the default name and zero in all five places.
			assertEquals(MainMidlet.strings[28], table.names[i]);
			assertEquals(0, table.scores[i]);
		}
		table.keyPressed(Emulator.KEY_FIRE);
		Emulator.title();
	}
}
