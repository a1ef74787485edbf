/*
 * Flashes the paren pair on a new thread instead of holding it: after 100 ms, the closer, the
 * opener and the closer again each show their style for 500 ms.
 */
package dravezo.sentential;

import java.awt.Component;

public class ParenBouncer extends AbstractParenMatcher {

	private static final int START_DELAY = 100;
	private static final int BOUNCE_DELAY = 500;

	public ParenBouncer(SententialDocument document, Component comp) {
		super(document, comp);
	}

	public void paintHighlights(final ParenHighlight phClose,
			final ParenHighlight phOpen) {
		// True whenever an opener was found; otherwise the first flash disables the closer and the
		// later flashes do nothing.
		final boolean matched = phClose.isEnabled() && phOpen.isEnabled();
		new Thread("Paren Bounce Painter Thread") {
			public void run() {
				try {
					sleep(START_DELAY);
				} catch (InterruptedException e) {
				}
				_paintOneHighlight(phClose, !matched);
				_paintOneHighlight(phOpen, true);
				_paintOneHighlight(phClose, true);
			}
		}.start();
	}

	private void _paintOneHighlight(ParenHighlight ph, boolean clear) {
		if (ph.paintHighlight()) {
			try {
				Thread.sleep(BOUNCE_DELAY);
			} catch (InterruptedException e) {
			}
			if (clear)
				ph.removeHighlight();
			else
				ph.setStyle(ph.pSavedStyle, false, true);
		}
	}

}
