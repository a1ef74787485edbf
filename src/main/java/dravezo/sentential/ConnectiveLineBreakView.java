package dravezo.sentential;

import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.View;

/**
 * A styled run of text that wraps at the break position its subclass finds, after a connective
 * for instance, rather than at any space.
 */
public abstract class ConnectiveLineBreakView extends LabelView {

	public ConnectiveLineBreakView(Element elem) {
		super(elem);
	}

	/**
	 * Returns a document offset at which a line from start to end may break, or start if there
	 * is none.
	 */
	protected abstract int getConnectiveBreakPosition(int start, int end);

	/**
	 * Bad if nothing fits; excellent if a break lies in the part that fits, good if only a break
	 * at a space does, else barely above bad.
	 */
	public int getBreakWeight(int axis, float pos, float len) {
		if (View.X_AXIS != axis) {
			return super.getBreakWeight(axis, pos, len);
		}
		checkPainter();
		int p0 = getStartOffset();
		int p1 = getGlyphPainter().getBoundedPosition(this, p0, pos, len);
		if (p1 == p0) {
			return View.BadBreakWeight;
		}
		int b = _breakPosition(p0, p1);
		if (b < 0) {
			return View.BadBreakWeight + 1;
		}
		return _isSpace(b) ? View.GoodBreakWeight : View.ExcellentBreakWeight;
	}

	/**
	 * Ends the piece from p0 at the break if one lies in the part that fits, else where the space
	 * runs out.
	 */
	public View breakView(int axis, int p0, float pos, float len) {
		if (View.X_AXIS != axis) {
			return super.breakView(axis, p0, pos, len);
		}
		checkPainter();
		int p1 = getGlyphPainter().getBoundedPosition(this, p0, pos, len);
		int b = _breakPosition(p0, p1);
		if (b > p0) {
			p1 = b;
		}
		if (p0 == getStartOffset() && p1 == getEndOffset()) {
			return this;
		}
		return createFragment(p0, p1);
	}

	// The last position in (p0, p1] that the subclass gives when asked about the two characters on
	// each side of it, so that a typed character, a view of its own, sees the connective before it.
	// A position at a space counts only if no other lies there; -1 if none.
	private int _breakPosition(int p0, int p1) {
		int n = getDocument().getLength();
		int space = -1;
		for (int b = Math.min(p1, n); b > p0; b--) {
			if (b == getConnectiveBreakPosition(Math.max(0, b - 2), Math.min(n, b + 2))) {
				if (!_isSpace(b)) {
					return b;
				}
				if (space < 0) {
					space = b;
				}
			}
		}
		return space;
	}

	private boolean _isSpace(int b) {
		return ' ' == getText(b, b + 1).first();
	}

}
