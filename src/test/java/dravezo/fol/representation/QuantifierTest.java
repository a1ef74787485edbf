/*
 * Builds formulas directly with constructors over a fresh symbol table per test, with no parser,
 * so the exact variable objects stay at hand. The tests check negation normal form, moving
 * quantifiers in and out, Skolemization, alphabetic variants under identical, equals and unify,
 * the biconditional rewrites, and the counts of embedded universals.
 */
package dravezo.fol.representation;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dravezo.zen.repdriver.ProofInfo;

/** Rules carried only by negation, biconditional and the quantifiers. */
public class QuantifierTest {
    private OPSymbolTable st;

    @BeforeEach
    void setUp() {
        st = new OPSymbolTable(new ProofInfo());
        st.addPredicate("=");
    }

    private OPAtom a(String pred, OPTerm... args) {
        OPTermList l = new OPTermList();
        for (OPTerm t : args) l.addTerm(t);
        return new OPAtom(st.addPredicate(pred), l, st);
    }
    private OPVariable v(String n) { return new OPVariable(st.addVariable(n), st); }
    private OPFormula not(OPFormula f) { return new OPNegation(f, st); }
    private OPFormula all(OPVariable x, OPFormula f) { return new OPUniversal(x, f, st); }
    private OPFormula ex(OPVariable x, OPFormula f) { return new OPExistential(x, f, st); }
    private OPFormula and(OPFormula f, OPFormula g) { return new OPConjunction(f, g, st); }

    @Test
    void minimizeNegationsReachesNNF() {
        OPVariable x = v("x");
        OPFormula f = not(all(x, new OPImplication(a("Tet", x), a("Cube", x), st)));
        OPFormula g = f.minimizeNegations();
        // ~∀x (Tet → Cube) becomes ∃x (Tet & ~Cube), reusing the original bound variable object.
        assertEquals("Ex (Tet(x) & ~Cube(x))", g.toString());
        assertSame(x, ((QuantifiedFormula) g).getBoundVar());
        assertTrue(g.isNNF());
        assertFalse(f.isNNF());
        OPFormula bic = not(new OPBiconditional(a("A"), a("B"), st)).minimizeNegations();
        assertEquals("(A & ~B) V (B & ~A)", bic.toString());
        // ~∃x ~~Tet(x) becomes ∀x ~Tet(x), with the double negation cancelled.
        assertEquals("Ax ~Tet(x)", not(ex(x, not(not(a("Tet", x))))).minimizeNegations().toString());
    }

    @Test
    void negationMovesPastQuantifiersInQNF() {
        OPVariable x = v("x"), y = v("y");
        OPFormula f = not(all(x, a("Tet", x)));
        assertEquals("Ex ~Tet(x)", f.toQNF().toString());
        OPFormula g = ex(y, not(a("Tet", y)));
        OPFormula cf = f.canonicalize(OPFormula.FO), cg = g.canonicalize(OPFormula.FO);
        assertEquals("Ex0 ~Tet(x0)", cf.toString());
        // FO canonicalization renames bound variables to x0, so ~∀x Tet(x) and ∃y ~Tet(y) become
        // equal.
        assertEquals(cf, cg);
        assertTrue(cf.isPrenex());
        assertFalse(f.isPrenex());
    }

    @Test
    void skolemizeReplacesExistentials() {
        OPVariable x = v("x"), y = v("y"), z = v("z");
        OPFormula f = all(x, ex(y, a("LeftOf", x, y)));
        // The existential y inside ∀x becomes sk0(x), a function of the enclosing universal
        // variable.
        assertEquals("Ax LeftOf(x, sk0(x))", f.skolemize(new OPTermList(), new OPTermList()).toString());
        // The numbering goes on to sk1. No universal encloses z, so it becomes a constant.
        assertEquals("Tet(sk1)", ex(z, a("Tet", z)).skolemize(new OPTermList(), new OPTermList()).toString());
    }

    @Test
    void quantifierScopes() {
        OPVariable x = v("x"), y = v("y");
        OPFormula p = a("P");
        assertEquals("Ex Ay (Tet(y) & Cube(x))",
                     and(all(y, a("Tet", y)), ex(x, a("Cube", x))).maximizeQuantifiers().toString());
        // The negated universal turns into an existential whose scope takes in the whole
        // conjunction.
        assertEquals("Ey (~Tet(y) & P)", and(not(all(y, a("Tet", y))), p).maximizeQuantifiers().toString());
        assertEquals("Ax Tet(x) & P", all(x, and(a("Tet", x), p)).minimizeQuantifiers().toString());
        assertEquals("Ex Tet(x) & P", ex(x, and(a("Tet", x), p)).minimizeQuantifiers().toString());
        // P does not mention x, so it is moved out and the quantifier keeps only the disjunct that
        // uses x.
        assertEquals("P V Ax Tet(x)",
                     all(x, new OPDisjunction(p, a("Tet", x), st)).minimizeQuantifiers().toString());
        // A quantifier whose variable never occurs is dropped.
        assertEquals("P", all(x, p).minimizeQuantifiers().toString());
        OPFormula unchanged = all(x, a("Tet", x));
        assertSame(unchanged, unchanged.minimizeQuantifiers());
        // Distributing gives each new quantifier its own bound variable.
        OPFormula d = all(x, and(a("Tet", x), a("Cube", x))).minimizeQuantifiers();
        OPFormulaList j = ((OPConjunction) d).getConjuncts();
        assertEquals("Ax Tet(x) & Ax Cube(x)", d.toString());
        assertNotSame(((QuantifiedFormula) j.formulaAt(0)).getBoundVar(), ((QuantifiedFormula) j.formulaAt(1)).getBoundVar());
        assertFalse(((QuantifiedFormula) j.formulaAt(1)).getMatrixFormula().occursFree(x));
    }

    @Test
    void alphabeticVariantsAndUnify() throws UnificationException {
        OPVariable x = v("x"), y = v("y");
        OPFormula f = all(x, a("Tet", x)), g = all(y, a("Tet", y));
        assertTrue(f.identical(g));
        // Alphabetic variants are identical but not equal.
        assertNotEquals(f, g);
        assertFalse(f.identical(ex(y, a("Tet", y))));
        // With the fourth argument true the variants unify to the empty substitution. With false
        // they fail on structure.
        assertEquals("{}", f.unify(g, OPFormula.BIND_BOTH, true, false).toString());
        assertThrows(StructureFailure.class, () -> f.unify(g, OPFormula.BIND_BOTH, false, false));
        assertThrows(StructureFailure.class, () -> f.unify(ex(x, a("Tet", x)), OPFormula.BIND_BOTH, false));
        assertTrue(f.formulaMatch(g));
    }

    @Test
    void biconditionalRules() {
        OPFormula A = a("A"), B = a("B");
        OPFormula t = new OPTruthVal(true, st), fa = new OPTruthVal(false, st);
        assertEquals("(~A V B) & (~B V A)", new OPBiconditional(A, B, st).removeImpsAndBics().toString());
        assertEquals("A", new OPBiconditional(t, A, st).simplify().toString());
        assertEquals("~A", new OPBiconditional(fa, A, st).simplify().toString());
        // A biconditional between A and a copy of A is true.
        assertEquals("T", new OPBiconditional(A, A.copy(), st).simplify().toString());
        assertEquals(Boolean.FALSE, new OPBiconditional(t, fa, st).evaluate());
        // ~~F simplifies to F.
        assertEquals("F", not(not(fa)).simplify().toString());
    }

    @Test
    void universalCounts() {
        OPVariable x = v("x"), y = v("y");
        OPFormula f = and(not(ex(x, a("Tet", x))), all(y, a("LeftOf", y, y)));
        // The negated existential and the universal each count, giving 2. Counting occurrences
        // instead gives x once and y twice, so 3.
        assertEquals(2, f.countEmbeddedUniversals(true));
        assertEquals(3, f.occurCountEmbeddedUniversals(true));
        // A universal in an implication's antecedent is not counted. In a biconditional both sides
        // count, the existential as well, giving 2.
        assertEquals(0, new OPImplication(all(x, a("Tet", x)), a("P"), st).countEmbeddedUniversals(true));
        assertEquals(2, new OPBiconditional(all(x, a("Tet", x)), ex(y, a("Tet", y)), st).countEmbeddedUniversals(true));
        assertFalse(f.containsNoUniversals());
        assertFalse(f.containsNoExistentials());
        assertTrue(all(y, a("Tet", y)).containsNoExistentials());
    }
}
