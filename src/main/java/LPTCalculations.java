import java.util.Locale;

import galvoro.JNFramework.JNUtilities;

/** Units, number formatting and the laminated plate calculations. Values are held in internal
 *  units (mm, MPa, degrees C); the factors convert them for display and change with the unit
 *  preference, so every member here is static and mutable.
 */

public class LPTCalculations {

	// Greek letters for labels
	public static String phi = "\u03c6";
	public static String Delta = "\u0394";

	// Display length = internal length * distFactor
	public static String distUnits = "mm";
	public static double distFactor = 1.0;

	// Display stress = internal stress * stressFactor
	public static String stressUnits = "MPa";
	public static double stressFactor = 1.0;

	// Display temperature change = internal change / tempFactor (internal degrees per display degree)
	public static String tempUnits = "\u00b0C";
	public static double tempFactor = 1.0;

	/** Format a number right justified in a field of width characters, with fewer significant
	 *  digits when it would not fit. noFraction drops the fraction as in JNUtilities.formatDouble.
	 */
	public static String formatDouble(double value, int width, boolean noFraction) {
		String num = JNUtilities.formatDouble(value, noFraction);
		for (int digits = 7; num.length() > width && digits > 0; digits--)
			num = JNUtilities.formatDouble(Double.parseDouble(String.format(Locale.US, "%."+digits+"g", value)), noFraction);
		StringBuffer pad = new StringBuffer();
		for (int i = num.length(); i < width; i++) pad.append(' ');
		return pad.toString()+num;
	}

}
