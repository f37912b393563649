package galvoro.JNFramework;

import java.awt.event.WindowEvent;

/**
 * An auxiliary window, such as a plot, that belongs to one JNDocument. It tells its document
 * when it opens and closes, so the document can commit and close it with its own window and
 * the Window menu can list it under the document. The subclass builds the contents and calls
 * finishFrameworkWindow.
 */
public class JNChildWindow extends JNFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * document must be non-null, because windowOpened and windowClosing call it without a check.
	 */
	protected JNDocument document;
	protected String childType;

	/**
	 * Creates the window for a document; it is not shown yet.
	 * @param doc The owning document
	 * @param theType The type key of this child window
	 * @param title The window title
	 */
	public JNChildWindow(JNDocument doc, String theType, String title)
	{
		super(title);
		document = doc;
		childType = theType;
	}

	/** Returns the type key of this child window. */
	public String getChildType()
	{
		return childType;
	}

	/** Pushes pending edits into the document. Nothing by default. */
	public void commitChanges()
	{
	}

	/** Adds this window to its document and announces it. */
	@Override
	public void windowOpened(WindowEvent e)
	{
		// AWT sends windowOpened only the first time the window is shown, so it is added once.
		document.childWindowDidOpen(this);
		JNNotificationCenter.getInstance().postNotification("appWindowAdded", document, this);
	}

	/** Commits the changes, leaves the document's list and closes. Also called with a null
	 *  event when the document closes its child windows.
	 */
	@Override
	public void windowClosing(WindowEvent e)
	{
		// Edits are committed while the document still lists this window.
		commitChanges();
		document.childWindowDidClose(this);
		// The event is never used, because the document also calls this with null.
		dispose();
	}
}
