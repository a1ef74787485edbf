package dravezo.FOLTextEditor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.PosnRecord;
import dravezo.fol.representation.PosnRecordInterface;
import dravezo.sentential.ParseException;

/**
 * Selects the smallest expression that properly encloses the selection, or the smallest one
 * holding the character after the caret. Positions are those of the parser: 1-based rows and
 * columns, end inclusive. Text that does not parse, or no expression found, beeps.
 */
public class SelectSuperExpressionAction extends TextAction {

	private static final long serialVersionUID = 1L;

	/** Acts on this area when the event does not come from a FOLTextArea. */
	private FOLTextArea _fArea;

	public SelectSuperExpressionAction(FOLTextArea area) {
		this("select-super-expression", area);
	}

	protected SelectSuperExpressionAction(String name, FOLTextArea area) {
		super(name);
		_fArea = area;
	}

	public void actionPerformed(ActionEvent e) {
		JTextComponent c = getTextComponent(e);
		FOLTextArea area = (c instanceof FOLTextArea) ? (FOLTextArea) c : _fArea;
		FOLDocument doc = (FOLDocument) area.getDocument();
		try {
			// getFormula colours a parse error itself
			OPFormula f = doc.getFormula();
			String text = doc.getText();
			int start = Math.min(area.getCaret().getDot(), area.getCaret().getMark());
			int end = Math.max(area.getCaret().getDot(), area.getCaret().getMark());
			boolean empty = (start == end);
			if (empty) {
				// the character after the caret, or the last one at the end of the text
				end = (start < text.length()) ? start + 1 : start;
				start = end - 1;
			}
			PosnRecordInterface r = (null == f) ? null
				: find(f, new PosnRecord(row(text, start), col(text, start), row(text, end - 1), col(text, end - 1)), empty);
			if (null == r) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			area.setCaretPosition(offset(text, r.getBeginRow(), r.getBeginCol()));
			area.moveCaretPosition(offset(text, r.getEndRow(), r.getEndCol()) + 1);
		} catch (ParseException ex) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * The record to select for the selection pr, or null. A non-empty selection that already is
	 * an expression gives the next larger one.
	 */
	protected PosnRecordInterface find(OPFormula f, PosnRecord pr, boolean empty) {
		return f.smallestExpressionContaining(pr, !empty);
	}

	/**
	 * An empty selection stands for the smallest expression at the caret; null if none.
	 */
	protected static PosnRecord expand(OPFormula f, PosnRecord pr, boolean empty) {
		if (!empty) {
			return pr;
		}
		PosnRecordInterface r = f.smallestExpressionContaining(pr, false);
		return (null == r) ? null : new PosnRecord(r, r);
	}

	/** 1-based row of offset i. */
	protected static int row(String text, int i) {
		int row = 1;
		for (int k = 0; k < i; k++) {
			if ('\n' == text.charAt(k))
				row++;
		}
		return row;
	}

	/** 1-based column of offset i within its row. */
	protected static int col(String text, int i) {
		return i - text.lastIndexOf('\n', i - 1);
	}

	/** Offset of a 1-based row and column. */
	protected static int offset(String text, int row, int col) {
		int rowStart = 0;
		while (--row > 0) {
			rowStart = text.indexOf('\n', rowStart) + 1;
		}
		return rowStart + col - 1;
	}

}
