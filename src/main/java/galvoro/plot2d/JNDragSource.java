package galvoro.plot2d;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

//Class for JNPlotView to implement a drag source
class JNDragSource implements DragGestureListener, DragSourceListener {
	private DragSource ds;
	private JNPlotView plotView;
	private JNPlotTransferable trans = null;
	
	private JNDragShapeCorners dragShapeCorners = null; //Non-null only for shape
		//resizing

	protected JNDragSource(JNPlotView pv) {
		plotView = pv;
		ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(plotView,
			DnDConstants.ACTION_COPY_OR_MOVE, this);
		// This listener sits on the shared default DragSource. dragOver therefore checks that the
		// event's component is this view.
		ds.addDragSourceListener(this);
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		//Look for any JNPlotObject under the mouseDown point, and get the data
		String data = plotView.dragData(dge.getDragOrigin());
		if (data == null)
			return;

		//Start the drag operation
		trans = new JNPlotTransferable(data);
		// Only data starting with "#ID" shows the copy-drop cursor; other data shows the no-drop
		// cursor.
		Cursor dcursor = data.startsWith("#ID") ? DragSource.DefaultCopyDrop :
			DragSource.DefaultCopyNoDrop;
		// The view returns null, a JNDragShapeCorners or an Image; the final branch casts to
		// Image.
		Object dragImage = plotView.dragImage();
		dragShapeCorners = null;
		if (dragImage == null)	{
			//Start text-only drag and drop
			ds.startDrag(dge, dcursor, trans, this);
		}	else if (dragImage.getClass().equals(JNDragShapeCorners.class))	{
			//Retrieve the shape corners to initiate resizing
			dragShapeCorners = (JNDragShapeCorners) dragImage;
			plotView.setDragShapeCorners(dragShapeCorners);

			//Create a simple transparent drag image
			BufferedImage timage = new BufferedImage(1, 1,
				BufferedImage.TYPE_INT_ARGB);
			ds.startDrag(dge, dcursor, timage, new Point(0, 0), trans, null);
		}	else	{
			//Take the cursor offset from the plot view; it is negated
			//for OS type 1
			Point offset = plotView.imageOffset();
			if (plotView.osType == 1)
				offset = new Point(-offset.x, -offset.y);
			ds.startDrag(dge, dcursor, (Image) dragImage, offset, trans, null);
		}
	} //dragGestureRecognized

//---Following methods are required for java.awt.dnd.DragSourceListener---

	public void dragEnter(DragSourceDragEvent dsde) {
	// Do nothing, but this method is required to implement DragSourceListener.
	}

	public void dragExit(DragSourceEvent dse) {
	// Do nothing, but this method is required to implement DragSourceListener.
	}

	public void dragOver(DragSourceDragEvent dsde) {
		//Get the current mouse pointer and plotView location in screen
		//coordinates
		if (dragShapeCorners == null)
			return;
		Point loc = dsde.getLocation();
		JNPlotView pv = (JNPlotView) dsde.getDragSourceContext().getComponent();
		// convertPointFromScreen changes loc in place, turning it into view coordinates.
		SwingUtilities.convertPointFromScreen(loc, pv);
		// Corners follow the pointer only while it is inside this view. Outside, the shape keeps
		// its last size.
		if (pv == plotView && pv.contains(loc))
			dragShapeCorners.setPoint(loc);
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		//Clean up and repaint to get rid of the drag graphics
		trans = null;
		// Clearing the view's reference stops the shape from being drawn. The repaint then erases
		// it.
		if (dragShapeCorners != null)	{
			dragShapeCorners = null;
			plotView.setDragShapeCorners(null);
			plotView.repaint();
		}
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	// Do nothing, but this method is required to implement DragSourceListener.
	}

	/**
	 * trans is set only when a drag actually starts, and dragDropEnd clears it. A gesture over
	 * nothing draggable leaves this false.
	 */
	protected boolean isDragging() {
		//Return whether in the middle of a drag-and-drop action
		if (trans != null)
			return true;
		else
			return false;
	}
}
