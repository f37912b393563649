/*
 * Shows one plot object's settings in a frame, under a menu listing the objects that
 * plotView.objectsWithKind returns for it. setObject saves the previous object's properties,
 * refills the menu and lets the new object build its controls in objectSettings. Choosing a menu
 * entry goes through plotView.selectObject and inspectObject, except for tag 8, which is set here
 * directly. Properties are also saved whenever the window loses activation.
 */
package galvoro.plot2d;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Window allowing the user to inspect the attributes of plot objects.
 * Plot objects may also be directly modified from the inspector panel.
 */
@SuppressWarnings("javadoc")
class JNPlotInspector extends JFrame implements ItemListener {
	private static final long serialVersionUID = 1L;
	public static int WINDOW_WIDTH = 500;		// default for inspector sizes
	public static int WINDOW_HEIGHT = 500;
	
	private JComboBox<String> objectMenu = new JComboBox<>();
	private JPanel objectSettings = new JPanel(null,true);
	private galvoro.plot2d.JNPlotObject currentObj = null;
	/**
	 * Kept in menu order, so a menu index maps straight to an entry here.
	 */
	ArrayList<galvoro.plot2d.JNPlotObject> currentObjects = null;
	private JNPlotView plotView;

	public JNPlotInspector(JNPlotView parentPlot) {
		super("Plot Inspector");
		setLayout(new BorderLayout());
		objectMenu.setPreferredSize(new Dimension(WINDOW_WIDTH,30));
		objectMenu.setFocusable(false);
		add(objectMenu,BorderLayout.NORTH);
		add(objectSettings);
		setSize(WINDOW_WIDTH,WINDOW_HEIGHT);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setAutoRequestFocus(false);
		plotView = parentPlot;
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				if (currentObj != null)
					currentObj.saveProperties();
				// Stays open when focus moves to the plot's own frame or any dialog; anything else
				// hides it.
				if (e.getOppositeWindow() != plotView.getParentFrame() && 
							!(e.getOppositeWindow() instanceof Dialog))
					setVisible(false);
			}
		});
	}

	public void setObject(final galvoro.plot2d.JNPlotObject obj) {
		// Reselecting the same object does nothing, so its controls are not rebuilt.
		if (obj == currentObj)
			return;
		
		if (currentObj != null)
			currentObj.saveProperties();
		currentObj = obj;
		
		if (currentObjects != null) {
			currentObjects.clear();
			currentObjects = null;
		}
		
		// Detached while refilling, since removeAllItems, addItem and setSelectedIndex fire item
		// events that would otherwise reach itemStateChanged mid-rebuild.
		objectMenu.removeItemListener(this);
		objectMenu.removeAllItems();		
		if (currentObj != null) {
			currentObjects = plotView.objectsWithKind(currentObj);
			int toselect = -1;
			for (int i=0; i<currentObjects.size(); i++) {
				final galvoro.plot2d.JNPlotObject mobj = currentObjects.get(i);
				objectMenu.addItem(mobj.getName());
				if (mobj == currentObj)
					toselect = i;
			}
			
			// If currentObj is not in the list, the first entry stays selected, as addItem selects
			// it.
			if (toselect >= 0)
				objectMenu.setSelectedIndex(toselect);
		}
		else
			objectMenu.addItem("(no object selected)");
		objectMenu.addItemListener(this);

		objectSettings.removeAll();
		Graphics g = objectSettings.getGraphics();
		Dimension dim = objectSettings.getSize();
		g.clearRect(0,0,dim.width,dim.height);
		g.dispose();
		if (currentObj != null) {
			currentObj.inspectProperties(objectSettings);
			if (currentObj.getTag() != 8)		// comments object
				verticalFill(objectSettings);
		}
		// validateTree expects the tree lock to be held, hence this block.
		synchronized (getTreeLock()) {
			validateTree();
		}
	}
	
	/**
	 * Adds an empty label with weighty 1.0 that takes all spare height, keeping earlier rows at
	 * the top; only an exact GridBagLayout qualifies.
	 */
	protected static void verticalFill(JPanel pan) {
		LayoutManager layout = pan.getLayout();
		if (layout.getClass().equals(GridBagLayout.class)) {
			GridBagConstraints rc = new GridBagConstraints();
			rc.fill = rc.VERTICAL;
			rc.gridx = 0; 		rc.gridwidth = 1;
			rc.weightx = 1;		rc.weighty = 1.0;
			rc.anchor = GridBagConstraints.CENTER;
			rc.insets = new Insets(0,0,0,0);
			JLabel blank = new JLabel("");
			GridBagLayout gb = (GridBagLayout)layout;
			gb.setConstraints(blank,rc);
			pan.add(blank);
		}		
	}

	public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();
		if (source == objectMenu && currentObjects != null) {
			int newItem = objectMenu.getSelectedIndex();
			// Picking the third entry gives currentObjects.get(2).
			galvoro.plot2d.JNPlotObject newObj = currentObjects.get(newItem);
			if (newObj.getTag() == 8) {		// comments object
				setVisible(true);
				toFront();
				setObject(newObj);
			}
			else if (newObj != currentObj) {
				plotView.selectObject(newObj);
				plotView.inspectObject(true);
			}
		}
	}
}
