package dravezo.sentential;

import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * A caret move that undo and redo repeat. Building it moves the caret: the mark goes to newMark
 * and the dot to newDot. Offsets are clamped to the text, since undo may run before the text
 * edits of the same group are undone.
 */
public class CaretEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1L;

	private JTextComponent _fComponent;
	private int _fOldDot;
	private int _fOldMark;
	private int _fNewMark;
	private int _fNewDot;

	public CaretEdit(JTextComponent c, int oldDot, int oldMark, int newMark, int newDot) {
		_fComponent = c;
		_fOldDot = oldDot;
		_fOldMark = oldMark;
		_fNewMark = newMark;
		_fNewDot = newDot;
		_move(newMark, newDot);
	}

	public void undo() {
		super.undo();
		moveBack();
	}

	/**
	 * Puts the caret back where it was. NamedCompoundEdit calls it again once the text edits of
	 * the group are undone, since putting the text back moves the caret.
	 */
	void moveBack() {
		_move(_fOldMark, _fOldDot);
	}

	public void redo() {
		super.redo();
		_move(_fNewMark, _fNewDot);
	}

	private void _move(int mark, int dot) {
		int len = _fComponent.getDocument().getLength();
		_fComponent.setCaretPosition(Math.max(0, Math.min(mark, len)));
		_fComponent.moveCaretPosition(Math.max(0, Math.min(dot, len)));
	}

}
