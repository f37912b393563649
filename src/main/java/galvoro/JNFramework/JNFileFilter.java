/*
 * Swing file-chooser filter holding a list of dot-prefixed extensions, a description and a
 * document type tag, which JNDocument.setDocumentType fills in and registers for each document
 * type.
 */
package galvoro.JNFramework;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class JNFileFilter extends FileFilter {

	private ArrayList<String> extensions;
	private String description = "JNDocument Files";
	private String docType = "JNDoc";

	public JNFileFilter() {
		extensions = new ArrayList<String>(10);
	}

	// IMPLEMENTATION OF ABSTRACT FileFilter CLASS
	// --------------------------------------------

	// Field Access Methods
	// ------------------------------------------
	public void addExtension(String extension) {
		// Extensions are stored with a leading dot, so "txt" and ".txt" both become ".txt"; a
		// repeated extension is added again.
		if(extension.startsWith("."))
			extensions.add(extension);
		else
			extensions.add("."+extension);
	}

	public void addExtensions(ArrayList<String> extList) {
		for(int i = 0; i < extList.size(); i++)
			addExtension(extList.get(i));
	}

	public void clear() {
		extensions.clear();
	}

	// Key Methods
	// -----------------------------------------------
	@Override
	public boolean accept(File f) {
		// Directories always pass so the chooser can still browse into folders.
		if (f.isDirectory())
			return true;

		// accept file if no extensions are specified:
		int numCheck = extensions.size();
		// With no extensions registered, every file is accepted.
		if (numCheck == 0)
			return true;

		String fileName = f.getName();
		for (int i = 0; i < numCheck; i++) {
			// Case-sensitive suffix match: with ".txt", "notes.txt" passes but "notes.TXT" is
			// rejected.
			if (fileName.endsWith(extensions.get(i)))
				return true;
		}

		return false;
	}

	public String getFirstExtension() {
		return (extensions.size() > 0 ? extensions.get(0) : null);
	}

	public ArrayList<String> getExtensions() {
		// Returns the live list, so a caller that changes it changes what accept() matches.
		return extensions;
	}

	public void setDescription(String describe) {
		description = describe;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDocType(String type) {
		docType = type;
	}

	public String getDocType() {
		return docType;
	}
}
