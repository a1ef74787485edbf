package dravezo.fol.representation.parser;

/**
 * A token of formula text. Lines and columns are 1-based and the end is inclusive; the dummy token
 * that precedes the first one has all of them 0.
 */
public class Token
{
	/** The token kind, one of OPFOLParser's kind constants. */
	public int kind;

	public int beginLine, beginColumn, endLine, endColumn;

	/** The text of the token as it stands in the input. */
	public String image;

	/** The token that follows this one, null after the end-of-input token. */
	public Token next;

	public Token()
	{
	}

	public Token(int kind, String image, int line, int column)
	{
		this.kind = kind;
		this.image = image;
		beginLine = endLine = line;
		beginColumn = column;
		endColumn = column + Math.max(image.length(), 1) - 1;
	}
}
