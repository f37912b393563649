package galvoro.JNFramework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Class to display a window in the current list of open windows
 * for the application and to bring that window to the front. Notifications
 * are used to update the title of the window for track-changes titles
 */
class JNWindowMenuItem extends JMenuItem implements ActionListener, JNNotificationListener {

	//
	// Variables
	// __________________________________________
	private static final long serialVersionUID = 1L;
	private JNFrame theWindow = null;
	
	
	//
	// Methods
	// __________________________________________
	
	/**
	 * Constructor method
	 * @param aWindow The document window for which this item acts as a proxy
	 * @param menuTitle The current name of the document
	 */
	public JNWindowMenuItem(JNFrame aWindow, String menuTitle) {
		super(menuTitle);
		theWindow = aWindow;
		setActionCommand("BringToFront");
		addActionListener(this);
		// Subscribes only to title changes sent by this item's own window.
		JNNotificationCenter.getInstance().addNameAndObjectForTarget(
				"windowTitleChanged", aWindow, this);
		}

	/**
	 * Respond to an action event by triggering the task 
	 * requested in the action command
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String theCmd = e.getActionCommand();
		if(theCmd.equals("BringToFront")) {
			try {
				// Any exception from bringing the window forward is ignored, so a stale item does
				// nothing.
				theWindow.toFront();
				}
			catch (Exception e1) {
				}
			}
		}

	/**
	 * Receive notification that the title of this item has changed
	 */
	@Override
	public void receiveNotification(JNNotificationObject obj) {
		JNFrame aWindow = (JNFrame) obj.getSender();
		// Child windows keep the "..." prefix used when the item was created, matching the menu's
		// prefix.
		if (aWindow instanceof JNChildWindow)
			setText("..." + aWindow.getTitle());
		else
			setText(aWindow.getTitle());
		}

	// return the window that is being watched
	protected JNFrame getItemWindow() {
		return(theWindow);
		}
}
