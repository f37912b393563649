package galvoro.JNFramework;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Base frame for one document: it owns the file it saves to, its changed flag, the child windows
 * opened for it and an optional delegate that can veto closing. Subclasses supply the file text by
 * overriding textRepresentationOfFile().
 */
public class JNDocument extends JNFrame implements ActionListener,
		WindowListener {

	private static final long serialVersionUID = 1L;
	protected File saveFile = null;
	protected boolean changed = false;

	protected String docType;

	/**
	 * Shared by all documents and keyed by document type; setDocumentType() fills both tables with
	 * one chooser and one filter per type, and a later call for the same type replaces both
	 * entries.
	 */
	private static Hashtable<String, JFileChooser> choosers = new Hashtable<String, JFileChooser>();
	private static Hashtable<String, JNFileFilter> filters = new Hashtable<String, JNFileFilter>();

	protected Component lastFocus = null;

	protected ArrayList<JNChildWindow> docWindows;

	protected JNDocumentDelegate delegate = null;

	/**
	 * Create frame for defined document type
	 * 
	 * @param theType
	 */
	public JNDocument(String theType) {
		super();

		setDocType(theType);
		// Child windows are kept in the order they reported opening, so the last entry is the most
		// recently opened child.
		docWindows = new ArrayList<JNChildWindow>(10);
	}

	// //////////////////////////// File Type Methods ////////////////////////////

	/**
	 * Use this method to set read-only file types
	 * 
	 * @param docType
	 * @param descrip
	 * @param exts
	 */
	public static void setReadOnlyDocumentType(String docType, String descrip,
			String[] exts) {
		// The " (read only)" suffix is the only thing that marks a read-only type:
		// defaultFileMenu() matches descriptions ending in "(read only)" and offers no New item
		// for them.
		setDocumentType(docType, descrip + " (read only)", exts);
	}

	/**
	 * Use this method to set read/write file types that you might save to
	 * 
	 * @param docType
	 * @param descrip
	 * @param exts
	 */
	public static void setDocumentType(String docType, String descrip,
			String[] exts) {
		JNFileFilter filter = new JNFileFilter();
		filter.setDocType(docType);
		filter.setDescription(descrip);

		for (int i = 0; i < exts.length; i++)
			filter.addExtension(exts[i]);

		// Each type gets its own chooser, so each chooser remembers its own folder and starts
		// filtered to that type's extensions.
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);

		filters.put(docType, filter);
		choosers.put(docType, chooser);

		// Registering with the application adds the type to the lists that defaultFileMenu() reads
		// to build its New items.
		JNApplication.addDocumentType(filter);
	}

	/**
	 * Standard application menu containing About box, optional Preferences
	 * and Help items, and Quit command
	 * 
	 * @return
	 */
	public static JMenu defaultApplicationMenu() {
		JMenu menu = new JMenu(JNApplication.appNameReadable);
		menu.add(JNApplication.main.getAboutApplicationAction("About "
                + JNApplication.appNameReadable));
        menu.addSeparator();

        // A separator goes in after Preferences or Help only if at least one of them was added, so
        // the menu never shows two separators in a row.
        boolean needSeparator = false;
        if (JNPreferences.prefs != null && JNPreferences.canEditPreferences()) {
            menu.add(JNApplication.main.getOpenPreferencesAction());
            needSeparator = true;
        }
        if (JNHelpWindow.getHelpResource() != null) {
            menu.add(JNApplication.main.getOpenHelpAction());
            needSeparator = true;
        }
        if (needSeparator)
            menu.addSeparator();

        makeMenuItem(menu, JNApplication.quitCommand(), "Quit", JNApplication.main,
                     KeyEvent.VK_Q);
        return menu;
	}

	/**
	 * Build up the newDocument calls from the types registered by the
	 * setDocumentType() calls
	 * 
	 * @return
	 */
	public JMenu defaultFileMenu() {
		JMenu menu = new JMenu("File");

		int numNew = 0;
        String title, cmd;
		// Only the first writable type gets the shortcut key for N, so there is never more than
		// one New item bound to that key.
		for (int i = 0; i < JNApplication.documentTypes.size(); i++) {
            String descrip = JNApplication.documentDescriptions.get(i);
			if (!descrip.endsWith("(read only)")) {
				numNew++;
                title = "New " + JNApplication.documentDescriptions.get(i);
				cmd = "newDocument" + JNApplication.documentTypes.get(i);
				makeMenuItem(menu, title, cmd, JNApplication.main,
						numNew == 1 ? KeyEvent.VK_N : 0);
			}
		}
		// With a single writable type the item is just "New"; it sits at index 0 because nothing
		// is added to the menu before this loop.
		if (numNew == 1) {
			JMenuItem newDoc = menu.getItem(0);
			newDoc.setText("New");
		}

		makeMenuItem(menu, "Open...", "openDocument", JNApplication.main,
				KeyEvent.VK_O);

        addRecentDocumentsMenu(menu);

		menu.addSeparator();
		makeMenuItem(menu, "Close", "closeDocument", this, KeyEvent.VK_W);

		// Save items go in only for writable documents; saveDocument() and saveDocumentAs() also
		// check isReadOnly() in case a command arrives some other way.
		if (!this.isReadOnly()) {
			makeMenuItem(menu, "Save", "saveDocument", this, KeyEvent.VK_S);
			makeMenuItem(menu, "Save As...", "saveDocumentAs", this, 0);
		}
		return menu;
	}

	/**
	 * Default edit menu with Cut, Copy, and Paste commands tied to the
	 * DefaultEditorKit text actions
	 * 
	 * @return
	 */
	public JMenu defaultEditMenu(boolean withFind) {
		JMenu menu = new JMenu("Edit");
		JMenuItem menuItem = new JMenuItem(new DefaultEditorKit.CutAction());
		menuItem.setText("Cut");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, JNApplication
				.menuKeyMask()));
		menu.add(menuItem);
		menuItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		menuItem.setText("Copy");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, JNApplication
				.menuKeyMask()));
		menu.add(menuItem);
		menuItem = new JMenuItem(new DefaultEditorKit.PasteAction());
		menuItem.setText("Paste");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, JNApplication
				.menuKeyMask()));
		menu.add(menuItem);

		if (withFind) {
			menu.addSeparator();

			menu.add(JNApplication.main.getOpenFindAction());
            menu.add(JNApplication.main.getFindAgainAction());
			menu.add(JNApplication.main.getUseSelectionForFindAction());
        }

		return menu;
	}

	/**
	 * Default Plot File menu
	 * 
	 * @param plotPanel
	 * @return
	 */
	public JMenu defaultPlotFileMenu(ActionListener plotPanel,
			ActionListener closeTarget, ActionListener pdfTarget,
			ActionListener saveTarget) {
		JMenu menu = new JMenu("File");

        if (saveTarget != null)
            makeMenuItem(menu, "Save Plot File...", "SavePPLTJ", saveTarget, KeyEvent.VK_S);

        // Export items share the E and S keys with other items and tell them apart by the Shift
        // flag; for example, Text File uses the same keys as Save Plot File plus Shift.
        JMenu exportMenu = new JMenu("Export");
        menu.add(exportMenu);
        makeMenuItem(exportMenu, "JPG, PNG, or BMP Graphics...", "ExportImage", plotPanel, KeyEvent.VK_E);
        if (pdfTarget != null)
            makeMenuItem(exportMenu, "PDF Graphics...", "ExportPDF", pdfTarget, KeyEvent.VK_E, true);
        makeMenuItem(exportMenu, "Text File...", "Export", plotPanel, KeyEvent.VK_S, true);

        makeMenuItem(menu, "Import...", "Import", plotPanel, KeyEvent.VK_I, true);

        if (closeTarget != null) {
            menu.addSeparator();

            // When the document itself is the close target, the item sends closeDocument so the
            // unsaved-changes prompt runs; any other target gets closeWindow.
            if (this == closeTarget)
                makeMenuItem(menu, "Close", "closeDocument", this, KeyEvent.VK_W);
            else
                makeMenuItem(menu, "Close", "closeWindow", closeTarget, KeyEvent.VK_W);
        }

		makeMenuItem(menu, "Print...", "Print", plotPanel, KeyEvent.VK_P);

		return menu;
	}

    /**
	 * Default Plot File menu
	 * 
	 * @param plotPanel
	 * @return
	 */
	public JMenu defaultPlotFileMenu(ActionListener plotPanel) {
		return defaultPlotFileMenu(plotPanel, null, null, null);
	}

    /**
	 * Default Plot File menu with a Close item
	 * 
	 * @param plotPanel
	 * @return
	 */
	public JMenu defaultPlotFileMenu(ActionListener plotPanel,
			ActionListener closeTarget) {
		return defaultPlotFileMenu(plotPanel, closeTarget, null, null);
	}

    /**
	 * Default Plot Edit menu
	 * 
	 * @param plotPanel
	 * @return
	 */
	public static JMenu defaultPlotEditMenu(ActionListener plotPanel) {
		JMenu menu = new JMenu("Edit");

		makeMenuItem(menu, "Cut", "Cut", plotPanel, KeyEvent.VK_X);
		makeMenuItem(menu, "Copy", "Copy", plotPanel, KeyEvent.VK_C);
		makeMenuItem(menu, "Paste", "Paste", plotPanel, KeyEvent.VK_V);
        makeMenuItem(menu, "Delete", "Delete", plotPanel, KeyEvent.VK_B);

        menu.addSeparator();

        JMenu annote = new JMenu("Annotations");
        menu.add(annote);

		makeMenuItem(annote, "Add Label", "AddLabel", plotPanel, KeyEvent.VK_L);
		makeMenuItem(annote, "Add Arrow", "AddArrow", plotPanel, KeyEvent.VK_A, true);
		makeMenuItem(annote, "Add Double Arrow", "AddDoubleArrow", plotPanel, KeyEvent.VK_D, true);
		makeMenuItem(annote, "Add Rectangle", "AddRectangle", plotPanel, KeyEvent.VK_R, true);
		makeMenuItem(annote, "Add Oval", "AddOval", plotPanel, KeyEvent.VK_O, true);
		makeMenuItem(annote, "Add Line", "AddLine", plotPanel, KeyEvent.VK_L, true);

		JMenu arrangeMenu = new JMenu("Arrange");
		menu.add(arrangeMenu);
		// Both Bring to Front and Move Front use F. Bring to Front uses the Alt flag and Move
		// Front uses the Shift flag, so the two shortcuts differ. Back and Send to Back use B the
		// same way.
		makeMenuItem(arrangeMenu, "Bring to Front", "Arrange0", plotPanel, KeyEvent.VK_F,
                     false, true);
		makeMenuItem(arrangeMenu, "Move Front", "Arrange1", plotPanel, KeyEvent.VK_F, true);
		makeMenuItem(arrangeMenu, "Move Back", "Arrange2", plotPanel, KeyEvent.VK_B, true);
		makeMenuItem(arrangeMenu, "Send to Back", "Arrange3", plotPanel, KeyEvent.VK_B, false,
                     true);

        makeMenuItem(menu, "Inspector", "Inspector", plotPanel, KeyEvent.VK_I);

		return menu;
	}

	/**
	 * This method will add a standard menu item to the specified menu.
	 * 
	 * - Parameters:
	 * 
	 * <li>menu: the JMenu that this item will be added to
	 * <li>menuTitle: the string to use as the menu item title
	 * <li>command: the string to use as the ActionCommand for the item
	 * <li>target: the object that is to receive actionPerformed() for the item
	 * 
	 */
	public static void makeMenuItem(JMenu menu, String menuTitle,
			String command, ActionListener target) {
		makeMenuItem(menu, menuTitle, command, target, 0, false, false);
	}

	/**
	 * This method will add a standard menu item to the specified menu.
	 * 
	 * - Parameters:
	 * 
	 * <li>menu: the JMenu that this item will be added to
	 * <li>menuTitle: the string to use as the menu item title
	 * <li>command: the string to use as the ActionCommand for the item
	 * <li>target: the object that is to receive actionPerformed() for the item
	 * <li>theKey: the integer code to enable SHORTCUT+key for the item
	 * 
	 */
	public static void makeMenuItem(JMenu menu, String menuTitle,
			String command, ActionListener target, int theKey) {
		makeMenuItem(menu, menuTitle, command, target, theKey, false, false);
	}

	/**
	 * This method will add a standard menu item to the specified menu.
	 * 
	 * - Parameters:
	 * 
	 * <li>menu: the JMenu that this item will be added to
	 * <li>menuTitle: the string to use as the menu item title
	 * <li>command: the string to use as the ActionCommand for the item
	 * <li>target: the object that is to receive actionPerformed() for the item
	 * <li>theKey: the integer code to enable SHORTCUT+key for the item
	 * <li>shifted: adds SHIFT+key if true
	 * 
	 */
	public static void makeMenuItem(JMenu menu, String menuTitle,
			String command, ActionListener target, int theKey, boolean shifted) {
		makeMenuItem(menu, menuTitle, command, target, theKey, shifted, false);
	}

	/**
	 * This method will add a standard menu item to the specified menu.
	 * 
	 * - Parameters:
	 * 
	 * <li>menu: the JMenu that this item will be added to
	 * <li>menuTitle: the string to use as the menu item title
	 * <li>command: the string to use as the ActionCommand for the item
	 * <li>target: the object that is to receive actionPerformed() for the item
	 * <li>theKey: the integer code to enable SHORTCUT+key for the item
	 * <li>shifted: adds SHIFT+key if true
	 * <li>altKey: adds ALT+key if true
	 * 
	 */
	public static void makeMenuItem(JMenu menu, String menuTitle,
			String command, ActionListener target, int theKey, boolean shifted,
			boolean altKey) {
		JMenuItem menuItem = new JMenuItem(menuTitle);
		menuItem.setActionCommand(command);
		menuItem.addActionListener(target);
		// A key of 0 means the item gets no accelerator. The masks are added together, which
		// assumes the platform menu mask does not already contain Shift or Alt.
		if (theKey != 0) {
			int keyMask = JNApplication.menuKeyMask();
			if (shifted)
				keyMask += KeyEvent.SHIFT_MASK;
			if (altKey)
				keyMask += KeyEvent.ALT_MASK;
			menuItem.setAccelerator(KeyStroke.getKeyStroke(theKey, keyMask));
		}
		menu.add(menuItem);
	}

	/**
	 * Update menu states in JNDocument subclasses when focus changes. Defined
	 * here as a polymorphic call point.
	 * 
	 * @param e
	 */
	public void updateMenuStates(WindowEvent e) {
	}

	/*
	 * Handles the document's own menu commands (save, save as, close).
	 * Subclasses can override this method and call super.actionPerformed()
	 * for commands they do not handle.
	 * 
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e) {

		// Commands this class does not know are ignored here, so subclasses can pass along
		// anything they do not handle.
		String theCmd = e.getActionCommand();

		// --------Save a Document -- Save()
		// ----------------------------------------------
		if (theCmd.equals("saveDocument"))
			if (saveFile != null)
				saveDocument();
			else
				saveDocumentAs();
		else if (theCmd.equals("saveDocumentAs"))
			saveDocumentAs();
		else if (theCmd.equals("closeDocument"))
			closeDocument(true, null);

	}

	// ////////////////////////////// Find/Replace ///////////////////////////////

	public void doFindReplaceAction(int frAction) {
		JNApplication.appBeep();
    }

	public boolean canReplaceText() {
		return false;
    }

	public Object getSelection() {
		return null;
    }

	// //////////////////////////// File Methods ////////////////////////////

	public boolean saveDocumentAs() {
        if (isReadOnly()) {
			JNApplication.appBeep();
			JNUtilities.showMessage(null, "The current file type is read only and cannot be saved");
			return false;
		}

		// Show SaveFileDialog.
		int result;
		JFileChooser chooser = null;
		JNFileFilter filter = null;
		// An unregistered type gives a null chooser or filter, and it is reported the same way as
		// a lookup failure.
		try {
			chooser = getChooser(docType);
			filter = getFilter(docType);
		} catch (Exception fe) {
			JNApplication.appBeep();
			JNUtilities.showMessage(null, "The current file type cannot be saved as to a new document");
			return false;
		}
		if (chooser == null || filter == null) {
			JNApplication.appBeep();
			JNUtilities.showMessage(null, "The current file type cannot be saved as to a new document");
			return false;
		}

		result = chooser.showSaveDialog(this);

		if (result != JFileChooser.APPROVE_OPTION)
			return false;

		// Each check can return null when the user backs out, for example by declining to
		// overwrite; that cancels the save with nothing written.
		File tempFile = JNUtilities.CheckFileExtension(this, chooser
				.getSelectedFile(), filter.getExtensions(), filter
				.getDescription());
        if (tempFile == null)
            return false;

		tempFile = JNUtilities.CheckFileStatus(this, tempFile);
        if (tempFile == null)
            return false;
        
        // The new file is set before writing, but saveDocument() clears it if the write fails.
        // Only a successful write adds it to the recent list.
        saveFile = tempFile;
		boolean sresult = saveDocument();
        if (sresult)
            JNApplication.main.addRecentDocument(saveFile);

        return sresult;
	}

	public boolean saveDocument() {
		// Commit Any Changes:
		commitAllChildWindows();

		String fileText = textRepresentationOfFile();
        if ((fileText == null) || (saveFile == null) || isReadOnly()) {
			JNUtilities.showMessage(this, "This document cannot be saved");
			// Any failure clears saveFile, so the next Save goes through Save As again.
			saveFile = null;
			return false;
		}

		// Save the data to the save file:
		// open file for writing; it is closed on a failed write too
		try (FileOutputStream theFile = new FileOutputStream(saveFile)) {

            // Files are always written as UTF-8, whatever the platform's default encoding is.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                    theFile, "UTF-8"));

			out.write(fileText);

			out.flush();
            out.close();
            
			theFile.flush();
			theFile.close();

			// Set Window Title:
			setTitle(saveFile.getName());

			// Set Document Changed Status to false: (for Save)
			setChanged(false);

        } catch (Exception fe) {
			JNApplication.appBeep();
			JNUtilities.showMessage(null, "Error writing document text: " + fe);
			saveFile = null;
			return false;
		}

		// Return Success:
		return true;
	}

	/**
	 * This should be overridden by subclasses. It is called when the document
	 * is about to be saved. Subclasses can load themselves up with text
	 * representing any persistent data to be saved.
	 * 
	 * @return
	 */
    public String textRepresentationOfFile() {
        return null;
    }
    
    public void loadTextFromFile(String fileText) throws Exception {
    }
    
	public boolean closeDocument(boolean verifyClose,
			ArrayList<String> openPaths) {
		boolean closed = true;

		// Commit Changes:
		commitAllChildWindows();

		// Check for need to save:
		if (changed) {
			// The window is brought forward so the user can see which document the question is
			// about.
			toFront();
			String msg = "The document '" + this.getTitle() + "' has been changed";
			String[] message = { msg, "Do you want save the changes before closing?" };
			String defaultOption = "Save";
			String[] options = { defaultOption, "Don't Save", "Cancel" };
			JNApplication.appBeep();
			int result = JOptionPane.showOptionDialog(this, message,
					"Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options,
					defaultOption);
			// Index 0 is Save. If that save fails or is cancelled, closed is false and the
			// document stays open. Index 1, Don't Save, continues to close without saving.
			if (result == 0)
				// use Yes = Save button here
				if (saveFile != null)
					closed = saveDocument();
				else
					closed = saveDocumentAs();
			else if (result == 2 || result == JOptionPane.CLOSED_OPTION)
				// Cancel:
				return false;
		}

		// Get Delegate Permission to Close:
		if (closed && verifyClose && delegate != null)
			if (!delegate.shouldDocumentClose(this))
				return false;

		// Destroy Document --------------------------
		if (closed) {
			// Destroy Child Windows:
			closeAllChildWindows();

			// save the last file in the list of openPaths files
			if ((openPaths != null) && (saveFile != null))
				openPaths.add(saveFile.getPath());

			// dispose of self:
			saveFile = null;
			this.dispose();
		}

		return closed;
	}

	/**
	 * Add a child window to the list. This should only be called by the
	 * child window.
	 */
	public void childWindowDidOpen(JNChildWindow child) {
		// Adding the same child twice is ignored, so the list holds each window at most once.
		if (docWindows.indexOf(child) < 0)
			docWindows.add(child);
	}

	/**
	 * Remove a child window from the list. This should only be called by the
	 * child window.
	 */
	public void childWindowDidClose(JNChildWindow child) {
		if (!docWindows.remove(child))
			System.out.println("Could not find document's child window"+
                               " in the list of controllers");
        JNNotificationCenter.getInstance().postNotification("appWindowWillDispose", this, child);
	}

	/**
	 * Utility method to close all the windows on the child windows list.
	 */
	public void closeAllChildWindows() {
		int numWindows = docWindows.size();
		// The loop runs backwards because each closing child removes itself from docWindows during
		// the call.
		for (int i = numWindows - 1; i >= 0; i--) {
			JNChildWindow child = docWindows.get(i);
			child.windowClosing(null);
		}
	}

	/**
	 * This method is invoked to commit changes in child windows
	 */
	public void commitAllChildWindows() {
		int numWindows = docWindows.size();
		// The loop runs backwards to match closeAllChildWindows, so the list can shrink while it
		// runs without skipping entries.
		for (int i = numWindows - 1; i >= 0; i--) {
			JNChildWindow child = docWindows.get(i);
			child.commitChanges();
		}
	}

	public JNChildWindow getLastChildWindow() {
		int numChildren = docWindows.size();
		if (numChildren == 0)
			return null;
		return docWindows.get(numChildren - 1);
	}

	public JNChildWindow getFirstChildOfType(String theType) {
		for (int i = 0; i < docWindows.size(); i++) {
			JNChildWindow aWindow = docWindows.get(i);
			if (aWindow.getChildType().equals(theType))
				return aWindow;
		}
		return null;
	}

	public ArrayList<JNChildWindow> getChildWindows() {
		// This returns the live list, so changes made by the caller change this document's child
		// windows.
		return docWindows;
	}

	// ------------------------------------------------
	// Preferences Methods:
	// ------------------------------------------------
	@Override
	public void setFramePrefs(String widthKey, int widthDef, String heightKey,
			int heightDef) {
		frameWidthKey = widthKey;
		frameWidthDef = widthDef;
		frameHeightKey = heightKey;
		frameHeightDef = heightDef;
	}

	// ------------------------------------------------
	// Getters and Setters:
	// ------------------------------------------------

	public void setFile(File file) {
		saveFile = file;
        // file must not be null because its name is used for the title.
        this.setTitle(file.getName());
	}

	public File getFile() {
		return saveFile;
	}

    public boolean getChanged() {
		return changed;
	}

	public void setChanged(boolean setting) {
		// Nothing happens when the value is unchanged, so repeated edits do not keep rewriting the
		// client property.
		if (changed == setting) {
            return; // nothing to do
        }
        changed = setting;

        if (JNApplication.isMacLNF()) {
            JRootPane theRoot = getRootPane();
            // The Mac look and feel uses this root pane property to show the unsaved-changes mark
            // on the window.
            theRoot.putClientProperty ("Window.documentModified", changed);
        }
    }

    public boolean isEmptyDocument() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

	public void setDelegate(JNDocumentDelegate del) {
		delegate = del;
	}

	public JNDocumentDelegate getDelegate() {
		return delegate;
	}

	public void setDocType(String theType) {
		docType = theType;
	}

	public String getDocType() {
		return docType;
	}

	public static JFileChooser getChooser(String theType) {
		return choosers.get(theType);
	}

	public static JNFileFilter getFilter(String theType) {
		return filters.get(theType);
	}

	public static String getDocDescription(String theType) {
		// Throws NullPointerException for a type that was never registered.
		return getFilter(theType).getDescription();
	}

    // //////////////////////////// WindowListener methods
	// ///////////////////////////////

	/**
	 * Invoked when the window is closing.
	 * 
	 * @param e
	 *            the WindowEvent that triggered this method.
	 * @return void
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		closeDocument(true, null);
	}

	/**
	 * Invoked when the Window is opened. Posts an "appWindowAdded"
	 * notification.
	 * 
	 * @param e
	 *            the WindowEvent that triggered this method.
	 * @return void
	 */
	@Override
	public void windowOpened(WindowEvent e) {
        JNNotificationCenter.getInstance().postNotification("appWindowAdded", this, null);
	}

	/**
	 * Invoked when a Window is made active.
	 * 
	 * @param e
	 *            the WindowEvent that triggered this method.
	 * @return void
	 */
	@Override
	public void windowActivated(WindowEvent e) {
		if (delegate != null)
			delegate.documentDidActivate(this);
		// Focus goes back to the component that last had it, so switching windows does not lose
		// the user's place.
		if (lastFocus != null)
			lastFocus.requestFocusInWindow();
		updateMenuStates(e);
	}

	/**
	 * Invoked when the Window has been closed; informs the delegate.
	 * 
	 * @param e
	 *            the WindowEvent that triggered this method.
	 * @return void
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		if (delegate != null)
			delegate.documentDidClose(this);
	}

}
