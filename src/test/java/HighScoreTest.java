/*
 * Tests the high score table against the emulator's in-memory record store. One test saves a name,
 * reads it back through a second table, and checks that a store with an unexpected record count is
 * rebuilt. The other checks tie ranking, the rank line and the %i% substitution.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The high score table's rules: its record, its ranking and the rank line. */
public class HighScoreTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		Emulator.title();
	}

	@Test
	public void savedTableIsReadBackAndOtherRecordCountsRebuilt() throws Exception {
		HighScoreCanvas table = new HighScoreCanvas(MenuCanvas.midlet);
		assertTrue(table.insertScore(7, null));
		table.nameField.setString("Bo");
		table.commandAction((Command) Emulator.field(table, HighScoreCanvas.class, "okCommand"), null);
		HighScoreCanvas read = new HighScoreCanvas(MenuCanvas.midlet);
		assertEquals(7, read.scores[0]);
		assertEquals("Bo", read.names[0]);

		// With one extra record the store holds two, and the next table throws them away: zero
		// scores, the default name and a single record again.
		RecordStore rs = RecordStore.openRecordStore(table.recordName, false);
		rs.addRecord(new byte[1], 0, 1);
		rs.closeRecordStore();
		HighScoreCanvas rebuilt = new HighScoreCanvas(MenuCanvas.midlet);
		assertEquals(0, rebuilt.scores[0]);
		assertEquals(MainMidlet.strings[28], rebuilt.names[0]);
		rs = RecordStore.openRecordStore(table.recordName, false);
		assertEquals(1, rs.getNumRecords());
		rs.closeRecordStore();
	}

	@Test
	public void insertScoreRanksStrictlyGreaterAndFormatsRank() throws Exception {
		HighScoreCanvas table = new HighScoreCanvas(MenuCanvas.midlet);
		table.scores = new int[] {50, 40, 30, 20, 10};
		table.names = new String[] {"A", "B", "C", "D", "E"};
		// a tie goes below the entry it equals; the rest shift down and the fifth drops
		assertTrue(table.insertScore(30, null));
		assertArrayEquals(new int[] {50, 40, 30, 30, 20}, table.scores);
		assertEquals("D", table.names[4]);
		// editIndex 3 is the fourth place, so the rank line reads number 4.
		assertEquals(3, table.editIndex);
		Form form = (Form) Emulator.waitForScreen(Form.class);
		assertEquals("You are number 4", ((StringItem) form.get(0)).getText());
		// 20 now equals the fifth score, and only a strictly greater score gets in, so it is
		// refused.
		assertFalse(table.insertScore(20, null));

		MainMidlet.strings[39] = "%i% of %i%";
		// Only the first %i% is replaced; the second is left as it is.
		assertEquals("2 of %i%", MainMidlet.formatString(39, 2));
	}
}
