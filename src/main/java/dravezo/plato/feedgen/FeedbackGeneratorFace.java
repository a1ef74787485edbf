/*
 * Contract for turning a problem and a learner's answer into one feedback string, given the
 * feedback policy, a natural-language generator and that generator's rendering policy.
 */
package dravezo.plato.feedgen;

import dravezo.plato.model.Answer;
import dravezo.plato.model.Problem;
import dravezo.plato.nlgen.NLGeneratorFace;
import dravezo.plato.nlgen.NLRenderingPolicyFace;

public interface FeedbackGeneratorFace {
    public String generateFeedback(Problem problem,
                                   Answer answer,
                                   FeedbackGeneratorPolicyFace policy,
                                   NLGeneratorFace nlgen,
                                   NLRenderingPolicyFace nlgenPolicy)
      throws FeedbackGenerationException;
}
