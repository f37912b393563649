import galvoro.JNFramework.JNExpression;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JComponent;

public class SinglePly extends JComponent implements MouseListener {
	static final long serialVersionUID = 4L;

	public static final int PLY_WIDTH = 800;
	public static final int PLY_HEIGHT = 23;
	public static final int PADDING = 5;
	public static final int PLY_START = 30;
	public static final int PLY_LENGTH = 200;
	public static final int COLUMN_GAP = 10;
	public static final int THICKNESS_COLUMN = 75;
	public static final int MATERIAL_COLUMN = 165;
	
	public static final int FIBER_WIDTH = 3;
	public static final int PHI_WIDTH = 1;
	public static final int FIBER_GAP = 3;
	
	// Colors for fibers and phi-angle lines
	public static Color fiberColor = new Color(0.35f, 0.35f, 0.35f);
	public static Color plusPhiColor = new Color(0.0f, 0.7f, 0.0f);
	public static Color minusPhiColor = new Color(0.7f, 0.0f, 0.0f);
	
	private int plyNumber;					// number in the view
	public double thickness;			// thickness of ply
	private double angle;					// angle of the ply
	private String angleFunction = null;		// angle function
	public String name = null;				// name of ply

	public double Vf;						// volume fraction of fibers used
	public MaterialMenuItem plyMaterial = null;	// fiber
	public MaterialMenuItem plyMatrix = null;	// matrix
	public boolean selected = false;			// selected for copy or delete
	public boolean plyChanged = true;			// ply changed properties
	
	// Calculated properties
	private double[] Q;			// Qxx, Qxy, Qyy, Qxs, Qys, Qss
	private double[] ak;		// thermal expansion coeffs
	private double[] bk;		// moisture expansion coeffs
	public double csat;			// saturation moisture content
	public double rho;			// average material density

	// viewer
	private LamView theLam;
	private LamMain theMain;

	SinglePly(int num, Color bgCol, LamView sourceView) {
		setPreferredSize(new Dimension(PLY_WIDTH,PLY_HEIGHT));
		setSize(PLY_WIDTH, PLY_HEIGHT);
		setBackground(bgCol);
		plyNumber = num;
		thickness = -1;
		addMouseListener(this);
		Q = new double[6];
		ak = new double[3];
		bk = new double[3];
		theLam = sourceView;
		theMain = theLam.getLamMain();
	}
	
	public SinglePly copyPly(LamView useView) {
		SinglePly newPly = new SinglePly(plyNumber, this.getBackground(), useView);
		// copy local members
		newPly.thickness = this.thickness;
		newPly.angle = this.angle;
		newPly.angleFunction = this.angleFunction;
		// Materials are shared between the copies, not duplicated. Q, ak and bk are not copied,
		// and plyChanged stays true, so the copy is recalculated.
		newPly.name = (this.name != null) ? new String(this.name):null;
		newPly.Vf = this.Vf;
		newPly.plyMaterial = this.plyMaterial;
		newPly.plyMatrix = this.plyMatrix;
		return newPly;
	}
	
	// =====================================================================
	// Paint the ply description
	protected void paintComponent(	Graphics g ) {
		Graphics2D g2 = (Graphics2D) g;
		// set background
		if (theLam.tool() == ToolBar.ARROW_TOOL && selected)
			g.setColor( Color.cyan );
		else
			g.setColor( this.getBackground() );
		Dimension d = this.getSize();
		g2.fillRect(0, 0, d.width, d.height);
		
		// draw the text
		g.setColor( Color.black );
		Font font = new Font("sanserif", Font.PLAIN, 12);
		g.setFont(font);
		Rectangle2D bounds = g.getFont().getStringBounds("No.",
				g2.getFontRenderContext());
		// Centers the text vertically using the height of a sample string.
		int baseline = (PLY_HEIGHT + (int) bounds.getHeight()) / 2;
		g2.drawString(""+plyNumber, PADDING, baseline);

		// draw the outline
		plyStroke(g2);
		int hloc = PLY_START;
		g.drawRect(hloc, 0, PLY_LENGTH, PLY_HEIGHT);
		// A negative thickness marks an empty ply, which shows only its number and outline.
		if (thickness < 0)
			return;
		
		// draw fibers
		drawFibers(hloc, g2);

		// draw the text
		hloc = PLY_START + PLY_LENGTH + PADDING;
		
		// angle
		String angleStr = getAngleString();
		bounds = g.getFont().getStringBounds(angleStr, g2.getFontRenderContext());
		g2.drawString(angleStr, hloc+THICKNESS_COLUMN - COLUMN_GAP - (int)bounds.getWidth(), baseline);
		
		String theThick = LPTCalculations.formatDouble(thickness*LPTCalculations.distFactor, 10, false);
		bounds = g.getFont().getStringBounds(theThick, g2.getFontRenderContext());
		g2.drawString(theThick, hloc+MATERIAL_COLUMN - COLUMN_GAP - (int)bounds.getWidth(), baseline);
		g2.drawString(name, hloc+MATERIAL_COLUMN, baseline);
	}
	
	public static void plyStroke(Graphics2D g2) {
		// draw the outline
		float[] dash = new float[2];
		dash[0] = (float)4.0;
		dash[1] = (float)1.0;
		BasicStroke plyStroke = new BasicStroke( (float)1.0, BasicStroke.CAP_SQUARE, 
				BasicStroke.JOIN_BEVEL, (float)10.0, dash, (float)0.0 );
		g2.setStroke( plyStroke ); 
	}
	
	private void drawFibers(int hloc, Graphics2D g2) {
		Shape oldClip = g2.getClip();
		// Clipping to the ply box lets the fiber lines overrun the edges freely. The old clip is
		// restored on both return paths.
		g2.setClip(hloc+1, 1, PLY_LENGTH-1, PLY_HEIGHT-1);
		int yloc;
		
		// check for phi angle
		if (angle >= ToolBar.PHI_FUNCTION_ANGLE) {
			yloc = 0;
			
			// draw plus phi fibers
			float[] dash = new float[2];
			dash[0] = (float)4.0;
			dash[1] = (float)4.0;
			g2.setStroke( new BasicStroke( (float)1.0, BasicStroke.CAP_BUTT, 
					BasicStroke.JOIN_BEVEL, (float)10.0, dash, (float)0.0 ) );
			g2.setColor(this.plusPhiColor);
			while (yloc <= PLY_HEIGHT) {
				g2.drawLine(hloc, yloc, hloc+PLY_LENGTH, yloc);
				yloc += 6;
			}
			g2.setClip(oldClip);
			g2.setColor(Color.black);
			return;
		}
		
		// draw normal fiber orientations
		// transform angle back to +/-90
		double pangle = angle;
		while (pangle > 90)
			pangle -= 180;
		while (pangle < -90)
			pangle += 180;
		
		g2.setStroke( new BasicStroke( FIBER_WIDTH));
		g2.setColor(this.fiberColor);
		if (Math.abs(pangle) < 2.0) {
			// fibers along the ply
			yloc = 0;
			while (yloc <= PLY_HEIGHT) {
				g2.drawLine(hloc, yloc, hloc+PLY_LENGTH, yloc);
				yloc += 6;
			}
		}
		else {
			double ell, xi;
			int x;
			double x0 = 0;
			double delx = 0;
			
			// draw tilted lines
			int gap = FIBER_GAP + (int)Math.abs(1.01*Math.sin(2.0*Math.PI*pangle/180.0));
			float width = FIBER_WIDTH - (int)Math.abs(1.01*Math.sin(2.0*Math.PI*pangle/180.0));
			double step = gap + (int) width;
			int xmax = PLY_LENGTH;
			g2.setStroke( new BasicStroke( width ) );
			
			// At 88 degrees or more, delx stays 0 and the lines are drawn vertically.
			if (Math.abs(pangle) < 88.0) {
				// get delx
				ell = Math.sin(Math.PI*pangle/180);
				// delx is the horizontal run of a fiber across the ply height. At 45 degrees it is
				// 23 pixels.
				delx = PLY_HEIGHT / Math.tan(Math.PI*pangle/180);
				// get the step to account for tilt
				step = Math.abs(step/Math.sin(Math.PI*pangle/180));
				// For a positive tilt, lines start delx to the left so the top-left corner gets
				// covered. For a negative tilt, they run delx further right instead.
				if (ell > 0)
					x0 = -delx;
				else {
					x0 = 0;
					xmax += (int) Math.abs(delx);
				}
			}
			x = 0;
			xi = 0;

			// x is updated before the draw, so one line past xmax is drawn. The clip hides it.
			while (x <= xmax) {
				x = (int) (x0 + xi*step);
				g2.drawLine(hloc+x, PLY_HEIGHT, hloc+x+(int)delx, 0);
				xi += 1.0;
			}
		}
		g2.setClip(oldClip);
		g2.setColor(Color.black);
	}
	
	// =====================================================================
	// Save ply data
	public void appendPlySaveText(StringBuffer lamData, ArrayList<MaterialMenuItem> plies, 
			ArrayList<MaterialMenuItem> fibers, ArrayList<MaterialMenuItem> matrices) {
		
		// ply number, then its properties if not empty
		lamData.append(plyNumber);
		// An empty ply saves only its number.
		if (!plyEmpty()) {
			lamData.append("\t");
			// Phi-angle plies save their function with a leading "!" in place of the numeric
			// angle.
			if (angle >= ToolBar.PHI_FUNCTION_ANGLE)
				lamData.append("!"+angleFunction);
			else lamData.append(angle);
			lamData.append("\t");
			lamData.append(thickness);
			lamData.append("\t");
			lamData.append(plyMaterial.getName());
			// Combined plies also record their fiber and matrix in the lists passed in, adding
			// each only once by name. Single-material plies go into the plies list.
			if (plyMaterial.getKind() != MaterialMenuItem.PLY_MATERIAL) {
				lamData.append("\t");
				lamData.append(plyMatrix.getName());
				lamData.append("\t");
				lamData.append(Vf);
				
				// new fibers and matrices
				if (OSUPreferences.findMaterial(plyMaterial.getName(), fibers) == null) {
					fibers.add(new MaterialMenuItem(plyMaterial));
				}
				if (OSUPreferences.findMaterial(plyMatrix.getName(), matrices) == null) {
					matrices.add(new MaterialMenuItem(plyMatrix));
				}
			}
			else {
				if (OSUPreferences.findMaterial(plyMaterial.getName(),plies) == null) {
					plies.add(new MaterialMenuItem(plyMaterial));					
				}				
			}
		}
		lamData.append("\n");
	}
	
	// =====================================================================
	// mouse support
	public void mouseClicked( MouseEvent e ) {
		// respond to arrow tool only
		if (theLam.tool() == ToolBar.ARROW_TOOL) {
			// see if shift key was held down
			if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == 0) {
				theLam.deselectExcept(this);
			}
			setSelected( !selected );
			
			// update the edit menu
			theLam.updateEditCommands();
		}
		else {
			// middle button or control-click forces the angle edit
			if (e.getButton() == MouseEvent.BUTTON2 || (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
				// force the edit
				theLam.userAngle("");
			}
			// check for ply properties setting and angle
			setAll();
			repaint();
		}
	}
	// interface support, but not used	
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public void setSelected(boolean setting) {
		selected = setting;
		this.repaint();
	}
	
	public boolean plyEmpty() {
		if (thickness <= 0.0)
			return true;
		else
			return false;
	}
	
	// =====================================================================
	// Ply properties
	public void clearProperties() {
		thickness = -1;
		makeChange();
	}
	
	public void setAll() {
		setPlyThickness();
		setPlyAngle();
		setPlyMaterial();		
	}
	
	public void readPly(double rangle, String rFunction, double rthickness, 
			MaterialMenuItem material) {
		// single ply material
		angle = rangle;
		angleFunction = rFunction;
		thickness = rthickness;
		plyMaterial = material;
		name = new	String(plyMaterial.getText());
	}
	public void readPly(double rangle, String rFunction, double rthickness, 
			MaterialMenuItem fiber, MaterialMenuItem matrix, double rvf) {
		// combined material
		angle = rangle;
		angleFunction = rFunction;
		thickness = rthickness;
		plyMaterial = fiber;
		plyMatrix = matrix;
		Vf = rvf;
		name = new	String(plyMaterial.getText() + " / " + plyMatrix.getText() + 
				" (Vf = " + Vf + ")");		
	}
	
	public void setPlyMaterial() {
		// An empty ply gets its thickness first through setAll, which then sets the angle and
		// material. setPlyThickness makes the ply non-empty before calling back here, so the
		// recursion ends.
		if (plyEmpty()) {
			setAll();
			return;
		}
		// No update is needed when the material already matches. For kind 11, the matrix and Vf
		// must also match.
		if (plyMaterial == theLam.material()) {
			if (plyMaterial.getKind() != MaterialMenuItem.FIBER)
				return;
			else if (Vf == theLam.Vf() && plyMatrix == theLam.matrix())
				return;
		}
			
		// get a new material
		plyMaterial = theLam.material();
		plyMatrix = theLam.matrix();
		Vf = theLam.Vf();
		if (plyMaterial.getKind() == MaterialMenuItem.PLY_MATERIAL)
			name = new	String(theLam.material().getText());
		else
			name = new String(plyMaterial.getText() + " / " + plyMatrix.getText() + 
				" (Vf = " + Vf + ")");
		makeChange();
	}
	
	// Reset the name of the ply in case it was changed
	public void resetPlyName() {
		if (plyMaterial.getKind() == MaterialMenuItem.PLY_MATERIAL)
			name = new String(plyMaterial.getText());
		else
			name = new String(plyMaterial.getText() + " / " + plyMatrix.getText() +
				" (Vf = " + Vf + ")");
		makeChange();
	}
	
	// set the material specifically not using the material menu
	public void setPlyMaterial(MaterialMenuItem material, MaterialMenuItem matrix) {
		if (plyEmpty())
			return;

		plyMaterial = material;
		plyMatrix = matrix;
		if (plyMaterial.getKind() == MaterialMenuItem.PLY_MATERIAL)
			name = new	String(plyMaterial.getText());
		else
			name = new String(plyMaterial.getText() + " / " + plyMatrix.getText() + 
				" (Vf = " + Vf + ")");
		makeChange();
	}
	
	public void setPlyAngle() {
		if (plyEmpty()) {
			setAll();
			return;
		}
		
		// see if the angle is already correct - note angle is always greater 
		//	than 1000 for phi angle, which must also have the same function
		if (angle == theLam.angle() && (angle < ToolBar.PHI_FUNCTION_ANGLE 
				|| angleFunction.equals(theLam.angleFunction())))
			return;
		angle = theLam.angle();
		angleFunction = theLam.angleFunction();
		makeChange();
	}
	
	public double getAngle() {
		return angle;
	}
	
	public String getAngleFunction() {
		return angleFunction;
	}
	
	public String getAngleString() {
		if (angle >= ToolBar.PHI_FUNCTION_ANGLE) {
			// replace the variable x, not an x inside a name, with phi for readability
			return angleFunction.replaceAll("\\bx\\b", LPTCalculations.phi);
		}
		else 
			return new String(""+angle);
	}
	
	public boolean isPhiAngle() {
		if (angle >= ToolBar.PHI_FUNCTION_ANGLE)
			return true;
		else
			return false;
	}
	
	public double getUseAngle() {
		if (isPhiAngle()) {
			// evaluate the angle function at the current phi angle
			JNExpression m = new JNExpression(angleFunction,null);
			// An angle function that cannot be evaluated gives an angle of 0.
			try {
				return m.evaluateNumber("x", theLam.phiAngle);
			}
			catch (Exception e) {
				return 0;
			}
		}
		else
			return angle;
	}
	
	// *** Note: thickness stored in current view *** //
	public void setPlyThickness() {
		// an empty ply also gets the current angle and material
		if (plyEmpty()) {
			// Setting the thickness to one more than the current value makes the ply non-empty, so
			// the angle and material setters run. The value also differs from the current
			// thickness, so the assignment below always marks a change.
			thickness = theLam.thickness()+1;
			setPlyAngle();
			setPlyMaterial();
		}
		if (thickness == theLam.thickness())
			return;
		
		thickness = theLam.thickness();
		makeChange();
		theMain.enableAnalysisCmds(true);
	}
	
	// =====================================================================
	// Retrieve ply data
	public double[] getQk() {
		return Q;
	}
	
	public double[] getAlphak() {
		return ak;
	}
	
	public double[] getBetak() {
		return bk;
	}
	
	// =====================================================================
	// Reporting
	public void printPly(int plyRep) {
		if (plyEmpty())
			return;

		theMain.appendText("         ","regular");
		String reps = "     " + plyRep;
		// Right-aligns the repeat count in five characters. Counts longer than five digits keep
		// only their last five.
		int beginIndex = reps.length() - 5;
		theMain.appendText(reps.substring(beginIndex),"regular");
		theMain.appendText(LPTCalculations.formatDouble(this.getUseAngle(), 8, false),"regular");
		theMain.appendText(LPTCalculations.formatDouble(this.thickness*LPTCalculations.distFactor, 12, false),"regular");
		theMain.appendText("       "+this.name+"\n","regular");
	}
	
	// =====================================================================
	// Analysis support
	public boolean preparePly() {
		if (plyEmpty())
			return false;
		
		// increment thickness
		theLam.totalThickness += thickness;
		theLam.totalPlies++;

		// see if Qk needs to be recalculated
		if (!plyChanged && !isPhiAngle()) {
			// calculate average properties
			theLam.totalCsat += csat*rho*thickness;
			theLam.totalRho += rho*thickness; 
			return false;
		}
		
		// get ply properties depending on the type of material selected for ply
		// this is the routine for single ply materials
		double Exx, Eyy, Gxy, vxy, axx, ayy, bxx, byy;
		// Kind 10 is a single material with ten stored ply properties. Every other kind is a fiber
		// plus matrix combined by volume fraction Vf.
		if (plyMaterial.getKind() == MaterialMenuItem.PLY_MATERIAL) {
			Exx = plyMaterial.properties[0];
			Eyy = plyMaterial.properties[1];
			Gxy = plyMaterial.properties[2];
			vxy = plyMaterial.properties[3];
			axx = plyMaterial.properties[4];
			ayy = plyMaterial.properties[5];
			bxx = plyMaterial.properties[6];
			byy = plyMaterial.properties[7];
			csat = plyMaterial.properties[8];
			rho = plyMaterial.properties[9];
		} // the routine for combined material plies
		else {
			// properties for fibers
			double EA = plyMaterial.properties[0];
			double ET = plyMaterial.properties[1];
			double GA = plyMaterial.properties[2];
			double vA = plyMaterial.properties[3];
			double vT = plyMaterial.properties[4];
			double aA = plyMaterial.properties[5];
			double aT = plyMaterial.properties[6];
			// KT is the fiber's transverse plane-strain bulk modulus, built from the fiber's
			// transverse and axial moduli and Poisson's ratios.
			double KT = 1/(2*((1-vT)/ET - 2*vA*vA/EA));
			double GT = ET/(2*(1+vT));
			double bA = plyMaterial.properties[7];
			double bT = plyMaterial.properties[8];
			double fsat = plyMaterial.properties[9];
			double frho = plyMaterial.properties[10];
			
			// properties for matrix
			double Em = plyMatrix.properties[0];
			double vm = plyMatrix.properties[1];
			double am = plyMatrix.properties[2];
			// Km is the matrix plane-strain bulk modulus, Em/(2(1+vm)(1-2vm)), which differs from
			// the 3D bulk modulus.
			double Km = Em/(2*(1+vm)*(1-2*vm));
			double Gm = Em/(2*(1+vm));
			double Vm = 1 - Vf;
			double bm = plyMatrix.properties[3];
			double msat = plyMatrix.properties[4];
			double mrho = plyMatrix.properties[5];
			
			// calculate stiffness
			// axial
			double denom = Vm/KT + Vf/Km + 1/Gm;
			Exx = EA*Vf + Em*Vm + 4*(vA - vm)*(vA - vm) * Vf*Vm/denom;
			// Poisson's ratio
			vxy = vA*Vf + vm*Vm + (vA - vm)*(1/Km - 1/KT) * Vf*Vm/denom;
			// shear 
			Gxy = Gm * (Gm*Vm + GA*(1+Vf)) / (Gm*(1+Vf) + GA*Vm);
			// transverse bulk modulus
			double Kstar = Km + Vf/(1/(KT - Km) + Vm/(Km + Gm));
			
			// separate into two steps
			double b1 = Km/(Km+2*Gm);
			double b2 = KT/(KT + 2*GT);
			double gamma = GT/Gm;
			
			// crude approximation
			double m = 1 + 4*Kstar*vxy*vxy/Exx;
			double alpha = (b1 - gamma*b2)/(1 + gamma*b2);
			double grho = (gamma + b1)/(gamma - 1);
			double GTstar=Gm*(1 + (1+b1)*Vf/
				(grho - Vf*(1 + 3*b1*b1*Vm*Vm/(alpha*Vf*Vf*Vf+1))));
			
			// transverse modulus
			Eyy = 4*Kstar*GTstar/(Kstar + m*GTstar);

			// crude approximation
			double vyz = (Kstar - m*GTstar)/(Kstar + m*GTstar);
			
			// thermal and moisture
			double delEA = EA*Em/(Em - EA);
			double delET = ET*Em/(Em - ET);
			double delvA = (Em*vA - EA*vm)/(Em - EA);
			double delvT = (Em*vT - ET*vm)/(Em - ET);
			double delaT = aT - am;
			double delaA = aA - am;
			double delKT = 2*((1 - delvT)/delET - 2*delvA*delvA/delEA);
			delKT = 1/delKT;
			
			// delta values for compliance
			double S11d = 1/Exx - Vf/EA - Vm/Em;
			double S12d = -vxy/Exx + Vf*vA/EA + Vm*vm/Em;
			double S22d = 1/Eyy - Vf/ET - Vm/Em;
			double S23d = -vyz/Eyy + Vf*vT/ET + Vm*vm/Em;
			
			// thermal expansion
			axx = Vf*aA + Vm*am /* rule of mixtures */
				+ delaA * (4*S12d*delKT*delvA + S11d*(delEA + 4*delKT*delvA*delvA))
				+ delaT * (4*(S12d + S11d*delvA)*delKT);
			ayy = Vf*aT + Vm*am /* rule of mixtures */
				+ delaA * (2*(S22d+S23d)*delKT*delvA + S12d*(delEA + 4*delKT*delvA*delvA))
				+ delaT * (2*delKT*(S22d+S23d + 2*S12d*delvA));
			
			// density
			rho = frho*Vf + mrho*Vm;
			
			// moisture
			csat = (frho*Vf*fsat + mrho*Vm*msat)/rho;
			double delbT = fsat*bT - msat*bm;
			double delbA = fsat*bA - msat*bm;
			bxx = Vf*fsat*bA + Vm*msat*bm /* rule of mixtures */
				+ delbA * (4*S12d*delKT*delvA + S11d*(delEA + 4*delKT*delvA*delvA))
				+ delbT * (4*(S12d + S11d*delvA)*delKT);
			// The expansion sums are built from saturation-weighted terms, so dividing by csat
			// turns them into coefficients per unit of moisture content. Without any saturation
			// content the sums are 0 and so are the coefficients.
			if (csat > 0) bxx /= csat;
			byy = Vf*fsat*bT + Vm*msat*bm /* rule of mixtures */
				+ delbA * (2*(S22d+S23d)*delKT*delvA + S12d*(delEA + 4*delKT*delvA*delvA))
				+ delbT * (2*delKT*(S22d+S23d + 2*S12d*delvA));
			if (csat > 0) byy /= csat;
		}
		
		// compute Qk for normal case
		// 0 = xx 1 = xy 2 = yy 3 = xs 4 = ys 5 = ss
		double vyx = Eyy*vxy/Exx;
		double Qxx = Exx/(1-vxy*vyx);
		double Qyy = Eyy/(1-vxy*vyx);
		double Qxy = Exx*vyx/(1-vxy*vyx);
		double Qxyxy = Gxy;
		
		double useAngle = getUseAngle();
		double c = Math.cos(useAngle*Math.PI/180);
		double s = Math.sin(useAngle*Math.PI/180);
		double c2 = c*c;
		double s2 = s*s;
		double c4 = c2*c2;
		double s4 = s2*s2;
		double c2s2 = c2*s2;
		double sc3 = s*c2*c;
		double s3c = s2*s*c;

		// Standard rotation of the reduced stiffness into laminate axes, using the angle returned
		// by getUseAngle. At 0 degrees Q[0]=Qxx, Q[2]=Qyy, Q[1]=Qxy, Q[5]=Qxyxy and Q[3]=Q[4]=0.
		Q[0] = Qxx*c4 + 2*(Qxy+2*Qxyxy)*c2s2 + Qyy*s4;
		Q[1] = (Qxx+Qyy-4*Qxyxy)*c2s2 + Qxy*(s4+c4);
		Q[2] = Qxx*s4 + 2*(Qxy+2*Qxyxy)*c2s2 + Qyy*c4;
		Q[3] = (Qxx-Qxy-2*Qxyxy)*sc3 - (Qyy-Qxy-2*Qxyxy)*s3c;
		Q[4] = (Qxx-Qxy-2*Qxyxy)*s3c - (Qyy-Qxy-2*Qxyxy)*sc3;
		Q[5] = (Qxx + Qyy - 2*Qxy - 2*Qxyxy)*s2*c2 + Qxyxy*(s4+c4);
		
		// compute ak and bk in the laminate coordinates
		ak[0] = axx*c2 + ayy*s2;
		ak[1] = axx*s2 + ayy*c2;
		ak[2] = 2*(axx - ayy)*c*s;
		
		bk[0] = bxx*c2 + byy*s2;
		bk[1] = bxx*s2 + byy*c2;
		bk[2] = 2*(bxx - byy)*c*s;
		
		// These totals are weighted by thickness, so the laminate can average density and
		// saturation content across plies.
		theLam.totalCsat += csat*rho*thickness;
		theLam.totalRho += rho*thickness;
		
		// set flag to false to prevent further calculation
		plyChanged = false;
		return true;
	}
	
	public void makeChange() {
		plyChanged = true;
		theLam.setLamChanged();
	}

	public void setPlyNumber(int num) {
		plyNumber = num;
	}
}
