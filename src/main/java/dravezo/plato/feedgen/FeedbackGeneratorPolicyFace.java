/*
 * Feedback policy contract: get and set the feedback type, and react to item selection events.
 */
package dravezo.plato.feedgen;

import java.awt.event.ItemListener;

public interface FeedbackGeneratorPolicyFace extends ItemListener {

    // accessors
    public FeedbackType getFeedbackType();
    public void setFeedbackType(FeedbackType feedbackType);

}
