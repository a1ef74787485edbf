package dravezo.plato.nlgen;

/**
 * Checked exception that natural-language generators throw when they cannot render a formula.
 */
public class NLRenderingException extends Exception {
	private static final long serialVersionUID = 1L;

	public NLRenderingException(String msg) {
		super(msg);
	}
}
