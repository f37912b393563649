package galvoro.plot2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Color well component that can be dragged and dropped to other JNColorWell components
 * 	
 */
public class JNColorWell extends JComponent implements DragGestureListener {
	
	private static final long serialVersionUID = 1L;

	//Constants
	private static final int INSET = 3;
	
	//Listener that is told when the well color changes
	private ActionListener receiver = null;
	private String choosePrompt = null;
	private String actionCommand = null;
	private Color wellColor = Color.black;
	private JNColorWell thisWell;
	
	//Buffers for drag-and-drop
	private DragSource ds;
	private JNColorTransferable trans = null;
	
	/**
	 * The drag source and drop target are wired only by this constructor. A well built with the
	 * two-argument constructor neither starts drags nor accepts drops.
	 */
	public JNColorWell(Color initialColor) {
		//Create the color well
		createWell(initialColor, new Dimension(40, 20));
		
		//Connect the drag listener
		ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(this,
			DnDConstants.ACTION_COPY_OR_MOVE, this);
		
		//Connect the drop listener
		new DropTarget(this, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent dtde) {
				try	{
					//Extract the color
					Transferable tr = dtde.getTransferable();
					DataFlavor[] flavors = tr.getTransferDataFlavors();
					// Only the first flavor that is a serialized Color is used. If none matches,
					// the drop is rejected.
					for (int i = 0; i < flavors.length; i++)
						if (flavors[i].isFlavorSerializedObjectType()
						&& flavors[i].getRepresentationClass().equals(Color.class))	{
							
							//Set the well with the new color
							dtde.acceptDrop(DnDConstants.ACTION_COPY);
							Color newColor = (Color) tr.getTransferData(flavors[i]);
							// The well color changes before the listener is told. The listener
							// must have been set by addActionListener, or the call below throws
							// and the catch fails the drop.
							setWellColor(newColor);
							
							//Send a message to the caller that a new color has been dropped
							receiver.actionPerformed(new ActionEvent(thisWell, 0, actionCommand));
							dtde.dropComplete(true);
							return;
						}
					dtde.rejectDrop();
				} catch (Exception e) {
					// Any failure while reading or casting the transferred data fails the drop
					// with a beep.
					dtde.dropComplete(false);
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});
	}
	
	public JNColorWell(Color initialColor, Dimension d) {
		createWell(initialColor, d);
	}
	
	private void createWell(Color initialColor, Dimension d) {
		//Create the color well
		setBorder(BorderFactory.createLineBorder(Color.black));
		setPreferredSize(d);
		setLayout(null);
		// The anonymous listeners use thisWell as the event source, because inside them "this" is
		// the listener.
		thisWell = this;
		wellColor = initialColor;
		setFocusable(false);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				//Call the color chooser only when a prompt string is specified
				if (choosePrompt == null)
					return;
				// chooseColor already stores the chosen color. A null result means the chooser was
				// cancelled and nothing changes.
				Color newColor = chooseColor(choosePrompt);
				if (newColor == null)
					return;

				//Send a message to the caller that a new color has been chosen
				setWellColor(newColor);
				// This is reached only when addActionListener gave a prompt, and that same call
				// sets receiver.
				receiver.actionPerformed(new ActionEvent(thisWell, 0, actionCommand, e.getWhen(), e.getModifiers()));
			}
		});
	}
	
	/**
	 * Add object and method descriptor that receives a message when color is
	 * changed and set color chooser prompt string and tooltip
	 * @param object
	 * @param command
	 * @param prompt
	 */
	public void addActionListener(ActionListener object, String command, String prompt)	{
		choosePrompt = prompt;
		receiver = object;
		actionCommand = command;
		setToolTipText(prompt);
	}
	
	/**
	 * Draw the well component
	 */
	@Override
	protected void paintComponent(Graphics g) {
		//Fill in the interior part of the color well
		g.setColor(wellColor);
		Dimension d = getSize();
		// An INSET-pixel margin on every side keeps the border visible. A 40x20 well fills a 34x14
		// rectangle at (3,3).
		g.fillRect(INSET, INSET, d.width - 2*INSET, d.height - 2*INSET);
	}
	
	/**
	 * Call a color chooser with a prompt
	 * @param prompt - a string to prompt the user
	 * @return chosen color
	 */
    protected Color chooseColor(String prompt) {
    	//Call the color chooser
		Color newColor = JColorChooser.showDialog(null, prompt, wellColor);
		if (newColor != null)
			setWellColor(newColor);
		return newColor;
    }

	/**
	 * Start the drag-and-drop process
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// Wrap the well color in a transferable
		trans = new JNColorTransferable(wellColor);

		// Create a small drag image filled with the well color
		BufferedImage timage = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = timage.createGraphics();
		g2D.setColor(wellColor);
		g2D.fillRect(0, 0, 12, 12);
		g2D.dispose();
		// The (-6,-6) offset centers the 12x12 color swatch on the cursor.
		ds.startDrag(dge, DragSource.DefaultCopyDrop, timage, new Point(-6, -6), trans, null);
	}
	
	/**
	 * Convenience function to set the color for this color well in one line
	 * of code 
	 * @param color
	 */
	public void setWellColor(Color color)	{
		wellColor = color;
		repaint();
	}
	
	/**
	 * Convenience function to get the color for this color well in one line
	 * of code 
	 */
	public Color getWellColor()	{
		return wellColor;
	}
	
	/**
	 * Convenience function to set the opaque version of the color for this 
	 * color well
	 * @param color
	 */
	public void setOpaqueWellColor(Color color)	{
		// getColorComponents leaves out alpha, so the color is rebuilt with alpha 1.0. A
		// half-transparent red becomes solid red.
		float comp[] = color.getColorComponents(null);
		wellColor = new Color(comp[0], comp[1], comp[2], 1.0f);
		repaint();
	}
	
	/**
	 * Convenience function to get the opaque version of the color for this 
	 * color well
	 */
	public Color getOpaqueWellColor() {
		float comp[] = wellColor.getColorComponents(null);
		return new Color(comp[0], comp[1], comp[2], 1.0f);
	}
	
	/**
	 * Return an array with the well color components
	 */
	public float[] getWellComponents() {
		// The array has no alpha component.
		return wellColor.getColorComponents(null);
	}

} //class JNColorWell
