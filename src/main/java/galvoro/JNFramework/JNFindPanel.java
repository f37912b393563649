package galvoro.JNFramework;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The FindPanel shows up when the Find menu command is selected from
 * the document window's Edit menu. The floating window provides a simple
 * way to search for text, using a couple of options, and then selecting
 * text that is found.
 */
public class JNFindPanel extends JDialog
   implements ActionListener, WindowFocusListener
{
   private static final long serialVersionUID = 1L;
   private static final int fullWidth = 500;
   private static final int MARGIN = 10;
   private static final int LABEL_WIDTH = 110;
   private static final int ROW_SPACING = 5;
   private static final int ROW_HEIGHT = 22;
   private static final int BUTTON_SPACE = 60;
   
   public static final int FIND_NEXT = 1;
   public static final int REPLACE_AND_FIND = 2;
   public static final int REPLACE = 3;
   public static final int REPLACE_ALL = 4;
   /**
    * REPLACE_ALL and USE_SELECTION_FOR_FIND share the value 4, so code receiving one of these
    * constants cannot tell them apart by value.
    */
   public static final int USE_SELECTION_FOR_FIND = 4;
   
   public static JNFindPanel theFindPanel = null;
   
   private String findText = ""; /**< Text to find */
   private String replaceText = ""; /**< Text to substitute for find text */
   private boolean ignoreCase = true; /**< Ignore case when searching */
   
   private JPanel buttons = new JPanel(); /**< The panel of buttons */
   private JPanel values = new JPanel(); /**< The panel of text fields */
   private JTextField findString = new JTextField();
   private JTextField repString = new JTextField();
   private JCheckBox ignoreOption = new JCheckBox("Ignore Case", ignoreCase);
   private JButton btnRepAll = new JButton("Replace All");
   private JButton btnRep = new JButton("Replace");
   private JButton btnRepFind = new JButton("Replace & Find");

   
   /**
    * The constructor for the FindPanel. There is only one FindPanel but
    * it shows up wherever the most recent search was requested. Construct
    * the panel responsible for finding and replacing text in an opened
    * document.
    */
   private JNFindPanel ()
   {
      
      // The static reference is set inside the constructor, so appFindPanel and currentFindPanel
      // see this instance even before the constructor returns to its caller.
      theFindPanel = this;
      setTitle("Find");
      setModal(false);
      setLayout(new BorderLayout());
      // First add the command buttons on the bottom of the window:
      // DEFAULT button is Find Next
      // Layout is RIGHT justified
      // Order is left-to-right: Replace All, Replace, Replace & Find, Next
      FlowLayout fl = (FlowLayout)buttons.getLayout();
      fl.setAlignment(FlowLayout.RIGHT);

      btnRepAll.setActionCommand("replaceAll");
      btnRepAll.addActionListener(this);
      // The buttons are made non-focusable so that keyboard focus stays in the text fields; a
      // click on a button then leaves the typed text where it was.
      btnRepAll.setFocusable(false);
      buttons.add(btnRepAll);
      
      btnRep.setActionCommand("replace");
      btnRep.addActionListener(this);
      btnRep.setFocusable(false);
      buttons.add(btnRep);
      
      btnRepFind.setActionCommand("replaceAndFind");
      btnRepFind.addActionListener(this);
      btnRepFind.setFocusable(false);
      buttons.add(btnRepFind);
      JButton btn = new JButton("Next");
      btn.setActionCommand("findNext");
      btn.addActionListener(this);
      btn.setFocusable(false);
      // The menu key mask is read once and reused for the G, F and W shortcuts, which keeps all
      // three on the same platform modifier.
      int keyMask = JNApplication.menuKeyMask();
      // Both the "g" key and the "f" key with the menu modifier find the next match.
      btn.registerKeyboardAction (this, "findNext", KeyStroke.getKeyStroke (KeyEvent.VK_G, keyMask),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      btn.registerKeyboardAction (this, "findNext", KeyStroke.getKeyStroke (KeyEvent.VK_F, keyMask),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      buttons.add(btn);
      // With Next as the default button, pressing Return in either text field runs a find next.
      getRootPane().setDefaultButton (btn);     // Make Next the default button
      add(buttons, BorderLayout.SOUTH);

      // Now add the text entries for getting the values:
      int stringsHeight = 3*ROW_HEIGHT+2*ROW_SPACING+2*MARGIN;
      // The layout is null, so each field is placed by hand with setSize and setLocation; leave
      // out either call and the field does not appear.
      values.setLayout(null);
      values.setSize(new Dimension(fullWidth, stringsHeight));
      
      // Row 1: Find text
      JLabel label = new JLabel ("Find: ");
      label.setSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
      label.setHorizontalAlignment(JLabel.RIGHT);
      values.add(label);
      int ypos = MARGIN;
      label.setLocation(MARGIN, ypos);
      // The text fields fill the width left over after the label: 500 - 2*10 - 110 = 370 pixels.
      int editWidth = fullWidth - 2 * MARGIN - LABEL_WIDTH;
      findString.setSize(editWidth, ROW_HEIGHT);
      values.add(findString);
      findString.setLocation(MARGIN + LABEL_WIDTH, ypos);
      ypos += ROW_HEIGHT + ROW_SPACING;
      
      // Row 2: Replacement text
      label = new JLabel ("Replace with: ");
      label.setSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
      label.setHorizontalAlignment(JLabel.RIGHT);
      values.add(label);
      label.setLocation(MARGIN, ypos);
      repString.setSize(editWidth, ROW_HEIGHT);
      values.add(repString);
      repString.setLocation(MARGIN + LABEL_WIDTH, ypos);
      ypos += ROW_HEIGHT + ROW_SPACING;
      
      // Row 3: Ignore Case option
      ignoreOption.setSize(editWidth, ROW_HEIGHT);
      values.add(ignoreOption);
      ignoreOption.setLocation(MARGIN + LABEL_WIDTH, ypos);
      ignoreOption.setFocusable(false);
      add(values, BorderLayout.CENTER);
      // ypos has moved past two rows by this point (10 + 2*27 = 64), so the height is 64 + 22 + 10
      // + 60 = 156 before the look-and-feel adjustment.
      int fullHeight = ypos+ROW_HEIGHT+MARGIN+BUTTON_SPACE;
      // The adjustment depends on the platform and the look and feel, because window decorations
      // and button heights differ between them.
      if (JNApplication.isWindowsOS())
      {
         if (!JNApplication.isWindowsLNF())
            fullHeight += 4;
      }
      else
      {
         if (JNApplication.isMacLNF())
            fullHeight -= 9;
         else    // other look and feels
            fullHeight -= 14;
      }

      setSize(fullWidth, fullHeight);
      setResizable(false);
      
      // Place it near the upper right corner of the active document window.
      JNDocument doc = JNApplication.main.frontDocument();
      if (doc == null)
         setLocation(20, 20 + JNApplication.menuBarHeight());
      else
      {
         Point docLoc = doc.getLocationOnScreen();
         Dimension docSize = doc.getSize();
         // The panel's left edge goes 125 pixels in from the document's right edge and 25 pixels
         // below its top, so the panel sits over the document's upper right corner.
         setLocation(docLoc.x+docSize.width-125, docLoc.y+25);
      }
      
      // HIDE_ON_CLOSE keeps the single instance alive, so the field contents and the Ignore Case
      // option survive between uses.
      setDefaultCloseOperation(JNFindPanel.HIDE_ON_CLOSE);
      
      btn.registerKeyboardAction (this, "closeMe", KeyStroke.getKeyStroke (KeyEvent.VK_W, keyMask),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      addWindowFocusListener (this);
    }

   /**
    * Perform the actions for one of the buttons on a panel.
    * @param e  The ActionEvent which packages all the data for which button was pressed.
    */
   public void actionPerformed(ActionEvent e)
   {
      String theCmd = e.getActionCommand();
      // Close is handled before the document check, so the panel can be hidden even when no
      // document is open.
      if (theCmd.equals("closeMe"))
      {
         setVisible(false);
         return;
      }
      JNDocument doc = JNApplication.main.frontDocument();
      if (doc == null)
      {
         JNApplication.appBeep();
         return;
      }
      findText = new String(findString.getText());
      // Every command except Replace needs find text; with an empty field the panel beeps and
      // stores no new replace text or case option.
      if (!theCmd.equals("replace") && (findText.length() == 0))
      {
         JNApplication.appBeep();
         return;
      }
      // The stored fields are refreshed from the controls only when a command runs, so the getters
      // return the values from the last accepted command, not live text.
      replaceText = new String(repString.getText());
      ignoreCase = ignoreOption.isSelected();
      
      // Initiate find operation in the hope that the calling window has something to be searched
      if (theCmd.equals("findNext"))
         doc.doFindReplaceAction (FIND_NEXT);
      else if (theCmd.equals("replaceAndFind"))
         doc.doFindReplaceAction (REPLACE_AND_FIND);
      else if (theCmd.equals("replace"))
         doc.doFindReplaceAction (REPLACE);
      else if (theCmd.equals("replaceAll"))
         doc.doFindReplaceAction (REPLACE_ALL);
      else
         JNApplication.appBeep();
   }
   
   /**
    * Return the application find panel, creating it if it does not yet exist.
    * @return The application find panel.
    */
   public static JNFindPanel appFindPanel ()
   {
      // The panel is created lazily and reused afterwards, so its position is worked out only from
      // the document in front when it was first made.
      if (theFindPanel == null)
         theFindPanel = new JNFindPanel();
      return(theFindPanel);
   }
   
   /**
    * Return a pointer to the find and replace panel or null if
    * the panel is currently hidden.
    */
   public static JNFindPanel currentFindPanel ()
   {
      if (theFindPanel == null)
         return (null);
      
      if (theFindPanel.isVisible())
         return (theFindPanel);
      else
         return (null);
   }
   
   /**
    * Return the value of the Ignore Case option of the Find Panel.
    * @return True if the Ignore Case option button is checked or false if it is not.
    */
   public boolean getIgnoreCase ()
   {
      return (ignoreCase);
   }
   
   /**
    * Set the value of the Ignore Case option of the Find Panel.
    * @param setting The new setting using a boolean value
    */
   public void setIgnoreCase (boolean setting)
   {
      ignoreCase = setting;
      ignoreOption.setSelected(ignoreCase);
   }
   
   /**
    * Get the current find text.
    * @return a string containing the text in the find option of the find panel;
    *        the string will have zero length if there is no text in the field.
    */
   public String getFindText ()
   {
      return (findText);
   }
   
   /**
    * Set the text in the find text field of the Find Panel.
    * @param findStr a string containing the new settings.
    */
   public void setFindText (String findStr)
   {
      // setFindText puts the same string in both the field and findText; a null argument throws
      // before either one changes.
      findText = new String(findStr);
      findString.setText(findText);
   }
   
   /**
    * Get the current replace text.
    * @return a string containing the text in the replace option of the find panel;
    *        the string will have zero length if there is no text in the field.
    */
   public String getReplaceText ()
   {
      return (replaceText);
   }
   
   /**
    * Set the text in the replace text field of the Find Panel.
    * @param repStr a string containing the new settings.
    */
   public void setReplaceText (String repStr)
   {
      replaceText = new String(repStr);
      repString.setText(replaceText);
   }

   /**
    * Each time the panel gains focus, the replace buttons are enabled again according to whether
    * the front document can take replacements.
    */
   public void windowGainedFocus(WindowEvent e)
   {
      // With no document in front, all three replace buttons are disabled, so only Next stays
      // active.
      boolean canReplace = false;
      JNDocument doc = JNApplication.main.frontDocument();
      if (doc != null)
         canReplace = doc.canReplaceText();
      
      // If the document is editable, then enable the replace options
      btnRepAll.setEnabled(canReplace);
      btnRep.setEnabled(canReplace);
      btnRepFind.setEnabled(canReplace);
   }

   public void windowLostFocus(WindowEvent e)
   {
   }
}
