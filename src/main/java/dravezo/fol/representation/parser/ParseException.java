package dravezo.fol.representation.parser;

/**
 * Thrown when formula text is not exactly one well-formed formula.
 */
public class ParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * The last token read successfully; the offending one is currentToken.next. Before any token
	 * it is a dummy token whose lines and columns are 0. Never null.
	 */
	public Token currentToken;

	public ParseException(Token currentToken, String message)
	{
		super(message);
		this.currentToken = currentToken;
	}
}
