/*
 * Each test builds a fresh laminate window, lays plies through its tool bar and ply rows, then
 * runs its menu and Analysis commands. It checks the report text and the captured plot curves
 * against closed-form lamination values for the plies. plies() fills rows in click order,
 * results() and reported() read the report pane, and plotView() records every data curve it is
 * given into the shared curves list. Some tests switch to English units and restore SI in a
 * finally block, so later tests see millimetres again.
 */
import static org.junit.Assert.*;

import galvoro.JNFramework.JNApplication;
import galvoro.plot2d.JNPlotArray;
import galvoro.plot2d.JNPlotObject;
import galvoro.plot2d.JNPlotView;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Analysis menu commands on E-glass/epoxy plies (E1 38600, E2 8270, G12 4140 MPa, v12 0.26, 0.125 mm)
 *  against hand lamination theory. */
public class LamAnalysisTest {

	/**
	 * Reduced ply stiffnesses: Q11 = E1/(1 - v12*v21) with v21 = v12*E2/E1, so Q11 = 38600/(1 -
	 * 0.0676*8270/38600) ≈ 38600/0.98552 ≈ 39167 MPa, Q22 ≈ 8391.5 and Q12 ≈ 2181.8.
	 */
	private static final double Q11 = 38600/(1-0.26*0.26*8270/38600), Q22 = Q11*8270/38600, Q12 = 0.26*Q22;
	private LamMain lam;
	private LamView view;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test.
	 */
	private ArrayList<JNPlotArray> curves = new ArrayList<JNPlotArray>();

	@BeforeClass
	public static void startApplication() {
		// The application is created only when none exists yet, so test classes sharing one JVM
		// reuse a single application.
		if (JNApplication.main == null)
			new OSULaminates();
	}

	@Before
	public void newLaminate() {
		lam = new LamMain("Laminate");
		view = lam.getLamView();
		((JMenu)lam.getJMenuBar().getMenu(3).getItem(3)).getItem(3).doClick();
	}

	@After
	public void closeLaminate() {
		lam.dispose();
	}

	// one row per tool, clicked in order
	private void plies(int... tools) {
		for (int i=0; i<tools.length; i++) {
			// The tool constant travels as the action command in decimal; the click at (5,5) with
			// button 1 then applies that tool to row i, so tools[k] fills row k and the view needs
			// at least tools.length rows.
			view.toolBar.actionPerformed(new ActionEvent(view.toolBar, 0, "" + tools[i]));
			SinglePly ply = view.plies.get(i);
			ply.mouseClicked(new MouseEvent(ply, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		}
	}

	private String results() {
		// The report is the text of the JTextPane in the bottom half of the split pane that is the
		// content pane's first child.
		JScrollPane scroller = (JScrollPane)((JSplitPane)lam.getContentPane().getComponent(0)).getBottomComponent();
		return ((JTextPane)scroller.getViewport().getView()).getText();
	}

	// the value in the last report
	private double reported(String name) {
		// A line such as "   E11 = 123.4 MPa" yields 123.4; later matches overwrite earlier ones,
		// and with no match value stays null and parseDouble throws.
		String value = null;
		for (String line : results().split("\n")) {
			if (line.startsWith("   " + name + " "))
				value = line.substring(line.indexOf('=')+1).trim().split(" ")[0];
		}
		return Double.parseDouble(value);
	}

	private JNPlotView plotView() {
		return new JNPlotView() {
			static final long serialVersionUID = 1L;
			// Arrays are recorded before the view adds them, so curves keeps the order in which
			// the command plotted them.
			public void addPlotObject(JNPlotObject obj) {
				if (obj instanceof JNPlotArray)
					curves.add((JNPlotArray)obj);
				super.addPlotObject(obj);
			}
		};
	}

	@Test
	public void reportOfSymmetricCrossPlyMatchesHandTheory() {
		plies(ToolBar.TOOL_0, ToolBar.TOOL_0, ToolBar.TOOL_90, ToolBar.TOOL_90);
		lam.getJMenuBar().getMenu(3).getItem(8).doClick();
		lam.actionPerformed(new ActionEvent(lam, 0, "Analyze"));
		assertTrue(results().contains("            2       0       0.125       E-glass/epoxy\n"
				+ "         " + "    2      90       0.125       E-glass/epoxy\n"));
		// Equal 0 and 90 degree thicknesses make A11 = A22 = h*a with a = (Q11+Q22)/2 and A12 =
		// h*Q12; inverting gives E = (a² - Q12²)/a ≈ 23579 MPa and v12 = Q12/a ≈ 0.0918.
		double a = (Q11+Q22)/2;
		assertEquals((a*a-Q12*Q12)/a, reported("E11"), 1e-3);
		assertEquals((a*a-Q12*Q12)/a, reported("E22"), 1e-3);
		// Q66 equals G12 in both 0 and 90 degree plies, so the shear modulus comes through
		// unchanged.
		assertEquals(4140, reported("G12"), 1e-6);
		assertEquals(Q12/a, reported("v12"), 1e-8);
		// This symmetric stack's report leaves out the B matrix section that the unsymmetric test
		// below expects.
		assertFalse(results().contains("B matrix"));
		assertFalse(results().contains("v1,1f"));
	}

	@Test
	public void englishReportKeepsABlankBeforeEachNumber() {
		plies(ToolBar.TOOL_0, ToolBar.TOOL_90);
		OSUPreferences.setUnits(true);
		try {
			lam.analyze();
			// 0.125 mm / 25.4 = 0.00492126 in, printed after a blank in its column.
			assertTrue(results().contains("    1       0  0.00492126       E-glass/epoxy\n"));
			lam.stressSettings[7] = true;
			lam.reportStressState();
			assertFalse(results().contains("bot0"));
		} finally {
			OSUPreferences.setUnits(false);
		}
	}

	@Test
	public void singlePlyGivesBackItsOwnProperties() throws Exception {
		plies(ToolBar.TOOL_0);
		double[] props = lam.laminate().engProps();
		double[] own = {38600, 8270, 4140, 0.26};
		for (int i=0; i<4; i++) {
			// Each property is checked at both index i and index i+9, with a tolerance relative to
			// its own size.
			assertEquals(own[i], props[i], 1e-9*own[i]);
			assertEquals(own[i], props[i+9], 1e-9*own[i]);
		}
		assertEquals(8.6e-6, props[18], 1e-15);
		assertEquals(2.21e-5, props[22], 1e-15);
		assertEquals(0.6, props[25], 1e-12);
	}

	@Test
	public void unsymmetricCrossPlyHasCoupling() throws Exception {
		plies(ToolBar.TOOL_0, ToolBar.TOOL_90);
		// With the first row below the mid-plane, B11 = ½[Q11(0 - t²) + Q22(t² - 0)] = (Q22 -
		// Q11)t²/2 for t = 0.125.
		assertEquals((Q22-Q11)*0.125*0.125/2, lam.laminate().B[0][0], 1e-9);
		lam.analyze();
		assertTrue(results().contains("B matrix"));
		assertTrue(Math.abs(reported("v1,1f")) > 0.5);
		assertEquals(0, reported("n6f,2"), 1e-12);
	}

	@Test
	public void uniaxialStressGivesHandPlyStressesInReportAndPlot() throws Exception {
		plies(ToolBar.TOOL_0, ToolBar.TOOL_90);
		lam.getJMenuBar().getMenu(3).getItem(8).doClick();
		lam.stressValues[0] = 100;
		lam.stressSettings[7] = true;
		lam.reportStressState();
		// e1 and e2 come from inverting the per-thickness in-plane stiffness [[a, Q12], [Q12, a]]
		// and applying it to an x stress of 100.
		double a = (Q11+Q22)/2, e1 = 100*a/(a*a-Q12*Q12), e2 = -100*Q12/(a*a-Q12*Q12);
		assertTrue(results().contains("Ply stresses (MPa)"));
		lam.plotSettings[9] = true;
		lam.stressPlot(plotView());
		assertEquals(1, curves.size());
		ArrayList<Double> sx = curves.get(0).getXData(), z = curves.get(0).getYData();
		// The eight points run from z = -0.25 to 0.25 and come from a stack 0.5 mm thick.
		assertEquals(8, sx.size());
		assertEquals(-0.25, z.get(0), 1e-12);
		assertEquals(0.25, z.get(7), 1e-12);
		// sigma x along the fibres: e1 in the 0 degree plies, e2 in the 90 degree ones
		assertEquals(Q11*e1+Q12*e2, sx.get(0), 1e-6);
		assertEquals(Q11*e2+Q12*e1, sx.get(2), 1e-6);
		assertEquals(Q11*e1+Q12*e2, sx.get(7), 1e-6);
	}

	@Test
	public void propertyPlotAtPhiZeroEqualsTheReport() throws Exception {
		plies(ToolBar.TOOL_PLUSPHI, ToolBar.TOOL_MINUSPHI);
		view.phiAngle = 30;
		lam.engPropSettings[0] = true;
		lam.engPropSettings[3] = true;
		lam.engPropPlot(plotView());
		// The property plot sweeps phi itself but leaves the view's phi as it found it.
		assertEquals(30, view.phiAngle, 0);
		assertEquals("E11", curves.get(0).getName());
		assertEquals("v12", curves.get(1).getName());
		// Index 90 holds phi = 0, and the match at index 120 with the phi = 30 report shows one
		// degree per point.
		assertEquals(0, curves.get(0).getXData().get(90), 0);
		lam.analyze();
		assertEquals(reported("E11"), curves.get(0).getYData().get(120), 1e-3);
		assertEquals(reported("v12"), curves.get(1).getYData().get(120), 1e-8);
		view.phiAngle = 0;
		lam.analyze();
		assertEquals(reported("E11"), curves.get(0).getYData().get(90), 1e-3);
		// At phi = 0 both plies lie at 0 degrees, so E11 is the ply's own E1.
		assertEquals(38600, curves.get(0).getYData().get(90), 1e-6);
	}
}
