package galvoro.plot2d;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This is a subclass of JPanel which adds an etched border and padding.
 * It can be used to contain related GUI panels into logical groups.
 * 
 * @see javax.swing.JPanel
 * @see javax.swing.BorderFactory
 */

public class JNBoxPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new JNBoxPanel, containing space for a title in the border.
     * @param title A <code>String</code> to be used as the title for
     *              the embedded border
     * @param layout The layout manager for the panel
     */

    public JNBoxPanel(String title, LayoutManager layout) {
        super(layout);
        Border etch  = BorderFactory.createEtchedBorder();
        setBorder(BorderFactory.createTitledBorder(etch, title));
		}
    
    /**
     * Returns an appropriate inset to ensure that components
     * will not touch the border.
     */
	@Override
    public Insets getInsets() {
		// These fixed insets replace the border's own, leaving room for the title at the top; a
		// longer title font may need a larger top value.
		return new Insets(12, 9, 9, 9);
	}
		
}
