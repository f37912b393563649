package galvoro.plot2d;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import javax.swing.JOptionPane;

//Class for JNPlotView to respond to drop events
class JNDropTarget implements DropTargetListener {
	//Constants
	protected static final int ARRAY_DRAG = -1;
	/**
	 * These are special objectID values. getTextContent sets them, and drop chooses its branch
	 * from them.
	 */
	protected static final int NONLOCAL_DRAG = -2;

	private JNPlotView plotView;

	//Global variable to keep track of the dragged objectID
	private static int objectID;

	protected JNDropTarget(JNPlotView plotView) {
		this.plotView = plotView;
		new DropTarget(plotView, this);
	}

	public void dragEnter(DropTargetDragEvent dtde) {
	// Do nothing, but this method is required to implement DropTargetListener.
	}

	public void dragExit(DropTargetEvent dte) {
	// Do nothing, but this method is required to implement DropTargetListener.
	}

	public void dragOver(DropTargetDragEvent dtde) {
	// Do nothing, but this method is required to implement DropTargetListener.
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	// Do nothing, but this method is required to implement DropTargetListener.
	}

	public void drop(DropTargetDropEvent dtde)	{
		try {
			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();
			// Flavors are tried in the order offered. A Color flavor dropped where there is no
			// object falls through to the next flavor, and then to the text reading below.
			for (int i = 0; i < flavors.length; i++) {
				//Check for a list of files
				if (flavors[i].isFlavorJavaFileListType()) {
					//Loop through the files and read in the data
					dtde.acceptDrop (DnDConstants.ACTION_COPY);
					List<?> list =
						(List<?>) tr.getTransferData(flavors[i]);
					for (int j = 0; j < list.size(); j++) {
						File file = (File) list.get(j);
						// Files are decoded as UTF-8 and rejoined with '\n'. CRLF endings become
						// LF and a trailing newline is dropped.
						FileInputStream theFile = new FileInputStream(file);
						BufferedReader read = new BufferedReader(
							new InputStreamReader(theFile, "UTF8"));

						//Read the whole file into a buffer
						int flen = (int) file.length();
						StringBuffer buffer = new StringBuffer(flen);
						String str = read.readLine();
						// An empty file gives an empty string, which is still passed to readTable.
						if (str != null)	{
							buffer.append(str);
			
							//Read in the rest of the file contents
							while ((str = read.readLine()) != null) {
								buffer.append ('\n');
								buffer.append (str);
							}
						}
						read.close();
						theFile.close();

						//Process this file even if it is empty
						plotView.readTable(new String(buffer));
					}

					//Signal that the drop has finished
					dtde.dropComplete(true);
					return;
				} else if (flavors[i].isFlavorSerializedObjectType()
				&& flavors[i].getRepresentationClass().equals(Color.class)) {
					//A color was dropped: apply it to the plot object at the
					//drop location
					Color newColor = (Color) tr.getTransferData(flavors[i]);
					JNPlotObject dropObj = plotView.objectAtPt(dtde.getLocation());
					// With no object under the drop point, the drop is not completed here.
					if (dropObj != null)	{
						//Color the object duly and redraw
						dropObj.setColor(newColor);
						plotView.repaint();
						dtde.dropComplete(true);
						return;
					}
				}
			} //for all data flavors

			//Otherwise read the dropped data as text
			String importText = getTextContent(flavors, tr, dtde, plotView.isDragging());
			// getTextContent has already accepted or rejected the drop. Null means it was
			// rejected.
			if (importText != null)	{
				// ARRAY_DRAG means the text had no "#ID " header.
				if (objectID == ARRAY_DRAG)	{
					//Add or replace a plot or a list of plots when none (or array) is dropped.
					//If the read fails, convert the text to a label
					try {
						plotView.readTable(importText);
					} catch (Exception ep) {
						plotView.convertTextToLabel(importText, dtde.getLocation(), ep);
					}
				}	else if (objectID == NONLOCAL_DRAG)	{
					//Plots coming from another window are added to the view
					plotView.readObject(importText, dtde.getLocation(), false);
				}	else	{
					// A nonnegative objectID gets here only if the drop was local and
					// plotView.isDragging() was true. The ID then names one of this view's
					// objects.
					JNDragShapeCorners dsc = plotView.getDragShapeCorners();
					if (dsc != null)	{
						//Resizing only the selected object
						dsc.reorientTo(dtde.getLocation());
					}	else if (dtde.getDropAction() == DnDConstants.ACTION_COPY)	{
						//Copy the plot objects that has been dropped onto this plot
						plotView.readObject(importText, dtde.getLocation(), true);
					}	else	{
						//Find the object that was just dropped 
						JNPlotObject draggedObj = plotView.objectWithID(objectID);
						draggedObj.moveTo(dtde.getLocation());
					}
				} //Replace a dragged object
				dtde.dropComplete(true);
			} //not null importText
		} catch (Exception e) {
			// Any exception here, including one from reading a dropped file, fails the drop and
			// ends with this message.
			dtde.dropComplete(false);
			JOptionPane.showMessageDialog(plotView,
				"Error importing the dropped object: "+e.getMessage());
		}
	} //drop

	/**
	 * dtde may be null. Then nothing is accepted or rejected, and only the text and objectID are
	 * produced.
	 */
	protected static String getTextContent(DataFlavor[] flavors, Transferable tr,
		DropTargetDropEvent dtde, boolean myDragging)	{
		//Take in a list of DataFlavor's and return the text of the first
		//string or plain text one
		DataFlavor textFlavor = null;
		for (int i = 0; i < flavors.length; i++)	{
			//Check for serialized strings and plain text only
			if (flavors[i].isFlavorSerializedObjectType())	{
				//Check if this object represents a string
				String className = flavors[i].getParameter("class");
				if (className != null && className.equals("java.lang.String"))	{
					//This is possibly text
					textFlavor = flavors[i];
					break;
				}
			}	else	{
				//Check if this data flavor represents text
				String mimeType = flavors[i].getMimeType();
				// Matching only the first ten characters accepts "text/plain" with any parameters,
				// such as a charset.
				if (mimeType.length() >= 10 &&
					mimeType.substring(0, 10).equals("text/plain"))	{
					textFlavor = flavors[i];
					break;
				}
			}
		} //cycle through the flavors

		//Continue only if a text flavor was found
		if (textFlavor == null)	{
			//No text: beep and exit
			System.out.println("JNDropTarget error: no plain text flavor found");
			Toolkit.getDefaultToolkit().beep();
			if (dtde != null)
				dtde.rejectDrop();
			return null;
		}
	
		//Accept the drop and read the text
		if (dtde !=null)
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		StringBuffer importText = new StringBuffer(1000);
		try {
			//Read in the text data
			Reader r = textFlavor.getReaderForText(tr);
			BufferedReader br = new BufferedReader(r);
			importText = new StringBuffer(1000);
			String line = br.readLine();
			while (line != null) {
				// Every line gets a '\n', and the last one is deleted below. Empty text has no
				// lines, so that delete throws and the catch rejects the drop.
				importText.append(line+'\n');
				line = br.readLine();
			}
			br.close();

            //Delete the last return
			importText.deleteCharAt(importText.length()-1);
		} catch (Exception e) {
			System.out.println("JNDropTarget error: cannot access the"+
				" text data: "+e);
			Toolkit.getDefaultToolkit().beep();
			if (dtde != null)
				dtde.rejectDrop();
			return null;
		}

		//Check if the text starts with the object ID
		String dropText = new String(importText);
		// objectID is static and shared by all drop targets. drop reads it right after this call
		// returns.
		objectID = readTextID(dropText);
		if (dtde != null)	{
			if (dtde.isLocalTransfer() && myDragging) {
				//This is a drag and drop in the same application
				//Don't accept an non-local plot
				if (objectID < 0) {
					System.out.println("JNDropTarget error: dropped plots can only be dragged to another plot");
					Toolkit.getDefaultToolkit().beep();
					dtde.rejectDrop();
					return null;
				}
			}	else	{
				//This is a drop from another application/plotview
				//Mark any objectID read in the text as unknown
				if (objectID != ARRAY_DRAG)
					objectID = NONLOCAL_DRAG;
			}
		} //Has a non-null drop event
		return new String(importText);
	} //getTextContent

	protected static int readTextID(String dropText)	{
		//Read an object ID that follows "#ID " at the beginning of dropText
		//and return it; if none is found, return ARRAY_DRAG
		int readID = ARRAY_DRAG;
		// The header needs its trailing space. Digits are read up to the first non-digit, so "#ID
		// 12\n..." gives 12 and "#ID x" gives 0.
		if (dropText.startsWith("#ID "))	{
			//Extract the numerical ID
			readID = 0;
			for (int numLoc = 4; numLoc < dropText.length(); numLoc++)	{
				char nextChar = dropText.charAt(numLoc);
				if (nextChar >= '0' && nextChar <= '9')
					readID = 10*readID+(nextChar - '0');
				else
					return readID;
			}
		} //has #ID
		return readID;
	} //readTextID
}
