package galvoro.plot2d;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <code>JNPlotLabel</code> defines a JNPlot graphic object that contains
 * a single line graphics text label for one of the axes of the plot.
 * The Y axis title is drawn rotated, to the left of the (vertical) Y axis.
 *
 * @see galvoro.plot2d.JNPlotView
 */
public class JNPlotLabel extends galvoro.plot2d.JNPlotFontObject implements DocumentListener {

	/** The base text of the label */
	protected String text;
	
	/** Sequential chunks of text for sub/superscript separation */
	protected ArrayList<String> piece = new ArrayList<>(3);	
	
	/** Subscript or superscript for chunks of text */
	protected ArrayList<Integer> shift = new ArrayList<>(3);	
	
	private JTextField textEdit = new JTextField();
	
	/** The offset from the center of the axis to use until redraw */
	protected float currentDragOffset = 0.0f;
	
	/** The full width, ascent, descent, and height of assembled label string */
	protected float labelWidth, labelAscent=0.0f, labelDescent, labelHeight;
	
	/**
	 * These values are what the shift list stores for each piece; drawing and measuring treat 1 as
	 * subscript and any other non-zero value as superscript.
	 */
	protected final int NORMAL_TEXT=0, SUBSCRIPT_TEXT=1, SUPERSCRIPT_TEXT=2;
	
	/**
	* Construct a new plot text label.
	*
	* @param initText the initial string of this text object.
	*/
	public JNPlotLabel(String initText, int initTag) {
		super(initTag);
		setText(new String(initText));
	}

	/**
	* Draw the text label next to the associated axis.
	*/
	@Override
	protected void stroke() {
	JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
	JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);	
	
	// Prepare font and color:
	header.setPlotFont(getScaledFont());
	header.setColor(color);

	// Draw according to which axis this label references:
	switch (tag) {
	case 5:		// X axis title
		double pixX, pixY;
		pixX = header.ptToPixels(xaxis.getMidpointForLabel(),xaxis);
		pixY = header.ptToPixels(yaxis.dmin,yaxis) + header.tickLabelZone(xaxis,yaxis,true);
		Rectangle2D.Float bnds = getLabelBounds(pixX, pixY, 0);
		// getLabelBounds returns the top edge, so adding the ascent gives the baseline.
		drawStringGroup(bnds.x,bnds.y+labelAscent,header.getActiveGraphics());
		break;
		
	// Bounds are measured horizontally, then the position is moved so the text, rotated by -90
	// degrees, sits left of the axis and is centered on its midpoint.
	case 6:		// Y axis title
		pixX = header.ptToPixels(xaxis.dmin,xaxis) - header.tickLabelZone(yaxis,xaxis,false);
		pixY = header.ptToPixels(yaxis.getMidpointForLabel(),yaxis);
		bnds = getLabelBounds(pixX, pixY, 0);
		pixX += labelAscent-bnds.height;
		pixY += 0.5*bnds.width;
		header.storeState();
		header.rotateByDegrees(-90.0);
		// After the -90 degree rotation, drawing point (x, y) is the screen point (y, -x), so the
		// coordinates are swapped and negated here.
		drawStringGroup(-pixY,pixX,header.getActiveGraphics());
		header.resetState();
		break;
		}
	}

	/**
	* Draw the group of standard and sub/superscript string chunks at a location
	* associated with this label.
	*
	* @param pixX the horizontal anchor point for the text string group, in pixels.
	* @param pixYBase the baseline of the normal text, in pixels.
	* @param g2D the graphics context to draw into.
	*/
	protected void drawStringGroup(double pixX, double pixYBase, Graphics2D g2D) {
		Font     normalFont = getScaledFont();
		Font     scriptFont = getScriptFont();
		g2D.setFont(normalFont);
		FontMetrics fm = header.getFontMetrics(normalFont);
		// Shifts are based on the normal font's max ascent, e.g. ascent 20 gives superscripts 10
		// up and subscripts 6 down.
		double labelShift = shiftAmount*fm.getMaxAscent();
		double labelSubShift = subShiftAmount*fm.getMaxAscent();
		double pixY = pixYBase;
		int lastType = NORMAL_TEXT;
		
		for (int i=0; i<piece.size(); i++) {
			int type = shift.get(i).intValue();
			// The font is switched only when the piece type changes; the next piece is placed
			// after the width of this one in its own font.
			if (type != lastType) {
				if (type == NORMAL_TEXT) {		// normal text
					g2D.setFont(normalFont);
					pixY = pixYBase;
					fm = g2D.getFontMetrics(normalFont);
				}
				else if (type == SUBSCRIPT_TEXT) {	// subscript
					g2D.setFont(scriptFont);
					pixY = pixYBase + labelSubShift;
					fm = g2D.getFontMetrics(scriptFont);
				}
				else {
					g2D.setFont(scriptFont);
					pixY = pixYBase - labelShift;
					fm = g2D.getFontMetrics(scriptFont);
				}
				lastType = type;
			}
			String subText = piece.get(i);
			g2D.drawString(subText, (float)pixX, (float)pixY);
			pixX += fm.stringWidth(subText);
		}
	}
	
	/**
	* Test if this text label contains the mouse click location <code>loc</code>.
	*
	* @param loc a point in image coordinates to test for containment.
	* @return <code>true</code> if this label contains the point <code>loc</code>.
	*/
	@Override
	protected boolean containsPoint(Point loc) {
		JNAxisLabels xaxis = (JNAxisLabels)header.findPlotElement(2);
		JNAxisLabels yaxis = (JNAxisLabels)header.findPlotElement(3);	
		
		header.setPlotFont(getScaledFont());
		Rectangle2D.Float bnds;
		switch(tag) {
		case 5:		// X axis title
			double pixX = header.ptToPixels(xaxis.getMidpointForLabel(),xaxis);
			double pixY = header.ptToPixels(yaxis.dmin,yaxis) + header.tickLabelZone(xaxis,yaxis,true);
			bnds = getLabelBounds(pixX, pixY, 0);
			break;
		
		default:
			pixX = header.ptToPixels(xaxis.dmin,xaxis) - header.tickLabelZone(yaxis,xaxis,false);
			pixY = header.ptToPixels(yaxis.getMidpointForLabel(),yaxis);
			Rectangle2D.Float horiz = getLabelBounds(pixX, pixY, 0);
			
			// The Y title is drawn rotated, so the hit box is the horizontal bounds with width and
			// height swapped, placed left of pixX and centered vertically on pixY.
			bnds = new Rectangle2D.Float((float)pixX-horiz.height,(float)pixY-0.5f*horiz.width,
										horiz.height,horiz.width);
		}
		return bnds.contains(loc.x,loc.y);
	}

	@Override
	protected void inspectProperties(JPanel settings) {	
		JPanel fontPanel;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints ic = new GridBagConstraints();
		settings.setLayout(gridbag);  

		// Create text editor:
		ic.fill = ic.HORIZONTAL;
		ic.gridx = 0; 	ic.gridwidth = 1;
		ic.weightx = 1;
		ic.insets = new Insets(6,6,1,6);
		ic.anchor = ic.CENTER;

		GridBagLayout textbag = new GridBagLayout();
		String textName;
		if (tag == 4)
			textName = "Annotation Text";
		else
			textName = "Axis Title";
		JNBoxPanel textPan = new JNBoxPanel(textName,textbag);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = c.HORIZONTAL;
		c.gridwidth = 1;
		c.gridx = 0;	    c.weightx = 5.0;
		c.insets = new Insets(6,3,1,3);
		// The listener is removed while setting the text so that loading the field does not count
		// as a user edit.
		textEdit.getDocument().removeDocumentListener(this);
		textEdit.setColumns(45);
		textEdit.setText(text);
		textbag.setConstraints(textEdit,c);
		textPan.add(textEdit);
		textEdit.getDocument().addDocumentListener(this);

		gridbag.setConstraints(textPan,ic);
		settings.add(textPan);

		// Create font editor:
		ic.insets = new Insets(1,6,1,6);
		fontPanel = makeFontPanel(textName + " Font Settings");
		gridbag.setConstraints(fontPanel,ic);
		settings.add(fontPanel);
	}
	
	protected void redrawText() {
		setText(textEdit.getText());
		header.repaint();
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {redrawText();}
	@Override
	public void removeUpdate(DocumentEvent e) {redrawText();}
	@Override
	public void changedUpdate(DocumentEvent e) {}	

	/**
	* Compute the width, ascent, descent and height of the assembled label string,
	* allowing for any subscript and superscript pieces.
	*/
	protected void setLabelBounds() {
		Font     normalFont = getScaledFont();
		Font     scriptFont = getScriptFont();
		
		FontMetrics fm = header.getFontMetrics(normalFont);
		header.setPlotFont(normalFont);
		labelAscent = fm.getAscent();
		labelDescent = fm.getDescent();
		int lastType = NORMAL_TEXT;
		boolean hasSub = false, hasSuper = false;
		labelWidth = 0.0f;
		
		for (int i=0; i<piece.size(); i++) {
			int type = shift.get(i).intValue();
			if (type != lastType) {
				if (type == NORMAL_TEXT) {		// normal text
					header.setPlotFont(normalFont);
					fm = header.getFontMetrics(normalFont);
				}
				else if (type == SUBSCRIPT_TEXT) {	// subscript
					header.setPlotFont(scriptFont);
					fm = header.getFontMetrics(scriptFont);
					hasSub = true;
				}
				else {
					header.setPlotFont(scriptFont);
					fm = header.getFontMetrics(scriptFont);
					hasSuper = true;
				}
				lastType = type;
			}
			labelWidth += fm.stringWidth(piece.get(i));
		}
		
		// Script pieces can extend past the normal font, so ascent and descent grow by the shift
		// plus the script font's extent.
		if (hasSub || hasSuper) {
			fm = header.getFontMetrics(normalFont);
			float labelSubShift = subShiftAmount*fm.getMaxAscent();
			float labelShift = shiftAmount*fm.getMaxAscent();
			fm = header.getFontMetrics(scriptFont);
			if (hasSub)
				labelDescent = Math.max(labelDescent,labelSubShift+fm.getDescent());
			if (hasSuper)
				labelAscent = Math.max(labelAscent,labelShift+fm.getAscent());
		}
		labelHeight = labelAscent + labelDescent;
	}

	/**
	* Form a bounding rectangle for the text label, horizontally centered on
	* <code>drawPt</code>.  Server method for plot object sensitivity testing.
	*
	* @param drawPt the location of the center of the label, in local coordinates.
	* @param shift the upward offset of the top edge, in units of the label ascent.
	* @return a <code>Rectangle2D.Float</code> bounding shape for this object.
	*/	
	protected Rectangle2D.Float getLabelBounds(Point2D.Float drawPt, float shift) {
		// Records half the ascent plus the descent as the drag offset every time bounds are
		// computed.
		currentDragOffset = 0.5f*labelAscent + labelDescent;
		return new Rectangle2D.Float(drawPt.x-0.5f*labelWidth,
						drawPt.y-shift*labelAscent,
						labelWidth,labelHeight);
	}

	protected Rectangle2D.Float getLabelBounds(double xpt, double ypt, float shift) {
		return getLabelBounds(new Point2D.Float((float)xpt,(float)ypt),shift);
	}	
	
	protected double getHeight() {return labelHeight;}
	protected double getWidth() {return labelWidth;}

	/**
	* Returns the name of this label.
	*/
	@Override
	public String getName() {
		if (tag == 5)
			return "X axis title";
		else
			return "Y axis title";
	}

	/**
	* Set the string of this text object to <code>nt</code>.
	*/
	public void setText(String nt) {
		// The text is always parsed again, even when it has not changed; only a real change marks
		// the plot modified.
		if (!nt.equals(text))
			setPlotChanged(true);
		
		text = nt;		
		piece.clear();
		shift.clear();
		int index = 0;
		int startPiece = 0;
		int grouped = 0;		// "type" of current group adjustment
		char ncharacter;
		// The last character is never examined here, so a trailing '_' or '^' stays as plain text;
		// this also keeps charAt(index) below within range.
		while (index < text.length()-1) {
			char character = text.charAt(index++);
			if (grouped != 0) {			// interpreting a group
				if (character == '}') {
					if (index-startPiece > 1) {	// store text for group
						piece.add(text.substring(startPiece,index-1));
						shift.add(new Integer(grouped));
					}				
					startPiece = index;			// next piece starts outside brackets
					grouped = 0;				// end of grouping: piece was added above
				}
			}
			else if (character == '_' || character == '^') {		// interpreting a character
		        int type = character == '_' ? SUBSCRIPT_TEXT : SUPERSCRIPT_TEXT;
				if (index-startPiece > 1) {
					piece.add(text.substring(startPiece,index-1));
					shift.add(new Integer(NORMAL_TEXT));
				}
				ncharacter = text.charAt(index);
				// "_{...}" opens a group ended by '}'; "_x" shifts one character; "__" or "^^"
				// yields one literal '_' or '^'.
				if (ncharacter == '{') {		// start a group adjustment
					grouped = type;
					startPiece = index+1;
				}
				else if (ncharacter != character) {		// Add a new piece
					piece.add(text.substring(index,index+1));
					shift.add(new Integer(type));
					startPiece = index+1;
				}
				else {					// special escape, throw one in string
					startPiece = index;
				}
				index++;
			}
		}
		// Keeps the trailing text; the startPiece == 0 test also adds one empty piece for empty
		// text, so the lists are never left empty.
		if (startPiece < text.length() || startPiece == 0) {
			int endText = text.length();
			if (grouped != 0)					// an open group ends with the final bracket: drop it
				if (text.charAt(text.length()-1) == '}')
					endText--;
			piece.add(text.substring(startPiece,endText));
			shift.add(new Integer(grouped));
		}
	}
	
	/**
	* Get the string of this text object.
	*/
	public String getText() {return text;}

	/**
	* Convert the data in this object to a formatted text string. 
	*
	* @param version the editor version at the time the representation is formed.
	* @param classLabel <code>true</code> if the transaction interpreter class ID 
	*		is to be added to the representation.  The transaction interpreter class
	*		ID is an interpretation of the tag ID.
	* @return a string containing formatted representation of this command.
	*/
	@Override
	protected String textRepresentation(int version, boolean classLabel) {
		String pref = "";
		// The class label depends only on tag: 5 writes the X class, any other tag writes the Y
		// class.
		if (classLabel)
			if (tag == 5)
				pref = "#beginClass::JNPlotLabelX\n";
			else
				pref = "#beginClass::JNPlotLabelY\n";
		return new StringBuilder(pref)
			.append("#setText\t").append(text).append("\n")
			.append(super.textRepresentation(version,false)).toString();
	}

	/**
	* For an plot object tag ID, process a single formatted text command for an entity. 
	* This interpreter reads a text string with a formatted command content and performs
	* an entity transformation.
	*
	* @param theCmd the text tag associated with this command.  
	* @param argument an argument string for the transaction.
	*/
	@Override
	protected void setCommand(String theCmd, String argument) {
		if (theCmd.equals("#setText"))
			setText(argument);
		else
			super.setCommand(theCmd,argument);
	}
}
