package galvoro.JNFramework;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The help window is opened to display information about the application.
 * It shows the contents of a help URL in a read-only editor pane.
 */
public class JNHelpWindow extends JNFrame
{
   private static final long serialVersionUID = 1L;

   private JEditorPane editorPane; /**< A pane used to show the contents of the file */
   private static JNHelpWindow theHelpWindow = null; /**< The singleton instance of the window */
   private static String helpResource = null; /**< The name of the help resource */
   private static String helpName = "Help"; /**< The title for the window */

   /**
    * The Help Window displays help information for the application.
    * The application constructor must also call setHelpResources to set the
    * name of the help resource
    * @param helpURL The resource URL of the help file, or null if there is none.
    * @param name A string with the title for the help window
    */
   public JNHelpWindow (URL helpURL, String name)
   {
      super(name);

      // The singleton reference is set during construction, so the static getters see any window
      // that has been constructed, even one not made through appHelpWindow.
      theHelpWindow = this;
      Container content = getContentPane();
      content.setLayout(new BorderLayout());

      editorPane = new JEditorPane();
      editorPane.setEditable(false);
      JScrollPane scroller = new JScrollPane(editorPane);
      content.add(scroller, BorderLayout.CENTER);
      // The page is opened before the link listener is added; that listener handles only link
      // clicks, so loading the first page does not depend on it.
      openURL (helpURL);

      // Open http links in the browser and other links in this window.
      editorPane.addHyperlinkListener(new HyperlinkListener()
      {
         public void hyperlinkUpdate(HyperlinkEvent he)
         {
            HyperlinkEvent.EventType type = he.getEventType();

            if (type == HyperlinkEvent.EventType.ACTIVATED)
            {
               String theType = he.getURL().getProtocol();
               // Only the exact protocol "http" goes to the browser; https, file and resource
               // links load inside this pane.
               if (theType.equals("http"))
               {
                  JNApplication.showInBrowser(he.getURL().toString());
               }
               else
                  openURL(he.getURL());
            }
         }
      });

      // With no help file, the window shrinks to a small box that is only big enough for the "No
      // Help Available" text.
      if (helpURL != null)
         setSize (600, 600);
      else
         setSize (200, 60);
      
      setLocation (20, JNApplication.menuBarHeight() + 20);
      
      setDefaultCloseOperation(JNHelpWindow.HIDE_ON_CLOSE);
   }
   
   /**
    * Open the specified URL in the main editor pane.
    * @param helpURL The URL to show.
    */
   public void openURL (URL helpURL)
   {
      try
      {
         // setPage with a null URL throws, and the catch then shows "No Help Available".
         editorPane.setPage(helpURL);
      }
      catch (Exception e)
      {
         System.out.println("Could not open " + helpURL + " : " + e.getMessage());
         editorPane.setText("No Help Available");
      }
   }

   /**
    * Set the resources for help.
    * @param helpFile The resource name of the help file
    * @param name The title of the help window
    */
   public static void setHelpResources (String helpFile, String name)
   {
      // These values are read only when the window is first created; a call made after that has no
      // effect on the existing window.
      helpResource = helpFile;
      helpName = name;
   }
   
   /**
    * Get the name of the resource used for the help file
    * @return The name of the help file
    */
   public static String getHelpResource ()
   {
      return(helpResource);
   }
   
   /**
    * Return the application (singleton) help window instance, by
    * either creating it or simply returning the existing application help
    * window instance. If there is a problem with loading the help file,
    * the help window will contain a message that no help is available.
    * @param appCtrl The instance of the JNApplication controller class, needed
    *                if the help window has not been created yet to open the proper
    *                help file.
    * @return The application (singleton) instance of the help window.
    */
   public static JNHelpWindow appHelpWindow (JNApplication appCtrl)
   {
      URL helpURL;
      if (theHelpWindow == null)
      {
         if (helpResource != null)
         {
            // The resource is looked up relative to the controller's class, so a relative name
            // resolves within that class's package.
            helpURL = appCtrl.getClass().getResource(helpResource);
         }
         else
            helpURL = null;
         // The title passed in is used only when the window is first made; later calls return the
         // same window as it stands.
         theHelpWindow = new JNHelpWindow (helpURL, helpName); 
      }
      return(theHelpWindow);
   }
   
   /**
    * If the help window is currently visible, then return the instance of
    * the open help window.
    * @return The help window instance corresponding to the window being seen
    *         by the user or null if the help window is not currently open.
    */
   public static JNHelpWindow currentHelpWindow ()
   {
      if (theHelpWindow == null)
         return (null);
      
      if (theHelpWindow.isVisible())
         return (theHelpWindow);
      else
         return (null);
   }
   
   /**
    * Return a pointer to the help window or null if it has
    * yet to be created.
    * @return A pointer to the help window or null if it is not created.
    */
   public static JNHelpWindow getTheHelpWindow ()
   {
      return(theHelpWindow);
   }
}
