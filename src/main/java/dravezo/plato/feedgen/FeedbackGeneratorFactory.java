/*
 * Picks the feedback generator class that matches the policy's feedback type and returns a new
 * instance on each call.
 */
package dravezo.plato.feedgen;

import dravezo.plato.feedgen.generators.BacktranslationFeedbackGenerator;
import dravezo.plato.feedgen.generators.FlagFeedbackGenerator;
import dravezo.plato.feedgen.generators.RecastFeedbackGenerator;

public class FeedbackGeneratorFactory {
    public static FeedbackGeneratorFace getFeedbackGenerator(FeedbackGeneratorPolicyFace policy) {
        // Only the type is read from the policy, and a null type makes the switch throw a
        // NullPointerException. The default branch is reached only by a constant outside the three
        // listed cases.
        switch (policy.getFeedbackType()) {
        case RECAST:
            return new RecastFeedbackGenerator();
        case FLAG:
            return new FlagFeedbackGenerator();
        case BACKTRANS:
            return new BacktranslationFeedbackGenerator();
        default:
            return new FlagFeedbackGenerator(); // default
        }
    }
}
