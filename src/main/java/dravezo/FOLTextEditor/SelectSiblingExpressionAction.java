package dravezo.FOLTextEditor;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.PosnRecord;
import dravezo.fol.representation.PosnRecordInterface;

/**
 * Selects the next or the previous sibling of the selected expression. An empty selection stands
 * for the smallest expression at the caret.
 */
public class SelectSiblingExpressionAction extends SelectSuperExpressionAction {

	private static final long serialVersionUID = 1L;

	private boolean _fNext;

	public SelectSiblingExpressionAction(FOLTextArea area, boolean next) {
		super("select-sibling-expression", area);
		_fNext = next;
	}

	protected PosnRecordInterface find(OPFormula f, PosnRecord pr, boolean empty) {
		pr = expand(f, pr, empty);
		return (null == pr) ? null : f.siblingExpression(pr, true, _fNext);
	}

}
