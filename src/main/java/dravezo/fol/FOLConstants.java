package dravezo.fol;

/**
 * The characters of the FOL notations, shared by FOLString and the formula parser.
 */
public interface FOLConstants
{
	/** The typed shortcuts; each stands for the character at the same index of UNICODE_SYMBOLS. */
	public static final String ASCII_SYMBOLS = "@/&|~$%^#";

	/** ∀ ∃ ∧ ∨ ¬ → ↔ ⊥ ≠ */
	public static final String UNICODE_SYMBOLS = "\u2200\u2203\u2227\u2228\u00ac\u2192\u2194\u22a5\u2260";

	/** Starts a comment that runs to the end of its line. */
	public static final char COMMENT_CHAR = ';';

	/** Keeps the next typed character as it is; it is itself dropped. */
	public static final char ESCAPE_CHAR = '`';

	/** ⊤, which has no ASCII shortcut. */
	public static final char TOP_CHAR = '\u22a4';

	/** ⇴ to ⇻: ∃ with the numbers 2 to 9, read as "at least n". */
	public static final char FIRST_NUMBERED_EXISTS_CHAR = '\u21f4';
	public static final char LAST_NUMBERED_EXISTS_CHAR = '\u21fb';
}
