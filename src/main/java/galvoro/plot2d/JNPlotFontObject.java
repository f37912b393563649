package galvoro.plot2d;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>JNPlotFontObject</code> define a JNPlot composite object that contains
 * font data associated with itself,
 * in addition to the basic object defined in <code>JNPlotObject</code>
 *
 * @see galvoro.plot2d.JNPlotObject
 */
public abstract class JNPlotFontObject extends galvoro.plot2d.JNPlotObject implements ActionListener {

	/** The font size in typographical points */
	protected double fontSize = galvoro.plot2d.JNPlotView.getDoublePreference("text.fontSize");
	
	/** The font style (e.g., bold, italic) */
	protected int style = galvoro.plot2d.JNPlotView.getIntPreference("text.fontStyle");
	
	/** The font family */
	protected String fontName = new String(galvoro.plot2d.JNPlotView.getPreference("text.fontName"));	
	
	private JComboBox<String> families;
	private JComboBox<Integer> sizes;
	private JComboBox<String> styles;
	protected JNColorWell well;
	
	/** Shift to draw superscript or subscript in units of font height */
	protected static final float shiftAmount = 0.5f, subShiftAmount = 0.3f;		

	/**
	 * Builds the font controls once per object; makeFontPanel only reselects their current values,
	 * so the same combo boxes are reused each time the object is inspected.
	 */
	protected JNPlotFontObject(int initTag) {
		super(initTag);
		
		// Create the controls used to choose the font:
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().
			getAvailableFontFamilyNames(null);
	
		families = new JComboBox<>(names);
		families.addActionListener(this);
		families.setFocusable(false);
		
		sizes = new JComboBox<>();
		// Only these point sizes can be picked from the menu; a size read from preferences or a
		// "#setFont" command outside this list leaves the menu's selection unchanged.
		int[] allowSizes = {8,9,10,11,12,13,14,16,18,20,24,28,32,36};
		for (int i=0; i<allowSizes.length; i++)
			sizes.addItem(new Integer(allowSizes[i]));
		sizes.addActionListener(this);
		sizes.setFocusable(false);
	
		// Menu order must match the index-to-style mapping in makeFontPanel and actionPerformed: 0
		// plain, 1 bold, 2 italic, 3 bold plus italic.
		String[] stys = {"Plain","Bold","Italic","Bold and Italic"};
		styles = new JComboBox<>(stys);
		styles.addActionListener(this);
		styles.setFocusable(false);
	
		well = new JNColorWell(color);
		well.addActionListener(this,"fontColor","Choose Font Color");
	}

	protected JPanel makeFontPanel(String fontDesc) {
	    GridBagLayout gridbag = new GridBagLayout();
	    JPanel fontPanel = new JNBoxPanel(fontDesc,gridbag);
	    GridBagConstraints c = new GridBagConstraints();
	
	    fontPanel.setLayout(gridbag);
	
	    c.fill = c.HORIZONTAL;
	    c.gridx = 0;	c.gridwidth = 1;
	    c.weightx = 1.0;
	    c.insets = new Insets(6,0,0,3);
	    JLabel nameLabel = new JLabel("Font:");
	    gridbag.setConstraints(nameLabel,c);
	    fontPanel.add(nameLabel);
	    
	    c.gridx++;
	    int i;
	    // When fontName is not an installed family, no entry is selected and the menu keeps
	    // whatever it showed before.
	    for (i=0; i<families.getItemCount(); i++) if (families.getItemAt(i).equals(fontName)) {
	    	families.setSelectedIndex(i);	    	
	    	break;
	    }
	    gridbag.setConstraints(families,c);
	    fontPanel.add(families);
	
	    c.fill = c.NONE;
	    c.anchor = c.CENTER;
	    c.gridx++;
	    c.insets = new Insets(6,0,0,0);
	    // fontSize is a double, so a size such as 10.5 matches no entry and the selection is left
	    // as it was.
	    for (i=0; i<sizes.getItemCount(); i++) if (sizes.getItemAt(i).intValue() == fontSize) {
	    	sizes.setSelectedIndex(i);	    	
	    	break;
	    }
	    gridbag.setConstraints(sizes,c);
	    fontPanel.add(sizes);
	
	    c.anchor = c.WEST;
	    c.gridx = 1;
	    c.insets = new Insets(4,0,1,3);
	    c.anchor = c.WEST;
	    
	    // Any style value other than plain, bold or italic shows as "Bold and Italic".
	    if (style == Font.PLAIN)
	    	styles.setSelectedIndex(0);
	    else if (style == Font.BOLD)
	    	styles.setSelectedIndex(1);
	    else if (style == Font.ITALIC)
	    	styles.setSelectedIndex(2);
	    else
	    	styles.setSelectedIndex(3);
	    gridbag.setConstraints(styles,c);
	    fontPanel.add(styles);
	
	    c.gridx++;
	    c.insets = new Insets(4,0,1,0);
	    c.fill = c.NONE;
	    c.anchor = c.CENTER;
		well.setWellColor(color);
	    gridbag.setConstraints(well,c);
	    fontPanel.add(well);
	    
	    return fontPanel;
	}

	/**
	 * Color events are identified by the "fontColor" command; every other event is assumed to come
	 * from one of the three combo boxes, so a new control with a different source type would fail
	 * the cast.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("fontColor")) {
			setColor(well.getWellColor());
		}
		else {
		    @SuppressWarnings("unchecked")
			JComboBox<?> cb = (JComboBox<?>)e.getSource();	    
		    
		    if (cb == families)
		    	setFontName((String)cb.getSelectedItem());
		    
		    else if (cb == sizes)
		    	setFontSize(((Integer)cb.getSelectedItem()).intValue());
		    
		    else if (cb == styles) {
		    	int styleID = cb.getSelectedIndex();
		    	if (styleID == 0)
		    		setFontStyle(Font.PLAIN);
		    	else if (styleID == 1)
		    		setFontStyle(Font.BOLD);
		    	else if (styleID == 2)
		    		setFontStyle(Font.ITALIC);
		    	else
		    		setFontStyle(Font.BOLD+Font.ITALIC);
		    }
		}
		
		// Repaints after every event, including programmatic selections made while the panel is
		// built.
		header.repaint();
	}

	/**
	 * A font scaled to size of this plot.
	 *
	 * @return a new <code>Font</code> from <code>fontSize</code> scaled by the plot diagonal.
	 */
	
	public Font getScaledFont() {
		// Scales the point size by the plot diagonal over 700, e.g. 12 pt on a 1400-pixel diagonal
		// gives 24; the int cast truncates, so a very small plot can yield size 0.
		int scaleSize = (int)(fontSize * header.getDiagonal() / 700.0);
		return new Font(fontName, style, scaleSize);
	}

	public Font getScriptFont() {
		// Sub/superscript font is 70% of the scaled size, e.g. 12 pt on a 1400 diagonal gives 16.
		int scaleSize = (int)(0.7 * fontSize * header.getDiagonal() / 700.0);
		return new Font(fontName, style, scaleSize);
	}

	/**
	 * Set the family name of the drawing font to <code>newName</code>.
	 *
	 * @param newName the name of the new font being applied
	 */
	public void setFontName(String newName) {
		// Changes mark the plot as modified only when the value actually differs, so reselecting
		// the same entry does not dirty the plot.
		if (!newName.equals(fontName)) {
			fontName = new String(newName);
			setPlotChanged(true);
		}
	}

	/**
	* Set the size of the drawing font to <code>newSize</code>.
	*/
	public void setFontSize(double newSize) {
		if (newSize != fontSize) {
			fontSize = newSize;
			setPlotChanged(true);
		}
	}

	/**
	* Set the style of the drawing font to <code>newStyle</code>.
	*/
	public void setFontStyle(int newStyle) {
		if (style != newStyle) {
			style = newStyle;
			setPlotChanged(true);
		}
	}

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
		// Written as name,style,size; setCommand reads the fields back in this order, and a font
		// name containing a comma would split into the wrong fields.
		return new StringBuilder()
			.append("#setFont\t").append(fontName).append(",")
			.append(style).append(",").append(fontSize).append("\n")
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
		if (theCmd.equals("#setFont")) {
			Scanner c = new Scanner(argument);
			c.useDelimiter(",");
			c.useLocale(Locale.US);

			// Each field is optional; parsing stops at the first field of the wrong type, leaving
			// the later settings unchanged.
			if (c.hasNext())
				setFontName(c.next());
			if (c.hasNextInt())
				setFontStyle(c.nextInt());
			if (c.hasNextDouble())
				setFontSize(c.nextDouble());
			c.close();
		} else
			super.setCommand(theCmd, argument);
	}
}
