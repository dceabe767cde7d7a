import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.junit.Test;

/** The start job: intro, title, main menu and the title music, through the emulator's start. */
public class StartTest {
	@Test
	public void startReachesMenuWithMusic() throws Exception {
		Emulator.start();
		// the intro begins with the brand logo
		Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
		MenuCanvas intro = (MenuCanvas) Emulator.current();
		assertTrue(intro.showLogo && !intro.menuReady);
		MenuCanvas menu = Emulator.title();
		assertEquals("Play", MainMidlet.strings[31]);
		assertNotNull(MenuCanvas.tracks[6]);
		Emulator.waitFor(() -> MenuCanvas.currentTrack == MenuCanvas.tracks[5]
				&& MenuCanvas.tracks[5].getState() == Player.STARTED);
		menu.keyPressed(Emulator.KEY_FIRE);
		List list = (List) Emulator.waitForScreen(List.class);
		String[] expected = {"Play", "High scores", "Settings", "Help", "About", "Exit"};
		assertEquals(6, list.size());
		for (int i = 0; i < 6; i++) {
			assertEquals(expected[i], list.getString(i));
		}
	}
}
