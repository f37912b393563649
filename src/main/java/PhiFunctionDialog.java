import galvoro.JNFramework.JNExpression;

import javax.swing.JOptionPane;

/** Dialog box asking for a ply angle as a function of x, the laminate angle phi in degrees
 *  (for example 90-x or 2*x). Like CustomDialog it asks again until the function can be
 *  evaluated or the user cancels.
 */

public class PhiFunctionDialog {

	/**
	 * The last accepted function is kept across calls and windows.
	 */
	private static String phiFunction = "x";

	/**
	 * Returns true with the function in getPhiFunction(), or false on cancel. current may be
	 * null, which starts with "x".
	 */
	public static boolean RunDialog(String current, LamMain owner) {
		String value = (current == null) ? "x" : current;

		while (true) {
			String s = (String)JOptionPane.showInputDialog(owner, "Enter the ply angle (degrees) as a function of x = "
					+ LPTCalculations.phi + ", such as 90-x or 2*x", "Angle Function of " + LPTCalculations.phi,
					JOptionPane.PLAIN_MESSAGE, null, null, value);
			if (s == null)
				return false;
			// The trimmed text is what gets tested and stored, and it is shown again if the user
			// has to retry.
			value = s.trim();
			try {
				// check the function at a few angles
				JNExpression fxn = new JNExpression(value, null);
				// The function is only tried at -90, -45, 0, 45 and 90, so a function that fails
				// at other angles still passes.
				for (double x = -90; x <= 90; x += 45)
					fxn.evaluateNumber("x", x);
				phiFunction = value;
				return true;
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(owner, "The angle function is not valid: " + e.getMessage());
			}
		}
	}

	public static String getPhiFunction() {
		return phiFunction;
	}
}
