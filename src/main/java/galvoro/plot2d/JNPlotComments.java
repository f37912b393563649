package galvoro.plot2d;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * JNPlotComments.java
 * A place to put comments about a plot (global).
 */


public class JNPlotComments extends JNPlotObject {
    // comment resource
    private String plotComments = "Enter comments on this plot document";
    private JTextArea commentField;
    private boolean commentsChanged;
    private DocumentListener commentListener;
   
  /** 
    * Create an object containing comments about the plot.
    * @param inHeader - header plot.
    */
    public JNPlotComments(JNPlotView inHeader) {
        // 8 is this object's tag, where arrows use 7.
        super(8);
        header = inHeader;
    }
    
    /**
     * Allow editing of object properties
     * @param settings JPanel used for editing the object
    */
    protected void inspectProperties(JPanel settings) {
         // Layout panels which actually do the work according to a gridbag constraint
         GridBagLayout combag = new GridBagLayout();
         settings.setLayout(combag);
         GridBagConstraints ic = new GridBagConstraints();
         ic.fill = GridBagConstraints.BOTH;
         ic.gridx = 0;
         ic.gridwidth = 1;					// one grid wide
         ic.weightx = 1.0;  
         ic.weighty = 1.0;
         ic.insets = new Insets(6,6,6,6);
         ic.anchor = GridBagConstraints.CENTER;
         // Each inspector session starts clean; the listener below sets this flag on any edit.
         commentsChanged = false;
        // text 
        commentField = new JTextArea();
        // put in a scroller
        JScrollPane scrollPane = new JScrollPane(commentField);
        combag.setConstraints(scrollPane,ic);
        commentField.setLineWrap(true);
        commentField.setWrapStyleWord(true);
        commentField.setText(plotComments);
        settings.add(scrollPane);
       // listen for changes
        Document textDoc = commentField.getDocument();
        // Insert and remove events mark the plot changed right away. changedUpdate reports only
        // attribute changes, which a plain text area never makes, so it is left empty.
        commentListener = new DocumentListener() {
           public void insertUpdate(DocumentEvent e) {commentsChanged = true; setPlotChanged(true);}
           public void removeUpdate(DocumentEvent e) {commentsChanged = true; setPlotChanged(true);}
           public void changedUpdate(DocumentEvent e) {}
        };
        textDoc.addDocumentListener(commentListener);
    }
    
    /**
     * Save any properties changed in inspector pane
    **/
    protected void saveProperties() {
            // Comments are copied back only if edited. The listener stays, since the same text
            // area stays shown for more edits.
            if(commentsChanged) setPlotComments(commentField.getText());
            commentsChanged = false;
    }
    /**
     * Return a text string naming the tag object
    */
    public String getName() {
        return("Plot Comments");
    }

   /**
     * Set comments about a plot
    */
    public void setPlotComments(String nc) {
        // Keep a separate String so later changes to the caller's reference are not shared. A null
        // argument throws here.
        plotComments = new String(nc);
    }
    
      /**
     * Get comments about the plot
    */
    public String getPlotComments() {
        return(plotComments);
    }
}
