package dravezo.sentential;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Runs an action inside one named edit group of a consolidator, so its edits undo together.
 * No action command is set, so a typed character still reaches the wrapped action as the command.
 */
public class ConsolidatedAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private Action _fAction;
	private ConsolidatingUndoableEditListener _fConsolidator;
	private String _fName;
	private String _fUndoName;
	private String _fRedoName;
	private boolean _fCanAbsorb;

	public ConsolidatedAction(Action a, ConsolidatingUndoableEditListener c, String name,
			String undoName, String redoName, boolean canAbsorb) {
		_fAction = a;
		_fConsolidator = c;
		_fName = name;
		_fUndoName = undoName;
		_fRedoName = redoName;
		_fCanAbsorb = canAbsorb;
	}

	public void actionPerformed(ActionEvent e) {
		if (null == _fAction) {
			return;
		}
		_fConsolidator.beginCompoundEdit(_fName, _fUndoName, _fRedoName, _fCanAbsorb);
		try {
			_fAction.actionPerformed(e);
		} finally {
			_fConsolidator.endCompoundEdit();
		}
	}

	/**
	 * Key bindings skip disabled actions, so this follows the wrapped action.
	 */
	public boolean isEnabled() {
		return (null != _fAction) && _fAction.isEnabled();
	}

}
