package dravezo.fol.representation;

/**
 * A formula cannot be put into the blocks language.
 */
public class BlocksLangException extends Exception {

	private static final long serialVersionUID = 1L;

	public BlocksLangException(String message) {
		super(message);
	}
}
