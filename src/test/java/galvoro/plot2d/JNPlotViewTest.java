/*
 * The tests build plot views in memory, at a fixed size, from named x/y data sets and send them
 * the commands that a plot window's menus would. They check tab-separated export and import, edits
 * from a data-set table, and that saved plot text reads back unchanged. They also cover drag and
 * copy placement, range limits with NaN values or equal points, change notification from inspector
 * colour wells, tick labels and PNG image export. Elements are reached by the numbers
 * findPlotElement takes, and arrays by their order through objectsWithKind.
 */
package galvoro.plot2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

/** The plot commands through JNPlotView as a plot window drives it (Swing: needs a display). */
public class JNPlotViewTest {

	/**
	 * Values alternate x, y, so an odd count runs past the end of xy.
	 */
	private static JNPlotArray set(String name, double... xy) {
		ArrayList<Double> x = new ArrayList<Double>(), y = new ArrayList<Double>();
		for (int i = 0; i < xy.length; i += 2) {
			x.add(xy[i]);
			y.add(xy[i+1]);
		}
		JNPlotArray set = new JNPlotArray();
		set.setData(x, y);
		set.setName(name);
		return set;
	}

	private static JNPlotView view(JNPlotArray... sets) {
		JNPlotView view = new JNPlotView();
		// The size sets the area that writeImage draws; the image test expects exactly 560 by 420
		// pixels.
		view.setSize(560, 420);
		for (JNPlotArray set : sets)
			view.addPlotObject(set);
		return view;
	}

	private static void command(JNPlotView view, String cmd) {
		view.actionPerformed(new ActionEvent(view, 0, cmd));
	}

	private static JNPlotArray dataSet(JNPlotView view, int i) {
		// The fresh JNPlotArray only serves as the kind to match; the list comes back in plot
		// order.
		return (JNPlotArray) view.objectsWithKind(new JNPlotArray()).get(i);
	}

	@Test
	public void exportedTableKeepsEveryPointAndImportsBack() throws Exception {
		JNPlotView view = view(set("A", 0, 1, 1, 2, 2, 3), set("B", 1, 5, 3, 6, 3, 7));
		view.setAxisTitles("angle", "E");
		String text = view.exportText();
		// Points with equal x share a row (1.0 carries A's 2.0 and B's 5.0), the repeated x 3.0
		// gets two rows, a gap leaves an empty cell between tabs, and trailing empty cells are
		// left off.
		assertEquals("\"angle\"\t\"A\"\t\"B\"\n0.0\t1.0\n1.0\t2.0\t5.0\n2.0\t3.0\n3.0\t\t6.0\n3.0\t\t7.0\n", text);

		JNPlotView back = view();
		// The quoted header names become the new sets' names.
		back.readTable(text);
		assertEquals("B", dataSet(back, 1).getName());
		assertEquals(Arrays.asList(1.0, 3.0, 3.0), dataSet(back, 1).getXData());
		assertEquals(Arrays.asList(5.0, 6.0, 7.0), dataSet(back, 1).getYData());
	}

	@Test
	public void editedTableReplotsTheSetAndEmptyTextIsRefused() throws Exception {
		JNPlotArray a = set("A", 0, 1, 1, 2);
		JNPlotView view = view(a);
		// as JNEditDataSet passes it: one entry per line, blank ones included
		view.importTable(new ArrayList<String>(Arrays.asList(
			"#setSymbolType\tplus", "#setName\t\"A2\"", "", "0\t1", "1\t4", "")), a);
		// Given a target set, the table replaces that set's data and properties in place instead
		// of adding a new set; lines starting with # set properties and blank lines are skipped.
		assertEquals(1, view.objectsWithKind(a).size());
		assertEquals("A2", a.getName());
		assertEquals(JNPlotArray.PLUS_SYM, a.symbolType);
		assertEquals(Arrays.asList(1.0, 4.0), a.getYData());
		try {
			view.importTable(new ArrayList<String>(Arrays.asList("no numbers here")), a);
			fail();
		} catch (Exception e) {
			// Text without numbers throws and leaves the set's earlier data as it was.
			assertEquals(Arrays.asList(1.0, 4.0), a.getYData());
		}
	}

	@Test
	public void savedPlotReadsBackTheSameObjectsAndRanges() throws Exception {
		JNPlotArray a = set("A", 0, 1, 10, 20), b = set("B", 2, 5, 8, 3);
		a.setSymbolType(JNPlotArray.PLUS_SYM);
		b.setSymbolType(JNPlotArray.STAR_SYM);
		b.setColor(new Color(255, 0, 0, 128));
		JNPlotView view = view(a, b);
		command(view, "AddLabel");
		((JNPlotText) view.findPlotElement(4)).setFontSize(14.5);
		// the label behind the data sets stays behind them when read back
		command(view, "Arrange3");
		command(view, "AddOval");
		JNAxisLabels yaxis = (JNAxisLabels) view.findPlotElement(3);
		yaxis.setAutomatic(false);
		// Manual y limits of -5 to 50 must survive the save text.
		yaxis.setLimits(-5, 50);
		view.writeImage(File.createTempFile("plot", ".png"));
		String saved = view.plotText();

		JNPlotView back = new JNPlotView();
		// read where numbers are written with a decimal comma
		Locale locale = Locale.getDefault();
		// Reading under a decimal-comma locale must give back identical plot text, so the saved
		// numbers do not depend on the locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			back.readTable(saved);
		} finally {
			Locale.setDefault(locale);
		}
		back.writeImage(File.createTempFile("plot", ".png"));
		assertEquals(saved, back.plotText());
		assertEquals(JNPlotArray.PLUS_SYM, dataSet(back, 0).symbolType);
		assertEquals(JNPlotArray.STAR_SYM, dataSet(back, 1).symbolType);
		assertEquals(-5, ((JNAxisLabels) back.findPlotElement(3)).dmin, 0);
	}

	@Test
	public void draggedLabelAndCopiedOvalLandWhereTheyWereDropped() throws Exception {
		JNPlotView view = view(set("A", 0, 0, 1, 1));
		command(view, "AddLabel");
		view.writeImage(File.createTempFile("plot", ".png"));
		JNPlotText label = (JNPlotText) view.findPlotElement(4);
		Rectangle2D.Float before = label.getLabelBounds();
		Point grab = new Point((int) before.getCenterX(), (int) before.getCenterY());
		// a move, as JNDropTarget drops it
		view.dragData(grab);
		label.moveTo(new Point(grab.x + 30, grab.y + 100));
		// Moving the dragged label by (30, 100) shifts its bounds by the same amount, within one
		// pixel of rounding.
		assertEquals(before.x + 30, label.getLabelBounds().x, 1);
		assertEquals(before.y + 100, label.getLabelBounds().y, 1);

		command(view, "AddOval");
		JNPlotArrow oval = (JNPlotArrow) view.findPlotElement(7);
		Rectangle2D.Float shape = oval.getShapeBounds();
		grab = new Point((int) shape.getCenterX(), (int) shape.getCenterY());
		// a Ctrl-drag copy
		view.readObject(view.dragData(grab), new Point(grab.x - 150, grab.y + 160), true);
		ArrayList<JNPlotObject> annotations = view.objectsWithKind(oval);
		Rectangle2D.Float copy = ((JNPlotArrow) annotations.get(annotations.size()-1)).getShapeBounds();
		assertEquals(shape.x - 150, copy.x, 1);
		assertEquals(shape.y + 160, copy.y, 1);
		assertEquals(shape.width, copy.width, 1);
	}

	@Test
	public void missingAndRepeatedValuesKeepTheRangeFinite() throws Exception {
		JNPlotView view = view(set("A", 0, Double.NaN, 1, 5, 2, 10));
		view.writeImage(File.createTempFile("plot", ".png"));
		// The NaN point is left out, so the y axis ends at the largest real value, 10.
		assertEquals(10, ((JNAxisLabels) view.findPlotElement(3)).dmax, 0);
		// equal decimals in one block under standard deviation bars
		JNPlotArray b = set("B", 1, 0.1, 1, 0.1, 1, 0.1, 2, 5);
		b.setErrorBarType(JNPlotArray.STDDEV_TYPE);
		view = view(b);
		view.writeImage(File.createTempFile("plot", ".png"));
		assertEquals(5, ((JNAxisLabels) view.findPlotElement(3)).dmax, 0);
		// a violin whose quartiles coincide: five equal values and one outlier
		b.setData(new ArrayList<Double>(Arrays.asList(1.0, 1.0, 1.0, 1.0, 1.0, 1.0)), new ArrayList<Double>(Arrays.asList(2.0, 2.0, 2.0, 2.0, 2.0, 5.0)));
		b.setErrorBarType(JNPlotArray.VIOLIN_TYPE);
		b.getStats();
		// q[2] must come out positive for this group, where five of the six values are equal.
		assertTrue(b.vstats.get(0).q[2] > 0);
	}

	@Test
	public void inspectorColoursMarkThePlotChanged() {
		final ArrayList<Boolean> changes = new ArrayList<Boolean>();
		JNPlotView view = new JNPlotView() {
			static final long serialVersionUID = 1L;
			protected void setPlotChanged(boolean changed) {
				changes.add(changed);
				super.setPlotChanged(changed);
			}
		};
		JNPlotArray a = set("A", 0, 0, 1, 1);
		view.addPlotObject(a);
		JNPlotFrame frame = (JNPlotFrame) view.findPlotElement(1);
		frame.bgWell.setWellColor(Color.yellow);
		a.symbolFillWell.setWellColor(Color.red);
		// Clearing after setup leaves only the colour actions, each of which must report exactly
		// one change.
		changes.clear();
		frame.actionPerformed(new ActionEvent(frame.bgWell, 0, "bgColor"));
		assertEquals(Arrays.asList(true), changes);
		a.actionPerformed(new ActionEvent(a.symbolFillWell, 0, "symbolFillColor"));
		assertEquals(Arrays.asList(true, true), changes);
	}

	@Test
	public void plotCommentsKeepEveryEdit() {
		JNPlotComments comments = (JNPlotComments) view().findPlotElement(8);
		JPanel settings = new JPanel();
		comments.inspectProperties(settings);
		// inspectProperties puts the comment text area, inside a scroll pane, first in the panel.
		JTextArea field = (JTextArea) ((JScrollPane) settings.getComponent(0)).getViewport().getView();
		field.setText("first note");
		comments.saveProperties();
		field.append(" and more");
		comments.saveProperties();
		// The second save must store the appended text, not keep the first note.
		assertEquals("first note and more", comments.getPlotComments());
	}

	@Test
	public void tickAtZeroReadsZero() throws Exception {
		final ArrayList<String> labels = new ArrayList<String>();
		JNPlotView view = new JNPlotView() {
			static final long serialVersionUID = 1L;
			// Every string the view draws is recorded before being drawn.
			protected void drawStringAtPixels(String s, double x, double y) {
				labels.add(s);
				super.drawStringAtPixels(s, x, y);
			}
		};
		view.setSize(560, 420);
		view.addPlotObject(set("z", -0.25, -0.25, 0.25, 0.25));
		view.writeImage(File.createTempFile("plot", ".png"));
		// Data from -0.25 to 0.25 puts a tick at zero, which must read "0.0" and never "-0.0".
		assertTrue(labels.toString(), labels.contains("0.0") && !labels.contains("-0.0"));
	}

	@Test
	public void imageExportDrawsThePlotAtTheViewSize() throws Exception {
		JNPlotArray a = set("A", 0, 0, 1, 1);
		a.setColor(Color.red);
		JNPlotView view = view(a);
		// The temporary file is deleted and its name has no extension; writeImage adds ".png",
		// which is the path read back.
		File file = File.createTempFile("plot", "");
		file.delete();
		view.writeImage(file);
		BufferedImage image = ImageIO.read(new File(file.getPath() + ".png"));
		assertEquals(560, image.getWidth());
		assertEquals(420, image.getHeight());
		// the diagonal data line crosses the middle of the plot rectangle
		Rectangle2D.Double rect = view.getPlotRect();
		boolean red = false;
		// Scans seven pixels about the centre of the plot rectangle, allowing for antialiasing by
		// accepting red above 200 with green below 120.
		for (int x = (int) rect.getCenterX() - 3; x <= rect.getCenterX() + 3; x++) {
			Color c = new Color(image.getRGB(x, (int) rect.getCenterY()));
			red |= c.getRed() > 200 && c.getGreen() < 120;
		}
		assertTrue(red);
	}

	@Test
	public void annotationIsCutPastedAndArrangedButFixedObjectsStay() {
		JNPlotView view = view(set("A", 0, 0, 1, 1));
		command(view, "AddLabel");
		JNPlotText label = (JNPlotText) view.findPlotElement(4);
		label.setText("peak");
		command(view, "Cut");
		// Cut removes the label, and Paste puts a new object with the same text back at element 4.
		assertNull(view.findPlotElement(4));
		command(view, "Paste");
		JNPlotText pasted = (JNPlotText) view.findPlotElement(4);
		assertEquals("peak", pasted.getText());
		assertNotSame(label, pasted);

		command(view, "AddRectangle");
		JNPlotObject rectangle = view.findPlotElement(7);
		command(view, "Arrange3");
		// Arrange3 on the newly added, still selected rectangle places it directly after element
		// 8.
		assertSame(rectangle, view.findPlotElement(8).getNextObject());

		view.selectObject(view.findPlotElement(1));
		command(view, "Delete");
		// Delete leaves element 1 in the plot even while it is selected.
		assertNotNull(view.findPlotElement(1));
	}
}
