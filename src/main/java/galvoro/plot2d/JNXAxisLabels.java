package galvoro.plot2d;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Class that draws labels along the bottom of JNPlotView
 *
 */
class JNXAxisLabels extends JNAxisLabels {

    protected JNXAxisLabels() {
        // 2 is this axis's tag, which matches the element id that JNYAxisLabels passes to
        // findPlotElement for the x axis.
        super(2);
    }

    protected void stroke() {    
        // Assemble labels along bottom of graph
         
        header.setPlotFont(getScaledFont());
        header.setColor(color);

        // Element 1 is cast to the frame and element 3 to the y axis. Casting fails if the view
        // holds other kinds under those ids.
        JNPlotFrame frame = ((JNPlotFrame)header.findPlotElement(1));
        JNAxisLabels yaxis = ((JNAxisLabels)header.findPlotElement(3));
        double ymin = yaxis.dmin;
        if (!(frame.getFrameWithBox()) && frame.getLabelsOnAxes()) {
            // If the origin is inside the frame, shift the labels along with it
            double yorig = frame.getOriginY();
            // The labels move to the origin line only when it lies strictly inside the y range;
            // otherwise they stay at the bottom edge.
            if (yorig > ymin && yorig < yaxis.dmax) ymin = yorig;
        }

        double tickShift = getTickShift();
        
        if (!isLog) {
            double dval;
            if (dint > 0.0) {
                // The first label is the lowest multiple of dint at or above dmin. dmin 0.3 and
                // dint 0.5 give 0.5; the tolerance of a thousandth of dint keeps 0.5 when floating
                // error makes the product a little low.
                dval = Math.floor(dmin/dint)*dint;
                if (dval < dmin-0.001*dint) dval += dint;
            } else dval = dmin;
            int labelNum = 0;

            // With dint of 0 or less the bound never grows past dmax by a step, so only the
            // 100-label cap below ends the loop.
            while (dval < dmax+dint/1000) {
                if (Math.abs(dval) < 0.001*dint) dval = 0.0; // the steps reach zero only nearly
                String label = String.format(format, dval); // Trick for formatting
                Rectangle2D.Float tickInfo = header.getTickLabelBounds(label);
                double tickX = header.ptToPixels(dval, this) - 0.5*tickInfo.width;
                double tickY =  header.ptToPixels(ymin, yaxis) + tickInfo.y + tickShift;
                header.drawStringAtPixels(label, tickX,tickY);

                dval += dint; labelNum++;
                if (labelNum > 100) return; // Prevent an infinite loop for pathological plots
            }
        } else { // Log scale -- one needs to treat superscripts too

            Rectangle2D.Float tenSize = header.getTickLabelBounds("10");
            // Bounds here hold ascent in x and descent in y, so this is the gap under the base
            // plus the tick shift.
            float leading = tenSize.y-tenSize.x + (float)tickShift;
            float superShift = 0.5f*tenSize.x; // Assumed

            // Log labels start at the decade at or below dLogmin. If that falls below dmin, it
            // moves up by 10^dint; dint is in decades.
            double dval = Math.pow(10.0, Math.floor(dLogmin));
            if (dval < dmin) dval *= Math.pow(10.0, dint);
            // The 1.1 factor lets a decade slightly above dmax still get a label despite rounding.
            // A dint of 0 or less would never advance dval, so it draws no labels.
            while (dval <= 1.1*dmax && dint > 0.0) {
                String label = String.format(format, Math.log10(dval)); // The exponent as superscript
                // The exponent is measured and drawn in the script font, and the base font is set
                // back afterwards for "10".
                header.setPlotFont(getScriptFont());
                Rectangle2D.Float tickInfo = header.getTickLabelBounds(label);

                float logAscent = Math.max(tenSize.x, superShift+tickInfo.x);
                double tickX = header.ptToPixels(dval, this) + 0.5*(tenSize.width-tickInfo.width); //Slightly ugly adjust to center superscripts
                double tickY = header.ptToPixels(ymin, yaxis) + logAscent + leading - superShift; // Just the bottom

                header.drawStringAtPixels(label, tickX,tickY);
                tickX -= tenSize.width; tickY += superShift; // Base "10" left of and below the exponent
                header.setPlotFont(getScaledFont());
                header.drawStringAtPixels("10", tickX, tickY);
                
                dval *= Math.pow(10.0, dint);
            }
        }

    }

    protected boolean containsPoint(Point loc) {
        // Axes are considered by their labels only, which are banded
        // on the drawing range

        Point2D.Double yrange = getDrawRange();
        
        double xmin, xmax;
        if (!isLog) {
            xmin = header.ptToPixels(dmin, this);
            xmax = header.ptToPixels(dmax, this);
        } else {
            // On a log axis the pixel extent comes from the log limits as powers of ten.
            double dval = Math.pow(10.0, dLogmin);
            xmin = header.ptToPixels(dval, this);
            dval = Math.pow(10.0, dLogmax);
            xmax = header.ptToPixels(dval, this);
        }

        if (loc.x < xmin) return false;
        if (loc.x > xmax) return false;
        if (loc.y < yrange.x) return false;
        if (loc.y > yrange.y) return false;
        return true;

    }

    protected Point2D.Double getDrawRange() {

        JNPlotFrame frame = ((JNPlotFrame)header.findPlotElement(1));
        JNAxisLabels yaxis = ((JNAxisLabels)header.findPlotElement(3));

        double yloc = yaxis.dmin;
        if (!(frame.getFrameWithBox()) && frame.getLabelsOnAxes()) {
            // If the origin is inside the frame, shift the labels along with it
            double yuse = frame.getOriginY();
            if (yuse > yaxis.dmin && yuse < yaxis.dmax) yloc = yuse;
        }

        if (yaxis.getIsLog()) {
            // The result of Math.pow is not used, so a positive yloc is left as it was; 0 or less
            // becomes 0.
            if (yloc > 0.0) Math.pow(10.0, yloc);
            else yloc = 0.0;
        }

        double rmin =  header.ptToPixels(yloc, yaxis);
        // The band runs from the axis line down by the label height, in pixels.
        return new Point2D.Double(rmin, rmin+this.getHeight());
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
        if (classLabel) pref = "#beginClass::JNXAxisLabels\n";
        return pref+super.textRepresentation(version, false);

        // Creates a string with the list of attributes needed to define the object in a text file
    }


}
