/*
 * Highlights the bracket just left of an empty-selection caret, together with the bracket that
 * opens it, in a half-transparent green background when the two kinds agree and red otherwise.
 * Each caret update from a showing SententialEditor is handled on the event thread. There, the
 * previous pair's highlights are removed, and the text is scanned backwards with nesting counted
 * and semicolon-to-newline comments skipped. Two ParenHighlight objects are then created and
 * painted. They share this matcher's document and component, and queue their own style changes
 * back onto the event thread.
 */
package dravezo.sentential;

import java.awt.Color;
import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class AbstractParenMatcher implements CaretListener {

	/**
	 * Both sentinels are -1 because every real character index is 0 or more.
	 */
	private static final int _NO_OPENER = -1;
	private static final int _NOT_IN_COMMENT = _NO_OPENER;

	private static final String MATCHED_PAREN_STYLE_NAME = "matched";
	private static final String UNMATCHED_PAREN_STYLE_NAME = "unmatched";

	/**
	 * Alpha 0.5 makes the background tint half transparent.
	 */
	private static final Color sMatchColor = new Color(0.0f, 1.0f, 0.0f, 0.5f);
	private static final Color sMisMatchColor = new Color(1.0f, 0.0f, 0.0f,
			0.5f);

	private final DefaultStyledDocument pDocument;
	private final Component pComponent;

	private Style pMatchedStyle;
	private Style pUnmatchedStyle;

	/**
	 * These start as disabled, empty highlights so the first caret update has something harmless
	 * to remove.
	 */
	private ParenHighlight pOpen = new ParenHighlight();
	private ParenHighlight pClose = new ParenHighlight();

	/**
	 * One highlighted character, tracked by a Position so its offset follows later edits. It is
	 * enabled exactly while that Position is set.
	 */
	public class ParenHighlight {

		private Position pPosition;
		protected Style pHighlightStyle;
		protected Style pSavedStyle;

		/**
		 * A negative index, such as the -1 from a failed opener search, or an offset the document
		 * rejects leaves the highlight disabled, so every later paint or remove on it does
		 * nothing.
		 */
		public ParenHighlight(int ind, Style hilite) {
			if (0 > ind)
				return; // not enabled
			try {
				pPosition = pDocument.createPosition(ind);
				pHighlightStyle = hilite;
				// Removing a highlight restores this plain style, not whatever attributes the
				// character had before.
				pSavedStyle = pDocument.getStyle(SententialDocument.DEFAULT_STYLE_NAME);
			}

			catch (BadLocationException eBadLoc) {
			} // don't enable me
		}

		public ParenHighlight() {
		}

		public boolean isEnabled() {
			return (null != pPosition);
		};

		public Style copyStyle() {
			Style c = null;
			if (null != pHighlightStyle) {
				c = (Style) pHighlightStyle.copyAttributes();
			}
			return c;
		}

		/**
		 * Applies newStyle to the one character later, on the event thread; replace chooses
		 * replacing over merging attributes. With disable set, the Position is dropped at once if
		 * nothing can be painted, otherwise after the style is applied. The result reports the
		 * enabled state and style at call time, before the queued change runs.
		 */
		public boolean setStyle(final Style newStyle, final boolean disable,
				final boolean replace) {
			if (!isEnabled() || (null == newStyle)) {
				if (disable) {
					pPosition = null;
				}
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Checked again because the highlight may have been disabled between
						// queuing and running.
						if (isEnabled() && (null != newStyle)) {
							pDocument.setCharacterAttributes(pPosition
									.getOffset(), 1, newStyle, replace);
							pComponent.repaint();
							if (disable)
								pPosition = null;
						}
					}
				});
			}
			return (isEnabled() && (null != newStyle));
		}

		public boolean removeHighlight() {
			return setStyle(pSavedStyle, true, true);
		}

		/**
		 * Unlike removeHighlight, this keeps the Position, so the character can be restored later.
		 */
		public boolean paintHighlight() {
			return setStyle(pHighlightStyle, false, true);
		}

	}

	public AbstractParenMatcher(DefaultStyledDocument document, Component comp) {
		pDocument = document;
		pComponent = comp;
		// Both paren styles inherit from the plain style and differ only in background colour.
		pMatchedStyle = pDocument.addStyle(MATCHED_PAREN_STYLE_NAME, pDocument
				.getStyle(SententialDocument.DEFAULT_STYLE_NAME));
		StyleConstants.setBackground(pMatchedStyle, sMatchColor);
		pUnmatchedStyle = pDocument.addStyle(UNMATCHED_PAREN_STYLE_NAME,
				pDocument.getStyle(SententialDocument.DEFAULT_STYLE_NAME));
		StyleConstants.setBackground(pUnmatchedStyle, sMisMatchColor);
	}

	public void caretUpdate(final CaretEvent e) {

		if ((e.getSource() instanceof SententialEditor)
				&& ((SententialEditor) e.getSource()).isShowing()) {

			// On the event thread, one update after another, since each swaps pOpen and pClose.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The old pair must be restored before the fields are replaced, or it would
					// keep its colour.
					removeHighlights(pClose, pOpen);
					pClose = new ParenHighlight();
					pOpen = new ParenHighlight();
					int dot = e.getDot();
					if (0 == dot)
						return;
					// The mark differs from the dot only while text is selected.
					if (dot != e.getMark())
						return; // selection not empty
					try {
						// Reads one character past getLength(), the document's closing newline, so
						// the backward scans see the whole content.
						String text = pDocument.getText(0,
								pDocument.getLength() + 1);
						int closeIndex = dot - 1;
						char closer = text.charAt(closeIndex);
						if (!_isClose(closer))
							return; // not a close paren
						// A bracket after a semicolon on the same line is comment text and is not
						// matched.
						if (_NOT_IN_COMMENT != _commentStart(closeIndex, text))
							return; // in comment

						int openIndex = _findOpener(closeIndex, text);
						// Any opener ends the search, so kinds are compared here. For "[a)" with
						// the caret at 3, the scan stops at index 0, and '[' against ')' gives the
						// unmatched style on both characters. With no opener, openIndex is -1 and
						// only the closer is highlighted.
						boolean matched = (0 <= openIndex)
								&& _isOpenFor(text.charAt(openIndex), closer);
						Style matchStyle = (matched) ? pMatchedStyle
								: pUnmatchedStyle;
						pOpen = new ParenHighlight(openIndex, matchStyle);
						pClose = new ParenHighlight(closeIndex, matchStyle);
						paintHighlights(pClose, pOpen);
					} catch (BadLocationException ex) {
						; // nothing to do, just leave
					}
				}
			});
		}

	}

	public void paintHighlights(ParenHighlight phClose, ParenHighlight phOpen) {
		phOpen.paintHighlight();
		phClose.paintHighlight();
	}

	public void removeHighlights(ParenHighlight phClose, ParenHighlight phOpen) {
		phOpen.removeHighlight();
		phClose.removeHighlight();
	}

	/**
	 * Walks left from just before the closer with one counter shared by all three bracket kinds:
	 * each closer raises it, each opener lowers it, and the opener that brings it to zero is
	 * returned. For "(a(b))" with the closer at 5, index 4 raises the count to 2, index 2 lowers
	 * it to 1 and index 0 to 0, so 0 is returned.
	 */
	private int _findOpener(int position, String text)
			throws BadLocationException {
		int pCount = 1; // open-paren count
		for (int i = position - 1; i >= 0; i--) {
			int cStart;
			// Jumping to the semicolon, followed by the loop's decrement, skips the rest of that
			// comment line.
			if (_NOT_IN_COMMENT != (cStart = _commentStart(i, text)))
				i = cStart;
			else {
				char c = text.charAt(i);
				switch (c) {
				case '(':
				case '[':
				case '{':
					if (0 == --pCount)
						return i;
					break;
				case ')':
				case ']':
				case '}':
					++pCount;
					break;
				}
			}
		}
		return _NO_OPENER;
	}

	// answer position of comment-initial semicolon, if posn index is within a
	// comment,
	// _NOT_IN_COMMENT otherwise.
	private int _commentStart(int posn, String text) {
		// Scans left from posn inclusive; a newline reached first ends the search, so only a
		// semicolon on the same line counts.
		int i = posn;
		while (i >= 0) {
			switch (text.charAt(i)) {
			case ';':
				return i; // we are in a comment
			case '\n':
				return _NOT_IN_COMMENT;
			default:
				--i; // backwards
			}
		}
		return _NOT_IN_COMMENT;
	}

	private boolean _isClose(char c) {
		switch (c) {
		case ')':
		case ']':
		case '}':
			return true;
		default:
			return false;
		}
	}

	private boolean _isOpen(char c) {
		switch (c) {
		case '(':
		case '[':
		case '{':
			return true;
		default:
			return false;
		}
	}

	private boolean _isOpenFor(char opener, char closer) {
		switch (closer) {
		case ')':
			return (opener == '(');
		case ']':
			return (opener == '[');
		case '}':
			return (opener == '{');
		default:
			return false;
		}
	}

}
