package dravezo.sentential;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * A group of edits with its own undo and redo names. Once ended, a group that can absorb takes in
 * the next ended group of the same name that can absorb too, so a run of typing is one undo step.
 */
public class NamedCompoundEdit extends CompoundEdit {

	private static final long serialVersionUID = 1L;

	private String _fName;
	private String _fUndoName;
	private String _fRedoName;
	private boolean _fCanAbsorb;

	public NamedCompoundEdit(String name, String undoName, String redoName, boolean canAbsorb) {
		_fName = name;
		_fUndoName = undoName;
		_fRedoName = redoName;
		_fCanAbsorb = canAbsorb;
	}

	public boolean isEmpty() {
		return edits.isEmpty();
	}

	/**
	 * While in progress, edits are collected as usual. UndoManager offers each new group to the
	 * last one through this method.
	 */
	public boolean addEdit(UndoableEdit anEdit) {
		if (isInProgress()) {
			return super.addEdit(anEdit);
		}
		if (_fCanAbsorb && (anEdit instanceof NamedCompoundEdit)) {
			NamedCompoundEdit other = (NamedCompoundEdit) anEdit;
			if (other._fCanAbsorb && !other.isInProgress() && _fName.equals(other._fName)) {
				edits.addElement(other);
				return true;
			}
		}
		return false;
	}

	/**
	 * Undoes the edits in reverse, then moves the caret back, since putting the text back moves it.
	 */
	public void undo() {
		super.undo();
		for (UndoableEdit e : edits) {
			if (e instanceof CaretEdit) {
				((CaretEdit) e).moveBack();
			}
		}
	}

	public String getPresentationName() {
		return _fName;
	}

	public String getUndoPresentationName() {
		return _fUndoName;
	}

	public String getRedoPresentationName() {
		return _fRedoName;
	}

}
