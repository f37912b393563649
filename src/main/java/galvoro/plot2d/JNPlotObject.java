package galvoro.plot2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Pure virtual class describes objects that can be drawn to a JNPlotView
 *
 * Objects that want to be saved should implement textRepresentation
 * Functions to show objects and modify properties need to be provided
 *
 */
public abstract class JNPlotObject {

    /**
     * The JNPlotView that currently owns the object
     */
    protected JNPlotView header = null;

    // Some common properties
    protected Color color;  // Color to use to draw the object
    /**
     * Stored as a percent of the plot diagonal; getDrawLineWidth turns it into drawing units, so
     * 0.5 on a 1000-unit diagonal draws 5 units wide.
     */
    protected double lineWidth; // Width in percent of the plot diagonal
    /**
     * Passed in by the subclass constructor and returned by getTag when the object list is
     * maintained; JNPlotText always uses 4, the x labels 2 and the y labels 3.
     */
    protected int tag;      // Plotting priority
    /**
     * objectID index of this object in the model list
     */
    protected int objectID;

    // Bounds of the object
    protected double xmin = 0.0, xmax = 1.0, ymin = 0.0, ymax = 1.0; // Bounds of object

    /**
     * Objects form a singly linked list through this field; setNextObject and getNextObject are
     * the only way it is read or written.
     */
    private JNPlotObject nextObject = null; // next item in linked list

    /**
     * Constructor generic object
     *
     * Sets the color, linewidth, and tag
     *
     * @param initTag (priority for plotting)
     */
    public JNPlotObject(int initTag) {
        // Color and line width come from shared preferences, so every new object starts with the
        // current defaults until setColor or setLineWidth changes them.
        tag = initTag;
        lineWidth = JNPlotView.getDoublePreference("object.lineWidth");
        color = JNPlotView.getColorPreference("object.color");
        // Stays 0 until setObjectID is called when the object is added to a list, so getName
        // reports id 0 before that.
        objectID = 0; // Don't know yet...
    }
 
    /**
     * Does nothing here; a subclass that does not override it draws nothing.
     */
    protected void stroke() {
        // Called to draw the object to the plot model in the header plot view

        // This function should use the functions in JNPlotView
        // in order to tell the header plot to draw this object.
        // The header plot is available in the data member header.
        //
        // Obviously, an empty stroke() function won't display anything
    }
   

    /**
     * Called to get the highest quality appearance with fonts or complicated objects
     *
     * If it is not important, then strokeMore should be left empty.
     */
    protected void strokeMore() {
        // See above
    }
    
    /**
     * This function draws an object highlighted for selection
     */
    protected void showSelected() {
        // Should draw the object in the color/style used when it is selected
    }
    
    /**
     * Creates a properties panel
     *
     * @param settings   is the panel to which this function should build
     */
    protected void inspectProperties(JPanel settings) {
        // Provide a panel with this function

        settings.setLayout(new FlowLayout());
        // The default panel only tells the user there are no properties, so saveProperties has
        // nothing to read back.
        settings.add(new JLabel("Nothing to inspect"));
        // settings should have a FlowLayout
        
    }
    
    /**
     * Called to save parameters in the inspector frame
     */
    protected void saveProperties() {
        // The necessary text fields/buttons should be declared as data members
        // by inspectProperties so that they can be accessed in here
        // in order to save the values to the object
    }
        
    /**
     * Function to check if a point is on the object
     *
     * This is currently necessary since we don't want to rely on determining
     * the range of the displayed points
     *
     * @param loc is the location in pixels to check
     */
    protected boolean containsPoint(Point loc) {
        // The base object is never hit by a click; subclasses that can be selected or dragged must
        // override this.
        return false;
    }

    /**
     * Function to free the pixel representation when no longer needed
     */
    protected void removePixelData() {
        // Intended to release image or other representations of the plot object
    }

    /**
     * Used to drag an object's location (if it has one)
     * Assumes already within object as of containsPoint
     */
    protected void moveTo(Point location) {
        // The location should be used to adjust a position property
        // Then the new position should be declared with setPlotChanged
        
    }

    /**
     * Used by appearance inspector
     *
     * Moves by dh horizontal pixels and dv vertical pixels up in the model
     */
    protected void moveToRel(int dh, int dv) {
    }

    /**
     * Used to determine if an object wants drag-then-place behavior
     *
     * @return           true if the object can be dragged
     */
    protected boolean canDrag() {
        // Paired with dragString and dragImage, which return null in the base class, so only
        // objects that override all three can take part in a drag.
        return false;

        // If the subclass wants dragging to be an option, this should be overridden
        // to return true.
    }


    /**
     * Used to determine if the object can be moved
     *
     * @return           true if object might be moved
     */
    protected boolean isMoveable() {
        return false;

        // If the subclass wants moving to be an option, this should be overridden
        // to return true
    }

    /**
     * Define a string that typically describes the object for a user interface
     *
     * This is supplied for any draggable object
     *
     * @return           the String to show during the drag
     */
    protected String dragString(Point dragOrigin) {
        // A null string here means the object offers no drag description.
        return null;

        // If the subclass wants dragging to be an option, this should be overridden
        // to return the object's String description, if desired
    }

    /**
     * Define an image that looks like the object for a user interface
     *
     * This is supplied for any draggable object.
     *
     * @return           the image showing the object
     */
    protected Object dragImage() {
        return null;

        // If the subclass wants dragging with images to be an option,
        // then this should be overridden to return the Image of the object
    }

    /**
     * Offset of the drag image
     *
     * @return           the point offset of the image
     */
    protected Point imageOffset() {
        // With no drag offset the image is placed with its corner at the drag point.
        return new Point(0,0);
    }

    /**
     * Used to get tag, typically called when maintaining object list
     */
    protected int getTag() {
        return tag;
    }

    /**
     * Used to set JNPlotView for the object
     */
    protected void setHeader(JNPlotView pv) {
        // Must be set before any drawing or getDrawLineWidth call, which use header without a null
        // check; the setPlotChanged methods skip the view while it is null.
        header = pv;

        // header points to the active JNPlotView containing the object
    }

    /**
     * used to set objectID when added to a list
     */
    protected void setObjectID(int newID) {
        objectID = newID;
    }

    /**
     * used to get objectID
     */
    public int getID() {
        return objectID;
    }

    /**
     * Used to determine if range changes when object changes
     */
    protected boolean changesRange() {
        // False means edits to this object do not ask the view to recompute the plot range.
        return false;
        
        // This function should be overridden to return true for all objects
        // that control the overall range of the plot
    }

    /**
     * used to get range
     */
    protected Rectangle2D.Double getPlotRange(Dimension d) {
        // Dimension of the drawing area is supplied so that range may
        // depend on it
        
        return new Rectangle2D.Double(xmin, ymin, xmax, ymax);
    }
    
    /**
     * Used to add plot object to the list of objects
     */
    protected void setNextObject(JNPlotObject obj) {
        // Overwrites any existing link, so callers must carry the old successor over themselves
        // when inserting.
        nextObject = obj;
    }
     
    /**
     * Used to get next object in the list
     */
    protected JNPlotObject getNextObject() {
        return nextObject;
    }
    
    /**
     * Used to get a name for info boxes
     *
     * @return the object name in String form
     */
    public String getName() {
        // Also used in the console message of setPlotChanged(boolean, String).
        return "Plot object id "+objectID;

        // Unless the subclass overrides this, this will return text identifying the
        // JNPlotObject by its ID
    }

    /**
     * Marks the JNPlotView data set as changed
     *
     * @param changed indicates if the object has changed
     * @param msg describes the change and is written to the console
     */
    protected void setPlotChanged(boolean changed, String msg) {
        
        // Every change reported with a message is logged to standard output before the view is
        // flagged.
        System.out.println("Change: "+msg+" for "+getName());

        // Dispatches to the one-argument version, so subclass overrides such as the one in
        // JNPlotText also run on this path.
        setPlotChanged(changed);
    }

    /**
     * Marks the JNPlotView data set as changed
     *
     * @param changed indicates if the object has changed
     */
    protected void setPlotChanged(boolean changed) {
        // Call this whenever the data set of the plot is further changed
        if (header != null) header.setPlotChanged(changed);
    }


    /**
     * Marks the JNPlotView data set as changed
     *
     * @param changed indicates if the object has changed
     * @param rangeMightChange indicates the range may need to be redone
     */
    protected void setPlotChanged(boolean changed, boolean rangeMightChange) {
        // The range is flagged before the change is passed on, so the view sees both when it next
        // redraws.
        if (header != null && rangeMightChange) header.setNeedsRange(true);
        setPlotChanged(changed);
    }
    

    /**
     * Sets the object color
     */
    public void setColor(Color nc) {
        // nc must not be null, because equals is called on it; setting the same color does not
        // mark the plot as changed.
        if (!nc.equals(color)) {
            color = nc;
            setPlotChanged(true);
        }
    }
    
    /**
     * Sets the object linewidth
     */
    public void setLineWidth(double lw) {
        // Exact comparison: only a width that differs marks the plot as changed.
        if (lw != lineWidth) {
            lineWidth = lw;
            setPlotChanged(true);
        }
    }
    
    /**
     * Get the line width for drawing, scaled for size of image
     */
    protected double getDrawLineWidth() {
        // lineWidth is a percentage of the plot diagonal
        return lineWidth*header.getDiagonal()/100.;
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
        // Subclasses append this line to their own output, so every saved object ends with its
        // color.
        return "#setObjColor\t" + JNPlotView.getStringFromColor(color) + "\n";
        
        // Creates a string with the attribute to specify color
        // If subclassed, call into this function
    }

    /**
     * Filters text information and assigns the attributes
     *
     * @param theCmd the label for the parameter (like "#height")
     *
     * @param argument the String representing the argument
     */
    protected void setCommand(String theCmd, String argument) {
        // Any command other than #setObjColor is ignored here; subclasses handle their own
        // commands first and pass the rest up to this method.
        if (theCmd.equals("#setObjColor")) {
            setColor(JNPlotView.getColorFromString(argument));
            
        } else return;
    }

}
