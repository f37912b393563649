package galvoro.JNFramework;

import javax.swing.JTextArea;

/**
 * An extension of JTextArea for use inside of a
 * JNCommandEditor window
 * @see JNCommandEditor
 */
public class JNTextArea extends JTextArea
{
	private static final long serialVersionUID = 1L;

	/**
	 * Selects the line in the current text area
	 * @param lineNumber the number of the line to get (1-numLines)
	 */
	public void selectLineNumber(int lineNumber)
	{
		// Out-of-range numbers are clamped to 1..getLineCount(), then made zero-based for the
		// JTextArea offset calls.
		if (lineNumber < 1)
			lineNumber = 1;
		else if (lineNumber > getLineCount())
			lineNumber = getLineCount();
			
		lineNumber--;
				
		try
		{	
			int startOffset = getLineStartOffset(lineNumber);
			setSelectionStart(startOffset);
			
			int endOffset = getLineEndOffset(lineNumber);
			
			//leave the line's newline out of the selection
			if (endOffset > startOffset &&
				lineNumber < getLineCount() - 1)
				endOffset--;
			setSelectionEnd(endOffset);
		}
		catch (Exception e)
		{
			// On a bad offset this beeps and keeps the current focus.
			JNApplication.appBeep();
			return;
		}
		
		requestFocusInWindow();
	}
	
	/**
	 * Select Document start and set the focus to this text area
	 */
	public void goTopGetFocus()
	{
        setSelectionStart(0);
        setSelectionEnd(0);

		requestFocusInWindow();
	}
	
	/**
	 * Utilizes the found text from the {@link JNFindPanel} to perform an action.
	 * @param frAction the action to perform: 1 find, 2 replace and find,
	 * 3 replace, 4 replace all
	 * @see JNDocument#canReplaceText
	 */
	public void doFindReplaceAction(int frAction)
	{
		JNFindPanel panel = JNFindPanel.theFindPanel;
		String findStr = panel.getFindText();
		String repStr = panel.getReplaceText();
		boolean ignoreCase = panel.getIgnoreCase();
		
		// Plain find (FIND_NEXT) is allowed on read-only areas; every other action needs an editable
		// area.
		if (!isEditable() && frAction != JNFindPanel.FIND_NEXT)
		{
			JNApplication.appBeep();
			return;
		}
		
		switch (frAction)
		{
		// Falls through into FIND_NEXT, so after replacing, the search resumes from the end of the
		// replacement.
		case JNFindPanel.REPLACE_AND_FIND :	//replace, then find next
			replaceSelection(repStr);
		case JNFindPanel.FIND_NEXT :	//find next
            // The search starts at the selection end and runs forward without wrapping. When there
            // is no further match it beeps.
            int selEnd = getSelectionEnd();
            int findIndex;
            
            if (ignoreCase)
            	findIndex = getText().toLowerCase().indexOf(
            		findStr.toLowerCase(), selEnd);
            else
            	findIndex = getText().indexOf(findStr, selEnd);
            
            if (findIndex >= 0)
            {
                setSelectionStart(findIndex);
                setSelectionEnd(findIndex + findStr.length());
    			requestFocusInWindow();
            }
            else
            	JNApplication.appBeep();
            break;
		case JNFindPanel.REPLACE :	//replace
			replaceSelection(repStr);
			break;
		case JNFindPanel.REPLACE_ALL :	//replace all
			int oldStart = getSelectionStart();
			int oldEnd = getSelectionEnd();
            // Replace All starts from the top. Each search resumes after the previous replacement,
            // so replacement text that contains the find string is not rescanned.
            setSelectionStart(0);
            setSelectionEnd(0);
			
            int numReps = 0;
            // The find string is lowercased once; the text is lowercased on every pass.
            if (ignoreCase)
            	findStr = findStr.toLowerCase();
            while (true)
            {
                selEnd = getSelectionEnd();
                if (ignoreCase)
                	findIndex = getText().toLowerCase().indexOf(findStr, selEnd);
                else
                	findIndex = getText().indexOf(findStr, selEnd);

                if (findIndex < 0)
                	break;
                
                setSelectionStart(findIndex);
	            setSelectionEnd(findIndex + findStr.length());
	            
				replaceSelection(repStr);
				
				numReps++;
            }
            
            if (numReps == 0)
            {
            	JNApplication.appBeep();
            	setSelectionStart(oldStart);	//make sure selection returns
            	setSelectionEnd(oldEnd);
            }
            else	//highlight last replacement
            	setSelectionStart(getSelectionEnd() - repStr.length());
            
			requestFocusInWindow();
			break;
		default :
			JNApplication.appBeep();
		}
	}
	
	/**
	 * Replaces the last line of text
	 * @param newText text to replace last line
	 */
	public void replaceLastLine(String newText)
	{
		try
		{
			// Assumes the text ends in a newline, so the last line is empty. For "a\nb\n" there
			// are 3 lines and index 1 is "b\n"; its newline is replaced too, so newText must
			// supply its own. If the offsets fail, newText is appended instead.
			int lineNumber = getLineCount() - 2;//2 in order to remove return
			int start = getLineStartOffset(lineNumber);
			int end = getLineEndOffset(lineNumber);
			replaceRange(newText, start, end);
		}
		catch (Exception e)
		{
			append(newText);
		}
	}
}
