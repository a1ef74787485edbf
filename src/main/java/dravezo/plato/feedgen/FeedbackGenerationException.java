/*
 * Checked exception with a message, declared by the feedback generators' entry method.
 */
package dravezo.plato.feedgen;

public class FeedbackGenerationException extends Exception {
    public FeedbackGenerationException(String msg) {
        super(msg);
    }
}
