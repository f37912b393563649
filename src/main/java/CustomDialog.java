import java.util.Locale;
import java.util.Scanner;

import javax.swing.JOptionPane;

/** This class provides easier-to-use dialog boxes for the user input (compared to
 *  JOptionPane).  The dialog box will not allow invalid input, and it always provides
 *  a default value to start with.
 */

public class CustomDialog {

	public static double enteredValue;
	
	/**
	 * Shows the input dialog again until the entry is valid or the user cancels. Returns true with
	 * enteredValue set, or false on cancel with enteredValue left at initialValue. A maxValue
	 * below minValue means there is no upper limit.
	 */
	public static boolean RunDialog(String title, String prompt, String quantity, double initialValue,
												double minValue, double maxValue, boolean isInteger, LamMain useWindow) {
 	
		
		enteredValue = initialValue;
		double value = initialValue;
		
		while (true) {
			
			String initialText;
			
			if (isInteger) {
				// The 0.01 keeps a stored value such as 2.9999 showing as 3 instead of being cut
				// down to 2.
				initialText = (int)(value + 0.01) + "";
			} else {
				initialText = value + "";   // Automatic conversion of a double to a string!
			}
			
			String s = (String)JOptionPane.showInputDialog(useWindow, prompt, title, JOptionPane.PLAIN_MESSAGE,
														null, null, initialText);
												
			if (s == null)  // User has cancelled the dialog.
				return false;
				
			Scanner validate = new Scanner(s);   // Check to see if the number entered was valid
												// must be between the minValue and maxValue (unless maxValue < minValue )
			
			validate.useLocale(Locale.US);  // makes sure Scanner recognizes #.# as a double (using . rather than the locale decimal marker)
			
			if (isInteger) {
				if (validate.hasNextInt()) {
					value = validate.nextInt();
					if ( value >= minValue  && (value <= maxValue || maxValue < minValue) ) {
						enteredValue = value;
						return true;
					} 
				}
			} else {  // Not an integer
				if (validate.hasNextDouble()) {
					value = validate.nextDouble();
					// For "Ply Thickness" the lower bound is strict and maxValue is ignored, so an
					// entry equal to minValue is rejected.
					if (title.equals("Ply Thickness")) {
						if (value > minValue) {
							enteredValue = value;
							return true;
						}
					} else {
						if ( value >= minValue  && (value <= maxValue || maxValue < minValue) ) {
							enteredValue = value;
							return true;
						}
					}
				}
			}
			
			validate.close();
						
			// Not a valid entry, show a warning dialog and continue with while loop to redo the entry
			String minStr, maxStr;
			
			if (isInteger) {
				minStr = (int) minValue + "";
				maxStr = (int) maxValue + "";
			} else { // Is a double
				minStr = minValue + "";
				maxStr = maxValue + "";
			}
			
			String msg;
			
			// When maxValue equals minValue, this test is false, so the message gives only the
			// lower bound.
			if (maxValue > minValue) {
				msg = "The " + quantity + " must be between " + minStr + " and " + maxStr;
			} else if (title.equals("Ply Thickness")) {
				msg = "The " + quantity + " must be greater than " + minStr;
			} else { // maxValue not > minValue, so ignore it
				msg = "The " + quantity + " must be greater than or equal to " + minStr;
			}
			
			JOptionPane.showMessageDialog(useWindow, msg);
			
		} // End of while true loop (program will leave this loop in a different spot)
		
	} // End of RunDialog
	
	// Rounds the entered value to the nearest integer
	public static int enteredInt() {
		// Adds 0.5, then truncates, so 2.6 gives 3. Truncation goes toward zero, so -2.6 gives -2,
		// not -3.
		return (int) (enteredValue + 0.5);
	}
}  // End of CustomDialog
