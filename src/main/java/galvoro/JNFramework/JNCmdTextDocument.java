package galvoro.JNFramework;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Scanner;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;

/**
 * This is a base class for implementing a simple commands language document
 * with its own text-parsing based command processor for performing an
 * analysis. Such commands include variables and arithmetic expressions on
 * these variables and constants. These variables can be numeric or strings.
 * Also, basic if-else blocks and repeat loops with continue statements are
 * supported.
 * <p>
 * The JNCmdTextDocument window is divided into two sections. The top section
 * holds the command editor and the bottom section shows the console output
 * of the write commands.
 *
 * @see JNCommandEditor
 */
public class JNCmdTextDocument extends JNPlainTextDocument
                                implements Runnable, JNAtDelegate {

	private static final long serialVersionUID = 1L;
	/**
	 * The key used to identify the Split value in the preferences storage.
	 */
	protected final static String CommandsSplitKey = "Commands Split Location";

	/**
	 * Default split location value used if none is found in preferences.
	 */
	protected static double CommandsSplitDef = 0.0;
	/**
	 * The console for this analysis
	 */
	protected JNConsolePane console;
	/**
	 * The split pane between the command entry and results pane.
	 */
	private JSplitPane full;
	/**
	 * Set to true if an analysis is running.
	 */
	protected volatile boolean running = false;
	/**
	 * The run analysis thread.
	 */
	private Thread runThread;
	/**
	 * Current file opened by readFile command.
	 */
	protected File openedFile = null;
	/**
	 * Text from last opened file
	 */
	protected String fileText = null;

	/**
	 * The symbol table used in the analysis. Includes numeric and string
	 * variables.
	 */
	protected HashMap<String, String> variablesStrs = null;
	/**
	 * The current analysis parser state.
	 */
	protected JNCommandParser parse = null;
	protected RunAnalysisAction runAnalysisCommand = null;
	protected StopAnalysisAction stopAnalysisCommand = null;

	// Plot settings
	protected double xscale;
	protected double yscale;
	protected double xoffset;
	protected double yoffset;
	protected String xaxis;
	protected String yaxis;
	protected String plotTitle;
	protected double[] xlimits;
	protected double[] ylimits;
	protected String plotColor;
	protected String plotLineType;
	protected String plotSymbolType;
	protected double plotLineThickness;

	/**
	 * Creates a commands document with a new command editor and console.
	 *
	 * @param theType specifies the document type.
	 */
	public JNCmdTextDocument(String theType) {
		// makeTextComponent is called from the constructor, so an override runs before the
		// subclass's own field initializers.
		super(theType);

		JComponent textComp = makeTextComponent(null, null);

		Container content = getContentPane();
		content.add(textComp, BorderLayout.CENTER);
	}

	/**
	 * Creates a commands document that uses the given command editor and
	 * console pane.
	 *
	 * @param theType specifies the document type.
	 * @param editor  the command editor to use in this document.
	 * @param output  the console pane to use in this document.
	 */
	public JNCmdTextDocument(String theType, JNCommandEditor editor,
			JNConsolePane output) {
		super(theType);

		JComponent textComp = makeTextComponent(editor, output);

		Container content = getContentPane();
		content.add(textComp, BorderLayout.CENTER);
	}

	/**
	 * Not used by this class; the display is made by
	 * <i>makeTextComponent(editor, output)</i>.
	 *
	 * @return null
	 */
	protected JComponent makeTextComponent() {
		return null;
	}

	/**
	 * Called by the two constructors to make this document's display object.
	 * If an editor or console is passed, it is used instead of a new empty one.
	 *
	 * @param editor the command editor to use or null for a new one.
	 * @param output the console pane to use or null for a new one.
	 * @return the split pane holding the editor and console.
	 */
	protected JComponent makeTextComponent(JNCommandEditor editor,
			JNConsolePane output) {

		cmdField = editor == null ? new JNCommandEditor() : editor;
		cmdField.textPane.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				lastFocus = (Component) e.getSource();
			}
		});
		cmdField.textPane.setLineWrap(false);

		// lastFocus starts at the editor; the listeners keep it on whichever of editor or console
		// last gained focus.
		lastFocus = cmdField.textPane;

		makeDocumentListeners();

		console = output == null ? new JNConsolePane() : output;
		console.console.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				lastFocus = (Component) e.getSource();
			}
		});

		full = new JSplitPane(JSplitPane.VERTICAL_SPLIT, cmdField, console);
		return full;
	}

	/**
	 * Starts the analysis in a new thread that executes <i>run()</i>. If an
	 * analysis is already running, the user is asked whether to stop it and
	 * start a new one.
	 */
	public void runAnalysis() {
		if (running) {
			String message = "An analysis process is currently running.\n"
					+ "Do you want stop it and start a new analysis?";
			int result = JOptionPane.showConfirmDialog(this, message,
					"Continue?", JOptionPane.OK_CANCEL_OPTION);
			if (result != JOptionPane.OK_OPTION)
				return;

			// The old thread checks running only between commands, so join waits for its current
			// command to finish. It also makes sure the old run's closing "running = false"
			// happens before the new run sets the flag. The caller blocks meanwhile.
			if (runThread.isAlive()) {
				running = false;
				try {
					runThread.join();
				} catch (InterruptedException ie) {
					// now do a new run
				}
			}
		}

		runThread = new Thread(this);
		// Set before start so isRunning() reports true at once, and a second call in the meantime
		// takes the confirm path.
		running = true;

		runThread.start();
	}

	/**
	 * Implements Runnable.run(), calling <i>doTheAnalysis()</i> and calling
	 * analysisFinished() after doTheAnalysis() completes.
	 */
	public void run() {
		// analysisFinished(true) is also reached after a stop command or a stop request, since
		// both just end the loop normally.
		try {
			doTheAnalysis();
			analysisFinished(true);
		} catch (Exception re) {
			JNUtilities.showMessage(this, re.getLocalizedMessage());

			analysisFinished(false);
		}

		// Cleared only after analysisFinished returns, so isRunning() is still true inside that
		// callback. The callback and the error message both run on the analysis thread.
		running = false;
	}

	/**
	 * Here the analysis is run. The commands are parsed and <i>doCommand</i>
	 * is called for each command until the commands are done or the analysis
	 * is stopped.
	 *
	 * @throws Exception if errors occur that should cancel the analysis.
	 */
	protected void doTheAnalysis() throws Exception {
		// Each run gets a new parser and an empty symbol table, so no variable survives from an
		// earlier run.
		parse = new JNCommandParser(cmdField.getCommands());
		variablesStrs = new HashMap<String, String>();

		initRunSettings();

		// Subroutines are located before the first command runs.
		parse.findSubroutines();

		// running is tested before every command, so a stop request takes effect at the next
		// command boundary.
		while (running) {
			ArrayList<String> nextCmd = parse.getNextCommand();
			if (nextCmd == null)
				break;

			String theCmd = nextCmd.get(0);
			// Only the command word is lowercased; the arguments keep their case.
			doCommand(theCmd.toLowerCase(), nextCmd);
		}
	}

	/**
	 * Sets up the plot initializations for this analysis.
	 *
	 * @throws Exception if analysis cannot be initiailized
	 */
	public void initRunSettings() throws Exception {
		xscale = 1.0;
		yscale = 1.0;
		xoffset = 0.0;
		yoffset = 0.0;
		xaxis = null;
		yaxis = null;
		plotTitle = null;
		xlimits = null;
		ylimits = null;
		plotColor = null;
		plotLineType = null;
		plotSymbolType = null;
		// -1 marks that no thickness was given; the other settings use null for that.
		plotLineThickness = -1.0;
	}

	/**
	 * Do one command. Unknown commands throw an exception.
	 *
	 * @param theCmd the first word, statement command, in lower case.
	 * @param args   the command arguments.
	 * @throws Exception if there is an error completing this command.
	 */
	public void doCommand(String theCmd, ArrayList<String> args)
			throws Exception {

		if (theCmd.equals("clear"))
			console.clear();
		else if (theCmd.equals("set")) {
			if (args.size() < 3)
				throw new Exception("Set or variable assignment does not have\n"
						+ "an expression: " + args);

			String theVar = args.get(1);
			String valStr = readStringArg(args.get(2));

			if (!JNExpression.validVariableName(theVar))
				throw new Exception("The variable name '" + theVar
						+ "' is not a valid variable " + "name.");

			// For an array element, evaluate each index and rebuild
			// the variable name with the index values
			String indices = JNExpression.getArrayString();
			if (indices != null) {
				int bracketStart = theVar.indexOf('[');
				StringBuffer fullVar = new StringBuffer(theVar.substring(0,
						bracketStart));

				// For indices "i][j+1" the split gives "i" and "j+1"; with i=2 and j=3 the value
				// is stored under "a[2][4]". Index expressions are resolved once, at assignment.
				String[] inds = indices.split("\\]\\[");
				for (int ii = 0; ii < inds.length; ii++) {
					int index = readIntArg(inds[ii]);
					fullVar.append("[" + index + "]");
				}

				theVar = fullVar.toString();
			}

			// Values are always stored as strings, numeric ones included. Assigning an existing
			// name overwrites it.
			variablesStrs.put(theVar, valStr);
		} else if (theCmd.equals("if"))
			doIfCommand(args);

		else if (theCmd.equals("ifstr"))
			doIfStrCommand(args);

		else if (theCmd.equals("ifdef"))
			doIfDefCommand(args);

		else if (theCmd.equals("ifndef"))
			doIfNDefCommand(args);

		else if (theCmd.equals("ifnum"))
			doIfNumCommand(args);

		else if (theCmd.equals("repeat"))
			doRepeatCommand(args);

		else if (theCmd.equals("endrepeat")) {
			// Find corresponding repeat and return to that command
			boolean found = parse.continueCmd(variablesStrs, true);
			if (!found)
				throw new Exception("'endrepeat' not in a loop::\n" + args);

		} else if (theCmd.equals("continue")) {
			// Find corresponding repeat and return to that command
			boolean found = parse.continueCmd(variablesStrs, false);
			if (!found)
				throw new Exception("'continue' not in a loop::\n" + args);

		} else if (theCmd.equals("gosub"))
			parse.callSubroutine(args, this); // get subr, do commands

		else if (theCmd.equals("write") || theCmd.equals("stop")
				|| theCmd.equals("writeline")) {

			StringBuffer line = new StringBuffer();
			// Arguments are joined with commas. An evaluation error is written inline instead of
			// thrown, so a bad write argument never stops the analysis.
			for (int i = 1; i < args.size(); i++) {
				if (i > 1)
					line.append(",");

				JNExpression expr = new JNExpression(args.get(i), this);
				String errMsg = expr.evaluateWith(variablesStrs);
				if (errMsg != null) {
					line.append("ERROR:" + errMsg + " (in '" + args.get(i)
							+ "')");
				} else
					line.append(expr.getValue());
			}

			if (theCmd.equals("write"))
				console.appendText(new String(line));
			else
				console.appendLine(new String(line));

			// stop prints like writeline, then ends the loop; the run still counts as completed.
			if (theCmd.equals("stop"))
				running = false;

		} else if (theCmd.equals("readfile")) {

			// Cleared first so a cancelled chooser or a failed read leaves both null rather than
			// holding the previous file.
			openedFile = null;
			fileText = null;

			if (args.size() < 2) {
				// No path given, so ask the user for a file
				JFileChooser chooser = new JFileChooser();
				int result = chooser.showOpenDialog(this);
				if (result != JFileChooser.APPROVE_OPTION)
					return;
				openedFile = chooser.getSelectedFile();
			} else {
				String path = readStringArg(args.get(1));
				if (path.length() < 2)
					throw new Exception("No file was found at path:\n" + path);

				// A path is absolute if it starts with '/' or has a drive colon as its second
				// character. Anything else is taken relative to the saved document's folder, e.g.
				// "data/a.txt" next to "/work/run.cmd" becomes "/work/data/a.txt".
				if (path.charAt(0) != '/' && path.charAt(1) != ':') {
					if (saveFile == null)
						throw new Exception("Relative paths for file not allowed\n"
								+ "for unsaved commands documents.");

					path = saveFile.getParent() + File.separator + path;
				}
				File pfile = new File(path);
				if (!pfile.exists())
					throw new Exception("No file was found at path:\n" + path);

				openedFile = pfile;
			}

			try (FileInputStream theFile = new FileInputStream(openedFile)) {
				BufferedReader read = new BufferedReader(new InputStreamReader(
						theFile, "UTF8"));

				// The file length only sizes the buffer.
				int flen = (int) openedFile.length();
				StringBuffer buffer = new StringBuffer(flen);
				String str = read.readLine();
				if (str != null) {
					buffer.append(str);
					// Line terminators become '\n' and no trailing newline is kept, so
					// "a\r\nb\r\n" becomes "a\nb".
					while ((str = read.readLine()) != null) {
						buffer.append('\n');
						buffer.append(str);
					}
				}

				read.close();
				theFile.close();

				fileText = new String(buffer);

			} catch (Exception re) {
				throw new Exception("Error opening text file '"
						+ openedFile.getName() + "':\n" + re);
			}
		} else if (theCmd.equals("lines") || theCmd.equals("words")) {

			if (args.size() < 5)
				throw new Exception("Lines and Words commands need four "
						+ "arguments:\n" + args);

			String varName = args.get(1);
			// strip strings, that is, remove quotes
			if (varName.length() > 2 && varName.charAt(0) == '\"'
					&& varName.charAt(varName.length() - 1) == '\"') {
				// Quotes are stripped only when at least one character lies between them.
				varName = varName.substring(1, varName.length() - 1).trim();
			}

			if (!JNExpression.validVariableName(varName))
				throw new Exception("First argument in Lines or Words command "
						+ "must be a string variable name:\n" + args);

			if (varName.indexOf('[') >= 0)
				throw new Exception("First argument in Lines or Words command "
						+ "cannot be an array variable:\n" + args);

			int startLine = readIntArg(args.get(2));
			int endLine = readIntArg(args.get(3));

			// parse the incoming text to store the result in an array
			String sdata = readStringArg(args.get(4));

			int shift = 0;

			String[] lines;
			if (theCmd.equals("lines"))
				lines = sdata.split("\\r\\n|\\n|\\r");
			else {
				// Get split string (regular expression)
				String split = null;
				if (args.size() > 5) {
					split = readStringArg(args.get(5));
					if (split.length() == 0)
						split = null;
				}

				if (split != null)
					lines = sdata.split(split);
				else
					lines = sdata.split("\\s+");
			}

			// Start or end values below 1 count back from the end
			if (startLine < 1) {
				startLine = lines.length - shift + startLine;
				if (startLine < 1)
					startLine = 1;
			}

			if (endLine < 1) {
				endLine = lines.length - shift + endLine;
				if (endLine < 1)
					endLine = 1;
			}

			int index = 1;
			// shift is always 0 here, so i runs from startLine-1 to endLine-1, limited to the
			// available lines.
			for (int i = startLine - 1 + shift; i - shift < endLine
					&& i < lines.length; i++) {
				// Results go in varName[1] to varName[n], with n stored in varName[0]; the example
				// above sets [0] to "3". Entries above n left by earlier calls stay in the table,
				// so [0] is the count to rely on. A start past the end stores nothing and sets [0]
				// to "0".
				String var = varName + '[' + index + ']';
				variablesStrs.put(var, lines[i]);
				index++;
			}

			String var = varName + "[0]";
			variablesStrs.put(var, (new Integer(index - 1)).toString());

		} else if (theCmd.equals("scale")) {
			// Only the x value is required; an omitted y keeps its earlier value from this run.
			if (args.size() < 2)
				throw new Exception("Scale must give x and y scaling factors");

			xscale = readDoubleArg(args.get(1));
			if (args.size() > 2)
				yscale = readDoubleArg(args.get(2));

		} else if (theCmd.equals("offset")) {
			if (args.size() < 2)
				throw new Exception(
						"Offset must give x and y offset values");

			xoffset = readDoubleArg(args.get(1));
			if (args.size() > 2)
				yoffset = readDoubleArg(args.get(2));

		} else if (theCmd.equals("axes")) {
			if (args.size() > 1) {
				xaxis = readStringArg(args.get(1));
				if (args.size() > 2)
					yaxis = readStringArg(args.get(2));
				else
					yaxis = null;
			} else {
				xaxis = null;
				yaxis = null;
			}
		} else if (theCmd.equals("title")) {
			if (args.size() > 1)
				plotTitle = readStringArg(args.get(1));
			else
				plotTitle = null;
		} else if (theCmd.equals("xlimits")) {
			if (args.size() > 1) {
				if (args.size() < 4)
					throw new Exception("XLimits command needs at least 3 "
							+ "parameters:\n" + args);
				// Three values are required and a missing fourth is stored as -1. No arguments
				// clears the limits.
				xlimits = new double[4];
				xlimits[0] = readDoubleArg(args.get(1));
				xlimits[1] = readDoubleArg(args.get(2));
				xlimits[2] = readDoubleArg(args.get(3));
				if (args.size() > 4)
					xlimits[3] = readDoubleArg(args.get(4));
				else
					xlimits[3] = -1;
			} else
				xlimits = null;
		} else if (theCmd.equals("ylimits")) {
			if (args.size() > 1) {
				if (args.size() < 4)
					throw new Exception("YLimits command needs at least 3 "
							+ "parameters:\n" + args);
				ylimits = new double[4];
				ylimits[0] = readDoubleArg(args.get(1));
				ylimits[1] = readDoubleArg(args.get(2));
				ylimits[2] = readDoubleArg(args.get(3));
				if (args.size() > 4)
					ylimits[3] = readDoubleArg(args.get(4));
				else
					ylimits[3] = -1;
			} else
				ylimits = null;
		} else if (theCmd.equals("color")) {
			if (args.size() > 1)
				plotColor = readStringArg(args.get(1));
			else
				plotColor = null;
		} else if (theCmd.equals("linetype")) {
			if (args.size() > 1)
				plotLineType = readStringArg(args.get(1));
			else
				plotLineType = null;
		} else if (theCmd.equals("symboltype")) {
			if (args.size() > 1)
				plotSymbolType = readStringArg(args.get(1));
			else
				plotSymbolType = null;
		} else if (theCmd.equals("linethickness")) {
			if (args.size() > 1)
				plotLineThickness = readDoubleArg(args.get(1));
			else
				plotLineThickness = -1;
		} else
			throw new Exception("Unknown command:\n" + args);
	}

	/**
	 * Executes an <i>if</i> command. Numbers are compared unless either side
	 * is not numeric, in which case the strings are compared.
	 *
	 * @param args the command arguments.
	 * @throws Exception if there is an error completing this command.
	 */
	private void doIfCommand(ArrayList<String> args) throws Exception {

		if (args.size() < 2)
			throw new Exception("'if' command with no comparison objects:\n"
					+ args);
		// If either side evaluates to non-numeric text, the whole command is redone as ifstr, so
		// both sides are evaluated again as strings.
		Object leftObj = readStringOrDoubleArg(args.get(1));
		if (leftObj.getClass().equals(String.class)) {
			doIfStrCommand(args);
			return;
		}

		String op;
		double right;
		if (args.size() > 2) {
			op = args.get(2);

			// An operator with no right side is an error.
			if (args.size() < 4)
				throw new Exception("'if' command without the second "
						+ "comparison object:\n" + args);

			Object rightObj = readStringOrDoubleArg(args.get(3));
			if (rightObj.getClass().equals(String.class)) {
				doIfStrCommand(args);
				return;
			}
			right = ((Double) rightObj).doubleValue();
		} else {
			// implied Not 0
			op = "!=";
			right = 0.0;
		}
		// both sides are numeric here
		double left = ((Double) leftObj).doubleValue();

		// True condition: do nothing
		if (op.equals("=") || op.equals("==") || op.equals(" is ")) {
			if (left == right)
				return;
		} else if (op.equals("!=")) {
			if (left != right)
				return;
		} else if (op.equals(">")) {
			if (left > right)
				return;
		} else if (op.equals(">=")) {
			if (left >= right)
				return;
		} else if (op.equals("<")) {
			if (left < right)
				return;
		} else if (op.equals("<=")) {
			if (left <= right)
				return;
		}

		// If false, do skipping and execute matching else if there is one
		ArrayList<String> elseCmd = parse.skipIfBlock(false);
		if (elseCmd != null) {
			doCommand(elseCmd.get(0).toLowerCase(), elseCmd);
		}
	}

	/**
	 * Executes an <i>ifStr</i> command that compares strings.
	 *
	 * @param args the command arguments.
	 * @throws Exception if there is an error completing this command.
	 * @see #doIfCommand
	 */
	private void doIfStrCommand(ArrayList<String> args) throws Exception {

		if (args.size() < 2)
			throw new Exception("'ifStr' command with no comparison objects:\n"
					+ args);
		String left = readStringArg(args.get(1));

		String op;
		String right;
		if (args.size() > 2) {
			op = args.get(2);

			if (args.size() < 4)
				throw new Exception("'ifStr' command without the second "
						+ "comparison object:\n" + args);

			right = readStringArg(args.get(3));
		} else {
			// implied Not ""
			op = "!=";
			right = "";
		}

		// True condition: do nothing
		if (op.equals("=") || op.equals(" is ")) {
			if (left.compareToIgnoreCase(right) == 0)
				return;
		} else if (op.equals("==")) {
			if (left.equals(right))
				return;
		} else if (op.equals("!=")) {
			if (left.compareToIgnoreCase(right) != 0)
				return;
		} else if (op.equals(">")) {
			if (left.compareToIgnoreCase(right) > 0)
				return;
		} else if (op.equals(">=")) {
			if (left.compareToIgnoreCase(right) >= 0)
				return;
		} else if (op.equals("<")) {
			if (left.compareToIgnoreCase(right) < 0)
				return;
		} else if (op.equals("<=")) {
			if (left.compareToIgnoreCase(right) <= 0)
				return;
		}

		// If false, do skipping and execute matching else if there is one
		ArrayList<String> elseCmd = parse.skipIfBlock(false);
		if (elseCmd != null) {
			doCommand(elseCmd.get(0).toLowerCase(), elseCmd);
		}
	}

	/**
	 * Executes an <i>ifDef</i> command that tests whether a variable is
	 * defined.
	 *
	 * @param args the command arguments.
	 * @throws Exception if there is an error completing this command.
	 * @see #doIfCommand
	 */
	private void doIfDefCommand(ArrayList<String> args) throws Exception {
		if (args.size() < 2)
			throw new Exception("'ifDef' command with no comparison object:\n"
					+ args);

		// The argument is evaluated, so the name is given as a string value; ifnum instead takes
		// the bare name.
		String testVar = readStringArg(args.get(1));

		// Check for defined variable in the symbol table and alts
		if (variablesStrs.get(testVar) != null)
			return;
		// isAltVariable lets subclasses report names outside the symbol table as defined.
		if (isAltVariable(testVar))
			return;

		// Not defined, skip the block and execute any else
		ArrayList<String> elseCmd = parse.skipIfBlock(false);
		if (elseCmd != null) {
			doCommand(elseCmd.get(0).toLowerCase(), elseCmd);
		}
	}

	/**
	 * Executes an <i>ifNDef</i> command that tests whether a variable is not
	 * defined.
	 *
	 * @param args the command arguments.
	 * @throws Exception if there is an error completing this command.
	 * @see #doIfCommand
	 */
	private void doIfNDefCommand(ArrayList<String> args) throws Exception {

		if (args.size() < 2)
			throw new Exception("'ifNDef' command with no comparison object:\n"
					+ args);
		String testVar = readStringArg(args.get(1));

		// Check for defined variable in the symbol table and alts
		if (variablesStrs.get(testVar) == null && !isAltVariable(testVar))
			return;

		// Defined, skip the block and execute any else
		ArrayList<String> elseCmd = parse.skipIfBlock(false);
		if (elseCmd != null) {
			doCommand(elseCmd.get(0).toLowerCase(), elseCmd);
		}
	}

	/**
	 * Executes an <i>ifNum</i> command that tests whether a variable is
	 * defined and numeric.
	 *
	 * @param args the command arguments.
	 * @throws Exception if there is an error completing this command.
	 * @see #doIfCommand
	 */
	private void doIfNumCommand(ArrayList<String> args) throws Exception {

		if (args.size() < 2)
			throw new Exception("'ifNum' command with no comparison object:\n"
					+ args);

		// Unlike ifdef, the argument is not evaluated; only surrounding quotes are removed, and
		// only when it is at least three characters long.
		String testVar = args.get(1);
		// strip strings, that is, remove quotes
		int last = testVar.length() - 1;
		if (last > 1 && testVar.charAt(0) == '\"' && testVar.charAt(last) == '\"')
			testVar = testVar.substring(1, last);

		String testNum = variablesStrs.get(testVar);

		if (testNum != null) {
			// Check for numeric, such as 0.1e-4 etc.
			Object value = readStringOrDoubleArg(testVar);
			if (value.getClass().equals(Double.class)) {
				return;
			}
		}

		// Not a number, skip the block and execute any else
		ArrayList<String> elseCmd = parse.skipIfBlock(false);
		if (elseCmd != null) {
			doCommand(elseCmd.get(0).toLowerCase(), elseCmd);
		}
	}

	/**
	 * Executes a <i>repeat</i> command.
	 *
	 * @param args the command arguments.
	 * @throws Exception if there is an error completing this command.
	 */
	private void doRepeatCommand(ArrayList<String> args) throws Exception {
		String theVar = null;
		double rmin = 0.0;
		double rmax = 0.0;
		double rstep = 1.0;

		// With no arguments the loop has no variable and a range of 0 to 0 with step 1.
		if (args.size() > 1) {
			theVar = args.get(1).trim();

			// strip strings, that is, remove quotes
			if (theVar.length() > 2 && theVar.charAt(0) == '\"'
					&& theVar.charAt(theVar.length() - 1) == '\"')
				theVar = theVar.substring(1, theVar.length() - 1);

			if (!JNExpression.validVariableName(theVar))
				throw new Exception("'repeat' command's first argument must be a "
						+ "valid variable name:\n" + args);

			if (args.size() < 4)
				throw new Exception("'repeat' command has too few parameters:\n"
						+ args);
			rmin = readDoubleArg(args.get(2));
			rmax = readDoubleArg(args.get(3));
			if (args.size() > 4) {
				rstep = readDoubleArg(args.get(4));
				// The default step is 1; a step of zero is rejected.
				if (rstep == 0)
					throw new Exception("'repeat' step size of zero is not "
							+ "allowed:\n" + args);
			}
		}
		// repeatCmd is called even when the range is empty, before the skip below.
		parse.repeatCmd(theVar, rmin, rmax, rstep, variablesStrs);

		// Do an endrepeat skip if range fails to execute loop
		if ((rmax < rmin && rstep > 0) || (rmax > rmin && rstep < 0)) {
			boolean found = parse.breakCmd(false);
			if (!found)
				throw new Exception("Matching 'endrepeat' cound not be found:\n"
						+ args);
		}
	}

	/**
	 * Called when the analysis thread ends. Subclasses can override this
	 * method to perform actions at the end of an analysis.
	 *
	 * @param _done true if the analysis completed, false if an error stopped
	 *              it.
	 */
	public void analysisFinished(boolean _done) {
	}

	public JNConsolePane getOutputConsole() {
		return console;
	}

	public boolean isRunning() {
		return running;
	}

	// Stop the running analysis
	public void stopRunning() {
		running = false;
	}

	/**
	 * Always null here; subclasses override.
	 */
	public String getAtString(String atName) {
		return null;
	}

	/**
	 * Consulted by ifdef and ifndef; false here, subclasses override.
	 */
	public boolean isAltVariable(String varName) {
		return false;
	}

	/**
	 * Reads a string argument value by evaluating it and returning the String
	 * result.
	 *
	 * @param text the string or expression that needs evaluating.
	 * @throws Exception if there is an error completing this command.
	 */
	public String readStringArg(String text) throws Exception {
		JNExpression expr = new JNExpression(text, this);
		String errMsg = expr.evaluateWith(variablesStrs);
		if (errMsg != null)
			throw new Exception(errMsg + " (in '" + text + "')");
		return expr.getValue();
	}

	/**
	 * Used for functions that may support either string or double comparisons
	 * depending on the function and the data being passed.
	 *
	 * @param text the string or expression that needs evaluating.
	 * @throws Exception if there is an error completing this command.
	 * @see #readStringArg
	 */
	public Object readStringOrDoubleArg(String text) throws Exception {
		// Returns a Double when parseDouble accepts the value (see ifnum), otherwise the String.
		String newStr = readStringArg(text);
		try {
			// Attempt to return double (included doubles and integers);
			return new Double(Double.parseDouble(newStr));
		} catch (Exception re) {
			// must not be a numeric value
		}
		return newStr;
	}

	public boolean readBoolArg(String text) throws Exception {

		try {
			// Evaluate the argument and compare it with "true"
			String sopt = readStringArg(text).toLowerCase();
			// Any value other than "true", ignoring case, is false; only an evaluation failure
			// throws.
			if (!sopt.equals("true"))
				return false;
			else
				return true;
		} catch (Exception re) {
			throw new Exception("The argument '" + text + "'\n"
					+ "is neither 'true' nor 'false");
		}
	}

	public double readDoubleArg(String text) throws Exception {
		Scanner getDble = new Scanner(text);

		// Plain numbers are read directly; a number followed by more text is an expression
		if (getDble.hasNextDouble()) {
			double adble = getDble.nextDouble();
			if (!getDble.hasNext()) {
				getDble.close();
				return adble;
			}
		}
		getDble.close();

		JNExpression expr = new JNExpression(text, this);
		String errMsg = expr.evaluateWith(variablesStrs);
		if (errMsg != null)
			throw new Exception(errMsg + " (in '" + text + "')");
		return expr.getNumericValue();
	}

	public int readIntArg(String text) throws Exception {
		Scanner getInt = new Scanner(text);

		// Plain integers are read directly; an integer followed by more text is an expression
		if (getInt.hasNextInt()) {
			int aint = getInt.nextInt();
			if (!getInt.hasNext()) {
				getInt.close();
				return aint;
			}
		}
		getInt.close();

		// Evaluate using JNExpression
		JNExpression expr = new JNExpression(text, this);
		String errMsg = expr.evaluateWith(variablesStrs);
		if (errMsg != null)
			throw new Exception(errMsg + " (in '" + text + "')");
		// The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2, and values outside int
		// clamp to the int limits. "3.0" fails hasNextInt and is evaluated here.
		return (int) (expr.getNumericValue());
	}

	/**
	 * This reads a command argument path and converts it to a full path. A
	 * relative path is taken relative to the folder of the saved document.
	 *
	 * @param text the string or expression that needs evaluating as a complete
	 *             or relative path.
	 * @return the full path.
	 * @throws Exception if there is an error completing this command.
	 */
	public String readPathArg(String text) throws Exception {

		String path = readStringArg(text);
		return convertToFullPath(path);

	}

	public String convertToFullPath(String path) throws Exception {
		if (JNApplication.isWindowsOS()) {

			// Paths under three characters are rejected on both branches.
			if (path.length() < 3)
				throw new Exception("No file was found at path:\n" + path);

			// First, check for unix path indicator and change to windows
			if (path.charAt(0) == '/')
				path = "C:\\" + path.substring(1).replace("/", "\\");

			if (path.charAt(1) != ':' || path.charAt(2) != '\\') {
				if (saveFile == null)
					throw new Exception("Relative paths for file not allowed\n"
							+ "for unsaved commands documents.");

				path = path.replace("/", File.separator);
				path = saveFile.getParent() + File.separator + path;
			}

		} else { // other OS's use unix convention
			if (path.length() < 3)
				throw new Exception("No file was found at path:\n" + path);

			// First, check for windows path indicator and change to unix
			if (path.length() > 3 && path.charAt(1) == ':')
				path = '/' + path.substring(3).replace("\\", "/");

			if (path.charAt(0) != '/') {
				if (saveFile == null)
					throw new Exception("Relative paths for file not allowed\n"
							+ "for unsaved commands documents.");

				path = path.replace("\\", "/");
				path = saveFile.getParent() + File.separator + path;
			}
		}
		return path;
	}

	/**
	 * Reads a command option. The evaluated argument is first looked up in
	 * <i>options</i>, as given and then in lower case. Otherwise the argument
	 * is read as an integer. If <i>descript</i> is not null, an invalid
	 * expression or a value not among the options throws an exception;
	 * otherwise an invalid expression returns -1.
	 *
	 * @param arg      the string or expression that needs evaluating.
	 * @param options  the option names and their values.
	 * @param descript the description of the option or null.
	 * @return the integer value of the option.
	 * @throws Exception if there is an error completing this command.
	 */
	public int readIntOption(String arg,
			HashMap<String, Integer> options, String descript)
			throws Exception {

		int opt;

		String sarg = readStringArg(arg);

		// Look for exact match first
		Integer npobj = options.get(sarg);
		if (npobj != null)
			return npobj.intValue();

		//Try lowercase
		npobj = options.get(sarg.toLowerCase());
		if (npobj != null)
			return npobj.intValue();
		else {
			try {
				opt = readIntArg(arg);
				if (descript != null && !options.containsValue(new Integer(opt)))
					throw new Exception(descript + " value (" + sarg
							+ ") is not valid.");
			} catch (Exception re) {
				if (descript != null)
					throw new Exception(descript + " has an invalid expression ("
							+ arg + ").");
				// Else fail gently (do nothing, return -1)
				return -1;
			}
		}

		if (descript != null && !options.containsValue(new Integer(opt))) {
			throw new Exception(descript + " value (" + sarg + ") is not valid.");
		}
		return opt;
	}

	/**
	 * Read the block of text starting at the current position in the parser and
	 * continuing to the command <i>endCommand</i>, returning without actually
	 * processing any commands in between.
	 *
	 * @param endCommand the string command that ends the block.
	 * @return the verbatim text block.
	 * @see JNCommandParser#getBlock
	 */
	public String readVerbatim(String endCommand) {
		// Valid only once a run has set parse.
		return parse.getBlock(endCommand);
	}

	/**
	 * Read the text file into a string with LF line separators and return it.
	 *
	 * @param fpath the file path.
	 * @throws Exception if there is an error completing this command.
	 */
	public String readTextFile(String fpath) throws Exception {
		// The path is trimmed and converted before the read check; relative paths need a saved
		// document.
		fpath = convertToFullPath(fpath.trim());

		File tfile = new File(fpath);
		if (!tfile.canRead())
			throw new Exception("Cannot read file at path " + fpath);

		try (FileInputStream theFile = new FileInputStream(tfile)) {
			BufferedReader read = new BufferedReader(new InputStreamReader(
					theFile, "UTF8"));

			int flen = (int) tfile.length();
			StringBuffer buffer = new StringBuffer(flen);
			String str = read.readLine();
			if (str != null) {
				buffer.append(str);
				while ((str = read.readLine()) != null) {
					buffer.append('\n');
					buffer.append(str);
				}
			}

			read.close();
			theFile.close();

			return new String(buffer);

		} catch (Exception re) {
			throw new Exception("Error opening data file '" + fpath + ":\n"
					+ re);
		}
	}

	public HashMap<String, String> getVariablesStrs() {
		// Returns the table the current run writes to, not a copy; it is null before the first
		// run.
		return variablesStrs;
	}

	// Window opening setup: restore the split divider's location
	public void windowOpened(WindowEvent e) {
		super.windowOpened(e);

		double splitLoc = JNPreferences.prefs.getDouble(CommandsSplitKey,
				CommandsSplitDef);
		// Stored values below 10, including the 0.0 default, are treated as unset. The divider
		// then goes to half the frame height, e.g. 400 for an 800-pixel frame.
		if (splitLoc < 10) {
			// No previous value found, so set split midway.
			Dimension winSize = JNPreferences.getFrameSize(this);
			splitLoc = winSize.height / 2.0;
		}
		full.setDividerLocation((int) splitLoc);

		JScrollBar vertBar = cmdField.getVerticalScrollBar();
		// Starts the editor scrolled to the top.
		vertBar.setValue(vertBar.getMinimum());

	}

	// Window closing setup: save the split divider's location
	public void windowClosing(WindowEvent e) {

		// The divider location is saved in pixels and read back by windowOpened.
		double loc = full.getDividerLocation();
		JNPreferences.prefs.putDouble(CommandsSplitKey, loc);

		super.windowClosing(e);
	}

	// This scans a tab-delimited string and returns an array list of
	// array lists of double values (one per table line with at least two
	// columns). Header lines starting with '#' are skipped, except that
	// lines "#setKey:KEYNAME\tvalue" put the key and value in props (if
	// not null).
	public static ArrayList<ArrayList<Double>>
					scanNumericTable(String dtable,
										Hashtable<String, String> props) {

		Scanner getTable = new Scanner(dtable);
		// Splitting on \n and \r separately makes CRLF produce an empty token, which the
		// blank-line check drops.
		getTable.useDelimiter("[\\n\\r]");

		ArrayList<ArrayList<Double>> dlines = new ArrayList<ArrayList<Double>>(100);
		boolean inHeader = true;

		while (getTable.hasNext()) {
			// Trimming removes leading and trailing tabs, so empty first or last columns disappear
			// instead of becoming null.
			String line = getTable.next().trim();
			if (line.length() == 0)
				continue;

			Scanner tabScan = new Scanner(line);
			tabScan.useDelimiter("\\t");

			// Only leading '#' lines form the header. After the first data line, '#' lines reach
			// the data parser and are dropped because their first column is not numeric.
			if (inHeader) {
				if (line.charAt(0) == '#') {
					// only "#setKey:KEYNAME\tvalue" lines are used
					String cmd = null;
					if (tabScan.hasNext()) {
						cmd = tabScan.next();
					}

					// "#setKey:" is 8 characters, so a length over 8 needs a non-empty key.
					// "#setKey:units\tmm" stores units as "mm"; a missing value stores "".
					if (cmd != null && cmd.length() > 8) {
						if (props != null) {
							String subCmd = cmd.substring(0, 8);
							if (subCmd.equals("#setKey:")) {
								String key = cmd.substring(8);
								if (tabScan.hasNext()) {
									String value = tabScan.next().trim();
									props.put(key, value);
								} else {
									props.put(key, "");
								}
							}
						}
					}
					tabScan.close();
					continue;
				}

				inHeader = false;
			}

			ArrayList<Double> cols = new ArrayList<Double>();
			if (tabScan.hasNextDouble()) {
				Double xvalue = tabScan.nextDouble();
				cols.add(xvalue);
				while (tabScan.hasNext()) {
					String nextCol = tabScan.next().trim();
					// Empty or unparsable later columns become null so the following columns keep
					// their positions.
					if (nextCol.length() == 0) {
						cols.add(null);
						continue;
					}
					try {
						cols.add(new Double(nextCol));
					} catch (Exception re) {
						cols.add(null);
					}
				}
			}
			// A row needs a numeric first column plus at least one more entry, which may be null.
			if (cols.size() > 1) // at least x and y
				dlines.add(cols);

			tabScan.close();
		}

		getTable.close();
		return dlines;
	}

	/**
	 * Returns the RunAnalysisAction for this Document.
	 *
	 * @return The JNCmdTextDocument.RunAnalysisAction.
	 */
	public Action getRunAnalysisAction() {
		return getRunAnalysisAction("Run Analysis");
	}

	/**
	 * Returns the RunAnalysisAction for this Document, using <i>useName</i>
	 * for the menu name when the action is first created.
	 *
	 * @return The JNCmdTextDocument.RunAnalysisAction
	 */
	public Action getRunAnalysisAction(String useName) {
		// Created once; the name is used only on the first call.
		if (runAnalysisCommand == null) {
			runAnalysisCommand = new RunAnalysisAction(useName);
		}
		return runAnalysisCommand;
	}

	protected class RunAnalysisAction extends JNAction {
		private static final long serialVersionUID = 1L;

		public RunAnalysisAction(String useName) {
			super(useName, KeyEvent.VK_R);
		}

		public void actionPerformed(ActionEvent e) {
			runAnalysis();
		}
	}

	/**
	 * Returns the StopAnalysisAction for this Document.
	 *
	 * @return The JNCmdTextDocument.StopAnalysisAction.
	 */
	public Action getStopAnalysisAction() {
		return getStopAnalysisAction("Stop Analysis");
	}

	/**
	 * Returns the StopAnalysisAction for this Document, using <i>useName</i>
	 * for the menu name when the action is first created.
	 *
	 * @return The JNCmdTextDocument.StopAnalysisAction
	 */
	public Action getStopAnalysisAction(String useName) {
		if (stopAnalysisCommand == null) {
			stopAnalysisCommand = new StopAnalysisAction(useName);
		}
		return stopAnalysisCommand;
	}

	protected class StopAnalysisAction extends JNAction {
		private static final long serialVersionUID = 1L;

		public StopAnalysisAction(String useName) {
			super(useName, KeyEvent.VK_PERIOD);
		}

		public void actionPerformed(ActionEvent e) {
			// Only clears the flag; the run ends at the next command boundary.
			running = false;
		}
	}
}
