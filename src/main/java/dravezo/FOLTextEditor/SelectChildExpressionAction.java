package dravezo.FOLTextEditor;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.PosnRecord;
import dravezo.fol.representation.PosnRecordInterface;

/**
 * Selects the n-th child of the selected expression. An empty selection stands for the smallest
 * expression at the caret.
 */
public class SelectChildExpressionAction extends SelectSuperExpressionAction {

	private static final long serialVersionUID = 1L;

	private int _fChild;

	public SelectChildExpressionAction(FOLTextArea area, int child) {
		super("select-child-expression", area);
		_fChild = child;
	}

	protected PosnRecordInterface find(OPFormula f, PosnRecord pr, boolean empty) {
		pr = expand(f, pr, empty);
		// not properly: a formula must accept its own record to answer its child
		return (null == pr) ? null : f.childExpression(pr, false, _fChild);
	}

}
