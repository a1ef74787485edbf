/*
 * Checked exception with a message, thrown by every Encoder and Decoder method.
 */
package dravezo.zen.archive;

public class CodingException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodingException(String msg) {
		super(msg);
	}
}
