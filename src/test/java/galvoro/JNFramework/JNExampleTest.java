/*
 * The tests exercise the framework's example application: plain text documents saved and reopened,
 * command scripts run through JNCmdTextDocument, line selection, the start-up tool bar and the
 * recent documents list. run() executes a script and returns what it wrote to the output console.
 * The last test starts an endless script, asks to run it again from another thread, and closes the
 * resulting Continue? dialog to check that the run goes on.
 */
package galvoro.JNFramework;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class JNExampleTest {

	@BeforeClass
	public static void startExample() {
		JNPreferences.createPrefs("galvoro/JNFramework/JNExampleTest");
		// The document types are registered only when "Commands" has no filter yet, so a second
		// run in one JVM adds nothing twice.
		if (JNDocument.getFilter("Commands") == null) {
			JNDocument.setDocumentType("Text", "Text Document", new String[] {"txt"});
			JNDocument.setDocumentType("Commands", "Commands Document", new String[] {"cmd"});
		}
		new JNExample();
	}

	private static String run(String script) throws Exception {
		JNCmdTextDocument doc = new JNCmdTextDocument("Commands");
		doc.setDocText(script);
		// doTheAnalysis is called directly with running set, rather than through runAnalysis as
		// the dialog test does; the console text is then read after the document is disposed.
		doc.running = true;
		doc.doTheAnalysis();
		doc.dispose();
		return doc.getOutputConsole().console.getText();
	}

	@Test
	public void textDocumentIsSavedAndOpenedAgain() throws Exception {
		File file = File.createTempFile("jnexample", ".txt");
		file.deleteOnExit();
		JNPlainTextDocument doc = new JNPlainTextDocument("Text");
		doc.setDocText("first line\nsecond line");
		doc.setFile(file);
		assertTrue(doc.saveDocument());
		assertFalse(doc.getChanged());
		doc.dispose();

		JNApplication.main.openDocument(file);
		JNPlainTextDocument opened = (JNPlainTextDocument) JNApplication.main.findDocument(file);
		assertEquals("Text", opened.getDocType());
		assertEquals("first line\nsecond line", opened.getDocText());
		assertFalse(opened.getChanged());
		// Opening a file adds its path to the recent documents list.
		assertTrue(JNApplication.main.getRecentDocuments().contains(file.getPath()));
		opened.setDelegate(null);
		opened.dispose();
	}

	@Test
	public void demoScriptWritesToTheConsole() throws Exception {
		String out = run("! demo\nsub show label, val\n  writeline label&\": \"&val\nendsub\n"
				+ "clear\nn = 3\ntotal = 0\nrepeat i 1 n\n  total += i*2        ! compound assignment\n"
				+ "  gosub show \"i\", i\nendrepeat\nif total > 10\n  writeline \"big\", total\n"
				+ "else\n  writeline \"small\", total\nendif\ns = \"abc\"\ns &= \"def\"\n"
				+ "words w 1 0 \"alpha beta gamma\"\nwriteline s, 2*n+1, w[0], w[2], mod(7,3)\n");
		// The loop adds 2, 4 and 6 for a total of 12 > 10, so "big" prints; words puts the word
		// count in w[0], so w[0] is 3 and w[2] is beta, and mod(7,3) gives 1.
		assertEquals("i: 1\ni: 2\ni: 3\nbig,12\nabcdef,7,3,beta,1\n", out);
	}

	@Test
	public void compoundAssignmentIfNumBlocksAndNegativeIndices() throws Exception {
		String out = run("k=1\nk+=2\n"
				+ "if 0\n  ifNum k\n  endif\n  writeline \"ifNum ended the skip\"\nendif\n"
				+ "if 0\nelse ifNum nothing\n  writeline \"ifNum taken as else\"\nendif\n"
				+ "ifNum \"k\"\n  writeline \"quoted\"\nendif\n"
				+ "words w 1 0 \"a b\"\nwriteline k, w[-1]\n");
		// Inside a false if, the ifNum opens a nested block whose endif must not end the skip;
		// "else ifNum" is not taken as an else; a quoted name still counts; and w[-1] writes an
		// ERROR.
		assertTrue(out, out.startsWith("quoted\n3,ERROR:"));
		assertFalse(out, out.contains("ifNum"));
	}

	@Test
	public void goToLineLeavesTheNewlineOut() {
		JNPlainTextDocument doc = new JNPlainTextDocument("Text");
		doc.setDocText("one\ntwo\n");
		doc.goToLine(null, 2);
		// The selection stops before the line's newline, and the unterminated last line is
		// selected in full.
		assertEquals("two", doc.getSelection());
		doc.setDocText("one\ntwo\nsix");
		doc.goToLine(null, 3);
		assertEquals("six", doc.getSelection());
		doc.dispose();
	}

	@Test
	public void startUpWindowHasItsToolbarButtons() {
		JNStartUp startUp = new JNStartUp();
		int buttons = 0;
		for (Component c : startUp.toolBar.getComponents())
			if (c instanceof JButton)
				buttons++;
		startUp.dispose();
		assertEquals(4, buttons);
	}

	@Test
	public void clearedRecentDocumentsStayEmptyAtTheNextStart() {
		JNApplication.main.addRecentDocument(new File("some.txt"));
		JNApplication.main.actionPerformed(new ActionEvent(this, 0, "clearRecent"));
		// A new application reads an empty list, so clearing the recent documents was stored for
		// the next start.
		assertTrue(new JNExample().getRecentDocuments().isEmpty());
	}

	@Test
	public void closingTheContinueDialogKeepsTheRunningAnalysis() throws Exception {
		JNCmdTextDocument doc = new JNCmdTextDocument("Commands");
		// The empty repeat loops until stopped, so the first runAnalysis leaves the script
		// running.
		doc.setDocText("writeline \"start\"\nrepeat\nendrepeat\n");
		doc.runAnalysis();
		Thread asker = new Thread(() -> {
			try { SwingUtilities.invokeAndWait(doc::runAnalysis); } catch (Exception e) { }
		});
		// The asking thread blocks inside invokeAndWait while the modal dialog is up; as a daemon
		// thread it cannot keep the JVM alive.
		asker.setDaemon(true);
		asker.start();
		JDialog dialog = null;
		// Polls every 10 ms for up to about 5 s until the Continue? dialog is showing.
		for (int i = 0; i < 500 && dialog == null; i++) {
			Thread.sleep(10);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && "Continue?".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		JDialog shown = dialog;
		// Closing the dialog with its window button must leave the first run going rather than
		// stopping it.
		SwingUtilities.invokeLater(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
		asker.join(5000);
		Thread.sleep(200);
		assertTrue(doc.isRunning());
		doc.stopRunning();
		doc.dispose();
		assertEquals("start\n", doc.getOutputConsole().console.getText());
	}
}
