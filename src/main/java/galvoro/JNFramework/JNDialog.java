package galvoro.JNFramework;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A custom dialog box.
 * The dialog is launched from a JNFrame and centered on the frame.
 * <p>
 * Note that this dialog is declared modal, so code launching the dialog will normally
 * stop until the dialog is closed.
 * </p>
 */

public class JNDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    
    public static final int OK_BUTTON = 0;
    public static final int CANCEL_BUTTON = 1;
    public static final int ALTERNATE_BUTTON = 2;

    // main panel components
    private JPanel promptPanel = new JPanel();
    private JPanel buttons = new JPanel();
    
    // click result
    private int clickedButton = CANCEL_BUTTON;
	JButton altBtn = new JButton();
	JButton cancelBtn = new JButton();
	JButton defBtn = new JButton();
    
    /**
     * Constructor.
     * Add any desired message, button text areas, and panels after using the constructor. Finally,
     * the size is set using setSize(), which also shows the dialog.
     * @param parent parent JNFrame
     * @param title Title of the dialog
     * @param prompt text to show inside dialog. Use "\n" for multiple lines.
     * @param defButton text for the default button
     * @param cancelButton text for the cancel button (if null, no button will be added)
     * @param altButton text for an alternate button (if null, no button will be added)
     */
    public JNDialog(JNFrame parent, String title, String prompt, 
    		String defButton, String cancelButton, String altButton) {
    	
    	// call the dialog super class
    	super(parent, title, true);		// dialog is modal
    	
    	// main panel
    	this.setLayout(new BorderLayout());
    	
        // set up buttons
        FlowLayout fl = (FlowLayout)buttons.getLayout();
        fl.setAlignment(FlowLayout.RIGHT);

        if (altButton != null) {
        	altBtn.setText(altButton);
        	// Focus is turned off for the non-default buttons so that Enter goes to the default
        	// button.
        	altBtn.setActionCommand("alternate");	// must match one in actionPerformed
        	altBtn.addActionListener(this);
        	altBtn.setFocusable(false);
        	buttons.add(altBtn);
        }
        
        if (cancelButton != null) {
	        cancelBtn.setText(cancelButton);
	        cancelBtn.setActionCommand("cancel");	// must match one in actionPerformed
	        cancelBtn.addActionListener(this);
	        cancelBtn.setFocusable(false);
	        buttons.add(cancelBtn);
        }
        
        // default button
        defBtn.setText(defButton);
        defBtn.setActionCommand("ok");				// must match one in actionPerformed
        defBtn.addActionListener(this);
        buttons.add(defBtn);

        // specify the default button
        this.getRootPane().setDefaultButton(defBtn);

        // add the button panel
        this.add(buttons, BorderLayout.SOUTH);
        
        // show prompt
        JTextArea label = new JTextArea(prompt);
        label.setOpaque(false);
        label.setFont(new Font("Dialog", Font.PLAIN, 13));
        label.setEditable(false);
        promptPanel.add(label);
        
        // add the main prompt
        this.add(promptPanel, BorderLayout.NORTH);
    }
    
    /**
     * Processes action to determine which button was clicked.
     * @param e an ActionEvent object
     */
    public void actionPerformed(ActionEvent e) {

    	// process the command
    	String theCmd = e.getActionCommand();
    	
    	// process button selection
    	if (theCmd.equals("cancel")) {
    		clickedButton = CANCEL_BUTTON;
    		// Cancel closes the dialog without calling dialogDone, so input is not validated.
    		dispose();
    	} else if (theCmd.equals("ok")) {
    		clickedButton = OK_BUTTON;
    		// If dialogDone returns false, the dialog stays open, but clickedButton still keeps
    		// this button's ID.
    		if (dialogDone(clickedButton))
    			dispose();
    	} else if (theCmd.equals("alternate")) {
    		clickedButton = ALTERNATE_BUTTON;
    		if (dialogDone(clickedButton))
    			dispose();
    	}
	}

	/**
    * Empty method for any further actions after the default or alternate button is pressed, but
    * before the dialog is disposed. Override this method and return
    * true if user entered data OK and false if there was an error such that
    * the dialog should not close. The button ID is passed so the override can
    * tell which button was selected.
    * Dialogs without specific user input to check
    * (i.e., a notice dialog) do not need to override this function.
    * @param buttonID ID of button pressed (e.g., OK_BUTTON)
    * @return true if the dialog was filled in correctly.
    */
    public boolean dialogDone(int buttonID) {
        return true;
    }
    
    /**
     * Gets the ID of the button last clicked.
     * The constant in this class for the default, cancel, or alternate button is returned.
     */
    public int getClickedButton() {
    	return clickedButton;
    }
    
	/**
	 * Gets the button object for testing the enabled state and setting the button text
	 * 
	 * @param buttonID the action ID of the button
	 * @return the button object
	 */
	public JButton getButton(int buttonID) {
		if (buttonID == OK_BUTTON)
			return defBtn;
		if (buttonID == CANCEL_BUTTON)
			return cancelBtn;
		if (buttonID == ALTERNATE_BUTTON)
			return altBtn;
		// For a button that was not requested in the constructor, this returns a button that was
		// never added, not null; null is returned only for an unknown ID.
		return null;
	}
    
    /**
     * Sets the size of the dialog window and shows it.
     * Location is set to match the center of the parent window.
     * @param width width of the window
     * @param height height of the window
     * @param leftEdge the margin for the left edge of the window
     * @param rightEdge the margin for the right edge of the window
     */
    public void setSize(int width, int height, String leftEdge, String rightEdge) {
    	
    	// create the column markers
    	this.add(new JLabel(leftEdge), BorderLayout.WEST);
    	this.add(new JLabel(rightEdge), BorderLayout.EAST);
    	
		// set the window size
    	super.setSize(width, height);
    	
    	// center the dialog on the parent window
		try {
			// Any failure, such as an owner that is not a JFrame, falls back to a fixed position.
			JFrame parent = (JFrame)this.getOwner();
			Point windowLoc = parent.getLocationOnScreen();
			Dimension psize = parent.getSize();
	        // Centers the dialog horizontally on the parent and places it 40 pixels below the
	        // parent's top.
	        this.setLocation(windowLoc.x + (psize.width - width) / 2, windowLoc.y + 40);
		}
		catch (Exception e) {
			// just offset at 40 pixels if things fail
			this.setLocation(40, 40);
		}
		this.setResizable(false);
    	// This call shows the dialog and, since it is modal, returns only once the dialog has
    	// closed.
    	this.setVisible(true);
    }
}
