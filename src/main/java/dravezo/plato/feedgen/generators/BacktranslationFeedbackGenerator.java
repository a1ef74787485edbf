/*
 * Gives feedback by rendering the answer's formula back into natural language and quoting both, so
 * the learner sees what their formula says.
 */
package dravezo.plato.feedgen.generators;

import dravezo.plato.feedgen.FeedbackGenerationException;
import dravezo.plato.feedgen.FeedbackGeneratorFace;
import dravezo.plato.feedgen.FeedbackGeneratorPolicyFace;
import dravezo.plato.model.Answer;
import dravezo.plato.model.Problem;
import dravezo.plato.nlgen.NLGeneratorFace;
import dravezo.plato.nlgen.NLRenderingException;
import dravezo.plato.nlgen.NLRenderingPolicyFace;

public class BacktranslationFeedbackGenerator implements FeedbackGeneratorFace {
    public String generateFeedback(Problem problem,
                                   Answer answer,
                                   FeedbackGeneratorPolicyFace policy,
                                   NLGeneratorFace nlgen,
                                   NLRenderingPolicyFace nlgenPolicy)
      throws FeedbackGenerationException {
        try {
            // Rendering uses the supplied rendering policy. If it throws NLRenderingException, the
            // method returns the same plain "not correct" message that the flag generator gives.
            String feed = nlgen.render(answer.getFormula(), nlgenPolicy);
            return "You said \"" + answer.getFormula() + "\" which means: \"" + feed + "\".";
        } catch (NLRenderingException e) {
            return "Your answer: \"" + answer.getText() + "\" was not correct";
        }
    }
}
