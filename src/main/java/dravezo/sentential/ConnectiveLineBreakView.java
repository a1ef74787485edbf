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
	 * Bad if nothing fits, excellent if a break lies in the part that fits, else good.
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
		return _isBreak(p0, p1, getConnectiveBreakPosition(p0, p1))
			? View.ExcellentBreakWeight
			: View.GoodBreakWeight;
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
		int b = getConnectiveBreakPosition(p0, p1);
		if (_isBreak(p0, p1, b)) {
			p1 = b;
		}
		if (p0 == getStartOffset() && p1 == getEndOffset()) {
			return this;
		}
		return createFragment(p0, p1);
	}

	// the subclass may answer start, or a position past end
	private boolean _isBreak(int p0, int p1, int b) {
		return (p0 < b) && (b <= p1);
	}

}
