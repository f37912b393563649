/*
 * Provides one laminate document window. It builds the menus, makes this window's own material
 * items from the library lists and sends each menu command to the LamView or to the analysis
 * methods. Each analysis rebuilds a fresh LPTCalculations from the current ply rows through
 * laminate(), so every result reflects the plies and phi as they are at that moment. The dialog
 * settings are kept in fields between uses, so a later Plot Stress State reuses the last state
 * entered. Saving writes, and loading reads back, the tab-separated layout that
 * textRepresentationOfFile and loadTextFromFile share.
 */
import galvoro.JNFramework.JNApplication;
import galvoro.JNFramework.JNDocument;
import galvoro.plot2d.JNPlotArray;
import galvoro.plot2d.JNPlotView;
import galvoro.plot2d.JNPlotWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** One laminate window: the menus, the LamView with the plies and a results pane for the
 *  analysis text. The file is tab-separated text: the symmetric flag and phi, the materials the
 *  plies use, then one line per ply row as SinglePly.appendPlySaveText writes it.
 */

public class LamMain extends JNDocument {

	static final long serialVersionUID = 1L;

	private LamView lamView;
	private JTextPane results = new JTextPane();
	private JMenu editMenu = new JMenu("Edit");
	private JMenu analysisMenu = new JMenu("Analysis");
	private JCheckBoxMenuItem symmetricItem = new JCheckBoxMenuItem("Symmetric");

	// this window's copies of the library materials and of materials read from its file
	private ArrayList<MaterialMenuItem> materials = new ArrayList<MaterialMenuItem>();
	private JMenu plyMenu = new JMenu("Ply Material");
	private JMenu fiberMenu = new JMenu("Fiber");
	private JMenu matrixMenu = new JMenu("Matrix");
	private ButtonGroup materialGroup = new ButtonGroup();
	private ButtonGroup matrixGroup = new ButtonGroup();

	// settings the analysis dialogs keep between uses
	boolean[] engPropSettings = new boolean[EngPropDialog.NUMBER_PROPERTIES];
	/**
	 * The first six flags tell solveState which components are given as stresses (true) rather
	 * than strains. Flags 6 and 7 ask stateReport for the ply strain and ply stress tables.
	 */
	boolean[] stressSettings = {true, true, true, true, true, true, false, false};
	/**
	 * This stays false until a Stress State dialog is accepted, so plotStress knows whether it
	 * must ask for a state first.
	 */
	boolean stressStateSet = false;
	/**
	 * Six stress or strain entries, then dT and dc, in the layout solveState reads.
	 */
	double[] stressValues = new double[8];
	/**
	 * One flag per curve, in STATE_NAMES order, read by stressPlot.
	 */
	boolean[] plotSettings = new boolean[12];

	public LamMain(String docType) {
		super(docType);
		setFramePrefs("Laminate Width", 900, "Laminate Height", 700);

		JMenuBar menuBar = new JMenuBar();
		if (!JNApplication.isMacLNF())
			menuBar.add(defaultApplicationMenu());
		menuBar.add(defaultFileMenu());

		makeMenuItem(editMenu, "Cut", "Cut", this, KeyEvent.VK_X);
		makeMenuItem(editMenu, "Copy", "Copy", this, KeyEvent.VK_C);
		makeMenuItem(editMenu, "Paste", "Paste", this, KeyEvent.VK_V);
		makeMenuItem(editMenu, "Clear", "Clear", this);
		makeMenuItem(editMenu, "Delete", "Delete", this);
		menuBar.add(editMenu);

		JMenu menu = new JMenu("Laminate");
		makeMenuItem(menu, "Number of Plies...", "NumberOfPlies", this);
		makeMenuItem(menu, "Ply Thickness...", "PlyThickness", this);
		menu.addSeparator();
		menu.add(plyMenu);
		menu.add(fiberMenu);
		menu.add(matrixMenu);
		makeMenuItem(menu, "Fiber Volume Fraction...", "FiberVf", this);
		menu.addSeparator();
		symmetricItem.setActionCommand("Symmetric");
		symmetricItem.addActionListener(this);
		menu.add(symmetricItem);
		makeMenuItem(menu, "Set " + LPTCalculations.phi + "...", "SetPhi", this);
		menuBar.add(menu);

		makeMenuItem(analysisMenu, "Analysis Report", "Analyze", this);
		makeMenuItem(analysisMenu, "Plot Engineering Properties...", "PlotEngProps", this);
		makeMenuItem(analysisMenu, "Stress State...", "StressState", this);
		makeMenuItem(analysisMenu, "Plot Stress State...", "PlotStress", this);
		menuBar.add(analysisMenu);

		menu = new JMenu("Window");
		menuBar.add(menu);
		setWindowMenu(menu);
		setJMenuBar(menuBar);

		// The view must exist before the materials are added, because chooseMaterial writes the
		// view's tool fields.
		lamView = new LamView(this, 8);
		// A new item is made from each library material, so the menus and button groups hold items
		// that belong to this window alone.
		for (ArrayList<MaterialMenuItem> library : Arrays.asList(OSUPreferences.plyMaterials,
				OSUPreferences.fibers, OSUPreferences.matrices)) {
			for (MaterialMenuItem material : library)
				addMaterial(new MaterialMenuItem(material));
		}
		// This needs at least one ply material and one matrix in the libraries. No fiber is chosen
		// here, because fibers share toolMaterial with the ply materials.
		chooseMaterial((MaterialMenuItem)plyMenu.getItem(0));
		chooseMaterial((MaterialMenuItem)matrixMenu.getItem(0));

		// "regular" is monospaced so the ply table lines up
		Style regular = results.addStyle("regular", null);
		StyleConstants.setFontFamily(regular, "Monospaced");
		StyleConstants.setFontSize(regular, 12);
		// Bold is based on regular, so it keeps the monospaced font and size and the columns still
		// line up.
		StyleConstants.setBold(results.addStyle("bold", regular), true);
		results.setEditable(false);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lamView, new JScrollPane(results));
		// The ply view gets 70% of any extra height and the results pane the rest.
		split.setResizeWeight(0.7);
		getContentPane().add(split, BorderLayout.CENTER);
		// Analysis stays off until a non-empty ply exists; pliesChanged turns it on again.
		enableAnalysisCmds(false);
		lamView.updateEditCommands();
		finishFrameworkWindow(true);
	}

	public LamView getLamView() {
		return lamView;
	}

	// Appends text in a named style ("regular" or "bold") at the end of the results
	public void appendText(String text, String style) {
		StyledDocument doc = results.getStyledDocument();
		Style useStyle = doc.getStyle(style);
		try {
			// An unknown style name falls back to regular. The offset is always the document
			// length, so the ignored exception is not expected here.
			doc.insertString(doc.getLength(), text, (useStyle != null) ? useStyle : doc.getStyle("regular"));
		}
		catch (BadLocationException e) {
		}
		// Moving the caret to the end scrolls the pane to the newest text.
		results.setCaretPosition(doc.getLength());
	}

	public void enableAnalysisCmds(boolean on) {
		for (int i=0; i<analysisMenu.getItemCount(); i++)
			analysisMenu.getItem(i).setEnabled(on);
	}

	// Cut, Copy, Clear and Delete need selected plies; Paste needs copied plies
	void enableEditCmds(boolean selection, boolean paste) {
		// Index 2 is Paste in the Cut, Copy, Paste, Clear, Delete order built in the constructor.
		for (int i=0; i<editMenu.getItemCount(); i++)
			editMenu.getItem(i).setEnabled((i == 2) ? paste : selection);
	}

	// =====================================================================
	// Materials
	private void addMaterial(MaterialMenuItem material) {
		materials.add(material);
		material.setActionCommand("Material");
		material.addActionListener(this);
		// Matrices get their own radio group. Fibers and ply materials share materialGroup, so
		// choosing a fiber deselects any ply material, and both become lamView.toolMaterial.
		if (material.getKind() == MaterialMenuItem.MATRIX) {
			matrixMenu.add(material);
			matrixGroup.add(material);
		}
		else {
			((material.getKind() == MaterialMenuItem.FIBER) ? fiberMenu : plyMenu).add(material);
			materialGroup.add(material);
		}
	}

	private void chooseMaterial(MaterialMenuItem material) {
		material.setSelected(true);
		if (material.getKind() == MaterialMenuItem.MATRIX)
			lamView.toolMatrix = material;
		else
			lamView.toolMaterial = material;
	}

	// A file's material becomes this window's item with the same name and properties, or joins
	// the menus.
	private void useMaterials(ArrayList<MaterialMenuItem> list) {
		for (int i=0; i<list.size(); i++) {
			// An entry is replaced by this window's item only when the name, kind and property
			// array all match. Later ply rows then refer to the menu item that is already there.
			// Any other entry is added to the menus as a new item.
			MaterialMenuItem own = OSUPreferences.findMaterial(list.get(i).getName(), materials);
			if (own != null && own.getKind() == list.get(i).getKind()
					&& Arrays.equals(own.properties, list.get(i).properties))
				list.set(i, own);
			else
				addMaterial(list.get(i));
		}
	}

	// =====================================================================
	// Commands
	public void actionPerformed(ActionEvent e) {
		String theCmd = e.getActionCommand();
		// Copy runs before delete, because deletePlies removes the very selection that copyPlies
		// reads.
		if (theCmd.equals("Cut")) {
			lamView.copyPlies();
			lamView.deletePlies();
		}
		else if (theCmd.equals("Copy"))
			lamView.copyPlies();
		else if (theCmd.equals("Paste"))
			lamView.pastePlies();
		else if (theCmd.equals("Clear"))
			lamView.clearPlies();
		else if (theCmd.equals("Delete"))
			lamView.deletePlies();
		else if (theCmd.equals("NumberOfPlies")) {
			// When the dialog is accepted, setNumberOfPlies adds blank rows at the end or drops
			// rows from the end.
			if (CustomDialog.RunDialog("Number of Plies", "Enter the number of ply rows", "number of plies",
					lamView.plies.size(), 1, 0, true, this))
				lamView.setNumberOfPlies(CustomDialog.enteredInt());
		}
		else if (theCmd.equals("PlyThickness")) {
			// The dialog shows and takes display units and the field keeps internal units. With
			// distFactor 2, an internal 0.125 shows as 0.25, and an entry of 0.25 is stored as
			// 0.125.
			if (CustomDialog.RunDialog("Ply Thickness", "Enter ply thickness (" + LPTCalculations.distUnits + ")",
					"ply thickness", lamView.toolThickness*LPTCalculations.distFactor, 0, 0, false, this))
				lamView.toolThickness = CustomDialog.enteredValue/LPTCalculations.distFactor;
		}
		else if (theCmd.equals("FiberVf")) {
			if (CustomDialog.RunDialog("Fiber Volume Fraction", "Enter the fiber volume fraction of fiber plies (0 to 1)",
					"fiber volume fraction", lamView.toolVf, 0, 1, false, this))
				lamView.toolVf = CustomDialog.enteredValue;
		}
		else if (theCmd.equals("Material"))
			chooseMaterial((MaterialMenuItem)e.getSource());
		else if (theCmd.equals("Symmetric")) {
			// The checkbox has already toggled when its action fires, so its state is the new
			// setting.
			lamView.symmetric = symmetricItem.isSelected();
			lamView.setLamChanged();
		}
		else if (theCmd.equals("SetPhi")) {
			if (CustomDialog.RunDialog("Set " + LPTCalculations.phi, "Enter the laminate angle " + LPTCalculations.phi
					+ " (-360 to 360 degrees)", "angle", lamView.phiAngle, -360, 360, false, this)) {
				lamView.phiAngle = CustomDialog.enteredValue;
				lamView.setLamChanged();
			}
		}
		else if (theCmd.equals("Analyze"))
			analyze();
		else if (theCmd.equals("PlotEngProps"))
			plotEngProps();
		else if (theCmd.equals("StressState"))
			stressState();
		else if (theCmd.equals("PlotStress"))
			plotStress();
		else
			super.actionPerformed(e);
	}

	// =====================================================================
	// Analysis
	private static final String[] STATE_NAMES = {"\u03b51", "\u03b52", "\u03b512", "\u03b5x", "\u03b5y", "\u03b5xy",
			"\u03c31", "\u03c32", "\u03c312", "\u03c3x", "\u03c3y", "\u03c3xy"};

	// Prepares every ply at the current phi and builds the laminate from the non-empty ones
	LPTCalculations laminate() throws Exception {
		// preparePly adds into these totals, so they must be zeroed first. Otherwise each repeated
		// call, such as the 181 calls of the phi sweep, would pile onto the last sum.
		lamView.totalThickness = 0;
		lamView.totalPlies = 0;
		lamView.totalCsat = 0;
		lamView.totalRho = 0;
		// A new instance is built for every call, because calculate rescales each ply's beta and
		// appends mirrored plies. Running calculate twice on one instance would apply both changes
		// again.
		LPTCalculations lam = new LPTCalculations();
		for (SinglePly ply : lamView.plies) {
			// Every row is prepared at the current phi, but only non-empty rows reach the
			// laminate.
			ply.preparePly();
			if (!ply.plyEmpty())
				lam.addPly(ply.thickness, ply.getQk(), ply.getAlphak(), ply.getBetak(), ply.csat, ply.getUseAngle());
		}
		// Any exception goes to the caller, and each caller writes it into the results pane.
		lam.calculate(lamView.symmetric, lamView.totalThickness, lamView.totalRho, lamView.totalCsat);
		return lam;
	}

	// The report: the plies with runs of identical plies counted, then the laminate properties
	void analyze() {
		try {
			LPTCalculations lam = laminate();
			appendText("\nAnalysis of " + getTitle() + " (" + LPTCalculations.phi + " = " + lamView.phiAngle + ")\n", "bold");
			appendText(LPTCalculations.pad("Plies", 14) + LPTCalculations.pad("Angle", 8)
					+ LPTCalculations.pad("t (" + LPTCalculations.distUnits + ")", 12) + "       Material\n", "regular");
			ArrayList<SinglePly> stack = new ArrayList<SinglePly>();
			for (SinglePly ply : lamView.plies) {
				if (!ply.plyEmpty())
					stack.add(ply);
			}
			// This counts runs of neighbouring plies with the same angle text, exact thickness and
			// material name. A run is printed once, at its last ply, with its count. For 0, 0, 0,
			// 90 of one material and thickness, this prints 0 with 3 and then 90 with 1.
			int repeats = 1;
			for (int k=0; k<stack.size(); k++) {
				SinglePly ply = stack.get(k), next = (k+1 < stack.size()) ? stack.get(k+1) : null;
				if (next != null && ply.getAngleString().equals(next.getAngleString())
						&& ply.thickness == next.thickness && ply.name.equals(next.name))
					repeats++;
				else {
					ply.printPly(repeats);
					repeats = 1;
				}
			}
			if (lamView.symmetric)
				appendText("         (symmetric: the plies are mirrored about the mid-plane)\n", "regular");
			// B and the coupling properties are printed only for a non-symmetric laminate, since
			// calculate zeroes B when the laminate is symmetric.
			appendText("\n" + lam.plateReport(!lamView.symmetric), "regular");
		}
		catch (Exception e) {
			appendText("The analysis failed: " + e.getMessage() + "\n", "regular");
		}
	}

	// Sweeps phi from -90 to 90 degrees: one data set per chosen property, in display units
	void plotEngProps() {
		EngPropDialog dialog = new EngPropDialog(engPropSettings, lamView);
		// The dialog has already run by this point, so a cancel leaves the kept settings
		// unchanged.
		if (dialog.getCanceled())
			return;
		engPropSettings = dialog.getSettings();
		try {
			engPropPlot(new JNPlotWindow(this, "Engineering Properties").getPlotView());
		}
		catch (Exception e) {
			appendText("The plot failed: " + e.getMessage() + "\n", "regular");
		}
	}

	void engPropPlot(JNPlotView view) throws Exception {
		// The user's phi is restored in the finally block, so a failure partway through the sweep
		// does not leave phiAngle at a sweep angle.
		double phi = lamView.phiAngle;
		ArrayList<Double> angles = new ArrayList<Double>();
		ArrayList<ArrayList<Double>> values = new ArrayList<ArrayList<Double>>();
		for (int i=0; i<EngPropDialog.NUMBER_PROPERTIES; i++)
			values.add(new ArrayList<Double>());
		try {
			// This gives 181 steps of one degree. All 48 properties are stored at each step,
			// though only the chosen ones are plotted.
			for (int angle=-90; angle<=90; angle++) {
				lamView.phiAngle = angle;
				angles.add((double)angle);
				double[] props = laminate().engProps();
				for (int i=0; i<EngPropDialog.NUMBER_PROPERTIES; i++)
					values.get(i).add(LPTCalculations.displayProperty(i, props[i]));
			}
		}
		finally {
			lamView.phiAngle = phi;
		}
		// The axis unit is the one shared by all chosen curves. It is null when none is chosen and
		// empty when they differ. For example, E1 in MPa gives "MPa", then a ratio with "" turns
		// it to "", and it stays "" from then on.
		String units = null;
		for (int i=0; i<EngPropDialog.NUMBER_PROPERTIES; i++) {
			if (!engPropSettings[i])
				continue;
			JNPlotArray curve = new JNPlotArray();
			curve.setData(angles, values.get(i));
			curve.setName(EngPropDialog.getPropertyName(i));
			view.addPlotObject(curve);
			units = (units == null || units.equals(LPTCalculations.propertyUnits(i))) ? LPTCalculations.propertyUnits(i) : "";
		}
		view.setAxisTitles(LPTCalculations.phi + " (degrees)", (units == null || units.isEmpty()) ? "Properties" : "Properties (" + units + ")");
	}

	// Solves the kept stress state for the laminate as it is now
	LPTCalculations solveStressState() throws Exception {
		// The laminate is rebuilt every time, so the kept state is applied to the plies and phi as
		// they are now.
		LPTCalculations lam = laminate();
		lam.solveState(stressSettings, stressValues);
		return lam;
	}

	void stressState() {
		StressStateDialog dialog = new StressStateDialog(stressSettings, stressValues, this);
		if (dialog.getCanceled())
			return;
		stressSettings = dialog.getSettings();
		stressValues = dialog.getEntries();
		stressStateSet = true;
		reportStressState();
	}

	void reportStressState() {
		try {
			String text = solveStressState().stateReport(stressSettings);
			appendText("\nStress state of " + getTitle() + "\n", "bold");
			appendText(text, "regular");
		}
		catch (Exception e) {
			appendText("The stress state failed: " + e.getMessage() + "\n", "regular");
		}
	}

	// Plots the chosen components against z for the kept stress state, asking for one first
	void plotStress() {
		// With no kept state, the Stress State dialog opens first. If that dialog is cancelled,
		// the flag stays false and the plot is dropped.
		if (!stressStateSet)
			stressState();
		if (!stressStateSet)
			return;
		PlotStressDialog dialog = new PlotStressDialog(plotSettings, this);
		if (dialog.getCanceled())
			return;
		plotSettings = dialog.getSettings();
		try {
			stressPlot(new JNPlotWindow(this, "Stress State").getPlotView());
		}
		catch (Exception e) {
			appendText("The plot failed: " + e.getMessage() + "\n", "regular");
		}
	}

	void stressPlot(JNPlotView view) throws Exception {
		LPTCalculations lam = solveStressState();
		boolean strains = false, stresses = false;
		for (int i=0; i<12; i++) {
			if (!plotSettings[i])
				continue;
			ArrayList<Double> values = new ArrayList<Double>(), heights = new ArrayList<Double>();
			for (int k=0; k<lam.plyCount(); k++) {
				for (int side=0; side<2; side++) {
					// Strains are shown in percent and stresses in display units. Each ply adds a
					// top point and a bottom point, and neighbouring plies share the same z at
					// their interface, so a jump in value shows as a horizontal step.
					values.add(lam.plyValues(k, lam.z[k+side])[i]*((i < 6) ? 100 : LPTCalculations.stressFactor));
					heights.add(lam.z[k+side]*LPTCalculations.distFactor);
				}
			}
			JNPlotArray curve = new JNPlotArray();
			// Values go on the horizontal axis and heights on the vertical one, so z reads upward.
			curve.setData(values, heights);
			curve.setName(STATE_NAMES[i]);
			view.addPlotObject(curve);
			strains = strains || i < 6;
			stresses = stresses || i >= 6;
		}
		String stressTitle = "Stress (" + LPTCalculations.stressUnits + ")";
		// The horizontal title covers strains, stresses or both, depending on which kinds of curve
		// were chosen.
		view.setAxisTitles(strains ? (stresses ? stressTitle + " or strain (%)" : "Strain (%)") : stressTitle,
				"z (" + LPTCalculations.distUnits + ")");
	}

	// =====================================================================
	// Laminate file
	public String textRepresentationOfFile() {
		ArrayList<MaterialMenuItem> plyList = new ArrayList<MaterialMenuItem>();
		ArrayList<MaterialMenuItem> fiberList = new ArrayList<MaterialMenuItem>();
		ArrayList<MaterialMenuItem> matrixList = new ArrayList<MaterialMenuItem>();
		StringBuffer plyText = new StringBuffer();
		// The ply lines are written first because appendPlySaveText fills the three material
		// lists. Those lists must be complete before appendMaterials writes them above the Plies
		// section.
		for (SinglePly ply : lamView.plies)
			ply.appendPlySaveText(plyText, plyList, fiberList, matrixList);

		StringBuffer lamText = new StringBuffer("Laminate File\t1\nSymmetric\t" + lamView.symmetric
				+ "\nPhi\t" + lamView.phiAngle + "\n");
		OSUPreferences.appendMaterials(lamText, plyList, fiberList, matrixList);
		lamText.append("Plies\t" + lamView.plies.size() + "\n");
		lamText.append(plyText);
		return lamText.toString();
	}

	public void loadTextFromFile(String fileText) throws Exception {
		List<String> lines = Arrays.asList(fileText.split("\n"));
		ArrayList<MaterialMenuItem> plyList = new ArrayList<MaterialMenuItem>();
		ArrayList<MaterialMenuItem> fiberList = new ArrayList<MaterialMenuItem>();
		ArrayList<MaterialMenuItem> matrixList = new ArrayList<MaterialMenuItem>();
		ArrayList<SinglePly> rows = new ArrayList<SinglePly>();
		// This is the index of the line being read, and the error message uses it.
		int line = 0;
		try {
			fileValue(lines.get(line), "Laminate File");
			lamView.symmetric = Boolean.parseBoolean(fileValue(lines.get(++line), "Symmetric"));
			lamView.phiAngle = Double.parseDouble(fileValue(lines.get(++line), "Phi"));
			// readMaterials returns the index of the first line after the materials, which must be
			// the Plies line.
			line = OSUPreferences.readMaterials(lines, ++line, plyList, fiberList, matrixList);
			useMaterials(plyList);
			useMaterials(fiberList);
			useMaterials(matrixList);
			int numRows = Integer.parseInt(fileValue(lines.get(line), "Plies"));
			while (rows.size() < numRows) {
				String[] fields = lines.get(++line).split("\t");
				SinglePly ply = new SinglePly(rows.size()+1, Color.white, lamView);
				// an empty row has its number only; "!" marks an angle function of phi
				if (fields.length > 1) {
					double angle = 1001;
					String angleFunction = null;
					if (fields[1].startsWith("!"))
						angleFunction = fields[1].substring(1);
					else
						angle = Double.parseDouble(fields[1]);
					double thickness = Double.parseDouble(fields[2]);
					// Four fields mean a single ply material in fields[3]. Otherwise fields[3] is
					// a fiber, fields[4] a matrix and fields[5] the fiber volume fraction.
					if (fields.length == 4)
						ply.readPly(angle, angleFunction, thickness, OSUPreferences.findMaterial(fields[3], plyList));
					else
						ply.readPly(angle, angleFunction, thickness, OSUPreferences.findMaterial(fields[3], fiberList),
								OSUPreferences.findMaterial(fields[4], matrixList), Double.parseDouble(fields[5]));
				}
				rows.add(ply);
			}
		}
		catch (RuntimeException e) {
			throw new Exception("Line " + (line+1) + " of the file is not valid");
		}
		// The ply rows are replaced only after every row has been read.
		lamView.setPlies(rows);
		symmetricItem.setSelected(lamView.symmetric);
		// This comes after setPlies, because pliesChanged marks the laminate as changed and a
		// freshly loaded file must start unchanged.
		setChanged(false);
	}

	// The value after the key on a line such as "Phi<tab>30.0"
	private static String fileValue(String line, String key) {
		// A wrong key throws IllegalArgumentException and a missing value throws an index error.
		// Both are RuntimeExceptions, which loadTextFromFile turns into its line message.
		String[] fields = line.split("\t");
		if (!fields[0].equals(key))
			throw new IllegalArgumentException(key + " expected");
		return fields[1];
	}
}
