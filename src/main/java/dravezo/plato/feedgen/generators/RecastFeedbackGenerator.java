/*
 * Compares the answer's formula with the problem's formula by tree edit distance and words
 * feedback from the result. An identical tree is reported correct. A single edit goes to
 * _feedbackString, which suggests the problem's label when that edit is a relabel. Larger
 * distances get a diagnostic that names the distance and the first edit script. _markup walks an
 * instruction's node path and prints its parts, returning an empty string.
 */
package dravezo.plato.feedgen.generators;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.tools.editdistance.EditDistance;
import dravezo.fol.tools.editdistance.Instruction;
import dravezo.fol.tools.editdistance.Result;
import dravezo.fol.tools.editdistance.Script;
import dravezo.fol.tools.editdistance.formulaadapter.FormulaTree;
import dravezo.plato.feedgen.FeedbackGenerationException;
import dravezo.plato.feedgen.FeedbackGeneratorFace;
import dravezo.plato.feedgen.FeedbackGeneratorPolicyFace;
import dravezo.plato.model.Answer;
import dravezo.plato.model.Problem;
import dravezo.plato.nlgen.NLGeneratorFace;
import dravezo.plato.nlgen.NLRenderingPolicyFace;

public class RecastFeedbackGenerator implements FeedbackGeneratorFace {
    public String generateFeedback(Problem problem,
                                   Answer answer,
                                   FeedbackGeneratorPolicyFace policy,
                                   NLGeneratorFace nlgen,
                                   NLRenderingPolicyFace nlgenPolicy)
        throws FeedbackGenerationException {
        EditDistance ed = new EditDistance();
        // The answer is the first tree and the problem the second, so each script edits the answer
        // toward the problem. In an instruction, tree1 is the answer side and tree2 the problem
        // side.
        Result res = ed.treeEditDistance(new FormulaTree(answer.getFormula()), new FormulaTree(problem.getFormula()));

        // The distance counts edits: 0 means the trees match and 1 means a single edit separates
        // them. Cases 2 to 4 fall through to the default message.
        switch (res.getDistance()) {
        case 0:
            return "This answer appears to be correct";
        case 1:
            return _feedbackString(res, answer.getFormula());
        case 2:
        case 3:
        case 4:
        default:
            return "No recast feedback: distance too great -- " + res.getDistance() + " " + res.getScripts().get(0);
        }
    }

    private String _feedbackString(Result res, OPFormula answer) {
        // Only a unique script becomes a suggestion. Two or more equally short scripts give this
        // fallback message instead.
        if (1 != res.getScripts().size()) {
            return "No recast feedback: too many scripts";
        }
        Script script = res.getScripts().get(0);
        // At distance 1, the script's first instruction is taken as the single edit.
        Instruction instr = script.getInstructions().get(0);
        switch (instr.getCode()) {
        case Instruction.RELABEL_NODE:
        case Instruction.CONSTANT_RELABEL_NODE:
        case Instruction.PREDICATE_RELABEL_NODE:
        case Instruction.CONNECTIVE_RELABEL_NODE:
        case Instruction.MIXED_RELABEL_NODE:
            // For codes 2 to 6 the relabel's target, the label in the problem's tree, is offered
            // as the intended formula.
            return "You said \"" + answer + "\".  Did you intend \"" + instr.getTree2().getLabel() + "\"?";
        // Any instruction code other than a relabel gets the script's own text instead of a
        // suggestion.
        default:
            return "No recast feedback: " + script.toString();
        }
    }

    private Object _markup(OPFormula answer, Instruction instr) {
        switch (instr.getCode()) {
        case Instruction.RELABEL_NODE:
        case Instruction.CONSTANT_RELABEL_NODE:
        case Instruction.PREDICATE_RELABEL_NODE:
        case Instruction.CONNECTIVE_RELABEL_NODE:
        case Instruction.MIXED_RELABEL_NODE:
            // For relabel codes, prints the answer-side label that the edit replaces.
            System.out.println(instr.getTree1().getLabel());
            break;
        default:
            break;
        }

        // walk the dotted path of the tree, printing each numeric segment
        String path = instr.getTree1().getPath();
        System.out.println(path);
        int i;
        // For the path ".2.10" this prints 2, then 10, and stops when the path is empty. A path
        // that does not start with a dot prints no segments. A dot with no digits after it makes
        // parseInt throw NumberFormatException.
        while (0 < path.length() && '.' == path.charAt(0)) {
            // The loop leaves i on the first non-digit after the dot, so substring(1, i) holds the
            // digits of one segment.
            for (i=1; i<path.length() && Character.isDigit(path.charAt(i)); i++) {}

            int seg = Integer.parseInt(path.substring(1, i));
            System.out.println(seg);
            path = path.substring(i);
        }
        return "";
    }
}
