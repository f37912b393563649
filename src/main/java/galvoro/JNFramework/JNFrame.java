package galvoro.JNFramework;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The JNFrame is the simple base for an application window.
 * It adds support for toolbars, preferences and windows menu maintenance.
 * It supports Notifications of the application object if a recent documents
 * menu is installed via the addRecentDocumentsMenu method.
 * The frame size is saved in the preferences when the frame is resized
 * and restored when the window is finished. Typical use is that a subclass is
 * derived from this right away and the subclass JNFrame avoids much of the
 * duplication of effort from creating a new applicaiton window.
 * The constructor can take a String with the window title and
 * the JNFrame must be initialized by calling the finishFrameworkWindow method.
 * Default size preferences can be specified by calling the setFramePrefs method
 * to set the preference key names and default sizes.
 */
public class JNFrame extends JFrame
   implements WindowListener, JNNotificationListener
{
   private static final long serialVersionUID = 1L;
   protected String frameWidthKey = null;
   protected int frameWidthDef;
   protected String frameHeightKey = null;
   protected int frameHeightDef;
   private JNWindowMenu theWindowMenu = null; /**< The menu of opened windows */
   protected JMenu recentDocsMenu = null; /**< Recent documents menu */
   protected JPanel toolBar = null; /**< The toolbar to which icons are added */

   /**
    * Constructs a new frame that is initially invisible. At this point,
    * the window title can be added more easily after using the constructor to
    * create the window instance.
    */
   public JNFrame ()
   {
      super();
      SetUpWindow();
   }
  
   /**
    * Constructs a new frame with a title. Must be called with a string value, 
    * which is the title of the frame.
    * @param title the String to display in the title bar.
    */
   public JNFrame (String title)
   {
      super(title);
      SetUpWindow();
   }
   
   /**
    * Sets up the JNFrame. The window listener is added.
    */
   protected void SetUpWindow()
   {
      addWindowListener (this);
      // Add a listener so that the frame size can be saved.
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            // The size is saved on every resize event, including resizes done in code such as
            // pack, so the preference always holds the latest size.
            JNPreferences.setFrameSize(JNFrame.this, getSize());
         }
      });

      // The frame does not close by itself when its close box is clicked.
      setDefaultCloseOperation(JNFrame.DO_NOTHING_ON_CLOSE);
   }
   
   /**
    * Finishes setting up the frame. It is designed for subclasses to call
    * at the end of their constructor. The size comes from the saved frame size
    * preference fitted by the application to the screen bounds, and the frame
    * is then located and packed.
    * @param makeVisible A boolean value that is true if the final window should be visible and false if it should not be.
    * @param loc A Point structure with the upper left point on the screen at which the
    *            window should be located. If loc is null, then the location of the
    *            computed window bounds is used.
    */
   protected void finishFrameworkWindow (boolean makeVisible, 
                                         Point loc)
   {
      // Get the maximum screen bounds that this window can be opened in and limit
      // the size of the window to that maximum bound so that is not off-screen
      Rectangle bnds = JNApplication.main.getWindowBounds(
                                             JNPreferences.getFrameSize(this), 
                                             getGraphicsConfiguration().getBounds());
      // A preferred size is set rather than a plain size because pack below sizes the frame from
      // its preferred size; a size set by setSize would be replaced by pack.
      this.setPreferredSize(new Dimension(bnds.width, bnds.height));
      
      // Move to the requested location, or to the location of the computed bounds
      if (loc == null)
      {
         setLocation (bnds.x, bnds.y);
      }
      else
      {
         setLocation(loc);
      }

      // pack comes after the location has been set and before the frame is shown, so the frame
      // first appears at its final size.
      pack();
      if (makeVisible)
      {
         this.setVisible(true);
         // Place it on top of all the rest
         this.toFront();
      }
   }
   
   /**
    * Finishes setting up the frame at the location of the computed window bounds.
    * @param makeVisible A boolean value that is true if the final window should be visible and false if it should not be.
    */
   protected void finishFrameworkWindow (boolean makeVisible)
   {
      finishFrameworkWindow (makeVisible, null);
   }
   
   /**
    * Disposes of the frame and removes its menu. Override this if the disposed items
    * of the frame need to be deallocated. Remember to call the supers dispose as the
    * last item in your routine.
    */
   public void dispose()
   {
      JNNotificationCenter center = JNNotificationCenter.getInstance();
      // Notification registrations are removed before disposal, so the center no longer calls this
      // frame after it is gone.
      center.removeAllForTarget(this);
      
      // Get rid of the window menu if it exists
      if (theWindowMenu != null)
      {
         // The window menu's own notification registrations are removed here as well, because they
         // are kept apart from this frame's.
         theWindowMenu.removeNotifications();
         theWindowMenu = null;
      }

      super.dispose();
   }

   
   /**
    * Sets the frame preferences to support saving and restoring of
    * the preferred size of the window. This may be done before
    * any preferences file is known to exist but the name of the
    * preference setting should be set. Calling this method does not
    * load the preference; that is done later.
    * @param widthKey The name of the width preference
    * @param widthDef The default width
    * @param heightKey the name of the height preference
    * @param heightDef the default height
    */
   public void setFramePrefs (String widthKey, int widthDef, 
                              String heightKey, int heightDef)
   {
      frameWidthKey = widthKey;
      frameWidthDef = widthDef;
      frameHeightKey = heightKey;
      frameHeightDef = heightDef;
   }
   
   /**
    * Adds a window menu to the frame that is created using the specified
    * menu as the menu to add the window selection menu items. This should
    * be set by applications which work with multiple frames or tab panes.
    * @param theMenu The menu that will hold the window selection items.
    */
   public void setWindowMenu (JMenu theMenu)
   {
      // Each call makes a new JNWindowMenu; an earlier one is dropped without its notifications
      // being removed.
      theWindowMenu = new JNWindowMenu (theMenu, this);
   }
   
   /**
    * Sets the title of the frame. In addition to calling the
    * superclass setTitle method, the notification center is invoked to
    * call all listeners for the windowTitleChanged notification.
    * @param str The new title of the window.
    */
   @Override
   public void setTitle (String str)
   {
      super.setTitle(str);
      // The notification is posted after the superclass has set the title, so listeners that read
      // the title get the new one.
      JNNotificationCenter.getInstance().postNotification(
                              "windowTitleChanged", this, null);
   }
   
   /**
    * Adds an Open Recent submenu to the given menu. This frame is registered
    * for the appRecentDocsChanged notification and the submenu is
    * filled with the current list of recent documents.
    * Nothing is done if the submenu was already added.
    * @param menu The menu to which the items are added.
    */
   public void addRecentDocumentsMenu (JMenu menu)
   {
      // This guard keeps the submenu and the notification registration from being added twice.
      if (recentDocsMenu != null)
         return;
      
      recentDocsMenu = new JMenu("Open Recent");
      menu.add(recentDocsMenu);
      // A null object registers for appRecentDocsChanged from any sender.
      JNNotificationCenter.getInstance().addNameAndObjectForTarget( "appRecentDocsChanged", 
                                                                   null, this);
      updateRecentDocumentsMenu(JNApplication.main.getRecentDocuments());
   }

   /**
    * Updates the list of recent documents displayed by the Open Recent menu.
    * The menu will show the most recent document at the top of the list.
    * After the list of documents, that part of the menu is followed by
    * a separator and a command to clear the list.
    * @param theDocs The list of documents to be added to the list in the
    *         menu.
    */
   public void updateRecentDocumentsMenu (ArrayList<String> theDocs)
   {
      if (recentDocsMenu == null)
         return;

      // The menu is rebuilt from scratch each time, so stale entries never remain; an empty list
      // leaves only the separator and the clear command.
      recentDocsMenu.removeAll();
      // Add the list of recent documents to the menu with the most recent
      // at the top of the list
      for (int i=theDocs.size()-1; i>=0; i--)
      {
         String docPath = theDocs.get(i);
         File docFile = new File(docPath);
         JNRecentDocMenuItem menuItem = new JNRecentDocMenuItem(docFile.getName(),
                                                                  docPath);
         recentDocsMenu.add(menuItem);
      }
      // Follow the list of MRU files with a separator bar and a command to clearRecent (append)
      recentDocsMenu.addSeparator();
      JMenuItem menuItem = new JMenuItem ("Clear Recent Documents");
      menuItem.setActionCommand("clearRecent");
      // The clear command is handled by the application object, not by this frame, so every
      // window's menu clears the same shared list.
      menuItem.addActionListener(JNApplication.main);
      recentDocsMenu.add(menuItem);
   }

   /**
    * Sets up the tool bar for this document.
    * This creates the toolBar panel and adds the
    * panel to the north section of the content pane.
    * <p>The toolbar methods of this class call this routine when
    * the toolbar does not yet exist.</p>
    */
   protected void makeToolBar ()
   {
      toolBar = new JPanel();
      FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
      toolBar.setLayout(flow);
      Container content = getContentPane();
      content.add(toolBar, BorderLayout.NORTH);
   }
   
   /**
    * Adds an icon to the tool bar of this window and returns the new button.
    * If the toolbar has not been created yet, the method calls the makeToolBar
    * routine to complete those steps.
    * @param toolIcon An ImageIcon with the tool bar icon. If null, a standard framework
    *            icon is looked up by the button command or by the icon name of the
    *            JNAction target.
    * @param btnCmd A String used as the button's action command, or null if the
    *            target is an action that the button is built from.
    * @param toolTip A String with the ToolTip to be shown when the mouse is brought to the icon
    * @param target The ActionListener target for the button. When btnCmd is null,
    *               it must be a JNAction.
    * @return button The button instance that is added to the toolbar, or null if
    *                no icon could be found.
    */
   public JButton addToolBarIcon (ImageIcon toolIcon, 
                                  String btnCmd, 
                                  String toolTip, 
                                  ActionListener target)
   {
      return (addToolBarIcon(toolIcon, btnCmd, toolTip, target, null));
   }

   /**
    * Adds an icon to the tool bar of this window and returns the new button.
    * If the toolbar has not been created yet, the method calls the makeToolBar
    * routine to complete those steps.
    * <p>If the calling routine passes a null size parameter, then this
    * routine sets the button size to 20x18.</p>
    * @param toolIcon An ImageIcon with the tool bar icon. If null, a standard framework
    *            icon is looked up by the button command or by the icon name of the
    *            JNAction target.
    * @param btnCmd A String used as the button's action command, or null if the
    *            target is an action that the button is built from.
    * @param toolTip A String with the ToolTip to be shown when the mouse is brought to the icon
    * @param target The ActionListener target for the button. When btnCmd is null,
    *               it must be a JNAction.
    * @param tsize The size of the toolbar button to use for this icon.
    * @return button  The button instance that is added to the toolbar, or null if
    *                no icon could be found.
    */
   public JButton addToolBarIcon (ImageIcon toolIcon, 
                                  String btnCmd, 
                                  String toolTip, 
                                  ActionListener target, 
                                  Dimension tsize)
   {
      // The toolbar is created on first use, so toolbar methods can be called in any order.
      if (toolBar == null)
      {
         makeToolBar();
      }

      if (toolIcon == null)
      {
         String iconName;
         if (btnCmd != null)
            iconName = btnCmd;
         else
            iconName = ((JNAction)target).getIconName();
         if (iconName == null)
            return (null);

         URL toolURL = null;
         // Resources are looked up through the application class's class loader, so the paths
         // are the same whatever package that class is in.
         ClassLoader classLoader = JNApplication.main.getClass().getClassLoader();
         if (iconName.equals("openDocument"))
         {
            toolURL = classLoader.getResource("galvoro/JNFramework/Resources/document-open.png");
         }
         else if (iconName.equals("newDocument"))
         {
            toolURL = classLoader.getResource("galvoro/JNFramework/Resources/document-new.png");
         }
         else if (iconName.equals("openHelp"))
            toolURL = classLoader.getResource("galvoro/JNFramework/Resources/app-help.png");
         else if (iconName.equals("openPreferences"))
            toolURL = classLoader.getResource("galvoro/JNFramework/Resources/app-preferences.png");
         else if (iconName.equals("aboutApplication"))
            toolURL = classLoader.getResource("galvoro/JNFramework/Resources/app-about.png");
         else if (iconName.equals("saveDocument"))
            toolURL = classLoader.getResource("galvoro/JNFramework/Resources/document-save.png");
         else if (iconName.equals("saveDocumentAs"))
            toolURL = classLoader.getResource("galvoro/JNFramework/Resources/document-save-as.png");

         // An unknown icon name, or a resource that is not found, adds no button and returns null.
         if (toolURL == null)
            return (null);
         toolIcon = new ImageIcon(toolURL);
      }

      JButton toolBtn;
      if (btnCmd != null)
      {
         toolBtn = new JButton (toolIcon);
         toolBtn.setActionCommand(btnCmd);
         toolBtn.addActionListener(target);
      }
      else
      {
         // A button built from an action takes its text from the action; the text is cleared
         // afterwards so only the icon shows.
         AbstractAction toolAction = (AbstractAction)target;
         toolBtn = new JButton(toolAction);
         toolBtn.setIcon(toolIcon);
         toolBtn.setText("");
      }

      toolBtn.setToolTipText(toolTip);
      toolBtn.setContentAreaFilled(false);
      toolBtn.setFocusable(false);
      toolBtn.setFocusPainted(false);
      toolBtn.setBorderPainted(false);
      if (tsize == null)
      {
         toolBtn.setPreferredSize(new Dimension(20,18));
      }
      else
      {
         toolBtn.setPreferredSize(tsize);
      }
      toolBar.add(toolBtn);
      
      return (toolBtn);
   }

   /**
    * Adds the default space amount to the toolbar. This adds
    * 5 spaces to the toolbar.
    */
   public void addToolBarSpace()
   {
      addToolBarSpace("     ");
   }

   /**
    * Adds a spacer to the toolbar. This inserts a
    * JLabel with the specified spaces in it.
    * @param spaceText A string with the desired spacing text. Best to
    *        use spaces but can be any string.
    */
   public void addToolBarSpace(String spaceText)
   {
      if (toolBar == null)
      {
         makeToolBar();
      }

      JLabel spacer = new JLabel (spaceText);
      toolBar.add(spacer);
   }
   
   /**
    * Adds a text label to the toolbar. This inserts a
    * JLabel with the specified text in it.
    * The label is returned as the method result in case you need
    * to replace its contents.
    * @param labelText The string with the text to show in the label.
    * @param labelWidth The width of the label field in pixels
    * @return newLabel The label that has been added if the calling
    *         routine needs to change the value later.
    */
   public JLabel addToolBarLabel(String labelText, int labelWidth)
   {
      if (toolBar == null)
      {
         makeToolBar();
      }

      JLabel newLabel = new JLabel (labelText);
      Font labelFont = new Font("sanserif", Font.PLAIN, 10);
      newLabel.setFont(labelFont);
      // tsize is a copy of the toolbar's preferred size, so changing its width has no effect on
      // the layout.
      Dimension tsize = toolBar.getPreferredSize();
      tsize.width = labelWidth;
      newLabel.setPreferredSize(new Dimension(labelWidth, 18));
      toolBar.add(newLabel);
      
      return (newLabel);
   }
   
   /**
    * Adds a dividing bar to the toolbar. This inserts a dividing bar with
    * indented shadows so that it looks like it is removed from the base of the toolbar.
    */
   public void addToolBarBar ()
   {
      if (toolBar == null)
      {
         makeToolBar();
      }
      
      JPanel vbar = new JPanel();
      BevelBorder brdr = new BevelBorder(BevelBorder.RAISED);
      // The second border is built from the first one's colours, worked out against the toolbar,
      // with a brighter shadow, so it gives the dividing bar its sunken look.
      BevelBorder brdr2 = new BevelBorder(  BevelBorder.LOWERED, 
                                          brdr.getHighlightInnerColor(toolBar),
                                          brdr.getShadowOuterColor(toolBar).brighter());
      vbar.setBorder(brdr2);
      vbar.setPreferredSize(new Dimension(3, 18));
      toolBar.add(vbar);
   }

   // ==============================================
   // ========== Implement abstract methods ========
   // ==============================================

   /**
    * windowClosing provides a place to do any processing before the close occurs.
    * @param e The WindowEvent generated by closing this window.
    */
   public void windowClosing(WindowEvent e)
   {

   }

   /**
    * windowOpened is not used in this class and is left to be
    * defined in the sub-classes if needed.
    * @param e A WindowEvent with the window opening.
    */
   public void windowOpened(WindowEvent e)
   {
   }

   /**
    * windowActivated is not used in this class and is left to be
    * defined in the sub-classes if needed. This implementation allows for more
    * extensive use of the fact that a window has become the active window. 
    * @param e the WindowEvent to be acted upon.
    */
   public void windowActivated(WindowEvent e)
   {

   }

   /**
    * windowClosed is triggered when the window has been closed
    * and gone away.
    * @param e the WindowEvent to be acted upon.
    */
   public void windowClosed(WindowEvent e)
   {

   }

   /**
    * windowDeactivated is not used in this class and is left to be
    * defined in the sub-classes. This implementation allows for the
    * use of the window being moved out of foreground.
    * @param e the WindowEvent to be acted upon.
    */
   public void windowDeactivated(WindowEvent e)
   {

   }

   /**
    * windowDeiconified is not used in this class.
    * @param e the WindowEvent to be acted upon.
    */
   public void windowDeiconified(WindowEvent e)
   {

   }

   /**
    * windowIconified is not used in this class.
    * @param e the WindowEvent to be acted upon.
    */
   public void windowIconified(WindowEvent e)
   {

   }
   
   /**
    * receiveNotification is called by objects posting notifications, according
    * the requests registered by this receiver. It is automatically called and the
    * calling routine must not call it directly.
    * @param obj The JNNotificationObject packaged for return to the receiveNotification
    *             method.
    */
   public void receiveNotification (JNNotificationObject obj)
   {
      // Only appRecentDocsChanged is handled here; any other notification delivered to this frame
      // is ignored.
      if (obj.getName().equals("appRecentDocsChanged"))
         updateRecentDocumentsMenu(JNApplication.main.getRecentDocuments());
   }
}
