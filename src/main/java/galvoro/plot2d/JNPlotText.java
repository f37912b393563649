package galvoro.plot2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.Scanner;

/**
 * Class that draws text on a 2d plot
 *
 * The text can be formatted with size, font, and style, and displays at any
 * point on the image. The default positioning is at the point (0,0), so coordinates should
 * be specified with the location methods.
 *
 */
public class JNPlotText extends JNPlotLabel {

    // Only member variables specific to text
    // Most of the functionality is in the parent
    
    protected double ptX, ptY; // Location of text in range
    /**
     * Pixel offset from the drag start point to the bottom left of the text, the point moveTo
     * places. dragString sets it, and the next moveTo uses it once and then clears it.
     */
    private Point dragOffset = null;

    /**
    * Constructor initializing the text.
    *
    * @param initText the text to display
    */
    public JNPlotText(String initText) {
        // Tag 4 sets this text's plotting priority among the plot objects.
        super(initText, 4);
        ptX=0.;ptY=0.;
    }

    /**
    * Constructor initializing the text to the specified point
    *
    * @param initText the text to display
    *
    * @param drawX the X point at which to draw the text
    *
    * @param drawY the Y point at which to draw the text
    */
    public JNPlotText(String initText, double drawX, double drawY) {
        super(initText, 4);
        ptX = drawX;
        ptY = drawY;
    }

    /**
     * The bounds must be recomputed first because the baseline is placed at the top of the bounds
     * plus labelAscent.
     */
    protected void stroke() {
        // Draw the text, specified by ptX and ptY

        setLabelBounds();
        Rectangle2D.Float bnds = getLabelBounds();

        header.setColor(color);
        drawStringGroup(bnds.x, bnds.y+labelAscent, header.getActiveGraphics());
    }

    protected void showSelected() {
        // Drawn as a 2-unit dashed box around the text bounds, in the preferred select color.
        Color selectColor = JNPlotView.getColorPreference("object.selectColor");
        header.setColor(selectColor);
        float dashes[] = new float[2];
        dashes[0]=1.3f; dashes[1] = 1.6f;
        header.setLineWidth(2.0, dashes);
        header.drawShape(getLabelBounds());
    }
    

    /**
     * Function to check if a point is on the object
     *
     * @param loc is the location in pixels to check
     */
    protected boolean containsPoint(Point loc) {
        // Text may be at any pixel so it has to get special consideration
        
        return getLabelBounds().contains(loc.x, loc.y);
    }

    /**
     * Utility function to get pixels within which the text will be drawn
     *
     * @return           the bounds of the text
     */
    protected Rectangle2D.Float getLabelBounds() {
        // 0.5f is passed along with the point to the parent's bounds calculation.
        Point2D.Float drawPt = header.ptToPixels(ptX, ptY);
        // ptX and ptY are the anchor; the returned rectangle is in pixels, so containsPoint can
        // compare it with the pixel location directly.
        return getLabelBounds(drawPt, 0.5f);
    }

    /**
     * Utility function to set the range of the text
     */
    protected void getLabelRange() {
        // Range treats this like a point
        xmin = ptX; xmax = ptX + 0.0000000001*Math.abs(ptX);
        // xmax is nudged just above ptX so the x extent is not exactly zero; for ptX = 0 the nudge
        // is also 0.
        ymin = ptY; ymax = ptY;
    }


    protected boolean isMoveable() {
        return true;
    }

    /**
     * Used to determine if an object wants drag-then-place behavior
     */
    protected boolean canDrag() {
        return true;
    }

    /**
     * Used to drag an object to a user-chosen location
     */
    protected String dragString(Point dragOrigin) {
        // Text, font, size, style and color go out as command lines separated by a space, one per
        // line. The last line has no trailing newline.
        StringBuffer label = new StringBuffer(1000);
        String delim = " ";
        label.append("#ID"+delim+objectID+"\n");
        label.append("#setLabel"+delim+text+"\n");
        label.append("#setFontName"+delim+fontName+"\n");
        label.append("#setFontSize"+delim+fontSize+"\n");
        label.append("#setFontStyle"+delim+style+"\n");
        label.append("#setColor"+delim+JNPlotView.getStringFromColor(color));

        if (dragOrigin != null) {
            Rectangle2D.Float bounds = getLabelBounds();
            // Records where the bottom left of the text sits relative to the drag start. A bounds x
            // of 120 and a drag start x of 100 give an offset x of 20.
            dragOffset = new Point((int)bounds.x-dragOrigin.x, (int)(bounds.y+bounds.height)- dragOrigin.y);
        } else dragOffset = null;
        
        return new String(label);
    }
    
    /**
     * Used to drag an object to a user-chosen location
     */
    protected Object dragImage() {
        // Implemented as a BufferedImage

        Rectangle2D.Float lbnds = getLabelBounds();
        // The image is sized to the truncated label bounds; a width or height that truncates to 0
        // makes the BufferedImage constructor throw.
        BufferedImage timage = new BufferedImage((int)lbnds.width, (int)lbnds.height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2D = timage.createGraphics(); // get a Graphics2D from the BufferedImage
        // Alpha 100 of 255 makes the drag image translucent.
        g2D.setColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), 100)); // Translucent color
        g2D.setFont(getScaledFont());
        drawStringGroup(0.0,labelAscent, g2D);
        g2D.dispose(); // Remove the graphics context

        return timage;
    }

    /**
     * Offset of the drag image
     *
     * @return           the point offset of the image
     */
    protected Point imageOffset() {
        // With no drag started from a point, the base (0,0) offset is used.
        if (dragOffset==null) return super.imageOffset();
        
        Rectangle2D.Float bounds = getLabelBounds();
        // The offset to the bottom is moved up by the label height so the image lines up with the
        // text being dragged.
        return new Point(dragOffset.x, dragOffset.y-(int)bounds.height);

    }


    /**
     * Moving or editing the text can extend the plot range, so it always takes part in range
     * calculation.
     */
    protected boolean changesRange() { return true; }

    /**
     * Creates a readable name for the object in the inspector
     */
    public String getName() {
        return "Annotation: "+getText();
    }
    
    /**
     * Shifts the text to the requested location
     *
     * @param location    is a Point in the JNPlotView object needing the text move
     */
    protected void moveTo(Point location) {
        // The offset recorded when the drag started is applied and cleared, so a later move does
        // not apply it twice.
        if (dragOffset != null) {
            location.x +=dragOffset.x; location.y +=dragOffset.y;
            dragOffset = null;
        }
        
        Rectangle2D.Float bnds = getLabelBounds();
        // Moves the pixel point from the left edge to the center of the text; location is changed
        // in place, so the caller's Point is altered too.
        location.x += 0.5f*(bnds.width); // Put in center
        location.y -= currentDragOffset; // Draw from bottom
        
        Point2D.Float newLoc = header.pixelsToPt(location);
        setX(newLoc.x); setY(newLoc.y);

        header.repaint();
    }

    /**
     * Used by appearance inspector
     *
     * Moves by dh horizontal pixels and dv vertical pixels up in the model
     */
    protected void moveToRel(int dh, int dv) {
        Point2D.Float currentLoc = header.ptToPixels(ptX, ptY);
        // Adding 0.5 rounds the pixel position. dv is subtracted because pixel y grows downward
        // while dv counts upward.
        Point newLoc = new Point((int)(currentLoc.x+0.5)+dh, (int)(currentLoc.y+0.5)-dv);
        Point2D.Float newPt = header.pixelsToPt(newLoc);
        setX(newPt.x); setY(newPt.y);
        
        header.repaint();
    }

    /**
     * Set X coordinate
     */
    public void setX(double drawX) {
        // setX and setY each call setPlotChanged, so one move can flag the view and rebuild the
        // range twice.
        if (drawX != ptX) {
            ptX = drawX;
            setPlotChanged(true);
        }
    }
    
    /**
     * Get X coordinate
     */
    public double getX() {
        return ptX;
    }

    /**
     * Set Y coordinate
     */
    public void setY(double drawY) {
        if (drawY != ptY) {
            ptY = drawY;
            setPlotChanged(true);
        }
    }
    
    /**
     * Get Y coordinate
     */
    public double getY() {
        return ptY;
    }
    
    /**
     * Marks the JNPlotView data set as changed
     *
     * The function is overridden to request a new range when needed
     *
     * @param changed indicates if the object has changed
     */
    protected void setPlotChanged(boolean changed) {
        if (header!=null) {
            // The range is refreshed on every change, not only on moves, because the text's point
            // counts toward the plot range.
            header.setNeedsRange(true); // JNPlotText always determines a new range
            getLabelRange();
        }
        super.setPlotChanged(changed);
    }

    /**
     * Returns the objects text attributes
     *
     * @param version is the format version to output
     *
     * @param classLabel sets whether the commands use the full class name label
     *
     * @return a String representing the contents
     *
     */
    protected String textRepresentation(int version, boolean classLabel) {
        String pref = "";
        if (classLabel) pref = "#beginClass::JNPlotText\n";
        // The point is written before the label and color attributes, and the parent output is
        // written without its own class header.
        return pref+ "#setPoint\t" + ptX+","+ptY+"\n"+super.textRepresentation(version, false);

        // Creates a string with the list of attributes needed to define the object in a text file
    }

    /**
     * Filters text information and assigns the attributes
     *
     * @param theCmd the label for the parameter (like "#height")
     *
     * @param argument the String representing the argument
     */
    protected void setCommand(String theCmd, String argument) {
        // The argument is "x,y". If the x part does not parse, the scanner stops there, so neither
        // coordinate changes.
        if (theCmd.equals("#setPoint")) {
            Scanner c = new Scanner(argument);
            c.useDelimiter(",");
            c.useLocale(Locale.US);
            if (c.hasNextDouble()) setX(c.nextDouble());
            if (c.hasNextDouble()) setY(c.nextDouble());
            c.close();
        } else super.setCommand(theCmd, argument);
    }
}
