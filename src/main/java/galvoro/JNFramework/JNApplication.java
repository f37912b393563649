package galvoro.JNFramework;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Central controller for documents, windows and application-wide commands. The constructor stores
 * itself in main, and the rest of the framework reaches the running application through that
 * field. Subclasses override newDocument and createDocumentObject to supply real documents.
 */
public class JNApplication implements ActionListener, JNDocumentDelegate {
	
	/** Constant for the native look and feel. */
	protected static final int 	NATIVE_LNF		= 0;
	/** Constant for the cross platform look and feel. */
	protected static final int 	XPLATFORM_LNF	= 1;
	/** Keeps track of the preference. */
	protected static int useLnf 	= NATIVE_LNF;
	/** Set to true after the LNF has been set for the application. */
	private static boolean hasSetLnf = false;
	
	/** Constant for OS X (Mac OS). */
	protected static final int 	MACOS			= 0;
	/** Constant for Windows. */
	protected static final int 	WINOS			= 1;
	/** Constant for unix and non-specified. */
	protected static final int 	UNIXOS			= 2;
	
	/**
	 * Window staggering settings, used by getWindowBounds and changed by setStaggers. The margins
	 * and spacings are offsets added to or subtracted from screen rectangle coordinates.
	 * numStaggered is the number of positions before the offset wraps back to the first.
	 */
	private static int numStaggered				= 6;
	private static int topMargin				= 10;
	private static int topSpacing				= 15;
	private static int bottomMargin				= 10;
	private static int leftMargin				= 10;
	private static int leftSpacing				= 20;
	private static int rightMargin				= 20;
	
	/** The currently running OS type. */
	protected static int osType;
	
	// auxilary dialogs managed by the application
	private static JNAboutWindow aboutWindow		= null;

	// application properties

	/** The readable name of the application. */
	public static String appNameReadable 	= null;

	/** The application's description. */
	public static String description		= null;
	
	/** Application version. */
	public static String versionReadable	= null;
	
	/** Name of the application's icon resource. */
	public static String iconResource		= null;

	/** Application copyright information. */
	public static String copyright			= "Copyright 2010, All Rights Reserved";
	
	/** Application author information. */
	public static String author				= "Written by";
	
	/** Application web site. */
	public static String webSite			= "http://www.app-site.example";
	
	/** A shared instance of the JNApplication created at startup. */
	public static JNApplication main;
	
	/** A running document count. */
	private static int docCount = 0;
	
	/** Maintains the document types for this application. */
	public static ArrayList<String> documentTypes		= new ArrayList<String>(10);

	/** Maintains the document descriptions for this application.*/
	public static ArrayList<String> documentDescriptions= new ArrayList<String>(10);
	
	// currently open windows and documents
	/** All open documents. */
	protected ArrayList<JNDocument> docs;
	
	/** Key to the preferences entry list of recent docs. */
	protected static final String recentDocsKey = "Recent_Documents";
	
	/** A list of recently opened documents. */
	protected ArrayList<String> recentDocs;
	
	/** The maximum recently opened documents saved. */
	protected static final int MAX_RECENT_DOCUMENTS = 10;
	
	/** Shared file dialog. */
	protected static JFileChooser chooser = new JFileChooser();
	
	/**
	 * Created by the first addDocumentType call. It collects the extensions of every registered
	 * type and reports its doc type as "generic".
	 */
	private static JNFileFilter genericFilter = null;
	
	// command controllers
	private OpenHelpAction openHelpCommand					= null;
	private OpenPreferencesAction openPreferencesCommand	= null;
	private OpenFindAction openFindCommand					= null;
	private FindAgainAction findAgainCommand				= null;
	private UseSelectionForFindAction useSelectionForFindCommand		= null;
	private AboutApplicationAction aboutCommand			= null;
	
	/**
	 * addDocumentType must be called before this constructor. Otherwise genericFilter is still
	 * null and the combined filter is never added to the chooser.
	 */
	public JNApplication(String name, String version, String descrip) {
		
		JNApplication.appNameReadable	= name;
		JNApplication.versionReadable	= version;
		JNApplication.description		= descrip;
		
		// Must be assigned before checkCurrentOS runs, because the Mac handler setup calls
		// main.getClass().
		JNApplication.main = this;
		this.docs = new ArrayList<JNDocument>(10);
		this.recentDocs = JNPreferences.getPrefList(recentDocsKey,
											null, "\n");
		
		JNApplication.setAntialiasing();
		
		JNApplication.checkCurrentOS();
		
		// add all document types to the chooser "Generic" choice as well
		if (genericFilter != null) {
			FileFilter[] filters = JNApplication.chooser.getChoosableFileFilters();
			// only add "All Files" and "Any" if more than one document
			// type
			if (filters.length > 2) {
				// The chooser already holds its own "All Files" filter. So with one registered
				// type the length is 2 and no generic filter is added. With two types it is 3, and
				// the combined filter is added after them.
				genericFilter.setDescription("Any " + appNameReadable + " Document");
				JNApplication.chooser.addChoosableFileFilter(genericFilter);
			}
		}
	}
	
	/** Open necessary files if they exist and display the
	 * startup window if none are opened as well or if startup
	 * window requested.
	 * 
	 * @param defaultStartUpScreen True to display the start
	 * up window. False if will leave for later.
	 * @return True if any files opened in preparation for
	 * additional file opening if true, otherwise showing
	 * startup window.
	 */
	public boolean finishLaunching(boolean defaultStartUpScreen) {
		// do we attempt to open any of the old documents from last use?
		if (JNPreferences.getRestoreOpenDocs()) {
			ArrayList<String> openPaths = JNPreferences.getRestoreDocsList();
			// Walks the saved list from its end, the same direction closeAllWindowsThenQuit walks
			// open documents when it builds that list. Missing or unreadable paths are skipped.
			for (int i=openPaths.size()-1; i >= 0; i--) {
				File oneDoc = new File(openPaths.get(i));
				this.openDocumentIfExists(oneDoc);
			}
			// if any documents were opened, we are done
			if (this.docs.size() > 0) return true;
		}
		// show the welcome window if requested
		if (defaultStartUpScreen) {
			// Reached only when restoring is off or nothing could be reopened, and a startup
			// window was requested.
			new JNStartUp();
			return true;
		}
		return false;
	}
	
	/** Executes the action specified by the command.
	 *  
	 * @param e The action to apply to the object specified.
	 */
	public void actionPerformed(ActionEvent e) {
		String theCmd = e.getActionCommand();
		
		// handle actions not explicitly created by an Action superclass
		// new documents
		if (theCmd.startsWith("newDocument")) {
			// "newDocument" is 11 characters, so any suffix names the type. For example
			// "newDocumentText" gives "Text", and plain "newDocument" gives an empty type.
			String docType = "";
			if (theCmd.length() > 11)
				docType = theCmd.substring(11);
			this.newDocument(docType);
		// open an existing document
		} else if (theCmd.equals("openDocument")) {
			this.openDocument(null);
		// clear recently opened
		} else if (theCmd.equals("clearRecent")) {
			this.removeRecentDocument(null);
			
		// quit
		} else if (theCmd.equals("Quit")) {
			this.closeAllWindowsThenQuit();
		}
	}
	
	/** Handles a find/replace request. Opens the find panel if it
	 * does not exist yet. This routine is meant to be overridden if
	 * the target responder wants to do its own find/replace handling
	 * but still allow the default action to apply if it is called
	 * with the base JNApplication object.
	 * 
	 * @param frAction	int value specifying the find or replace action to take
	 */
	public void doFindReplaceAction(int frAction) {
		// The first find request only opens the panel and does not search. Later requests need a
		// front document and non-empty find text, except REPLACE, which runs even with empty
		// text.
		if (JNFindPanel.theFindPanel == null)
			openFind();
		else {
			// get selection and apply
			JNDocument doc = frontDocument();
			if ( (doc != null) &&
				 ((JNFindPanel.theFindPanel.getFindText().length() != 0) ||
				  (frAction == JNFindPanel.REPLACE)) ) {
				doc.doFindReplaceAction(frAction);
			} else {
				appBeep();
			}
		}
	}
	
	/** Override to create a new document of the type specified.
	 *  @param	docType	Name of the document type to open.
	 */
	public void newDocument(String docType) {
	}
	
	public void openUntitledDocument(JNDocument newDoc) {
		String untitled = newDoc.getTitle();
		// Titles that already start with "untitled" are kept. Otherwise the number is one more
		// than the count of documents ever added. That count never drops on close, so numbers are
		// not reused.
		if (!untitled.startsWith("untitled"))
			newDoc.setTitle("untitled " + String.valueOf(docCount + 1));

		// open the document window and view
		this.addDocumentWindow(newDoc);
	}
	
	protected void openDocumentType(String docType, String docText, File docFile) {
		JNDocument newDoc = createDocumentObject(docType);
		if (newDoc == null) return;

		// set the file immediately
		newDoc.setFile(docFile);
		
		try {
			// The document is registered before its text loads. A load failure therefore disposes
			// it, and it is recorded as recent only after loading succeeds.
			this.addDocumentWindow(newDoc);
			newDoc.loadTextFromFile(docText);
			
			// document is now ready
			this.addRecentDocument(docFile);
		} catch (Exception re) {
			appBeep();
			JNUtilities.showMessage(null, "Error loading the file:\n   " +
										re.getMessage());
			newDoc.dispose();
		}
	}
	
	/** Opens a document if not already open, otherwise
	 *  just puts it on top of all everyone else.
	 */
	public void openDocument(File useFile) {
		// A null file means ask the user; cancelling the dialog opens nothing.
		File file = useFile;
		
		// prompt user if none given
		if (file == null) {
			int result = JNApplication.chooser.showOpenDialog(null);
			if (result != JFileChooser.APPROVE_OPTION)
				return;
			file = JNApplication.chooser.getSelectedFile();
		}
		
		// check if we have already opened this file
		JNDocument currentDoc = this.findDocument(file);
		// An already open file is brought forward instead of being loaded twice. Matching uses
		// File.equals, so the same file reached by a different path is treated as a new file.
		if (currentDoc != null) {
			currentDoc.setVisible(true);
			currentDoc.toFront();
			return;
		}
	
		// open stream and load document string
		String fileText;
		try {
			FileInputStream theFile = new FileInputStream(file);
			BufferedReader read =
				new BufferedReader(new InputStreamReader(
					theFile, "UTF-8"));
			// Lines are joined with single '\n' characters, so CRLF endings become LF and no
			// trailing newline is kept. An empty file gives an empty string. The text is always
			// decoded as UTF-8.
			StringBuffer buffer = new StringBuffer();
			String str = read.readLine();
			if (str != null) {
				buffer.append(str);
				while ((str = read.readLine()) != null) {
					buffer.append('\n');
					buffer.append(str);
				}
			}
			read.close(); // close document
			theFile.close();
			fileText = buffer.toString();
		} catch (Exception re) {
			JNUtilities.showMessage(null,
	                  "Error opening document file '" +
	                  file.getName() +
	                  ": " + re);
			return;
		}

		// create new JNDocument based on the first matching filter
		String docType = "unknown";
		// Filters are tried in the order they were added to the chooser, and the first
		// JNFileFilter that accepts the file decides the type. The generic filter is added last,
		// so specific types win over it. With no match, "unknown" is passed on.
		FileFilter[] filters = JNApplication.chooser.getChoosableFileFilters();
		for (int i=0; i<filters.length; i++) {
			if (filters[i].accept(file)) {
				try {
					// A filter that is not a JNFileFilter fails this cast, and the loop moves on
					// to the next filter.
					docType = ((JNFileFilter)filters[i]).getDocType();
					break;
				} catch (Exception e) {
					// filters that are not JNFileFilters, such as
					// "All Files", are skipped
				}
			}
		}
		this.openDocumentType(docType, fileText, file);
	}
	
	// this routine is only called by the initial startup's open routine
	private void openDocumentIfExists(File useFile) {
		// Silently skips files that are gone or unreadable since the list was saved.
		if (!useFile.canRead()) return;
		
		// open the document
		this.openDocument(useFile);
	}
	
	/** Creates the correct object based on the document type passed
	 *  in. This routiner must be overridden to return the correct
	 *  object no matter if it is being vended in a new document,
	 *  open document, or recreated for any other reason. The
	 *  document identifier returned here comes from the
	 *  <code>setDocType</code> of the associated JNFileFilter.
	 * 
	 * @param	docType The internal definition for the type of file
	 * to create. 
	 * @return	The created new JNDocument. This can be
	 * implemented by your own code as long as it will be a child
	 * of JNDocument.
	 */
	public JNDocument createDocumentObject(String docType) {
		// The base version returns null, which makes openDocumentType give up without opening
		// anything.
		return null;
	}
	
	/** A simple application-wide help window routine. The window
	 *  is modeless, so will have to be closed by the user for any
	 *  help window to be available for use again. If not modeless,
	 *  the calling application would be blocked until the help
	 *  window is closed.
	 */
	public void openHelp() {
		JNHelpWindow helpWindow = JNHelpWindow.appHelpWindow(this);
		helpWindow.setVisible(true);
		helpWindow.toFront();
	}
	
	/** A simple application-wide find window routine. The window
	 * is modeless, so will have to be closed by the user for any
	 * find window to be available for use again. If not modeless,
	 * the calling application would be blocked until the find
	 * window is closed.
	 */
	public void openFind() {
		JNFindPanel findPanel = JNFindPanel.appFindPanel();
		findPanel.setVisible(true);
		findPanel.toFront();
	}
	
	// the preferences editing window
	/** This routine is called to open the Edit | Preferences...
	 *  selection by the application, if implemented. Also
	 *  called by handlePreferences.
	 */
	public void openPreferences() {
		// With no preferences store there is nothing to edit, so the request only beeps.
		if (JNPreferences.prefs == null) {
			appBeep();
			return;
		}
		// this will automatically open the previous window if still open
		JNPreferences prefWindow = JNPreferences.appPreferencesWindow();
		// An existing preferences window is reused. Otherwise the subclass hook is asked first,
		// and the built-in window is the fallback.
		if (prefWindow == null) {
			// open the preferences window associated with this application
			// overriding method; create derived JNPreferences class and 
			// open under new name.
			prefWindow = openPreferencesWindow();
			// finally default to the built-in preferences window
			if (prefWindow == null) {
				prefWindow = new JNPreferences();
			}
		}
		prefWindow.setVisible(true);
		prefWindow.toFront();
	}
	
	/** Called from Mac preferences event and open preferences
	 * @see openPreferences()
	 */
	public void handlePreferences() {
		this.openPreferences();
	}
	
	/** Override to create and return the application's own
	 * preferences window. Returning null uses the default
	 * <code>JNPreferences</code> window.
	 */
	public JNPreferences openPreferencesWindow() {
		// not implmented,
		// the default then handles it
		return null;
	}
	
	/** This routine is called to open the File | About... a
	 *  selection by the application, if implemented. By
	 *  default, a routine to open the global application
	 *  about window is implemented. */
	public void openAboutWindow() {
		aboutWindow = JNAboutWindow.appAboutWindow();
		// A null about window means the about request does nothing.
		if (aboutWindow == null) return; // must be in subclassed module
		aboutWindow.setVisible(true);
		aboutWindow.toFront();
	}
	
	/** Called from Mac about event and openAboutWindow
	 * @see openAboutWindow()
	 */
	public void handleAbout() {
		this.openAboutWindow();
	}
	
	/** Displays in the preferred internet browser the location
	 *  specified by the url passed in.
	 * 
	 * @param url URL to display
	 * @return True if the browser was executed, false otherwise.
	 */
	public static boolean showInBrowser(String url) {
		// Returns true once the launch command has been started. That does not confirm that a
		// browser actually showed the page.
		Runtime rt = Runtime.getRuntime();
		try {
			// launch the platform's URL handler
			switch (osType) {
				case JNApplication.MACOS:
					rt.exec(new String[] {"open", url});
					break;
				case JNApplication.WINOS:
					rt.exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
					break;
				// Other systems have no launch command here and always report false.
				default:
					return false;
			}
		} catch (IOException e) {
			return false;
		}
		// success
		return true;
	}
	
	/** Tests if the specified document should be allowed to
	 *  close. By default, this routine always returns true
	 *  unless a preference is set that causes it to ask
	 *  the user for permission to close when the last
	 *  window is closed. Errs on the side of a positive
	 *  result. This routine also checks if the application
	 *  preference "Quit/Close when last document closed"
	 *  is specified, and has built-in checks to handle
	 *  the multiple document cases where it will
	 *  continue normal operations. This routine can be
	 *  overridden to place further restrictions upon
	 *  any document or to add other special criteria.
	 *  
	 * @param doc Document to close.
	 * @return True to allow document to close.
	 */
	public boolean shouldDocumentClose(JNDocument doc) {
		// without the quit on last window preference, always close
		if (!JNPreferences.getQuitCloseLastWindow())
			return true;
		
		// not a single window, this is fine
		if (docs.size() != 1)
			return true;
		
		// now ask user if quit is wanted
		String message = "Closing this last window will " +
						 quitCommand().toLowerCase() + " " +
						 appNameReadable + ".\n" +
						 "Are you sure you want to " +
						 quitCommand().toLowerCase() + "?";
		// Only asked when the quit-on-last-window preference is set and exactly one document is
		// open. Zero or several documents always close without asking. The answer is true only for
		// an explicit Yes.
		JNApplication.appBeep();
		int result = JOptionPane.showConfirmDialog(doc, message,
						quitCommand() + "?",
						JOptionPane.YES_NO_OPTION);
		return (result == JOptionPane.YES_OPTION);
	}

	// document delegate
	/** Makes this the active document.
	 * 
	 * @param	doc	JNDocument being activated.
	 */
	public void documentDidActivate(JNDocument doc) {
		// simply move this document to the top
		docs.remove(doc);
		// Moves the document to the end of docs. The last element is treated as the front document
		// by frontDocument and is closed first on quit.
		docs.add(doc);
	}
	
	public void documentDidClose(JNDocument doc) {
		 // The close notification is posted even if the document was not in the list.
		 if (!docs.remove(doc))
			 System.out.println("Could not find window's viewer in the list of controllers");
		 JNNotificationCenter.getInstance().postNotification(
			 "appWindowWillDispose", doc, null);
		 // Once no documents remain, the application quits when the preference is set. Otherwise
		 // tryToContinueApplication decides whether it keeps running.
		 if (docs.size() > 0) {
			 // ok, do nothing, still open documents available
		 } else if (!JNPreferences.getQuitCloseLastWindow()) {
			 if (!tryToContinueApplication())
				 closeAllWindowsThenQuit();
		 } else {
			 // preference says quit when the last window closes
			 closeAllWindowsThenQuit();
		 }
	}
	
	
	/** When documents are closed and no documents remain, this
	 *  method is called to allow the application to continue
	 *  on its own or not. It also has created an empty startup
	 *  window in the default implementation. This method returns
	 *  true following the creation of a new temporary window of
	 *  some sort, or false to allow the application to end. By
	 *  default, some sort of empty window is created if the user
	 *  preference exists to keep on running, but the
	 *  <code>JNStartUp</code> window will not be opened unless
	 *  overridden <code>JNApplication</code> object returns this
	 *  object; very few may ever do this. Based on the return
	 *  value of this call some behavior will change. If overriding
	 *  this method to open your own type of generic document type,
	 *  return true if the window should be kept open and return
	 *  false it should exit. <code>JNStartUp</code> might be open,
	 *  although the custom responder will have to do something
	 *  with it since there is no way to know the behavior desired
	 *  of closing documents.
	 * 
	 * @return True if application should continue, see method
	 * description.
	 */
	public boolean tryToContinueApplication() {
		// the default action we will handle with the startup screen,
		// ignoring custom things that can be implmented if this object
		// is returned with a subclassed version of the application
		if (documentTypes.size() < 1) return false;
		
		// With no registered document types there is nothing to start, so the application quits
		// instead.
		new JNStartUp();
		return true;
	}
	
	/** Adds the document to the list of managed documents.
	 * 
	 * @param	doc	New JNDocument to be added to the list of managed
	 * documents.
	 */
	public void addDocumentWindow(JNDocument doc) {
		// The contains check keeps a document from being counted twice, which would shift untitled
		// numbering and window staggering.
		if (!docs.contains(doc)) {
			docs.add(doc);
			doc.setDelegate(this);
			docCount++;
		}
	}
	
	/**
	 * Null when no documents are open.
	 */
	public JNDocument frontDocument() {
		return ((docs.size() > 0) ? docs.get(docs.size() - 1) : null);
	}
	
	/** Allows for the orderly close up of all open windows and
	 * settings.
	 * 
	 * @return Returns true if every window was successfully closed
	 * and settings saved or not requiring a save. If false windows
	 * and document operations may need to be cancelled as some
	 * are not complete without the close box the user dismissed.
	 */
	public boolean closeAllWindowsThenQuit() {
		// Iterates a snapshot, so the loop is unaffected if docs shrinks while documents close.
		ArrayList<JNDocument> copyDocs = new ArrayList<JNDocument>(docs);
		ArrayList<String> openPaths = new ArrayList<String>(copyDocs.size());
		// Closes front to back. The first refusal stops the quit, and documents already closed
		// stay closed. The restore list is then not saved.
		for (int i=copyDocs.size()-1; i>=0; i--) {
			if (!(copyDocs.get(i)).closeDocument(false, openPaths)) {
				// end process on first failure to close
				return false;
			}
		}
		
		// saved any open windows if user desires
		if (JNPreferences.getRestoreOpenDocs())
			JNPreferences.setRestoreDocsList(openPaths);
		
		// make sure any code in preparation to quit executes
		applicationWillQuit();

		// force any of the outstanding threads to die, or quit never completes
		System.exit(0);
		// not reached
		return true;
	}
	
	/** Base quit routine.
	 *  Called from the Mac OS
	 * <code>quitHandler</code> method when the application
	 * is about to quit. This will be reached when the user
	 * chooses <code>quit</code> from the application's
	 * menubar.
	 * 
	 * @return	Return <code>true</code> if the application
	 * is allowed to quit; otherwise return <code>false</code>.
	 */
	public boolean handleQuit() {
		// just handle this
		if (!closeAllWindowsThenQuit()) // possible one of the windows was canceled
			return false;
		return true;
	}
	
	/** Called by the closeAllWindowsThenQuit method after all windows
	 * are closed to ensure the application is ready to quit. This
	 * method is never called before any open windows that might
	 * cancel the exit process have been closed. This call can be
	 * overridden in subclasses to do any final checking, saving,
	 * or cleanup before the application exits.
	 */
	public void applicationWillQuit() {
		
	}
	
	/** Finds the document represented by the file specified.
	 * 
	 * @param file File to search for in the list of documents.
	 * @return JNDocument representing the file found. Null if
	 * not found.
	 */
	public JNDocument findDocument(File file) {
		for (int i=0; i<docs.size(); i++) {
			JNDocument doc = docs.get(i);
			// Documents with no file, such as untitled ones, never match.
			if ( (doc.getFile() != null) &&
				 (file.equals(doc.getFile())) ) {
				return doc;
			}
		}
		return null;
	}
	
	/** Provided as a convenience to update the display
	 * of all documents loaded.
	 */
	public void updateDocuments() {
		JNDocument doc;
		for (int i=0; i<docs.size(); i++) {
			doc = docs.get(i);
			doc.repaint();
		}
	}
	
	/** Gets the list of open documents.
	 * 
	 * @return	A list of open documents.
	 */
	public ArrayList<JNDocument> getDocuments() {
		return docs;
	}
	
	/** Used to keep track of documents by adding the
	 * document name to a list of all the files.
	 * Duplicates are removed from the list so there
	 * are only unique values. The list of most recent
	 * save items is specified by <code>galvoro.JNFramework.JNPreferences</code>
	 * 
	 * @param	docFile	The document to be added
	 * to the list.
	 */
	public void addRecentDocument(File docFile) {
		// With no recent list loaded, recent tracking is skipped entirely.
		if (recentDocs == null) return;
		
		// we must ensure a unique entry in the pref list
		String thePath = docFile.getPath();
		// Removes an existing copy first, so each path appears at most once.
		for (int i=0; i<recentDocs.size(); i++) {
			if (thePath.equals(recentDocs.get(i))) {
				recentDocs.remove(i);
				break;
			}
		}
		
		// place this one at the top and make sure we do not go bigger
		// than allotted space
		recentDocs.add(thePath);
		// The newest path is at the end and trimming drops from the front. For example, adding an
		// 11th path removes index 0, the oldest, leaving 10.
		while (recentDocs.size() > MAX_RECENT_DOCUMENTS)	
			recentDocs.remove(0);
		JNPreferences.setPrefList(recentDocsKey,
								  recentDocs,
								  "\n");
		JNNotificationCenter.getInstance().postNotification(
			"appRecentDocsChanged", this, recentDocs);
	}
	
	/** Returns a list of all the recently saved items with the most
	 * recently opened item last in the list.
	 * 
	 * @return	Returns a list of all the file names of the recently
	 * saved items. The order of last opened is first element to the
	 * last element, so most recent is last.
	 */
	public ArrayList<String> getRecentDocuments() {
		return recentDocs;
	}
	
	/** Used to remove the document name to the list of all of the
	 * recently opened documents. Duplicates are removed from the
	 * list to leave the unique list of all open documents.
	 * The list of most recent save items is specified by
	 * <code>JNFramework.JNPreferences</code>.
	 * 
	 * @param	theDoc	The document to be removed from the list.
	 * If given null, the list is cleared.
	 */ 
	 public void removeRecentDocument(String theDoc) {
		 // A null argument clears the whole list. Either way the stored preference and listeners
		 // are updated.
		 if (theDoc != null) {
			for (int i=0; i<recentDocs.size(); i++) {
				if (theDoc.equals(recentDocs.get(i))) {
					recentDocs.remove(i);
					break;
				}
			}
		 } else recentDocs.clear();
		 // serialize the list now that an item has been changed
		 JNPreferences.setPrefList(recentDocsKey,
				 				   recentDocs,
								   "\n");
		JNNotificationCenter.getInstance().postNotification(
			"appRecentDocsChanged", this, recentDocs);
	}
	 
	/** Turns on Swing text anti-aliasing unless the property
	 *  has already been set.
	 */
	protected static void setAntialiasing() {
		String antialiasing = "swing.aatext";
		String valueAA = System.getProperty(antialiasing);
		// An antialiasing value already given on the command line is left untouched.
		if (valueAA == null) {
			System.setProperty(antialiasing, "true");
		}
	}
	
	/** Sets the look and feel if possible. If
	 * cannot set, system defaults apply. Call
	 * before any GUI elements are created.
	 * 
	 * @param useNative True to use native on the
	 * current platform.
	 */
	public static void setLookAndFeel(boolean useNative) {
		JNApplication.setLookAndFeel(useNative, true);
	}
	
	/** Sets the look and feel if possible. If
	 * cannot set, system defaults apply. Call
	 * before any GUI elements are created.
	 * 
	 * @param useNative True to use native on the
	 * current platform.
	 * @param useOSMenu True if menubar should
	 * go in standard place for OS X. Ignored on
	 * other systems.
	 */
	public static void setLookAndFeel(boolean useNative, boolean useOSMenu) {
		// Set first, so checkCurrentOS (run by the constructor) will not override the menubar
		// choice made here. Call this before constructing the application for useOSMenu false to
		// stay in effect.
		hasSetLnf = true;
		JNApplication.useLnf = (useNative ? NATIVE_LNF : XPLATFORM_LNF);
		try {
			if (JNApplication.useLnf == XPLATFORM_LNF) {
				UIManager.setLookAndFeel(
					UIManager.getCrossPlatformLookAndFeelClassName());
			} else {
				UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
			}
		} catch(Exception e) { 
			// oops, could not do it
			// default back to the Java cross-platform LNF
			JNApplication.useLnf = XPLATFORM_LNF;
		}
		
		// use Swing-rendered frames and dialogs that includes minimize,
		// maximize, and close buttons. Must be called before any frames
		// are created.
		JFrame.setDefaultLookAndFeelDecorated(true);
		
		// on Mac OS, choose whether the menubar goes at the top of the screen
		String os = System.getProperty("os.name").toLowerCase();
		// The property is set here only on Mac systems. hasWindowMenubar later reads it back.
		if (os.indexOf("mac") >= 0) {
			try {
				if (useOSMenu == true)
					System.setProperty("apple.laf.useScreenMenuBar","true");
				else
					System.setProperty("apple.laf.useScreenMenuBar","false");
			} catch (Exception e) {
			}
		}
		
		// make sure the shared chooser takes care of its own L&F
		chooser.updateUI();
	}
	
	/** Determines the currently running operating system:
	 *  Mac OS, Windows, or otherwise Unix.
	 */
	protected static void checkCurrentOS() {
		// Mac is tested before Windows, and anything matching neither is treated as Unix.
		String os = System.getProperty("os.name").toLowerCase();
		// find out if we on OSX/OS9, Windows 95/NT, or Unix
		if (os.indexOf("mac") >= 0) {
			osType = MACOS;
			
			try {
				System.setProperty("apple.awt.graphics.EnableQ2DX","true");
				
				// use the screen menubar unless the LNF was already set
				if (!hasSetLnf)
					System.setProperty("apple.laf.useScreenMenuBar", "true");
				
				Class<?> mclass = main.getClass();
				// getMethod on the runtime class finds public overrides in a subclass. Any failure
				// is printed and startup continues without the Mac handlers.
				JNMacAdapter.setAboutHandler(main, mclass.getMethod("handleAbout", null));
				JNMacAdapter.setPreferencesHandler(main, mclass.getMethod("handlePreferences", null));
				JNMacAdapter.setQuitHandler(main, mclass.getMethod("handleQuit", null));
				
			} catch (Exception e) {
				System.out.println("Error while loading the OSX adapter:: " + e);
			}
		} else if (os.indexOf("win") >= 0) {
			osType = WINOS;
		} else {
			osType = UNIXOS; // default
		}
	}
	
	/**
	 * Changes and returns the passed rectangle. Example with the defaults on Mac and docCount 7:
	 * stagger is 1, y grows by 24+10+15 = 49, height shrinks by 49+24+10 = 83, x grows by 10+20 =
	 * 30 and width shrinks by 30+20 = 50. Each size is then capped at d.
	 */
	protected Rectangle getWindowBounds(Dimension d, Rectangle gcBounds) {
		// stagger subsequently opened windows
		int stagger = docCount % numStaggered;
		
		// first place from top left; adjust when room on screen gets low
		int shift = menuBarHeight() + topMargin + (stagger * topSpacing);
		gcBounds.y += shift;
		gcBounds.height -= (shift + startBarHeight() + bottomMargin);
		if (gcBounds.height > d.height)
			gcBounds.height = d.height;
		
		shift = leftMargin + (stagger * leftSpacing);
		gcBounds.x += shift;
		gcBounds.width -= (shift + rightMargin);
		if (gcBounds.width > d.width)
			gcBounds.width = d.width;
			
		return gcBounds;
	}
	
	/** Have to remove a generic amount of the screen's height off
	 * 	to accomodate the start bar on Windows, or an unused space. */
	public static int startBarHeight() {
		// Windows reserves more space at the bottom than other systems.
		return ((osType == WINOS) ? 48 : 24);
	}
	
	/** OS X may have a menubar height. Windows has one in each
	 * window instead that is handled by the InternalFrame. */
	public static int menuBarHeight() {
		// Only Mac reserves room at the top for a screen menubar.
		return ((osType == MACOS) ? 24 : 0);
	}
	
	/** Menubar height inside each window; zero only on Mac OS
	 * when the Mac LNF is selected. */
	public static int windowMenuBarHeight() {
		// if OS X running "Mac L&F", external menu bar handler takes over
		if (osType == MACOS) return ((useLnf == NATIVE_LNF) ? 0 : 24);
		
		// on all other OSs the frame includes the menubar
		return 24;
	}
	
	/** True if called on Mac OS. */
	public static boolean isMacOS() {
		if (osType == MACOS) return true;
		return false;
	}
	
	/** True if called on Mac OS and Mac LNF. */
	public static boolean isMacLNF() {
		if ( (osType == MACOS) && (useLnf == NATIVE_LNF) )
			return true;
		return false;
	}
	
	/** Determines whether menubar is in the L&F main window or
	 *  external, expects using the Mac LNF. Assumes a
	 *  decorated frame, too.
	 */
	public static boolean hasWindowMenubar() {
		// all other OSs include this in the frame
		if (osType != MACOS)
			return true;
		// on OS X the menubar is in the window only if the screen menubar is off
		if ("false".equals(System.getProperty("apple.laf.useScreenMenuBar")))
			return true;
		// An unset property counts as a screen menubar, so only an explicit "false" puts the
		// menubar in the window.
		return false;
	}
	
	/** True if run on Windows. */
	public static boolean isWindowsOS() {
		if (osType == WINOS) return true;
		return false;
	}
	
	/** True if both Windows and native L&F. */
	public static boolean isWindowsLNF() {
		if ( (osType == WINOS) && (useLnf == NATIVE_LNF) )
			return true;
		return false;
	}
	
	/** True if the operating system is Unix (including Linux). */
	public static boolean isUnixOS() {
		if (osType == UNIXOS) return true;
		return false;
	}
	
	public static String quitCommand() {
		// Menu wording and confirmation text follow this: "Quit" on Mac, "Exit" elsewhere.
		return ((osType == MACOS) ? "Quit" : "Exit");
	}
	
	/** Determines if the specified <code>Window</code> was created
	 * as part of the application. In other words, if this window
	 * is part of the application's known set of auxilary
	 * windows. True if the window should be given default action
	 * processing.
	 * 
	 * @param windowPtr Window ptr of window to check against
	 * the list of application windows.
	 * @return True if associated with the application.
	 */
	public static boolean isApplicationPanel(Window windowPtr) {
		// make sure it is valid
		if (windowPtr == null) return false;
		
		// check all the windows; order is not important
		if (windowPtr == JNHelpWindow.currentHelpWindow())
			return true;
		// Preferences and about windows count only while visible. Help and find windows count by
		// identity alone.
		JNPreferences prefWindow = JNPreferences.appPreferencesWindow();
		if ( (windowPtr == prefWindow) &&
			 (prefWindow.isVisible()) )
			return true;
		if ( (windowPtr == aboutWindow) &&
			 (aboutWindow.isVisible()) )
			return true;
		if (windowPtr == JNFindPanel.currentFindPanel())
			return true;

		return false;
	}
	
	/** Returns the key mask specifier for the specified
	 *  OS. This is the generic meta mask for all platforms.
	 *  For instance, the <code>Command</code> key
	 *  for Mac OS, and the <code>Control</code> key for
	 *  all other operating systems.
	 */
	public static int menuKeyMask() {
		// Command key on Mac, Control key elsewhere.
		return (isMacOS() ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK);
	}
	
	/** Sets the margins and spacing used to offset each subsequently
	 * opened window so that they don't overlap the last window's
	 * title bar. With higher numbered windows, eventually they wrap
	 * around. Can specify the limit and the offset; by default,
	 * 6 windows offset by 15 down and 20 across.
	 */
	public static void setStaggers(int tm, int lm, int bm, int rm, int vs, int hs, int num) {
		// No values are checked. A zero num makes getWindowBounds fail on its modulus.
		numStaggered	= num;
		topMargin		= tm;
		topSpacing		= vs;
		bottomMargin	= bm;
		leftMargin		= lm;
		leftSpacing		= hs;
		rightMargin		= rm;
	}
	
	protected static void addDocumentType(JNFileFilter docFilter) {
		// The combined filter is created once and grows with every type registered.
		if (genericFilter == null) {
			genericFilter = new JNFileFilter();
			genericFilter.setDocType("generic");
		}
		genericFilter.addExtensions(docFilter.getExtensions());
		
		// add specific document type
		JNApplication.chooser.addChoosableFileFilter(docFilter);
		// documentTypes and documentDescriptions are parallel lists; index i of each describes the
		// same type.
		JNApplication.documentTypes.add(docFilter.getDocType());
		JNApplication.documentDescriptions.add(docFilter.getDescription());
	}

	public static void appBeep() {
		Toolkit.getDefaultToolkit().beep();
	}
	
	/** Returns a default <code>Action</code> object that will
	 * open a help window for the application.
	 * @return Action object
	 * @see getOpenHelpAction(String useName)
	 */
	public Action getOpenHelpAction() {
		return getOpenHelpAction("Help");
	}
	
	/** Returns a custom named default <code>Action</code>
	 * object that will open the help window.
	 * @param	useName	Name of the menu item associated
	 * with the open help command.
	 * @return Action object
	 * @see getOpenHelpAction()
	 */
	public Action getOpenHelpAction(String useName) {
		// Created once. A later call with a different name still returns the first action
		// unchanged. The same holds for the other action getters.
		if (openHelpCommand == null) {
			openHelpCommand = new OpenHelpAction(useName);
		}
		return openHelpCommand;
	}
	
	/**
	 * Class <code>OpenHelpAction</code> associates the
	 * help command with a menu item. It is disabled when
	 * there is no help resource.
	 */
	protected class OpenHelpAction extends JNAction {
		private static final long serialVersionUID = 1L;
		
		/** Creates the named action for the "Open Help" command.
		   @param	useName	Name of this menu item
		 */
		public OpenHelpAction(String useName) {
			super(useName);
			setIconName("openHelp");
			// Availability of help is checked only when the action is created and is not updated
			// afterward.
			if (JNHelpWindow.getHelpResource() == null)
				setEnabled(false);
		}

		/** Public method for responding to the
		 *  event. Opens the help window.
		 * @param	e	event passed to this method
		 */
		public void actionPerformed(ActionEvent e) {
			JNApplication.this.openHelp();
		}
	}
	
	/** Returns a default <code>Action</code> object that will
	 * open a preferences window for the application.
	 * @return Action object
	 * @see getOpenPreferencesAction(String useName)
	 */
	public Action getOpenPreferencesAction() {
		return getOpenPreferencesAction("Preferences...");
	}
	
	/** Returns a custom named default <code>Action</code>
	 * object that will open the preferences window.
	 * @param	useName	Name of the menu item associated
	 * with this command.
	 * @return Action object
	 * @see getOpenPreferencesAction()
	 */
	public Action getOpenPreferencesAction(String useName) {
		if (openPreferencesCommand == null) {
			openPreferencesCommand = new OpenPreferencesAction(useName);
		}
		return openPreferencesCommand;
	}
	
/**
 * Class <code>OpenPreferencesAction</code> associates the
 * preference command with a menu item. Preferences that don't
 * exist or are not allowed to be altered at run time cannot be
 * selected.
 */
	protected class OpenPreferencesAction extends JNAction {
		private static final long serialVersionUID = 1L;
	
		/** Creates the named action for the "Open Preferences" command.
		   @param	useName	Name of this menu item
		 */
		public OpenPreferencesAction(String useName) {
			super(useName);
			setIconName("openPreferences");
			// Disabled when there is no preferences store or editing is not allowed, checked once
			// at creation.
			if ( (JNPreferences.prefs == null) ||
				 (!JNPreferences.canEditPreferences()) )
				setEnabled(false);
		}

		/** Public method for responding to the
		 *  event. Opens the preferences window.
		 * @param	e	event passed to this method
		 */
		public void actionPerformed(ActionEvent e) {
			JNApplication.this.openPreferences();
		}
	}
	
	/** Returns a default <code>Action</code> object that will
	 * open the find window for the application.
	 * @return Action object
	 * @see getOpenFindAction(String useName)
	 */
	public Action getOpenFindAction() {
		return getOpenFindAction("Find...");
	}
	
	/** Returns a custom named open find action. Creates the
	 * action only on the first call and reuses the same
	 * action thereafter.
	 * @param	useName	Name of the menu item associated
	 * with this command.
	 * @return The find action the menu responsible will
	 * need to catch.
	 * @see getOpenFindAction()
	 */
	public Action getOpenFindAction(String useName) {
		if (this.openFindCommand == null)
			this.openFindCommand = new OpenFindAction(useName);
		return this.openFindCommand;
	}
	
/**
 * Class <code>OpenFindAction</code> associates the
 * find command with a menu item.
 */
	protected class OpenFindAction extends JNAction {
		private static final long serialVersionUID = 1L;
	
		/** Creates the named action for the "Open Find" command.
		 * @param useName Name of this menu item
		 */
		public OpenFindAction(String useName) {
			super(useName, KeyEvent.VK_F);
		}
		
		/** Public method for responding to the
		 *  event. Opens the find window.
		 * @param e event passed to this method
		 */
		public void actionPerformed(ActionEvent e) {
			JNApplication.this.openFind();
		}
	}
	
	/** Returns a default <code>Action</code> object that will
	 * "find the same again"; it is expected this command will
	 * automatically be applied to the open document if there
	 * is one. If none, or find text is empty, the beep is played.
	 * 
	 * @return Action object to apply.
	 */
	public Action getFindAgainAction() {
		return getFindAgainAction("Find Again");
	}
	
	/** Returns a custom named find again action. Creates the
	 * action only on the first call and reuses the same
	 * action thereafter.
	 * @param	useName	Name of the menu item associated
	 * with this command.
	 * @return The find action the menu responsible will
	 * need to catch.
	 * @see getFindAgainAction()
	 */
	public Action getFindAgainAction(String useName) {
		if (this.findAgainCommand == null)
			this.findAgainCommand = new FindAgainAction(useName);
		return this.findAgainCommand;
	}
	
/**
 * Class <code>FindAgainAction</code> associates the
 * find again command with a menu item.
 */
	protected class FindAgainAction extends JNAction {
		private static final long serialVersionUID = 1L;
	
		/** Creates the named action for the "Find Again" command.
		 * @param useName Name of this menu item
		 */
		public FindAgainAction(String useName) {
			super(useName, KeyEvent.VK_G);
		}
		
		/** Public method for responding to the
		 *  find again event. Calls the <code>doFindReplaceAction</code>
		 * for this document.
		 * @param e The event passed to this method.
		 */
		public void actionPerformed(ActionEvent e) {
			// Passes FIND_NEXT to doFindReplaceAction, the default handler or a subclass override.
			JNApplication.this.doFindReplaceAction(JNFindPanel.FIND_NEXT);
		}
	}
	
	/** Returns a default <code>Action</code> object that will
	 * use the current selection for the find text. If the
	 * the given char sequence is zero length, the beep is
	 * played. The object created is returned at first
	 * call and reused after.
	 * 
	 * @return Action object to apply.
	 */
	public Action getUseSelectionForFindAction() {
		return getUseSelectionForFindAction("Use Selection for Find");
	}
	
	/** Returns a custom named use selection for find action.
	 * Creates the action only on first call and reuses action
	 * thereafter.
	 * @param	useName	Name of the menu item associated
	 * with this command.
	 * @return The find action the menu responsible will
	 * need to catch.
	 * @see getUseSelectionForFindAction()
	 */
	public Action getUseSelectionForFindAction(String useName) {
		if (this.useSelectionForFindCommand == null)
			this.useSelectionForFindCommand = new UseSelectionForFindAction(useName);
		return this.useSelectionForFindCommand;
	}
	
/**
 * Class <code>UseSelectionForFindAction</code> associates the
 * use selction for find command with a menu item.
 */
	protected class UseSelectionForFindAction extends JNAction {
		private static final long serialVersionUID = 1L;
	
		/** Creates the named action.
		 * @param useName Name of this menu item
		 */
		public UseSelectionForFindAction(String useName) {
			super(useName, KeyEvent.VK_E);
		}
		
		/** Gets the selection from the frontmost document
		 * and gives it to the find panel.
		 * @param	e	The event passed to this method.
		 */
		public void actionPerformed(ActionEvent e) {
			JNDocument doc = frontDocument();
			if (doc != null) {
				JNFindPanel findPanel = JNFindPanel.appFindPanel();
				Object sel = doc.getSelection();
				// Only a selection whose class is exactly String is used. An empty string returns
				// quietly, while no document or any other selection beeps.
				if ((sel != null) && (sel.getClass().equals(String.class))) {
					if (((String)sel).length() > 0)
						findPanel.setFindText((String)sel);
					return;
				}
			}
			appBeep();
		}
	}
	
	/** Returns a default <code>Action</code> object that will
	 * open the about window for the application.
	 * @return Action object
	 * @see getAboutApplicationAction(String useName)
	 */
	public Action getAboutApplicationAction() {
		return getAboutApplicationAction("About...");
	}
	
	/** Returns a custom named default <code>Action</code>
	 * object that will open the JN About window.
	 * @param	useName	Name of the menu item associated
	 * with this command.
	 * @return Action object
	 * @see getAboutApplicationAction()
	 */
	public Action getAboutApplicationAction(String useName) {
		if (aboutCommand == null) {
			aboutCommand = new AboutApplicationAction(useName);
		}
		return aboutCommand;
	}
	
/**
 * Class <code>AboutApplicationAction</code> associates the
 * about command with a menu item.
 */
	
	protected class AboutApplicationAction extends JNAction {
		private static final long serialVersionUID = 1L;
	
		/** Creates the named action for the "About" command.
		   @param	useName	Name of this menu item
		 */
		public AboutApplicationAction(String useName) {
			super(useName);
			setIconName("aboutApplication");
		}
		
		/** Public method for responding to the
		 *  event. Opens the about window.
		 * @param	e	event passed to this method
		 */
		public void actionPerformed(ActionEvent e) {
			JNApplication.this.openAboutWindow();
		}
	}
}
