/*
 * Holds the chosen feedback type in the inherited Policy key-value store and updates it from
 * combo-box selection events.
 */
package dravezo.plato.feedgen;

import java.awt.event.ItemEvent;

import dravezo.plato.model.Policy;

public class FeedbackGeneratorPolicy extends Policy implements FeedbackGeneratorPolicyFace {
    private static final String FEEDBACK_TYPE_KEY = "FeedbackType";

    public FeedbackGeneratorPolicy(FeedbackType feedbackType) {
        setFeedbackType(feedbackType);
    }

    // accessors
    public FeedbackType getFeedbackType() { return (FeedbackType) get(FEEDBACK_TYPE_KEY); }
    public void setFeedbackType(FeedbackType feedbackType) { put(FEEDBACK_TYPE_KEY, feedbackType); }

    // cheesy Java event handler for combo box selection
    public void itemStateChanged(ItemEvent e) {
        // Deselection events are skipped, so only the newly chosen item is applied.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        // Items are matched by display name, so choosing "Back Translation" sets BACKTRANS. An
        // item that matches no type leaves the setting unchanged.
        for (FeedbackType t : FeedbackType.values()) {
            if (t.toString().equals(e.getItem()))
                setFeedbackType(t);
        }
    }


}
