/*
 * Recolours comments on its own thread: after the default style is applied to all text, each run
 * from a semicolon up to its line's end gets the document's comment style, and the container is
 * repainted. A static field makes a new colorer return at once while another is running.
 */
package dravezo.sentential;

import javax.swing.text.StyleContext;

public class CommentColorer extends Thread {

	private static CommentColorer current = null;

	private SententialDocument _fDoc;

	public CommentColorer(SententialDocument doc) {
		super("Comment Colorer Thread");
		_fDoc = doc;
	}

	public void run() {
		if (current != null)
			return;

		current = this;
		String text = _fDoc.getText();
		if (null == text)
			return;
		int len = text.length();
		_fDoc.setCharacterAttributes(0, len, StyleContext
				.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE),
				false);
		int cStart = -1; // comment start, -1 if not in comment
		for (int i = 0; i < len; i++) {
			switch (text.charAt(i)) {
			case ';':
				if (-1 == cStart)
					cStart = i;
				break;
			case '\n':
				if (cStart != -1) {
					// The newline itself is excluded: in ";b\n" the semicolon at 0 and the newline
					// at 2 give a run of two characters.
					_fDoc.setCharacterAttributes(cStart, i - cStart, _fDoc
							.getStyle(SententialDocument.COMMENT_STYLE_NAME),
							false);
					cStart = -1;
				}
			}
		}

		if (-1 != cStart) { // comment as final line of buffer
			_fDoc.setCharacterAttributes(cStart, _fDoc.getEndPosition()
					.getOffset()
					- cStart, _fDoc
					.getStyle(SententialDocument.COMMENT_STYLE_NAME), false);
		}

		current = null;
		_fDoc.repaintContainer();
	}
}
