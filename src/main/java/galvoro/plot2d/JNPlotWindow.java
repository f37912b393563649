package galvoro.plot2d;

import galvoro.JNFramework.JNChildWindow;
import galvoro.JNFramework.JNDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JMenuBar;

/**
 * A plot window of a document: a child window holding one JNPlotView, with the plot File menu
 * (Save Plot File, Export, Import, Close, Print) and the plot Edit menu.
 */
public class JNPlotWindow extends JNChildWindow implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JNPlotView plotView = new JNPlotView();

	/**
	 * Creates and shows the window
	 * @param doc The owning document
	 * @param title The window title
	 */
	public JNPlotWindow(JNDocument doc, String title) {
		super(doc, "Plot", title);
		JMenuBar menuBar = new JMenuBar();
		// This window is passed so that the Close item of the File menu reaches actionPerformed
		// below.
		menuBar.add(doc.defaultPlotFileMenu(plotView, this, null, plotView));
		menuBar.add(JNDocument.defaultPlotEditMenu(plotView));
		setJMenuBar(menuBar);
		add(plotView);
		finishFrameworkWindow(true);
	}

	public JNPlotView getPlotView() {
		return plotView;
	}

	/** Closes the window for the Close item of its File menu. */
	public void actionPerformed(ActionEvent e) {
		// The Close item calls windowClosing with a null event, so neither override here may read
		// the event.
		if (e.getActionCommand().equals("closeWindow"))
			windowClosing(null);
	}

	/** The plot's inspector goes with the window. */
	@Override
	public void windowClosing(WindowEvent e) {
		// The inspector is disposed before the superclass closes the window, so it does not stay
		// open after the window is gone.
		if (plotView.inspector != null)
			plotView.inspector.dispose();
		super.windowClosing(e);
	}
}
