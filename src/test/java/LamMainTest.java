/*
 * The tests drive the laminate editor through ply clicks, tool choices, menu items and action
 * commands. They check the save-text round trip, angles given as functions of phi, change
 * tracking, cut and paste renumbering, and the enabling of the Analysis menu. They also check unit
 * switching, which shows up only as pixels, so shows() compares painted images against rendered
 * text. The last test checks cancelled tool dialogs, using an AWT listener that closes each dialog
 * as it opens.
 */
import static org.junit.Assert.*;

import galvoro.JNFramework.JNApplication;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class LamMainTest {

	private LamMain lam;
	private LamView view;

	@BeforeClass
	public static void startApplication() {
		if (JNApplication.main == null)
			new OSULaminates();
	}

	/**
	 * Tests call this themselves; the round-trip test builds a second laminate, so lam always
	 * holds the latest one for disposal.
	 */
	private void newLaminate() {
		lam = new LamMain("Laminate");
		view = lam.getLamView();
	}

	@After
	public void closeLaminate() {
		// lam is null when a test fails before creating a laminate.
		if (lam != null)
			lam.dispose();
	}

	private void click(int row, int modifiers) {
		SinglePly ply = view.plies.get(row);
		// Modifiers such as SHIFT_DOWN_MASK extend the arrow tool's selection from the previous
		// row.
		ply.mouseClicked(new MouseEvent(ply, MouseEvent.MOUSE_CLICKED, 0, modifiers, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	private void clickTool(int tool) {
		view.toolBar.actionPerformed(new ActionEvent(view.toolBar, 0, "" + tool));
	}

	private String rowText(int row) {
		StringBuffer text = new StringBuffer();
		ArrayList<MaterialMenuItem> list = new ArrayList<MaterialMenuItem>();
		view.plies.get(row).appendPlySaveText(text, list, list, list);
		// An empty row saves as just its number and a newline, for example "2\n".
		return text.toString();
	}

	@Test
	public void savedLaminateOpensToTheSamePliesAndMaterials() throws Exception {
		newLaminate();
		clickTool(ToolBar.TOOL_P45);
		click(0, 0);
		view.toolThickness = 0.25;
		((JMenu)lam.getJMenuBar().getMenu(3).getItem(4)).getItem(2).doClick();
		assertEquals("T300", view.material().getName());
		view.toolVf = 0.55;
		clickTool(ToolBar.TOOL_90);
		click(2, 0);
		// An angle of 1001 together with angleFunction makes the row's angle follow that function
		// of phi, as the next test shows through the angle string.
		view.toolBar.currentAngle = 1001;
		view.toolBar.angleFunction = "90-x";
		click(3, 0);
		view.symmetric = true;
		view.phiAngle = 30;
		String text = lam.textRepresentationOfFile();
		lam.dispose();

		newLaminate();
		lam.loadTextFromFile(text);
		// Writing the loaded laminate gives back identical text, so every ply, material and
		// setting survives the round trip.
		assertEquals(text, lam.textRepresentationOfFile());
		assertEquals("T300 carbon / epoxy (Vf = 0.55)", view.plies.get(2).name);
		assertFalse(lam.getChanged());
		// the ply uses this window's menu item, so clicking it with the same material is no change
		assertSame(view.toolMaterial, view.plies.get(0).plyMaterial);

		try {
			lam.loadTextFromFile(text.replace("\tEpoxy\t0.55", "\tNoSuchMatrix\t0.55"));
			fail("bad matrix name loaded");
		} catch (Exception e) {
			assertEquals("Line 13 of the file is not valid", e.getMessage());
		}
	}

	@Test
	public void phiPlyAngleFollowsPhi() {
		newLaminate();
		clickTool(ToolBar.TOOL_MINUSPHI);
		click(0, 0);
		view.phiAngle = 30;
		assertEquals(-30, view.plies.get(0).getUseAngle(), 1e-12);
		assertEquals("-\u03c6", view.plies.get(0).getAngleString());
		view.toolBar.currentAngle = 1001;
		view.toolBar.angleFunction = "90-x*exp(0)";
		click(1, 0);
		// The function's variable x is shown as φ in the row's angle string.
		assertEquals("90-\u03c6*exp(0)", view.plies.get(1).getAngleString());
	}

	@Test
	public void reclickingAPlyIsNoChange() {
		newLaminate();
		click(0, 0);
		// The flag is cleared first, so only the second click with the same tool on the same row
		// is being tested.
		lam.setChanged(false);
		click(0, 0);
		assertFalse(lam.getChanged());
	}

	@Test
	public void cutAndPasteRenumberTheRows() {
		newLaminate();
		clickTool(ToolBar.TOOL_P45);
		// The +45 ply goes into row 1; the arrow tool then selects rows 1 and 2 with a
		// shift-click, and Cut removes both, taking 8 rows to 6.
		click(1, 0);
		clickTool(ToolBar.ARROW_TOOL);
		click(1, 0);
		click(2, InputEvent.SHIFT_DOWN_MASK);
		lam.actionPerformed(new ActionEvent(lam, 0, "Cut"));
		assertEquals(6, view.plies.size());
		assertEquals("2\n", rowText(1));
		click(0, 0);
		lam.actionPerformed(new ActionEvent(lam, 0, "Paste"));
		// Pasting at row 0 puts the +45 row first and renumbers every row from 1.
		assertEquals(8, view.plies.size());
		assertTrue(rowText(0).startsWith("1\t45.0\t"));
		assertEquals("2\n", rowText(1));
		assertEquals("3\n", rowText(2));
		assertTrue(lam.getChanged());
	}

	@Test
	public void analysisCommandsNeedANonEmptyPly() {
		newLaminate();
		JMenu analysis = lam.getJMenuBar().getMenu(4);
		// With no ply laid, item 0 is disabled; one ply enables the commands, and clearing the
		// only filled row disables them again.
		assertFalse(analysis.getItem(0).isEnabled());
		click(0, 0);
		assertTrue(analysis.getItem(3).isEnabled());
		clickTool(ToolBar.ARROW_TOOL);
		click(0, 0);
		lam.actionPerformed(new ActionEvent(lam, 0, "Clear"));
		assertFalse(analysis.getItem(0).isEnabled());
	}

	// whether the component, painted on white, shows the text in black in the rows' 12 point font
	private boolean shows(JComponent component, String text) {
		// The component is painted onto white; any pixel with all three channels below 128 (mask
		// 0x808080 gives zero) counts as dark.
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		component.paint(g);
		Font font = new Font("sanserif", Font.PLAIN, 12);
		// getStringBounds has a negative y for the ascent, so drawing at -size.y puts the top of
		// the text at row 0 of the glyph image.
		Rectangle size = font.getStringBounds(text, g.getFontRenderContext()).getBounds();
		BufferedImage glyphs = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gg = glyphs.createGraphics();
		gg.setFont(font);
		gg.setColor(Color.black);
		gg.drawString(text, 0, -size.y);
		// Every offset is tried; a match needs each glyph pixel's inked or blank state to agree
		// with dark or light in the painted image.
		for (int x = 0; x + size.width <= image.getWidth(); x++)
			for (int y = 0; y + size.height <= image.getHeight(); y++) {
				boolean same = true;
				for (int i = 0; i < size.width && same; i++)
					for (int j = 0; j < size.height && same; j++)
						same = (glyphs.getRGB(i, j) != 0) == ((image.getRGB(x+i, y+j) & 0x808080) == 0);
				if (same)
					return true;
			}
		return false;
	}

	@Test
	public void englishUnitsShowInTheRowsAndTheHeader() {
		newLaminate();
		click(0, 0);
		SinglePly ply = view.plies.get(0);
		JComponent header = (JComponent)((JScrollPane)view.getComponent(1)).getColumnHeader().getView();
		assertTrue(shows(ply, "0.125") && shows(header, "Thick (mm)"));
		OSUPreferences prefs = new OSUPreferences();
		try {
			prefs.englishUnits.doClick();
			// 0.125 mm shows as 0.0049213 in when English units are on.
			assertTrue(shows(ply, "0.0049213"));
			assertTrue(shows(header, "Thick (in)"));
		} finally {
			// SI units are restored even on failure, so the final check and later tests see
			// millimetres.
			prefs.siUnits.doClick();
			prefs.dispose();
		}
		assertTrue(shows(ply, "0.125"));
	}

	@Test
	public void cancellingAnAngleDialogBeforeAnyToolKeepsNoTool() throws Exception {
		newLaminate();
		// close each dialog as soon as it opens, as a cancel
		AWTEventListener cancel = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog)
				((JDialog)e.getSource()).dispose();
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(cancel, AWTEvent.WINDOW_EVENT_MASK);
		try {
			// invokeAndWait runs the clicks on the event thread, where the modal dialogs open and
			// the listener can close them.
			SwingUtilities.invokeAndWait(() -> clickTool(ToolBar.TOOL_ANGLE));
			SwingUtilities.invokeAndWait(() -> clickTool(ToolBar.TOOL_FUNCTIONOFPHI));
		} finally {
			Toolkit.getDefaultToolkit().removeAWTEventListener(cancel);
		}
		// -1 means that no tool is selected after both dialogs were cancelled.
		assertEquals(-1, view.tool());
	}
}
