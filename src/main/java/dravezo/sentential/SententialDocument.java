/*
 * A styled document that defines plain, comment and error styles, keeps all text in the plain
 * style, and routes undo edits through a ConsolidatingUndoableEditListener. Each insert reapplies
 * the plain style across the whole document, and setFont changes that style and reapplies it.
 * High-level undo listeners register with the consolidator and so receive grouped edits, while
 * low-level ones attach to the document directly.
 */
package dravezo.sentential;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public abstract class SententialDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_STYLE_NAME = "plain";
	public static final String COMMENT_STYLE_NAME = "comment";
	public static final String ERROR_STYLE_NAME = "error";

	protected Container container;
	protected ConsolidatingUndoableEditListener pConsolidator = new ConsolidatingUndoableEditListener();
	private Style style;

	public SententialDocument() {
		this("");
	}

	public SententialDocument(String text) {
		// add some styles to the document - default, comment and error
		Style base = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);
		addStyle(DEFAULT_STYLE_NAME, base);
		StyleConstants.setForeground(base, Color.black);

		Style comment = addStyle(COMMENT_STYLE_NAME, base);
		StyleConstants.setForeground(comment, Color.green.darker());

		Style error = addStyle(ERROR_STYLE_NAME, base);
		StyleConstants.setForeground(error, Color.red);

		addUndoableEditListener(pConsolidator, false);

		// This must be set before the insert below, which calls the overridden insertString that
		// applies this style.
		this.style = getStyle(DEFAULT_STYLE_NAME);
		try {
			insertString(0, text, null);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public void repaintContainer() {
		if (container == null)
			return;
		container.repaint();
	}

	public void insertString(int position, String text, AttributeSet attributes)
			throws BadLocationException {
		super.insertString(position, text, attributes);
		try {
			// Merging (replace false) adds the plain style's attributes over the entire text; the
			// extra character covers the closing newline.
			setCharacterAttributes(0, getLength() + 1, style, false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public int getLineCount() {
		String text = getText();
		// Lines are newlines plus one: empty text gives 1, and "a\nb" gives 2.
		int lineCount = 1;
		for (int i = 0; i < text.length(); i++) {
			if ('\n' == text.charAt(i))
				++lineCount;
		}
		return lineCount;
	}

	public String getText() {
		try {
			// End offset minus one equals the length, so the closing newline is left out.
			return getText(getStartPosition().getOffset(), getEndPosition()
					.getOffset() - 1);
		} catch (BadLocationException e) {
			return null;
		}
	}

	public void addUndoableEditListener(UndoableEditListener listener,
			boolean highlevel) {
		if (highlevel) {
			pConsolidator.addUndoableEditListener(listener);
		} else {
			addUndoableEditListener(listener);
		}
	}

	public void removeUndoableEditListener(UndoableEditListener listener,
			boolean highlevel) {
		if (highlevel) {
			pConsolidator.removeUndoableEditListener(listener);
		} else {
			removeUndoableEditListener(listener);
		}
	}

	public ConsolidatingUndoableEditListener getConsolidator() {
		return pConsolidator;
	}

	public void setFont(Font font) {
		style = getStyle(DEFAULT_STYLE_NAME);
		StyleConstants.setFontFamily(style, font.getFamily());
		StyleConstants.setFontSize(style, font.getSize());
		// Pushes the updated family and size onto all text, closing newline included.
		setCharacterAttributes(0, getLength() + 1, style, false);
	}

}
