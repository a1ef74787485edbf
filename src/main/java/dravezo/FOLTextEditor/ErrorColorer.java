package dravezo.FOLTextEditor;

import java.awt.Point;

import javax.swing.text.StyleContext;

import dravezo.sentential.SententialDocument;

/**
 * Clears all styling, then applies the "error" style from the error position to the next ';' or to
 * the end of the text.
 */
public class ErrorColorer extends Thread implements Runnable {
	private Object current;
	private SententialDocument doc;
	private Point position;
	
	public ErrorColorer(SententialDocument document, Point position) {
		doc = document;
		this.position = position;
		super.setName("ErrorColorer Thread");
	}

	public void run() {
		// current is set on entry, so a nested call on this instance returns at once.
		if (current != null)
			return;
		this.current = this;
		
		String text = doc.getText();
		if (null == text) {
			return;
		}
		int len = text.length();
		
		// Remove color from the whole document
		doc.setCharacterAttributes(0, len, StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE), false);
		
		// Search for our line within the string
		int errorStart = 0;
		// x is a 1-based line number: x = 3 skips two newlines. If there are fewer newlines, the
		// start stays at the last line found.
		int rowCount = this.position.x;
		while (--rowCount > 0) {
			int index = text.indexOf('\n', errorStart);
			if (index > -1) {
				errorStart = index + 1;
			}
		}
		
		// The y coordinate is the column within the line
		errorStart += this.position.y;
		
		// Search for the terminating semicolon and create an offset point
		// from it.
		int errorEnd = text.indexOf(';', errorStart);
		if (-1 == errorEnd) {
			errorEnd = len;
		}
		
		// Set the error style to our selection
		doc.setCharacterAttributes(errorStart, errorEnd - errorStart, doc.getStyle(SententialDocument.ERROR_STYLE_NAME), false);
		
		this.current = null;
		
		// Tell the pane we changed the document
		doc.repaintContainer();
	}

}
