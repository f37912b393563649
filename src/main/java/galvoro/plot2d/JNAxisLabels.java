package galvoro.plot2d;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  A panel of GUI elements to control the numerical labels on an axis
 */
public abstract class JNAxisLabels extends JNPlotFontObject
                                   implements ItemListener, FocusListener {

    /**
     * While true, setLimitsFromRange derives limits from the data and setLimits and
     * setTickIntervals ignore calls, so manual values only take hold after this is cleared.
     */
    private boolean automatic = true;
    private boolean includeZero = false;
    protected boolean isLog = false;
    /**
     * On a log axis dmin and dmax hold data values, not exponents; their base-10 logs are cached
     * in dLogmin and dLogmax.
     */
    protected double dmin;
    protected double dmax;
    /**
     * A negative interval marks it as not yet chosen; setLimitsFromRange turns it positive on a
     * linear axis and into 1 on a log axis.
     */
    protected double dint;
    protected int dminor;
    protected boolean frameTicksInside;
    protected boolean frameTicksOutside;
    protected boolean axesTicksInside;
    protected boolean axesTicksOutside;
    protected double dLogmin;
    protected double dLogmax;
    /**
     * A printf pattern built by setFormat from dint; y axis labels get padding spaces added to it.
     */
    protected String format;

    //GUI
    private JLabel axisLabel[] = new JLabel[4];
    private JFormattedTextField axisText[] = new JFormattedTextField[4];
    private JCheckBox axisOption[] = new JCheckBox[3];
    private NumberFormat axisFormat = NumberFormat.getNumberInstance();
    private JLabel tickslocLabel = new JLabel("Tick Location:");
    private JCheckBox insideBox = new JCheckBox("Inside");
    private JCheckBox outsideBox = new JCheckBox("Outside");

    /**
     * Creates a new set of axis labels
     */
    protected JNAxisLabels(int initTag) {
        super(initTag);

        // GUI
        for (int i = 0; i < 4; i++) {
            axisLabel[i] = new JLabel();
            axisText[i] = new JFormattedTextField(axisFormat);
            // Focus events drive SaveComponent, which commits typed values into the axis settings.
            axisText[i].addFocusListener(this);
            axisLabel[i].setHorizontalAlignment(JLabel.RIGHT);
            if (i < 3) {
                axisOption[i] = new JCheckBox();
                axisOption[i].addItemListener(this);
                // Unfocusable boxes keep a click from pulling focus away from a text field and
                // firing a save mid-edit.
                axisOption[i].setFocusable(false);
            }
        }
        axisLabel[0].setText("Minimum:");
        axisLabel[1].setText("Maximum:");
        axisLabel[2].setText("Interval:");
        axisLabel[3].setText("Minor Ticks:");
        axisOption[0].setText("Automatic");
        axisOption[1].setText("Log Axis");
        axisOption[2].setText("Include Zero");

        // tick options
        dmin = 0.0;
        dmax = 1.0;
        dint = -1.0;
        dminor = 0;
        frameTicksInside = true;
        frameTicksOutside = false;
        axesTicksInside = true;
        axesTicksOutside = true;

        tickslocLabel.setHorizontalAlignment(JLabel.RIGHT);
        insideBox.addItemListener(this);
        insideBox.setFocusable(false);
        outsideBox.addItemListener(this);
        outsideBox.setFocusable(false);
    }

    /**
     *  Computes good limits and tick settings for the axis from the range of
     *  data. Also sets formatting string for numbers.
     *
     *@param  xmin  the data minimum
     *@param  xmax  the data maximum
     */
    protected void setLimitsFromRange(double xmin, double xmax) {
        // In manual mode the user limits stand; only the interval is checked and the format and
        // log caches brought up to date.
        if (automatic == false) {
            // don't take data or other default limits into account
            if (isLog) {
                if (dint < 0.0) {
                    dint = 1.0;
                }
                // Log intervals count whole decades, so 2.4 rounds to 2 and anything below 1
                // becomes 1.
                dint = Math.floor(dint + 0.5);
                if (dint < 1.0) {
                    dint = 1.0;
                }
            }
            else {
                // linear axis
                // Make sure that interval is reasonable
                if (dint < 0.0) {
                    // probably means not set - start over, keep positive
                    dint = -dint;
                }
                // Fewer than about 50 gradations across the range are allowed; for 0 to 10 an
                // interval below 0.2 is replaced by 2.
                if (dint < (dmax - dmin) / 50.0) {
                    // not a reasonable number of gradations within
                    // entire plot area
                    // set to a fifth of range
                    dint = (dmax - dmin) / 5.0;
                }
            }
            axisText[2].setValue(new Double(dint));
            setFormat();
            if (isLog) {
                // These logs are NaN or -Infinity when a manual limit is zero or negative.
                dLogmin = Math.log10(dmin);
                dLogmax = Math.log10(dmax);
            }
            return;
        }
        if (isLog) {
            // A log axis cannot show zero or negatives; a non-positive minimum becomes a
            // thousandth of the maximum, capped at 1.
            if (xmin <= 0.0) {
                xmin = Math.min(1.0, xmax / 1000.0);
            }
            // With no positive data at all, a default span of 1 to 100 is used.
            if (xmax <= 0.0) {
                xmin = 1.0;
                xmax = 100.0;
            }
        }
        else if (includeZero) {
            xmax = Math.max(xmax, 0.0);
            xmin = Math.min(xmin, 0.0);
        }

        double difference = xmax - xmin;

        // A collapsed range would give log10 of zero below, so it is widened: by a decade each way
        // on a log axis, by 0.5 each way on a linear one.
        if (difference < 1.0E-8 && difference > -1.0E8) {
            // xmin and xmax are equal (within rounding error). Widen range
            if (isLog) {
                xmax *= 10.0;
                xmin /= 10.0;
            }
            else {
                xmax += 0.5;
                xmin -= 0.5;
            }
            difference = xmax - xmin;
        }
        if (isLog == false) {
            // linear axis, log10 of difference calculated to determine interval
            int decades = (int) Math.floor(Math.log10(difference));
            dint = Math.pow(10.0, decades);
            // dint is now within an order of magnitude of optimum
            if (difference / dint < 4.0) {
                // Halving, then scaling by 0.4, yields steps of 1, 0.5 or 0.2 times a power of
                // ten.
                dint /= 2.0;
            }
            if (difference / dint < 4.0) {
                // need five gradations in range, for instance
                dint *= .4;
            }
            // dint is now (nearly) the optimum interval
            // adjust limits to reflect interval (first gradation outside data
            // range)
            int maxDecades = (int) (xmax / dint);
            dmax = maxDecades * dint;
            // may be because of truncation
            while (dmax < xmax) {
                dmax += dint;
            }
            int minDecades = (int) (xmin / dint);
            // Starting one step high ensures the loop always lowers dmin to the first multiple at
            // or below xmin.
            dmin = minDecades * dint + dint;
            // may be because of truncation
            while (dmin > xmin) {
                dmin -= dint;
            }
            dminor = 0;
        }
        else {
            // log axis setup
            int decades = (int) Math.floor(Math.log10(xmin));
            dmin = Math.pow(10.0, decades);
            decades = (int) Math.floor(Math.log10(xmax)) + 1;
            dmax = Math.pow(10.0, decades);
            dint = 1.0;
            dminor = 8;
        }
        setFormat();
        if (isLog) {
            dLogmin = Math.log10(dmin);
            dLogmax = Math.log10(dmax);
        }

        // check values for GUI for agreement
        axisText[0].setValue(new Double(dmin));
        axisText[1].setValue(new Double(dmax));
        axisText[2].setValue(new Double(dint));
        axisText[3].setValue(new Integer(dminor));
    }

    /**
     * Sets the format string used to print numbers for these axis labels.
     * Called by setLimitsFromRange() and any other time that the interval
     * and minimum and maximum values are set.
     */
    protected void setFormat() {
        // set format
        if (isLog == false) {
            // find number of trailing zeros - this formats "1" as "1"
            // rather than "1.0" or "1.00"
            String test = String.format("%g", dint);
            int last = test.length() - 1;
            int deci;
            boolean allZeros = true;
            for (deci = last; deci >= 0; deci--) {
                if (test.charAt(deci) == '.') {
                    break;
                }
                if (allZeros) {
                    if (test.charAt(deci) == '0') {
                        last--;
                    }
                    else {
                        allZeros = false;
                    }
                }
            }
            // The loop only falls through when no decimal point is present, as in an exponent form
            // with a mantissa that has no point.
            if (deci < 0) {
                // all significant figures are left of decimal
                format = "%.0f";
            }
            else {
                // cover a lot of decimal places
                int digits = last - deci;
                format = "%" + String.format(".%df", digits);
            }
        }
        else {
            // log axis
            format = "%.0f";
            // Same non-positive guard as in setLimitsFromRange, applied to manually set limits.
            if (dmin <= 0.0) {
                dmin = Math.min(1.0, dmax / 1000.0);
            }
            if (dmax <= 0.0) {
                dmin = 1.0;
                dmax = 100.0;
            }
        }
        // tag 3: y axis labels
        if (tag == 3) {
            if (isLog == true) {
                format += " ";
            }
            else {
                // regular axes require more space in x direction
                format = " " + format + " ";
            }
        }
    }

    // GUI
    /**
     * Returns the top level GUI panel for these properties
     *
     *@param  settings the GUI panel, normally contained in a JFrame, to use as top level
     */
	@Override
    protected void inspectProperties(JPanel settings) {
        GridBagLayout tickbag = new GridBagLayout();
        settings.setLayout(tickbag);
        GridBagConstraints ic = new GridBagConstraints();
        ic.fill = GridBagConstraints.HORIZONTAL;
        ic.gridx = 0;
        ic.gridwidth = 1;
        ic.weightx = 1;
        ic.insets = new Insets(6, 6, 1, 6);
        ic.anchor = GridBagConstraints.CENTER;

        GridBagLayout gridbag = new GridBagLayout();
        JNBoxPanel  tickPan = new JNBoxPanel("Axis Scale and Tick Marks", gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.weightx = 1;
        int top = 6;
        // Each row holds a label, a text field two columns wide, and for the first three rows an
        // option box; only the first row gets top padding.
        for (int i = 0; i < 4; i++) {
            c.gridx = 0;
            c.weightx = 1;
            c.gridwidth = 1;
            c.insets = new Insets(top, 6, 1, 0);
            gridbag.setConstraints(axisLabel[i], c);
            tickPan.add(axisLabel[i]);
            c.gridx++;
            c.weightx = 2;
            c.gridwidth = 2;
            c.insets = new Insets(top, 3, 1, 6);
            gridbag.setConstraints(axisText[i], c);
            tickPan.add(axisText[i]);
            // Fields are editable only in manual mode; itemStateChanged keeps this in step when
            // Automatic is toggled.
            axisText[i].setEnabled(!automatic);
            if (i < 3) {
                c.gridx += 2;
                c.weightx = 1;
                c.gridwidth = 1;
                gridbag.setConstraints(axisOption[i], c);
                tickPan.add(axisOption[i]);
            }
            top = 1;
        }
        axisText[0].setValue(new Double(dmin));
        axisText[1].setValue(new Double(dmax));
        axisText[2].setValue(new Double(dint));
        axisText[3].setValue(new Integer(dminor));
        axisOption[0].setSelected(automatic);
        axisOption[1].setSelected(isLog);
        axisOption[2].setSelected(includeZero);

        c.gridx = 0;
        c.weightx = 1;
        c.gridwidth = 1;
        c.insets = new Insets(3, 3, 1, 0);
        gridbag.setConstraints(tickslocLabel, c);
        tickPan.add(tickslocLabel);

        // Plot element 1 is cast to JNPlotFrame; its box setting decides whether the tick boxes
        // show the frame or the axes tick flags.
        JNPlotFrame frame = (JNPlotFrame) header.findPlotElement(1);

        c.gridx++;
        gridbag.setConstraints(insideBox, c);
        tickPan.add(insideBox);
        if (frame.getFrameWithBox()) {
            insideBox.setSelected(frameTicksInside);
        }
        else {
            insideBox.setSelected(axesTicksInside);
        }

        c.gridx++;
        gridbag.setConstraints(outsideBox, c);
        tickPan.add(outsideBox);
        if (frame.getFrameWithBox()) {
            outsideBox.setSelected(frameTicksOutside);
        }
        else {
            outsideBox.setSelected(axesTicksOutside);
        }
        
        tickbag.setConstraints(tickPan, ic);
        settings.add(tickPan);
        // add font panel
        ic.insets = new Insets(1, 6, 1, 6);
        JPanel fontPanel = makeFontPanel("Tick Label Font Settings");
        tickbag.setConstraints(fontPanel, ic);
        settings.add(fontPanel);
        settings.repaint();
    }

    /**
     * Sets the tick options
     *
     *@param  e Notification of checkbox changes in the tick options
     */
	@Override
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getItemSelectable();
        if (source == axisOption[0]) {
            // set automatic
            setAutomatic(axisOption[0].isSelected());
            for (int i = 0; i < 4; i++) {
                axisText[i].setEnabled(!automatic);
            }
        }
        else if (source == axisOption[1]) {
            // set isLog
            setIsLog(axisOption[1].isSelected());
            if (isLog) {
                // Switching to a log axis resets the interval to one decade, since a linear
                // interval means nothing there.
                dint = 1.0;
                axisText[2].setValue(new Double(dint));
            }
        }
        else if (source == axisOption[2]) {
            // set isZero
            setIncludeZero(axisOption[2].isSelected());
        }
        else if (source == insideBox) {
            JNPlotFrame frame = (JNPlotFrame) header.findPlotElement(1);
            if (frame.getFrameWithBox()) {
                setFrameTicksInside(insideBox.isSelected());
            }
            else {
                setAxesTicksInside(insideBox.isSelected());
            }
        }
        else if (source == outsideBox) {
            JNPlotFrame frame = (JNPlotFrame) header.findPlotElement(1);
            if (frame.getFrameWithBox()) {
                setFrameTicksOutside(outsideBox.isSelected());
            }
            else {
                setAxesTicksOutside(outsideBox.isSelected());
            }
        }
        header.repaint();
    }

    /**
     * Saves changes of the text field that lost focus to this one
     *
     *@param  e the FocusEvent
     */
	@Override
    public void focusGained(FocusEvent e) {
        // Gaining focus saves the field that just lost it, covering changes made before focus
        // moved here.
        SaveComponent(e.getOppositeComponent());
    }

    /**
     * Saves text field changes when they lose focus (i.e. changed cursor to
     * other field)
     *
     *@param  e the FocusEvent
     */
	@Override
    public void focusLost(FocusEvent e) {
        SaveComponent(e.getComponent());
    }

    /**
     *  Gets the name for this properties object, used by InspectProperties
     *
     *@return    the name of the tab
     */
	@Override
    public String getName() {
        // tag 2: x axis labels
        return (tag == 2) ? "X axis range and tick marks" :
                "Y axis range and tick marks";
    }

    /**
     * Reads a value from a text field and inserts it into these axis settings
     *
     *@param source the text field associated with text input
     */
    protected void SaveComponent(Object source) {
        if (source == null) {
            return;
        }
        // An exact class-name match, so subclasses of JFormattedTextField are passed over.
        if (source.getClass().getSimpleName().equals("JFormattedTextField")
                 == false) {
            return;
        }
        try {
            ((JFormattedTextField) source).commitEdit();
        }
        catch (Exception e) {}

        // Fields start empty until a value is set, so this is null before inspectProperties or
        // setLimitsFromRange has filled them in.
        Number value = (Number) ((JFormattedTextField) source).getValue();

        if (source == axisText[0]) {
            // minimum
            double newValue = value.doubleValue();
            if (newValue != dmin) {
                setLimits(newValue, dmax);
                header.repaint();
            }
        }
        else if (source == axisText[1]) {
            // maximum
            double newValue = value.doubleValue();
            if (newValue != dmax) {
                setLimits(dmin, newValue);
                header.repaint();
            }
        }
        else if (source == axisText[2]) {
            // interval
            double newValue = value.doubleValue();
            if (newValue != dint) {
                setTickIntervals(newValue, dminor);
                header.repaint();
            }
        }
        else if (source == axisText[3]) {
            // minor ticks
            int newTicks = value.intValue();
            if (newTicks != dminor) {
                setTickIntervals(dint, newTicks);
                // The field is rewritten because setTickIntervals ignores the new count in
                // automatic mode.
                axisText[3].setValue(new Integer(dminor));
                header.repaint();
            }
        }
    }

    /**
     * Returns the midpoint in data value coordinates, used for stacking labels
     * in plots.
     */
    protected double getMidpointForLabel() {
        if (isLog) {
            // The log midpoint is the geometric mean; 1 to 100 gives 10.
            return Math.pow(10.0, (dLogmax + dLogmin) / 2.0);
        }
        else {
            return (dmax + dmin) / 2.0;
        }
    }

    /**
     * Sets the height and width. Just finds digit based on interval and uses
     * digit-size and maximum and minimum values. No re-usable JNPLotTextLayout
     * yet.
     */
    protected void setHeightAndWidth() {
        header.setPlotFont(getScaledFont());
        Rectangle2D.Float bounds = header.getTickLabelBounds("0");
        // The bounds x and y fields are used here as ascent and full line height, not as a
        // position.
        double leading = bounds.y - bounds.x;
        ymax = bounds.height;
        if (isLog) {
            // allow for a superscript shifted up by half the ascent
            float ascent = bounds.x;
            float superShift = 0.5f * ascent;
            float descent = bounds.height - ascent;
            header.setPlotFont(getScriptFont());
            bounds = header.getTickLabelBounds("0");
            header.setPlotFont(getScaledFont());
            ymax = descent + Math.max(ascent, superShift + bounds.height);
        }
        // tag 2: x axis labels
        if (tag == 2) {
            // X labels sit below the axis, so their height includes line leading and any outside
            // tick length.
            ymax += leading + getTickShift();
        }
        if (isLog == false) {
            bounds =  header.getTickLabelBounds(String.format(format, dmin));
            leading = bounds.y - bounds.x;
            xmin = bounds.width;
            bounds = header.getTickLabelBounds(String.format(format, dmax));
            xmax = Math.max(xmin, bounds.width);
        }
        else {
            // base "10" plus the widest exponent
            bounds = header.getTickLabelBounds("10");
            leading = bounds.y - bounds.x;
            float width10 = bounds.width;
            header.setPlotFont(getScriptFont());
            // Exponent widths are measured in the script font and added to the width of the "10"
            // base.
            bounds = header.getTickLabelBounds(String.format(format, Math.floor(
                    dLogmin)));
            xmin = bounds.width;
            bounds = header.getTickLabelBounds(String.format(format, Math.floor(
                    dLogmax)));
            xmax = width10 + Math.max(xmin, bounds.width);
            header.setPlotFont(getScaledFont());
        }
        // tag 3: y axis labels
        if (tag == 3) {
            // Y labels sit beside the axis, so the extra space goes into the width.
            xmax += leading + getTickShift();
        }
    }

    /**
     * Returns the height specific to the application
     *
     *@return    the height as required for specific application
     */
    protected double getHeight() {
        return ymax;
    }

    /**
     * Returns the width specific to the application
     *
     *@return    the width as required for specific application
     */
    protected double getWidth() {
        return xmax;
    }

    /**
     * Returns the minimum width specific to the application
     *
     *@return    the minimum width as required for specific application
     */
    protected double getMinWidth() {
        return xmin;
    }

    /**
     * Gets the tickShift attribute of the JNAxisLabels object
     *
     *@return    the tickShift
     */
    protected double getTickShift() {
        JNPlotFrame frame = (JNPlotFrame) header.findPlotElement(1);
        double tickShift = 0.0;
        if (frame.getFrameWithBox()) {
            if (frameTicksOutside) {
                // Ticks on both sides stick out by half their length; outside only, by the full
                // length.
                tickShift = (frameTicksInside) ? frame.getTickLength() / 2.0 :
                        frame.getTickLength();
            }
        }
        else {
            if (axesTicksOutside) {
                tickShift = (axesTicksInside) ? frame.getTickLength() / 2.0 :
                        frame.getTickLength();
            }
        }
        return tickShift;
    }

    /**
     * Gets the relative position of this value along the axis
     *
     *@param  pt  the value to search for
     *@return     the position
     */
    protected double getRelativePosition(double pt) {
        double pix;
        if (isLog) {
            if (pt <= 0) {
                pix = 0.0;
            }
            else {
                // Non-positive values on a log axis map to the axis start.
                pix = (Math.log10(pt) - dLogmin) / (dLogmax - dLogmin);
            }
        }
        else {
            // Gives NaN or infinity when dmin equals dmax.
            pix = (pt - dmin) / (dmax - dmin);
        }
        return pix;
    }

    /**
     * Gets the point location inverting the pixel position
     *
     *@param  pix  position along the axis
     *@param  range  the range in pixels
     *@return     the floating-point position
     */
    protected double getPointFromRelativePosition(double pix, double range) {
        if (isLog) {
            // find log first
            double log10Pt = dLogmin + pix * (dLogmax - dLogmin) / range;
            return Math.pow(10.0, log10Pt);
        }
        else {
            return dmin + pix * (dmax - dmin) / range;
        }
    }

    /**
     * Returns the range of positions for a tick relative to the axis
     *
     * @param isFramed  True for a complete enclosing frame and ticks on edges
     * @param tickLen The length of a tick mark
     * @return  The start and end positions for a tick, or null if no ticks
     */
    protected Point2D.Double getTickRange(boolean isFramed, double tickLen) {
        if (isFramed) {
            if (frameTicksInside && frameTicksOutside) {
                // Offsets run from the axis toward the inside of the plot; the pair straddles it
                // when both sides are on.
                return new Point2D.Double(-tickLen / 2, tickLen / 2);
            }
            else if (frameTicksInside) {
                return new Point2D.Double(0.0, tickLen);
            }
            else if (frameTicksOutside) {
                return new Point2D.Double(-tickLen, 0.0);
            }
        }
        else { // single x- or y-axis lines
            if (axesTicksInside && axesTicksOutside) {
                return new Point2D.Double(-tickLen / 2, tickLen / 2);
            }
            else if (axesTicksInside) {
                return new Point2D.Double(0.0, tickLen);
            }
            else if (axesTicksOutside) {
                return new Point2D.Double(-tickLen, 0.0);
            }
        }
        // Null means ticks are off on both sides.
        return null;
    }

    // GETTERS AND SETTERS
    /**
     * Adjusts the range of this object, overriding data settings
     *
     *@param  autoSetting Boolean value to set `automatic'
     */
    public void setAutomatic(boolean autoSetting) {
        if (autoSetting == automatic) {
            return;
        }

        automatic = autoSetting;
        setPlotChanged(true);
    }

    /**
     * Adjusts the range of this object, overriding data settings
     *
     *@param  autoStr Boolean value to set `automatic'
     */
    public void setAutomatic(String autoStr) {
        // Any string other than a case-insensitive "true" turns the option off.
        if (autoStr.toLowerCase().equals("true")) {
            setAutomatic(true);
        }
        else {
            setAutomatic(false);
        }
    }

    /**
     * Gets the boolean value determining if data range overrides set range
     *
     *@return    the automatic index, true if data may be put outside of range
     */
    public boolean getAutomatic() {
        return automatic;
    }

    /**
     * Forces zero bounds on the axis when limits are chosen automatically.
     *
     *@param  zeroSetting Set to true to force inclusion of zero in the limits
     */
    public void setIncludeZero(boolean zeroSetting) {
        if (zeroSetting == includeZero) {
            return;
        }

        includeZero = zeroSetting;
        setPlotChanged(true);
    }

    /**
     * Forces zero bounds on the axis when limits are chosen automatically.
     *
     *@param  zeroStr "true" to force inclusion of zero in the limits
     */
    public void setIncludeZero(String zeroStr) {
        if (zeroStr.toLowerCase().equals("true")) {
            setIncludeZero(true);
        }
        else {
            setIncludeZero(false);
        }
    }

    /**
     * Return zero-bound flag. Can be used by a superclass to determine if zero
     * should be included in the bounds automatically chosen.
     */
    public boolean getIncludeZero() {
        return includeZero;
    }

    /**
     * Adjusts the log scale for these labels
     *
     *@param  logSetting  Set to true to use a log-scale axis
     */
    public void setIsLog(boolean logSetting) {
        if (logSetting == isLog) {
            return;
        }

        isLog = logSetting;
        setPlotChanged(true);
    }

    /**
     * Adjusts the log scale for these labels
     *
     *@param  logStr  "true" to use a log-scale axis
     */
    public void setIsLog(String logStr) {
        if (logStr.toLowerCase().equals("true")) {
            setIsLog(true);
        }
        else {
            setIsLog(false);
        }
    }

    /**
     * Gets the boolean value determining if the axis uses a log scale
     *
     *@return    true for a log-scale axis
     */
    public boolean getIsLog() {
        return isLog;
    }

    /**
     * Gets the minimum and maximum limits for this range.
     *
     *@return    a 2D point where x is the minimum and y is the maximum
     *          for labelling this range.
     */
    public Point2D.Double getLimits() {
        return new Point2D.Double(dmin, dmax);
    }

    /**
     * Adjusts the range of this object, overriding data settings
     *
     *@param  xmin  Minimum value
     *@param  xmax  Maximum value
     */
    public void setLimits(double xmin, double xmax) {
        // Manual limits are ignored while automatic; setCommand clears the flag for a moment to
        // get round this.
        if (automatic) {
            return;
        }

        if (dmin == xmin && dmax == xmax) {
            return;
        }

        dmin = xmin;
        dmax = xmax;
        setPlotChanged(true);
    }

    /**
     * 	Sets the internal tick mark intervals. To get default values,
	 * use this with the actual values taken from data.
     *
     *@param xint Interval for tick marks in data coordinates
     *@param xminor number of minor ticks per interval 
     */
    public void setTickIntervals(double xint, int xminor) {
        if (automatic) {
            return;
        }
        if (dint == xint && dminor == xminor) {
            return;
        }

        dint = xint;
        dminor = xminor;
        setPlotChanged(true);
    }

    /**
     * Return tick spacing in data coordinates. Used to align grids, series
     * labels, etc.
     */
    public double getTickSpacing() {
        return dint;
    }

    /**
     * Return the number of minor ticks per interval
     */
    public int getMinorTicks() {
        return dminor;
    }

    /**
     *  Checks the inside frame ticks flag
     *
     *@return    true if there are frame ticks inside
     */
    public boolean getFrameTicksInside() {
        return frameTicksInside;
    }

    /**
     *  Adjusts the inside frame ticks flag
     *
     *@param newTicks    true to have frame ticks inside plot
     */
    public void setFrameTicksInside(boolean newTicks) {
        if (newTicks != frameTicksInside) {
            frameTicksInside = newTicks;
            setPlotChanged(true);
        }
    }

    /**
     *  Checks the outside frame ticks flag
     *
     *@return    true if there are frame ticks outside
     */
    public boolean getFrameTicksOutside() {
        return frameTicksOutside;
    }

    /**
     *  Adjusts the outside frame ticks flag
     *
     *@param newTicks    true to have frame ticks outside plot
     */
    public void setFrameTicksOutside(boolean newTicks) {
        if (newTicks != frameTicksOutside) {
            frameTicksOutside = newTicks;
            setPlotChanged(true);
        }
    }

    /**
     *  Checks the inside axes ticks flag
     *
     *@return    true if there are axes ticks inside
     */
    public boolean getAxesTicksInside() {
        return axesTicksInside;
    }

    /**
     *  Adjusts the inside axes ticks flag
     *
     *@param newTicks    true to have axes ticks inside plot
     */
    public void setAxesTicksInside(boolean newTicks) {
        if (newTicks != axesTicksInside) {
            axesTicksInside = newTicks;
            setPlotChanged(true);
        }
    }

    /**
     *  Checks the outside axes ticks flag
     *
     *@return    true if there are axes ticks outside
     */
    public boolean getAxesTicksOutside() {
        return axesTicksOutside;
    }

    /**
     *  Adjusts the outside axes ticks flag
     *
     *@param newTicks    true to have axes ticks outside plot
     */
    public void setAxesTicksOutside(boolean newTicks) {
        if (newTicks != axesTicksOutside) {
            axesTicksOutside = newTicks;
            setPlotChanged(true);
        }
    }


    /**
     * Creates a text representation of the object
     *
     * @param version   Version for which text representation is created
     * @param classLabel    Flag to enable class name
     * @return The string with this object's data
     */
    @Override
    protected String textRepresentation(int version, boolean classLabel) {
        // The field order here must match what setCommand parses for each command.
        return "#setRange\t" + dmin + "," + dmax + "," + dint + "," + dminor + "\n" +
                "#setOptions\t" + automatic + "," + isLog  + "," + 
                includeZero + "\n" +  
                "#setTickSides\t" + frameTicksInside + "," + 
                frameTicksOutside + "," + axesTicksInside + "," +
                axesTicksOutside + "\n" + super.textRepresentation(version, false);
    }

    /**
     * Assigns a property to this object, using a command and an argument
     * in the appropriate text format.
     *
     * @param theCmd    The JPlotLayout command (e.g. "#setOptions")
     * @param argument  A string representing the command's argument
     */
	@Override
    protected void setCommand(String theCmd, String argument) {

        if (theCmd.equals("#setRange")) {
            Scanner c = new Scanner(argument);
            c.useDelimiter(",");
            c.useLocale(Locale.US);
            // limits are applied even when automatic is on
            boolean temp = automatic;
            automatic = false;
            double smin = dmin;
            double smax = dmax;
            // Missing or non-numeric values keep the current settings.
            if (c.hasNextDouble()) {
                smin = c.nextDouble();
            }
            if (c.hasNextDouble()) {
                smax = c.nextDouble();
            }
            setLimits(smin, smax);
            double sint = dint;
            int sminor = dminor;
            if (c.hasNextDouble()) {
                sint = c.nextDouble();
            }
            // The minor tick count must be an integer; a decimal such as 8.0 is skipped.
            if (c.hasNextInt()) {
                sminor = c.nextInt();
            }
            setTickIntervals(sint, sminor);
            automatic = temp;
            c.close();
        }
        else if (theCmd.equals("#setOptions")) {
            Scanner c = new Scanner(argument);
            c.useDelimiter(",");
            if (c.hasNext()) {
                setAutomatic(c.next());
            }
            if (c.hasNext()) {
                setIsLog(c.next());
            }
            if (c.hasNext()) {
                setIncludeZero(c.next());
            }
            c.close();
        }
        else if (theCmd.equals("#setTickSides")) {
            Scanner c = new Scanner(argument);
            c.useDelimiter(",");
            // Parsing stops at the first value that is not a boolean, so the values after it are
            // ignored too.
            if (c.hasNextBoolean()) {
                setFrameTicksInside(c.nextBoolean());
            }
            if (c.hasNextBoolean()) {
                setFrameTicksOutside(c.nextBoolean());
            }
            if (c.hasNextBoolean()) {
                setAxesTicksInside(c.nextBoolean());
            }
            if (c.hasNextBoolean()) {
                setAxesTicksOutside(c.nextBoolean());
            }
            c.close();
        }
        else {
            super.setCommand(theCmd, argument);
        }
    }
}
