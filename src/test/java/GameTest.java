import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game as the menu launches it, driven with key presses. */
public class GameTest {
	@BeforeClass
	public static void start() {
		Emulator.start();
	}
	// Moves fish and the lightning cloud out of the way, so only the test decides what happens.
	static void calm(GameCanvas game) {
		for (int i = 1; i < 9; i++) game.wx[i] = -5000;
		game.wx[21] = -5000;
	}
	static void step(GameCanvas game, int action) throws Exception {
		int target = game.spot + (action == Canvas.RIGHT ? 1 : -1);
		game.keyPressed(game.getKeyCode(action));
		Emulator.waitFor(() -> game.spot == target);
	}
	// The lightning cloud flashes right over the mouse.
	static void electrify(GameCanvas game) {
		game.wx[21] = game.wx[19] - 10;
		game.flash = 20;
	}
	// The mouse shows a death frame from first to last, then the game is over.
	static void waitForDeath(GameCanvas game, int first, int last) throws Exception {
		Emulator.waitFor(() -> game.renderer.sprites[19].frame >= first && game.renderer.sprites[19].frame <= last);
		assertFalse(game.gameOver);
		Emulator.waitFor(() -> game.gameOver);
	}

	@Test
	public void drowningEndsGameAndZeroScoreReturnsToMenu() throws Exception {
		GameCanvas game = Emulator.play();
		calm(game);
		// a fish under the first turtle: it dives
		game.wx[1] = game.wx[9];
		Emulator.waitFor(() -> game.renderer.sprites[9].frame == 2);
		step(game, Canvas.RIGHT);
		waitForDeath(game, 6, 6);
		Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
		assertEquals(0, game.score);
	}

	@Test
	public void lightningFlashElectrifies() throws Exception {
		GameCanvas game = Emulator.play();
		calm(game);
		electrify(game);
		waitForDeath(game, 4, 5);
		Emulator.title();
	}

	@Test
	public void deliveryScoresAndEntersTheTable() throws Exception {
		GameCanvas game = Emulator.play();
		calm(game);
		Emulator.waitFor(() -> game.carrying);
		for (int i = 0; i < 6; i++) step(game, Canvas.RIGHT);
		int before = game.score;
		step(game, Canvas.RIGHT);
		Emulator.waitFor(() -> game.score == before + 1);
		assertTrue(game.showScore);
		assertFalse(game.carrying);
		// the score frame hides again after about a second
		Emulator.waitFor(() -> !game.showScore);

		electrify(game);
		HighScoreCanvas table = MenuCanvas.midlet.highScoreScreen;
		Form form = (Form) Emulator.waitForScreen(Form.class);
		assertEquals(MainMidlet.strings[17], form.getTitle());
		table.commandAction((Command) Emulator.field(table, HighScoreCanvas.class, "okCommand"), form);
		Emulator.waitForScreen(HighScoreCanvas.class);
		assertEquals(" ", table.names[0]);
		assertEquals(before + 1, table.scores[0]);
		assertEquals(" ", new HighScoreCanvas(MenuCanvas.midlet).names[0]);
		table.keyPressed(Emulator.KEY_FIRE);

		// the menu's thread runs again, so Play starts a second game
		GameCanvas second = Emulator.play();
		assertNotSame(game, second);
		calm(second);
		electrify(second);
		Emulator.title();
	}
}
