/*
 * Draws and edits a 2D plot's frame: a background fill, tick marks for both axes, and either a
 * closed box or two axes crossing at an origin. stroke gets the two axis elements from header,
 * fills the background, then runs strokeTicks once per axis; strokeTicks walks linear or decade
 * positions, passes each to strokeOneTick, and uses strokeMinorBefore to fill each gap below a
 * major tick. inspectProperties builds Swing controls that report through the three listener
 * methods into change-checked setters and a repaint. setCommand reads back the command lines
 * textRepresentation writes.
 */
package galvoro.plot2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JNPlotFrame extends JNPlotObject implements ActionListener,ItemListener,FocusListener{

	private boolean frameWithBox;
	private boolean labelsOnAxes;
	private Point2D.Double origin;
	/**
	 * Tick length as a percentage of the plot rectangle's diagonal; stroke turns it into
	 * tickLength, and the percent field shows tickSize/100, so 2.5 appears as 2.5%.
	 */
	private double tickSize;
	private boolean majorGrid;
	private boolean minorGrid;
	protected Color backgroundColor;
	protected Color tickColor;
	protected Color edgeColor;
	protected boolean useSeparateEdgeColor;
	/**
	 * Kept in percent units like tickSize: the field shows patternSpacing/100 and SaveComponent
	 * multiplies the entered fraction back by 100.
	 */
	protected double patternSpacing;
	/**
	 * Recomputed on each stroke from tickSize; strokeOneTick derives minor tick length from it, so
	 * it must be set before any tick is drawn.
	 */
	double tickLength;
	protected JRadioButton frameButton=new JRadioButton("Frame");
	protected JRadioButton axesButton=new JRadioButton("Axes through orgin at:");
	protected JCheckBox axesLabels=new JCheckBox("Labels on Axes");
	protected JCheckBox sepEdgeColor=new JCheckBox("Use Edge Color:");
	protected JCheckBox majorBox=new JCheckBox("Major ticks form grid");
	protected JCheckBox minorBox=new JCheckBox("Minor ticks form grid");
	private JFormattedTextField xOrigin,yOrigin;
	private JFormattedTextField lineField,tickField,pspacingField;
	protected JNColorWell lineWell,bgWell,edgeWell,tickWell;
	protected JLabel opacityLabel,edgeOpacityLabel;
	protected JFormattedTextField bgOpacity,edgeOpacity;
	/**
	 * Background and edge alpha as fractions from 0 to 1, as last applied; SaveComponent compares
	 * entries against these rather than against the colors.
	 */
	protected float currentOpacity,currentEdgeOpacity;
	/**
	 * Minor ticks are 70% as long as major ones, e.g. a major tick of 10 gives minor ticks of 7.
	 */
	public static final double MINOR_MAJOR_LENGTH_RATIO=0.70;
	/**
	 * Minor ticks use 60% of the frame line width; callers restore the full width after drawing
	 * them.
	 */
	public static final double MINOR_MAJOR_THICKNESS_RATIO=0.60; //could be an adjustable param
	
	public JNPlotFrame(){
		
		super(1);
		origin=new Point2D.Double(0.,0.);
		// Initial settings come from user preferences; the edge color reads the background color
		// preference, so it starts out matching the background.
		tickSize=JNPlotView.getDoublePreference("frame.tickLength");
		frameWithBox=JNPlotView.getBooleanPreference("frame.borderBox");
		labelsOnAxes=JNPlotView.getBooleanPreference("frame.labelsOnAxes");
		majorGrid=JNPlotView.getBooleanPreference("frame.majorGrid");
		minorGrid=JNPlotView.getBooleanPreference("frame.minorGrid");
		backgroundColor=JNPlotView.getColorPreference("plot.backgroundColor");
		tickColor=JNPlotView.getColorPreference("plot.tickColor");
		edgeColor=JNPlotView.getColorPreference("plot.backgroundColor");
		patternSpacing=JNPlotView.getDoublePreference("frame.patternSpacing");
		// Buttons and check boxes are not focusable, so clicking them leaves keyboard focus where
		// it was; their changes arrive as action and item events instead.
		sepEdgeColor.setFocusable(false);
		sepEdgeColor.addItemListener(this);
		useSeparateEdgeColor=false;
		frameButton.setFocusable(false);		
		axesButton.setFocusable(false);		
		frameButton.setActionCommand("frame");
		axesButton.setActionCommand("axes");
		frameButton.addActionListener(this);
		axesButton.addActionListener(this);
		axesLabels.setFocusable(false);
		axesLabels.addItemListener(this);
		majorBox.setFocusable(false);
		majorBox.addItemListener(this);
		minorBox.setFocusable(false);
		minorBox.addItemListener(this);
		// The group keeps Frame and Axes mutually exclusive.
		ButtonGroup group=new ButtonGroup();
		group.add(frameButton);
		group.add(axesButton);
		NumberFormat originFormat=NumberFormat.getNumberInstance();
		xOrigin=new JFormattedTextField(originFormat);
		// Every formatted field reports to this object's focus methods, which pass it to
		// SaveComponent.
		xOrigin.addFocusListener(this);
		yOrigin=new JFormattedTextField(originFormat);
		yOrigin.addFocusListener(this);
		// A percent format displays the stored fraction times 100, so a field value of 0.025 shows
		// as 2.5%, with up to two fraction digits.
		NumberFormat perFormat=NumberFormat.getPercentInstance();
		perFormat.setMaximumFractionDigits(2);
		lineField=new JFormattedTextField(perFormat);
		lineField.addFocusListener(this);
		tickField=new JFormattedTextField(perFormat);
		tickField.addFocusListener(this);
		pspacingField=new JFormattedTextField(perFormat);
		pspacingField.addFocusListener(this);
		bgWell=new JNColorWell(backgroundColor);
		// Each well gets an action command that actionPerformed dispatches on.
		bgWell.addActionListener(this,"bgColor","Choose Background Color");
		tickWell=new JNColorWell(tickColor);
		tickWell.addActionListener(this,"tkColor","Choose Tick Color");
		edgeWell=new JNColorWell(edgeColor);
		edgeWell.addActionListener(this,"edgeColor","Choose Edge Color");
		lineWell=new JNColorWell(color);
		lineWell.addActionListener(this,"lineColor","Choose Line Color");
		opacityLabel=new JLabel("Opacity: ");
		NumberFormat opacityFormat=NumberFormat.getPercentInstance();
		// Opacity shows whole percents only, e.g. 0.502 shows as 50%.
		opacityFormat.setMaximumFractionDigits(0);
		bgOpacity=new JFormattedTextField(opacityFormat);
		bgOpacity.addFocusListener(this);
		edgeOpacityLabel=new JLabel("Opacity: ");
		edgeOpacity=new JFormattedTextField(opacityFormat);
		edgeOpacity.addFocusListener(this);

	}
	/**
	 * Paints in a fixed order: white, background, ticks in tickColor, then the box or axes in the
	 * line color, so the frame line ends up over the ticks.
	 */
	protected void stroke(){
		
		JNAxisLabels xaxis=(JNAxisLabels)header.findPlotElement(2); //get X axis
		JNAxisLabels yaxis=(JNAxisLabels)header.findPlotElement(3); //get Y axis
		
		header.fillColor(Color.white); //clear to white (frame may not be entire page)
		// With a separate edge color both colors go to fillEdgeColor; otherwise only the
		// background fill is made.
		if(useSeparateEdgeColor){
			header.fillEdgeColor(edgeColor,backgroundColor);
		} else {
			header.fillColor(backgroundColor); //now fill background
		}
		// Must run before strokeTicks, since strokeOneTick reads tickLength. Example: tickSize 2
		// on a diagonal of 500 gives 2*500/100 = 10.
		tickLength=tickSize*header.getRectDiagonal()/100.; //get tick length
		
		header.setColor(tickColor); //changed to tickColor
		header.setLineWidth(getDrawLineWidth()); //and lineWidth
		
		strokeTicks(xaxis,yaxis); //draw x axis ticks
		strokeTicks(yaxis,xaxis); //draw y axis ticks
		
		header.setColor(color); //now draw box or axes and set color
		// Box mode traces the four corners of the data range and closes at the start; axes mode
		// draws one line through the origin along each axis's full range.
		if(frameWithBox){
			
			//frame
			header.moveTo(xaxis.dmin,yaxis.dmin);
			header.lineTo(xaxis.dmax,yaxis.dmin);
			header.lineTo(xaxis.dmax,yaxis.dmax);
			header.lineTo(xaxis.dmin,yaxis.dmax);
			header.lineTo(xaxis.dmin,yaxis.dmin);
			
		} else {
			
			//axes
			header.moveTo(origin.x, yaxis.dmin);
			header.lineTo(origin.x, yaxis.dmax);
			header.moveTo(xaxis.dmin, origin.y);
			header.lineTo(xaxis.dmax,origin.y);
			
		}
		
	}
	
	/**
	 * Draws the ticks of taxis against the other axis, aaxis. End ticks at dmin and dmax appear
	 * only in axes mode; in box mode the box edge lies there instead.
	 */
	private void strokeTicks(JNAxisLabels taxis, JNAxisLabels aaxis){

		double dval;
		
		if(!taxis.isLog){
			
			// Only in axes mode, since the box already marks dmin.
			if(!frameWithBox){
				strokeOneTick(taxis,taxis.dmin,tickLength,aaxis);
			}

			//internal ticks first
			if(taxis.dint>0.){
				// The first major tick is the next multiple of dint above dmin: dmin 0.3 with dint
				// 0.5 gives floor(0.6)*0.5+0.5 = 0.5, while dmin 0.5 gives floor(1)*0.5+0.5 = 1.0,
				// so dmin itself is not repeated.
				dval=Math.floor(taxis.dmin/taxis.dint)*taxis.dint+taxis.dint;
			}else{
				// A non-positive interval would never advance, so the loop below draws no
				// internal ticks for it.
				dval=taxis.dmin+taxis.dint;
			}
			// Each major tick is preceded by the minor ticks of the interval just below it.
			// Example: dmin 0, dmax 10, dint 2 draws majors at 2, 4, 6, 8 and leaves dval at 10.
			while(dval<taxis.dmax && taxis.dint>0.){
				strokeMinorBefore(dval,taxis,aaxis);
				strokeOneTick(taxis,dval,tickLength,aaxis);
				dval+=taxis.dint;
			}
			// Draws the minor ticks between the last major tick and dmax; strokeMinorBefore drops
			// any at or past dmax.
			strokeMinorBefore(dval,taxis,aaxis);
			// The closing tick at dmax is drawn in axes mode only when the stepping lands on it,
			// by exact comparison.
			if(dval==taxis.dmax && !frameWithBox){
				strokeOneTick(taxis,dval,tickLength,aaxis);
			}
			
		} else {

			//log scale
			dval=Math.pow(10.,Math.floor(taxis.dLogmin));
			while(dval<taxis.dmax){
				
				// A decade value is a major tick strictly inside the range, or at dmin in axes
				// mode.
				if(dval>taxis.dmin || (dval==taxis.dmin && !frameWithBox)){
					strokeOneTick(taxis,dval,tickLength,aaxis);
				}
				// On a log axis dminor only switches minor ticks on; they fall at 2 to 9 times the
				// decade value. With dmin 3 and dval 1, minors are drawn at 4 through 9, since 3
				// is not above dmin.
				if(taxis.dminor>0){
					
					//draw minor ticks
					header.setLineWidth(MINOR_MAJOR_THICKNESS_RATIO*getDrawLineWidth());
					for(int i=2;i<=9;i++){
						double newMinor=i*dval;
						if(newMinor>taxis.dmin && newMinor<taxis.dmax){
							strokeOneTick(taxis,newMinor,-1.,aaxis);
						}
					}
					header.setLineWidth(getDrawLineWidth());
					
				}
				dval*=10;
				
			}
			// Same exact end check as on a linear axis.
			if(dval==taxis.dmax && !frameWithBox){
				strokeOneTick(taxis,dval,tickLength,aaxis);
			}
			
		}
		
	}
	/**
	 * A negative tl marks a minor tick: its length becomes MINOR_MAJOR_LENGTH_RATIO of tickLength
	 * and minorGrid decides gridding instead of majorGrid. A grid tick is a full line across
	 * aaxis's range; otherwise getTickRange gives two pixel offsets applied in turn with
	 * pixelLine, and a null result draws nothing.
	 */
	private void strokeOneTick(JNAxisLabels taxis, double dtick, double tl, JNAxisLabels aaxis){

		boolean doGrid=majorGrid;
		if(tl<0.){
			tl=MINOR_MAJOR_LENGTH_RATIO*tickLength;
			doGrid=minorGrid;
		}
		Point2D.Double delTick=taxis.getTickRange(frameWithBox,tl);
		if(delTick==null) return;
		
		// When aaxis has tag 3, dtick is an x position and the tick runs vertically; otherwise
		// dtick is a y position and the tick runs horizontally.
		if(aaxis.tag==3){
			
			if(frameWithBox){
				
				//at top or bottom
				header.moveTo(dtick,aaxis.dmin);
				if(doGrid){
					
					header.lineTo(dtick,aaxis.dmax);
					
				} else {
					
					// In box mode the tick is drawn at both edges, the far one with negated
					// offsets so the pair mirror each other.
					header.pixelLine(0.,delTick.y);
					header.pixelLine(0.,delTick.x);
					header.moveTo(dtick,aaxis.dmax);
					header.pixelLine(0.,-delTick.y);
					header.pixelLine(0.,-delTick.x);
					
				}
				
			} else {
				
				if(doGrid){
					
					header.moveTo(dtick,aaxis.dmin);
					header.lineTo(dtick,aaxis.dmax);
					
				} else {
					
					// Axes mode puts a single tick where the other axis line runs, at origin.y.
					header.moveTo(dtick,origin.y);
					header.pixelLine(0.,delTick.y);
					header.pixelLine(0.,delTick.x);
					
				}
				
			}
			
		} else {
			
			if(frameWithBox){
				
				//at left or right
				header.moveTo(aaxis.dmin,dtick);
				if(doGrid){
					
					header.lineTo(aaxis.dmax,dtick);
					
				} else {
					
					header.pixelLine(delTick.y,0.);
					header.pixelLine(delTick.x,0.);
					header.moveTo(aaxis.dmax,dtick);
					header.pixelLine(-delTick.y,0.);
					header.pixelLine(-delTick.x,0.);
					
				}
				
			} else {
				
				if(doGrid){
					
					header.moveTo(aaxis.dmin,dtick);
					header.lineTo(aaxis.dmax,dtick);
					
				} else {
					
					// Single tick at the vertical axis line, origin.x.
					header.moveTo(origin.x,dtick);
					header.pixelLine(delTick.y,0.);
					header.pixelLine(delTick.x,0.);
					
				}
				
			}
			
		}
		
	}
	/**
	 * Splits the interval below dval into dminor+1 equal gaps and draws the dminor ticks strictly
	 * inside the axis range. Example: dint 2, dminor 3 gives dgap 0.5, so before dval 4 ticks fall
	 * at 3.5, 3.0 and 2.5. The -1 length marks them minor for strokeOneTick.
	 */
	private void strokeMinorBefore(double dval, JNAxisLabels taxis, JNAxisLabels aaxis){

		if(taxis.dminor<=0) return;
		
		header.setLineWidth(MINOR_MAJOR_THICKNESS_RATIO*getDrawLineWidth());
		double dgap=taxis.dint/(taxis.dminor+1);
		for(int i=1;i<=taxis.dminor;i++){
			double dtick=dval-i*dgap;
			if(dtick>taxis.dmin && dtick<taxis.dmax){
				strokeOneTick(taxis,dtick,-1.,aaxis);
			}
		}
		header.setLineWidth(getDrawLineWidth());
		
	}
	/**
	 * Hit test in pixels against the whole plot rectangle, not just the drawn lines.
	 */
	protected boolean containsPoint(Point loc){
		
		//pixel location
		return header.getPlotRect().contains(loc.x,loc.y);
		
	}

	public String getName(){
		
		return "Plot frame settings";
		
	}
	/**
	 * Builds two boxed panels, Style and Line and Tick Marks, stacked in column 0 of settings, and
	 * loads each control from the current state. One GridBagConstraints is reused throughout, so
	 * every setting it carries from the previous component must be reset where a row differs; each
	 * row restarts at gridx 0.
	 */
	protected void inspectProperties(JPanel settings){

		GridBagLayout gridbag=new GridBagLayout(); //main panel layouts
		GridBagConstraints c=new GridBagConstraints();
		settings.setLayout(gridbag);

		//style panel
		GridBagLayout stylebag=new GridBagLayout();
		JNBoxPanel stylePan=new JNBoxPanel("Style",stylebag);
		//style panel buttons
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets=new Insets(6,6,1,6);
		c.anchor=GridBagConstraints.WEST;
		c.gridx=0;
		c.weightx=3.25;
		// The radio buttons span all five columns of the origin row below: blank, X label, field,
		// Y label, field.
		c.gridwidth=5;
		stylebag.setConstraints(frameButton,c);
		stylePan.add(frameButton);
		c.insets=new Insets(0,6,1,6);
		stylebag.setConstraints(axesButton,c);
		stylePan.add(axesButton);
		//origin window
		if(frameWithBox){
			// setSelected does not fire action events, so syncing the buttons here does not reach
			// actionPerformed.
			frameButton.setSelected(true);
			axesButton.setSelected(false);
		} else {
			axesButton.setSelected(true);
			frameButton.setSelected(false);
		}
		c.fill=GridBagConstraints.NONE;
		c.gridwidth=1;
		c.weightx=0.25;
		c.insets=new Insets(1,6,1,6);
		JLabel blank1=new JLabel("");
		stylebag.setConstraints(blank1,c);
		stylePan.add(blank1);
		c.gridx++;
		c.weightx=0.5;
		c.anchor=GridBagConstraints.EAST;
		JLabel xname=new JLabel("X:");
		stylebag.setConstraints(xname,c);
		stylePan.add(xname);
		c.gridx++;
		c.weightx=1.0;
		c.fill=GridBagConstraints.HORIZONTAL;
		xOrigin.setValue(new Double(origin.x));
		stylebag.setConstraints(xOrigin,c);
		stylePan.add(xOrigin);
		c.gridx++;
		c.weightx=0.5;
		c.fill=GridBagConstraints.NONE;
		JLabel yname=new JLabel("Y:");
		stylebag.setConstraints(yname,c);
		stylePan.add(yname);
		c.gridx++;
		c.weightx=1.0;
		c.fill=GridBagConstraints.HORIZONTAL;
		yOrigin.setValue(new Double(origin.y));
		stylebag.setConstraints(yOrigin,c);
		stylePan.add(yOrigin);
		//axes labels
		c.anchor=GridBagConstraints.WEST;
		c.gridx=0;
		c.gridwidth=2;
		c.weightx=0.75;
		c.insets=new Insets(1,6,1,6);
		JLabel blank2=new JLabel("");
		stylebag.setConstraints(blank2,c);
		stylePan.add(blank2);
		c.gridx=2;
		c.gridwidth=3;
		c.weightx=2.5;
		c.insets=new Insets(1,0,1,6);
		stylebag.setConstraints(axesLabels,c);
		stylePan.add(axesLabels);
		// This may fire itemStateChanged, but it passes back the value just read, so
		// setLabelsOnAxes finds no change.
		axesLabels.setSelected(labelsOnAxes);
		
		//background color
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.gridx=0;
		c.gridwidth=2;
		c.weightx=0.75;
		JLabel bg=new JLabel("Background:");
		stylebag.setConstraints(bg,c);
		stylePan.add(bg);
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(6,3,6,6);
		c.gridx=2;
		c.weightx=1.0;
		c.gridwidth=1;
		bgWell.setOpaqueWellColor(backgroundColor);
		stylebag.setConstraints(bgWell,c);
		stylePan.add(bgWell);
		c.insets=new Insets(3,6,1,0);
		c.anchor=GridBagConstraints.EAST;
		c.gridx++;
		c.weightx=0;
		stylebag.setConstraints(opacityLabel,c);
		stylePan.add(opacityLabel);
		c.insets=new Insets(3,3,1,0);
		c.anchor=GridBagConstraints.WEST;
		c.gridx++;
		c.weightx=1.0;
		bgOpacity.setColumns(6);
		// Alpha from 0 to 255 becomes a fraction for the percent field, e.g. 128 gives about
		// 0.502, shown as 50%; currentOpacity records it for SaveComponent.
		currentOpacity=backgroundColor.getAlpha()/255.f;
		bgOpacity.setValue(new Double(currentOpacity));
		stylebag.setConstraints(bgOpacity,c);
		stylePan.add(bgOpacity);
		
		//edge color
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.gridx=0;
		c.gridwidth=2;
		c.weightx=0.75;
		stylebag.setConstraints(sepEdgeColor,c);
		stylePan.add(sepEdgeColor);
		sepEdgeColor.setSelected(useSeparateEdgeColor);
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(6,3,6,6);
		c.gridx=2;
		c.weightx=1.0;
		c.gridwidth=1;
		edgeWell.setOpaqueWellColor(edgeColor);
		stylebag.setConstraints(edgeWell,c);
		stylePan.add(edgeWell);
		c.insets=new Insets(3,6,1,0);
		c.anchor=GridBagConstraints.EAST;
		c.gridx++;
		c.weightx=0;
		stylebag.setConstraints(edgeOpacityLabel,c);
		stylePan.add(edgeOpacityLabel);
		c.insets=new Insets(3,3,1,0);
		c.anchor=GridBagConstraints.WEST;
		c.gridx++;
		c.weightx=1.0;
		edgeOpacity.setColumns(6);
		// Same conversion for the edge color's alpha.
		currentEdgeOpacity=edgeColor.getAlpha()/255.f;
		edgeOpacity.setValue(new Double(currentEdgeOpacity));
		stylebag.setConstraints(edgeOpacity,c);
		stylePan.add(edgeOpacity);
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=0;
		c.insets=new Insets(6,6,1,6);
		c.anchor=GridBagConstraints.CENTER;
		c.gridwidth=1;
		gridbag.setConstraints(stylePan,c);
		settings.add(stylePan);

		//lines panel
		GridBagLayout linebag=new GridBagLayout();
		JNBoxPanel linePan=new JNBoxPanel("Line and Tick Marks",linebag);
		//rows
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.insets=new Insets(6,6,1,6);
		c.gridx=0;
		c.gridwidth=1;
		c.weightx=0.3;
		JLabel ls=new JLabel("Line Stroke:");
		linebag.setConstraints(ls,c);
		linePan.add(ls);
		c.gridx++;
		c.weightx=1.0;
		c.fill=GridBagConstraints.HORIZONTAL;
		// lineWidth is in percent units, so dividing by 100 lets the percent field show it as
		// entered, e.g. 50 shows as 50%.
		lineField.setValue(new Double(lineWidth/100.));
		linebag.setConstraints(lineField,c);
		linePan.add(lineField);
		c.gridx++;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		lineWell.setWellColor(color);
		linebag.setConstraints(lineWell,c);
		linePan.add(lineWell);
		c.insets=new Insets(1,6,1,6);
		c.gridx=0;
		c.weightx=0.3;
		c.anchor=GridBagConstraints.EAST;
		JLabel tl=new JLabel("Tick Length:");
		linebag.setConstraints(tl,c);
		linePan.add(tl);
		c.gridx++;
		c.weightx=1.0;
		c.fill=GridBagConstraints.HORIZONTAL;
		tickField.setValue(new Double(tickSize/100));
		linebag.setConstraints(tickField,c);
		linePan.add(tickField);
		c.gridx++;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		tickWell.setWellColor(tickColor);
		linebag.setConstraints(tickWell,c);
		linePan.add(tickWell);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.insets=new Insets(6,6,1,6);
		c.gridx=0;
		c.gridwidth=1;
		c.weightx=0.3;
		JLabel blank=new JLabel("");
		linebag.setConstraints(blank,c);
		linePan.add(blank);
		c.insets=new Insets(1,6,1,6);
		c.gridx++;
		c.weightx=2.3;
		c.gridwidth=2;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		linebag.setConstraints(majorBox,c);
		linePan.add(majorBox);
		majorBox.setSelected(majorGrid);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.insets=new Insets(6,6,1,6);
		c.gridx=0;
		c.gridwidth=1;
		c.weightx=0.3;
		JLabel blankk=new JLabel("");
		linebag.setConstraints(blankk,c);
		linePan.add(blankk);
		c.gridx++;
		c.weightx=2.3;
		c.gridwidth=2;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		linebag.setConstraints(minorBox,c);
		linePan.add(minorBox);
		minorBox.setSelected(minorGrid);
		c.insets=new Insets(1,6,1,6);
		c.fill=GridBagConstraints.NONE;
		c.gridx=0;
		c.weightx=0.3;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.EAST;
		JLabel ps=new JLabel("Pattern Spacing:");
		linebag.setConstraints(ps,c);
		linePan.add(ps);
		c.gridx++;
		c.weightx=1.0;
		c.fill=GridBagConstraints.HORIZONTAL;
		pspacingField.setValue(new Double(patternSpacing/100.));
		linebag.setConstraints(pspacingField,c);
		linePan.add(pspacingField);
		//lines panel in main frame
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=0;
		c.insets=new Insets(1,6,1,6);
		c.anchor=GridBagConstraints.CENTER;
		c.gridwidth=1;
		gridbag.setConstraints(linePan,c);
		settings.add(linePan);
		
		// Origin fields and the labels box are usable only in axes mode.
		enableAxesOptions();
		
	}
	/**
	 * Dispatches on the action commands set in the constructor; each branch repaints after its
	 * setter.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(e.getActionCommand().equals("frame")){
			
			setFrameWithBox(true);
			enableAxesOptions();
			header.repaint();
			
		} else if(e.getActionCommand().equals("axes")) {
			
			setFrameWithBox(false);
			enableAxesOptions();
			header.repaint();
			
		} else if(e.getActionCommand().equals("bgColor")) {
			
			// The well supplies only RGB; the existing alpha is kept, so a new background color
			// keeps its opacity.
			float alpha=backgroundColor.getAlpha()/255.f;
			float[] comp=bgWell.getWellColor().getColorComponents(null);
			setBackgroundColor(new Color(comp[0],comp[1],comp[2],alpha));
			bgWell.setOpaqueWellColor(backgroundColor); 
			header.repaint();
			
		} else if(e.getActionCommand().equals("edgeColor")) {
			
			float alpha=edgeColor.getAlpha()/255.f;
			float[] comp=edgeWell.getWellColor().getColorComponents(null);
			setEdgeColor(new Color(comp[0],comp[1],comp[2],alpha));
			edgeWell.setOpaqueWellColor(edgeColor); 
			header.repaint();
			
		} else if(e.getActionCommand().equals("lineColor")) {
			
			// Line and tick colors take the well's color as is, alpha included.
			setColor(lineWell.getWellColor());
			header.repaint();
			
		} else if(e.getActionCommand().equals("tkColor")) {
		
			setTickColor(tickWell.getWellColor());
			header.repaint();
		
		}
		
	}
	protected void enableAxesOptions(){
		
		boolean allow=!frameWithBox;
		xOrigin.setEnabled(allow);
		yOrigin.setEnabled(allow);
		axesLabels.setEnabled(allow);
		
	}
	/**
	 * Dispatches on which check box changed; each branch passes its selected state to a setter and
	 * repaints.
	 */
	public void itemStateChanged(ItemEvent e) {
		
		Object source=e.getItemSelectable();
		if(source==axesLabels){
			
			setLabelsOnAxes(axesLabels.isSelected());
			header.repaint();
			
		} else if(source==majorBox){
			
			setMajorGrid(majorBox.isSelected());
			header.repaint();
			
		} else if(source==minorBox){
			
			setMinorGrid(minorBox.isSelected());
			header.repaint();
			
		} else if(source==sepEdgeColor) {
			
			setUseSeparateEdgeColor(sepEdgeColor.isSelected());
			header.repaint();
			
		}
		
	}
	/**
	 * Saves the component that just lost focus; focusLost saves the field itself, so an edit may
	 * reach SaveComponent twice, and the change checks make the second call do nothing.
	 */
	public void focusGained(FocusEvent e) {
		
		SaveComponent(e.getOppositeComponent());
		
	}
	public void focusLost(FocusEvent e) {

		SaveComponent(e.getComponent());
		
	}
	/**
	 * Matches source against the formatted fields by identity; anything else, including null, has
	 * no effect. Values come from each field's getValue.
	 */
	protected void SaveComponent(Object source) {

		if(source==xOrigin){
			
			double newValue=((Number)((JFormattedTextField)source).getValue()).doubleValue();
			if(newValue!=origin.x){
				setOriginX(newValue);
				header.repaint();
			}
			
		} else if(source==yOrigin){
			
			double newValue=((Number)((JFormattedTextField)source).getValue()).doubleValue();
			if(newValue!=origin.y){
				setOriginY(newValue);
				header.repaint();
			}
			
		} else if(source==lineField){
			
			// Percent fields hold fractions, so the value is scaled back: an entry of 1.5% gives
			// 0.015 and is stored as 1.5.
			double newValue=((Number)((JFormattedTextField)source).getValue()).doubleValue()*100.;
			if(newValue!=lineWidth){
				setLineWidth(newValue);
				header.repaint();
			}
			
		} else if(source==tickField){
			
			double newValue=((Number)((JFormattedTextField)source).getValue()).doubleValue()*100.;
			if(newValue!=tickSize){
				setTickSize(newValue);
				header.repaint();
			}
			
		} else if(source==pspacingField){
			
			double newValue=((Number)((JFormattedTextField)source).getValue()).doubleValue()*100.;
			if(newValue!=patternSpacing){
				setPatternSpacing(newValue);
				header.repaint();
			}
			
		} else if(source==bgOpacity) {
			
			// Clamped to 0..1 first, so 150% becomes 1.
			float newAlpha=((Number)((JFormattedTextField)source).getValue()).floatValue();
			if(newAlpha>1.f){
				newAlpha=1.f;
			}else if(newAlpha<0.f){
				newAlpha=0.f;
			}
			// Only alpha is replaced, RGB kept; currentOpacity is updated afterward, so repeating
			// the same entry is ignored.
			if(newAlpha!=currentOpacity){
				float[] comp=backgroundColor.getColorComponents(null);
				setBackgroundColor(new Color(comp[0],comp[1],comp[2],newAlpha));
				header.repaint();
				currentOpacity=newAlpha;
			}
			
		} else if(source==edgeOpacity) {

			float newAlpha=((Number)((JFormattedTextField)source).getValue()).floatValue();
			if(newAlpha>1.f){
				newAlpha=1.f;
			}else if(newAlpha<0.f){
				newAlpha=0.f;
			}
			if(newAlpha!=currentEdgeOpacity){
				float[] comp=edgeColor.getColorComponents(null);
				setEdgeColor(new Color(comp[0],comp[1],comp[2],newAlpha));
				header.repaint();
				currentEdgeOpacity=newAlpha;
			}
			
		}
		
	}

	public boolean getFrameWithBox(){
		return frameWithBox;
	}
	/**
	 * Setters here flag the plot as changed only when the value really differs.
	 */
	public void setFrameWithBox(boolean newFrame){
		if(newFrame!=frameWithBox){
			frameWithBox=newFrame;
			setPlotChanged(true);
		}
	}
	/**
	 * Accepts "true" in any letter case; every other string, including empty, sets false.
	 */
	public void setFrameWithBox(String frameStr){
		if(frameStr.toLowerCase().equals("true")){
			setFrameWithBox(true);
		} else {
			setFrameWithBox(false);
		}
	}
	public double getOriginX(){
		return origin.x;
	}
	public void setOriginX(double newOrigin){
		if(newOrigin!=origin.x){
			origin.x=newOrigin;
			setPlotChanged(true);
		}
	}
	public double getOriginY(){
		return origin.y;
	}
	public void setOriginY(double newOrigin){
		if(newOrigin!=origin.y){
			origin.y=newOrigin;
			setPlotChanged(true);
		}
	}
	public boolean getLabelsOnAxes(){
		return labelsOnAxes;
	}
	public void setLabelsOnAxes(boolean onAxes){
		if(onAxes!=labelsOnAxes){
			labelsOnAxes=onAxes;
			setPlotChanged(true);
		}
	}
	public void setLabelsOnAxes(String axesStr){
		if(axesStr.toLowerCase().equals("true")){
			setLabelsOnAxes(true);
		} else {
			setLabelsOnAxes(false);
		}
	}
	public void setTickSize(double newSize){
		if(newSize!=tickSize){
			tickSize=newSize;
			setPlotChanged(true);
		}
	}
	/**
	 * Same percent-of-diagonal rule as stroke but based on header.getDiagonal rather than
	 * getRectDiagonal; it does not update tickLength.
	 */
	protected double getTickLength(){
		return tickSize*header.getDiagonal()/100.;
	}
	public void setMajorGrid(boolean newGrid){
		if(newGrid!=majorGrid){
			majorGrid=newGrid;
			setPlotChanged(true);
		}
	}
	public void setMajorGrid(String gridStr){
		if(gridStr.toLowerCase().equals("true")){
			setMajorGrid(true);
		} else {
			setMajorGrid(false);
		}
	}
	public void setMinorGrid(boolean newGrid){
		if(newGrid!=minorGrid){
			minorGrid=newGrid;
			setPlotChanged(true);
		}
	}
	public void setMinorGrid(String gridStr){
		if(gridStr.toLowerCase().equals("true")){
			setMinorGrid(true);
		} else {
			setMinorGrid(false);
		}
	}
	/**
	 * Color.equals compares RGB and alpha, so an alpha-only change still counts as a change.
	 */
	public void setTickColor(Color newColor){

		if(!newColor.equals(tickColor)){
			tickColor=newColor;
			setPlotChanged(true);
		}
		
	}
	public void setEdgeColor(Color newColor){

		if(!newColor.equals(edgeColor)){
			edgeColor=newColor;
			setPlotChanged(true);
		}
		
	}
	public void setBackgroundColor(Color newColor){

		if(!newColor.equals(backgroundColor)){
			backgroundColor=newColor;
			setPlotChanged(true);
		}
		
	}
	public void setUseSeparateEdgeColor(boolean uec){
		
		if(uec!=useSeparateEdgeColor){
			useSeparateEdgeColor=uec;
			setPlotChanged(true);
		}
		
	}
	public void setPatternSpacing(double lspace){
		
		if(lspace!=patternSpacing){
			patternSpacing=lspace;
			setPlotChanged(true);
		}
		
	}
	/**
	 * Writes one line per command, tab between name and arguments and commas between arguments,
	 * e.g. "#setStyle\tfalse,0.0,0.0,true", then appends the parent's lines without a class label.
	 * The edge line appears only while a separate edge color is on.
	 */
	protected String textRepresentation(int version, boolean classLabel){
		
		String pref=classLabel?"#beginClass::JNPlotFrame\n":"";
		// The plot's pixel size is saved so #setPlotSize can restore it.
		Dimension psize=header.getSize();
		String edgeCmd=(useSeparateEdgeColor)?"#setEdgeBGColor\t"+JNPlotView.getStringFromColor(edgeColor)+"\n":"";
		return pref+
			   "#setStyle\t"+frameWithBox+","+origin.x+","+origin.y+","+labelsOnAxes+"\n"+
			   "#setBGColor\t"+JNPlotView.getStringFromColor(backgroundColor)+"\n"+
			   edgeCmd+
			   "#setTicks\t"+lineWidth+","+tickSize+","+majorGrid+","+minorGrid+"\n"+
			   "#setPatternSpacing\t"+patternSpacing+"\n"+
			   "#setPlotSize\t"+psize.width+","+psize.height+"\n"+
			   "#setTickColor\t"+JNPlotView.getStringFromColor(tickColor)+"\n"+
			   super.textRepresentation(version,false);
			   
	}
	/**
	 * Parses one line in the format textRepresentation writes and passes unknown commands to the
	 * parent. Missing trailing arguments leave those settings unchanged.
	 */
	protected void setCommand(String theCmd, String argument){
		
		if(theCmd.equals("#setStyle")){
			
			Scanner c=new Scanner(argument);
			c.useDelimiter(",");
			// The US locale makes Scanner expect a '.' decimal point, which is what concatenating
			// a double into a string writes.
			c.useLocale(Locale.US);
	
			if(c.hasNext())
				setFrameWithBox(c.next());
			// A token that is not a number is not consumed by hasNextDouble, so later checks see
			// it: with "true,abc,1", X and Y both skip "abc" and setLabelsOnAxes then gets "abc",
			// which sets false.
			if(c.hasNextDouble())
				setOriginX(c.nextDouble());
			if(c.hasNextDouble())
				setOriginY(c.nextDouble());
			if(c.hasNext())
				setLabelsOnAxes(c.next());
			
			c.close();
			
		} else if(theCmd.equals("#setBGColor")){
			
			setBackgroundColor(JNPlotView.getColorFromString(argument));
			
		} else if(theCmd.equals("#setEdgeBGColor")){
			
			// Reading an edge color also turns separate edge color on, matching the fact that the
			// line is written only while it is on.
			setEdgeColor(JNPlotView.getColorFromString(argument));
			setUseSeparateEdgeColor(true);
			
		} else if(theCmd.equals("#setTickColor")){
			
			setTickColor(JNPlotView.getColorFromString(argument));
			
		} else if(theCmd.equals("#setTicks")){
			
			Scanner c=new Scanner(argument);
			c.useDelimiter(",");
			c.useLocale(Locale.US);
			
			if(c.hasNextDouble())
				setLineWidth(c.nextDouble());
			if(c.hasNextDouble())
				setTickSize(c.nextDouble());
			if(c.hasNext())
				setMajorGrid(c.next());
			if(c.hasNext())
				setMinorGrid(c.next());
			
			c.close();
			
		} else if(theCmd.equals("#setPatternSpacing")){
			
			Scanner c=new Scanner(argument);
			c.useDelimiter(",");
			c.useLocale(Locale.US);
	
			if(c.hasNextDouble())
				setPatternSpacing(c.nextDouble());
			
			c.close();
			
		} else if(theCmd.equals("#setPlotSize")){
		
			Scanner c=new Scanner(argument);
			c.useDelimiter(",");
			c.useLocale(Locale.US);
	
			double width,height;
			// Both width and height must parse, or the size is left as it is; the scanner is
			// closed on each exit path.
			if(c.hasNextDouble()){
				width=c.nextDouble();
			} else {
				c.close();
				return;
			}
			if(c.hasNextDouble()){
				height=c.nextDouble();
			} else {
				c.close();
				return;
			}
			header.changePlotSize(width,height);
			c.close();
			
		} else {
			
			super.setCommand(theCmd,argument);
			
		}
		
	}
	
}
