/*
 * Loads demo/oracle.sql once and prepares folder 5 (S1) and folder 6 (V1): it removes the
 * system.law models, adds system.colors models 12 and 13, and stores zlib-compressed text in
 * models 9, 11, 12 and 13. One test runs DBInspector.main with logfile.path set and checks the log
 * on both sides of its version marker. The other test clears that property, runs main on its own
 * thread, reads the table of the dialog that appears, and closes the dialog so that main returns.
 */
package ralrolin.migration.db40to43;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DBInspector on the demo database, where PROJECTS/P1/S1 holds two models and an older version of
 * one of them, and its version folder V1 one model, each zlib-compressed text. The dialog needs a
 * display (xvfb-run, README).
 */
public class DBInspectorTest {
	/**
	 * These are the jdbc URL, the target login with password pw, and the project and system names
	 * P1 and S1.
	 */
	private static final String[] ARGUMENTS = {"jdbc:oracle:thin:@mem:inspector", "target", "pw", "P1", "S1"};

	@BeforeClass
	public static void createModels() throws Exception {
		TestDatabase.load("mem:inspector", "demo/oracle.sql");
		Connection con = TestDatabase.connect("mem:inspector");
		// Removes the system.law models so they are not among the rows the checks count.
		con.createStatement().execute("DELETE FROM target.models WHERE mod_nature = 'system.law'");
		// Model 12 goes into the version folder 6, and model 13 goes into folder 5 with
		// mod_previous 9, which ties it to model 9.
		con.createStatement().execute("INSERT INTO target.models (mod_id, mod_fol_id, mod_nature, mod_previous) "
				+ "VALUES (12, 6, 'system.colors', 0), (13, 5, 'system.colors', 9)");
		PreparedStatement st = con.prepareStatement("UPDATE target.models SET mod_data = ? WHERE mod_id = ?");
		// Holds id and text pairs, read two at a time; for example, with i = 0 the compressed
		// bytes of "red=1" are written to mod_id 9.
		String[] texts = {"9", "red=1", "11", "state=ok", "12", "blue=2", "13", "red=0"};
		for (int i = 0; i < texts.length; i += 2) {
			st.setBytes(1, DataMigration.compressData(texts[i + 1].getBytes()));
			st.setInt(2, Integer.parseInt(texts[i]));
			st.executeUpdate();
		}
		con.close();
	}

	@Test
	public void writesTheSystemAndItsVersionToTheLog() throws Exception {
		Path log = Files.createTempFile("inspector", ".log");
		System.setProperty("logfile.path", log.toString());
		DBInspector.main(ARGUMENTS);
		// split takes a regular expression, so the parentheses are escaped; data[0] is the part
		// for S1 and data[1] the part for version folder V1.
		String[] data = new String(Files.readAllBytes(log)).split("<-- DATA2 \\(version\\) -->");
		assertTrue(data[0].contains(" MOD_NATURE: system.colors\n"));
		assertTrue(data[0].contains(" decompress: [\nred=1\n ]"));
		assertTrue(data[0].contains(" decompress: [\nstate=ok\n ]"));
		assertTrue(data[0].contains(" MOD_PREVIOUS: 9\n MOD_DATA:\n decompress: [\nred=0\n ]"));
		assertTrue(data[1].contains(" MOD_FOL_ID: 6\n"));
		assertTrue(data[1].contains(" decompress: [\nblue=2\n ]"));
		// The version part does not repeat the data of the S1 models.
		assertFalse(data[1].contains("red=1"));
	}

	@Test
	public void showsTheSystemInADialogUntilItIsClosed() throws Exception {
		// With no log path, main shows the dialog and waits until it is closed, so it runs on its
		// own thread.
		System.clearProperty("logfile.path");
		Thread main = new Thread(() -> DBInspector.main(ARGUMENTS));
		main.start();
		JDialog dialog = null;
		// Polls every 100 ms, at most 100 times (about 10 seconds), for a JDialog that is showing;
		// if none appears, dialog stays null and the line below throws.
		for (int i = 0; (i < 100) && (dialog == null); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if ((window instanceof JDialog) && window.isShowing()) {
					dialog = (JDialog) window;
				}
			}
		}
		JTable table = (JTable) ((JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView();
		assertEquals(3, table.getRowCount());
		assertEquals("MOD_DATA", table.getColumnName(7));
		for (int row = 0; row < 3; row++) {
			int id = ((Integer) table.getValueAt(row, 0)).intValue();
			// Column 7 shows MOD_DATA already decompressed; the expected text is chosen by the
			// mod_id in column 0.
			assertEquals(id == 9 ? "red=1" : id == 11 ? "state=ok" : "red=0", table.getValueAt(row, 7));
			// All three rows belong to folder 5, S1.
			assertEquals(Integer.valueOf(5), table.getValueAt(row, 2));
		}
		assertTrue(main.isAlive());
		final JDialog shown = dialog;
		// Dispatches WINDOW_CLOSING on the event thread; main must then end within the 10-second
		// join.
		SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
		main.join(10000);
		assertFalse(main.isAlive());
	}
}
