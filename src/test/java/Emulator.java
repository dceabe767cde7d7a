import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/** Test helper: starts the MIDlet headless through the stubs start and waits on its screens. */
public class Emulator {
	static final int KEY_FIRE = -5;

	static void start() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", "target/Turtles.jad", "EmulatorStart"});
	}
	static Displayable current() {
		return Display.getDisplay(MenuCanvas.midlet).getCurrent();
	}
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
	static Displayable waitForScreen(Class<?> type) throws Exception {
		waitFor(() -> type.isInstance(current()));
		Thread.sleep(100);
		return current();
	}
	// Waits for the intro to end on the title canvas.
	static MenuCanvas title() throws Exception {
		waitFor(() -> MenuCanvas.midlet != null && current() instanceof MenuCanvas
				&& ((MenuCanvas) current()).menuReady);
		Thread.sleep(100);
		return (MenuCanvas) current();
	}
}
