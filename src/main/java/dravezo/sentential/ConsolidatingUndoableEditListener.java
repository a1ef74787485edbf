package dravezo.sentential;

import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * support for consolidating a large number of edits into one
 */
public class ConsolidatingUndoableEditListener implements UndoableEditListener {

  /**
   * At most one group is open. beginCompoundEdit is ignored while one exists, so nested groups
   * join the outer one.
   */
  private NamedCompoundEdit _fCompoundEdit = null;
  private Vector _fListeners = new Vector();
  
  /**
   * begin an edit group with the given names, unless one is already open
   */
  public void beginCompoundEdit(String name, String undoName, String redoName, boolean canAbsorb) {
    if (null == _fCompoundEdit)
      _fCompoundEdit = new NamedCompoundEdit(name, undoName, redoName, canAbsorb);
  }
  
  /**
   * end an edit group
   */
  public void endCompoundEdit() {
    if (null != _fCompoundEdit) {
      _fCompoundEdit.end();
      // Empty or non-undoable groups are dropped without notifying anyone.
      if (!_fCompoundEdit.isEmpty() && _fCompoundEdit.canUndo())
        _notifyEditListeners(new UndoableEditEvent(this, _fCompoundEdit));
      _fCompoundEdit = null;
    }
  }
    
  /**
   * edits arriving while an edit group is open are collected into it,
   * style changes too, so that undo and redo replay them with the text;
   * otherwise they are passed on to the listeners, unless discarded
   */
  public void undoableEditHappened(UndoableEditEvent uee) {
    UndoableEdit ue = uee.getEdit();
    if (null != _fCompoundEdit) {
      _fCompoundEdit.addEdit(ue);
    }
    else if (!discardEdit(ue)) _notifyEditListeners(uee);
  }
  
  /**
   * return true iff this edit should be ignored when no edit group is open
   */
  public boolean discardEdit(UndoableEdit edit) {
    return "style change".equals(edit.getPresentationName());
  }
  
  public void addUndoableEditListener(UndoableEditListener uel) {
    // Duplicates are ignored so each listener is notified once per edit.
    if (_fListeners.contains(uel)) return;
    _fListeners.addElement(uel);
  }

  
  public void removeUndoableEditListener(UndoableEditListener uel) {
    _fListeners.removeElement(uel);
  }

  private void _notifyEditListeners(UndoableEditEvent uee) {
    for (int i = 0; i < _fListeners.size(); i++) {
      ((UndoableEditListener) _fListeners.elementAt(i)).undoableEditHappened(uee);
    }
  }
  
}
