import java.util.ArrayList;
import java.util.Locale;

import galvoro.JNFramework.JNMatrix;
import galvoro.JNFramework.JNUtilities;
import galvoro.JNFramework.JNVector;

/** Units, number formatting and the laminated plate calculations. Values are held in internal
 *  units (mm, MPa, degrees C); the factors convert them for display and change with the unit
 *  preference, so every static member here is mutable.
 *  <p>
 *  An instance is one laminated plate by classical lamination theory: add its plies top to bottom
 *  with addPly (the data SinglePly.preparePly leaves in laminate axes), then calculate. The plate
 *  works with average stresses and surface bending strains, in the order 1, 2, 6, 1f, 2f, 6f:
 *  sigma = N/h, sigma_f = 6M/h^2, eps = midplane strain, eps_f = kappa*h/2, so that
 *  {sigma} = K{eps} - dT*sT - dc*sH with K = [A/h, 2B/h^2; 6B/h^2, 12D/h^3] and compliance C = K^-1.
 *  Shear strains are engineering strains. A ply takes the moisture change dc*csat/(laminate csat),
 *  so the mass average of the ply changes is the laminate change dc.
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
	 *  digits when it would not fit after at least one blank. noFraction drops the fraction as in
	 *  JNUtilities.formatDouble.
	 */
	public static String formatDouble(double value, int width, boolean noFraction) {
		String num = JNUtilities.formatDouble(value, noFraction);
		// Shorten to 7, then 6, and so on down to 1 significant digit until the text is shorter
		// than width, leaving at least one blank in front. At 1 digit the text is used as it is,
		// even if it still fills the field.
		for (int digits = 7; num.length() >= width && digits > 0; digits--)
			num = JNUtilities.formatDouble(Double.parseDouble(String.format(Locale.US, "%."+digits+"g", value)), noFraction);
		return pad(num, width);
	}

	/** Right justify text in a field of width characters */
	public static String pad(String text, int width) {
		StringBuffer pad = new StringBuffer();
		// Text as long as width or longer gets no blanks and is not cut.
		for (int i = text.length(); i < width; i++) pad.append(' ');
		return pad.toString()+text;
	}

	/** One ply of the stack (internal units, laminate axes) */
	private static class Ply {
		double t, csat, angle;
		double[] Q, a, b;
	}

	// Q-bar as a 3x3 matrix from SinglePly's {Q11, Q12, Q22, Q16, Q26, Q66}
	private static final int[][] QI = {{0,1,3},{1,2,4},{3,4,5}};
	// load and response index of the nine properties in each EngPropDialog group
	private static final int[] LOAD = {0,1,2,0,1,0,2,1,2};
	private static final int[] RESP = {0,1,2,1,0,2,0,2,1};

	private ArrayList<Ply> plies = new ArrayList<Ply>();
	/** Thickness, density (by volume) and saturation content (by mass) of the laminate */
	public double h, rho, csat;
	/** Ply boundaries from z[0] = -h/2 to z[plies] = h/2 */
	public double[] z;
	public double[][] A, B, D;
	public JNMatrix K, C;
	// stresses of a unit temperature and moisture change, and unrestrained strains of a uniform
	// change (e) and of a through-thickness gradient (ef)
	private double[] sT, sH, eT, eH, eTf, eHf;
	/** Solved state: plate stresses and strains (strains as fractions), temperature and moisture change */
	public double[] stress, strain;
	public double dT, dc;

	/** Property i of engProps in display units */
	public static double displayProperty(int i, double value) {
		// Indices 0-2 and 9-11 are the in-plane and flexural moduli. Indices 18-23 are the CTEs,
		// per internal degree, so multiplying by tempFactor (internal degrees per display degree)
		// gives them per display degree.
		if (i < 3 || (i >= 9 && i < 12))
			return value*stressFactor;
		if (i >= 18 && i < 24)
			return value*tempFactor;
		return value;
	}

	public static String propertyUnits(int i) {
		if (i < 3 || (i >= 9 && i < 12))
			return stressUnits;
		if (i >= 18 && i < 24)
			return "1/"+tempUnits;
		return "";
	}

	/** Add the next ply below those already added; Q, alpha and beta are copied */
	public void addPly(double t, double[] Q, double[] alpha, double[] beta, double plyCsat, double angle) {
		Ply p = new Ply();
		p.t = t;
		p.Q = clean(Q);
		p.a = clean(alpha);
		p.b = clean(beta);
		p.csat = plyCsat;
		p.angle = angle;
		plies.add(p);
	}

	// a copy without the round-off that cos(90 degrees) leaves in the rotated ply terms
	private static double[] clean(double[] v) {
		double big = 0;
		for (double x : v) big = Math.max(big, Math.abs(x));
		double[] c = v.clone();
		for (int i=0; i<c.length; i++) {
			// The threshold is relative to the largest entry. An all-zero vector stays as it is.
			if (Math.abs(c[i]) < 1e-12*big) c[i] = 0;
		}
		return c;
	}

	public int plyCount() {
		return plies.size();
	}

	/** Build A, B, D, K, C and the hygrothermal terms; symmetric mirrors the plies added so far
	 *  about the mid-plane. The totals are those SinglePly.preparePly adds to in the LamView:
	 *  thickness, sum of rho*t and sum of csat*rho*t of the plies added.
	 *  <p>
	 *  Flexural CTE and CME: the surface bending strains per unit surface temperature (moisture)
	 *  change under a change linear through the thickness, dT(z) = dT_f*2z/h. A homogeneous plate
	 *  then gives alpha_f = alpha (as E_f = E), and a symmetric laminate a non-zero value.
	 */
	public void calculate(boolean symmetric, double totalThickness, double totalRho, double totalCsat) throws Exception {
		h = totalThickness;
		// A ratio of totals, so it is taken before h is doubled for a symmetric laminate.
		// Mirroring leaves the ratio unchanged.
		rho = totalRho/h;
		csat = totalCsat > 0 ? totalCsat/totalRho : 0;
		// beta now per unit laminate moisture change (none for a ply without saturation content)
		for (Ply p : plies)
			for (int j=0; j<3; j++) p.b[j] = p.csat > 0 ? p.b[j]*p.csat/csat : 0;
		if (symmetric) {
			// Adds the same objects in reverse order, so the lower half mirrors the upper.
			for (int k=plies.size()-1; k>=0; k--) plies.add(plies.get(k));
			h *= 2;
		}
		z = new double[plies.size()+1];
		z[0] = -h/2;
		A = new double[3][3];
		B = new double[3][3];
		D = new double[3][3];
		sT = new double[6];
		sH = new double[6];
		double[] sTf = new double[6], sHf = new double[6];
		for (int k=0; k<plies.size(); k++) {
			Ply p = plies.get(k);
			z[k+1] = z[k] + p.t;
			// The integrals of 1, z and z^2 over the ply. Example: a ply from z = -0.5 to 0 gives
			// d2 = (0 - 0.25)/2 = -0.125 and d3 = (0 + 0.125)/3 = 0.0417.
			double d1 = p.t, d2 = (z[k+1]*z[k+1]-z[k]*z[k])/2, d3 = (z[k+1]*z[k+1]*z[k+1]-z[k]*z[k]*z[k])/3;
			for (int i=0; i<3; i++) {
				for (int j=0; j<3; j++) {
					double q = p.Q[QI[i][j]], qa = q*p.a[j], qb = q*p.b[j];
					A[i][j] += q*d1;
					B[i][j] += q*d2;
					D[i][j] += q*d3;
					// N/h and 6M/h^2 of a unit uniform change, then of dT(z) = 2z/h
					sT[i] += qa*d1/h;
					sT[i+3] += qa*d2*6/(h*h);
					sH[i] += qb*d1/h;
					sH[i+3] += qb*d2*6/(h*h);
					// dT(z) = 2z/h gives N/h = Q*alpha*2*d2/h^2 and 6M/h^2 = Q*alpha*12*d3/h^3.
					sTf[i] += qa*2*d2/(h*h);
					sTf[i+3] += qa*12*d3/(h*h*h);
					sHf[i] += qb*2*d2/(h*h);
					sHf[i+3] += qb*12*d3/(h*h*h);
				}
			}
		}
		// the mirrored halves cancel exactly in a symmetric laminate
		if (symmetric) {
			// Setting these to exact zeros keeps round-off out of the reported B and the coupling
			// terms.
			B = new double[3][3];
			for (int i=0; i<3; i++) sT[i+3] = sH[i+3] = sTf[i] = sHf[i] = 0;
		}
		K = new JNMatrix(6,6);
		for (int i=0; i<3; i++) {
			for (int j=0; j<3; j++) {
				K.m[i][j] = A[i][j]/h;
				K.m[i][j+3] = 2*B[i][j]/(h*h);
				K.m[i+3][j] = 6*B[i][j]/(h*h);
				K.m[i+3][j+3] = 12*D[i][j]/(h*h*h);
			}
		}
		// Columns of C are the plate strains of a unit stress in each of the six components.
		C = K.Invert();
		// Unrestrained strains per unit change: with {sigma} = 0, {eps} = C*sT*dT.
		eT = C.RDot(new JNVector(sT)).v;
		eH = C.RDot(new JNVector(sH)).v;
		eTf = C.RDot(new JNVector(sTf)).v;
		eHf = C.RDot(new JNVector(sHf)).v;
	}

	// modulus (load == resp) or ratio of response strain to load strain under a unit load stress;
	// Poisson ratios (normal-normal) take a minus sign, ratios involving shear (eta) do not
	private double property(int load, int resp) {
		// A unit load stress gives strain C[resp][load], so the modulus is 1/C[load][load].
		if (load == resp)
			return 1/C.m[load][load];
		// Index 2 or 5 is the shear component, 6 or 6f.
		double sign = (load%3 == 2 || resp%3 == 2) ? 1 : -1;
		// adding 0.0 shows an uncoupled ratio as 0 rather than -0
		return sign*C.m[resp][load]/C.m[load][load] + 0.0;
	}

	/** The 48 engineering properties in EngPropDialog order (internal units) */
	public double[] engProps() {
		double[] props = new double[EngPropDialog.NUMBER_PROPERTIES];
		// Groups: 0-8 in-plane, 9-17 flexural, 30-38 in-plane load with flexural response, 39-47
		// flexural load with in-plane response. The hygrothermal group 18-29 is filled below.
		for (int p=0; p<9; p++) {
			props[p] = property(LOAD[p], RESP[p]);
			props[p+9] = property(LOAD[p]+3, RESP[p]+3);
			props[p+30] = property(LOAD[p], RESP[p]+3);
			props[p+39] = property(LOAD[p]+3, RESP[p]);
		}
		for (int i=0; i<3; i++) {
			props[18+i] = eT[i];
			props[21+i] = eTf[i+3];
			props[24+i] = eH[i];
			props[27+i] = eHf[i+3];
		}
		return props;
	}

	/** Solve the mixed state: given[i] true = entries[i] is stress i, else strain i in percent;
	 *  entries[6] = dT, entries[7] = dc (as StressStateDialog holds them).
	 */
	public void solveState(boolean[] given, double[] entries) throws Exception {
		dT = entries[6];
		dc = entries[7];
		JNMatrix M = new JNMatrix(6,6);
		JNVector x = new JNVector(6);
		for (int i=0; i<6; i++) {
			if (given[i]) {
				// A given stress makes the row K*eps = sigma + dT*sT + dc*sH. A copy is used so
				// that M holds no row of K itself.
				M.m[i] = K.m[i].clone();
				x.v[i] = entries[i] + dT*sT[i] + dc*sH[i];
			}
			else {
				M.m[i][i] = 1;
				// A given strain makes an identity row with the strain as a fraction, since
				// entries hold percent.
				x.v[i] = entries[i]/100;
			}
		}
		M.LinSolve(x);
		strain = x.v;
		stress = K.RDot(x).v;
		for (int i=0; i<6; i++) {
			// Given values are put back as entered, so the report shows exactly what was typed and
			// not a round-off of it.
			stress[i] = given[i] ? entries[i] : stress[i] - dT*sT[i] - dc*sH[i];
			strain[i] = given[i] ? strain[i] : entries[i]/100;
		}
	}

	/** Strains and stresses of the solved state in ply k at height zz, in PlotStressDialog order:
	 *  eps 1, 2, 12 and x, y, xy (fibre axes), then sigma 1, 2, 12 and x, y, xy.
	 */
	public double[] plyValues(int k, double zz) {
		Ply p = plies.get(k);
		double[] v = new double[12], mech = new double[3];
		for (int i=0; i<3; i++) {
			// Strain at height zz is eps + kappa*zz with kappa = 2*eps_f/h. At zz = h/2 this is
			// eps + eps_f.
			v[i] = strain[i] + zz*2*strain[i+3]/h;
			// Mechanical strain excludes free expansion. beta is already per unit laminate
			// moisture change.
			mech[i] = v[i] - p.a[i]*dT - p.b[i]*dc;
		}
		for (int i=0; i<3; i++)
			for (int j=0; j<3; j++)
				v[6+i] += p.Q[QI[i][j]]*mech[j];
		double c = Math.cos(p.angle*Math.PI/180), s = Math.sin(p.angle*Math.PI/180);
		// Snaps the round-off of cos and sin at multiples of 90 degrees to exact zeros.
		c = Math.abs(c) < 1e-12 ? 0 : c;
		s = Math.abs(s) < 1e-12 ? 0 : s;
		// The engineering shear strain needs the factor c*s here where the stress rows use 2*c*s.
		v[3] = c*c*v[0] + s*s*v[1] + c*s*v[2];
		v[4] = s*s*v[0] + c*c*v[1] - c*s*v[2];
		v[5] = 2*c*s*(v[1]-v[0]) + (c*c-s*s)*v[2];
		v[9] = c*c*v[6] + s*s*v[7] + 2*c*s*v[8];
		v[10] = s*s*v[6] + c*c*v[7] - 2*c*s*v[8];
		v[11] = c*s*(v[7]-v[6]) + (c*c-s*s)*v[8];
		return v;
	}

	// a labelled line of n values from v[from], scaled, each value followed by its mark
	private static String line(String label, double[] v, int from, int n, double scale, boolean[] marks) {
		StringBuffer text = new StringBuffer(label);
		for (int i=0; i<n; i++)
			text.append(formatDouble(v[from+i]*scale, 15, false) + (marks != null && marks[i] ? "*" : " "));
		return text.append("\n").toString();
	}

	/** The laminate properties in display units: thickness, plies, density, saturation content,
	 *  A, B (when coupling) and D, and the engineering properties (all 48 when coupling).
	 */
	public String plateReport(boolean coupling) {
		StringBuffer text = new StringBuffer();
		text.append("Total thickness:     " + formatDouble(h*distFactor, 15, false) + " " + distUnits + "\n");
		text.append("Number of plies:     " + formatDouble(plies.size(), 15, true) + "\n");
		text.append("Density:             " + formatDouble(rho, 15, false) + " g/cm^3\n");
		text.append("Saturation content:  " + formatDouble(csat, 15, false) + " g/g\n");
		String[] names = {"A", "B", "D"};
		double[][][] abd = {A, B, D};
		for (int m=0; m<3; m++) {
			if (m == 1 && !coupling)
				continue;
			// Display scale: A is stress*length, B stress*length^2, D stress*length^3.
			double scale = stressFactor*Math.pow(distFactor, m+1);
			text.append("\n" + names[m] + " matrix (" + stressUnits + "-" + distUnits + (m > 0 ? "^"+(m+1) : "") + ")\n");
			for (int i=0; i<3; i++)
				text.append(line("   ", abd[m][i], 0, 3, scale, null));
		}
		text.append("\nEngineering properties\n");
		double[] props = engProps();
		// Without coupling only the first 30 (in-plane, flexural, hygrothermal) are listed.
		for (int i=0; i<(coupling ? EngPropDialog.NUMBER_PROPERTIES : 30); i++) {
			// Padded before cutting, so every name takes exactly 8 characters.
			String name = EngPropDialog.getPropertyName(i) + "        ";
			text.append("   " + name.substring(0, 8) + "=" + formatDouble(displayProperty(i, props[i]), 15, false) + " " + propertyUnits(i) + "\n");
		}
		return text.toString();
	}

	/** The solved state in display units: plate stresses and strains (given values marked *),
	 *  and the ply strains (settings[6]) and ply stresses (settings[7]) at the top and bottom of
	 *  each ply; settings as StressStateDialog gives them.
	 */
	public String stateReport(boolean[] settings) {
		boolean[] strainGiven = new boolean[6];
		// A component not given as stress was given as strain.
		for (int i=0; i<6; i++) strainGiven[i] = !settings[i];
		StringBuffer text = new StringBuffer();
		text.append("Plate state (* = given), " + Delta + "T = " + JNUtilities.formatDouble(dT/tempFactor) + " " + tempUnits
				+ ", " + Delta + "c = " + JNUtilities.formatDouble(dc) + " g/g\n" + "          ");
		for (String axis : new String[] {"1", "2", "12", "1f", "2f", "12f"})
			text.append(pad(axis, 15) + " ");
		text.append("\n" + line(("\u03c3 (" + stressUnits + ")      ").substring(0, 10), stress, 0, 6, stressFactor, settings));
		text.append(line("\u03b5 (%)     ", strain, 0, 6, 100, strainGiven));
		for (int option=0; option<2; option++) {
			if (!settings[6+option])
				continue;
			String sym = option == 0 ? "\u03b5" : "\u03c3";
			text.append("\nPly " + (option == 0 ? "strains (%)" : "stresses (" + stressUnits + ")")
					+ ", laminate axes 1, 2, 12 and ply axes x, y, xy\n");
			text.append(" Ply    " + pad("z (" + distUnits + ")", 12) + " ");
			for (String axis : new String[] {"1", "2", "12", "x", "y", "xy"})
				text.append(pad(sym + axis, 15) + " ");
			text.append("\n");
			for (int k=0; k<plies.size(); k++) {
				for (int side=0; side<2; side++) {
					String label = pad("" + (k+1), 4) + (side == 0 ? " top" : " bot");
					// z[k] is the upper face of ply k and z[k+1] the lower, since z[0] = -h/2
					// belongs to the first ply added.
					double[] v = plyValues(k, z[k+side]);
					text.append(line(label + formatDouble(z[k+side]*distFactor, 12, false) + " ",
							v, 6*option, 6, option == 0 ? 100 : stressFactor, null));
				}
			}
		}
		return text.toString();
	}

}
