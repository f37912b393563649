/*
 * Shows a modal dialog of check boxes for choosing which laminate and ply stress and strain
 * components to plot. The box states are set from a twelve-entry boolean array, and after OK they
 * are read back into a new array in the same index order. Because the dialog is modal and shown at
 * the end of the constructor, constructing it blocks until the user closes it. The caller can then
 * query getCanceled and getSettings.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PlotStressDialog
      extends JDialog
      implements ActionListener {

   static final long serialVersionUID = 22L;

   JTextField slam = new JTextField("Laminate Stresses");
   JCheckBox s1 = new JCheckBox("σ1");
   JCheckBox s2 = new JCheckBox("σ2");
   JCheckBox s12 = new JCheckBox("σ12");
   JTextField sply = new JTextField("Ply Stresses");
   JCheckBox sx = new JCheckBox("σx");
   JCheckBox sy = new JCheckBox("σy");
   JCheckBox sxy = new JCheckBox("σxy");

   JTextField elam = new JTextField("Laminate Strains");
   JCheckBox e1 = new JCheckBox("ε1");
   JCheckBox e2 = new JCheckBox("ε2");
   JCheckBox e12 = new JCheckBox("ε12");
   JTextField eply = new JTextField("Ply Strains");
   JCheckBox ex = new JCheckBox("εx");
   JCheckBox ey = new JCheckBox("εy");
   JCheckBox exy = new JCheckBox("εxy");

   private JPanel title = new JPanel();
   private JPanel values = new JPanel();
   private JPanel buttons = new JPanel();
   /**
    * Set only by the OK command; both getCanceled and getSettings depend on it, so closing the
    * window or pressing Cancel leaves it false.
    */
   private boolean okStatus = false;

   /**
    * The setting array needs at least twelve entries, or indexing throws. Entries 0-2 are ε1, ε2,
    * ε12; 3-5 are εx, εy, εxy; 6-8 are σ1, σ2, σ12; 9-11 are σx, σy, σxy.
    */
   PlotStressDialog(boolean[] setting, LamMain useWindow) {
      super(useWindow, "Plot Stress State", true);
      setLayout(new BorderLayout());

      FlowLayout fl = (FlowLayout) buttons.getLayout();
      fl.setAlignment(FlowLayout.RIGHT);
      JButton btn = new JButton("Cancel");
      btn.setActionCommand("cancel");
      btn.addActionListener(this);
      buttons.add(btn);
      btn = new JButton(" OK ");
      btn.setActionCommand("ok");
      btn.addActionListener(this);
      buttons.add(btn);
      // Pressing Enter triggers OK, because btn refers to the OK button at this point.
      rootPane.setDefaultButton(btn);
      add(buttons, BorderLayout.SOUTH);

      JLabel label = new JLabel("Select stress/strain components to plot");
      label.setHorizontalAlignment(SwingConstants.CENTER);
      title.add(label);
      add(title, BorderLayout.NORTH);

      // Components fill the grid row by row, so in each pair of adds the first lands in the
      // laminate column and the second in the ply column. The eighteen components added fill nine
      // of the ten rows.
      values.setLayout(new GridLayout(10, 2));

      values.add(new JLabel("Laminate Stresses"));
      values.add(new JLabel("Ply Stresses"));
      if (setting[0]) {
         e1.setSelected(true);
      }
      if (setting[1]) {
         e2.setSelected(true);
      }
      if (setting[2]) {
         e12.setSelected(true);
      }
      if (setting[3]) {
         ex.setSelected(true);
      }
      if (setting[4]) {
         ey.setSelected(true);
      }
      if (setting[5]) {
         exy.setSelected(true);
      }
      if (setting[6]) {
         s1.setSelected(true);
      }
      if (setting[7]) {
         s2.setSelected(true);
      }
      if (setting[8]) {
         s12.setSelected(true);
      }
      if (setting[9]) {
         sx.setSelected(true);
      }
      if (setting[10]) {
         sy.setSelected(true);
      }
      if (setting[11]) {
         sxy.setSelected(true);
      }
      values.add(s1);
      values.add(sx);
      values.add(s2);
      values.add(sy);
      values.add(s12);
      values.add(sxy);

      // The blank row separates the stress block from the strain block.
      values.add(new JLabel(" "));
      values.add(new JLabel(" "));

      values.add(new JLabel("Laminate Strains"));
      values.add(new JLabel("Ply Strains"));
      values.add(e1);
      values.add(ex);
      values.add(e2);
      values.add(ey);
      values.add(e12);
      values.add(exy);

      add(values, BorderLayout.CENTER);

      add(new JLabel("   "), BorderLayout.WEST);
      add(new JLabel(" "), BorderLayout.EAST);

      setSize(300, 280);
      // getLocationOnScreen requires the owner window to be showing on screen. The dialog is
      // placed at a fixed offset from the owner's corner.
      Point windowLoc = useWindow.getLocationOnScreen();
      setLocation(windowLoc.x + 120, windowLoc.y + 40);

      setResizable(false);
      // For a modal dialog this call does not return until dispose is called, so the constructor
      // finishes only after the user closes the dialog.
      setVisible(true);
   }

   /* (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e) {
      String theCmd = e.getActionCommand();
      if (theCmd.equals("cancel")) {
         dispose();
      } else if (theCmd.equals("ok")) {

         dispose();
         okStatus = true;
      }
   }

   /**
    * @return true unless "OK" was clicked
    */
   public boolean getCanceled() {
      return !okStatus;
   }

   /**
    * @return boolean array of settings for plotted components, or null if not confirmed with "OK"
    */
   public boolean[] getSettings() {
      if (okStatus == false) {
         return null;
      }
      boolean[] newSettings = new boolean[12];
      // getSelectedObjects returns null for an unselected box, so each comparison yields the box's
      // checked state. Indices match the constructor's mapping, so the array can be passed
      // straight back in next time.
      newSettings[0] = e1.getSelectedObjects() != null;
      newSettings[1] = e2.getSelectedObjects() != null;
      newSettings[2] = e12.getSelectedObjects() != null;
      newSettings[3] = ex.getSelectedObjects() != null;
      newSettings[4] = ey.getSelectedObjects() != null;
      newSettings[5] = exy.getSelectedObjects() != null;
      newSettings[6] = s1.getSelectedObjects() != null;
      newSettings[7] = s2.getSelectedObjects() != null;
      newSettings[8] = s12.getSelectedObjects() != null;
      newSettings[9] = sx.getSelectedObjects() != null;
      newSettings[10] = sy.getSelectedObjects() != null;
      newSettings[11] = sxy.getSelectedObjects() != null;
      return newSettings;
   }
}
