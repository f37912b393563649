/*
 * Builds a strip of nine icon buttons that choose the current ply-editing tool for a LamView: an
 * arrow tool, four fixed-angle tools, a custom angle, and three tools that set an angle function
 * string. Each button's action command is its tool number, which is also its index in the tools
 * list. actionPerformed parses that number, updates currentTool, currentAngle and angleFunction,
 * and may open CustomDialog or PhiFunctionDialog. pickAngleTool and pickArrowTool let other code
 * choose a tool from an angle or switch to the arrow.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class ToolBar extends JPanel implements ActionListener {

	  static final long serialVersionUID =7L;
	  
	public static final int WIDTH = 44;
	public static final int BUTTON_WIDTH = 36;
	/**
	 * Tool numbers double as indices into tools, so the order of the addToolButton calls in the
	 * constructor must match these values.
	 */
	public static final int ARROW_TOOL = 0;
	public static final int TOOL_0 = 1;
	public static final int TOOL_P45 = 2;
	public static final int TOOL_M45 = 3;
	public static final int TOOL_90 = 4;
	public static final int TOOL_ANGLE = 5;
	public static final int TOOL_PLUSPHI = 6;
	public static final int TOOL_MINUSPHI = 7;
	public static final int TOOL_FUNCTIONOFPHI = 8;
	
	/**
	 * Static, so the larger value set for the Mac look and feel also applies to every ToolBar
	 * built afterwards.
	 */
	private static int buttonHeight = 36;

	/**
	 * Any currentAngle at or above this marks a function-of-phi tool in pickAngleTool.
	 */
	public static final double PHI_FUNCTION_ANGLE = 1000;
	public int currentTool;
	public double currentAngle;
	public String angleFunction = null;
	private ArrayList<JButton> tools;
	private LamView theLam;
	
	ToolBar(int height, LamView sourceView) {
		super();
		theLam = sourceView;
		setPreferredSize(new Dimension(WIDTH,height));
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		tools = new ArrayList<JButton>(6);
		// Must run before the buttons are created, since addToolButton reads buttonHeight.
		if(OSULaminates.isMacLNF()) {
			buttonHeight = 39;
		}
		tools.add(addToolButton("Resources/arrow.png",ARROW_TOOL));
		tools.add(addToolButton("Resources/zero.png",TOOL_0));
		tools.add(addToolButton("Resources/p45.png",TOOL_P45));
		tools.add(addToolButton("Resources/m45.png",TOOL_M45));
		tools.add(addToolButton("Resources/ninety.png",TOOL_90));
		tools.add(addToolButton("Resources/angle.png",TOOL_ANGLE));
		tools.add(addToolButton("Resources/plusPhi.png",TOOL_PLUSPHI));
		tools.add(addToolButton("Resources/minusPhi.png",TOOL_MINUSPHI));
		tools.add(addToolButton("Resources/fPhi.png",TOOL_FUNCTIONOFPHI));
		// no tool selected yet
		currentTool = -1;
		angleFunction = null;
	}
	
	private JButton addToolButton(String icon, int toolNum) {
		URL btnImage = OSULaminates.class.getResource(icon);
		JButton select = new JButton(new ImageIcon(btnImage));
		select.setPreferredSize(new Dimension(BUTTON_WIDTH,buttonHeight));
		select.setActionCommand(""+toolNum);
		select.addActionListener(this);
		add(select);
		return select;
	}
	
    public void actionPerformed(ActionEvent e) {
    	Scanner ts = new Scanner(e.getActionCommand());
    	int toolNum = ts.nextInt();
    	ts.close();
    	// Clicking the already active tool does nothing, except for the angle and function tools,
    	// which reopen their dialog so the value can be edited.
    	if(toolNum==currentTool && (toolNum!=TOOL_ANGLE) && (toolNum!=TOOL_FUNCTIONOFPHI)) { 
        	return; 
        }
    	int previousTool = currentTool;
		currentTool = toolNum;
		switch(currentTool) {
			case TOOL_0:
				currentAngle = 0;
				break;
			case TOOL_P45:
				currentAngle = 45;
				break;
			case TOOL_M45:
				currentAngle = -45;
				break;
			case TOOL_90:
				currentAngle = 90;
				break;
			case TOOL_ANGLE:
				if(CustomDialog.RunDialog("Tool Angle","Enter an angle for " +
						"clicked plies (-360 to 360 degrees)",
						"ply angle", currentAngle, -360, 360, false, theLam.getLamMain())) {
					// pickAngleTool may then swap TOOL_ANGLE for a preset button; for example,
					// entering 90 selects TOOL_90.
					currentAngle = CustomDialog.enteredValue;
					pickAngleTool();
				} else {
					// When the dialog is cancelled, the previous tool is restored and its button
					// takes focus again.
					if(previousTool>=0) tools.get(previousTool).requestFocus();
					currentTool = previousTool;
				}
				break;
			case TOOL_PLUSPHI:
				// 1001 is above PHI_FUNCTION_ANGLE, so pickAngleTool maps this state back to a phi
				// tool using angleFunction.
				currentAngle = 1001;
				angleFunction = "x";
				break;
			case TOOL_MINUSPHI:
				currentAngle = 1001;
				angleFunction = "-x";
				break;
			case TOOL_FUNCTIONOFPHI:
				if(PhiFunctionDialog.RunDialog(angleFunction, theLam.getLamMain())) {
					currentAngle = 1001;
					angleFunction = PhiFunctionDialog.getPhiFunction();
				} else {
					if(previousTool>=0) tools.get(previousTool).requestFocus();
					currentTool = previousTool;
				}
				break;
			default:
				break;
		}
		// The view is refreshed only when the arrow tool is entered or left.
		if(currentTool==ARROW_TOOL || previousTool==ARROW_TOOL) {
			theLam.repaint();
			theLam.updateEditCommands();
		}
    }
    
    /**
     * Selects the button matching currentAngle and angleFunction, falling back to TOOL_ANGLE for
     * any other angle. It does nothing while the arrow tool is active.
     */
    public void pickAngleTool() {
    	if(currentTool==ARROW_TOOL) return;
    	int newTool = TOOL_ANGLE;
    	if(currentAngle==0) newTool = TOOL_0;
    	else if(currentAngle==45) newTool = TOOL_P45;
    	else if(currentAngle==-45) newTool = TOOL_M45;
    	else if(currentAngle==90) newTool = TOOL_90;
    	else if(currentAngle>=PHI_FUNCTION_ANGLE) {
    		// angleFunction must not be null here whenever currentAngle is at least
    		// PHI_FUNCTION_ANGLE.
    		if(angleFunction.equals("x")) {
    			newTool = TOOL_PLUSPHI;
    		} else if(angleFunction.equals("-x")) {
    			newTool = TOOL_MINUSPHI;
    		} else {
    			newTool = TOOL_FUNCTIONOFPHI;
    		}
    	}
		if(newTool==currentTool) return;
		currentTool = newTool;
		tools.get(currentTool).requestFocus();
    }
    
    /**
     * Switching to the arrow tool also refreshes the view and its edit commands, as
     * actionPerformed does.
     */
    public void pickArrowTool() {
    	if(currentTool==ARROW_TOOL) return;
    	currentTool = ARROW_TOOL;
		tools.get(currentTool).requestFocus();
		theLam.repaint();
		theLam.updateEditCommands();
    }
}
