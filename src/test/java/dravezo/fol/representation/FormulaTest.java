/*
 * Parses formulas against one shared symbol table per test instance, then checks printing in every
 * output mode, copying and comparison, substitution, normal forms and simplification, evaluation
 * and shape tests, symbol collection, vocabulary checks and source-position navigation. Helpers
 * `p`, `c`, `list` and `check` keep each assertion to one line. Because `p` and `c` use the same
 * table, constants and predicates built by hand get the same symbol ids as parsed ones.
 */
package dravezo.fol.representation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPFormula.OutputMode;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.fol.vocabulary.BlocksVocabulary;
import dravezo.zen.repdriver.ProofInfo;

/** Formulas, formula lists, atoms and truth values. */
public class FormulaTest {

    private final OPSymbolTable st = newTable();

    private static OPSymbolTable newTable() {
        // Each table registers "=" as a predicate before anything is parsed, so identity atoms
        // such as a = b have a symbol to refer to.
        OPSymbolTable t = new OPSymbolTable(new ProofInfo());
        t.addPredicate("=", "=");
        return t;
    }

    private OPFormula p(String text) throws Exception {
        return StringToFormulaParser.getFormula(text, st);
    }

    private OPCompound c(String name) {
        return new OPCompound(st.addFunction(name), st);
    }

    private String list(OPTermList l) {
        StringBuffer sb = new StringBuffer();
        // The false, ASCII form with a bare comma gives strings such as "a,b", with no spaces.
        l.toString(false, OutputMode.ASCII, sb, ",");
        return sb.toString();
    }

    private void check(String in, UnaryOperator<OPFormula> op, String out) throws Exception {
        // The input formula is the assertion message, so a failure names the formula that went
        // wrong.
        assertEquals(out, op.apply(p(in)).toString(), in);
    }

    @Test
    public void printsInEveryMode() throws Exception {
        // The internal shortcuts here are & ~ | $ % ^ for and, not, or, implies, iff and falsum,
        // as the expected outputs show.
        OPFormula f = p("(Tet(a) & ~Cube(b)) | (LeftOf(a,b) $ (P % ^))");
        assertEquals("(Tet(a) & ~Cube(b)) V (LeftOf(a, b) -> (P <-> F))", f.toAscii());
        assertEquals("(Tet(a) \u2227 \u00acCube(b)) \u2228 (LeftOf(a, b) \u2192 (P \u2194 \u22a5))", f.toUnicode());
        assertEquals("(Tet(a) & ~Cube(b)) | (LeftOf(a, b) $ (P % ^))", f.toInternal());
        assertEquals("(Tet(a) &#8743; &#172;Cube(b)) &#8744; (LeftOf(a, b) &#8594; (P &#8596; &#8869;))", f.toHTML());
        assertEquals("(Tet(a) & ~Cube(b)) | (LeftOf(a, b) -> (P <-> F))", f.toProlog());
        assertEquals("(Tet(a) \\wedge  \\neg Cube(b)) \\vee  (LeftOf(a, b) \\rightarrow  (P \\leftrightarrow  \\bot ))", f.toLaTeX());
        // Verum has no internal shortcut: toInternal keeps the Unicode character while falsum
        // becomes ^.
        OPFormula top = p("\u22a4 & \u22a5");
        assertEquals("T & F", top.toAscii());
        assertEquals("\u22a4 & ^", top.toInternal());
        assertEquals("&#8868; &#8743; &#8869;", top.toHTML());

        OPFormula q = p("@x (Tet(x) $ /y (LeftOf(x,y) & ~x = y))");
        assertEquals("Ax (Tet(x) -> Ey (LeftOf(x, y) & ~x = y))", q.toAscii());
        assertEquals("\u2200x (Tet(x) \u2192 \u2203y (LeftOf(x, y) \u2227 \u00acx = y))", q.toUnicode());
        assertEquals("@x (Tet(x) $ /y (LeftOf(x, y) & ~x = y))", q.toInternal());

        assertEquals("a &lt; b &#8743; a &#8712; b", p("a < b & a \u2208 b").toHTML());
        assertEquals("a < b \\wedge  a \\in  b", p("a < b & a \u2208 b").toLaTeX());

        // Parentheses appear only where needed. A left-nested conjunction prints flat, but a
        // conjunction inside a disjunction and a nested implication keep theirs.
        assertEquals("A & B & C", p("(A & B) & C").toString());
        assertEquals("(A & B) V C", p("(A & B) | C").toString());
        assertEquals("(A -> B) -> C", p("(A $ B) $ C").toString());
        assertEquals("~~A", p("~~A").toString());
        assertEquals("~Ax Tet(x)", p("~@x Tet(x)").toString());
        // With true, bound variables get a numeric suffix, and the backreference checks that the
        // quantifier and its occurrence carry the same number.
        assertTrue(p("@x Tet(x)").toString(true).matches("Ax_(\\d+) Tet\\(x_\\1\\)"));
        assertEquals("~Tet(a) & Cube(b)", p("~Tet(a) & Cube(b)").toProlog());
    }

    @Test
    public void copiesAndComparesUpToRenaming() throws Exception {
        OPFormula g = p("@x (Tet(x) $ /y LeftOf(x,y))");
        OPFormula copy = g.copy();
        assertEquals(g.toString(), copy.toString());
        // The copy is identical and equal to the original, yet its bound variable is a new object.
        assertTrue(g.identical(copy));
        assertEquals(g, copy);
        assertNotSame(((QuantifiedFormula) g).getBoundVar(), ((QuantifiedFormula) copy).getBoundVar());
        // Two separate parses of Tet(a) collapse to one set element, so equals and hashCode agree
        // across parses.
        assertEquals(1, new HashSet<OPFormula>(Arrays.asList(p("Tet(a)"), p("Tet(a)"))).size());
        assertFalse(p("Tet(a)").identical(p("Tet(b)")));
        assertFalse(p("Tet(a)").identical(p("Cube(a)")));
        // A repeated conjunct makes the conjunction longer, and that is enough to make it not
        // identical.
        assertFalse(p("Tet(a) & Cube(b)").identical(p("Tet(a) & Cube(b) & Cube(b)")));
        assertTrue(p("\u22a4").identical(p("\u22a4")));
        assertFalse(p("\u22a4").identical(p("\u22a5")));
    }

    @Test
    public void substitutesTermsAndFormulas() throws Exception {
        OPFormula tet = p("Tet(x)");
        // The variable is taken from the parsed atom, because substitute matches this exact
        // object.
        OPTerm x = tet.getArguments().termAt(0);
        assertEquals("Tet(a)", tet.substitute(x, c("a")).toString());
        OPFormula ab = p("Tet(b) & Cube(b)");
        // When nothing is replaced, the same object comes back.
        assertSame(ab, ab.substitute(x, c("a")));
        OPFormula all = p("@x Tet(x)");
        // A fresh variable named x is a different object from the parsed one. The default form
        // leaves the formula unchanged, while passing false replaces x even under the quantifier
        // that binds it.
        OPVariable other = new OPVariable(st.addVariable("x"), st);
        assertEquals("Ax Tet(x)", all.substitute(other, c("a")).toString());
        assertEquals("Ax Tet(a)", all.substitute(other, c("a"), false).toString());
        OPAtom tetA = (OPAtom) p("Tet(a)");
        // P is named as a compound from the shared table, and the atom Tet(a) takes its place in
        // the conjunction.
        assertEquals("Tet(a) & Q", p("P & Q").substitute(c("P"), tetA, true).toString());

        OPFormula pp = p("p(a) & p(b)");
        int pred = st.lookupPredicate("p");
        // Each p(t) becomes the template with x replaced by t, and the resulting conjunctions are
        // flattened into one.
        assertEquals("q(a) & r(a) & q(b) & r(b)",
                     pp.substituteFormulaForPredicate(pred, p("q(x) & r(x)")).toString());
        OPTermList ext = p("Tet(c)").getArguments();
        // Template variables take p's arguments and then ext's terms in order, so x gets a and y
        // gets c, giving R(c, a).
        assertEquals("R(c, a)", p("p(a)").substituteFormulaForPredicate(pred, p("R(y,x)"), ext).toString());
        assertEquals("R(c, a) -> R(c, b)",
                     p("p(a) $ p(b)").substituteFormulaForPredicate(pred, p("R(y,x)"), ext).toString());
        // The negation is kept, and under /z the bound z becomes the argument, giving Ez R(c, z).
        assertEquals("~R(c, a) & Ez R(c, z)",
                     p("~p(a) & /z p(z)").substituteFormulaForPredicate(pred, p("R(y,x)"), ext).toString());
        OPFormulaList shared = ((NAryFormula) p("S(y,x) & Q(x,y)")).getJuncts();
        // S(y, x) fills x with y and y with x at once, so the template Q(x, y) turns into Q(y, x)
        // with no clash.
        assertEquals("Q(y, x)", shared.formulaAt(0).substituteFormulaForPredicate(st.lookupPredicate("S"), shared.formulaAt(1)).toString());
    }

    @Test
    public void normalizes() throws Exception {
        check("A $ B", OPFormula::removeImpsAndBics, "~A V B");
        // Negation is pushed inward by De Morgan's laws, and ~~C cancels to C.
        check("~(A & (B | ~C))", OPFormula::minimizeNegations, "~A V (~B & C)");
        check("~(A $ B)", OPFormula::minimizeNegations, "A & ~B");
        check("@x /y LeftOf(x,y)", OPFormula::stdVars, "Ax0 Ex1 LeftOf(x0, x1)");
        // Under a negation the standardized names use the prefix y instead of x.
        check("~@x Tet(x)", OPFormula::stdVars, "~Ay0 Tet(y0)");
        assertEquals("A & B", p("B & A").canonicalize(OPFormula.ANA).toString());
        // The conjuncts are reordered and the identity b = a is flipped to a = b.
        assertEquals("Tet(b) & a = b", p("b = a & Tet(b)").canonicalize(OPFormula.ANA).toString());
        OPFormula taut = p("B & A");
        assertSame(taut, taut.canonicalize(OPFormula.TAUT));

        // The verum conjunct is dropped and the duplicate A merged, leaving A.
        check("A & (\u22a4 & A)", OPFormula::simplify, "A");
        check("A | ~A", OPFormula::simplify, "T");
        check("A & ~A", OPFormula::simplify, "F");
        check("A $ A", OPFormula::simplify, "T");
        // B & ⊥ is false, so it drops out of the disjunction, and the second A is merged.
        check("A | (B & \u22a5) | A", OPFormula::simplify, "A");
        check("B | (A & \u22a4)", OPFormula::simplify, "B V A");
        // a = a is true, so it vanishes from the conjunction.
        check("a = a & B", OPFormula::simplify, "B");

        OPFormula fixed = p("Tet(a) & Cube(b)");
        assertSame(fixed, fixed.minimizeQuantifiers());

        // Disjunction is distributed over the conjunction: the other disjuncts C V D are joined to
        // each conjunct in turn, giving two clauses.
        check("(A & B) | C | D", OPFormula::maximizeConjunctions, "(C V D V A) & (C V D V B)");
        check("(A & B) | C", OPFormula::maximizeConjunctions, "(C V A) & (C V B)");
        check("(A & B) | (C & D)", OPFormula::maximizeConjunctions, "(A V C) & (B V C) & (A V D) & (B V D)");
        // The nested conjunction is flattened first, giving three clauses instead of two.
        check("((A & B) & C) | D", OPFormula::maximizeConjunctions, "(D V A) & (D V B) & (D V C)");

        OPFormulaList one = new OPFormulaList(st);
        one.addFormula(p("A"));
        // A conjunction with one conjunct collapses to that conjunct.
        assertEquals("A", new OPConjunction(one, st).fixJuncts().toString());
        // The atom spelled true becomes the truth value T.
        assertEquals("T & B", p("true & B").replaceTV(st).toString());
    }

    @Test
    public void evaluatesAndTestsShapes() throws Exception {
        assertEquals(Boolean.TRUE, p("\u22a4 & ~\u22a5").evaluate());
        // null means the value depends on atoms that have no interpretation.
        assertNull(p("A & B").evaluate());
        assertEquals(Boolean.TRUE, p("a = a").evaluate());
        assertNull(p("a = b").evaluate());
        assertTrue(p("A & ~A").isFalse());
        // One count per connective: the negation, the conjunction and the implication make 3.
        assertEquals(3, p("~(A & (B $ C))").complexity());
        assertTrue(p("~A").isLiteral());
        assertFalse(p("~(A & B)").isNNF());
        assertTrue(p("(A | B) & ~C").isCNF());
        assertTrue(p("(A & B) | C").isDNF());
        assertFalse(p("(A & B) | C").isCNF());
        assertTrue(p("@x (Tet(x) & P)").isPrenex());
        // The quantifier covers only the first conjunct, so the formula is not prenex.
        assertFalse(p("@x Tet(x) & P").isPrenex());
        assertTrue(p("@x Tet(x)").isSentence());
        assertFalse(p("Tet(x)").isSentence());
        assertTrue(p("A & B").isBooleanFormula());
        assertFalse(p("a = b").isBooleanFormula());
        assertTrue(p("Tet(a)").ground());
        OPTermList args = new OPTermList();
        // An argument that is a schematic term makes the atom non-ground, even though it prints
        // like a variable.
        args.addTerm(new OPSchematic(new OPTermList(), new OPVariable(st.addVariable("x"), st), st));
        assertFalse(new OPAtom(st.lookupPredicate("Tet"), args, st).ground());
    }

    @Test
    public void collectsSymbols() throws Exception {
        OPTermList free = new OPTermList();
        // Only x is collected, because y is bound by its quantifier.
        p("Tet(x) & @y LeftOf(x,y)").freevars(free);
        assertEquals("x", list(free));
        OPFormula f = p("Tet(a) & LeftOf(b, f(a))");
        OPTermList consts = new OPTermList(), comps = new OPTermList();
        f.constants(consts);
        f.compounds(comps);
        // a appears twice but is collected once, once for the bare a and once inside f(a).
        // Constants are not reported among the compounds.
        assertEquals("a,b", list(consts));
        assertEquals("f(a)", list(comps));
        OPFormula g = p("Tet(a) & Cube(x)");
        OPTermList abx = p("R(a, b)").getArguments();
        abx.addTerm(g.getArguments().termAt(1));
        // Of a, b and x, only b does not occur in g.
        assertEquals("b", list(g.dontOccur(abx)));
        assertEquals("a,b", list(p("LeftOf(a,b) & Tet(b)").getArguments()));
        // Each distinct non-Boolean subformula becomes a sentence letter, and equal subformulas
        // share one: both @x Tet(x) become P0, Cube(a) becomes P1. A fresh table keeps the
        // numbering from 0.
        assertEquals("P0 & (P1 V P0)", p("@x Tet(x) & (Cube(a) | @x Tet(x))").toTautLang(newTable()).toString());
        Vector<Integer> preds = new Vector<Integer>(), fns = new Vector<Integer>();
        p("Tet(a) & Cube(d) & Tet(d)").predicates(preds, fns);
        assertEquals(Arrays.asList(st.lookupPredicate("Tet"), st.lookupPredicate("Cube")), preds);
        // Each symbol is recorded once, in first-seen order. Constants come out with the function
        // symbols, as c() builds them with addFunction.
        assertEquals(Arrays.asList(st.lookupFunction("a"), st.lookupFunction("d")), fns);
        assertTrue(p("Adjoins(a,b)").containsBetweenOrAdjoins());
        assertFalse(p("Tet(a)").containsBetweenOrAdjoins());
        // A localized name: the test goes by the English one.
        OPTermList ab = p("R(a, b)").getArguments();
        // Grenzt is registered with Between as its English name.
        assertTrue(new OPAtom(st.addPredicate("Grenzt", "Between"), ab, st).containsBetweenOrAdjoins());
        // f(g(a)) nests two function applications, so the depth is 2.
        assertEquals(2, p("Tet(f(g(a)))").functionDepth());
        assertTrue(p("Tet(a) & Cube(b)").freeofPredicate(st.lookupPredicate("LeftOf")));
        assertFalse(p("Tet(a) & Cube(b)").freeofPredicate(st.lookupPredicate("Cube")));
    }

    @Test
    public void mapsTheFirstPredicateToo() {
        // This table has no "=" entry, so Tetra is its first predicate.
        OPSymbolTable t = new OPSymbolTable(new ProofInfo());
        t.addPredicate("Tetra", "Tet");
        assertEquals("{Tetra=Tet}", t.toEnglishMap().toString());
        assertEquals("{Tet=Tetra}", t.toLocalizationMap().toString());
    }

    @Test
    public void checksVocabulary() throws Exception {
        BlocksVocabulary blocks = new BlocksVocabulary();
        assertTrue(p("Tet(a) & a = b").isInVocabulary(blocks));
        OPFormula out = p("Tet(a) & Cube(g) & Likes(a,b)");
        assertFalse(out.isInVocabulary(blocks));
        assertEquals("[g]", out.outOfVocabulary(blocks).toString());
        // The default vocabulary accepts Likes, while the one built with false also reports it.
        assertEquals("[g, Likes]", out.outOfVocabulary(new BlocksVocabulary(false)).toString());
        assertEquals("Not in vocabulary: g", out.vocabularyHints(blocks));
        assertEquals("Instead of tet perhaps you meant Tet", p("tet(a)").vocabularyHints(blocks));
    }

    @Test
    public void navigatesPositions() throws Exception {
        OPFormula f = p("Tet(a) & Cube(b)");
        // Spans are (line:column , line:column) in "Tet(a) & Cube(b)": Tet(a) is columns 1 to 6, &
        // is 8, Cube(b) is 10 to 16, a is 5.
        assertEquals("(1:5 , 1:5)", f.smallestExpressionContaining(1, 5, 1, 5, false).toString());
        // Columns 3 to 4 lie in "Tet(" with no argument there, so the smallest container is the
        // whole atom.
        assertEquals("(1:1 , 1:6)", f.smallestExpressionContaining(1, 3, 1, 4, false).toString());
        // Column 8 is the &, which only the whole conjunction contains.
        assertEquals("(1:1 , 1:16)", f.smallestExpressionContaining(1, 8, 1, 8, false).toString());
        assertNull(f.smallestExpressionContaining(1, 1, 1, 16, true));
        assertEquals("(1:10 , 1:16)", f.siblingExpression(1, 1, 1, 6, false, true).toString());
        assertEquals("(1:1 , 1:6)", f.siblingExpression(1, 10, 1, 16, false, false).toString());
        // The second conjunct has no following sibling.
        assertNull(f.siblingExpression(1, 10, 1, 16, false, true));
        assertEquals("(1:10 , 1:16)", f.childExpression(1, 1, 1, 16, false, 1).toString());
        // Child 0 of the atom is its argument a at column 5.
        assertEquals("(1:5 , 1:5)", f.childExpression(1, 1, 1, 6, false, 0).toString());
        // A formula built by its constructor carries no positions, so nothing is found.
        assertNull(new OPImplication(p("A"), p("B"), st).childExpression(1, 1, 1, 6, false, 0));
        OPFormula l = p("LeftOf(a,b)");
        // In "LeftOf(a,b)" a is at column 8 and b at 10.
        assertEquals("(1:10 , 1:10)", l.siblingExpression(1, 8, 1, 8, false, true).toString());
        OPFormula q = p("@x Tet(x)");
        // In "@x Tet(x)" the bound variable at column 2 and the matrix at columns 4 to 9 are
        // siblings. Children 0 and 1 are the variable and the matrix.
        assertEquals("(1:4 , 1:9)", q.siblingExpression(1, 2, 1, 2, false, true).toString());
        assertEquals("(1:2 , 1:2)", q.childExpression(1, 1, 1, 9, false, 0).toString());
        assertEquals("(1:4 , 1:9)", q.childExpression(1, 1, 1, 9, false, 1).toString());
        OPFormula built = new OPAtom(st.lookupPredicate("Tet"), p("Tet(a)").getArguments(), st);
        // The arguments came from a parse, but the atom built around them has no position of its
        // own, so the result is null.
        assertNull(built.smallestExpressionContaining(1, 1, 1, 6, false));
        assertNull(new OPTruthVal(true, st).smallestExpressionContaining(1, 1, 1, 1, false));
    }
}
