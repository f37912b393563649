package galvoro.plot2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//==================================================================================================
/**
 * The super class of all plot elements that contain an array of data to plot.
 */
public class JNPlotArray extends JNPlotObject implements ActionListener, ItemListener, FocusListener
{
    protected int lineType;
    protected int symbolType, patternType;
    protected double symbolSize, symbolLineWidth;
    protected Color symbolLineColor, symbolFillColor;
    protected String plotName;
    protected ArrayList<Double> x, xplus, xminus, y, yplus, yminus;
    protected boolean hideErrorBars;
    protected double errorBarSize, errorLineWidth;
    protected Color errorLineColor;
    protected int errorBarType;
    protected double statsTolerance;
    protected Color boxFillColor;
    protected ArrayList<Double> xbox, ybox;
    protected ArrayList<StatInfo> stats, vstats;
	double statsXmin, statsXmax, statsYmin, statsYmax;
    protected Area area = null; // contains all area to click on
	
	public static final int NO_SYMBOL			= 0;
	public static final int SQUARE_SYM			= 1;
	public static final int CIRCLE_SYM			= 2;
	public static final int DIAMOND_SYM			= 3;
	public static final int TRIANGLE_SYM		= 4;
	public static final int INVERT_SYM			= 5;
	public static final int RIGHT_SYM			= 6;
	public static final int LEFT_SYM			= 7;
	public static final int VERTICAL_BAR		= 8;
	public static final int HORIZONTAL_BAR		= 9;
	public static final int PLUS_SYM			= 10;
	public static final int STAR_SYM			= 11;
	protected static final int LAST_SYMBOL_TYPE	= 12;
	public static final int NO_LINE				= 0;
	public static final int SOLID_LINE			= 1;
	public static final int DOTTED_LINE			= 2;
	public static final int DASHED_LINE			= 3;
	public static final int DASHDOT_LINE		= 4;
	public static final int FILLED_CURVE		= 5;
	protected static final int LAST_LINE_TYPE	= 6;
	public static final int SOLID_FILL			= 0;
	public static final int HLINE_PATTERN		= 1;
	public static final int VLINE_PATTERN		= 2;
	public static final int CHECKERBOARD_PATTERN = 3;
	public static final int SLANTDOWN_PATTERN	= 4;
	public static final int SLANTUP_PATTERN		= 5;
	public static final int CROSSHATCH_PATTERN	= 6;
	public static final int ERROR_COLUMNS_TYPE	= 1;
	public static final int STDDEV_TYPE			= 2;
	public static final int BOXWHISKER_TYPE		= 3;
	public static final int BOXWHISKEROUTLIERS_TYPE	= 4;
	public static final int VIOLIN_TYPE			= 5;
	public static final int VIOLINOUTLIERS_TYPE	= 6;

	protected static final int NUMBER_SELECTION_POINTS = 20;
	protected static final int MAXIMUM_CLICKAREA_POINTS = 200;
	protected static final int VPTS = 100;
	
	protected JComboBox<String> lineStyleBox;		// drop-down for line style
	protected JComboBox<String> symbolStyleBox;	// drop-down for symbol style
	protected JComboBox<String> errorTypeBox;		// drop-down for error-bar style
	protected JComboBox<String> patternStyleBox;	// drop-down for pattern style
	protected JFormattedTextField lineStroke;		// text field to hold line stroke
	protected JFormattedTextField symbolSizeFld;	// text field to hold symbol size
	protected JFormattedTextField symbolStroke;	// text field to hold symbol stroke
	protected JFormattedTextField symbolOpacity;	// text field to hold symbol fill opacity
	protected JFormattedTextField boxOpacity;	// text field to hold box and violin fill opacity
	protected float currentOpacity, currentBoxOpacity;
	protected JFormattedTextField errorSizeFld;	// text field to hold error-bar size
	protected JFormattedTextField errorStroke;	// text field to hold error-bar line stroke
	protected JFormattedTextField statTolFld;		// text field to hold stat error tolerance
	protected JCheckBox hideBarsBox = new JCheckBox("Hide");	// box to hide error bars from display
	protected JNColorWell lineWell;				// color button to set color of line
	protected JNColorWell symbolWell;				// color button to set color of symbol line
	protected JNColorWell symbolFillWell;			// color button to set color of symbol fill
	protected JNColorWell errorWell;				// color button to set color of error bar
	protected JNColorWell boxFillWell;			// color button to set box whisker box fill
	protected JTextField nameText;
	protected JNBoxPanel arrayLinePan;
	protected JNBoxPanel arrayErrorBars;
	protected JLabel sizeLabel;
	protected JLabel etypeLabel;
	protected JLabel tolLabel;
	protected JLabel esizeLabel;
	protected JLabel strokeLabel;
	protected JLabel estrokeLabel;
	protected JLabel fillLabel;
	protected JLabel opacityLabel;
	protected JLabel patternLabel;
	protected JLabel fillOpLabel;
	
	//---------------------------------------------------------------------------------------------
	public JNPlotArray()
	{
		super(0);
		x = new ArrayList<>(100);
		y = new ArrayList<>(100);
		xplus = null;
		xminus = null;
		yplus = null;
		yminus = null;
		
		// degenerate dimensions, used to indicate no size set
		area = null;
		xbox = null;
		ybox = null;
		stats = null;
		vstats = null;
		xmin = 0;
		xmax = 0;
		ymin = 0;
		ymax = 0;
		
		lineType = SOLID_LINE;
		symbolType = NO_SYMBOL;
		patternType = SOLID_FILL;
		
		symbolSize = JNPlotView.getDoublePreference("array.symbolSize");
		symbolLineWidth = JNPlotView.getDoublePreference("array.symbolLineWidth");
		symbolLineColor = JNPlotView.getColorPreference("array.symbolLineColor");
		symbolFillColor = JNPlotView.getColorPreference("array.symbolFillColor");
		plotName = "";
		hideErrorBars = false;
		errorBarType = ERROR_COLUMNS_TYPE;
		statsTolerance = 0.0;
		errorBarSize = JNPlotView.getDoublePreference("array.errorBarSize");
		errorLineWidth = JNPlotView.getDoublePreference("array.errorLineWidth");
		errorLineColor = JNPlotView.getColorPreference("array.errorLineColor");
		boxFillColor = JNPlotView.getColorPreference("array.boxFillColor");
		
		// set up Swing components
		nameText = new JTextField();
		nameText.addFocusListener(this);
		
		// set up line menu
		String[] lines =
		{
			"No Line", "Solid Line", "Dotted Line", "Dashed Line", "Dash-Dot Line",
			"Filled Curve"
		};
		lineStyleBox = new JComboBox<>(lines);
		lineStyleBox.addActionListener(this);
		lineStyleBox.setFocusable(false);
		
		// set up symbols menu
		if(getShapeType() < 0)
		{
			String[] symbols =
			{
				"No Symbol", "Square", "Circle", "Diamond", "Triangle",
				"Inverted Triangle", "Right Triangle", "Left Triangle",
				"Vertical Bar", "Horizontal Bar", "Plus", "Star"
			};
			symbolStyleBox = new JComboBox<>(symbols);
		}
		else
		{
			String[] symbols =
			{
				"Arrow", "Double Arrow", "Rectangle", "Oval", "Line"
			};
			symbolStyleBox = new JComboBox<>(symbols);
		}
		symbolStyleBox.addActionListener(this);
		symbolStyleBox.setFocusable(false);
		
		// set up pattern menu
		if(getShapeType() < 0)
		{
			String[] symbols =
			{
				"Solid", "Horiz", "Vert", "Boxed", "Down", "Up", "Hatched"
			};
			patternStyleBox = new JComboBox<>(symbols);
			patternStyleBox.addActionListener(this);
			patternStyleBox.setFocusable(false);
		}
		
		// set up error-bar menu
		String[] etypes =
		{
			"Error Columns", "Standard Dev", "Box&Whisker", "B&W/Outliers", "Violin",
			"Violin/Outliers"
		};
		errorTypeBox = new JComboBox<>(etypes);
		errorTypeBox.addActionListener(this);
		errorTypeBox.setFocusable(false);
		
		sizeLabel = new JLabel("Size: ");
		patternLabel = new JLabel("Pattern: ");
		etypeLabel = new JLabel("Type: ");
		tolLabel = new JLabel("Tol: ");
		esizeLabel = new JLabel("Size: ");
		strokeLabel = new JLabel("Stroke: ");
		estrokeLabel = new JLabel("Stroke: ");
		fillOpLabel = new JLabel("Fill/Opac: ");
		
		NumberFormat strokeFormat = NumberFormat.getPercentInstance();
		strokeFormat.setMaximumFractionDigits(2);
		lineStroke = new JFormattedTextField(strokeFormat);
		lineStroke.addFocusListener(this);
		symbolSizeFld = new JFormattedTextField(strokeFormat);
		symbolSizeFld.addFocusListener(this);
		errorSizeFld = new JFormattedTextField(strokeFormat);
		errorSizeFld.addFocusListener(this);
		symbolStroke = new JFormattedTextField(strokeFormat);
		symbolStroke.addFocusListener(this);
		
		NumberFormat opacityFormat = NumberFormat.getPercentInstance();
		opacityFormat.setMaximumFractionDigits(0);
		symbolOpacity = new JFormattedTextField(opacityFormat);
		symbolOpacity.addFocusListener(this);
		boxOpacity = new JFormattedTextField(opacityFormat);
		boxOpacity.addFocusListener(this);
		
		errorStroke = new JFormattedTextField(strokeFormat);
		errorStroke.addFocusListener(this);
		NumberFormat tolFormat = NumberFormat.getNumberInstance();
		statTolFld = new JFormattedTextField(tolFormat);
		statTolFld.addFocusListener(this);
		
		hideBarsBox.setFocusable(false);
		hideBarsBox.addItemListener(this);
		
		lineWell = new JNColorWell(color);
		lineWell.addActionListener(this, "lineColor", "Choose Line Color");
		symbolWell = new JNColorWell(symbolLineColor);
		symbolWell.addActionListener(this, "symbolLineColor", "Choose Symbol Line Color");
		fillLabel = new JLabel("Fill: ");
		opacityLabel = new JLabel("Opacity: ");
		symbolFillWell = new JNColorWell(symbolFillColor);
		symbolFillWell.addActionListener(this, "symbolFillColor", "Choose Symbol Fill Color");
		errorWell = new JNColorWell(errorLineColor);
		errorWell.addActionListener(this, "errorLineColor", "Choose Error Bar Line Color");
		boxFillWell = new JNColorWell(boxFillColor);
		boxFillWell.addActionListener(this, "boxFillColor", "Choose Box and Violin Fill Color");
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	protected void stroke()
	{
		if(x.size() == 0) return;
		
		// get data points to use
		ArrayList<Double> xd = x;
		ArrayList<Double> yd = y;
		if(errorBarType != ERROR_COLUMNS_TYPE)
		{
			// In statistics modes, lines and bars are drawn through the block means instead of the
			// raw data.
			getStats();
			xd = xbox;
			yd = ybox;
		}
		
		// draw symbol short bars or long bars
		if((symbolType == VERTICAL_BAR) || (symbolType == HORIZONTAL_BAR))
		{
			Shape bp = null;
			double side = getDrawSymbolSize();
			double xmn = header.getPlotXmin();
			double ymn = header.getPlotYmin();
			header.setLineWidth(getDrawSymbolLineWidth());
			for(int i = 0; i < xd.size(); i++)
			{
				Point2D.Float pt = header.ptToPixels(xd.get(i).doubleValue(), yd.get(i).doubleValue());
				if(symbolType == VERTICAL_BAR)
					bp = new Rectangle2D.Double(pt.x - side/2, pt.y, side, ymn - pt.y);
				else
					bp = new Rectangle2D.Double(xmn, pt.y - side/2, pt.x - xmn, side);
				header.setColor(symbolFillColor);
				fillSymbol(bp);
				header.setColor(symbolLineColor);
				header.drawShape(bp);
			}
		}
		
		// draw lines and filled area between points
		if(lineType != NO_LINE)
		{
			header.setColor(color);
			header.setLineWidth(getDrawLineWidth());
			
			// change type to dotted, dashed etc. and scale to line width
			if(lineType > SOLID_LINE && lineType != FILLED_CURVE)
			{
				float thick = (float)getDrawLineWidth(), dot, dotSpace, dash, dashSpace;
				float[] dashes = null;
				switch(lineType)
				{
					case DOTTED_LINE:		// short dot with longer space
						dot = (float)JNPlotView.getDoublePreference("array.dotAspect");
						dotSpace = (float)JNPlotView.getDoublePreference("array.dotSpaceAspect");
						dashes = new float[2];
						dashes[0] = dot*thick;
						dashes[1] = dotSpace*thick;
						break;
					case DASHED_LINE:		// longer dash and short space
						dash = (float)JNPlotView.getDoublePreference("array.dashAspect");
						dashSpace = (float)JNPlotView.getDoublePreference("array.dashSpaceAspect");
						dashes = new float[2];
						dashes[0] = dash*thick;
						dashes[1] = dashSpace*thick;
						break;
					case DASHDOT_LINE:		// dash, space, dot, space
						dot = (float)JNPlotView.getDoublePreference("array.dotAspect");
						dotSpace = (float)JNPlotView.getDoublePreference("array.dotSpaceAspect");
						dash = (float)JNPlotView.getDoublePreference("array.dashAspect");
						dashes = new float[4];
						dashes[0] = dash*thick;
						dashes[1] = dotSpace*thick;
						dashes[2] = dot*thick;
						dashes[3] = dotSpace*thick;
						break;
				}
				header.setLineWidth(thick, dashes);
			}
			
			// create shape and draw it
			JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
			JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);
			GeneralPath path = new GeneralPath();
			// The loop starts again at point 0, so its first lineTo is a zero-length segment.
			path.moveTo((float)header.ptToPixels(xd.get(0).doubleValue(), xaxis),
					(float)header.ptToPixels(yd.get(0).doubleValue(), yaxis));
			for(int i = 0; i < xd.size(); i++)
			{
				path.lineTo((float)header.ptToPixels(xd.get(i).doubleValue(), xaxis),
							(float)header.ptToPixels(yd.get(i).doubleValue(), yaxis));
			}
			
			if(lineType == FILLED_CURVE)
				header.fillClippedShape(path);
			else
				header.drawClippedShape(path);
		}
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Stroke all error bars and symbols.
	 */
	@Override
	protected void strokeMore()
	{
		if(x.size() == 0) return;
		
		// Explicit error columns take priority; statistics bars draw only when no plus error list
		// exists.
		if(!hideErrorBars && (xplus != null || yplus != null))
		{
			float side = (float)getDrawErrorBarSize()/2;
			header.setColor(errorLineColor);
			header.setLineWidth(getDrawErrorLineWidth());

			// create shape and draw it
			JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
			JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);
			for(int i = 0; i < x.size(); i++)
			{
				double xval = x.get(i).doubleValue();
				double yval = y.get(i).doubleValue();
				Point2D.Double eb = getRange(i, yplus, yminus);
				// In getRange results, x holds the plus error and y holds the minus error. Each
				// side draws only when its error is positive.
				if(eb.x > 0 || eb.y > 0)
				{
					GeneralPath path = new GeneralPath();
					float xpt = (float)header.ptToPixels(xval, xaxis);
					float ypt = (float)header.ptToPixels(yval, yaxis);
					if(eb.y > 0)
					{
						float yptlow = (float)header.ptToPixels(yval - eb.y, yaxis);
						path.moveTo(xpt - side, yptlow);
						path.lineTo(xpt + side, yptlow);
						path.moveTo(xpt, yptlow);
						path.lineTo(xpt, ypt);
					}
					else
						path.moveTo(xpt, ypt);
					
					if(eb.x > 0)
					{
						float ypthi = (float)header.ptToPixels(yval + eb.x, yaxis);
						path.lineTo(xpt, ypthi);
						path.moveTo(xpt - side, ypthi);
						path.lineTo(xpt + side, ypthi);
					}
					header.drawClippedShape(path);
				}
				
				eb = getRange(i, xplus, xminus);
				if(eb.x > 0 || eb.y > 0)
				{
					GeneralPath path = new GeneralPath();
					float xpt = (float)header.ptToPixels(xval, xaxis);
					float ypt = (float)header.ptToPixels(yval, yaxis);
					if(eb.y > 0)
					{
						float xptlow = (float)header.ptToPixels(xval - eb.y, xaxis);
						path.moveTo(xptlow, ypt - side);
						path.lineTo(xptlow, ypt + side);
						path.moveTo(xptlow, ypt);
						path.lineTo(xpt, ypt);
					}
					else
						path.moveTo(xpt, ypt);
					
					if(eb.x > 0)
					{
						float xpthi = (float)header.ptToPixels(xval + eb.x, xaxis);
						path.lineTo(xpthi, ypt);
						path.moveTo(xpthi, ypt - side);
						path.lineTo(xpthi, ypt + side);
					}
					header.drawClippedShape(path);
				}
			}
		}
		else if(errorBarType == STDDEV_TYPE && !hideErrorBars)
		{
			double side = getDrawErrorBarSize()/2.0;
			header.setColor(errorLineColor);
			header.setLineWidth(getDrawErrorLineWidth());

			// create shape and draw it
			JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
			JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);
			for(int i = 0; i < xbox.size(); i++)
			{
				double xval = xbox.get(i).doubleValue();
				double yval = ybox.get(i).doubleValue();
				double sd = stats.get(i).sd;
				if(sd > 0)
				{
					GeneralPath path = new GeneralPath();
					double xpt = header.ptToPixels(xval, xaxis);
					double ypt1 = header.ptToPixels(yval + sd, yaxis);
					double ypt2 = header.ptToPixels(yval - sd, yaxis);
					path.moveTo(xpt - side, ypt1);
					path.lineTo(xpt + side, ypt1);
					path.moveTo(xpt, ypt1);
					path.lineTo(xpt, ypt2);
					path.moveTo(xpt - side, ypt2);
					path.lineTo(xpt + side, ypt2);
					header.drawClippedShape(path);
				}
			}
		}
		else if(errorBarType >= BOXWHISKER_TYPE && errorBarType <= VIOLINOUTLIERS_TYPE && !hideErrorBars)
		{
			double side = getDrawErrorBarSize()/2.0;

			// create shape and draw it
			JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
			JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);
			for(int i = 0; i < xbox.size(); i++)
			{
				double xval = xbox.get(i).doubleValue();
				StatInfo sdata = stats.get(i);
				double xpt = header.ptToPixels(xval, xaxis);
				double minpt = header.ptToPixels(sdata.q[0], yaxis);
				double medianpt = header.ptToPixels(sdata.q[2], yaxis);
				double q1pt = header.ptToPixels(sdata.q[1], yaxis);
				double q3pt = header.ptToPixels(sdata.q[3], yaxis);
				double maxpt = header.ptToPixels(sdata.q[4], yaxis);
				// Pixel y grows downward, so maxpt < minpt means the block has a nonzero spread.
				// Single-value blocks are skipped.
				if(maxpt < minpt)
				{
					// draw background of box whisker
					GeneralPath path = new GeneralPath();
					if(errorBarType > BOXWHISKEROUTLIERS_TYPE)
					{
						StatInfo vsettings = vstats.get(i);
						double vmin = vsettings.q[0];
						double vmax = vsettings.q[1];
						double vstep = (vmax - vmin)/(VPTS - 1);
						double vsize = vsettings.q[2];
						ArrayList<Double> violin = vsettings.outliers;
						
						double vpt0Y = header.ptToPixels(vmin, yaxis);
						path = new GeneralPath();
						// Density is scaled so the widest point of the violin is 2*side pixels
						// from the centre. The loop traces the right side upward, then mirrors it
						// on the left side downward.
						double vscale = 2*side/vsize;
						double vval = violin.get(0).doubleValue();
						double vpt0X = xpt + vscale*vval;
						path.moveTo(vpt0X, vpt0Y);
						for(int isgn = 0; isgn < 2; isgn++)
						{
							for(int iv = 0; iv < VPTS; iv++)
							{
								double vhgt = isgn == 0 ? vmin + iv*vstep : vmax - iv*vstep;
								double vptY = header.ptToPixels(vhgt, yaxis);
								int vindex = isgn == 0 ? iv : (VPTS - 1) - iv;
								vval = vscale*violin.get(vindex).doubleValue();
								path.lineTo(xpt + vval, vptY);
							}
							vscale = -vscale;
						}
						path.lineTo(vpt0X, vpt0Y);
					}
					else
					{
						path.moveTo(xpt - 2*side, q1pt);
						path.lineTo(xpt + 2*side, q1pt);
						path.lineTo(xpt + 2*side, q3pt);
						path.lineTo(xpt - 2*side, q3pt);
						path.lineTo(xpt - 2*side, q1pt);
					}
					header.setColor(boxFillColor);
					header.fillClippedShape(path);
					header.setColor(errorLineColor);
					header.setLineWidth(getDrawErrorLineWidth());
					header.drawClippedShape(path);
					
					// draw violin sort of dividing line
					if(errorBarType >= VIOLIN_TYPE && errorBarType <= VIOLINOUTLIERS_TYPE)
					{
						path = new GeneralPath();
						path.moveTo(xpt, q1pt);
						path.lineTo(xpt, q3pt);
						header.setLineWidth(3*getDrawErrorLineWidth());
						header.drawClippedShape(path);
					}
					
					// draw details of box whisker
					path = new GeneralPath();
					if(errorBarType <= BOXWHISKEROUTLIERS_TYPE)
					{
						path.moveTo(xpt - side, minpt);
						path.lineTo(xpt + side, minpt);
						path.moveTo(xpt - 2*side, medianpt);
						path.lineTo(xpt + 2*side, medianpt);
						path.moveTo(xpt - side, maxpt);
						path.lineTo(xpt + side, maxpt);
					}
					else
					{
						double dash = 6*getDrawErrorLineWidth();
						path.moveTo(xpt - dash, medianpt);
						path.lineTo(xpt + dash, medianpt);
					}
					path.moveTo(xpt, minpt);
					path.lineTo(xpt, q1pt);
					path.moveTo(xpt, q3pt);
					path.lineTo(xpt, maxpt);
					header.setColor(errorLineColor);
					header.setLineWidth(getDrawErrorLineWidth());
					header.drawClippedShape(path);
					
					// draw outliers if requested and there are some
					if((errorBarType == BOXWHISKEROUTLIERS_TYPE || errorBarType == VIOLINOUTLIERS_TYPE) &&
							sdata.outliers != null)
					{
						// Dividing by the square root of pi gives the outlier mark the same area
						// as a square of the symbol size.
						double sside = getDrawSymbolSize()/1.772453851021233;
						double xpix = header.ptToPixels(xval, xaxis);
						
						// make symbol of x at 0,0
						path = new GeneralPath();
						// The mark is built around y = 0 at the outlier's x. The loop below shifts
						// it by the pixel difference between outliers.
						path.moveTo(xpix, -sside);
						path.lineTo(xpix, sside);
						path.moveTo(xpix - sside, 0);
						path.lineTo(xpix + sside, 0);
						path.moveTo(xpix - 0.70710678*sside, 0.70710678*sside);
						path.lineTo(xpix + 0.70710678*sside, -0.70710678*sside);
						path.moveTo(xpix - 0.70710678*sside, -0.70710678*sside);
						path.lineTo(xpix + 0.70710678*sside, 0.70710678*sside);
						
						// draw outliers by translating x, y to outlier position
						header.setLineWidth(getDrawSymbolLineWidth());
						header.storeState();
						double lastY = 0;
						ArrayList<Double> ypts = sdata.outliers;
						for(int io = 0; io < ypts.size(); io++)
						{
							double ypt = ypts.get(io).doubleValue();
							double nextY = header.ptToPixels(ypt, yaxis);
							// Translations accumulate, so only the difference from the previous
							// outlier is applied. storeState and resetState undo the total.
							header.translate(0.0, nextY - lastY);
							if(xval >= xaxis.dmin && xval <= xaxis.dmax && ypt >= yaxis.dmin &&
									ypt <= yaxis.dmax)
								header.drawShape(path);
							lastY = nextY;
						}
						header.resetState();
					}
				
				}
			}
		}
		
		// draw symbols
		if(!(symbolType == NO_SYMBOL || symbolType == VERTICAL_BAR || symbolType == HORIZONTAL_BAR))
		{
			ArrayList<Double> xd = x;
			ArrayList<Double> yd = y;
			if(errorBarType != ERROR_COLUMNS_TYPE)
			{
				xd = xbox;
				yd = ybox;
			}
			
			// get symbol size and shape
			double side = getDrawSymbolSize();
			float sidef = (float)side;
			Shape bp = null;
			switch(symbolType)
			{
				case CIRCLE_SYM:
					// The square-root-of-pi factor gives the circle the same area as the default
					// square.
					side /= 1.772453851021233;
					bp = new Ellipse2D.Double(-side, -side, 2*side, 2*side);
					break;
				case DIAMOND_SYM:
					sidef *= 0.70710677f;
					GeneralPath path = new GeneralPath();
					path.moveTo(0, -sidef);
					path.lineTo(sidef, 0);
					path.lineTo(0, sidef);
                    path.lineTo(-sidef, 0);
                    path.closePath();
                    bp = path;
					break;
				case TRIANGLE_SYM:
				{
					// This factor, with cent = side/√3, sizes the triangles for their visual
					// weight. cent places the centroid at the origin.
					sidef *= 0.6838521f;
					float cent = sidef*0.57735026f;
					path = new GeneralPath();
					path.moveTo(sidef, cent);
					path.lineTo(-sidef, cent);
					path.lineTo(0, -2*cent);
                    path.closePath();
                    bp = path;
					break;
				}
				case INVERT_SYM:
				{
					sidef *= 0.6838521f;
					float cent = sidef*0.57735026f;
					path = new GeneralPath();
					path.moveTo(-sidef, -cent);
					path.lineTo(sidef, -cent);
					path.lineTo(0, 2*cent);
                    path.closePath();
                    bp = path;
					break;
				}
				case RIGHT_SYM:
				{
					sidef *= 0.6838521f;
					float cent = sidef*0.57735026f;
					path = new GeneralPath();
					path.moveTo(-cent, -sidef);
					path.lineTo(2*cent, 0);
					path.lineTo(-cent, sidef);
                    path.closePath();
                    bp = path;
                    break;
				}
				case LEFT_SYM:
				{
					sidef *= 0.6838521f;
					float cent = sidef*0.57735026f;
					path = new GeneralPath();
					path.moveTo(cent, -sidef);
					path.lineTo(-2*cent, 0);
					path.lineTo(cent, sidef);
                    path.closePath();
                    bp = path;
					break;
				}
				case PLUS_SYM:
					sidef *= 0.7071067811865476;
					path = new GeneralPath();
					path.moveTo(0, -sidef);
					path.lineTo(0, sidef);
					path.moveTo(-sidef, 0);
					path.lineTo(sidef, 0);
                    bp = path;
					break;
				case STAR_SYM:
					sidef /= 1.772453851021233;
					path = new GeneralPath();
					path.moveTo(0, -sidef);
					path.lineTo(0, sidef);
					path.moveTo(-sidef, 0);
					path.lineTo(sidef, 0);
					path.moveTo(-0.70710678*sidef, 0.70710678*sidef);
					path.lineTo(0.70710678*sidef, -0.70710678*sidef);
					path.moveTo(-0.70710678*sidef, -0.70710678*sidef);
					path.lineTo(0.70710678*sidef, 0.70710678*sidef);
                    bp = path;
					break;
				default:
					bp = new Rectangle2D.Double(-side/2, -side/2, side, side);
			}
			JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
			JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);
			header.setLineWidth(getDrawSymbolLineWidth());
			
			// draw each symbol, but only if within axis range
			header.storeState();
			Point2D.Float lastPt = new Point2D.Float(0, 0);
			for(int i = 0; i < xd.size(); i++)
			{
				double xpt = xd.get(i).doubleValue();
				double ypt = yd.get(i).doubleValue();
				Point2D.Float nextPt = header.ptToPixels(xpt, ypt);
				// The translation is relative to the last point, not the absolute position,
				// because transforms compose between storeState and resetState.
				header.translate(nextPt.x - lastPt.x, nextPt.y - lastPt.y);
				// Symbols outside the axis data range are skipped, but the translation still
				// advances so later offsets stay right.
				if(xpt >= xaxis.dmin && xpt <= xaxis.dmax && ypt >= yaxis.dmin && ypt <= yaxis.dmax)
				{
					header.setColor(symbolFillColor);
					fillSymbol(bp);
					header.setColor(symbolLineColor);
					header.drawShape(bp);
				}
				lastPt = nextPt;
			}
			header.resetState();
		}
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Does actual work of filling the symbol with one of the available fill patterns.
	 * 
	 * @param bp			the shape to fill
	 */
	protected void fillSymbol(Shape bp)
	{
		// fill the shape
		if(patternType == JNPlotArray.SOLID_FILL)
		{
			header.fillShape(bp);
			return;
		}
		
		// need the frame to get the pattern spacing
		JNPlotFrame frame = (JNPlotFrame)header.findPlotElement(1);
		
		// redimension the lines fit the shape and the pattern spacing
		int nlines = (int)(symbolSize/frame.patternSpacing + 0.5);
		if(nlines < 1) nlines = 1;
		double lw = getDrawSymbolLineWidth();
		double spacing = (getDrawSymbolSize() - lw)/(nlines + 1.0);

		// fill in the pattern
		header.setLineWidth(getDrawSymbolLineWidth());
		Rectangle2D symRect = bp.getBounds2D();
		double left = symRect.getMinX();
		double right = symRect.getMaxX();
		double bottom = symRect.getMinY();
		double top = symRect.getMaxY();
		header.setDrawClip(bp);
		GeneralPath path = new GeneralPath();
		
		switch(patternType)
		{
			case JNPlotArray.HLINE_PATTERN:
			case JNPlotArray.CHECKERBOARD_PATTERN:
				// draw horizontal lines
				for(double ypos = top - 0.5*lw - spacing; ypos > bottom + lw; ypos -= spacing)
				{
					path.moveTo(left, ypos);
					path.lineTo(right, ypos);
				}
				if(patternType == JNPlotArray.HLINE_PATTERN) break;
				
				//allow fall through to VLINE_PATTERN for checkerboard
			case JNPlotArray.VLINE_PATTERN:
				// draw vertical lines
				for(double xpos = left + 0.5*lw + spacing; xpos < right - lw; xpos += spacing)
				{
					path.moveTo(xpos, bottom);
					path.lineTo(xpos, top);
				}
				break;
				
			case JNPlotArray.SLANTUP_PATTERN:
			case JNPlotArray.CROSSHATCH_PATTERN:
			{
				// draw diagonal lines
				spacing = Math.sqrt(2.0)*spacing;
				double yDelta = 0.5*(right - left);
				double y1 = 0.5*(top + bottom);
				path.moveTo(left, y1 + yDelta);
				path.lineTo(right, y1 - yDelta);
				double y2 = y1 - spacing;
				y1 += spacing;
				while(y2 > bottom - yDelta + lw)
				{
					path.moveTo(left, y1 + yDelta);
					path.lineTo(right, y1 - yDelta);
					path.moveTo(left, y2 + yDelta);
					path.lineTo(right, y2 - yDelta);
					y1 += spacing;
					y2 -= spacing;
				}
				if(patternType == JNPlotArray.SLANTUP_PATTERN) break;
			}
				//allow fall through to SLANTDOWN_PATTERN for crosshatch
			case JNPlotArray.SLANTDOWN_PATTERN:
			{
				// draw diagonal lines
				if(patternType == JNPlotArray.SLANTDOWN_PATTERN)
					spacing = Math.sqrt(2.0)*spacing;
				double yDelta = 0.5*(right - left);
				double y1 = 0.5*(top + bottom);
				path.moveTo(left, y1 - yDelta);
				path.lineTo(right, y1 + yDelta);
				double y2 = y1 - spacing;
				y1 += spacing;
				while(y2 > bottom - yDelta + lw)
				{
					path.moveTo(left, y1 - yDelta);
					path.lineTo(right, y1 + yDelta);
					path.moveTo(left, y2 - yDelta);
					path.lineTo(right, y2 + yDelta);
					y1 += spacing;
					y2 -= spacing;
				}
				break;
			}
		}
		
		header.setDrawClip(bp);
		header.drawShape(path);
		header.setDrawClip(null);
	}
	//---------------------------------------------------------------------------------------------
	@Override
	protected void showSelected()
	{
		Color selectColor = JNPlotView.getColorPreference("object.selectColor");
		header.setColor(selectColor);
		float[] dashes = new float[2];
		dashes[0] = 1.3f;
		dashes[1] = 1.6f;
		header.setLineWidth(2.0, dashes);

		// get data points to use
		ArrayList<Double> xd = x;
		ArrayList<Double> yd = y;
		if(errorBarType != ERROR_COLUMNS_TYPE && stats != null)
		{
			xd = xbox;
			yd = ybox;
		}

		// draw up to NUMBER_SELECTION_POINTS
		int npts = xd.size();
		int nshow;
		double delta;
		if(npts <= NUMBER_SELECTION_POINTS)
		{
			nshow = npts;
			delta = 1;
		}
		else
		{
			nshow = NUMBER_SELECTION_POINTS;
			// Selection marks are spread evenly and always include the first and last points. For
			// 39 points, delta is 2, and points 0, 2, …, 38 are marked.
			delta = (double)(npts - 1)/(nshow - 1);
		}
		for(int i = 0; i < nshow; i++)
		{
			int ptnum = (int)(i*delta + 0.5);
			Point2D.Float kp = header.ptToPixels(xd.get(ptnum).doubleValue(),
							yd.get(ptnum).doubleValue());
			Ellipse2D.Float bp = new Ellipse2D.Float(kp.x - 5.0f, kp.y - 5.0f, 10.0f, 10.0f);
			header.drawShape(bp);
		}
	}
	//---------------------------------------------------------------------------------------------
	@Override
	protected String dragString(Point dragOrigin)
	{
		StringBuffer[] table = makeTable("\t");
		String prefix = new String(table[0]);
		String points = new String(table[1]);
		
		return prefix + points;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Returns the data needed to write the object to the file as an array of two StringBuffers.
	 * <P>
	 * The first element of the array contains all the configuration settings (preferences) for
	 * the plot object. The second element contains the data for the plot.
	 * 
	 */
	public StringBuffer[] makeTable(String delim)
	{
		StringBuffer prefix = new StringBuffer(1000);
		StringBuffer table = new StringBuffer(1000);
		String ecols = "";
		// ecols pads each settings line with empty columns so its field count matches the data
		// rows: one per error column present, plus the newline.
		if(xplus != null)
		{
			if(xminus != null)
				ecols = delim + delim;
			else
				ecols = delim;			
		}
		if(yplus != null)
		{
			if(yminus != null)
				ecols += delim + delim;
			else
				ecols += delim;			
		}
		ecols += "\n";
		
		// set color if different from default
		String currentColor = JNPlotView.getStringFromColor(color);
		String prefColor = JNPlotView.getStringFromColor(JNPlotView.getColorPreference("object.color"));
		if(!currentColor.contentEquals(prefColor))
			prefix.append("#setColor" + delim + "\"" + currentColor + "\"" + ecols);
		
		// only write line type if not solid
		if(lineType != JNPlotArray.SOLID_LINE)
		{
			String value = "none";
			switch(lineType)
			{
				case JNPlotArray.DOTTED_LINE:
					value = "dotted";
					break;
				case JNPlotArray.DASHED_LINE:
					value = "dashed";
					break;
				case JNPlotArray.DASHDOT_LINE:
					value = "dash-dot";
					break;
				case JNPlotArray.FILLED_CURVE:
					value = "filled";
					break;
			}
			prefix.append("#setLineType" + delim + value + ecols);
		}
		
		// set line width only if a line is drawn and different from default
		if(lineType != NO_LINE && lineWidth != JNPlotView.getDoublePreference("object.lineWidth"))
			prefix.append("#setLineWidth" + delim + lineWidth + ecols);
		
		// set symbol type only if not zero
		if(symbolType != JNPlotArray.NO_SYMBOL)
		{
			String value = "square";
			switch(symbolType)
			{
				case JNPlotArray.CIRCLE_SYM:
					value = "circle";
					break;
				case JNPlotArray.DIAMOND_SYM:
					value = "diamond";
					break;
				case JNPlotArray.TRIANGLE_SYM:
					value = "triangle";
					break;
				case JNPlotArray.INVERT_SYM:
					value = "\"inverted triangle\"";
					break;
				case JNPlotArray.RIGHT_SYM:
					value = "\"right triangle\"";
					break;
				case JNPlotArray.LEFT_SYM:
					value = "\"left triangle\"";
					break;
				case JNPlotArray.VERTICAL_BAR:
					value = "\"vertical bar\"";
					break;
				case JNPlotArray.HORIZONTAL_BAR:
					value = "\"horizontal bar\"";
					break;
				case JNPlotArray.PLUS_SYM:
					value = "plus";
					break;
				case JNPlotArray.STAR_SYM:
					value = "star";
					break;
			}
			prefix.append("#setSymbolType" + delim + value + ecols);
		}
		
		// set pattern to default solid fill or not
		if(symbolType != JNPlotArray.NO_SYMBOL && !this.getClass().equals(JNPlotArrow.class)
							&& patternType != JNPlotArray.SOLID_FILL)
		{
			String value;
			switch(patternType)
			{
				case JNPlotArray.HLINE_PATTERN:
					value = "horizontal";
					break;
				case JNPlotArray.VLINE_PATTERN:
					value = "vertical";
					break;
				case JNPlotArray.CHECKERBOARD_PATTERN:
					value = "checkerboard";
					break;
				case JNPlotArray.SLANTDOWN_PATTERN:
					value = "\"slant down\"";
					break;
				case JNPlotArray.SLANTUP_PATTERN:
					value = "\"slant up\"";
					break;
				default:
					value = "\"slant both\"";
					break;
			}
			prefix.append("#setPatternType" + delim + value + ecols);
		}
		// only write symbol line width and size if different from default
		if(symbolType != JNPlotArray.NO_SYMBOL || this.getClass().equals(JNPlotArrow.class))
		{
			if(symbolLineWidth != JNPlotView.getDoublePreference("array.symbolLineWidth"))
				prefix.append("#setSymbolLineWidth" + delim + symbolLineWidth + ecols);
			if(symbolSize != JNPlotView.getDoublePreference("array.symbolSize"))
				prefix.append("#setSymbolSize" + delim + symbolSize + ecols);
			currentColor = JNPlotView.getStringFromColor(symbolLineColor);
			prefColor = JNPlotView.getStringFromColor(JNPlotView.getColorPreference("array.symbolLineColor"));
			if(!currentColor.contentEquals(prefColor))
				prefix.append("#setSymbolLineColor" + delim + "\"" + currentColor + "\"" + ecols);
			currentColor = JNPlotView.getStringFromColor(symbolFillColor);
			prefColor = JNPlotView.getStringFromColor(JNPlotView.getColorPreference("array.symbolFillColor"));
			if(!currentColor.contentEquals(prefColor))
				prefix.append("#setSymbolFillColor" + delim + "\"" + currentColor + "\"" + ecols);
		}
		
		// set error bar settings only if different from defaults
		if(!this.getClass().equals(JNPlotArrow.class))
		{
			if(errorBarType != ERROR_COLUMNS_TYPE || hideErrorBars)
			{
				// A hidden error-bar state is written as the negated type, and setErrorBarType
				// decodes it back by its sign.
				int signedType = hideErrorBars ? -errorBarType : errorBarType;
				prefix.append("#setErrorBarType" + delim + signedType + ecols);
			}
			if(errorBarSize != JNPlotView.getDoublePreference("array.errorBarSize"))
				prefix.append("#setErrorSize" + delim + errorBarSize + ecols);
			if(errorLineWidth != JNPlotView.getDoublePreference("array.errorLineWidth"))
				prefix.append("#setErrorLineWidth" + delim + errorLineWidth + ecols);
			currentColor = JNPlotView.getStringFromColor(errorLineColor);
			prefColor = JNPlotView.getStringFromColor(JNPlotView.getColorPreference("array.errorLineColor"));
			if(!currentColor.contentEquals(prefColor))
				prefix.append("#setErrorLineColor" + delim + "\"" + currentColor + "\"" + ecols);
			// This line ends with an extra delimiter before ecols, so it has one more column than
			// the other settings lines.
			if(statsTolerance != 0)
				prefix.append("#setStatsTolerance" + delim + statsTolerance + delim + ecols);
			if(errorBarType >= BOXWHISKER_TYPE)
			{
				currentColor = JNPlotView.getStringFromColor(boxFillColor);
				prefColor = JNPlotView.getStringFromColor(JNPlotView.getColorPreference("array.boxFillColor"));
				if(!currentColor.contentEquals(prefColor))
					prefix.append("#setBoxFillColor" + delim + "\"" + currentColor + "\"" + ecols);
			}
		}
		
		// always set name
		prefix.append("#setName" + delim + "\"" + getName() + "\"");
		if(xplus != null)
		{
			if(xminus != null)
				prefix.append(delim + "#PPXError" + delim + "#PPXError");
			else
				prefix.append(delim + "#PPXError");			
		}
		if(yplus != null)
		{
			if(yminus != null)
				prefix.append(delim + "#PPYError" + delim + "#PPYError");
			else
				prefix.append(delim + "#PPYError");			
		}
		prefix.append("\n");
		
		
		// Only min(x, y) points are written, so extra values in the longer list are dropped.
		int npts = numPoints();
		for(int i = 0; i < npts; i++)
		{
			table.append(x.get(i) + delim + y.get(i));
			if(xplus != null)
			{
				// Error columns shorter than the data are written as 0, and negative errors are
				// clamped to 0, matching getRange.
				double xbar = i < xplus.size() ? xplus.get(i).doubleValue() : 0;
				if(xbar < 0) xbar = 0;
				table.append(delim + xbar);
				if(xminus != null)
				{
					xbar = i < xminus.size() ? xminus.get(i).doubleValue() : 0;
					if(xbar < 0) xbar = 0;
					table.append(delim + xbar);
				}
			}
			if(yplus != null)
			{
				double ybar = i < yplus.size() ? yplus.get(i).doubleValue() : 0;
				if(ybar < 0) ybar = 0;
				table.append(delim + ybar);
				if(yminus != null)
				{
					ybar = i < yminus.size() ? yminus.get(i).doubleValue() : 0;
					if(ybar < 0) ybar = 0;
					table.append(delim + ybar);
				}
			}
			table.append("\n");
		}
		StringBuffer[] value = new StringBuffer[2];
		value[0] = prefix;
		value[1] = table;
		return value;
	}
	//---------------------------------------------------------------------------------------------
	@Override
	protected boolean containsPoint(Point loc)
	{
		area = new Area();
		JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
		JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);
		ArrayList<Double> xd = x;
		ArrayList<Double> yd = y;
		if(errorBarType != ERROR_COLUMNS_TYPE && stats != null)
		{
			xd = xbox;
			yd = ybox;
		}
		int npts = xd.size();
		
		// use at most about MAXIMUM_CLICKAREA_POINTS points to build the click area
		int step = (int)(npts/((float)MAXIMUM_CLICKAREA_POINTS));
		if(step < 1) step = 1;
		int[] xpts = new int[4], ypts = new int[4];
		// Point 0 is read unconditionally, so this requires at least one point.
		int x0 = (int)header.ptToPixels(xd.get(0).doubleValue(), xaxis);
		int y0 = (int)header.ptToPixels(yd.get(0).doubleValue(), yaxis);
		for(int i = step; i < npts; i += step)
		{
			int x1 = (int)header.ptToPixels(xd.get(i).doubleValue(), xaxis);
			int y1 = (int)header.ptToPixels(yd.get(i).doubleValue(), yaxis);
			
			// need dimensions to be at least 5 pixels
			int dvx = x1 - x0;
			int dvy = y1 - y0;
			// Each segment is widened by 5 pixels perpendicular to its dominant direction, so the
			// click target has a usable thickness.
			if(Math.abs(dvx) > Math.abs(dvy))
			{
				dvx = 0;
				dvy = 5;
			}
			else
			{
				dvy = 0;
				dvx = 5;
			}
			xpts[0] = x0 - dvx;
			xpts[1] = x1 - dvx;
			xpts[2] = x1 + dvx;
			xpts[3] = x0 + dvx;
			ypts[0] = y0 - dvy;
			ypts[1] = y1 - dvy;
			ypts[2] = y1 + dvy;
			ypts[3] = y0 + dvy;
			area.add(new Area(new Polygon(xpts, ypts, 4)));

			x0 = x1;
			y0 = y1;
		}
		return area.contains(loc.x, loc.y);
	}
	//---------------------------------------------------------------------------------------------
	@Override
    protected void removePixelData()
    {
    	// discard the cached click area
		area = null;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Sets up the panel that contains values for the line, symbol and error-bar settings.
	 * <p>
	 * @param settings		the panel to show in the inspector
	 */
	@Override
	protected void inspectProperties(JPanel settings)
	{
		// reset inspector contents
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		settings.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		
		// set line label name panel
		GridBagLayout namebag = new GridBagLayout();
		JNBoxPanel namePan = new JNBoxPanel("Name", namebag);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(6, 6, 6, 6);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.weightx = 1.0;
		nameText.setText(plotName);
		namebag.setConstraints(nameText, c);
		namePan.add(nameText);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(6, 6, 1, 6);
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(namePan, c);
		settings.add(namePan);
		
		// set line panel
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		GridBagLayout arraybag = new GridBagLayout();
		if(getShapeType() < 0)
			arrayLinePan = new JNBoxPanel("Plot Line", arraybag);
		else
			arrayLinePan = new JNBoxPanel("Shape Line", arraybag);
		JLabel section = new JLabel("Type: ");
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(6, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.weightx = 0.0;
		arraybag.setConstraints(section, c);
		arrayLinePan.add(section);
		
		c.insets = new Insets(6, 3, 1, 6);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1.0;
		c.gridwidth = 2;
		lineStyleBox.setSelectedIndex(lineType);
		arraybag.setConstraints(lineStyleBox, c);
		arrayLinePan.add(lineStyleBox);
		
		section = new JLabel("Stroke: ");
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0.0;
		arraybag.setConstraints(section, c);
		arrayLinePan.add(section);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		lineStroke.setColumns(10);
		lineStroke.setValue(new Double(lineWidth/100.0));
		arraybag.setConstraints(lineStroke, c);
		arrayLinePan.add(lineStroke);
		
		c.insets = new Insets(3, 3, 1, 6);
		c.gridx++;
		c.weightx = 1.0;
		lineWell.setWellColor(color);
		arraybag.setConstraints(lineWell, c);
		arrayLinePan.add(lineWell);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.insets = new Insets(1, 6, 1, 6);
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(arrayLinePan, c);
		settings.add(arrayLinePan);
		
		// set symbols panel
		arraybag = new GridBagLayout();
		JNBoxPanel array;
		if(getShapeType() < 0)
			array = new JNBoxPanel("Plot Symbols", arraybag);
		else
			array = new JNBoxPanel("Shape Settings", arraybag);
		section = new JLabel("Type: ");
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(6, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.weightx = 0.0;
		arraybag.setConstraints(section, c);
		array.add(section);
		
		c.insets = new Insets(6, 3, 1, 6);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1.0;
		c.gridwidth = 4;
		if(getShapeType() < 0)
			symbolStyleBox.setSelectedIndex(symbolType);
		else
			symbolStyleBox.setSelectedIndex(getShapeType());
		arraybag.setConstraints(symbolStyleBox, c);
		array.add(symbolStyleBox);
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0.0;
		arraybag.setConstraints(sizeLabel, c);
		array.add(sizeLabel);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		if(getShapeType() < 0)
		{
			c.gridwidth = 2;
		}
		else
		{
			c.gridwidth = 4;
		}
		symbolSizeFld.setColumns(10);
		symbolSizeFld.setValue(new Double(symbolSize/100.0));
		arraybag.setConstraints(symbolSizeFld, c);
		array.add(symbolSizeFld);
		
		if(getShapeType() < 0)
		{
			c.insets = new Insets(3, 6, 1, 0);
			c.anchor = GridBagConstraints.EAST;
			c.gridx += 2;
			c.gridwidth = 1;
			c.weightx = 0.0;
			c.gridwidth = 1;
			arraybag.setConstraints(patternLabel, c);
			array.add(patternLabel);
			c.insets = new Insets(6, 3, 1, 6);
			c.anchor = GridBagConstraints.WEST;
			c.gridx++;
			c.weightx = 1.0;
			patternStyleBox.setSelectedIndex(patternType);
			arraybag.setConstraints(patternStyleBox, c);
			array.add(patternStyleBox);
		}
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0.0;
		arraybag.setConstraints(strokeLabel, c);
		array.add(strokeLabel);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		symbolStroke.setColumns(10);
		symbolStroke.setValue(new Double(symbolLineWidth/100));
		arraybag.setConstraints(symbolStroke, c);
		array.add(symbolStroke);
		
		c.insets = new Insets(3, 3, 1, 6);
		c.gridx++;
		c.weightx = 1.0;
		symbolWell.setWellColor(symbolLineColor);
		arraybag.setConstraints(symbolWell, c);
		array.add(symbolWell);		
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx++;
		c.weightx = 0.0;
		arraybag.setConstraints(fillLabel, c);
		array.add(fillLabel);
		
		c.insets = new Insets(3, 3, 1, 6);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		symbolFillWell.setOpaqueWellColor(symbolFillColor);
		arraybag.setConstraints(symbolFillWell, c);
		array.add(symbolFillWell);
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridwidth = 3;
		c.weightx = 2.0;
		JLabel oblank = new JLabel(" ");
		arraybag.setConstraints(oblank, c);
		array.add(oblank);
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx += 3;
		c.gridwidth = 1;
		c.weightx = 0.0;
		arraybag.setConstraints(opacityLabel, c);
		array.add(opacityLabel);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		symbolOpacity.setColumns(6);
		currentOpacity = symbolFillColor.getAlpha()/255.0f;
		symbolOpacity.setValue(Double.valueOf(currentOpacity));
		arraybag.setConstraints(symbolOpacity, c);
		array.add(symbolOpacity);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.insets = new Insets(1, 6, 1, 6);
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(array, c);
		settings.add(array);
		
		// set error bars / statistics panel
		arraybag = new GridBagLayout();
		arrayErrorBars = new JNBoxPanel("Error Bars / Statistics", arraybag);
		c.insets = new Insets(3, 6, 1, 0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0.0;
		arraybag.setConstraints(etypeLabel, c);
		arrayErrorBars.add(etypeLabel);
		
		c.insets = new Insets(6, 3, 1, 6);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		arraybag.setConstraints(errorTypeBox, c);
		arrayErrorBars.add(errorTypeBox);
		// The error-type menu is offset by one because the types start at ERROR_COLUMNS_TYPE = 1.
		// actionPerformed adds the one back.
		errorTypeBox.setSelectedIndex(errorBarType - 1);
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx++;
		c.weightx = 0.0;
		arraybag.setConstraints(esizeLabel, c);
		arrayErrorBars.add(esizeLabel);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		errorSizeFld.setColumns(8);
		errorSizeFld.setValue(new Double(errorBarSize/100.0));
		arraybag.setConstraints(errorSizeFld, c);
		arrayErrorBars.add(errorSizeFld);
		
		c.insets = new Insets(1, 0, 1, 6);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx++;
		c.weightx = 0.0;
		arraybag.setConstraints(hideBarsBox, c);
		arrayErrorBars.add(hideBarsBox);
		hideBarsBox.setSelected(hideErrorBars);
		
		c.insets = new Insets(3, 6, 1, 0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0.0;
		arraybag.setConstraints(tolLabel, c);
		arrayErrorBars.add(tolLabel);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		statTolFld.setColumns(8);
		statTolFld.setValue(Double.valueOf(statsTolerance));
		arraybag.setConstraints(statTolFld, c);
		arrayErrorBars.add(statTolFld);
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx++;
		c.weightx = 0.0;
		arraybag.setConstraints(estrokeLabel, c);
		arrayErrorBars.add(estrokeLabel);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.weightx = 1.0;
		errorStroke.setColumns(8);
		errorStroke.setValue(new Double(errorLineWidth/100.0));
		arraybag.setConstraints(errorStroke, c);
		arrayErrorBars.add(errorStroke);
		
		c.insets = new Insets(3, 3, 1, 6);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx++;
		c.weightx = 0.0;
		errorWell.setWellColor(errorLineColor);
		arraybag.setConstraints(errorWell, c);
		arrayErrorBars.add(errorWell);		
		
		c.insets = new Insets(3, 6, 1, 0);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridwidth = 2;
		c.weightx = 1.0;
		JLabel eblank = new JLabel(" ");
		arraybag.setConstraints(eblank, c);
		arrayErrorBars.add(eblank);
		
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridwidth = 1;
		c.weightx = 0.0;
		arraybag.setConstraints(fillOpLabel, c);
		arrayErrorBars.add(fillOpLabel);
		
		c.insets = new Insets(3, 3, 1, 6);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 3;
		c.weightx = 1.0;
		boxFillWell.setWellColor(boxFillColor);
		arraybag.setConstraints(boxFillWell, c);
		arrayErrorBars.add(boxFillWell);
		
		c.insets = new Insets(3, 3, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 4;
		c.weightx = 0.0;
		boxOpacity.setColumns(6);
		currentBoxOpacity = boxFillColor.getAlpha()/255.0f;
		boxOpacity.setValue(Double.valueOf(currentBoxOpacity));
		arraybag.setConstraints(boxOpacity, c);
		arrayErrorBars.add(boxOpacity);
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.insets = new Insets(1, 6, 1, 6);
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(arrayErrorBars, c);
		settings.add(arrayErrorBars);
	}
	//---------------------------------------------------------------------------------------------
	protected void inspectShape()
	{
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * Handle ActionEvents and change the status of the PlotObject based on the contents.
	 * The events come from the line, symbol, symbol fill, error-bar and box fill color wells,
	 * or from the line, symbol, pattern and error-bar type drop-down menus.
	 * <p>
	 * @param e			an action event from a JNColorWell or a JComboBox
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("lineColor"))
		{
			setColor(lineWell.getWellColor());
			header.repaint();
			return;
		}
		else if(e.getActionCommand().equals("symbolLineColor"))
		{
			setSymbolLineColor(symbolWell.getWellColor());
			header.repaint();
			return;
		}
		else if(e.getActionCommand().equals("symbolFillColor"))
		{
			// The well gives an opaque colour, so the current alpha is carried over to keep
			// opacity, which is edited separately.
			float alpha = symbolFillColor.getAlpha()/255.0f;
			float[] comp = symbolFillWell.getWellColor().getColorComponents(null);
			setSymbolFillColor(new Color(comp[0], comp[1], comp[2], alpha));
			symbolFillWell.setOpaqueWellColor(symbolFillColor);
			header.repaint();
			return;
		}
		else if(e.getActionCommand().equals("errorLineColor"))
		{
			setErrorLineColor(errorWell.getWellColor());
			header.repaint();
			return;
		}
		else if(e.getActionCommand().equals("boxFillColor"))
		{
			float alpha = boxFillColor.getAlpha()/255.0f;
			float[] comp = boxFillWell.getWellColor().getColorComponents(null);
			setBoxFillColor(new Color(comp[0], comp[1], comp[2], alpha));
			boxFillWell.setOpaqueWellColor(boxFillColor);
			header.repaint();
			return;
		}
		
		JComboBox<?> cb = (JComboBox<?>)e.getSource();
		if(cb == lineStyleBox)
			setLineType(cb.getSelectedIndex());
		else if(cb == symbolStyleBox)
		{
			if(getShapeType() < 0)
				setSymbolType(cb.getSelectedIndex());
			else
			{
				setShapeType(cb.getSelectedIndex());
				inspectShape();
			}
		}
		else if(cb == patternStyleBox)
			setPatternType(cb.getSelectedIndex());
		else if(cb == errorTypeBox)
			setErrorBarType(cb.getSelectedIndex() + 1);
		header.repaint();
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * Listen to item events for plot line hide error bars checkbox.
	 * 
	 * @param e 				an ItemEvent from a checkbox selection
	 */
	public void itemStateChanged(ItemEvent e)
	{
		Object source = e.getItemSelectable();
		boolean tempHide;
		if(source == hideBarsBox)
		{
			if(hideBarsBox.isSelected())
				tempHide = true;
			else
				tempHide = false;

			// save results only if something changed, but force save flag
			if(tempHide != hideErrorBars)
			{
				hideErrorBars = tempHide;
				setPlotChanged(true, true);
				header.repaint();
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * Saves the data of the component that had the focus until now.
	 * 
	 * @param e			a FocusEvent generated when this object's component gets the focus
	 */
	public void focusGained(FocusEvent e)
	{
		// get opposite component which had focus until now
		SaveComponent(e.getOppositeComponent());
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * Listen to focus events and save the data of the component that lost the focus.

	 * @param e			a FocusEvent generated when this object's component focus is lost
	 */
	public void focusLost(FocusEvent e)
	{
		// get component that lost focus
		SaveComponent(e.getComponent());
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * Saves the data from the component that was just deselected. 

	 * @param source		the component whose data to save
	 */
	protected void SaveComponent(Object source)
	{
		if(source == nameText)
			setName(((JTextField)source).getText());
		else if(source == lineStroke)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			// Fields use percent formatting, so an entry of 50% arrives as 0.5 and is stored as
			// 50, in percent of the plot diagonal.
			double newValue = 100*value.doubleValue();
			if(newValue != lineWidth)
			{
				setLineWidth(newValue);
				header.repaint();
			}
		}
		else if(source == symbolSizeFld)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			double newValue = 100*value.doubleValue();
			if(newValue != symbolSize)
			{
				setSymbolSize(newValue);
				header.repaint();
			}
		}
		else if(source == symbolStroke)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			double newValue = 100*value.doubleValue();
			if(newValue != symbolLineWidth)
			{
				setSymbolLineWidth(newValue);
				header.repaint();
			}
		}
		else if(source == symbolOpacity)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			float newAlpha = value.floatValue();
			// Opacity is clamped to 0–1 before the colour is rebuilt with the new alpha.
			if(newAlpha >= 1.0f)
				newAlpha = 1.0f;
			else if(newAlpha < 0.0f)
				newAlpha = 0.0f;
			
			// save results only if something changed, but force save flag
			if(newAlpha != currentOpacity)
			{
				float[] comp = symbolFillColor.getColorComponents(null);
				setSymbolFillColor(new Color(comp[0], comp[1], comp[2], newAlpha));
				currentOpacity = newAlpha;
				header.repaint();
			}
		}
		else if(source == errorSizeFld)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			double newValue = 100*value.doubleValue();
			if(newValue != errorBarSize)
			{
				setErrorBarSize(newValue);
				header.repaint();
			}
		}
		else if(source == errorStroke)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			double newValue = 100*value.doubleValue();
			if(newValue != errorLineWidth)
			{
				setErrorLineWidth(newValue);
				header.repaint();
			}
		}
		else if(source == statTolFld)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			double newValue = value.doubleValue();
			if(newValue != statsTolerance)
			{
				setStatsTolerance(newValue);
				header.repaint();
			}
		}
		else if(source == boxOpacity)
		{
			Number value = (Number)((JFormattedTextField)source).getValue();
			float newAlpha = value.floatValue();
			if(newAlpha >= 1.0f)
				newAlpha = 1.0f;
			else if(newAlpha < 0.0f)
				newAlpha = 0.0f;
			
			// save results only if something changed, but force save flag
			if(newAlpha != currentBoxOpacity)
			{
				float[] comp = boxFillColor.getColorComponents(null);
				setBoxFillColor(new Color(comp[0], comp[1], comp[2], newAlpha));
				currentBoxOpacity = newAlpha;
				header.repaint();
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets data information about the object. Always returns zero for data with
	 * no coordinate points.
	 * 
	 * @return nxy         the number of array points
	 */
	public int numPoints()
	{
		return Math.min(x.size(), y.size());
	}
	//---------------------------------------------------------------------------------------------
	public void scalePlotData(double xscale, double yscale, double xoffset, double yoffset)
	{
		// Only x.size() points are scaled, so y must have at least as many entries.
		ArrayList<Double> xnew = new ArrayList<>(x.size());
		ArrayList<Double> ynew = new ArrayList<>(y.size());
		for(int i = 0; i < x.size(); i++)
		{
			xnew.add(new Double(xoffset + x.get(i).doubleValue()*xscale));
			ynew.add(new Double(yoffset + y.get(i).doubleValue()*yscale));
		}
		setXData(xnew);
		setYData(ynew);
		removePixelData();
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets symbol size taken as percent of diagonal.
	 * 
	 * @return symbolSize			the full-size symbol length in pixels, typically a diameter
	 */
	protected double getDrawSymbolSize()
	{
		return symbolSize*header.getDiagonal()/100.0;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets symbol line width taken as percent of diagonal.
	 * 
	 * @return lineWidth			line width in pixels
	 */
	protected double getDrawSymbolLineWidth()
	{
		return symbolLineWidth*header.getDiagonal()/100.0;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets error-bar size taken as percent of diagonal.
	 * 
	 * @return errorBarSize			the full-size error-bar length in pixels
	 */
	protected double getDrawErrorBarSize()
	{
		return errorBarSize*header.getDiagonal()/100.0;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets error-bar line width taken as percent of diagonal.
	 * 
	 * @return errorLineWidth			line width used for error bars in pixels
	 */
	protected double getDrawErrorLineWidth()
	{
		return errorLineWidth*header.getDiagonal()/100.0;
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * Gets the string name of the object. 
	 * 
	 * @return plotName						String containing a human-readable name.
	 */
	@Override
	public String getName()
	{
		if(plotName.length() > 0)
			return plotName;
		else
			return "id " + objectID;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Tells whether the object changes the range of the plot.
	 * 
	 * @return	true
	 */
	@Override
	protected boolean changesRange()
	{
		return true;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Tells whether the object can be moved with the mouse by clicking on it and dragging.
	 * 
	 * @return	true
	 */
	@Override
	protected boolean isMoveable()
	{
		return true;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Tells whether this object can be dragged with the mouse to some item that can
	 * accept the text to which this object has been converted.
	 * 
	 * @return	true if this object can be dragged
	 */
	@Override
	protected boolean canDrag()
	{
		return true;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Returns an icon to drag along with the cursor when dragging the object.
	 * 
	 * @return an image file for the importIcon.png file
	 */
	@Override
	protected Object dragImage()
	{
		URL dragURL = getClass().getResource("Resources/importIcon.png");
		return new ImageIcon(dragURL).getImage();
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Offsets the dragImage() so that the origin for the icon is half way above and to the
	 * left of the mouse pointer.
	 * 
	 * @return Point(-16, -16)
	 */
	@Override
	protected Point imageOffset()
	{
		return new Point(-16, -16);
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Returns line type integer from string.
	 * 
	 * @param style		String with line type(e.g. solid, dashed)
	 */
	protected static int getLineTypeFromString(String style)
	{
		style = style.toLowerCase();
		int type = SOLID_LINE;
		if(style.equals("dotted"))
			type = DOTTED_LINE;
		else if(style.equals("dashed"))
			type = DASHED_LINE;
		else if(style.equals("dash-dot") || style.equals("dot-dash"))
			type = DASHDOT_LINE;
		else if(style.equals("filled"))
			type = FILLED_CURVE;
		else if(style.equals("none"))
			type = NO_LINE;
		
		return type;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Returns symbol type integer from string.
	 * 
	 * @param style		String with type of symbol (e.g. diamond or vertical bar)
	 */
	protected static int getSymbolTypeFromString(String style)
	{
		style = style.toLowerCase();
		int type = NO_SYMBOL;
		if(style.equals("square"))
			type = SQUARE_SYM;
		else if(style.equals("circle"))
			type = CIRCLE_SYM;
		else if(style.equals("diamond"))
			type = DIAMOND_SYM;
		else if(style.equals("triangle"))
			type = TRIANGLE_SYM;
		else if(style.equals("inverted triangle"))
			type = INVERT_SYM;
		else if(style.equals("left triangle"))
			type = LEFT_SYM;
		else if(style.equals("right triangle"))
			type = RIGHT_SYM;
		else if(style.equals("vertical bar"))
			type = VERTICAL_BAR;
		else if(style.equals("horizontal bar"))
			type = HORIZONTAL_BAR;
		else if(style.equals("plus"))
			type = PLUS_SYM;
		else if(style.equals("star"))
			type = STAR_SYM;
		
		return type;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Returns pattern type integer from string.
	 * 
	 * @param style		String with type of pattern (e.g. slant up or horizontal)
	 */
	protected static int getPatternTypeFromString(String style)
	{
		style = style.toLowerCase();
		int type = SOLID_FILL;
		if(style.equals("horizontal"))
			type = HLINE_PATTERN;
		else if(style.equals("vertical"))
			type = VLINE_PATTERN;
		else if(style.equals("checkerboard"))
			type = CHECKERBOARD_PATTERN;
		else if(style.equals("slant down"))
			type = SLANTDOWN_PATTERN;
		else if(style.equals("slant up"))
			type = SLANTUP_PATTERN;
		else if(style.equals("slant both"))
			type = CROSSHATCH_PATTERN;
		
		return type;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Chooses between no line, a solid, dotted, dashed, dotted-dashed line, or a filled curve.
	 * Invalid values select a solid line.
	 * 
	 * @param style        noline=0, solid=1, dotted=2, dashed=3, dashDotted=4, filled=5
	 */
	public void setLineType(int style)
	{
		// Out-of-range values fall back to a solid line. The range check relies on the line
		// constants being contiguous from NO_LINE to LAST_LINE_TYPE.
		int tempLineType = style >= NO_LINE && style < LAST_LINE_TYPE ? style : SOLID_LINE;
		if(tempLineType != lineType)
		{
			lineType = tempLineType;
			setPlotChanged(true);
		}
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Chooses the plot symbol. Invalid values select no symbol.
	 * 
	 * @param style        nosymbol=0, square=1, circle=2, ..., plus=10, star=11
	 */
	public void setSymbolType(int style)
	{
		int tempSymbolType = style >= NO_SYMBOL && style < LAST_SYMBOL_TYPE ? style : NO_SYMBOL;
		if(tempSymbolType != symbolType)
		{
			symbolType = tempSymbolType;
			setPlotChanged(true, true);
		}
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Chooses between solid, or one of the fill patterns. Invalid values select solid.
	 * 
	 * @param style        solid=0, hline=1, vline=2, etc.
	 */
	public void setPatternType(int style)
	{
		int tempPatternType = style >= SOLID_FILL && style <= CROSSHATCH_PATTERN ? style : SOLID_FILL;
		if(tempPatternType != patternType)
		{
			patternType = tempPatternType;
			setPlotChanged(true);
		}
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * This method changes the size of the symbols. The size is a percentage of the diagonal.
	 * 
	 * @param ss        the size value to which to change symbol size in percent of plot's diagonal
	 */
	 public void setSymbolSize(double ss)
	 {
		 if(ss != symbolSize)
		 {
			 symbolSize = ss;
			 setPlotChanged(true, true);
		 }
	 }
	//---------------------------------------------------------------------------------------------
	/** 
	 * This method changes the size of the error bars. The size is a percentage of the diagonal.
	 * 
	 * @param ss        the size value to which to change error-bar size in percent of plot's diagonal
	 */
	 public void setErrorBarSize(double ss)
	 {
		 if(ss != errorBarSize)
		 {
			 errorBarSize = ss;
			 setPlotChanged(true, true);
		 }
	 }
	//---------------------------------------------------------------------------------------------
	/** 
	 * This method changes the type of the error bars. Negative value hides while positive shows the 
	 * type of error bars.
	 * 
	 * @param ebt       the type of error-bar code to use
	 */
	public void setErrorBarType(int ebt)
	{
		// A negative type means hidden. Stats are cleared because the block contents differ by
		// type.
		boolean newHide = ebt < 0;
		ebt = Math.abs(ebt);
		if(ebt != errorBarType || newHide != hideErrorBars)
		{
			errorBarType = ebt;
			hideErrorBars = newHide;
			clearStats();
			setPlotChanged(true, true);
		}
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Set the statistics calculation tolerance in units of the x-data.
	 * 
	 * @param st		the statistics calculation x-axis tolerance
	 */
	public void setStatsTolerance(double st)
	{
		if(st < 0) st = 0;
		if(st != statsTolerance)
		{
			statsTolerance = st;
			clearStats();
			setPlotChanged(true, true);
		}
	}
	//---------------------------------------------------------------------------------------------
	/** 
	 * This method changes the width of the lines used in the error bars. It is a percentage
	 * of the diagonal.
	 * 
	 * @param ss        the line width for error bars
	 */
	 public void setErrorLineWidth(double ss)
	 {
		 if(ss != errorLineWidth)
		 {
			 errorLineWidth = ss;
			 setPlotChanged(true);
		 }
	 }
	//---------------------------------------------------------------------------------------------
    /** 
     * Allow the symbol line to be set to a different width than the lines.
     * 
     * @param lw		the symbol width to set
     */
     public void setSymbolLineWidth(double lw)
     {
          if(lw != symbolLineWidth)
          {
               symbolLineWidth = lw;
               setPlotChanged(true);
          }
     }
	//---------------------------------------------------------------------------------------------
    /** 
     * Allow the symbol line to be set to a different color than the lines.
     * 
     * @param nc		the symbol line color to set
     */
    public void setSymbolLineColor(Color nc)
    {
         if(!nc.equals(symbolLineColor))
         {
         	symbolLineColor = nc;
			setPlotChanged(true);
         }
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Allow the error line to be set to a different color than the lines.
     * 
     * @param nc		the error-bar line color to set
     */
    public void setErrorLineColor(Color nc)
    {
         if(!nc.equals(errorLineColor))
         {
         	errorLineColor = nc;
			setPlotChanged(true);
         }
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Allow the box fill color to be set to a different color than the lines.
     * 
     * @param nc		the box fill color to set
     */
    public void setBoxFillColor(Color nc)
    {
         if(!nc.equals(boxFillColor))
         {
         	boxFillColor = nc;
			setPlotChanged(true);
         }
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Allow the symbol fill color to be set a different color than the lines.
     * 
     * @param nc		the symbol fill color to set
     */
    public void setSymbolFillColor(Color nc)
    {
         if(!nc.equals(symbolFillColor))
         {
         	symbolFillColor = nc;
			setPlotChanged(true);
         }
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * This method changes the name of the data set.
     * 
     * @param name		the name to set
     */
    public void setName(String name)
    {
         if(!name.equals(plotName))
         {
              plotName = name;
			setPlotChanged(true);
         }
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Returns the array of x data.
     * 
     * @return x data
     */
    public ArrayList<Double> getXData()
    {
         return x;
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Sets the array of x data. 
     * 
     * @param xData		array to use
     */
    public void setXData(ArrayList<Double> xData)
    {
      	x.clear();
       	x.addAll(xData);
       	// Ranges include error bars, so error lists should be set before the data for the range to
       	// be accurate.
       	double[] xlim = getDataRange(x, xplus, xminus);
     	xmin = xlim[0];
    	xmax = xlim[1];
	    clearStats();
		removePixelData();
		setPlotChanged(true, true);
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Returns the array of y data. 
     * 
     * @return y data
     */
    public ArrayList<Double> getYData()
    {
         return y;
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Sets the array of y data. 
     * 
     * @param yData		array to use
     */
    public void setYData(ArrayList<Double> yData)
    {
    	y.clear();
       	y.addAll(yData);
       	double[] ylim = getDataRange(y, yplus, yminus);
     	ymin = ylim[0];
    	ymax = ylim[1];
	    clearStats();
		removePixelData();
		setPlotChanged(true, true);
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Sets the array of x and y data. 
     * 
     * @param xData		the array to use for the X-axis
     * @param yData		the array to use for the Y-axis
     */
    public void setData(ArrayList<Double> xData, ArrayList<Double> yData)
    {
      	x.clear();
    	y.clear();
       	x.addAll(xData);
       	y.addAll(yData);
       	double[] xlim = getDataRange(x, xplus, xminus);
     	xmin = xlim[0];
    	xmax = xlim[1];
       	double[] ylim = getDataRange(y, yplus, yminus);
     	ymin = ylim[0];
    	ymax = ylim[1];
	    clearStats();
		removePixelData();
		setPlotChanged(true, true);
    }
	//---------------------------------------------------------------------------------------------
    /** 
     * Sets the array of specified error data. 
     * 
     * @param ename				the name of one of the four error columns
     * @param eb				array of error bars in one and only one direction
     */
    public void setErrorBars(String ename, ArrayList<Double> eb)
    {
    	int npts = Math.min(x.size(), y.size());
    	if(ename.equals("#PPXError"))
    	{
    		// An empty or null list removes one error column per call: the minus list first, then
    		// the plus list.
    		if(eb == null || eb.size() == 0)
    		{
    			if(xminus != null)
    			{
    				xminus.clear();
    				xminus = null;
    			}
    			else if(xplus != null)
    			{
    				xplus.clear();
    				xplus = null;
    			}
    		}
    		else if(xplus == null)
    		{
    			xplus = new ArrayList<Double>(npts);
    			for(int i = 0; i < eb.size(); i++)
    			{
    				xplus.add(eb.get(i));
    			}
    		}
    		else
    		{
    			if(xminus == null) xminus = new ArrayList<Double>(npts);
    			xminus.clear();
    			for(int i = 0; i < eb.size(); i++)
    			{
    				xminus.add(eb.get(i));
    			}
    		}
    		
    		// update range of data
            double[] xlim = getDataRange(x, xplus, xminus);
            xmin = xlim[0];
        	xmax = xlim[1];
    	}
    	else
    	{
    		if(eb == null || eb.size() == 0)
    		{
    			if(yminus != null)
    			{
    				yminus.clear();
    				yminus = null;
    			}
    			else if(yplus != null)
    			{
    				yplus.clear();
    				yplus = null;
    			}
    		}
    		else if(yplus == null)
    		{
    			yplus = new ArrayList<Double>(npts);
    			for(int i = 0; i < eb.size(); i++)
    			{
    				yplus.add(eb.get(i));
    			}
    		}
    		else
    		{
    			if(yminus == null) yminus = new ArrayList<Double>(npts);
    			yminus.clear();
    			for(int i = 0; i < eb.size(); i++)
    			{
    				yminus.add(eb.get(i));
    			}
    		}
    		
    		// update range of data
        	double[] ylim = getDataRange(y, yplus, yminus);
         	ymin = ylim[0];
        	ymax = ylim[1];
    	}
		setPlotChanged(true, true);
    }
	//---------------------------------------------------------------------------------------------
	/**
	 * Returns the rectangle that represents plot data range of the plot object.
	 * <p>
	 * This virtual method is redefined to handle stats stuff.
	 * 
	 * @return range	rectangle encompassing data range of array
	 */
	@Override
	protected Rectangle2D.Double getPlotRange(Dimension d)
	{
		if(errorBarType >= STDDEV_TYPE)
		{
			getStats();
			double adjustedXmin = statsXmin;
			double adjustedXmax = statsXmax;
			if(errorBarType > STDDEV_TYPE)
			{
				double pixSize = getDrawErrorBarSize();
				double dx = statsXmax - statsXmin;
				// For box and violin types the x range grows by 1.25 error-bar widths converted
				// from pixels to data units, so the outer boxes are not clipped. For example, a
				// 10-pixel bar over an x span of 4 on a 400-pixel view adds 0.125 on each side.
				double symSize = 1.25*pixSize*dx/d.width;
				adjustedXmin -= symSize;
				adjustedXmax += symSize;
			}
			// The returned rectangle carries xmax and ymax in its width and height slots. Callers
			// of this override must read them that way, like the superclass range.
			return new Rectangle2D.Double(adjustedXmin, statsYmin, adjustedXmax, statsYmax);
		}
		else
			return super.getPlotRange(d);
	}
	
	//---------------------------------------------------------------------------------------------
    /** 
     * Returns the range of the specified array. If the array contains points with
     * NaN values, they are simply skipped over.
     * 
     * @param z		the array to get the range for
     * @param zp	the array of positive errors
     * @param zm	the array of negative errors
     * @return zlim	an array of two values containing the z range
     */
    protected double[] getDataRange(ArrayList<Double> z, ArrayList<Double> zp, ArrayList<Double> zm)
    {
    	double[] zlim = new double[2];
        if(z.size() == 0)
        {
             zlim[0] = 0;
             zlim[1] = 0;
             return zlim;
        }
        // The range starts at the first value that is not NaN
        int first = 0;
        while(first < z.size() - 1 && z.get(first).isNaN())
        	first++;
     	double zpt = z.get(first).doubleValue();
     	Point2D.Double eb = getRange(first, zp, zm);
        zlim[0] = zpt - eb.y;
        zlim[1] = zpt + eb.x;
        for(int i = first + 1; i < z.size(); i++)
        {
        	Double zdble = z.get(i);
        	if(!zdble.isNaN())
        	{
        		zpt = zdble.doubleValue();
                eb = getRange(i, zp, zm);
	            zlim[0] = Math.min(zlim[0], zpt - eb.y);
	            zlim[1] = Math.max(zlim[1], zpt + eb.x);
        	}
        }
        return zlim;
    }
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
    /** 
     * Returns the error sizes of one point. Missing or negative errors count as zero and
     * without negative errors the positive error is used in both directions.
     * 
     * @param i		the point for which to get range
     * @param zp	the array of positive errors
     * @param zm	the array of negative errors
     * @return 		the positive error in x and the negative error in y
     */
    protected Point2D.Double getRange(int i, ArrayList<Double> zp, ArrayList<Double> zm)
    {
        if(zp == null)
        {
         	return new Point2D.Double(0, 0);
        }
     	// Missing entries past the end of an error list and negative errors both count as 0. With
     	// no minus list, the plus error is used in both directions.
     	double eup = zp.size() > i ? zp.get(i).doubleValue() : 0;
     	if(eup < 0) eup = 0;
     	double edown;
        if(zm != null)
        {
         	edown = zm.size() > i ? zm.get(i).doubleValue() : 0;
        	if(edown < 0) edown = 0;
        }
        else
        	edown = eup;
        return new Point2D.Double(eup, edown);
    }
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
	/**
	 * This virtual method is implemented by shape subclasses and is otherwise ignored.
	 * <p>
	 * @param newType				the shape type to set
	 */
	public void setShapeType(int newType)
	{
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * This virtual method is implemented by shape subclasses and otherwise
	 * will return -1.
	 * <p>
	 * @return	-1
	 */
	public int getShapeType()
	{
		return -1;
	}
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
	/**
	 * Removes all data from the statistics arrays.
	 */
	protected void clearStats()
	{
		if(xbox != null) xbox.clear();
		xbox = null;
		if(ybox != null) ybox.clear();
		ybox = null;
		if(stats != null) stats.clear();
		stats = null;
		if(vstats != null) vstats.clear();
		vstats = null;
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Sets up arrays for the mean value and standard deviation of each block of numbers in x
	 * within tol of each other.
	 */
	protected void getStats()
	{
		// Statistics are computed once and cached; any change to data, tolerance or error-bar type
		// must call clearStats() so this recomputes. The data is assumed non-empty, since
		// pts.get(0) below fails on an empty list.
		if(stats != null) return;
		
		double tol = statsTolerance;
		ArrayList<DataPair> pts = sortedNumericData();
		xbox = new ArrayList<Double>(pts.size());
		ybox = new ArrayList<Double>(pts.size());
		stats = new ArrayList<StatInfo>(pts.size());
		if(errorBarType >= VIOLIN_TYPE && errorBarType <= VIOLINOUTLIERS_TYPE)
			vstats = new ArrayList<StatInfo>(pts.size());
		
		DataPair pt = pts.get(0);
		double bstart, bend, xsum, xmean, ymean, y2mean, ysum, y2sum, yval, sd;
		bend = 0;
		bstart = pt.xval.doubleValue();
		yval = pt.yval.doubleValue();
		int istart = 0, i, npts;
		ArrayList<Double> yblock = new ArrayList<Double>(pts.size());
		yblock.add(new Double(yval));
		// Points are sorted by x, and each pass gathers one block of consecutive points whose x
		// lies within tol of the block's first x. With tol 0 only equal x values share a block;
		// with x = 1.0, 1.05, 1.3 and tol 0.1 the blocks are {1.0, 1.05} and {1.3}.
		while(istart < pts.size())
		{
			for(i = istart + 1, xsum = bstart, ysum = yval, y2sum = yval*yval;
					i < pts.size(); i++)
			{
				pt = pts.get(i);
				bend = pt.xval.doubleValue();
				yval = pt.yval.doubleValue();
				// The point that ends a block is kept in bend and yval so it can start the next
				// block. That is why bstart takes bend and yblock is reseeded with yval after each
				// pass.
				if((bend - bstart) > tol)
					break;
				xsum += bend;
				ysum += yval;
				y2sum += yval*yval;
				if(errorBarType != STDDEV_TYPE)
					yblock.add(pt.yval);
			}
			npts = i - istart;
			xmean = xsum/npts;
			ymean = ysum/npts;
			y2mean = y2sum/npts;
			// Population standard deviation from the mean of squares. For y = 2 and 4, y2mean is
			// 10 and ymean is 3, so sd is 1.
			// Rounding can leave equal values a tiny negative variance, which counts as 0.
			sd = Math.sqrt(Math.max(0, y2mean - ymean*ymean));
			
			xbox.add(new Double(xmean));
			ybox.add(new Double(ymean));
			if(errorBarType == STDDEV_TYPE)
			{
				stats.add(new StatInfo(sd));
				if(xbox.size() == 1)
				{
					statsXmin = xmean;
					statsXmax = xmean;
					statsYmin = ymean - sd;
					statsYmax = ymean + sd;
				}
				else
				{
					statsXmin = Math.min(xmean, statsXmin);
					statsXmax = Math.max(xmean, statsXmax);
					statsYmin = Math.min(ymean - sd, statsYmin);
					statsYmax = Math.max(ymean + sd, statsYmax);
				}
			}
			else
			{
				Collections.sort(yblock);
				int ny = yblock.size();
				if(ny > 1)
				{
					// Quartiles use halves of the sorted block. For ny = 8, nhalf is 4 and nside
					// is 2, so q2 averages items 3 and 4, q1 averages items 1 and 2, and q3
					// averages items 5 and 6 (0-based).
					int nhalf = ny >> 1;
					int nside = nhalf >> 1;
					double q1, q2, q3;
					if(IsEven(ny)) 
						q2 = 0.5*(yblock.get(nhalf - 1) + yblock.get(nhalf));
					else
						q2 = yblock.get(nhalf);
					// With two or three values nside is 0, so the quartiles fall back to the
					// minimum and maximum.
					if (nside == 0)
					{
						q1 = yblock.get(0);
						q3 = yblock.get(ny - 1);
					}
					else if(IsEven(nhalf))
					{
						q1 = 0.5*(yblock.get(nside - 1) + yblock.get(nside));
						q3 = 0.5*(yblock.get(ny - nside) + yblock.get(ny - nside - 1));
					}
					else
					{
						q1 = yblock.get(nside);
						q3 = yblock.get(ny - 1 - nside);
					}

					if(xbox.size() == 1)
					{
						statsXmin = xmean;
						statsXmax = xmean;
						statsYmin = yblock.get(0);
						statsYmax = yblock.get(ny - 1);
					}
					else
					{
						statsXmin = Math.min(xmean, statsXmin);
						statsXmax = Math.max(xmean, statsXmax);
						statsYmin = Math.min(yblock.get(0), statsYmin);
						statsYmax = Math.max(yblock.get(ny - 1), statsYmax);
					}

					// get interquartile range
					double q4, q0, iqr;
					iqr = q3 - q1;
					if(errorBarType == BOXWHISKER_TYPE || errorBarType == VIOLIN_TYPE)
					{
						stats.add(new StatInfo(yblock.get(0), q1, q2, q3, yblock.get(ny - 1)));
					}
					else
					{
						// get outliers
						double qmax = q3 + 1.5*iqr;
						double qmin = q1 - 1.5*iqr;
						q4 = q3;
						q0 = q1;
						ArrayList<Double> pout = new ArrayList<Double>(10);
						// Scanning down from the top, every value above q3 + 1.5*IQR is an
						// outlier, and the first value at or below that limit becomes the upper
						// whisker q4. The scan up from the bottom does the same for the lower
						// whisker q0.
						for(int ii = yblock.size() - 1; ii >= 0; ii--)
						{
							double ynum = yblock.get(ii);
							if(ynum > qmax)
								pout.add(new Double(ynum));
							else
							{
								q4 = ynum;
								break;
							}
						}
						for(int ii = 0; ii < yblock.size(); ii++)
						{
							double ynum = yblock.get(ii);
							if(ynum < qmin)
								pout.add(new Double(ynum));
							else
							{
								q0 = ynum;
								break;
							}
						}
						stats.add(new StatInfo(q0, q1, q2, q3, q4, pout));
					}
					
					// compute kernel density estimate for violin plots
					if(errorBarType >= VIOLIN_TYPE && errorBarType <= VIOLINOUTLIERS_TYPE)
					{
						// The kernel bandwidth h scales with npts^-0.25. When the quartiles
						// coincide sd alone sets it; if sd and iqr are both 0, h is 0 and the
						// density divides by zero below.
						double h = 0.9*(iqr > 0 ? Math.min(sd, iqr/1.32) : sd)*Math.pow(npts, -0.25);
						// The density is sampled at VPTS points spanning three bandwidths beyond
						// the data on each side, and the stats y range widens to match.
						double vmin = yblock.get(0) - 3*h;
						double vmax = yblock.get(ny - 1) + 3*h;
						statsYmin = Math.min(vmin, statsYmin);
						statsYmax = Math.max(vmax, statsYmax);
						double[] vy = new double[VPTS];
						double vstep = (vmax - vmin)/(VPTS - 1);
						for(int iv = 0; iv < VPTS; iv++)
						{
							vy[iv] = 0;
							double vpt = vmin + iv*vstep;
							for(int iy = 0; iy < ny; iy++)
							{
								double ypt = yblock.get(iy);
								vy[iv] += NormalDist((vpt - ypt)/h);
							}
						}
						double vsize = 0;
						ArrayList<Double> violin = new ArrayList<Double>(VPTS);
						for(int iv = 0; iv < VPTS; iv++)
						{
							vsize = Math.max(vsize, vy[iv]);
							violin.add(new Double(vy[iv]));
						}
						// Violin StatInfo reuses q as {vmin, vmax, peak density} and outliers as
						// the VPTS density samples. stroke code reads them back in that layout.
						vstats.add(new StatInfo(vmin, vmax, vsize, violin));
					}
			
				}
				else
				{
					double ypt = yblock.get(0);
					stats.add(new StatInfo(ypt, ypt, ypt, ypt, ypt));
					if(errorBarType >= VIOLIN_TYPE && errorBarType <= VIOLINOUTLIERS_TYPE)
						vstats.add(new StatInfo(0));
					if(xbox.size() == 1)
					{
						statsXmin = xmean;
						statsXmax = xmean;
						statsYmin = ypt;
						statsYmax = ypt;
					}
					else
					{
						statsXmin = Math.min(xmean, statsXmin);
						statsXmax = Math.max(xmean, statsXmax);
						statsYmin = Math.min(ypt, statsYmin);
						statsYmax = Math.max(ypt, statsYmax);
					}
				}
				// yblock is refilled only on non-STDDEV paths; for STDDEV_TYPE the block values
				// are never needed.
				yblock.clear();					// done with y block of values for this x point
				yblock.add(new Double(yval));	// start new y block of values for next x point
			}
				
			istart = i;
			bstart = bend;
		}
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Returns true if the number is even or false if it is odd.
	 * 
	 * @param num		number to check even-ness
	 * @return any		true if num is even
	 */
	protected boolean IsEven(int num)
	{
		int half = num >> 1;
		if(2*half == num)
			return true;
		else
			return false;
	}
	//---------------------------------------------------------------------------------------------
    /**
	 * sortedNumericData ()
	 * <P>
	 * Creates a list of x/y data pairs sorted numerically by their x values.
	 * @return the sorted list of data pairs
	 */
	protected ArrayList<DataPair> sortedNumericData()
	{
		ArrayList<DataPair> pdata = new ArrayList<DataPair>(x.size());
		// Pairs are built by index, so y must be at least as long as x. Each value is copied into
		// its pair.
		for(int i = 0; i < x.size(); i++)
			pdata.add(new DataPair(x.get(i), y.get(i)));
		
		// sort the data by x value:
		Collections.sort(pdata, new Comparator<DataPair>()
		{
			public int compare(DataPair o1, DataPair o2)
			{
				return o1.sortValue().compareTo(o2.sortValue());
			}
		});
		
		return pdata;
	}
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
	/**
	 * NormalDist(double x)
	 * <P>
	 * Returns the unnormalized Gaussian for the argument.
	 * @param x		argument for Gaussian function
	 * @return exp(-x*x/2)
	 */
	protected double NormalDist(double x)
	{
		return Math.exp(-0.5*x*x);
	}
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
	protected class DataPair		// pair of x and y data point values
	{
		Double xval, yval;
		
		protected DataPair(Double xin, Double yin)
		{
			xval = new Double(xin.doubleValue());
			yval = new Double(yin.doubleValue());
		}
		protected Double sortValue()
		{
			return xval;
		}
	}
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
	protected class StatInfo		// stats information for each x value
	{
		double sd;
		double[] q;
		ArrayList<Double> outliers;
		
		protected StatInfo(double stddev)
		{
			sd = stddev;
			outliers = null;
		}
		protected StatInfo(double q0, double q1, double q2, double q3, double q4)
		{
			q = new double[5];
			q[0] = q0;
			q[1] = q1;
			q[2] = q2;
			q[3] = q3;
			q[4] = q4;
			outliers = null;
		}
		protected StatInfo(double q0, double q1, double q2, double q3, double q4,
				ArrayList<Double> pout)
		{
			q = new double[5];
			q[0] = q0;
			q[1] = q1;
			q[2] = q2;
			q[3] = q3;
			q[4] = q4;
			outliers = pout;
		}
		protected StatInfo(double q0, double q1, double q2, ArrayList<Double> violin)
		{
			q = new double[3];
			q[0] = q0;
			q[1] = q1;
			q[2] = q2;
			outliers = violin;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	protected String textRepresentation(int version, boolean classLabel)
	{
		String pref = classLabel ? "#beginClass::JNPlotArray\n" : "";
		StringBuffer[] table = makeTable("\t");
		return pref + table[0] + table[1] + "\n";
	}
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
}
