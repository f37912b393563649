package galvoro.JNFramework;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The application's about window. It shows the name, version, description, author, copyright
 * and web site set on JNApplication, with the application icon when one is set. There is one
 * window, created on first use; closing it only hides it.
 */
public class JNAboutWindow extends JFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * This one instance is shared. Its labels are built from the JNApplication fields at first
	 * use, so later changes to those fields never show.
	 */
	private static JNAboutWindow theAboutWindow = null;

	/** Returns the about window, creating it on first use. */
	public static JNAboutWindow appAboutWindow()
	{
		if (theAboutWindow == null)
			theAboutWindow = new JNAboutWindow();
		return theAboutWindow;
	}

	private JNAboutWindow()
	{
		super("About " + JNApplication.appNameReadable);
		// Hiding keeps the single instance for the next appAboutWindow call.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));

		if (JNApplication.iconResource != null)
		{
			// The icon path is resolved against the application's class, not this framework class.
			URL iconURL = JNApplication.main.getClass().getResource(JNApplication.iconResource);
			if (iconURL != null)
				addLine(panel, new JLabel(new ImageIcon(iconURL)));
		}
		JLabel name = new JLabel(JNApplication.appNameReadable);
		name.setFont(name.getFont().deriveFont(Font.BOLD, 18f));
		addLine(panel, name);
		addLine(panel, new JLabel("Version " + JNApplication.versionReadable));
		panel.add(Box.createVerticalStrut(10));
		addLine(panel, new JLabel(JNApplication.description));
		panel.add(Box.createVerticalStrut(10));
		addLine(panel, new JLabel(JNApplication.author));
		addLine(panel, new JLabel(JNApplication.copyright));
		if (JNApplication.webSite != null)
		{
			// The HTML underline marks the label as a link, since a plain JLabel has no underline
			// style.
			JLabel site = new JLabel("<html><u>" + JNApplication.webSite + "</u></html>");
			site.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			site.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// webSite is read at click time, not when the window is built.
					JNApplication.showInBrowser(JNApplication.webSite);
				}
			});
			addLine(panel, site);
		}

		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
		setResizable(false);
		// A null reference centers the window on the screen.
		setLocationRelativeTo(null);
	}

	private void addLine(JPanel panel, JComponent item)
	{
		// BoxLayout lines up items on their alignment, so every line gets the same center
		// alignment.
		item.setAlignmentX(CENTER_ALIGNMENT);
		panel.add(item);
	}
}
