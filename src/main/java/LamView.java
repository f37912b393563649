import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The laminate editor panel of a LamMain window: the ToolBar of angle tools, the HeaderRow and
 *  one SinglePly row per ply. It keeps the current tool settings (thickness, material, matrix,
 *  Vf), the laminate settings (phi, symmetric) and the totals that the plies add to.
 */

public class LamView extends JPanel {

	static final long serialVersionUID = 1L;

	// laminate settings and totals filled by SinglePly.preparePly
	public double phiAngle = 0;
	public boolean symmetric = false;
	public double totalThickness;
	public int totalPlies;
	public double totalCsat;
	public double totalRho;

	// current tool settings for clicked plies
	double toolThickness = 0.125;
	MaterialMenuItem toolMaterial;
	MaterialMenuItem toolMatrix;
	double toolVf = 0.6;

	ToolBar toolBar;
	ArrayList<SinglePly> plies = new ArrayList<SinglePly>();
	private JPanel plyPanel = new JPanel();
	private LamMain theMain;

	// plies copied or cut, shared by all windows
	private static ArrayList<SinglePly> clipboard = new ArrayList<SinglePly>();

	LamView(LamMain sourceMain, int numPlies) {
		super(new BorderLayout());
		theMain = sourceMain;
		// room for the nine tool buttons (up to 39 high) with the 5-pixel gaps of their FlowLayout
		toolBar = new ToolBar(9*(39+5)+5, this);
		add(toolBar, BorderLayout.WEST);

		plyPanel.setLayout(new BoxLayout(plyPanel, BoxLayout.Y_AXIS));
		JPanel top = new JPanel(new BorderLayout());
		top.add(plyPanel, BorderLayout.NORTH);
		JScrollPane scroller = new JScrollPane(top);
		scroller.setColumnHeaderView(new HeaderRow());
		add(scroller, BorderLayout.CENTER);
		for (int i=0; i<numPlies; i++)
			addPly(i, new SinglePly(i+1, Color.white, this));
	}

	public LamMain getLamMain() {
		return theMain;
	}

	// =====================================================================
	// Current tool
	public int tool() {
		return toolBar.currentTool;
	}

	public double angle() {
		return toolBar.currentAngle;
	}

	public String angleFunction() {
		return toolBar.angleFunction;
	}

	public double thickness() {
		return toolThickness;
	}

	public MaterialMenuItem material() {
		return toolMaterial;
	}

	public MaterialMenuItem matrix() {
		return toolMatrix;
	}

	public double Vf() {
		return toolVf;
	}

	// Asks for a new tool angle, or angle function for the phi tools
	public void userAngle(String s) {
		// Angles at or above PHI_FUNCTION_ANGLE mark the phi-function tools, which take a function
		// in place of an angle.
		if (toolBar.currentAngle >= ToolBar.PHI_FUNCTION_ANGLE) {
			if (PhiFunctionDialog.RunDialog(toolBar.angleFunction, theMain))
				toolBar.angleFunction = PhiFunctionDialog.getPhiFunction();
		}
		else if (CustomDialog.RunDialog("Tool Angle", s + "Enter an angle for clicked plies (-360 to 360 degrees)",
				"ply angle", toolBar.currentAngle, -360, 360, false, theMain)) {
			toolBar.currentAngle = CustomDialog.enteredValue;
		}
		toolBar.pickAngleTool();
	}

	// =====================================================================
	// Plies
	private void addPly(int index, SinglePly ply) {
		plies.add(index, ply);
		// plies and plyPanel are kept in the same order, so one index serves both.
		plyPanel.add(ply, index);
	}

	// Renumbers the rows after plies were added, removed or edited
	void pliesChanged() {
		for (int i=0; i<plies.size(); i++)
			plies.get(i).setPlyNumber(i+1);
		plyPanel.revalidate();
		repaint();
		setLamChanged();
		boolean hasPlies = false;
		for (SinglePly ply : plies)
			hasPlies = hasPlies || !ply.plyEmpty();
		// Analysis is enabled only while at least one ply is not empty.
		theMain.enableAnalysisCmds(hasPlies);
		updateEditCommands();
	}

	void setNumberOfPlies(int num) {
		// Returns early so that an unchanged count does not mark the laminate changed.
		if (num == plies.size())
			return;
		while (plies.size() < num)
			addPly(plies.size(), new SinglePly(plies.size()+1, Color.white, this));
		while (plies.size() > num) {
			// Removing at num each time drops the rows from num to the end.
			plies.remove(num);
			plyPanel.remove(num);
		}
		pliesChanged();
	}

	void setPlies(ArrayList<SinglePly> newPlies) {
		plies.clear();
		plyPanel.removeAll();
		for (SinglePly ply : newPlies)
			addPly(plies.size(), ply);
		pliesChanged();
	}

	public void setLamChanged() {
		theMain.setChanged(true);
	}

	// =====================================================================
	// Selection and editing with the arrow tool
	public void deselectExcept(SinglePly keep) {
		for (SinglePly ply : plies) {
			if (ply != keep)
				ply.setSelected(false);
		}
	}

	private ArrayList<SinglePly> selectedPlies() {
		ArrayList<SinglePly> selection = new ArrayList<SinglePly>();
		for (SinglePly ply : plies) {
			if (ply.selected)
				selection.add(ply);
		}
		return selection;
	}

	public void updateEditCommands() {
		boolean arrow = (tool() == ToolBar.ARROW_TOOL);
		// Edit commands work only with the arrow tool.
		theMain.enableEditCmds(arrow && selectedPlies().size() > 0, arrow && clipboard.size() > 0);
	}

	void copyPlies() {
		clipboard.clear();
		for (SinglePly ply : selectedPlies())
			clipboard.add(ply.copyPly(this));
		updateEditCommands();
	}

	void deletePlies() {
		for (SinglePly ply : selectedPlies()) {
			plies.remove(ply);
			plyPanel.remove(ply);
		}
		pliesChanged();
	}

	void clearPlies() {
		for (SinglePly ply : selectedPlies())
			ply.clearProperties();
		pliesChanged();
	}

	// Inserts copies of the clipboard before the first selected ply, or at the end
	void pastePlies() {
		ArrayList<SinglePly> selection = selectedPlies();
		// Selection is in stack order, so this is the first selected row.
		int index = selection.isEmpty() ? plies.size() : plies.indexOf(selection.get(0));
		for (SinglePly ply : clipboard)
			addPly(index++, ply.copyPly(this));
		pliesChanged();
	}
}
