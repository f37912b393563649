package galvoro.JNFramework;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * A short example of the framework: an application with plain text documents ("Text") and
 * command-script documents ("Commands"), each shown in its own window with the framework's
 * application, File, Edit and Window menus. Start it with main.
 */
public class JNExample extends JNApplication
{
	public JNExample()
	{
		super("JNExample", "1.0", "Text and command documents on the JNFramework");
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// The look and feel is set before any component is created.
				JNApplication.setLookAndFeel(true);
				JNPreferences.createPrefs("galvoro/JNFramework/JNExample");
				JNDocument.setDocumentType("Text", "Text Document", new String[] {"txt"});
				JNDocument.setDocumentType("Commands", "Commands Document", new String[] {"cmd"});
				new JNExample().finishLaunching(true);
			}
		});
	}

	/** Opens an untitled document; any type but "Commands" (the toolbar sends "") is text. */
	public void newDocument(String docType)
	{
		openUntitledDocument(createDocumentObject(docType));
	}

	/** Makes the document with its menu bar and shows it. */
	public JNDocument createDocumentObject(String docType)
	{
		JNPlainTextDocument doc;
		JMenuBar menuBar = new JMenuBar();
		// The framework's application menu is added only when the Mac look and feel is not in use.
		if (!JNApplication.isMacLNF())
			menuBar.add(JNDocument.defaultApplicationMenu());
		// Any type but "Commands", including "" from the toolbar, makes a "Text" document.
		if (docType.equals("Commands"))
			doc = new JNCmdTextDocument(docType);
		else
			doc = new JNPlainTextDocument("Text");
		menuBar.add(doc.defaultFileMenu());
		JMenu menu = doc.defaultEditMenu(true);
		menu.addSeparator();
		menu.add(doc.getGoToLineAction());
		menuBar.add(menu);
		// Only command documents get the Commands menu with run and stop.
		if (doc instanceof JNCmdTextDocument)
		{
			menu = new JMenu("Commands");
			menu.add(((JNCmdTextDocument)doc).getRunAnalysisAction());
			menu.add(((JNCmdTextDocument)doc).getStopAnalysisAction());
			menuBar.add(menu);
		}
		menu = new JMenu("Window");
		// The document is handed its Window menu to fill with its windows.
		doc.setWindowMenu(menu);
		menuBar.add(menu);
		// The menu bar is set before finishFrameworkWindow so the window is laid out with its
		// menus.
		doc.setJMenuBar(menuBar);
		doc.finishFrameworkWindow(true);
		return doc;
	}
}
