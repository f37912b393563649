package galvoro.plot2d;

import galvoro.JNFramework.JNCommandEditor;
import galvoro.JNFramework.JNDialog;
import galvoro.JNFramework.JNFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

//Dialog box for editing the commands or data of a plot
class JNEditDataSet extends JNDialog {
	private static final long serialVersionUID = 1L;

	private JNCommandEditor dataField = new JNCommandEditor();
	private JNPlotArray dataSet;
	
	protected JNEditDataSet(JFrame parent, JNPlotArray theDataSet) {
		// The parent must be a JNFrame, or this cast throws.
		super((JNFrame) parent, "Edit Data", "Edit commands or data for selected plot:", "Replot", "Cancel", null);
		
		//Wrap long lines in the text pane
		dataField.textPane.setLineWrap(true);

		//Set the contents of the text field
		dataSet = theDataSet;
		StringBuffer[] pdata = dataSet.makeTable("\t");
		dataField.setCommands(new StringBuilder().append(pdata[0]).append(pdata[1]).toString());
		add(dataField, BorderLayout.CENTER);
		add(new JLabel("  "), BorderLayout.WEST);
		add(new JLabel("  "), BorderLayout.EAST);

		//Set the size and put it near the top middle of the parent window
		int width = 400, height = 500;
		super.setSize(width, height);
		try	{
			// getLocationOnScreen throws when the parent is not showing. The dialog then goes to
			// (40,40).
			Point windowLoc = parent.getLocationOnScreen();				
			Dimension psize = parent.getSize();
			// The dialog is centered across the parent and 40 pixels below its top. A parent at x
			// 100 and 800 wide puts it at x 300.
			setLocation(windowLoc.x+(psize.width-width)/2, windowLoc.y+40);
		}	catch (Exception e)	{
			setLocation(40, 40);
		}

		//Show the dialog box
		setResizable(true);
		setVisible(true);
	}

	@Override
	public boolean dialogDone(int result) {
		String newData = dataField.getCommands();
		try {
			//Read each line into a string ArrayList
			Scanner s = new Scanner(newData);
			// Each single CR or LF is a separator. Blank lines become empty entries, and a CRLF
			// pair adds an empty entry too.
			s.useDelimiter("[\\n\\r]");
			ArrayList<String> table = new ArrayList<String> (100);
			while (s.hasNext()) {
				String line = s.next();
				table.add(line);
			}
			
			//Clean up
			s.close();
			// Text with no tokens at all is refused, and its message is shown below.
			if (table.size() == 0)
				throw new Exception("The new data is empty");
						
			//Replace the original table by parsing the new table
			dataSet.header.importTable(table, dataSet);
			// The inspector is emptied after the data is replaced.
			if (dataSet.header.inspector != null)
				dataSet.header.inspector.setObject(null);
		
			return true;
		
		} catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, e.getMessage());
			return false;

		}
	} //dialogDone
}
