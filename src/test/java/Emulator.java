import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/** Test helper: starts the MIDlet headless through the stubs start and waits on its screens. */
public class Emulator {
	static final int KEY_FIRE = -5;
	// the title canvas, once title() has seen it
	static MenuCanvas menu;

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
		// showNotify runs a moment after the screen changes
		Thread.sleep(100);
		return current();
	}
	// Waits for the title canvas after the intro or a return to it.
	static MenuCanvas title() throws Exception {
		waitFor(() -> MenuCanvas.midlet != null && current() instanceof MenuCanvas
				&& ((MenuCanvas) current()).menuReady);
		Thread.sleep(100);
		return menu = (MenuCanvas) current();
	}
	// From the title or the main menu, chooses the menu's entry at index.
	static MenuCanvas choose(int index) throws Exception {
		if (!(current() instanceof List)) title().keyPressed(KEY_FIRE);
		List list = (List) waitForScreen(List.class);
		list.setSelectedIndex(index, true);
		menu.commandAction(List.SELECT_COMMAND, list);
		return menu;
	}
	static GameCanvas play() throws Exception {
		choose(0);
		return (GameCanvas) waitForScreen(GameCanvas.class);
	}
	// A private field, such as a command that MicroEmulator would hand to commandAction.
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
