package dravezo.fol;

/**
 * Static conversions of FOL text between the typed form, the editor's form and the parser's form.
 */
public class FOLString implements FOLConstants
{
	/**
	 * Turns each ASCII shortcut into its Unicode symbol, one character for one. Every ESCAPE_CHAR is
	 * dropped, and the character after one is kept unconverted, so the result is as long as the
	 * input less its escape characters.
	 */
	public static String toUnicodeFOL(String str)
	{
		StringBuilder sb = new StringBuilder(str.length());
		boolean escaped = false;
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (ESCAPE_CHAR == c)
			{
				escaped = true;
				continue;
			}
			int index = escaped ? -1 : ASCII_SYMBOLS.indexOf(c);
			sb.append(-1 == index ? c : UNICODE_SYMBOLS.charAt(index));
			escaped = false;
		}
		return sb.toString();
	}

	/**
	 * Removes each comment, from COMMENT_CHAR to the end of its line, keeping the newline. Every
	 * other character keeps its line and column.
	 */
	public static String getTextForParser(String str)
	{
		StringBuilder sb = new StringBuilder(str.length());
		boolean inComment = false;
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (COMMENT_CHAR == c)
				inComment = true;
			else if ('\n' == c)
				inComment = false;
			if (!inComment)
				sb.append(c);
		}
		return sb.toString();
	}
}
