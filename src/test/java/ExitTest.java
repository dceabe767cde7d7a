import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Exit in the main menu destroys the MIDlet. */
public class ExitTest {
	@Test
	public void exitDestroysMidlet() throws Exception {
		Emulator.start();
		Emulator.choose(5);
		Emulator.waitFor(() -> (Boolean) Emulator.field(MenuCanvas.midlet, MIDlet.class, "destroyed"));
	}
}
