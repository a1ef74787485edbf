package dravezo.fol.representation;

/**
 * Thrown when two terms or formulas do not unify.
 */
public class UnificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnificationException(String message) {
		super(message);
	}
}
