/*
 * Returns a fixed "not correct" message that quotes the answer's text.
 */
package dravezo.plato.feedgen.generators;

import dravezo.plato.feedgen.FeedbackGenerationException;
import dravezo.plato.feedgen.FeedbackGeneratorFace;
import dravezo.plato.feedgen.FeedbackGeneratorPolicyFace;
import dravezo.plato.model.Answer;
import dravezo.plato.model.Problem;
import dravezo.plato.nlgen.NLGeneratorFace;
import dravezo.plato.nlgen.NLRenderingPolicyFace;

public class FlagFeedbackGenerator implements FeedbackGeneratorFace {
    public String generateFeedback(Problem problem,
                                   Answer answer,
                                   FeedbackGeneratorPolicyFace policy,
                                   NLGeneratorFace nlgen,
                                   NLRenderingPolicyFace nlgenPolicy)
        throws FeedbackGenerationException {
        // Quotes the answer's text rather than its formula, unlike the recast and back-translation
        // messages, which embed the formula.
        return "Your answer: \"" + answer.getText() + "\" was not correct";
    }
}
