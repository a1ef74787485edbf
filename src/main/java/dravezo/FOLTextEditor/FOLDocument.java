package dravezo.FOLTextEditor;

import java.awt.Point;
import java.io.UnsupportedEncodingException;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import dravezo.fol.FOLConstants;
import dravezo.fol.FOLString;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.sentential.CommentColorer;
import dravezo.sentential.ParseException;
import dravezo.sentential.SententialDocument;

/**
 * This extends SententialDocument by supporting FOL-specific operations
 * when FOL text is entered, comment coloring and parsing into formulas.
 */
public class FOLDocument extends SententialDocument implements FOLConstants{

	public static final boolean ENABLE_NUMERICAL_QUANTIFIERS = true;

	private static final long serialVersionUID = 1L;

	private int lastPosition;
	private char lastKeyTyped;
	
	/** text colorer for syntax errors */
	private ErrorColorer currentColorer;
	
	/** the symbol table shared by all documents. */
	private static OPHPSymbolTable _fOPHPSymTab;

	public FOLDocument() {
		this("");
	}
	
	public FOLDocument(String str) {
		super(str);
		
		// Set by the first document constructed and shared by all later ones.
		if (null == _fOPHPSymTab) {
			_fOPHPSymTab = OPHPSymbolTable.getDefaultSymbolTable();
		}
		// Only inserts and removals recolor comments; attribute-only changes do not.
		addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				try {
					colorComments();
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}

			public void removeUpdate(DocumentEvent e) {
				try {
					colorComments();
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	public void colorComments() throws BadLocationException{
		// Deferred with invokeLater because a Swing document cannot be modified while it notifies
		// its listeners. Coloring runs after the current edit finishes.
		SwingUtilities.invokeLater(new CommentColorer(this));
	}
	
	public String getTextForParser() {
		return FOLString.getTextForParser(getText());
	}
	
	/**
	 * Inserts <code>str</code> into the document at <code>offset</code>.
	 * Typing shortcuts for numbered quantifiers are handled here.
	 */
	public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
		super.insertString(offset, FOLString.toUnicodeFOL(str), a);
                // From here on str has no backticks, so lastPosition and the loop offsets do not
                // count them.
                if (str.contains(String.valueOf('`'))) {
                    str = str.replace("`", "");
                }     
		/* this code enables numbers following the quantifier to be treated as legal variables. */
		if (lastPosition != offset)
			lastKeyTyped = 0;

		int i = 0;

		/* allow more than one char for inserting within one step */
		for (String iText = str; 0 < iText.length(); i++) {
			int length = getLength();

			/* Keyboard treatment for numbered quantifiers */
			if (ENABLE_NUMERICAL_QUANTIFIERS) {
				// A digit 2–9 right after ∃ or '/' replaces the pair with one numbered-quantifier
				// symbol. Example: ∃ at 5, then "3" inserted at 6, gives replace(5, 2, …).
				if (lastKeyTyped == '\u2203' || lastKeyTyped == '/') {

					if (iText.startsWith("2")) {
						replace(offset + i - 1, 2, "\u21f4", a);
					} else if (iText.startsWith("3")) {
						replace(offset + i - 1, 2, "\u21f5", a);
					} else if (iText.startsWith("4")) {
						replace(offset + i - 1, 2, "\u21f6", a);
					} else if (iText.startsWith("5")) {
						replace(offset + i - 1, 2, "\u21f7", a);
					} else if (iText.startsWith("6")) {
						replace(offset + i - 1, 2, "\u21f8", a);
					} else if (iText.startsWith("7")) {
						replace(offset + i - 1, 2, "\u21f9", a);
					} else if (iText.startsWith("8")) {
						replace(offset + i - 1, 2, "\u21fa", a);
					} else if (iText.startsWith("9")) {
						replace(offset + i - 1, 2, "\u21fb", a);
					}
				}
			}
			// A replaced pair leaves one symbol, so the rest of str lies one further left.
			offset -= length - getLength();
			// Records the character as given, before Unicode conversion.
			lastKeyTyped = iText.charAt(0);
			iText = iText.substring(1);

		}
		/* end keyboard treatment for numbered quantifiers */
		// The next insert keeps lastKeyTyped only if it starts at this offset, right after this
		// one.
		lastPosition = offset + str.length();

		/* enable coloring of comments */
		colorComments();

	}
	
	/**
	 * Returns either a formula (or <code>null</code>) by parsing the
	 * contents of the text.
	 */
	public OPFormula getFormula() throws ParseException {
		OPFormula f = null;
		
		// An encoding failure yields null. A parse failure highlights the error position and is
		// rethrown without its details.
		try {
			f = StringToFormulaParser.getFormula(getTextForParser(), _fOPHPSymTab);
		} catch (UnsupportedEncodingException e) {
			// null is returned
		} catch (dravezo.fol.representation.parser.ParseException e) {
			this.colorParseException(e);
			throw new ParseException();
		}
		
		return f;
	}
	
	/**
	 * Highlights the text where a parse exception occurs
	 * @param e the parse exception
	 */
	private void colorParseException(final dravezo.fol.representation.parser.ParseException e) {
		// Runs later on the event thread. run() is called directly, so the colorer never starts as
		// a thread; the guard drops a request while another is coloring.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (currentColorer != null)
					return;
				// The token's end line serves as the 1-based row, and its end column as the offset
				// within that row.
				currentColorer = new ErrorColorer(
						FOLDocument.this,
						new Point(e.currentToken.endLine, e.currentToken.endColumn)
				);
				currentColorer.run();
				currentColorer = null;
			}
		});
	}
}
