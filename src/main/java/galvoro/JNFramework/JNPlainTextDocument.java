package galvoro.JNFramework;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An extension of {@link JNDocument}, this window is used to edit 
 * text files.
 */
public class JNPlainTextDocument extends JNDocument
{
	private static final long serialVersionUID = 1L;

	//*********************************************************************
	//**********
	//**********  Components, Menus, etc.
	//**********
	//*********************************************************************

	protected JNCommandEditor cmdField;

	protected UndoAction undoAction;
	protected RedoAction redoAction;
	protected JNUndoManager undo = new JNUndoManager();
		
	protected GoToLineAction goToLineCommand = null;

	//*********************************************************************
	//**********
	//**********  GUI Creation
	//**********
	//*********************************************************************

	/**
	 * Initializes a plain text document
	 * @param theType defined in the main application
	 */
	public JNPlainTextDocument(String theType)
	{
		super(theType);

		// A subclass may override makeTextComponent to return null. In that case nothing is added
		// to the center of the content pane.
		JComponent textComp = makeTextComponent();
		if (textComp != null)
		{
			Container content = getContentPane();
			content.add(textComp, BorderLayout.CENTER);
		}
	}

	/**
	 * Creates text area
	 * @return the command field component
	 */
	protected JComponent makeTextComponent()
	{
		cmdField = new JNCommandEditor();
		
		cmdField.textPane.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// Records the text area that last gained focus, so that find, replace and Go To
				// Line act on it. Later code casts lastFocus to JNTextArea, so only JNTextArea
				// sources should be registered this way.
				lastFocus = (Component) e.getSource();
			}
		});
		cmdField.textPane.setLineWrap(true);
		
		// Set before any focus event arrives, so find and Go To Line have a target as soon as the
		// window opens.
		lastFocus = cmdField.textPane;
			
		makeDocumentListeners();
		
		return cmdField;
	}

	/**
	 * Adds undo features to the text area document
	 */
	protected void makeDocumentListeners()
	{
		Document textDoc = cmdField.textPane.getDocument();
		  // Any insertion or removal marks the document changed. Attribute-only changes do not.
		  textDoc.addDocumentListener(new DocumentListener() 
		  {
		    public void insertUpdate(DocumentEvent e) 
		    {	setChanged(true);	}
		    
		    public void removeUpdate(DocumentEvent e) 
		    {	setChanged(true);	}
		    
		    public void changedUpdate(DocumentEvent e) {}
		  });
		  
		// Both actions must exist before the undoable edit listener is added, because that
		// listener calls both their update methods on every edit.
		undoAction = new UndoAction();
		redoAction = new RedoAction();
		
		textDoc.addUndoableEditListener(new MyUndoableEditListener());
	}
	
	/**
	 * Defines Undo/Redo menu functionality
	 */
	protected class MyUndoableEditListener implements UndoableEditListener 
	{
		public void undoableEditHappened(UndoableEditEvent e) 
		{
			// After each recorded edit, both actions are refreshed so the menu names and enabled
			// state follow the undo manager.
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}
	
	/**
	 * The base Edit menu along with Undo and Redo
	 * @param withFind if true add a Find...  menu item
	 * @return the Edit menu
	 */
	public JMenu defaultEditMenu(boolean withFind)
	{
		JMenu emenu = super.defaultEditMenu(withFind);

		// Undo and Redo become the first two Edit menu items, followed by a separator at index 2.
		emenu.insert(undoAction, 0);
		emenu.insert(redoAction, 1);
		emenu.insertSeparator(2);
		
		return emenu;
	}
	
	/**
	 * Undo action
	 */
	protected class UndoAction extends JNAction
	{
		private static final long serialVersionUID = 1L;

		public UndoAction() 
		{
			super("Undo", KeyEvent.VK_Z);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) 
		{
			try
			{	undo.undo();	}
			catch (CannotUndoException ex)
			{	
			    System.out.println("Unable to undo: " + ex);
			    ex.printStackTrace();
			}
			// States are refreshed even after a failed undo, so the menu still matches what the
			// manager can do.
			updateUndoState();
			redoAction.updateRedoState();
		}

		protected void updateUndoState() 
		{
			if (undo.canUndo()) 
			{
				setEnabled(true);
				putValue(Action.NAME, undo.getUndoPresentationName());
			}
			else
			{
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}
	
	/**
	 * Redo action
	 */
	protected class RedoAction extends JNAction 
	{
		private static final long serialVersionUID = 1L;

		public RedoAction() 
		{
			// Shares VK_Z with Undo and differs only by the third argument to JNAction.
			super("Redo", KeyEvent.VK_Z, true);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) 
		{
			try
			{	undo.redo();	}
			catch (CannotRedoException ex)
			{	
				System.out.println("Unable to redo: " + ex);
				ex.printStackTrace();
			}
			updateRedoState();
			undoAction.updateUndoState();
		}

		protected void updateRedoState() 
		{
			if (undo.canRedo())
			{
				setEnabled(true);
				putValue(Action.NAME, undo.getRedoPresentationName());
			} 
			else
			{
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}

	//*********************************************************************
	//**********
	//**********  Command Handling
	//**********
	//*********************************************************************

	/**
	 * Forces file data into text
	 * @return text representation when saving
	 */
	public String textRepresentationOfFile()
	{
		return cmdField.getCommands();
	}

	/**
	 * Forces text into file data
	 * @param fileText text representation when opening
	 */
	public void loadTextFromFile(String fileText)
	{
		// Recording is off while the file text goes in, so the loaded contents are not an undoable
		// edit. setChanged(false) must come last, because setDocText and the document listener
		// both mark the document changed.
		undo.setEnabled(false);
		
		setDocText(fileText);
		cmdField.textPane.goTopGetFocus();

		undo.setEnabled(true);
		setChanged(false);
	}
	
	/**
	 * Determines if document is empty (not written on)
	 * @return true if empty
	 */
	public boolean isEmptyDocument()
	{
		// Empty means no text and no edits since loading. The non-short-circuit & evaluates both
		// sides.
		return (getDocText().length() == 0 & !getChanged());
	}
	
	public void setDocText(String commands)
	{
		cmdField.setCommands(commands);
		setChanged(true);
	}
	
	public String getDocText()
	{	return cmdField.getCommands();		}
	
	public JNCommandEditor getTextEditor()
	{	return cmdField;					}

	//**********************************************************************
	//**********
	//**********  Find Methods
	//**********
	//**********************************************************************

	/**
	 * Utilizes the last focused JNTextArea to perform a find replace action.
	 * If no last focus exists, then the text pane of the
	 * JNCommandEditor is used.
	 * @param frAction one of the JNFindPanel constants
	 * @see JNTextArea#doFindReplaceAction
	 */
	public void doFindReplaceAction(int frAction)
	{
		JNTextArea textComp = 
			(lastFocus != null)? (JNTextArea) lastFocus : cmdField.textPane;
		//Replace actions may use lastFocus or JNCommandEditor.textPane
		//JNCommandEditor must have all replacements connected to 
		//undo manager
		if (textComp == cmdField.textPane)
			undo.beginCompound();
	
		textComp.doFindReplaceAction(frAction);

		if (textComp == cmdField.textPane)
		{	
			undo.endCompound();
			// Only the undo state is refreshed here once the compound edit is closed.
			undoAction.updateUndoState();
		}
	}

	/**
	 * Returns true if the doFindReplaceAction method can be used,
	 * if false then doFindReplaceAction will simply beep
	 * @return true if text can be replaced
	 */
	public boolean canReplaceText()
	{
		JNTextArea textComp = 
			(lastFocus != null)? (JNTextArea) lastFocus : cmdField.textPane;
		return textComp.isEditable();
	}

	/**
	 * Get the selection of the last JNTextArea
	 * @return the selected text
	 */
	public Object getSelection()
	{
		JNTextArea textComp = 
			(lastFocus != null)? (JNTextArea) lastFocus : cmdField.textPane;
		
		return textComp.getSelectedText();
	}

	//*********************************************************************
	//**********
	//**********  Go To Line
	//**********
	//*********************************************************************

	/**
	 * An Action to invoke the goToLine method
	 * @return the Action
	 */
	public Action getGoToLineAction()
	{	return getGoToLineAction("Go To Line...");	}
	
	/**
	 * An Action to invoke the goToLine method
	 * @param useName the name to use
	 * @return the Action
	 */
	public Action getGoToLineAction(String useName)
	{
		// The action is created once. A later call with a different name returns the first action
		// under its original name.
		if (goToLineCommand == null)
			goToLineCommand = new GoToLineAction(useName);
		
		return goToLineCommand;
	}

	/**
	 * Displays a dialog to navigate to a line in the text editor
	 * @param textComp the JNTextArea to use, or if null then the
	 * text area with the last focus is used
	 * @param lineNumber a line number, or 0 for user input
	 */
	public void goToLine(JNTextArea textComp, int lineNumber)
	{
		if (textComp == null)
			textComp = (JNTextArea) lastFocus;
		textComp = (textComp != null)? textComp : cmdField.textPane;
		
		// Any line number below 1, including 0, asks the user. Cancelling the dialog leaves the
		// selection unchanged.
		if (lineNumber < 1)
		{
			if (!JNInputDialog.NumberDialog("Go To Line", "Enter line number", 
					"line number", true, 1, 1, 0, false, this))
				return;
			lineNumber = JNInputDialog.getEnteredInt();
		}

		textComp.selectLineNumber(lineNumber);
	}
	
	/**
	 * Selects a previously made Go To Line Action
	 */
	protected class GoToLineAction extends JNAction
	{
		private static final long serialVersionUID = 1L;

		public GoToLineAction(String useName)
		{
			super(useName, KeyEvent.VK_L);
		}
		
		public void actionPerformed(ActionEvent e)
		{	JNPlainTextDocument.this.goToLine(null, 0);	}
	}
}
