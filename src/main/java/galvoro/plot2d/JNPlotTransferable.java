package galvoro.plot2d;

import java.awt.datatransfer.StringSelection;

/**
 * Transfers the text of a plot object (a data table, or an annotation with its "#ID" header) by
 * drag and drop or through the clipboard. It offers the String flavor and plain text, so other
 * plots read it back and text editors or spreadsheets receive the table.
 */
class JNPlotTransferable extends StringSelection {

	/**
	 * Protected so that only this package creates it; all transfer behaviour comes from
	 * StringSelection.
	 */
	protected JNPlotTransferable(String data) {
		super(data);
	}
}
