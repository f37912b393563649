import galvoro.JNFramework.JNApplication;
import galvoro.JNFramework.JNDocument;
import galvoro.JNFramework.JNHelpWindow;
import galvoro.JNFramework.JNPreferences;

import java.awt.EventQueue;

/** The laminate analysis application: it registers the "Laminate" document type (.lam files),
 *  opens the start-up window and makes a LamMain window for each new or opened laminate.
 */

public class OSULaminates extends JNApplication {

	public OSULaminates() {
		super("OSU Laminates", "1.0", "Composite laminate analysis by classical lamination theory");
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JNApplication.setLookAndFeel(true);
				// The preference store is set up before loadPreferences, which reads the saved
				// unit choice from it.
				JNPreferences.createPrefs("galvoro/OSULaminates");
				OSUPreferences.loadPreferences();
				JNDocument.setDocumentType("Laminate", "Laminate", new String[] {"lam"});
				JNHelpWindow.setHelpResources("Resources/help.html", "OSU Laminates Help");
				new OSULaminates().finishLaunching(true);
			}
		});
	}

	public void newDocument(String docType) {
		// docType is ignored, so every new document is a Laminate.
		openUntitledDocument(new LamMain("Laminate"));
	}

	public JNDocument createDocumentObject(String docType) {
		return new LamMain(docType);
	}

	public OSUPreferences openPreferencesWindow() {
		return new OSUPreferences();
	}
}
