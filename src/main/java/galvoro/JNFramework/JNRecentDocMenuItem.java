/*
 * Menu item for one recently used document; when chosen it opens the stored path through the
 * application, or, if the file no longer exists, beeps, warns the user and asks the application to
 * drop that path from the recent list.
 */
package galvoro.JNFramework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;

/**
 * A menu item that opens a recently used document
 */
class JNRecentDocMenuItem extends JMenuItem implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private String recentPath;
	
	public JNRecentDocMenuItem(String menuTitle, String docPath)
	{
		super(menuTitle);
		
		recentPath = docPath;
				
		setActionCommand("openRecent");
		addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String theCmd = e.getActionCommand();
		
		// Only the action command set in the constructor opens anything; any other command is
		// ignored.
		if (theCmd.equals("openRecent"))
		{
			File docFile = new File(recentPath);
			if (!docFile.exists())
			{
				JNApplication.appBeep();
				JNUtilities.showMessage(null, "The recent document '" +
					getText() + "' no longer exists. It will be removed " +
					"from the recent documents menu");
				
				JNApplication.main.removeRecentDocument(recentPath);
			}
			else
				JNApplication.main.openDocument(docFile);
		}
	}
	
}
