/*
 * Starts the application by reading a line-based text resource into the shared strings array, then
 * building the high score canvas before the menu canvas, because the menu canvas copies that
 * reference from this object in its constructor. formatString puts a number into one of those
 * strings.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet{
	public HighScoreCanvas highScoreScreen;
	public static String[] strings = new String[40];

	public void startApp() {
		try {
			// This must run first, since both canvas constructors read entries of strings.
			loadStrings();
			highScoreScreen = new HighScoreCanvas(this);
			MenuCanvas menuScreen = new MenuCanvas(this);
			Display.getDisplay(this).setCurrent(menuScreen);
		} catch (Exception e) {
			Form errorForm = new Form("error");
			errorForm.append(e.toString());
			Display.getDisplay(this).setCurrent(errorForm);
			System.out.println("maybe:" + e);
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}
	public void loadStrings() {
		String str = "";
		InputStream is = null;
		try {
			is = this.getClass().getResourceAsStream("/resource.txt");
			int c;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while( (c=is.read()) != -1) {
				baos.write(c);
			}
			try {
				str = new String(baos.toByteArray());
			} catch (Exception e) {
				System.out.println("I:"+e.toString());
			}
			int a = 0, b;

			int stringCount = 0;
			// A line is stored only when a '\n' ends it, so a last line without one is skipped.
			// For "ab\r\ncd\r\n" the entries are "ab" and "cd".
			while ((b = str.indexOf('\n',a)) != -1) {
				// each line ends with "\r\n"; the character before '\n' is dropped
				strings[stringCount] = str.substring(a,b-1);
				stringCount++;
				a = b+1;
			}
		} catch (Exception e) {
			Form errorForm = new Form("error");
			errorForm.append(e.toString());
			Display.getDisplay(this).setCurrent(errorForm);
		} finally {
			try { is.close(); } catch (Exception e) {}
		}
	}

	public static String formatString(int index,int i) {
		//this method basicly replaces %i% by i
		int a;
		a = strings[index].indexOf("%i%");
		// Only the first "%i%" is replaced: "Rank %i%" with 3 gives "Rank 3".
		if(a != -1) return strings[index].substring(0,a) + i + strings[index].substring(a+3);
		else return strings[index];
	}
}
