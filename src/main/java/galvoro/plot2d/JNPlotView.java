package galvoro.plot2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The plot canvas. It owns the linked list of plot objects (frame, axis labels, axis titles,
 * comments, data sets and annotations), lays them out and paints them on the screen, into an
 * exported image or on a printed page, and carries out the commands of the plot File and Edit
 * menus. The objects draw through its primitives in pixels of the active graphics and convert
 * data values with ptToPixels.
 */
public class JNPlotView extends JComponent implements ActionListener, Printable {
	private static final long serialVersionUID = 1L;

	/** Every plot starts with the frame, the two axis labels, the two titles and the comments */
	private static final int FIXED_OBJECTS = 6;

	/** Default settings of new plot objects; widths and sizes in percent of the page diagonal */
	private static final HashMap<String, String> preferences = new HashMap<String, String>();
	static {
		// Key and value pairs; the loop below steps by two, so the array must keep an even length.
		String[] defaults = {
			"object.lineWidth", "0.2", "object.color", "0,0,0,255", "object.selectColor", "0,0,255,255",
			"array.symbolSize", "1.5", "array.symbolLineWidth", "0.15",
			"array.symbolLineColor", "0,0,0,255", "array.symbolFillColor", "255,255,255,255",
			"array.errorBarSize", "1.0", "array.errorLineWidth", "0.15",
			"array.errorLineColor", "0,0,0,255", "array.boxFillColor", "211,211,211,255",
			"array.dotAspect", "1", "array.dotSpaceAspect", "2", "array.dashAspect", "6",
			"array.dashSpaceAspect", "3",
			"shape.lineWidth", "0.2", "shape.color", "0,0,0,255", "shape.fillColor", "255,255,255,0",
			"arrow.color", "0,0,0,255", "arrow.lineWidth", "0.3", "arrow.headSize", "2.0",
			"arrow.headLineWidth", "0.1",
			"text.fontSize", "12", "text.fontStyle", "0", "text.fontName", "SansSerif",
			"frame.tickLength", "2.0", "frame.borderBox", "true", "frame.labelsOnAxes", "false",
			"frame.majorGrid", "false", "frame.minorGrid", "false", "frame.patternSpacing", "0.3",
			"plot.backgroundColor", "255,255,255,255", "plot.tickColor", "0,0,0,255"};
		for (int i = 0; i < defaults.length; i += 2)
			preferences.put(defaults[i], defaults[i+1]);
	}

	/** Created when first shown */
	JNPlotInspector inspector = null;
	/** 0 Mac, 1 Windows, 2 Unix */
	int osType;

	private JNPlotObject firstObject = null, selectedObject = null, dragObject = null;
	private Point dragOrigin = null;
	private int nextID = 1;
	private JNPlotComments comments;
	private JNDragSource dragSource;
	private JNDragShapeCorners dragShapeCorners = null;
	private JFileChooser chooser = null;

	// Layout of the current page and the drawing state; g2 is null outside drawing
	private boolean needsRange = true;
	private double pageWidth = 560, pageHeight = 420;
	private Rectangle2D.Double plotRect = new Rectangle2D.Double(0, 0, 560, 420);
	private Graphics2D g2 = null;
	private Font plotFont = new Font("SansSerif", Font.PLAIN, 12);
	private Point2D.Float penStart = new Point2D.Float(), pen = new Point2D.Float();
	private AffineTransform savedTransform;
	private Shape savedStateClip, savedDrawClip;
	private boolean drawClipSet = false;

	public JNPlotView() {
		String os = System.getProperty("os.name").toLowerCase();
		// Any name without "mac" or "win" counts as Unix (2).
		osType = os.contains("mac") ? 0 : (os.contains("win") ? 1 : 2);
		setPreferredSize(new Dimension(560, 420));
		// The fixed objects are added first and in this order; arrange never moves anything below
		// the first FIXED_OBJECTS of them.
		addPlotObject(new JNPlotFrame());
		addPlotObject(new JNXAxisLabels());
		addPlotObject(new JNYAxisLabels());
		addPlotObject(new JNPlotLabel("X Axis", 5));
		addPlotObject(new JNPlotLabel("Y Axis", 6));
		comments = new JNPlotComments(this);
		addPlotObject(comments);
		dragSource = new JNDragSource(this);
		new JNDropTarget(this);

		// A press selects the object under the mouse; a double click on a data set edits it
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				choose(objectAtPt(e.getPoint()));
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Tag 0 marks a data set, the only kind edited by double click.
				if (e.getClickCount() == 2 && selectedObject != null && selectedObject.getTag() == 0)
					new JNEditDataSet(getParentFrame(), (JNPlotArray) selectedObject);
			}
		});
		// Lays out once so plotRect matches the page before the first paint or pixel conversion.
		layoutPlot();
	}

	//---Preferences---

	public static String getPreference(String key) {
		// An unknown key gives "", so the number and color readers throw on it and
		// getBooleanPreference returns false.
		String value = preferences.get(key);
		return (value == null) ? "" : value;
	}

	public static double getDoublePreference(String key) {
		return Double.parseDouble(getPreference(key));
	}

	public static int getIntPreference(String key) {
		return Integer.parseInt(getPreference(key));
	}

	public static boolean getBooleanPreference(String key) {
		return Boolean.parseBoolean(getPreference(key));
	}

	public static Color getColorPreference(String key) {
		return getColorFromString(getPreference(key));
	}

	/**
	 * Colors are written "red,green,blue,alpha" with components 0-255, so opacity is kept
	 */
	public static String getStringFromColor(Color c) {
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
	}

	/**
	 * Reads "red,green,blue" or "red,green,blue,alpha"
	 */
	public static Color getColorFromString(String text) {
		// Spaces around commas are allowed: " 0, 0,255 " is opaque blue. Fewer than three parts,
		// or components outside 0-255, throw.
		String[] c = text.trim().split("\\s*,\\s*");
		return new Color(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]),
			(c.length > 3) ? Integer.parseInt(c[3]) : 255);
	}

	//---The objects---

	/**
	 * Adds a data set, annotation or other object to the plot with a new ID. Data sets go
	 * below the annotations, everything else on top.
	 */
	public void addPlotObject(JNPlotObject obj) {
		obj.setHeader(this);
		// IDs only grow and are never reused after a removal, so objectWithID finds at most one
		// object.
		obj.setObjectID(nextID++);
		if (firstObject == null)
			firstObject = obj;
		else {
			JNPlotObject after = firstObject;
			// Other objects end up after the last object. A data set goes after the last object
			// that is not an annotation (tag 4 or 7): with the fixed six and one arrow, a new set
			// lands between the comments and the arrow.
			for (JNPlotObject o = firstObject; o != null; o = o.getNextObject())
				if (obj.getTag() != 0 || (o.getTag() != 4 && o.getTag() != 7))
					after = o;
			obj.setNextObject(after.getNextObject());
			after.setNextObject(obj);
		}
		if (obj instanceof JNPlotText)
			((JNPlotText) obj).getLabelRange();
		setPlotChanged(true);
	}

	/**
	 * Sets the x and y axis titles
	 */
	public void setAxisTitles(String xTitle, String yTitle) {
		((JNPlotLabel) findPlotElement(5)).setText(xTitle);
		((JNPlotLabel) findPlotElement(6)).setText(yTitle);
	}

	private ArrayList<JNPlotObject> objectList() {
		ArrayList<JNPlotObject> list = new ArrayList<JNPlotObject>();
		for (JNPlotObject o = firstObject; o != null; o = o.getNextObject())
			list.add(o);
		return list;
	}

	/**
	 * The list must not be empty; the last object's link is cleared.
	 */
	private void relink(ArrayList<JNPlotObject> list) {
		firstObject = list.get(0);
		for (int i = 0; i < list.size(); i++)
			list.get(i).setNextObject((i+1 < list.size()) ? list.get(i+1) : null);
		setPlotChanged(true);
	}

	private void removeObject(JNPlotObject obj) {
		ArrayList<JNPlotObject> list = objectList();
		list.remove(obj);
		relink(list);
		obj.removePixelData();
		// The removed object may be selected or shown in the inspector, so both are cleared.
		selectObject(null);
		if (inspector != null)
			inspector.setObject(null);
	}

	/**
	 * Data sets without points take no part in hit testing or in fitting the axes.
	 */
	private static boolean isEmptySet(JNPlotObject obj) {
		return (obj instanceof JNPlotArray) && ((JNPlotArray) obj).numPoints() == 0;
	}

	protected JNPlotObject findPlotElement(int tag) {
		for (JNPlotObject o = firstObject; o != null; o = o.getNextObject())
			if (o.getTag() == tag)
				return o;
		return null;
	}

	protected JNPlotObject objectWithID(int id) {
		for (JNPlotObject o = firstObject; o != null; o = o.getNextObject())
			if (o.getID() == id)
				return o;
		return null;
	}

	/**
	 * The objects of the same kind, for the inspector's menu: the plot settings (frame, axes,
	 * titles, comments), the data sets, or the annotations
	 */
	protected ArrayList<JNPlotObject> objectsWithKind(JNPlotObject obj) {
		ArrayList<JNPlotObject> kind = new ArrayList<JNPlotObject>();
		for (JNPlotObject o = firstObject; o != null; o = o.getNextObject())
			if (kindOf(o) == kindOf(obj))
				kind.add(o);
		return kind;
	}

	private static int kindOf(JNPlotObject obj) {
		int tag = obj.getTag();
		// 0 is data sets, 2 annotations (tags 4 and 7), 1 everything else.
		return (tag == 0) ? 0 : ((tag == 4 || tag == 7) ? 2 : 1);
	}

	/**
	 * The topmost object under the point; the frame, drawn first, is tried last
	 */
	protected JNPlotObject objectAtPt(Point loc) {
		ArrayList<JNPlotObject> list = objectList();
		// Walks back to front because later objects are painted on top.
		for (int i = list.size()-1; i >= 0; i--)
			if (!isEmptySet(list.get(i)) && list.get(i).containsPoint(loc))
				return list.get(i);
		return null;
	}

	protected void selectObject(JNPlotObject obj) {
		selectedObject = obj;
		repaint();
	}

	private void choose(JNPlotObject obj) {
		selectObject(obj);
		// The inspector follows the selection only while it is visible.
		if (inspector != null && inspector.isVisible())
			inspectObject(true);
	}

	/**
	 * Shows the selected object, or the frame, in the inspector
	 */
	protected void inspectObject(boolean show) {
		if (inspector == null)
			inspector = new JNPlotInspector(this);
		if (show)
			inspector.setVisible(true);
		// With nothing selected the frame (tag 1) is shown.
		inspector.setObject((selectedObject != null) ? selectedObject : findPlotElement(1));
	}

	protected JFrame getParentFrame() {
		// Null while the view is not inside a window.
		return (JFrame) SwingUtilities.getWindowAncestor(this);
	}

	protected void setNeedsRange(boolean needs) {
		needsRange = needs;
	}

	/**
	 * Any change may move the axes, so the next layout fits them again
	 */
	protected void setPlotChanged(boolean changed) {
		if (changed) {
			needsRange = true;
			repaint();
		}
	}

	protected void changePlotSize(double width, double height) {
		setPreferredSize(new Dimension((int) width, (int) height));
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window == null)
			setSize(getPreferredSize());
		else {
			// Clears a preferred size set on the window so pack sizes it from the view.
			window.setPreferredSize(null);
			window.pack();
		}
	}

	//---Layout and painting---

	/**
	 * Fits the axes to the objects when something changed, then places the plot rectangle
	 * inside the page leaving room for the tick labels and the titles
	 */
	private void layoutPlot() {
		JNAxisLabels xaxis = (JNAxisLabels) findPlotElement(2), yaxis = (JNAxisLabels) findPlotElement(3);
		if (needsRange) {
			needsRange = false;
			// Starts with min above max; if no object gives a finite range they stay so and each
			// axis gets 0 to 1.
			double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymin = xmin, ymax = xmax;
			// Sized from the plot rectangle of the previous layout.
			Dimension d = new Dimension((int) plotRect.width, (int) plotRect.height);
			for (JNPlotObject o = firstObject; o != null; o = o.getNextObject()) {
				if (!o.changesRange() || isEmptySet(o))
					continue;
				// The range holds the maxima in its width and height
				Rectangle2D.Double r = o.getPlotRange(d);
				// A NaN or infinite value in any of the four makes the sum non-finite, so that
				// range is skipped.
				if (!Double.isFinite(r.x + r.y + r.width + r.height))
					continue;
				xmin = Math.min(xmin, r.x);
				xmax = Math.max(xmax, r.width);
				ymin = Math.min(ymin, r.y);
				ymax = Math.max(ymax, r.height);
			}
			xaxis.setLimitsFromRange((xmin > xmax) ? 0 : xmin, (xmin > xmax) ? 1 : xmax);
			yaxis.setLimitsFromRange((ymin > ymax) ? 0 : ymin, (ymin > ymax) ? 1 : ymax);
		}
		xaxis.setHeightAndWidth();
		yaxis.setHeightAndWidth();
		JNPlotLabel xtitle = (JNPlotLabel) findPlotElement(5), ytitle = (JNPlotLabel) findPlotElement(6);
		xtitle.setLabelBounds();
		ytitle.setLabelBounds();
		// Two percent of the page diagonal: a 560 by 420 page has a 700 pixel diagonal and a 14
		// pixel gap.
		double gap = 0.02*getDiagonal();
		double left = ytitle.getHeight() + yaxis.getWidth() + gap;
		double bottom = xtitle.getHeight() + xaxis.getHeight() + gap;
		double top = 0.5*yaxis.getHeight() + gap, right = 0.5*xaxis.getWidth() + gap;
		plotRect = new Rectangle2D.Double(left, top, pageWidth - left - right, pageHeight - top - bottom);
	}

	@Override
	protected void paintComponent(Graphics g) {
		drawPage((Graphics2D) g, getWidth(), getHeight(), true);
	}

	/**
	 * Draws the plot on a page of the given size; a page other than the screen leaves the
	 * screen layout as it was
	 */
	private void drawPage(Graphics2D g, double width, double height, boolean screen) {
		// Kept so that a print or image page can restore the screen layout afterwards.
		double screenWidth = pageWidth, screenHeight = pageHeight;
		g2 = g;
		pageWidth = width;
		pageHeight = height;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		layoutPlot();
		for (JNPlotObject o = firstObject; o != null; o = o.getNextObject()) {
			// List order is paint order, so later objects cover earlier ones.
			o.stroke();
			o.strokeMore();
		}
		// The selection mark and the drag outline appear only on screen, never in images or
		// prints.
		if (screen && selectedObject != null)
			selectedObject.showSelected();
		if (screen && dragShapeCorners != null)
			dragShapeCorners.drawShape();
		// Primitives used outside drawPage find g2 null, so objects may draw only from stroke and
		// strokeMore.
		g2 = null;
		if (!screen) {
			pageWidth = screenWidth;
			pageHeight = screenHeight;
			// Mouse hits and pixelsToPt keep using the screen plot rectangle.
			layoutPlot();
		}
	}

	public int print(Graphics g, PageFormat pf, int page) {
		// The plot always fits on one page.
		if (page > 0)
			return NO_SUCH_PAGE;
		// Fits the view in the printable area with its aspect kept: 560 by 420 in a 468 by 648
		// area scales by 0.836 to 468 by 351.
		double scale = Math.min(pf.getImageableWidth()/getWidth(), pf.getImageableHeight()/getHeight());
		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		drawPage(g2d, scale*getWidth(), scale*getHeight(), false);
		return PAGE_EXISTS;
	}

	//---Coordinates---

	protected Point2D.Float ptToPixels(double x, double y) {
		return new Point2D.Float((float) ptToPixels(x, (JNAxisLabels) findPlotElement(2)),
			(float) ptToPixels(y, (JNAxisLabels) findPlotElement(3)));
	}

	/**
	 * Pixel position of a value along the x axis (tag 2) or the y axis, which grows upward
	 */
	protected double ptToPixels(double v, JNAxisLabels axis) {
		double rel = axis.getRelativePosition(v);
		// Pixel y grows downward, so y is measured up from the bottom edge: with y 20 and height
		// 300, rel 0.25 gives 320 - 75 = 245.
		return (axis.tag == 2) ? plotRect.x + rel*plotRect.width : plotRect.getMaxY() - rel*plotRect.height;
	}

	protected Point2D.Float pixelsToPt(Point p) {
		JNAxisLabels xaxis = (JNAxisLabels) findPlotElement(2), yaxis = (JNAxisLabels) findPlotElement(3);
		// The inverse of ptToPixels, measured from the left and the bottom edge.
		return new Point2D.Float((float) xaxis.getPointFromRelativePosition(p.x - plotRect.x, plotRect.width),
			(float) yaxis.getPointFromRelativePosition(plotRect.getMaxY() - p.y, plotRect.height));
	}

	protected Rectangle2D.Double getPlotRect() {
		return plotRect;
	}

	protected double getPlotXmin() {
		return plotRect.x;
	}

	protected double getPlotYmin() {
		// The bottom edge in pixels, where the smallest y value lies.
		return plotRect.getMaxY();
	}

	protected double getDiagonal() {
		return Math.hypot(pageWidth, pageHeight);
	}

	protected double getRectDiagonal() {
		return Math.hypot(plotRect.width, plotRect.height);
	}

	/**
	 * Distance in pixels from the plot rectangle to the outer side of the axis tick labels,
	 * where the axis title goes
	 */
	protected double tickLabelZone(JNAxisLabels axis, JNAxisLabels other, boolean horizontal) {
		if (horizontal)
			return Math.max(0, ((JNXAxisLabels) axis).getDrawRange().y - plotRect.getMaxY());
		return Math.max(0, plotRect.x - ((JNYAxisLabels) axis).getDrawRange().x);
	}

	//---Drawing primitives on the active graphics---

	protected Graphics2D getActiveGraphics() {
		return g2;
	}

	protected void setColor(Color c) {
		g2.setColor(c);
	}

	protected void setLineWidth(double w) {
		g2.setStroke(new BasicStroke((float) w));
	}

	protected void setLineWidth(double w, float[] dashes) {
		// Null dashes give a solid line.
		g2.setStroke((dashes == null) ? new BasicStroke((float) w) :
			new BasicStroke((float) w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, dashes, 0f));
	}

	protected void drawShape(Shape s) {
		g2.draw(s);
	}

	protected void fillShape(Shape s) {
		g2.fill(s);
	}

	protected void drawClippedShape(Shape s) {
		// clip intersects with the current clip, so the previous clip is restored for later
		// drawing.
		Shape clip = g2.getClip();
		g2.clip(plotRect);
		g2.draw(s);
		g2.setClip(clip);
	}

	protected void fillClippedShape(Shape s) {
		Shape clip = g2.getClip();
		g2.clip(plotRect);
		g2.fill(s);
		g2.setClip(clip);
	}

	/**
	 * Narrows the clip to the shape; null restores the clip from before the first call
	 */
	protected void setDrawClip(Shape s) {
		// Null restores the clip saved by the first narrowing call since the last restore, so
		// successive narrowings all undo at once.
		if (s == null) {
			g2.setClip(savedDrawClip);
			drawClipSet = false;
			return;
		}
		if (!drawClipSet)
			savedDrawClip = g2.getClip();
		drawClipSet = true;
		g2.clip(s);
	}

	protected void storeState() {
		// Not nested: a second storeState replaces what the first saved.
		savedTransform = g2.getTransform();
		savedStateClip = g2.getClip();
	}

	protected void resetState() {
		g2.setTransform(savedTransform);
		g2.setClip(savedStateClip);
	}

	protected void translate(double dx, double dy) {
		g2.translate(dx, dy);
	}

	protected void rotateByDegrees(double degrees) {
		g2.rotate(Math.toRadians(degrees));
	}

	/**
	 * Places the pen at a point in plot coordinates
	 */
	protected void moveTo(double x, double y) {
		// pixelLine measures from penStart, not from where lineTo left the pen.
		penStart = ptToPixels(x, y);
		pen = penStart;
	}

	protected void lineTo(double x, double y) {
		Point2D.Float to = ptToPixels(x, y);
		g2.draw(new Line2D.Float(pen, to));
		pen = to;
	}

	/**
	 * Draws from the last moveTo point by dx pixels right and dy pixels up
	 */
	protected void pixelLine(double dx, double dy) {
		// dy is subtracted because pixel y grows downward. A zero length draws nothing but still
		// moves the pen.
		pen = new Point2D.Float((float) (penStart.x + dx), (float) (penStart.y - dy));
		if (dx != 0 || dy != 0)
			g2.draw(new Line2D.Float(penStart, pen));
	}

	protected void fillColor(Color c) {
		g2.setColor(c);
		// Covers the whole page, so it paints first and everything drawn before it is hidden.
		g2.fill(new Rectangle2D.Double(0, 0, pageWidth, pageHeight));
	}

	protected void fillEdgeColor(Color edge, Color background) {
		fillColor(edge);
		g2.setColor(background);
		g2.fill(plotRect);
	}

	protected void setPlotFont(Font f) {
		plotFont = f;
		// Outside drawing the font is only kept; drawStringAtPixels applies it.
		if (g2 != null)
			g2.setFont(f);
	}

	protected void drawStringAtPixels(String s, double x, double y) {
		g2.setFont(plotFont);
		g2.drawString(s, (float) x, (float) y);
	}

	/**
	 * Sizes of the text in the plot font: x is the ascent, y the line height, width the advance
	 * and height the ascent plus descent
	 */
	protected Rectangle2D.Float getTickLabelBounds(String s) {
		// Measured with the component's font metrics, so images and prints use the screen
		// measurements.
		FontMetrics fm = getFontMetrics(plotFont);
		return new Rectangle2D.Float(fm.getAscent(), fm.getHeight(), fm.stringWidth(s),
			fm.getAscent() + fm.getDescent());
	}

	protected LineMetrics getLineMetrics(String s) {
		return plotFont.getLineMetrics(s, getFontMetrics(plotFont).getFontRenderContext());
	}

	//---Drag and drop---

	protected String dragData(Point origin) {
		JNPlotObject obj = objectAtPt(origin);
		if (obj == null || !obj.canDrag())
			return null;
		// Kept for readObject, which places a copy dropped within this view by this object and
		// grab point.
		dragObject = obj;
		dragOrigin = origin;
		return obj.dragString(origin);
	}

	protected Object dragImage() {
		// Valid only after dragData has returned a string.
		return dragObject.dragImage();
	}

	protected Point imageOffset() {
		return dragObject.imageOffset();
	}

	protected boolean isDragging() {
		return dragSource.isDragging();
	}

	void setDragShapeCorners(JNDragShapeCorners corners) {
		dragShapeCorners = corners;
	}

	JNDragShapeCorners getDragShapeCorners() {
		return dragShapeCorners;
	}

	//---Reading---

	/**
	 * Reads a saved plot file, or a table of data sets which are added or replace the sets of
	 * the same name
	 */
	protected void readTable(String text) throws Exception {
		// Accepts both \n and \r\n line ends.
		ArrayList<String> lines = new ArrayList<String>(Arrays.asList(text.split("\r?\n")));
		if (!text.startsWith("#beginClass::")) {
			importTable(lines, null);
			return;
		}
		int start = 0;
		for (int i = 1; i <= lines.size(); i++)
			if (i == lines.size() || lines.get(i).startsWith("#beginClass::")) {
				// 13 is the length of "#beginClass::", leaving the class name.
				readPlotObject(lines.get(start).substring(13), new ArrayList<String>(lines.subList(start+1, i)));
				start = i;
			}
	}

	/**
	 * Reads one "#beginClass::" block of a plot file
	 */
	private void readPlotObject(String kind, ArrayList<String> block) throws Exception {
		String[] fixed = {"JNPlotFrame", "JNXAxisLabels", "JNYAxisLabels", "JNPlotLabelX", "JNPlotLabelY"};
		int which = Arrays.asList(fixed).indexOf(kind);
		JNPlotObject obj = null;
		// The fixed objects already exist and are updated, so reading a file does not add a second
		// frame or axes; unknown class names are skipped.
		if (which >= 0)
			obj = findPlotElement(new int[] {1, 2, 3, 5, 6}[which]);
		else if (kind.equals("JNPlotText"))
			addPlotObject(obj = new JNPlotText(""));
		else if (kind.equals("JNPlotArray") || kind.equals("JNPlotArrow")) {
			JNPlotArray set = kind.equals("JNPlotArray") ? new JNPlotArray() :
				new JNPlotArrow(Integer.parseInt(block.get(0).substring(9).trim()));
			importTable(block, set);
			addPlotObject(set);
			// the blocks keep their order, so a set read after a label stays in front of it
			ArrayList<JNPlotObject> list = objectList();
			list.remove(set);
			list.add(set);
			relink(list);
		} else if (kind.equals("JNPlotComments")) {
			StringBuilder text = new StringBuilder();
			for (String line : block)
				if (line.startsWith("#setComments\t"))
					text.append((text.length() > 0) ? "\n" : "").append(line.substring(13));
			comments.setPlotComments(text.toString());
		}
		// Lines without a tab are ignored. Data sets and comments leave obj null, as their lines
		// were read above.
		for (int i = 0; obj != null && i < block.size(); i++) {
			String[] command = block.get(i).split("\t", 2);
			if (command.length == 2)
				obj.setCommand(command[0], command[1]);
		}
	}

	/**
	 * Reads a table into the target set, or into new sets (or the sets of the same name) when
	 * the target is null. The header row ("#setName" or the first row that is not a number)
	 * names a set in each column after the x column; a "#PPXError" or "#PPYError" column holds
	 * errors of the set before it. Setting lines ("#setColor" ...) apply to every set, and an
	 * empty cell is no point.
	 */
	protected void importTable(ArrayList<String> lines, JNPlotArray target) throws Exception {
		ArrayList<String> header = new ArrayList<String>();
		ArrayList<ArrayList<String>> settings = new ArrayList<ArrayList<String>>(), rows = new ArrayList<ArrayList<String>>();
		boolean headerFound = false;
		int columns = 0;
		for (String line : lines) {
			ArrayList<String> cells = new ArrayList<String>();
			for (JNTextScanner scan = new JNTextScanner(line); scan.hasNext(); )
				cells.add(scan.next());
			if (cells.isEmpty())
				continue;
			String first = cells.get(0);
			// A row is data when its first cell reads as a number; "NaN" and "Infinity" also do.
			if (number(cells, 0) != null) {
				rows.add(cells);
				columns = Math.max(columns, cells.size());
			} else if (first.equals("#setName") || (!headerFound && !first.startsWith("#"))) {
				header = cells;
				headerFound = true;
			} else if (first.startsWith("#"))
				settings.add(cells);
		}

		// Each column after x starts a set unless it holds the errors of the set before it
		ArrayList<ArrayList<Integer>> sets = new ArrayList<ArrayList<Integer>>();
		// columns is the widest row. With header "x a #PPYError b" the sets are columns {1, 2} and
		// {3}.
		for (int j = 1; j < columns; j++) {
			// Column 1 always starts a set, and a column past the header starts one; so an error
			// column always lies within the header.
			if (sets.isEmpty() || j >= header.size() || !header.get(j).startsWith("#PP"))
				sets.add(new ArrayList<Integer>());
			sets.get(sets.size()-1).add(j);
		}
		if (sets.isEmpty())
			throw new Exception("No table of numbers was found");

		for (ArrayList<Integer> set : sets) {
			ArrayList<Double> x = new ArrayList<Double>(), y = new ArrayList<Double>();
			ArrayList<ArrayList<Double>> errors = new ArrayList<ArrayList<Double>>();
			for (int k = 1; k < set.size(); k++)
				errors.add(new ArrayList<Double>());
			for (ArrayList<String> row : rows) {
				Double yvalue = number(row, set.get(0));
				// A row without a y for this set is no point of it; a missing error counts as 0.
				if (yvalue == null)
					continue;
				x.add(number(row, 0));
				y.add(yvalue);
				for (int k = 1; k < set.size(); k++) {
					Double error = number(row, set.get(k));
					errors.get(k-1).add((error == null) ? 0.0 : error);
				}
			}
			String name = (set.get(0) < header.size()) ? header.get(set.get(0)) : "";
			JNPlotArray array = target;
			// A named set replaces the first data set of that name; an unnamed one is always new.
			for (JNPlotObject o = firstObject; array == null && o != null && !name.isEmpty(); o = o.getNextObject())
				if (o.getTag() == 0 && o.getName().equals(name))
					array = (JNPlotArray) o;
			// A new set without points is not created; a target is still filled.
			if (x.isEmpty() && target == null)
				continue;
			boolean isNew = (array == null);
			if (isNew)
				array = new JNPlotArray();

			for (ArrayList<String> setting : settings)
				applySetting(array, setting.get(0), (setting.size() > 1) ? setting.get(1) : "");
			if (!name.isEmpty())
				array.setName(name);
			// Existing error bars are removed before the columns of this table are set.
			while (array.xplus != null)
				array.setErrorBars("#PPXError", null);
			while (array.yplus != null)
				array.setErrorBars("#PPYError", null);
			for (int k = 1; k < set.size(); k++)
				array.setErrorBars(header.get(set.get(k)), errors.get(k-1));
			array.setData(x, y);
			if (isNew)
				addPlotObject(array);
			// A target takes only the first set of the table.
			if (target != null)
				break;
		}
		setPlotChanged(true);
	}

	/**
	 * A missing column or a cell that is not a number gives null.
	 */
	private static Double number(ArrayList<String> cells, int column) {
		try {
			return Double.valueOf(cells.get(column));
		} catch (Exception e) {
			return null;
		}
	}

	private static void applySetting(JNPlotArray array, String command, String value) {
		// Unknown setting lines are ignored.
		if (command.equals("#setColor"))
			array.setColor(getColorFromString(value));
		else if (command.equals("#setLineType"))
			array.setLineType(JNPlotArray.getLineTypeFromString(value));
		else if (command.equals("#setLineWidth"))
			array.setLineWidth(Double.parseDouble(value));
		else if (command.equals("#setSymbolType"))
			array.setSymbolType(JNPlotArray.getSymbolTypeFromString(value));
		else if (command.equals("#setPatternType"))
			array.setPatternType(JNPlotArray.getPatternTypeFromString(value));
		else if (command.equals("#setSymbolLineWidth"))
			array.setSymbolLineWidth(Double.parseDouble(value));
		else if (command.equals("#setSymbolSize"))
			array.setSymbolSize(Double.parseDouble(value));
		else if (command.equals("#setSymbolLineColor"))
			array.setSymbolLineColor(getColorFromString(value));
		else if (command.equals("#setSymbolFillColor"))
			array.setSymbolFillColor(getColorFromString(value));
		else if (command.equals("#setErrorBarType"))
			array.setErrorBarType((int) Double.parseDouble(value));
		else if (command.equals("#setErrorSize"))
			array.setErrorBarSize(Double.parseDouble(value));
		else if (command.equals("#setErrorLineWidth"))
			array.setErrorLineWidth(Double.parseDouble(value));
		else if (command.equals("#setErrorLineColor"))
			array.setErrorLineColor(getColorFromString(value));
		else if (command.equals("#setStatsTolerance"))
			array.setStatsTolerance(Double.parseDouble(value));
		else if (command.equals("#setBoxFillColor"))
			array.setBoxFillColor(getColorFromString(value));
	}

	/**
	 * Adds a shape or a label from its "#ID" drag text and moves it to the point. The text
	 * carries all of the object, so a copy from this view (local) is read the same way; the
	 * "#setPoint" text of a resize is ignored.
	 */
	protected void readObject(String text, Point where, boolean local) throws Exception {
		String[] lines = text.split("\r?\n");
		JNPlotObject obj;
		if (lines.length > 1 && lines[1].startsWith("#setShape")) {
			JNPlotArrow shape = new JNPlotArrow(Integer.parseInt(lines[1].substring(9).trim()));
			importTable(new ArrayList<String>(Arrays.asList(lines).subList(2, lines.length)), shape);
			obj = shape;
		} else if (lines.length > 1 && lines[1].startsWith("#setLabel")) {
			JNPlotText label = new JNPlotText(afterSpace(lines[1]));
			for (String line : lines) {
				String value = afterSpace(line);
				if (line.startsWith("#setFontName"))
					label.setFontName(value);
				else if (line.startsWith("#setFontSize"))
					label.setFontSize(Double.parseDouble(value));
				else if (line.startsWith("#setFontStyle"))
					label.setFontStyle(Integer.parseInt(value));
				else if (line.startsWith("#setColor"))
					label.setColor(getColorFromString(value));
			}
			obj = label;
		} else
			return;
		addPlotObject(obj);
		if (obj instanceof JNPlotText)
			((JNPlotText) obj).setLabelBounds();
		if (local) {
			// the copy is grabbed where its original was, so it lands where the drag image was dropped
			if (obj instanceof JNPlotText) {
				((JNPlotText) obj).ptX = ((JNPlotText) dragObject).ptX;
				((JNPlotText) obj).ptY = ((JNPlotText) dragObject).ptY;
			}
			obj.dragString(dragOrigin);
		}
		obj.moveTo(new Point(where));
		choose(obj);
	}

	private static String afterSpace(String line) {
		// A line without a space is returned whole.
		return line.substring(line.indexOf(' ') + 1);
	}

	/**
	 * Makes a dropped or pasted line of text that is not a table into a label at the point
	 */
	protected void convertTextToLabel(String text, Point where, Exception cause) {
		// Blank or multi-line text is refused with the table reader's error.
		if (text.trim().isEmpty() || text.contains("\n")) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, "The text cannot be imported: " + cause.getMessage());
			return;
		}
		Point2D.Float pt = pixelsToPt(where);
		addPlotObject(new JNPlotText(text.trim(), pt.x, pt.y));
	}

	//---Writing---

	/**
	 * The whole plot as text: each object's class block, then the comments
	 */
	protected String plotText() {
		StringBuilder text = new StringBuilder();
		for (JNPlotObject o = firstObject; o != null; o = o.getNextObject())
			if (o != comments)
				text.append(o.textRepresentation(1, true));
		text.append("#beginClass::JNPlotComments\n");
		// Trailing empty comment lines are dropped by split.
		for (String line : comments.getPlotComments().split("\n"))
			text.append("#setComments\t").append(line).append("\n");
		return text.toString();
	}

	/**
	 * The data sets as one table: the x column, then for each set its y column and any error
	 * columns. Rows of different sets with the same x share a line.
	 */
	protected String exportText() {
		StringBuilder header = new StringBuilder("\"" + ((JNPlotLabel) findPlotElement(5)).getText() + "\"");
		ArrayList<JNExportLine> rows = new ArrayList<JNExportLine>();
		HashMap<String, JNExportLine> lineOfX = new HashMap<String, JNExportLine>();
		String skip = "";
		for (JNPlotObject o = firstObject; o != null; o = o.getNextObject()) {
			if (o.getTag() != 0)
				continue;
			StringBuffer[] table = ((JNPlotArray) o).makeTable("\t");
			// 9 is the length of "#setName\t"; the names follow its last occurrence.
			String names = table[0].substring(table[0].lastIndexOf("#setName\t") + 9).trim();
			header.append("\t").append(names);
			// The n-th point of a set at some x goes on the n-th line of that x
			HashMap<String, Integer> count = new HashMap<String, Integer>();
			for (String row : table[1].toString().split("\n")) {
				String[] cells = row.split("\t", 2);
				if (cells.length < 2)
					continue;
				Integer n = count.get(cells[0]);
				// If set A has two points at x 1 and set B one, B's point joins A's first line at
				// x 1, not the second.
				n = (n == null) ? 1 : n + 1;
				count.put(cells[0], n);
				String key = cells[0] + "\t" + n;
				// skip holds one tab per column of the sets before, so the values stay under their
				// names: after a set with one error column it is two tabs.
				JNExportLine line = new JNExportLine(cells[0] + skip + "\t" + cells[1]);
				if (lineOfX.containsKey(key))
					lineOfX.get(key).merge(line);
				else {
					lineOfX.put(key, line);
					rows.add(line);
				}
			}
			for (int i = names.split("\t").length; i > 0; i--)
				skip += "\t";
		}
		Collections.sort(rows);
		for (JNExportLine row : rows)
			header.append("\n").append(row.getLine());
		return header.append("\n").toString();
	}

	protected void writeImage(File file) throws IOException {
		// A name without a dot, or another extension, gets ".png" added: "plot" becomes
		// "plot.png", "plot.gif" becomes "plot.gif.png".
		String name = file.getName(), format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (!format.matches("png|jpg|jpeg|bmp")) {
			format = "png";
			file = new File(file.getPath() + ".png");
		}
		// TYPE_INT_RGB has no alpha, so transparent colors come out over black.
		BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		drawPage(g, getWidth(), getHeight(), false);
		g.dispose();
		ImageIO.write(image, format, file);
	}

	//---Commands---

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		try {
			// A cancelled chooser gives null and nothing is written. Text files are written in
			// UTF-8.
			if (cmd.equals("ExportImage") || cmd.equals("Export") || cmd.equals("SavePPLTJ")) {
				File file = chooseFile(cmd.equals("SavePPLTJ") ? "Save Plot File" : "Export", true);
				if (file != null && cmd.equals("ExportImage"))
					writeImage(file);
				else if (file != null)
					Files.write(file.toPath(), (cmd.equals("Export") ? exportText() : plotText()).getBytes(StandardCharsets.UTF_8));
			} else if (cmd.equals("Import")) {
				File file = chooseFile("Import", false);
				if (file != null)
					readTable(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} else if (cmd.equals("Print")) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintable(this);
				if (job.printDialog())
					job.print();
			} else if (cmd.equals("Copy") || cmd.equals("Cut") || cmd.equals("Delete")) {
				// Only data sets and annotations can be copied or removed
				if (selectedObject == null || !selectedObject.canDrag()) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				if (!cmd.equals("Delete"))
					getToolkit().getSystemClipboard().setContents(new JNPlotTransferable(selectedObject.dragString(null)), null);
				if (!cmd.equals("Copy"))
					removeObject(selectedObject);
			} else if (cmd.equals("Paste")) {
				Transferable tr = getToolkit().getSystemClipboard().getContents(this);
				String text = (tr == null) ? null : JNDropTarget.getTextContent(tr.getTransferDataFlavors(), tr, null, false);
				// Pasted objects land at the center of the plot rectangle.
				Point center = new Point((int) plotRect.getCenterX(), (int) plotRect.getCenterY());
				if (text == null)
					return;
				// Text marked as a data set is read as a table; if that fails, a single line
				// becomes a label.
				if (JNDropTarget.readTextID(text) != JNDropTarget.ARRAY_DRAG)
					readObject(text, center, false);
				else try {
					readTable(text);
				} catch (Exception ex) {
					convertTextToLabel(text, center, ex);
				}
			} else if (cmd.equals("AddLabel")) {
				Point2D.Float pt = pixelsToPt(new Point((int) plotRect.getCenterX(), (int) plotRect.getCenterY()));
				JNPlotText label = new JNPlotText("Label", pt.x, pt.y);
				addPlotObject(label);
				choose(label);
			} else if (cmd.startsWith("Add")) {
				String[] shapes = {"AddArrow", "AddDoubleArrow", "AddRectangle", "AddOval", "AddLine"};
				JNPlotArrow shape = new JNPlotArrow(this, Arrays.asList(shapes).indexOf(cmd));
				addPlotObject(shape);
				choose(shape);
			} else if (cmd.startsWith("Arrange")) {
				// 7 is the length of "Arrange"; the digit after it picks the move, 0 to 3.
				arrange(cmd.charAt(7) - '0');
			} else if (cmd.equals("Inspector"))
				inspectObject(true);
		} catch (Exception ex) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, ex.getMessage());
		}
	}

	/**
	 * Moves the selected data set or annotation to the front (0), one step front (1), one step
	 * back (2) or to the back (3), never below the frame, axes and titles
	 */
	private void arrange(int how) {
		if (selectedObject == null || !selectedObject.canDrag()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		ArrayList<JNPlotObject> list = objectList();
		int i = list.indexOf(selectedObject);
		list.remove(i);
		int[] places = {list.size(), i + 1, i - 1, FIXED_OBJECTS};
		// Clamped between the fixed objects and the end: with nine objects and the selection at 7,
		// after removal "to the front" puts it at 8 and both moving back and to the back put it at
		// 6.
		list.add(Math.max(FIXED_OBJECTS, Math.min(list.size(), places[how])), selectedObject);
		relink(list);
	}

	private File chooseFile(String title, boolean save) {
		// One chooser is reused, so each dialog opens in the last folder used.
		if (chooser == null)
			chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		return (result == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
	}
}
