package dravezo.sentential;

/**
 * Thrown when the text of a sentential document does not parse. The document has already marked
 * the error in its text.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

}
