package galvoro.JNFramework;

import java.awt.Font;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * A scroll pane that is already set up to receive console output.
 * Users can add text to the console manually.
 * <p>
 * The console uses a non-proportional font for lining up text.
 * </p>
 */
public class JNConsolePane extends JScrollPane {
    private static final long serialVersionUID = 1L;
    
    public JNTextArea console = new JNTextArea();
	// this string is added before the text in all single line commands
	private String lineIndent = "";

	/**
	 * Constructor
	 */
	public JNConsolePane() {
		setViewportView(console);
		console.setEditable(false);
		console.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// we need a few pixels margin around the edges
		setViewportBorder(new EmptyBorder(0, 5, 0, 5));
		// The scrollbar is always shown, so the view width does not change as output grows.
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	}
	
	/**
	 * Clears the console
	 */
	public void clear() {
		console.setText("");
	}

	/**
	 * Adds a string to the console
	 * @param moreText text to add
	 */
	public void appendText(String moreText) {
		console.append(moreText);
		// Scrolls to the bottom so the most recent output stays visible.
		JScrollBar vertBar = getVerticalScrollBar();
        vertBar.setValue(vertBar.getMaximum());
	}
	
	/**
	 * Adds an empty line to the console
	 */
	public void appendLine() {
		appendLine("");
	}
	
	/**
	 * Adds a String to the console and adds an end-of-line at the end
	 * @param moreText
	 */
	public void appendLine(String moreText) {
		console.append(lineIndent + moreText + "\n");
		JScrollBar vertBar = getVerticalScrollBar();
        vertBar.setValue(vertBar.getMaximum());
	}

	/**
	 * Replaces the last line of text with the given string.
	 * @param moreText text to add
	 */
	public void replaceLastLine(String moreText) {
		// The replacement gets the same indent and newline as appendLine, so it matches lines
		// written that way.
		console.replaceLastLine(lineIndent + moreText + "\n");
		JScrollBar vertBar = getVerticalScrollBar();
        vertBar.setValue(vertBar.getMaximum());
	}

	/**
	 * Gets the line indent string
	 * @return indent string
	 */
	public String getLineIndent() {
		return lineIndent;
	}
	
	/**
	 * Sets the indent string, added at the start of each line written as a line
	 * @param indent string to add (i.e., number of spaces used to indent)
	 */
	public void setLineIndent(String indent) {
		lineIndent = indent;
	}
}
