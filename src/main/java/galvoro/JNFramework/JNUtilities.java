package galvoro.JNFramework;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Utility class that contains useful static methods
 */
public class JNUtilities {

	//
	// Variables
	// __________________________________________
	public static int wrapLength = 100;
	
	
	//
	// Methods
	// __________________________________________
	
	/**
	 * Class is not instantiable
	 */
	private JNUtilities() {
	}
	
	/**
	 * Process the suffix of a file in a save-as dialog to ensure it is correct
	 * @param window The JFrame to act as the parent frame of the optional dialog
	 * @param newFile The selected file
	 * @param exts An ArrayList of accepted extensions, starting with the preferred one
	 * @param descrip The description of the files in an alert if a file is to be added
	 * @return the new/changed file, or null if the user cancels
	 */
	public static File CheckFileExtension(JFrame window,
										 File newFile,
										 ArrayList<String> exts,
										 String descrip) {
		if (exts == null) return(newFile);
		if (exts.size() == 0) return(newFile);
		// The extension is compared in lower case, so ".TXT" matches an accepted ".txt" only if
		// the list entry lower-cases to the same text.
		String fext = getExtension(newFile);
		for (int i=0; i<exts.size(); i++) {
			if (exts.get(i).toLowerCase().equals(fext))
				return(newFile);
			}
		// The first entry is the preferred extension offered to the user; it is appended with its
		// own case and is expected to include the dot.
		String ext = exts.get(0);
		String msg = "The file '" + newFile.getName() + "' "
				+ "does not end in '" + ext + "' as preferred for "
				+descrip;
		String[] message = new String[2];
		message[0] = msg;
		message[1] = "Do you want to change the extension?";
		String defaultOption = "Add '" + ext + "'";
		// With no extension the second choice reads "Don't Add"; otherwise it names the current
		// extension, e.g. "Use '.doc'".
		String asIsOption = (fext.length() > 0)
				?	"Use '"+fext+"'"
				:	"Don't Add";
		String[] options = {defaultOption, asIsOption, "Cancel"};
		int result = JOptionPane.showOptionDialog(
				window,
				message,
				"Change Extension?",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				defaultOption);
		// Adding keeps any existing extension, so "notes.doc" becomes "notes.doc.txt".
		if (result == JOptionPane.YES_OPTION) return(
				new File(newFile.getParent(), newFile.getName() + ext));
		else if (result == JOptionPane.NO_OPTION) return(newFile);
		// Cancel or closing the dialog gives null, which callers must treat as abandoning the
		// save.
		return(null);
		}
	
	/**
	 * Check the status of a file in a save-as dialog to ensure that if it
	 * does not exist and it may be created or if it does exist it can be overwritten
	 * @param window The JFrame to act as the parent frame of the optional dialog
	 * @param newFile The selected file
	 * @return the same file if it exists or doesn't.
	 * null if it exists and the user opts not to overwrite it
	 */
	public static File CheckFileStatus(JFrame window, File newFile) {
		// A missing file is returned without asking; creation is not tried here.
		if (!newFile.exists())
			return(newFile);
		String[] message = new String[2];
		message[0] = "The file '" + newFile.getName() + "' already exists.";
		message[1] = "Do you want to replace it?";
		int result = JOptionPane.showConfirmDialog(
				window,
				message,
				"Overwrite?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (result == JOptionPane.YES_OPTION)
			return(newFile);
		return(null);
		}
	
	/**
	 * Get the extension of the file name in lower case
	 * @param f The File being query
	 * @return The lower-case, ASCII extension of the file name, including 
	 * the dot. Return the empty string if none exists
	 */
	public static String getExtension(File f) {
		String ext = "";
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // A leading dot (hidden name like ".profile") or a trailing dot gives no extension.
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i).toLowerCase();
        }
        return ext;
	    }

	/**
	 * Read a double-float from a passed-in string by scanning.
	 * @param text The string to be scanned
	 * @return The number in the string as a double float
	 * @throws Exception if something went wrong with reading the number
	 */
	public static double readDouble(String text)
			throws Exception {
		// Only the first token is read, so "3.5 cm" gives 3.5 and trailing text is ignored.
		Scanner getDble = new Scanner(text);
		getDble.useLocale(Locale.US);
		if (!getDble.hasNextDouble()) {
			getDble.close();
			throw new Exception("The expression '" + text
					+ "' is not a number");
			}
		double adble = getDble.nextDouble();
		getDble.close();
		return(adble);
		}

	/**
	 * Read an integer from a passed-in string by scanning.
	 * @param text The string to be scanned
	 * @return The number in the string as an integer
	 * @throws Exception if something went wrong with reading the number
	 */
	public static int readInt(String text)
			throws Exception {
		// As with doubles, only the first token counts; a value beyond int range fails hasNextInt
		// and throws.
		Scanner getInt = new Scanner(text);
		if (!getInt.hasNextInt()) {
			getInt.close();
			throw new Exception("The argument '" + text
					+ "' is not an integer");
			}
		int aint = getInt.nextInt();
		getInt.close();
		return(aint);
		}

	/**
	 * Format a double into a string minus trailing zeros
	 * @param d The double float
	 * @return The formated string
	 */
	public static String formatDouble(double d) {
		return(formatDouble(d, false));
		}
	
	/**
	 * Format a double into a string minus trailing zeros
	 * @param d The double float
	 * @param noFraction True if the formatted number should have no fraction
	 * @return The formatted string
	 */
	public static String formatDouble(double d, boolean noFraction) {
        // Eight significant digits in US locale, so the decimal point is always '.'; e.g. 2.5
        // gives "2.5000000", trimmed to "2.5".
        String dstr = String.format(Locale.US, "%.8g", d);
        int dloc = dstr.indexOf('.');
        int eloc = dstr.indexOf('e');
        if (eloc<0)
        	eloc = dstr.indexOf('E');
        // In scientific form only mantissa zeros are trimmed, e.g. "1.2300000e+10" becomes
        // "1.23e+10", keeping the dot if all digits go ("1.e+10").
        if (eloc>=0) {
        	if (dloc < 0) return(dstr);
        	int lastChar = eloc-1;
        	while (lastChar > 0 && dstr.charAt(lastChar) == '0') lastChar--;
        	return(dstr.substring(0, lastChar+1) +dstr.substring(eloc, dstr.length()));
        	}
        if (dloc < 0) return(dstr);
        // noFraction truncates rather than rounds, so 2.9 gives "2".
        if (noFraction) {
        	return(dstr.substring(0, dloc));
        	}
        // Trailing zeros and then a bare dot are removed, so 3.0 gives "3".
        int lastChar = dstr.length()-1;
        while (lastChar > 0 && dstr.charAt(lastChar) == '0') lastChar--;
        if (dstr.charAt(lastChar) == '.') lastChar--;
        return(dstr.substring(0, lastChar+1));
     	}

	/**
	 * Display a message to the user, wrapping at the default length. 
	 * A message with newline characters will force a newline.
	 * @param parentComponent The component to be used as the parent of this dialog. 
	 * @param message The message to display
	 * @see JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object) 
	 */
	public static void showMessage(JFrame parentComponent, String message) {
		// Uses the current shared wrapLength, which setWrapLength changes for every later message.
		String wrapped = wrapToWidth( message, wrapLength);
		JOptionPane.showMessageDialog(parentComponent, wrapped);
		}
	
	/**
	 * Change the length of a longest line in which JOptionPane messages wrap
	 * @param newLength The maximum number of characters desired per line
	 */
	public static void setWrapLength(int newLength) {
		wrapLength = newLength;
		}
	
	/**
	 * Wrap a message at the selected width 
	 * between breaks in the input string.
	 * 
	 * @param msg The message to be formatted with 
	 * internal newlines as needed
	 * @param maxPerLine The maximum per line before wrapping
	 * @return The wrapped string
	 */
	public static String wrapToWidth(String msg, int maxPerLine) {
		// First split on a newline
		String[] mlines = msg.split("\\r\\n|\\n|\\r");
		// cr is empty only before the very first piece, so no newline leads the result.
		StringBuffer wrap = new StringBuffer();
		String cr = "";
		// iterate over split lines
		for (int i=0; i<mlines.length; i++) {
			int c1 = 0, cend;
			// iterate over line breaks
			while ((cend=c1+maxPerLine) < mlines[i].length()) {
				String piece = mlines[i].substring(c1, cend);
				int space = piece.lastIndexOf(' ');
				// With no space in the window the line is cut mid-word at the limit.
				if (space < 0) {	// Just take the characters anyway
					wrap.append(cr + piece);
					c1 = cend;
					}
				else {
					wrap.append(cr + piece.substring(0, space));
					// The space at the break is skipped so the next line doesn't start with it.
					c1 += space + 1;
					}
				cr = "\n";
				}
			wrap.append(cr + mlines[i].substring(c1));
			cr = "\n";
			}
		return(wrap.toString());
		}

	/**
	 * Compare two double-floating-point numbers
	 * @param db1 The first number
	 * @param db2 The second number
	 * @return true if the first number is nearly equal to the second
	 * within a relative tolerance of 1.0e-08 positive or negative of
	 * the larger absolute value of the two. Also return true if
	 * both numbers are less than 1.0e-12 in absolute value
	 */
	public static boolean isDbleEqual(double db1, double db2) {
		// Tolerance is relative to the larger magnitude, e.g. 1.0 and 1.000000005 differ by 5e-9
		// and count as equal.
		double change;
		double ab1 = Math.abs(db1);
		double ab2 = Math.abs(db2);
		// Exact equality is tested first so two zeros never reach the division by zero.
		if (db1 == db2) return(true);
		// test for relative change
		if (ab1 > ab2)
			change = Math.abs(db1-db2)/ab1;
		else
			change = Math.abs(db1-db2)/ab2;
		if (change < 1.0E-08) return(true);
		// check for near-zero cases
		return(ab1<1.0E-12 && ab2<1.0E-12);
	}

}
