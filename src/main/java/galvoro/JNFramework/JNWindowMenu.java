package galvoro.JNFramework;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * Class to track windows in the application in the Window menu
 * by watching for notifications and syncing the list of window items with
 * the current selection in the window menu
 */
class JNWindowMenu implements JNNotificationListener {
	
	//
	// Variables
	// __________________________________________
	private JMenu theMenu;				// the sub-menu bound to the window menu;
	/**
	 * Items before this index are the menu's fixed entries and are never searched or removed.
	 */
	private int startingItem;			// number of standard menu items
	private String prefix = "...";		// prefix for child items
	
	
	//
	// Methods
	// __________________________________________
	
	/**
	 * Constructor method
	 * @param aMenu The window menu to track
	 * @param inWindow The owning window (not used)
	 */
	public JNWindowMenu(JMenu aMenu, JFrame inWindow) {
		theMenu = aMenu;
		startingItem = theMenu.getItemCount();
		JNNotificationCenter center = JNNotificationCenter.getInstance();
		// A null object subscribes to these names from any sender.
		center.addNameAndObjectForTarget("appWindowAdded", null, this);
		center.addNameAndObjectForTarget("appWindowWillDispose", null, this);
		addCurrentWindows();
		}

	// Try to add all current windows to the menu
	private void addCurrentWindows() {
		ArrayList<JNDocument> docs = JNApplication.main.getDocuments();
		for (int i=0; i<docs.size(); i++) {
			JNDocument doc = docs.get(i);
			theMenu.add(new JNWindowMenuItem(doc, doc.getTitle()));
			ArrayList<JNChildWindow> children = doc.getChildWindows();
			// Children are added in reverse order, matching later inserts that put each new child
			// directly under its document.
			for (int j=children.size()-1; j>=0; j--) {
				JNChildWindow child = children.get(j);
				theMenu.add(new JNWindowMenuItem(child, prefix + child.getTitle()));
				}
			}
		}

	/**
	 * Add or remove menu items as document and child windows
	 * are added or disposed
	 * 
	 * @see galvoro.JNFramework.JNNotificationListener#receiveNotification(galvoro.JNFramework.JNNotificationObject)
	 */
	@Override
	public void receiveNotification(JNNotificationObject obj) {
		// Child windows arrive as user info with the document as sender; a null child means the
		// document window itself.
		JNChildWindow child = (JNChildWindow) obj.getUserInfo();
		JNDocument doc = (JNDocument) obj.getSender();
		if (obj.getName().equals("appWindowAdded")) {
			int itemNum = getItemForWindow(doc);
			if (child == null) {
				if (itemNum < 0)
					theMenu.add(new JNWindowMenuItem(doc, doc.getTitle()));
				}
			else {
				if (itemNum < 0) {
					theMenu.add(new JNWindowMenuItem(doc, doc.getTitle()));
					// When the document is missing, it is appended first so the child can go right
					// after it.
					itemNum = theMenu.getItemCount() - 1;
					}
				if (getItemForWindow(child) < 0)
					theMenu.add(new JNWindowMenuItem(child, prefix + child.getTitle()), itemNum+1);
				}
			}
		else { //appWindowWillDispose
			// Only the one item is removed; a document's child items are left unless disposed
			// separately.
			int itemNum = getItemForWindow(child == null ? doc : child);
			if (itemNum >= 0) {
				// the item stops listening for title changes as it leaves the menu
				JNNotificationCenter.getInstance().removeAllForTarget((JNWindowMenuItem) theMenu.getItem(itemNum));
				theMenu.remove(itemNum);
				}
			}
		}
	
	// get the menu item for this window
	private int getItemForWindow(JFrame theWindow) {
		for (int i=startingItem; i<theMenu.getItemCount(); i++) {
			// The cast assumes every item past the fixed entries was added by this class.
			JNWindowMenuItem theItem = (JNWindowMenuItem) theMenu.getItem(i);
			if (theItem.getItemWindow() == theWindow) return(i);
			}
		return(-1);		
		}
	
	/**
	 * Remove all notifications for this class
	 */
	public void removeNotifications() {
		JNNotificationCenter center = JNNotificationCenter.getInstance();
		center.removeAllForTarget(this);
		// Each item also listens for title changes, so its subscription is dropped too.
		for (int i=startingItem; i<theMenu.getItemCount(); i++) {
			JNWindowMenuItem theItem = (JNWindowMenuItem) theMenu.getItem(i);
			center.removeAllForTarget(theItem);
			}
		}

}
