/*
 * Shows a modal dialog with 48 checkboxes that choose which properties are plotted against angle.
 * The boxes start from a caller's boolean array, and the choices come back in a new array with the
 * same index order. The constructor ticks boxes from setting and lays them out in a grid whose
 * column count depends on whether the laminate is symmetric. It then calls setVisible(true), which
 * blocks until OK or Cancel disposes the dialog, because the dialog is modal. After that the
 * caller reads getCanceled and getSettings, and both depend on okStatus, which actionPerformed
 * sets. getPropertyName maps the same indices to plain text names.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/* This class provides a dialog box that will allow the user to select which engineering properties
   (of the 48 general FRC properties) to plot against ply angle.
   All properties can be plotted at once, if desired.
*/

public class EngPropDialog extends JDialog implements ActionListener {

	/**
	 * Fixed because JDialog is Serializable.
	 */
	static final long serialVersionUID = 23L;  
	
	/**
	 * Length of the settings array in both directions. Indices 30 to 47 are the coupling
	 * properties, which are shown and read back only for a laminate that is not symmetric.
	 */
	static final int NUMBER_PROPERTIES = 48;
	
	// Each property has its own checkbox to determine if it should be plotted:
	
	JCheckBox E11 = new JCheckBox("E11");
	/**
	 * Field order follows the setting index order used by the constructor, getSettings and
	 * getPropertyName, not the on-screen order, which the add calls below decide.
	 */
	JCheckBox E22 = new JCheckBox("E22");
	JCheckBox G12 = new JCheckBox("G12");
	JCheckBox v12 = new JCheckBox("v12");
	JCheckBox v21 = new JCheckBox("\u03BD21");
	JCheckBox n16 = new JCheckBox("\u03B716");
	JCheckBox n61 = new JCheckBox("\u03B761");
	JCheckBox n26 = new JCheckBox("\u03B726");
	JCheckBox n62 = new JCheckBox("\u03B762");
	JCheckBox E11f = new JCheckBox("E11,f");
	JCheckBox E22f = new JCheckBox("E22,f");
	JCheckBox G12f = new JCheckBox("G12,f");
	JCheckBox v1f2f = new JCheckBox("\u03BD1f,2f");
	JCheckBox v2f1f = new JCheckBox("\u03BD2f,1f");
	JCheckBox n1f6f = new JCheckBox("\u03B71f,6f");
	JCheckBox n6f1f = new JCheckBox("\u03B76f,1f");
	JCheckBox n2f6f = new JCheckBox("\u03B72f,6f");
	JCheckBox n6f2f = new JCheckBox("\u03B76f,2f");
	JCheckBox a1 = new JCheckBox("\u03B11");
	JCheckBox a2 = new JCheckBox("\u03B12");
	JCheckBox a12 = new JCheckBox("\u03B112");
	JCheckBox a1f = new JCheckBox("\u03B11,f");
	JCheckBox a2f = new JCheckBox("\u03B12,f");
	JCheckBox a12f = new JCheckBox("\u03B112,f");
	JCheckBox b1 = new JCheckBox("\u03B21");
	JCheckBox b2 = new JCheckBox("\u03B22");
	JCheckBox b12 = new JCheckBox("\u03B212");
	JCheckBox b1f = new JCheckBox("\u03B21,f");
	JCheckBox b2f = new JCheckBox("\u03B22,f");
	JCheckBox b12f = new JCheckBox("\u03B212,f");
	/**
	 * Boxes from here on are indices 30 to 47, the coupling properties. They are added to the grid
	 * and read back only when symmetric is false.
	 */
	JCheckBox v11f = new JCheckBox("\u03BD1,1f");
	JCheckBox v22f = new JCheckBox("\u03BD2,2f");
	JCheckBox n66f = new JCheckBox("\u03B76,6f");
	JCheckBox v12f = new JCheckBox("\u03BD1,2f");
	JCheckBox v21f = new JCheckBox("\u03BD2,1f");
	JCheckBox n16f = new JCheckBox("\u03B71,6f");
	JCheckBox n61f = new JCheckBox("\u03B76,1f");
	JCheckBox n26f = new JCheckBox("\u03B72,6f");
	JCheckBox n62f = new JCheckBox("\u03B76,2f");
	JCheckBox v1f1 = new JCheckBox("\u03BD1f,1");
	JCheckBox v2f2 = new JCheckBox("\u03BD2f,2");
	JCheckBox n6f6 = new JCheckBox("\u03B76f,6");
	JCheckBox v1f2 = new JCheckBox("\u03BD1f,2");
	JCheckBox v2f1 = new JCheckBox("\u03BD2f,1");
	JCheckBox n1f6 = new JCheckBox("\u03B71f,6");
	JCheckBox n6f1 = new JCheckBox("\u03B76f,1");
	JCheckBox n2f6 = new JCheckBox("\u03B72f,6");
	JCheckBox n6f2 = new JCheckBox("\u03B76f,2");
	
	/**
	 * These three panels fill the NORTH, CENTER and SOUTH areas of the BorderLayout.
	 */
	private JPanel title = new JPanel();
	private JPanel values = new JPanel();
	private JPanel buttons = new JPanel();

	/**
	 * Stays false unless OK is pressed, so closing the window with its frame button counts as a
	 * cancel.
	 */
	private boolean okStatus = false;
	/**
	 * Copied once from theLam at construction. It decides both the grid layout and which indices
	 * getSettings reads, so the two always agree for one dialog.
	 */
	private boolean symmetric;

	/**
	 * setting must have at least 48 entries: indices 0 to 47 are read unconditionally, and a
	 * shorter array throws ArrayIndexOutOfBoundsException here.
	 */
	EngPropDialog(boolean[] setting, LamView theLam)	{
		
		// Modal with the main window as owner, so the rest of the application is blocked while the
		// dialog is open.
		super(theLam.getLamMain(), "Engineering Property Plots", true);
		setLayout(new BorderLayout());
			
		// A JPanel's default layout is FlowLayout, so the cast holds. Right alignment puts Cancel
		// and then OK at the right edge.
		FlowLayout fl = (FlowLayout) buttons.getLayout();	    
		fl.setAlignment(FlowLayout.RIGHT);
		JButton btn = new JButton("Cancel");
		btn.setActionCommand("cancel");
		btn.addActionListener(this);
		buttons.add(btn);
		btn = new JButton(" OK ");
	    btn.setActionCommand("ok");
	    btn.addActionListener(this);
	    buttons.add(btn);
	    // OK is the default button, so pressing Enter confirms the dialog.
	    rootPane.setDefaultButton(btn);
	    add(buttons, BorderLayout.SOUTH);
	    
	    JLabel label = new JLabel("Plot Engineering Properties vs. Angle");
	    label.setHorizontalAlignment(JLabel.CENTER);
	    title.add(label);
	    add(title, BorderLayout.NORTH);
	    
	    symmetric = theLam.symmetric;
	    
		// Ten rows: one header row and nine property rows. Every row below adds exactly 4
		// components, or 6 when not symmetric, so the grid fills exactly (10×4=40 or 10×6=60
		// cells). Adding or removing a single component would shift every later box into the wrong
		// column.
		if (symmetric)
			values.setLayout(new GridLayout(10,4));
		else
			values.setLayout(new GridLayout(10,6));
		
	    // Set initial settings of the checkboxes (using the setting array)
			if (setting[0]) E11.setSelected(true);
			if (setting[1]) E22.setSelected(true);
			if (setting[2]) G12.setSelected(true);
			if (setting[3]) v12.setSelected(true);
			if (setting[4]) v21.setSelected(true);
			if (setting[5]) n16.setSelected(true);
			if (setting[6]) n61.setSelected(true);
			if (setting[7]) n26.setSelected(true);
			if (setting[8]) n62.setSelected(true);
			if (setting[9]) E11f.setSelected(true);
			if (setting[10]) E22f.setSelected(true);
			if (setting[11]) G12f.setSelected(true);
			if (setting[12]) v1f2f.setSelected(true);
			if (setting[13]) v2f1f.setSelected(true);
			if (setting[14]) n1f6f.setSelected(true);
			if (setting[15]) n6f1f.setSelected(true);
			if (setting[16]) n2f6f.setSelected(true);
			if (setting[17]) n6f2f.setSelected(true);
			if (setting[18]) a1.setSelected(true);
			if (setting[19]) a2.setSelected(true);
			if (setting[20]) a12.setSelected(true);
			if (setting[21]) a1f.setSelected(true);
			if (setting[22]) a2f.setSelected(true);
			if (setting[23]) a12f.setSelected(true);
			if (setting[24]) b1.setSelected(true);
			if (setting[25]) b2.setSelected(true);
			if (setting[26]) b12.setSelected(true);
			if (setting[27]) b1f.setSelected(true);
			if (setting[28]) b2f.setSelected(true);
			if (setting[29]) b12f.setSelected(true);
			// Coupling boxes are ticked even for a symmetric laminate. They just never reach the
			// grid, and getSettings reports them as false.
			if (setting[30]) v11f.setSelected(true);
			if (setting[31]) v22f.setSelected(true);
			if (setting[32]) n66f.setSelected(true);
			if (setting[33]) v12f.setSelected(true);
			if (setting[34]) v21f.setSelected(true);
			if (setting[35]) n16f.setSelected(true);
			if (setting[36]) n61f.setSelected(true);
			if (setting[37]) n26f.setSelected(true);
			if (setting[38]) n62f.setSelected(true);
			if (setting[39]) v1f1.setSelected(true);
			if (setting[40]) v2f2.setSelected(true);
			if (setting[41]) n6f6.setSelected(true);
			if (setting[42]) v1f2.setSelected(true);
			if (setting[43]) v2f1.setSelected(true);
			if (setting[44]) n1f6.setSelected(true);
			if (setting[45]) n6f1.setSelected(true);
			if (setting[46]) n2f6.setSelected(true);
			if (setting[47]) n6f2.setSelected(true);

				
	    // GridLayout fills cells left to right, then top to bottom, so the order of add calls
	    // alone puts each box under its heading.
	    values.add(new JLabel("In Plane"));                // These labels form the first row of the grid
	    values.add(new JLabel("Flexural"));
	    values.add(new JLabel("In Plane CTE"));
	    values.add(new JLabel("In Plane CME"));
	    if (!symmetric) {
	    	values.add(new JLabel("Coupling 1"));
	    	values.add(new JLabel("Coupling 2"));
	    }
	    
		values.add(E11);
		values.add(E11f);
		values.add(a1);
		values.add(b1);
		if (!symmetric) {
			values.add(v11f);
			values.add(v1f1);
		}
		
		values.add(E22);
		values.add(E22f);
		values.add(a2);
		values.add(b2);
		if (!symmetric) { 
			values.add(v22f);
			values.add(v2f2);
		}
		
		values.add(G12);
		values.add(G12f);
		values.add(a12);
		values.add(b12);
		if (!symmetric) {
			values.add(n66f);
			values.add(n6f6);
		}
		
		values.add(v12);
		values.add(v1f2f);
		// Blank labels keep the row at four cells, because only three in-plane/flexural pairs have
		// CTE/CME entries in their row.
		values.add(new JLabel(" "));
		values.add(new JLabel(" "));
		if (!symmetric) {
			values.add(v12f);
			values.add(v1f2);
		}
		
		values.add(v21);
		values.add(v2f1f);
		// Placed mid-grid as sub-headings, so the flexural CTE and CME boxes in the next three
		// rows sit under them in columns 3 and 4.
		values.add(new JLabel("Flexural CTE"));
		values.add(new JLabel("Flexural CME"));
		if (!symmetric) {
			values.add(v21f);
			values.add(v2f1);
		}
		
		values.add(n16);
		values.add(n1f6f);
		values.add(a1f);
		values.add(b1f);
		if (!symmetric) {
			values.add(n16f);
			values.add(n1f6);
		}
		
		values.add(n61);
		values.add(n6f1f);
		values.add(a2f);
		values.add(b2f);
		if (!symmetric) {
			values.add(n61f);
			values.add(n6f1);
		}
		
		values.add(n26);
		values.add(n2f6f);
		values.add(a12f);
		values.add(b12f);
		if (!symmetric) {
			values.add(n26f);
			values.add(n2f6);
		}
		
		values.add(n62);
		values.add(n6f2f);
		values.add(new JLabel(" "));
		values.add(new JLabel(" "));
		if (!symmetric) {
			values.add(n62f);
			values.add(n6f2);
		}
		
		add(values, BorderLayout.CENTER);
		
		// Blank labels in WEST and EAST act as side margins around the grid.
		add(new JLabel("   "), BorderLayout.WEST);
		add(new JLabel(" "), BorderLayout.EAST);
		
		// Width grows with the extra two coupling columns; the height is the same for both
		// layouts.
		if (symmetric)
			setSize(400,280);
		else
			setSize(600, 280);
		
		// getLocationOnScreen needs the main window to be showing on screen, otherwise Swing
		// throws IllegalComponentStateException. The dialog is offset 120 by 40 pixels from the
		// window's top-left corner.
		Point windowLoc = theLam.getLamMain().getLocationOnScreen();
		setLocation(windowLoc.x + 120,windowLoc.y + 40);
		
		setResizable(false);
		// Because the dialog is modal, this call returns only after OK or Cancel has disposed it,
		// so the constructor finishes with okStatus already decided.
		setVisible(true);
		
	}  // End of constructor
	
	// Two button options:
	// OK
	// Cancel
	
	public void actionPerformed(ActionEvent e) {
		
		// The commands match the strings set with setActionCommand on the two buttons in the
		// constructor.
		String theCmd = e.getActionCommand();
		
		if (theCmd.equals("cancel")) {
			dispose();
		} else if (theCmd.equals("ok")) {
			// okStatus can be set after dispose because the blocked setVisible call in the
			// constructor resumes only once this handler has returned.
			dispose();
			okStatus = true;
		}
		
	}
		
	/**
	 * True for Cancel and for closing the window, since either way okStatus stayed false.
	 */
	public boolean getCanceled() {
		if (okStatus) 
			return false;
		else
			return true;
	}
		
	
	/**
	 * Returns null when cancelled, so callers must check getCanceled or null before using the
	 * result.
	 */
	public boolean[] getSettings()	{	// Returns the updated settings (for each checkbox)
		
		if (okStatus == false)   // cancel was selected
			return null;
		
		boolean[] newSettings = new boolean[NUMBER_PROPERTIES];
		
		// For a JCheckBox, getSelectedObjects returns null when the box is unticked, so the !=
		// null test is the selection state.
		newSettings[0] = (E11.getSelectedObjects() != null);       
		newSettings[1] = (E22.getSelectedObjects() != null);
		newSettings[2] = (G12.getSelectedObjects() != null);
		newSettings[3] = (v12.getSelectedObjects() != null);
		newSettings[4] = (v21.getSelectedObjects() != null);
		newSettings[5] = (n16.getSelectedObjects() != null);
		newSettings[6] = (n61.getSelectedObjects() != null);
		newSettings[7] = (n26.getSelectedObjects() != null);
		newSettings[8] = (n62.getSelectedObjects() != null);
		newSettings[9] = (E11f.getSelectedObjects() != null);
		newSettings[10] = (E22f.getSelectedObjects() != null);
		newSettings[11] = (G12f.getSelectedObjects() != null);
		newSettings[12] = (v1f2f.getSelectedObjects() != null);
		newSettings[13] = (v2f1f.getSelectedObjects() != null);
		newSettings[14] = (n1f6f.getSelectedObjects() != null);
		newSettings[15] = (n6f1f.getSelectedObjects() != null);
		newSettings[16] = (n2f6f.getSelectedObjects() != null);
		newSettings[17] = (n6f2f.getSelectedObjects() != null);
		newSettings[18] = (a1.getSelectedObjects() != null);
		newSettings[19] = (a2.getSelectedObjects() != null);
		newSettings[20] = (a12.getSelectedObjects() != null);
		newSettings[21] = (a1f.getSelectedObjects() != null);
		newSettings[22] = (a2f.getSelectedObjects() != null);
		newSettings[23] = (a12f.getSelectedObjects() != null);
		newSettings[24] = (b1.getSelectedObjects() != null);
		newSettings[25] = (b2.getSelectedObjects() != null);
		newSettings[26] = (b12.getSelectedObjects() != null);
		newSettings[27] = (b1f.getSelectedObjects() != null);
		newSettings[28] = (b2f.getSelectedObjects() != null);
		newSettings[29] = (b12f.getSelectedObjects() != null);
		
		// For a symmetric laminate the coupling entries are forced false even if their hidden
		// boxes were ticked from setting. Without this, the caller would plot properties the user
		// could not see or change.
		if (symmetric) {
			for (int i=30;i<NUMBER_PROPERTIES;i++) {
				newSettings[i] = false;   //All coupling properties also turned OFF
			}
			return newSettings;
		}
					
		newSettings[30] = (v11f.getSelectedObjects() != null);
		newSettings[31] = (v22f.getSelectedObjects() != null);
		newSettings[32] = (n66f.getSelectedObjects() != null);
		newSettings[33] = (v12f.getSelectedObjects() != null);
		newSettings[34] = (v21f.getSelectedObjects() != null);
		newSettings[35] = (n16f.getSelectedObjects() != null);
		newSettings[36] = (n61f.getSelectedObjects() != null);
		newSettings[37] = (n26f.getSelectedObjects() != null);
		newSettings[38] = (n62f.getSelectedObjects() != null);
		newSettings[39] = (v1f1.getSelectedObjects() != null);
		newSettings[40] = (v2f2.getSelectedObjects() != null);
		newSettings[41] = (n6f6.getSelectedObjects() != null);
		newSettings[42] = (v1f2.getSelectedObjects() != null);
		newSettings[43] = (v2f1.getSelectedObjects() != null);
		newSettings[44] = (n1f6.getSelectedObjects() != null);
		newSettings[45] = (n6f1.getSelectedObjects() != null);
		newSettings[46] = (n2f6.getSelectedObjects() != null);
		newSettings[47] = (n6f2.getSelectedObjects() != null);
		
		return newSettings;
		
	}
	
	/**
	 * Names use ASCII letters where the checkbox labels use Unicode escapes. Any index outside 0
	 * to 47 falls through to a generic name: 48 gives "Property 49" and -1 gives "Property 0".
	 */
	public static String getPropertyName(int i) {
		// Returns a string representing the name of the property., i = 0,...,47

		if (i == 0) return "E11";
		if (i == 1) return "E22";
		if (i == 2) return "G12";
		if (i == 3) return "v12";
		if (i == 4) return "v21";
		if (i == 5) return "n16";
		if (i == 6) return "n61";
		if (i == 7) return "n26";
		if (i == 8) return "n62";
		if (i == 9) return "E11,f";
		if (i == 10) return "E22,f";
		if (i == 11) return "G12,f";
		if (i == 12) return "v1f,2f";
		if (i == 13) return "v2f,1f";
		if (i == 14) return "n1f,6f";
		if (i == 15) return "n6f,1f";
		if (i == 16) return "n2f,6f";
		if (i == 17) return "n6f,2f";
		if (i == 18) return "a1";
		if (i == 19) return "a2";
		if (i == 20) return "a12";
		if (i == 21) return "a1,f";
		if (i == 22) return "a2,f";
		if (i == 23) return "a12,f";
		if (i == 24) return "b1";
		if (i == 25) return "b2";
		if (i == 26) return "b12";
		if (i == 27) return "b1,f";
		if (i == 28) return "b2,f";
		if (i == 29) return "b12,f";
		if (i == 30) return "v1,1f";
		if (i == 31) return "v2,2f";
		if (i == 32) return "n6,6f";
		if (i == 33) return "v1,2f";
		if (i == 34) return "v2,1f";
		if (i == 35) return "n1,6f";
		if (i == 36) return "n6,1f";
		if (i == 37) return "n2,6f";
		if (i == 38) return "n6,2f";
		if (i == 39) return "v1f,1";
		if (i == 40) return "v2f,2";
		if (i == 41) return "n6f,6";
		if (i == 42) return "v1f,2";
		if (i == 43) return "v2f,1";
		if (i == 44) return "n1f,6";
		if (i == 45) return "n6f,1";
		if (i == 46) return "n2f,6";
		if (i == 47) return "n6f,2";
		
		return "Property "+(i+1);

	}
	
	
}  // End of EngPropDialog class
