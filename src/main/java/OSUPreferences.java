import galvoro.JNFramework.JNApplication;
import galvoro.JNFramework.JNPreferences;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** The preferences window (the unit system) and the material library of ply materials, fibers
 *  and matrices. The library is read from the Resources/materials.txt data file, written in the
 *  same tab sections that laminate files use for their materials.
 */

public class OSUPreferences extends JNPreferences implements ActionListener {

	static final long serialVersionUID = 1L;

	static final String ENGLISH_UNITS = "English Units";
	static final String[] SECTIONS = { "Ply Materials", "Fibers", "Matrices" };
	/**
	 * KINDS pairs index by index with SECTIONS and gives each section's property count, so the two
	 * arrays must keep the same order.
	 */
	static final int[] KINDS = { MaterialMenuItem.PLY_MATERIAL, MaterialMenuItem.FIBER, MaterialMenuItem.MATRIX };

	// the material library
	public static ArrayList<MaterialMenuItem> plyMaterials = new ArrayList<MaterialMenuItem>();
	public static ArrayList<MaterialMenuItem> fibers = new ArrayList<MaterialMenuItem>();
	public static ArrayList<MaterialMenuItem> matrices = new ArrayList<MaterialMenuItem>();

	static {
		// Materials are added as they are read, so a bad line leaves the library with the entries
		// before it. A missing resource throws inside the try, is caught, and leaves the lists
		// empty.
		try {
			BufferedReader read = new BufferedReader(new InputStreamReader(
					OSULaminates.class.getResourceAsStream("Resources/materials.txt"), "UTF-8"));
			ArrayList<String> lines = new ArrayList<String>();
			String str;
			while ((str = read.readLine()) != null)
				lines.add(str);
			read.close();
			readMaterials(lines, 0, plyMaterials, fibers, matrices);
		}
		catch (Exception e) {
			System.out.println("Could not read the material library: " + e);
		}
	}

	JRadioButton siUnits = new JRadioButton("SI (mm, MPa, \u00b0C)");
	JRadioButton englishUnits = new JRadioButton("English (in, ksi, \u00b0F)");

	public OSUPreferences() {
		super("Preferences");
		JPanel units = new JPanel(new FlowLayout(FlowLayout.LEFT));
		units.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		units.add(new JLabel("Units:"));
		ButtonGroup group = new ButtonGroup();
		group.add(siUnits);
		group.add(englishUnits);
		units.add(siUnits);
		units.add(englishUnits);
		siUnits.addActionListener(this);
		englishUnits.addActionListener(this);
		// setUnits leaves distFactor at exactly 1.0 only for SI, so the exact compare is sound.
		if (LPTCalculations.distFactor == 1.0)
			siUnits.setSelected(true);
		else
			englishUnits.setSelected(true);
		add(units);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		setUnits(englishUnits.isSelected());
		// With no preference store, the choice lasts only for this session.
		if (prefs != null)
			prefs.putBoolean(ENGLISH_UNITS, englishUnits.isSelected());
		// header rows and plies read the units when they paint
		JNApplication.main.updateDocuments();
	}

	// Units from the saved preference
	public static void loadPreferences() {
		if (prefs != null)
			setUnits(prefs.getBoolean(ENGLISH_UNITS, false));
	}

	// Display factors; internal units are mm, MPa and degrees C
	public static void setUnits(boolean english) {
		LPTCalculations.distUnits = english ? "in" : "mm";
		// Factors convert internal to display units. For example, 254 mm shows as 254/25.4 = 10
		// in, and 68.94757 MPa shows as 10 ksi.
		LPTCalculations.distFactor = english ? 1.0/25.4 : 1.0;
		LPTCalculations.stressUnits = english ? "ksi" : "MPa";
		LPTCalculations.stressFactor = english ? 1.0/6.894757 : 1.0;
		LPTCalculations.tempUnits = english ? "\u00b0F" : "\u00b0C";
		LPTCalculations.tempFactor = english ? 5.0/9.0 : 1.0;
	}

	public static MaterialMenuItem findMaterial(String name, ArrayList<MaterialMenuItem> list) {
		for (MaterialMenuItem material : list) {
			// The first match wins, so a duplicate name later in the list is never found. Returns
			// null when no name matches.
			if (material.getName().equals(name))
				return material;
		}
		return null;
	}

	// Writes the ply material, fiber and matrix lists as sections
	public static void appendMaterials(StringBuffer data, ArrayList<MaterialMenuItem> plies,
			ArrayList<MaterialMenuItem> fiberList, ArrayList<MaterialMenuItem> matrixList) {
		List<ArrayList<MaterialMenuItem>> lists = Arrays.asList(plies, fiberList, matrixList);
		for (int i=0; i<SECTIONS.length; i++) {
			// Each section header carries its entry count, as in "Fibers\t2", so the reader knows
			// where the section ends.
			data.append(SECTIONS[i]+"\t"+lists.get(i).size()+"\n");
			for (MaterialMenuItem material : lists.get(i))
				material.appendSaveText(data);
		}
	}

	/** Reads the three sections starting at line start into the lists and returns the index of
	 *  the line after them. A malformed line throws an Exception naming it.
	 */
	public static int readMaterials(List<String> lines, int start, ArrayList<MaterialMenuItem> plies,
			ArrayList<MaterialMenuItem> fiberList, ArrayList<MaterialMenuItem> matrixList) throws Exception {
		List<ArrayList<MaterialMenuItem>> lists = Arrays.asList(plies, fiberList, matrixList);
		int line = start;
		try {
			for (int i=0; i<SECTIONS.length; i++) {
				// A missing line, missing count or bad number throws a RuntimeException, which the
				// catch below turns into a line error.
				String[] header = lines.get(line).split("\t");
				if (!header[0].equals(SECTIONS[i]))
					throw new IllegalArgumentException(SECTIONS[i] + " expected");
				int count = Integer.parseInt(header[1]);
				line++;
				for (int j=0; j<count; j++, line++)
					lists.get(i).add(MaterialMenuItem.readMaterial(lines.get(line), KINDS[i]));
			}
		}
		catch (RuntimeException e) {
			// line+1 is the 1-based position of the failing line in lines. Items read before it
			// stay in the lists.
			throw new Exception("Line " + (line+1) + " of the file is not valid");
		}
		// This is the index after the last matrix line, so the caller can go on reading from
		// there.
		return line;
	}
}
