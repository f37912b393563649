package galvoro.plot2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * JNPlotArrow.java
 * An arrow, double arrow, rectangle, oval or line drawn on a plot.
 */

public class JNPlotArrow extends JNPlotArray {
    private int shapeType;
    private Point dragOffset = null;	// used for drawing with offset
    private int dragType;

    protected static final int DRAG_STARTPT = 0;		// used for resizing
    protected static final int DRAG_HEADPT = 1;
    protected static final int DRAG_ARROW = 2;
    public static final int ARROW_SHAPE = 0;		// use specified with shape plot
    public static final int DOUBLE_ARROW_SHAPE = 1;
    public static final int RECTANGLE_SHAPE = 2;
    public static final int OVAL_SHAPE = 3;
    public static final int LINE_SHAPE = 4;
    protected static final int LAST_SHAPE_TYPE = LINE_SHAPE+1;
    
  /** 
    * Create an arrow and add to existing plot
    * @param source --- containing plot view
    * @param type --- one of ARROW_SHAPE, DOUBLE_ARROW_SHAPE, RECTANGLE_SHAPE or OVAL_SHAPE	
    */
    public JNPlotArrow(JNPlotView source, int type) {
        super();
        shapeType = type;
        // create arrow near the center of the plot
        Rectangle2D.Double plotRect = source.getPlotRect();
        // With a plot rect at x=100, width=500, the tail sits at pixel x 300 and the head at x
        // 400, so a new shape spans 20% of the plot width.
        Point pix = new Point((int)(plotRect.x+0.4*plotRect.width),
            (int)(plotRect.y+0.6*plotRect.height));
        Point2D.Float llPt = source.pixelsToPt(pix);
        pix = new Point((int)(plotRect.x+0.6*plotRect.width),
            (int)(plotRect.y+0.4*plotRect.height));
        // Screen y grows downward, so the 0.4/0.6 pixel spots give a tail below-left and a head
        // above-right of the plot center, spanning the middle fifth each way.
        Point2D.Float urPt = source.pixelsToPt(pix);
        createArrow(llPt, urPt, type);
    }
    
   public JNPlotArrow(Point2D.Float pt1, Point2D.Float pt2, int type) {
        super();
        createArrow(pt1, pt2, type);
    }

   public JNPlotArrow(int type) {
     super();
     createArrow(new Point2D.Float(0.0f, 0.0f), new Point2D.Float(1.0f, 1.0f), type);
   }
   /** 
    * Load up an arrow from a set of points
    * @param pt1 --- tail point
    * @param pt2 --- head point 
    * @param type --- one of ARROW_SHAPE, DOUBLE_ARROW_SHAPE, RECTANGLE_SHAPE or OVAL_SHAPE	
    */ 
    protected void createArrow(Point2D.Float pt1, Point2D.Float pt2, int type) {
       // Every shape sets tag 7; shapeType then picks how the two stored points are drawn and
       // hit-tested.
       tag = 7;
       shapeType = type;
       // Rectangles and ovals draw with the shape preferences only; every other type, LINE_SHAPE
       // included, takes the arrow preferences.
       if(shapeType == RECTANGLE_SHAPE || shapeType == OVAL_SHAPE) {
               symbolLineWidth = JNPlotView.getDoublePreference("shape.lineWidth");
               symbolFillColor = JNPlotView.getColorPreference("shape.fillColor");
               symbolLineColor = JNPlotView.getColorPreference("shape.color");
        }
        // use arrow settings for other shapes
        else {
            color = JNPlotView.getColorPreference("arrow.color");
            lineWidth = JNPlotView.getDoublePreference("arrow.lineWidth");
            symbolSize = JNPlotView.getDoublePreference("arrow.headSize");
            symbolLineWidth = JNPlotView.getDoublePreference("arrow.headLineWidth");
            symbolFillColor = JNPlotView.getColorPreference("arrow.color");
            symbolLineColor = JNPlotView.getColorPreference("arrow.color");
        }      
        // The data always holds exactly two points: index 0 is the tail or one corner, index 1 is
        // the head or the opposite corner.
        ArrayList<Double> xData = new ArrayList<Double>(2);
        ArrayList<Double> yData = new ArrayList<Double>(2);
        xData.add(Double.valueOf(pt1.x));
        xData.add(Double.valueOf(pt2.x));
        yData.add(Double.valueOf(pt1.y));
        yData.add(Double.valueOf(pt2.y));
        this.setXData(xData);
        this.setYData(yData);
    }
    
    /**
     * Draw the shape in the plot view
    */
    protected void stroke() {
        // A plain line is drawn entirely by the parent class, with no arrowhead and without
        // converting points to pixels here.
        if(shapeType == LINE_SHAPE) {
            super.stroke();
            return;
        }
        Point2D.Float startPt = header.ptToPixels(x.get(0).doubleValue(),y.get(0).doubleValue());
        Point2D.Float headPt = header.ptToPixels(x.get(1).doubleValue(),y.get(1).doubleValue());
        switch(shapeType) {
            case RECTANGLE_SHAPE:
            case OVAL_SHAPE:
                // The two points may be any pair of opposite corners, so take the min and absolute
                // differences; a zero width or height gives a degenerate box.
                float xmin = Math.min(startPt.x, headPt.x);
                float ymin = Math.min(startPt.y, headPt.y);
                float width = Math.abs(startPt.x-headPt.x);
                float height = Math.abs(startPt.y-headPt.y);
                Shape box;
                if(shapeType == RECTANGLE_SHAPE)
                    box = new Rectangle2D.Float(xmin,ymin,width,height);
                else
                    box = new Ellipse2D.Float(xmin,ymin,width,height);
                // Fill first, then outline, so the border stays visible over the fill.
                header.setLineWidth(getDrawSymbolLineWidth());
                header.setColor(symbolFillColor);
                header.fillClippedShape(box);
                header.setColor(symbolLineColor);
                header.drawClippedShape(box);
                break;			
            default:	// arrow shapes
                // draw tail
                super.stroke();
                // draw arrowheads
                drawArrow(startPt, headPt, null);
                // The second head swaps the roles so it points back at the tail.
                if(shapeType == DOUBLE_ARROW_SHAPE)
                    drawArrow(headPt, startPt, null);
                break;
        }
    }
    /**
     * Determines if object contains an arrow point
     * @param loc - Location of pixel
     * @return true if and only if points is on the arrow
    */
    protected boolean containsPoint(Point loc) {
        Point2D.Float startPt = header.ptToPixels(x.get(0).doubleValue(),y.get(0).doubleValue());
        // Within 5 pixels of either end counts as a hit, so the end handles can be grabbed even
        // outside a thin shape.
        if(loc.distance(startPt) < 5)
            return true;
        Point2D.Float headPt = header.ptToPixels(x.get(1).doubleValue(),y.get(1).doubleValue());
        if(loc.distance(headPt) < 5) 
            return true;
        // Rectangles and ovals are hit anywhere inside their area, not only on their outline.
        if(shapeType == RECTANGLE_SHAPE) {
            Rectangle2D.Float bnds = getShapeBounds();
            return(bnds.contains(loc.x,loc.y));
        }
        else if(shapeType == OVAL_SHAPE) {
            Rectangle2D.Float sbnds = getShapeBounds();
            Ellipse2D.Float bnds = new Ellipse2D.Float(sbnds.x,sbnds.y,sbnds.width,sbnds.height);
            return(bnds.contains(loc.x,loc.y));
        }
        else
            return super.containsPoint(loc);
    }
    
    
    /**
     * Draw the arrowhead attached to an arrow
     * @param startPt - start point (tail of the arrow)
     * @param headPt - head point (tip of the arrow, where head is drawn)
     * @param g2D - User supplied graphics context, which is used for drawing directly if non null.
    */
    protected void drawArrow(Point2D.Float startPt, Point2D.Float headPt, Graphics2D g2D) {

        // arrow head size is set by symbol size
        // The head is a barbed triangle in local coordinates with its tip at the origin pointing
        // along +x: length side, half width edge, and a notch at 0.8*side. A size of 10 puts the
        // barbs at (-10, ±5) and the notch at (-8, 0).
        double side = getDrawSymbolSize();
        double edge = side / 2.0;
            
        // Draw outline of arrowhead
        GeneralPath path = new GeneralPath();
        path.moveTo(0.0,0.0);
        path.lineTo((float)-side,(float)(edge));
        path.lineTo((float)(-0.8*side),0.0);
        path.lineTo((float)(-side),(float)(-edge));
        path.lineTo(0.0,0.0);
            
        // Rotate arrowhead to align with arrow line
        AffineTransform transform = new AffineTransform();
        double dely = (headPt.y-startPt.y);
        double delx = (headPt.x-startPt.x);
        double pi = 3.141592654;
        // Rotate to the line direction. A horizontal line turns 180 degrees only when it points
        // left; a vertical line has delx 0, so dely/delx is plus or minus infinity and atan gives
        // plus or minus pi/2. With dely set and delx below zero, adding pi picks the left
        // half-plane that atan alone cannot reach. Tail and head at the same point give no
        // rotation.
        if(dely == 0.0) {
            if(delx < 0.0)
                transform.rotate(pi);
        }
        else if (delx >= 0.0)
                transform.rotate(Math.atan(dely/delx));
            else
                transform.rotate(pi+Math.atan(dely/delx));   
        // Rotate about the origin before translating so the tip stays pinned on headPt.
        path.transform(transform);
            
        // Move arrowhead to endpoint
        transform = new AffineTransform();
        transform.translate(headPt.x,headPt.y); 
        path.transform(transform);
            
        /// Draw arrow
        if(g2D == null) {
            header.setLineWidth(getDrawSymbolLineWidth());
            header.setColor(symbolFillColor);
            header.fillClippedShape(path);
            header.setColor(symbolLineColor);
            header.drawClippedShape(path);
        }
        else {
            g2D.setStroke(new java.awt.BasicStroke((float)getDrawSymbolLineWidth()));
            g2D.setColor(symbolFillColor);			
            g2D.fill(path);
            g2D.setColor(symbolLineColor);
            g2D.draw(path);
        
        }
    }

    
    /**
     * Determine bounding rectangle on screen when rectangle or oval is drawn
     * @return java.awt.geom.Rectangle2D.Float in device coordinates
    **/
    protected Rectangle2D.Float getShapeBounds() {
        Point2D.Float startPt = header.ptToPixels(x.get(0).doubleValue(),y.get(0).doubleValue());
        Point2D.Float headPt = header.ptToPixels(x.get(1).doubleValue(),y.get(1).doubleValue());
        float xmn,xmx,ymn,ymx;
        // This does the same job as the min/abs step in stroke(), giving a rectangle with
        // non-negative width and height whatever the point order.
        if(headPt.x > startPt.x) {
                xmn = startPt.x;
                xmx = headPt.x;
        }
        else {
            xmx = startPt.x;
            xmn = headPt.x;
        }
        if(headPt.y > startPt.y) {
                ymn = startPt.y;
                ymx = headPt.y;
        }
        else {
            ymx = startPt.y;
            ymn = headPt.y;
        }
        return(new Rectangle2D.Float(xmn,ymn,xmx-xmn,ymx-ymn));
    }
    
    /**
     * Allow editing of object properties
     * @param settings JPanel used for editing the object
    */
    protected void inspectProperties(JPanel settings) {
        super.inspectProperties(settings);
        nameText.setText("Plot Shape");
        nameText.setEnabled(false);
        // Shapes have no error bars and a fixed name, so those inspector controls are hidden or
        // disabled.
        arrayErrorBars.setVisible(false);
        inspectShape();
    }
    
    /**
     * Make any transformations to adapt inspector pane to the particular shape
    */
    protected void inspectShape() {
        // Only the controls that apply to the current type stay visible: boxes have no line pane
        // or head size, a line has no head or fill controls, and arrows show everything.
        switch(shapeType) {
            case RECTANGLE_SHAPE:
                case OVAL_SHAPE:
                    arrayLinePan.setVisible(false);
                    sizeLabel.setVisible(false);
                    symbolSizeFld.setVisible(false);
                    strokeLabel.setVisible(true);
                    symbolStroke.setVisible(true);
                    symbolWell.setVisible(true);
                    fillLabel.setVisible(true);
                    symbolFillWell.setVisible(true);
                    opacityLabel.setVisible(true);
                    symbolOpacity.setVisible(true);
                break;
            case LINE_SHAPE:
                /// line shape
                arrayLinePan.setVisible(true);
                sizeLabel.setVisible(false);
                symbolSizeFld.setVisible(false);
                strokeLabel.setVisible(false);
                symbolStroke.setVisible(false);
                symbolWell.setVisible(false);
                fillLabel.setVisible(false);
                symbolFillWell.setVisible(false);
                opacityLabel.setVisible(false);
                symbolOpacity.setVisible(false);
                break;
            default:
                    arrayLinePan.setVisible(true);
                    sizeLabel.setVisible(true);
                    symbolSizeFld.setVisible(true);
                    strokeLabel.setVisible(true);
                    symbolStroke.setVisible(true);
                    symbolWell.setVisible(true);
                    fillLabel.setVisible(true);
                    symbolFillWell.setVisible(true);
                    opacityLabel.setVisible(true);
                    symbolOpacity.setVisible(true);
                    break;
        }
    
    }
    /**
     * Create a drag string evaluating to head shape (double or single)
    **/
    protected String dragString(Point dragOrigin) {
        if(dragOrigin != null) {
            Point2D.Float startPt = header.ptToPixels(x.get(0).doubleValue(),y.get(0).doubleValue());
            // Pressing near an end resizes by moving just that point. The end test runs before the
            // body test, so near the ends resizing wins over moving.
            if(dragOrigin.distance(startPt) < 5) {
                    dragType = DRAG_STARTPT;
                    return("#ID " + objectID + "\n#setPoint 0");
            }
            Point2D.Float headPt = header.ptToPixels(x.get(1).doubleValue(),y.get(1).doubleValue());
            if(dragOrigin.distance(headPt) < 5) {
                    dragType = DRAG_HEADPT;
                    return("#ID " + objectID + "\n#setPoint 1");
            }
            dragType = DRAG_ARROW;
            Rectangle2D.Float bnds = getShapeBounds();
            // Remember how far the shape's top-left corner sits from the press point, so the drag
            // image and the final drop keep the shape where it was grabbed.
            dragOffset = new Point((int)(bnds.x)-dragOrigin.x,(int)(bnds.y)-dragOrigin.y);
        }
        else {
            dragOffset = null;
        }
        // A resize press returns early, so the setShape string is built only for a move or when
        // there is no origin.
        return "#ID " + objectID + "\n#setShape "  + shapeType + "\n"
                + super.dragString(dragOrigin);
    }
    
    /**
     * Create a drag image
     * @return java.awt.Image,or other java.awt.Transferrable for drawing while dragging
    **/
    protected Object dragImage() {
        if(dragType != DRAG_ARROW) 
            return(new JNDragShapeCorners(this, dragType, header));
        Rectangle2D.Float bnds = getShapeBounds();
        float lineWidth = (float)getDrawLineWidth();
        // Clamp the size to the line width so a flat shape still gives a non-empty image; a
        // zero-size BufferedImage would throw.
        bnds.width = Math.max(bnds.width,lineWidth);
        bnds.height = Math.max(bnds.height,lineWidth);
        BufferedImage timage = new BufferedImage((int)bnds.width,(int)bnds.height,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2D = timage.createGraphics();
        switch(shapeType) {
            case RECTANGLE_SHAPE:
            case OVAL_SHAPE:
                    Shape box;
                    if(shapeType == RECTANGLE_SHAPE)
                        box = new Rectangle2D.Float(0.0f,0.0f,bnds.width-1.0f, bnds.height-2.0f);
                    else
                        box = new Ellipse2D.Float(0.0f,0.0f,bnds.width-1.0f, bnds.height-2.0f);
                    g2D.setStroke(new java.awt.BasicStroke(lineWidth));
                    g2D.setColor(java.awt.Color.blue);
                    g2D.draw(box);
                    break;
            default:
                // line and arrow shapes
                Point2D.Float startPt = header.ptToPixels(x.get(0).doubleValue(),y.get(0).doubleValue());
                Point2D.Float headPt = header.ptToPixels(x.get(1).doubleValue(),y.get(1).doubleValue());
                // Shift the endpoints into image coordinates, whose origin is the bounds' top-left
                // corner.
                startPt.x = (float)(startPt.x-bnds.getMinX());
                startPt.y = (float)(startPt.y-bnds.getMinY());
                headPt.x = (float)(headPt.x-bnds.getMinX());
                headPt.y = (float)(headPt.y-bnds.getMinY());
                g2D.setColor(java.awt.Color.blue);
                GeneralPath path = new GeneralPath();
                path.moveTo(startPt.x,startPt.y);
                path.lineTo(headPt.x,headPt.y);
                g2D.setStroke(new java.awt.BasicStroke(lineWidth));
                g2D.draw(path);
                if(shapeType != LINE_SHAPE) {
                    drawArrow(startPt, headPt, g2D);
                    if(shapeType == DOUBLE_ARROW_SHAPE)
                        drawArrow(headPt, startPt, g2D);
               }
                break;
        }
        g2D.dispose();
        return timage;
    }
    
    /**
     * Get any offset to make for certain images (usually when not centered)
     * @return java.awt.Point image offset
    **/
    protected Point imageOffset() {
        return(dragOffset);
    }
    
    /**
     * Move an arrow to a new location
     * @param location --- destination pixel location of the arrow/shape
    **/
    protected void moveTo(Point location) {
        // account for image drawn with offset...
        if(dragOffset != null) {
            // Apply the offset saved by dragString so the drop point maps back to the shape's
            // corner. It is cleared so it is used only once.
            location.x += dragOffset.x;
            location.y += dragOffset.y;
            dragOffset = null;
        }
        Point2D.Float newLoc = header.pixelsToPt(location);	
        moveTo2D(newLoc);
    }
    
    /**
     * Move an arrow to a new location
     * @param newLoc new location in plot units
    **/
    protected void moveTo2D(Point2D.Float newLoc) {
        JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
        ArrayList<Double> xs = new ArrayList<Double>(2);
        ArrayList<Double> ys = new ArrayList<Double>(2);
        // newLoc becomes the new smallest x. Each point keeps its distance from the old smallest
        // x, so the shape moves without being resized.
        double axmin = Math.min(x.get(0).doubleValue(),x.get(1).doubleValue());
        if(!xaxis.getIsLog()) {
            xs.add(Double.valueOf(newLoc.x+x.get(0).doubleValue()-axmin));
            xs.add(Double.valueOf(newLoc.x+x.get(1).doubleValue()-axmin));
        }
        else {
            // On a log axis the shift is done in log10 space, keeping ratios. Values below zero
            // fall back to the axis dLogmin; a zero value gives log10 of zero, which is negative
            // infinity.
            double x0,x1;
            newLoc.x = (float)Math.log10(newLoc.x);
            axmin = Math.log10(axmin);
            x0 = x.get(0).doubleValue();
            x0 = (x0 < 0.0) ? xaxis.dLogmin : (Math.log10(x0));
            x0 += (newLoc.x-axmin);
            x1 = x.get(1).doubleValue();
            x1 = (x1 < 0.0) ? xaxis.dLogmin : (Math.log10(x1));
            x1 += (newLoc.x-axmin);
            xs.add(Double.valueOf(Math.pow(10.0,x0)));
            xs.add(Double.valueOf(Math.pow(10.0,x1)));
        }
        JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);
        double aymin = Math.min(y.get(0).doubleValue(),y.get(1).doubleValue());
        if(!yaxis.getIsLog()) {
            // The drop point is taken as the top edge, so the y extent is subtracted to get the
            // smallest y before shifting.
            newLoc.y -= Math.abs(y.get(1).doubleValue()-y.get(0).doubleValue());
            ys.add(Double.valueOf(newLoc.y+y.get(0).doubleValue()-aymin));
            ys.add(Double.valueOf(newLoc.y+y.get(1).doubleValue()-aymin));
        }
        else {
            double y0,y1;
            newLoc.y = (float)Math.log10(newLoc.y);
            y0 = y.get(0).doubleValue();
            y0 = y0 < 0.0 ? yaxis.dLogmin : Math.log10(y0);
            y1 = y.get(1).doubleValue();
            y1 = y1 < 0.0 ? yaxis.dLogmin : Math.log10(y1);
            // On a log axis the extent is subtracted in log units too, and must come before aymin
            // is used, matching the linear branch.
            newLoc.y -= Math.abs(y1-y0);
            aymin = Math.log10(aymin);
            y0 += (newLoc.y-aymin);
            ys.add(Double.valueOf(Math.pow(10.0,y0)));
            y1 += (newLoc.y-aymin);
            ys.add(Double.valueOf(Math.pow(10.0,y1)));
        }
        setXData(xs);
        setYData(ys);
        header.repaint();
    }
    
    /**
     * Move an plot shape a relative amount from its current location
     * @param dh amount to move in horizontal direction (left to right) in device units
     * @param dv amount to move in vertical direction (bottom to top) in device units
    **/
    protected void moveToRel(int dh, int dv) {
        Point2D.Float currentLoc = header.ptToPixels(x.get(0).doubleValue(),y.get(0).doubleValue());
        // Round the pixel position by adding 0.5. dv counts upward while screen y grows downward,
        // hence the minus sign.
        Point newLoc = new Point((int)(currentLoc.x+0.5)+dh,(int)(currentLoc.y+0.5)-dv);
        Point2D.Float newPt = header.pixelsToPt(newLoc);
        ArrayList<Double> xs = new ArrayList<Double>(2);
        ArrayList<Double> ys = new ArrayList<Double>(2);
        // The shift comes from point 0 and is applied to both points, so the size in plot units is
        // kept.
        double shift = newPt.x-x.get(0).doubleValue();
        xs.add(Double.valueOf(x.get(0).doubleValue()+shift));
        xs.add(Double.valueOf(x.get(1).doubleValue()+shift));
        shift = newPt.y-y.get(0).doubleValue();
        ys.add(Double.valueOf(y.get(0).doubleValue()+shift));
        ys.add(Double.valueOf(y.get(1).doubleValue()+shift));
        setXData(xs);
        setYData(ys);
        header.repaint();
        
    }
    /**
     * Return a text string naming the tag object
    */
    public String getName() {
        switch(shapeType) {
            case ARROW_SHAPE:
                return("Arrow " + getID());
            case DOUBLE_ARROW_SHAPE:
                return("Double Arrow " + getID());
            case RECTANGLE_SHAPE:
                return("Rectangle " + getID());
            case OVAL_SHAPE:
                return("Oval " + getID());
            default:
                return ("Line " + getID());
        }
    }
    
    /**
     * Set a new shape type
     * @param newType --- one of ARROW_SHAPE, DOUBLE_ARROW_SHAPE, RECTANGLE_SHAPE or OVAL_SHAPE	
    */ 
    public void setShapeType(int newType) {
        // The plot is flagged as changed only when the type actually differs.
        if(newType != shapeType) {
            shapeType = newType;
            setPlotChanged(true);
        }
    }
public int getShapeType() {
        return(shapeType);
}

   protected String textRepresentation(int version, boolean includeDef) {
        // The class header and shape line are written only when includeDef is set. The parent is
        // always called with false, so it writes no header of its own.
        String pref = includeDef ? "#beginClass::JNPlotArrow\n#setShape\t" + shapeType + "\n" : "";
        return(pref + super.textRepresentation(version,false));
    }
}
