package dravezo.sentential;

import java.awt.Component;

/**
 * Highlights the paren left of the caret and its opener together, until the caret moves.
 */
public class ParenMatcher extends AbstractParenMatcher {

	public ParenMatcher(SententialDocument document, Component comp) {
		super(document, comp);
	}

}
