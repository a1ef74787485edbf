package dravezo.plato.model;

import static dravezo.plato.model.ResultType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPFormula;
import dravezo.plato.feedgen.FeedbackGeneratorFactory;
import dravezo.plato.feedgen.FeedbackGeneratorPolicy;
import dravezo.plato.feedgen.FeedbackType;
import dravezo.plato.StandIn;
import dravezo.plato.folgen.FOLGenerationPolicy;
import dravezo.plato.folgen.FOLGenerationPolicyFace;
import dravezo.plato.folgen.FOLGenerator;
import dravezo.plato.folgen.Language;
import dravezo.plato.nlgen.LingoClient;
import dravezo.plato.nlgen.NLRenderingPolicy;

/** Needs the stand-in NL server at lingo.port (default 8071); starts it if none answers. */
class ProblemTest {

    @BeforeAll
    static void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    static Problem problem(String formula) {
        FOLGenerator fixed = new FOLGenerator() {
            public OPFormula generateFOL(FOLGenerationPolicyFace policy) {
                return new Answer(formula).getFormula();
            }
        };
        return new Problem(fixed, new FOLGenerationPolicy(Language.BOOLEAN, 3), new LingoClient(), new NLRenderingPolicy(false));
    }

    static String feedback(Problem p, String answer, FeedbackType type) throws Exception {
        FeedbackGeneratorPolicy policy = new FeedbackGeneratorPolicy(type);
        return FeedbackGeneratorFactory.getFeedbackGenerator(policy)
                .generateFeedback(p, new Answer(answer), policy, new LingoClient(), new NLRenderingPolicy(false));
    }

    @Test
    void newProblemGivesAnEnglishPromptForEverySetting() {
        LingoClient client = new LingoClient();
        int last = 0;
        for (Language language : Language.values()) {
            for (int atoms = 1; atoms <= 9; atoms++) {
                Problem p = new Problem(new FOLGenerator(), new FOLGenerationPolicy(language, atoms), client, new NLRenderingPolicy(false));
                assertTrue(p.getWords().matches("[a-z ,:]+") && p.getWords().contains(" is "), p.getWords());
                assertTrue(0 == last ? p.getProblemId() >= 1 : p.getProblemId() == last + 1);
                last = p.getProblemId();
            }
        }
    }

    @Test
    void repromptMovesThroughEveryWording() {
        Problem p = problem("Larger(a, b) → ¬Cube(c)");
        List<String> seen = new ArrayList<String>(List.of(p.getWords()));
        while (p.canReprompt()) {
            p.reprompt();
            seen.add(p.getWords());
        }
        assertTrue(seen.size() > 2, seen.toString());
        assertEquals(seen.size(), new HashSet<String>(seen).size());
    }

    @Test
    void gradesByTautologicalEquivalence() {
        Problem p = problem("(Cube(a) ∨ ¬Tet(b)) ∧ Small(c)");
        assertEquals(CORRECT, p.isCorrectAnswer(new Answer(p.getFormula().toUnicode())));
        assertEquals(CORRECT, p.isCorrectAnswer(new Answer("Small(c) ∧ (¬Tet(b) ∨ Cube(a))")));
        assertEquals(CORRECT, p.isCorrectAnswer(new Answer("(Tet(b) → Cube(a)) ∧ ¬¬Small(c)")));
        assertEquals(CORRECT, p.isCorrectAnswer(new Answer("¬(¬Small(c) ∨ (Tet(b) ∧ ¬Cube(a)))")));
        assertEquals(INCORRECT, p.isCorrectAnswer(new Answer("Small(c) ∧ Cube(a)")));
        assertEquals(INCORRECT, p.isCorrectAnswer(new Answer("(Cube(a) ∨ ¬Tet(b)) ∧ Small(d)")));
        assertEquals(INCORRECT, p.isCorrectAnswer(new Answer("(Cube(a) ↔ ¬Tet(b)) ∧ Small(c)")));
        assertEquals(ILL_FORMED, p.isCorrectAnswer(new Answer("Cube(a) ∧")));
        assertEquals(ILL_FORMED, p.isCorrectAnswer(new Answer("Cube(a) ! ")));
        assertEquals(OUT_OF_VOCABULARY, p.isCorrectAnswer(new Answer("Foo(a)")));
    }

    @Test
    void feedbackOfEachTypeForAnIncorrectAnswer() throws Exception {
        Problem p = problem("Small(a)");
        String[] expected = {
            "Your answer: \"Cube(a)\" was not correct",
            "You said \"Cube(a)\".  Did you intend \"Small\"?",
            "You said \"Cube(a)\" which means: \"a is a cube\"." };
        FeedbackType[] types = { FeedbackType.FLAG, FeedbackType.RECAST, FeedbackType.BACKTRANS };
        for (int i = 0; i < types.length; i++)
            assertEquals(expected[i], feedback(p, "Cube(a)", types[i]));
    }

    @Test
    void recastOnAProblemThatChainsOneConnective() throws Exception {
        Problem p = problem("(Cube(a) ∧ ¬Tet(b)) ∧ (Small(c) ∧ Large(d))");
        assertEquals("You said \"Cube(a) & ~Tet(b) & Small(e) & Large(d)\".  Did you intend \"c\"?",
                feedback(p, "Cube(a) ∧ ¬Tet(b) ∧ Small(e) ∧ Large(d)", FeedbackType.RECAST));
    }
}
