import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Stand-in start for MicroEmulator 2.0.2 to 2.0.4, not part of the game. On a MIDlet's first
 * setCurrent the emulator calls showNotify while nothing is current yet, and serviceRepaints from
 * there (MenuCanvas does) kills its event thread. An empty Form shown first avoids that.
 */
public class EmulatorStart extends MainMidlet {
	public void startApp() {
		Display.getDisplay(this).setCurrent(new Form(""));
		super.startApp();
	}
}
