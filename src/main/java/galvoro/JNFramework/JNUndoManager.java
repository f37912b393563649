package galvoro.JNFramework;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A manager for undoable edits
 */
public class JNUndoManager extends UndoManager {

	//
	// Variables
	///////////////////////////////////////////
	private static final long serialVersionUID = 1L;
	private CompoundEdit compound = null;
	private boolean enabled = true;	// true if undo is being tracked
	
	
	//
	// Methods
	///////////////////////////////////////////
	/**
	 * Track an undoable edit
	 */
	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		// While disabled, edits are reported as accepted but dropped, so callers see no failure.
		if (!enabled) return true;
		if (compound != null) return compound.addEdit(anEdit);
		return super.addEdit(anEdit);
	}
	
	/**
	 * Begin a compound edit
	 */
	public void beginCompound() {
		// Any open compound is closed first, so compounds never nest; the earlier group is
		// committed on its own.
		endCompound();
		compound = new CompoundEdit();
	}
	
	/**
	 * End a compound edit
	 */
	public void endCompound() {
		if (compound == null) return;
		compound.end();
		// An empty or insignificant compound is discarded rather than pushed onto the undo list.
		if (compound.isSignificant()) super.addEdit(compound);
		compound = null;
	}
	
	/**
	 * Enable or Disable the undo manager so it
	 * records or does not record undoable edits
	 * @param active True if the manager
	 * records undoable edits
	 */
	public void setEnabled(boolean active) { enabled = active; }

}
