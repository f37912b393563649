package galvoro.JNFramework;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The StartUp window.
 */
public class JNStartUpBase extends JNFrame
{
	private static final long serialVersionUID = 1L;

	//*********************************************************************
	//**********
	//**********  Construction
	//**********
	//*********************************************************************

	/**
	 * Initializes the Start Up window
	 */
	public JNStartUpBase()
	{
		super("Application: " + JNApplication.appNameReadable);
	}
	
	/**
	 * Initializes the StartUp window, using the input app <br><br>
	 * 
	 * @param title	a String which will be the app name in the title bar
	 */
	public JNStartUpBase(String title)
	{
		super(title);
	}

	//*********************************************************************
	//**********
	//**********  Menus and Toolbar
	//**********
	//*********************************************************************
	
	/**
	 * Builds the menu bar with a File menu for new and open documents
	 * @param addToolbar if true adds a toolbar
	 */
	protected void makeMenuBar(boolean addToolbar)
	{
		JMenuBar menuBar = new JMenuBar();

		// For a non-Mac look and feel, the application menu goes on the window's own bar.
		if (!JNApplication.isMacLNF())
			menuBar.add(JNDocument.defaultApplicationMenu());

		JMenu menu;

		menu = new JMenu("File");
				
		// Types whose description ends in "(read only)" get no New item. documentDescriptions is
		// indexed in parallel with documentTypes. Only the first creatable type gets the VK_N
		// shortcut.
		int numNew = 0;
		for (int i = 0; i < JNApplication.documentTypes.size(); i++)
		{
			String descrip = JNApplication.documentDescriptions.get(i);
			if (!descrip.endsWith("(read only)"))
			{
				numNew++;
				String title = "New " + JNApplication.documentDescriptions.get(i);
				String cmd = "newDocument" + JNApplication.documentTypes.get(i);
				JNDocument.makeMenuItem(menu, title, cmd, JNApplication.main, 
						(numNew == 1)? KeyEvent.VK_N : 0);
			}
		}
		
		// With exactly one creatable type, its item is renamed plain "New". It sits at index 0
		// because the New items are the first added to the empty menu.
		if (numNew == 1)
		{
			JMenuItem newDoc = menu.getItem(0);
			newDoc.setText("New");
		}
		
		JNDocument.makeMenuItem(menu, "Open...", "openDocument",
			JNApplication.main, KeyEvent.VK_O);
		
		addRecentDocumentsMenu(menu);
		// For the Mac look and feel, the help action is placed in the File menu.
		if (JNApplication.isMacLNF())
		{
			menu.addSeparator();

			menu.add(JNApplication.main.getOpenHelpAction());
		}
		
		menuBar.add(menu);
		
		this.setJMenuBar(menuBar);
		
		if (addToolbar)
		{
			addToolBarBar();
			
			addToolBarIcon(null, null, "Open the preferences window.",
					JNApplication.main.getOpenPreferencesAction());
			
			addToolBarIcon(null, null, "Open the help information window.",
					JNApplication.main.getOpenHelpAction());
			
			addToolBarBar();
			
			addToolBarIcon(null, "openDocument",
					"Open a saved document file.", JNApplication.main);
			
			addToolBarIcon(null, "newDocument",
					"Create a new document.", JNApplication.main);
			
			addToolBarBar();
		}
	}

	//**********************************************************************
	//**********
	//**********  Program Execution Methods
	//**********
	//**********************************************************************
	
	/**
	 * When closing StartUp window program ends
	 */
	public void windowClosing(WindowEvent e)
	{	System.exit(0);	}

	/**
	 * Once any document is in front, the StartUp window is disposed when it loses activation.
	 */
	public void windowDeactivated(WindowEvent e)
	{
		//close window immediately if one is open
		if (JNApplication.main.frontDocument() != null)
			dispose();
	}
	
}
