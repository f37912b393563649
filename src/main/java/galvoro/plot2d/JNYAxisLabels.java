package galvoro.plot2d;

import java.awt.Point;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Class that draws labels to the left of JNPlotView
 *
 */
class JNYAxisLabels extends JNAxisLabels {

    public JNYAxisLabels() {
        // 3 is this axis's tag, which matches the element id JNXAxisLabels passes to
        // findPlotElement for the y axis.
        super(3);
    }
      

    protected void stroke() {
        // Assemble labels along left side of graph according to behavior
        // specified by data members

        header.setPlotFont(getScaledFont());
        header.setColor(color);

        JNPlotFrame frame = ((JNPlotFrame)header.findPlotElement(1));
        JNAxisLabels xaxis = ((JNAxisLabels)header.findPlotElement(2));
        double xmin = xaxis.dmin;
        if (!(frame.getFrameWithBox()) && frame.getLabelsOnAxes()) {
            // If the origin is inside the frame, shift the labels along with it
            double xorig = frame.getOriginX();
            // Labels follow the origin line only when it lies strictly inside the x range.
            if (xorig > xmin && xorig < xaxis.dmax) xmin = xorig;
        }
        
        double tickShift = getTickShift();

        if (!isLog) {
            double dval;
            if (dint > 0.0) {
                dval = Math.floor(dmin/dint)*dint;
                if (dval < dmin-0.001*dint) dval += dint;
            } else dval = dmin;
            int labelNum = 0;

            while (dval < dmax+dint/1000) {
                if (Math.abs(dval) < 0.001*dint) dval = 0.0; // the steps reach zero only nearly
                String label = String.format(format, dval); // Trick for formatting
                Rectangle2D.Float tickInfo = header.getTickLabelBounds(label);
                LineMetrics labelMet = header.getLineMetrics(label);
                // The label is right-aligned against the axis line. Width, descent and ascent are
                // all allowed for, then the tick shift is added as extra spacing.
                double tickX =header.ptToPixels(xmin, xaxis) - tickInfo.width - tickInfo.y + tickInfo.x
                        - tickShift;
                double tickY;
                // The bottom label moves up by the strikethrough offset only when the x-axis
                // labels are narrow, so it does not overlap them.
                if (dval <= dmin) {
                    tickY =  header.ptToPixels(dval, this);
                    // The strikethrough offset is negative above the baseline, so subtracting it
                    // lowers the text and centers the digits vertically on the tick.
                    if (xaxis.getMinWidth() < 0.75*tickInfo.x) tickY -= labelMet.getStrikethroughOffset(); // assume that the strikethrough position generates a nice number offset
                } else tickY = header.ptToPixels(dval, this) - labelMet.getStrikethroughOffset();
                
                header.drawStringAtPixels(label, tickX,tickY);

                dval += dint; labelNum++;
                if (labelNum > 100) return; // Prevent an infinite loop for pathological plots
            
            }
        } else { // Log scale -- one needs to treat superscripts too

            Rectangle2D.Float tenSize = header.getTickLabelBounds("10");
            float leading = tenSize.y-tenSize.x + (float)tickShift;
            float superShift = 0.5f*tenSize.x; // Assumed
            LineMetrics tenMet  = header.getLineMetrics("10");

            double dval = Math.pow(10.0, Math.floor(dLogmin));
            if (dval < dmin) dval *= Math.pow(10.0, dint);
            // The limit here is 1.02·dmax, tighter than the 1.1 on the x axis, so a decade more
            // than 2% above dmax gets no label. A dint of 0 or less draws none.
            while (dval <= 1.02*dmax && dint > 0.0) {
                String label = String.format(format, Math.log10(dval)); // The exponent as superscript
                header.setPlotFont(getScriptFont());
                Rectangle2D.Float tickInfo = header.getTickLabelBounds(label);

                double tickX = header.ptToPixels(xmin, xaxis) - leading - tickInfo.width;
                double tickY;
                if (dval <= dmin) {
                    tickY = header.ptToPixels(dval, this) - superShift;
                    // The threshold 1.8 times the ascent of "10" decides when the lowest log label
                    // is centered on its tick like the others.
                    if (xaxis.getMinWidth() < 1.8*tenSize.x) tickY -= tenMet.getStrikethroughOffset(); // assume that the strikethrough position generates a nice number offset
                } else tickY = header.ptToPixels(dval, this)
                        - tenMet.getStrikethroughOffset() - superShift;
                
                header.drawStringAtPixels(label, tickX,tickY);

                tickX -= tenSize.width; tickY += superShift; // Base "10" left of and below the exponent
                header.setPlotFont(getScaledFont());
                header.drawStringAtPixels("10", tickX, tickY);
                
                dval *= Math.pow(10.0, dint);
            }


        }
    }

     /*************
     * Handle collisions by type of feature
     */
    protected boolean containsPoint(Point loc) {
        // Axes are considered by their labels only, which are banded
        // on the drawing range

        Point2D.Double xrange = getDrawRange();
        
        double vmin, vmax;
        if (!isLog) {
            // Pixel y grows downward, so dmax gives the smaller pixel value and dmin the larger.
            vmin = header.ptToPixels(dmax, this);
            vmax = header.ptToPixels(dmin, this);
        } else {
            double dval = Math.pow(10.0, dLogmin);
            vmax = header.ptToPixels(dval, this);
            dval = Math.pow(10.0, dLogmax);
            vmin = header.ptToPixels(dval, this);
        }

        if (loc.x < xrange.x) return false;
        if (loc.x > xrange.y) return false;
        if (loc.y < vmin) return false;
        if (loc.y > vmax) return false;
        return true;

    }

    protected Point2D.Double getDrawRange() {

        // A horizontal banding
        JNPlotFrame frame = ((JNPlotFrame)header.findPlotElement(1));
        JNAxisLabels xaxis = ((JNAxisLabels)header.findPlotElement(2));
        double xloc;

        xloc = xaxis.dmin;
        if (!(frame.getFrameWithBox()) && frame.getLabelsOnAxes()) {
            // If the origin is inside the frame, shift the labels along with it
            double xuse = frame.getOriginX();
            if (xuse > xaxis.dmin && xuse < xaxis.dmax) xloc = xuse;
        }
        
        double rmin = header.ptToPixels(xloc, xaxis); 
        // The band stretches from the axis line leftward by the label width.
        return new Point2D.Double(rmin-this.getWidth(), rmin);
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
        if (classLabel) pref = "#beginClass::JNYAxisLabels\n";
        return pref+super.textRepresentation(version, false);

        // Creates a string with the list of attributes needed to define the object in a text file
    }
}
