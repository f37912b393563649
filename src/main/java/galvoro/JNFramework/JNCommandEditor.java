package galvoro.JNFramework;

import java.awt.Font;

import javax.swing.JScrollPane;

/**
 * A scrolling editor for commands or plain text. The text area is the public textPane, and
 * the commands are its whole text.
 */
public class JNCommandEditor extends JScrollPane
{
	private static final long serialVersionUID = 1L;

	/** The editable text area shown in this scroll pane. */
	public JNTextArea textPane;

	/** Creates the editor with an empty monospaced text area. */
	public JNCommandEditor()
	{
		textPane = new JNTextArea();
		textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// Tabs are four columns wide, so in the monospaced font they line up.
		textPane.setTabSize(4);
		setViewportView(textPane);
	}

	/** Returns the text of the editor. */
	public String getCommands()
	{
		return textPane.getText();
	}

	/** Replaces the text of the editor and puts the caret at the top. */
	public void setCommands(String text)
	{
		textPane.setText(text);
		// The caret is moved to the top so the view shows the first line after the text is
		// replaced.
		textPane.setCaretPosition(0);
	}
}
