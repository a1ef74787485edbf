package dravezo.sentential;

import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * A caret move that redo repeats; on undo, NamedCompoundEdit moves the caret back once the text
 * edits of its group are undone. Building it moves the caret: the mark goes to newMark and the dot
 * to newDot. Offsets are clamped to the text.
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
