/*
 * Shows a modal dialog where the user chooses, for each of six plate deformation components,
 * whether a stress or a strain is given, and types its value. The user also enters temperature and
 * moisture changes and sets two ply output check boxes. The constructor lays everything out at
 * fixed positions, then blocks in setVisible until OK or Cancel disposes the dialog, so the caller
 * reads getCanceled, getSettings and getEntries after construction returns. Values arrive in
 * internal units, are shown scaled by LPTCalculations factors, and are scaled back when OK is
 * pressed.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class StressStateDialog extends JDialog implements ActionListener {

	static final long serialVersionUID = 2L;
	
	public static final int ROW_HEIGHT = 22;
	public static final int ROW_GAP = 6;
	public static final int RB_WIDTH = 100;
	public static final int TEXT_WIDTH = 150;
	public static final int TEMP_WIDTH = 120;
	public static final int MARGIN = 18;
	public static final int TABLE_SPACE = 12;

	JRadioButton s1on = new JRadioButton("\u03c31 ("+LPTCalculations.stressUnits+")");
	JRadioButton e1on = new JRadioButton("\u03b51 (%)");
	JTextField c1Text = new JTextField();
	JRadioButton s2on = new JRadioButton("\u03c32 ("+LPTCalculations.stressUnits+")");
	JRadioButton e2on = new JRadioButton("\u03b52 (%)");
	JTextField c2Text = new JTextField();
	JRadioButton s12on = new JRadioButton("\u03c312 ("+LPTCalculations.stressUnits+")");
	JRadioButton e12on = new JRadioButton("\u03b512 (%)");
	JTextField c12Text = new JTextField();
	JRadioButton s1fon = new JRadioButton("\u03c31f ("+LPTCalculations.stressUnits+")");
	JRadioButton e1fon = new JRadioButton("\u03b51f (%)");
	JTextField c1fText = new JTextField();
	JRadioButton s2fon = new JRadioButton("\u03c32f ("+LPTCalculations.stressUnits+")");
	JRadioButton e2fon = new JRadioButton("\u03b52f (%)");
	JTextField c2fText = new JTextField();
	JRadioButton s12fon = new JRadioButton("\u03c312f ("+LPTCalculations.stressUnits+")");
	JRadioButton e12fon = new JRadioButton("\u03b512f (%)");
	JTextField c12fText = new JTextField();
	JTextField deltaT;
	JTextField moisture;
	JCheckBox plyStresses;
	JCheckBox plyStrains;

	private JPanel title = new JPanel();
	private JPanel values = new JPanel();
	private JPanel buttons = new JPanel();

	/**
	 * Next 1-based row that addStressStrain fills; each call advances it, so the order of the six
	 * calls in the constructor fixes the row order on screen.
	 */
	private int row = 1;

	/**
	 * Becomes true only after every field has parsed on OK; Cancel or closing the window leaves it
	 * false.
	 */
	private boolean okStatus = false;
	/**
	 * Parsed results in internal units, in the same index order as the constructor's stress array:
	 * six components, then temperature change, then moisture change.
	 */
	private double[] entries = new double[8];

	// Dialog constructor
	StressStateDialog(boolean[] setting, double[] stress, LamMain useWindow) {
		super(useWindow,"Specific Stress State",true);
		setLayout(new BorderLayout());

		// setup bottom button panel
		FlowLayout fl = (FlowLayout)buttons.getLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		JButton btn = new JButton("Cancel");
		btn.setActionCommand("cancel");
		btn.addActionListener(this);
		buttons.add(btn);
		btn = new JButton(" OK ");
		btn.setActionCommand("ok");
		btn.addActionListener(this);
		buttons.add(btn);
		// Pressing Enter in the dialog triggers OK.
		rootPane.setDefaultButton(btn);
		this.add(buttons,BorderLayout.SOUTH);

		// setup title panel
		title.setLayout(new GridLayout(2,1));
		JLabel label = new JLabel("Enter stress or strain for each component of plate");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		title.add(label);
		label = new JLabel("deformation and a temperature or moisture change.");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		title.add(label);
		this.add(title,BorderLayout.NORTH);
		Dimension size = title.getPreferredSize();
		int titleHeight = size.height;
		size = buttons.getPreferredSize();
		int buttonHeight = size.height;
		int otherHeight = titleHeight + buttonHeight + 24;
		int dialogWidth = 386;
		// 22*8 + 6*7 + 18*2 + 12 = 266 pixels: eight rows with seven gaps between them, top and
		// bottom margins, and the extra space above the temperature row.
		int boxHeight = ROW_HEIGHT*8+ROW_GAP*7+MARGIN*2+TABLE_SPACE;

		setSize(dialogWidth,boxHeight+otherHeight);
		// getLocationOnScreen throws if the owner window is not showing, so the dialog can only be
		// opened from a visible LamMain.
		Point windowLoc = useWindow.getLocationOnScreen();
		this.setLocation(windowLoc.x+120, windowLoc.y+40);

		// set up values panel
		values.setLayout(null);
		values.setSize(new Dimension(dialogWidth,boxHeight));
		
		addStressStrain(s1on,e1on,c1Text,setting[0],stress[0]);
		addStressStrain(s2on,e2on,c2Text,setting[1],stress[1]);
		addStressStrain(s12on,e12on,c12Text,setting[2],stress[2]);
		addStressStrain(s1fon,e1fon,c1fText,setting[3],stress[3]);
		addStressStrain(s2fon,e2fon,c2fText,setting[4],stress[4]);
		addStressStrain(s12fon,e12fon,c12fText,setting[5],stress[5]);

		// add check boxes and texts for temperature and moisture change
		int ypos = MARGIN + (8-2)*(ROW_HEIGHT+ROW_GAP) + TABLE_SPACE;
		label = new JLabel("   "+LPTCalculations.Delta+"T ("+LPTCalculations.tempUnits+"): ");
		label.setSize(label.getPreferredSize());
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		values.add(label);
		label.setLocation(MARGIN,ypos);
		int labelWidth = label.getWidth();
		int labelHeight = label.getHeight();
		// Temperature is shown divided by tempFactor; actionPerformed multiplies the entered value
		// back.
		deltaT = new JTextField(""+stress[6]/LPTCalculations.tempFactor);
		deltaT.setSize(TEMP_WIDTH, ROW_HEIGHT);
		values.add(deltaT);
		deltaT.setLocation(MARGIN+labelWidth,ypos);
		plyStrains = new JCheckBox("Ply Strains",setting[6]);
		plyStrains.setSize(plyStrains.getPreferredSize());
		values.add(plyStrains);
		plyStrains.setLocation(MARGIN+labelWidth+TEMP_WIDTH+36,ypos);
		plyStrains.setSelected(setting[6]);
		ypos += (ROW_HEIGHT + ROW_GAP);
		label = new JLabel(LPTCalculations.Delta + "c (g/g): ");
		// Reuses the temperature label's size so both text fields start at the same x position.
		label.setSize(labelWidth,labelHeight);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		values.add(label);
		label.setLocation(MARGIN,ypos);
		moisture = new JTextField(""+stress[7]);
		moisture.setSize(TEMP_WIDTH, ROW_HEIGHT);
		values.add(moisture);
		moisture.setLocation(MARGIN+label.getWidth(),ypos);
		plyStresses = new JCheckBox("Ply Stresses",setting[7]);
		plyStresses.setSize(plyStresses.getPreferredSize());
		values.add(plyStresses);
		plyStresses.setLocation(MARGIN+labelWidth+TEMP_WIDTH+36,ypos);
		plyStresses.setSelected(setting[7]);

		this.add(values,BorderLayout.CENTER);
		setResizable(false);
		// Because the dialog is modal, this call does not return until dispose is called from
		// actionPerformed.
		setVisible(true);
	}

	/**
	 * Adds one row to the values panel: a stress/strain radio pair in its own ButtonGroup so only
	 * one can be selected, then the value field. For example, row 2 sits at y = 18 + 28 = 46, with
	 * columns at x 18, 118 and 218.
	 */
	public void addStressStrain(JRadioButton stress, JRadioButton strain, 
			JTextField value, boolean stressOn, double stressValue) {
		ButtonGroup ssGroup = new ButtonGroup();
		ssGroup.add(stress);
		ssGroup.add(strain);
		stress.setSize(RB_WIDTH, ROW_HEIGHT);
		values.add(stress);
		stress.setLocation(MARGIN, MARGIN+(row-1)*(ROW_HEIGHT+ROW_GAP));
		stress.setSelected(stressOn);
		strain.setSize(RB_WIDTH, ROW_HEIGHT);
		values.add(strain);
		strain.setLocation(MARGIN+RB_WIDTH, MARGIN+(row-1)*(ROW_HEIGHT+ROW_GAP));
		strain.setSelected(!stressOn);
		value.setSize(TEXT_WIDTH, ROW_HEIGHT);
		values.add(value);
		value.setLocation(MARGIN+2*RB_WIDTH, MARGIN+(row-1)*(ROW_HEIGHT+ROW_GAP));
		// Only stresses are scaled for display. For example, with a stressFactor of 2, a stored
		// stress of 10 shows as 20, while a strain of 10 shows as 10.
		double showValue = stressOn ? stressValue*LPTCalculations.stressFactor : stressValue;
		value.setText(""+showValue);

		row++;
	}
	
	// Track whether Cancel or OK was pressed
	public void actionPerformed(ActionEvent e) {
		String theCmd = e.getActionCommand();
		if(theCmd.equals("cancel")) {
			dispose();
		} else if(theCmd.equals("ok")) {
			// A failed parse returns with the dialog still open so the user can correct it.
			// Entries read before the failure keep their parsed values.
			if(!readField(c1Text,0,"s1 or e1")) return;
			// getSelectedObjects is non-null only when the button is selected, so this undoes the
			// display scaling only for stresses.
			if(s1on.getSelectedObjects()!=null) entries[0] /= LPTCalculations.stressFactor;
			if(!readField(c2Text,1,"s2 or e2")) return;
			if(s2on.getSelectedObjects()!=null) entries[1] /= LPTCalculations.stressFactor;
			if(!readField(c12Text,2,"s12 or e12")) return;
			if(s12on.getSelectedObjects()!=null) entries[2] /= LPTCalculations.stressFactor;
			if(!readField(c1fText,3,"s1f or e1f")) return;
			if(s1fon.getSelectedObjects()!=null) entries[3] /= LPTCalculations.stressFactor;
			if(!readField(c2fText,4,"s2f or e2f")) return;
			if(s2fon.getSelectedObjects()!=null) entries[4] /= LPTCalculations.stressFactor;
			if(!readField(c12fText,5,"s12f or e12f")) return;
			if(s12fon.getSelectedObjects()!=null) entries[5] /= LPTCalculations.stressFactor;
			// Converts back from display units, the reverse of the division done in the
			// constructor.
			if(!readField(deltaT,6,"temperature change")) return;
			entries[6] *= LPTCalculations.tempFactor;
			if(!readField(moisture,7,"moisture change")) return;
			dispose();
			okStatus = true;
		}
	}

	/**
	 * Parses the leading token as a double using Locale.US, so the decimal separator must be '.'.
	 * Text after the first number is ignored ("12 abc" gives 12), while an empty or non-numeric
	 * field shows a message and returns false.
	 */
	private boolean readField(JTextField field, int index, String fieldName) {
		Scanner sdata = new Scanner(field.getText());
		sdata.useLocale(Locale.US);
		if(!sdata.hasNextDouble()) {
			JOptionPane.showMessageDialog(this, "The entered value for "+
					fieldName+" is not a valid number.");
			sdata.close();
			return false;
		}
		entries[index] = sdata.nextDouble();
		sdata.close();
		return true;		
	}

	/**
	 * Returns null unless OK succeeded. Indices 0-5 are true where stress, not strain, was chosen;
	 * 6 and 7 are the ply strain and ply stress boxes.
	 */
	public boolean[] getSettings() {
		if(!okStatus) return null;
		boolean[] newSettings = new boolean[8];
		newSettings[0] = s1on.getSelectedObjects()!=null;
		newSettings[1] = s2on.getSelectedObjects()!=null;
		newSettings[2] = s12on.getSelectedObjects()!=null;
		newSettings[3] = s1fon.getSelectedObjects()!=null;
		newSettings[4] = s2fon.getSelectedObjects()!=null;
		newSettings[5] = s12fon.getSelectedObjects()!=null;
		newSettings[6] = plyStrains.getSelectedObjects()!=null;
		newSettings[7] = plyStresses.getSelectedObjects()!=null;
		return newSettings;
	}

	public boolean getCanceled() {
		return !okStatus;
	}

	/**
	 * Returns a copy so the caller cannot change this dialog's array. The contents are only
	 * complete when getCanceled returns false.
	 */
	public double[] getEntries() {
		double[] newValues = new double[8];
		for(int i=0;i<8;i++) {
			newValues[i] = entries[i];
		}
		return newValues;
	}
}
