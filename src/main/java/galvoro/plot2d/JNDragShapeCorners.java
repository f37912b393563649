package galvoro.plot2d;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

//Class for rubberbanding any one of the four shapes (line, arrow, box, ellipse)
class JNDragShapeCorners {
	/**
	 * dragHead chooses which corner setPoint moves. The other corner stays fixed during the drag.
	 */
	boolean dragHead;
	JNPlotView plotView;
	Point2D.Float startPt, headPt;
	JNPlotArrow source;

	protected JNDragShapeCorners(JNPlotArrow src, int dragType,
		JNPlotView pv) {
		//Find starting points for keeping track of the shape sizes and depict it
		//(drag type 1 moves the head point)
		dragHead = (dragType == JNPlotArrow.DRAG_HEADPT);
		plotView = pv;
		source = src;
		// The source must hold at least two points. Index 0 is the start corner and index 1 the
		// head, both converted to pixels.
		ArrayList<Double> x = source.getXData(), y = source.getYData();
		startPt = plotView.ptToPixels(x.get(0).doubleValue(),
			y.get(0).doubleValue());
		headPt = plotView.ptToPixels(x.get(1).doubleValue(),
			y.get(1).doubleValue());
	}

	protected void drawShape() {
		//Draw the shape between the corner points
		switch (source.getShapeType())	{
		case JNPlotArrow.RECTANGLE_SHAPE:
		case JNPlotArrow.OVAL_SHAPE:
			//Draw a resizable box (2) or ellipse (3)
			//Compute the left-bottom corner and allowable box size
			float xmin = Math.min(startPt.x, headPt.x);
			float ymin = Math.min(startPt.y, headPt.y);
			// Boxes and ellipses use the normalized bounding rectangle, so either corner can be
			// dragged past the other. Corners (50,10) and (20,40) give origin (20,10) and size
			// 30x30.
			float width = Math.abs(startPt.x - headPt.x);
			float height = Math.abs(startPt.y - headPt.y);
			Shape box;
			if (source.getShapeType() == JNPlotArrow.RECTANGLE_SHAPE)	{
				//Create the box
				box = new Rectangle2D.Float(xmin, ymin, width,
					height);
			}	else	{
				//Create the ellipse
				box = new Ellipse2D.Float(xmin, ymin, width,
					height);
			}

			//Draw the shape
			plotView.setColor(source.symbolLineColor);
			plotView.setLineWidth(source.getDrawSymbolLineWidth());
			plotView.drawClippedShape(box);
			break;
		default:
			//Draw the arrow/line case
			plotView.setColor(source.color);
			plotView.setLineWidth(source.getDrawLineWidth());
			GeneralPath path = new GeneralPath();     
			path.moveTo(startPt.x, startPt.y);
			path.lineTo(headPt.x, headPt.y);
			plotView.drawClippedShape(path);
			//Shape type 4 is a plain line without arrowheads
			if (source.getShapeType() != JNPlotArrow.LINE_SHAPE)	{
				// Every type other than 2, 3 and 4 gets a head at headPt. Type 1 also gets one at
				// startPt.
				source.drawArrow(startPt, headPt, null);
				if (source.getShapeType() == JNPlotArrow.DOUBLE_ARROW_SHAPE)
					//Reverse the arrow for the case with an arrowhead at the tail
					source.drawArrow(headPt, startPt, null);
			}
			break;
		} //switch
	} //drawShape

	protected void setPoint(Point loc) {
		//Reset the corner point
		if (dragHead)
			headPt = new Point2D.Float(loc.x, loc.y);
		else
			startPt = new Point2D.Float(loc.x, loc.y);
		plotView.repaint();
	}

	protected void reorientTo(Point location) {
		//Reorient the arrow shape to fit the given location
		//Reset the user units after setting pixels
		setPoint(location);
		// Pixel corners are cut to whole ints before converting back, so the stored user
		// coordinates land on whole pixels.
		Point2D.Float pt0 = plotView.pixelsToPt(new Point((int) startPt.x,
			(int) startPt.y));
		Point2D.Float pt1 = plotView.pixelsToPt(new Point((int) headPt.x,
			(int) headPt.y));
		ArrayList<Double> xs = new ArrayList<Double>(2);
		ArrayList<Double> ys = new ArrayList<Double>(2);
		xs.add(new Double(pt0.x));
		xs.add(new Double(pt1.x));
		ys.add(new Double(pt0.y));
		ys.add(new Double(pt1.y));
		source.setXData(xs);
		source.setYData(ys);
		// The shape's data changed, so the plot range must be worked out again.
		plotView.setNeedsRange(true);
		plotView.repaint();
	}
}
