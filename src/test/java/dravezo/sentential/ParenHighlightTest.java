package dravezo.sentential;

import static dravezo.FOLTextEditor.Fixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import dravezo.FOLTextEditor.FOLTextArea;

class ParenHighlightTest {

	static final Color GREEN = new Color(0f, 1f, 0f, .5f);
	static final Color RED = new Color(1f, 0f, 0f, .5f);

	static Object bg(FOLTextArea a, int i) {
		return ((SententialDocument) a.getDocument()).getCharacterElement(i).getAttributes()
				.getAttribute(StyleConstants.Background);
	}

	@Test
	void typedCloserBouncesToItsOpener() throws Exception {
		FOLTextArea a = area("", null, true, 400);
		type(a, 0, "(a)");
		waitFor(() -> GREEN.equals(bg(a, 2)) && null == bg(a, 0));
		waitFor(() -> GREEN.equals(bg(a, 0)) && null == bg(a, 2));
		waitFor(() -> GREEN.equals(bg(a, 2)) && null == bg(a, 0));
		waitFor(() -> null == bg(a, 2));
	}

	@Test
	void unmatchedCloserFlashesRedOnce() throws Exception {
		FOLTextArea a = area("", null, true, 400);
		type(a, 0, "a)");
		waitFor(() -> RED.equals(bg(a, 1)));
		waitFor(() -> null == bg(a, 1));
		Thread.sleep(700);
		assertEquals(null, on(() -> bg(a, 1)));
	}

	@Test
	void matchStyleHoldsUntilTheCaretMoves() throws Exception {
		FOLTextArea a = area("(a) [b)", null, true, 400);
		run(() -> {
			a.setParenHighlightingStyle(SententialEditor.MATCH);
			a.setCaretPosition(3);
		});
		waitFor(() -> GREEN.equals(bg(a, 0)) && GREEN.equals(bg(a, 2)));
		Thread.sleep(700);
		assertEquals(GREEN, on(() -> bg(a, 0)));
		run(() -> a.setCaretPosition(7));
		waitFor(() -> null == bg(a, 0) && null == bg(a, 2) && RED.equals(bg(a, 4)) && RED.equals(bg(a, 6)));
	}
}
