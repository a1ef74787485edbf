/*
 * Checks Rewriter, which applies rules built from axiom lists to sequent goals. main and toString
 * list each axiom with its classification. rewrite either changes a goal and returns true, finds
 * nothing to do and returns false, or throws InitialGoalException once a goal closes. Single rules
 * are also applied through ruleAt. Goals are built from parsed formulas, at most one per side, and
 * each call also fills an OPTermList whose count the tests check.
 */
package dravezo.gentzen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.parser.StringToFormulaParser;

class RewriterTest {
  static OPFormula f (String s) throws Exception {return StringToFormulaParser.getFormula(s);}

  /** A goal with at most one formula on each side ("" for none). */
  static Goal goal (String ante, String succ) throws Exception {
    Vector<OPFormula> a = new Vector<OPFormula>();
    Vector<OPFormula> s = new Vector<OPFormula>();
    // An empty string leaves that side empty instead of being parsed.
    if (!ante.isEmpty()) a.add(f(ante));
    if (!succ.isEmpty()) s.add(f(succ));
    return new Goal(a, s);
  }

  @Test
  void mainPrintsClassifiedAxioms () throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {Rewriter.main(new String[0]);} finally {System.setOut(out);}
    // The output splits into a header, one line per axiom and a trailing blank line: 43 lines for
    // the 41 blocks axioms.
    List<String> lines = buf.toString("UTF-8").lines().toList();
    assertEquals(43, lines.size());
    assertEquals("Axioms", lines.get(0));
    // The axioms at these indexes print as Definitions and all others as RewriteRules.
    List<Integer> defs = List.of(0, 1, 7, 8, 19, 24, 25, 26);
    for (int i = 0; i < 41; i++)
      assertEquals((defs.contains(i) ? "Definition: " : "RewriteRule: ") + Rewriter._sBlocksAx[i],
                   lines.get(i + 1));
    assertEquals("", lines.get(42));
    // The natural-number rewriter lists a header and six axioms: the first two are RewriteRules
    // and the other four TermRewrites.
    String[] nat = Rewriter.newNatRewriter().toString().split("\n");
    assertEquals(7, nat.length);
    for (int i = 0; i < 6; i++)
      assertEquals((i < 2 ? "RewriteRule: " : "TermRewrite: ") + Rewriter._sNatAx[i], nat[i + 1]);
  }

  @Test
  void rewriteEndsInInitialGoal () throws Exception {
    Goal g = goal("RightOf(a,b)", "LeftOf(b,a)");
    OPTermList schems = new OPTermList();
    // The definition turns RightOf(a,b) into LeftOf(b,a), which matches the succedent, so rewrite
    // throws instead of returning. The exception carries the same goal object, and no schematics
    // were added.
    InitialGoalException e = assertThrows(InitialGoalException.class,
        () -> Rewriter.newBlocksRewriter().rewrite(g, g.getFreeVars(), schems));
    assertSame(g, e.getGoal());
    assertTrue(f("LeftOf(b,a)").identical(g.getAntecedent().get(0)));
    assertEquals(0, schems.count());
  }

  @Test
  void rewriteOpenGoalThenNothingMore () throws Exception {
    Rewriter rw = Rewriter.newBlocksRewriter();
    Goal g = goal("Larger(a,b)", "Cube(c)");
    OPTermList schems = new OPTermList();
    // true means the goal changed: Larger(a,b) became its size disjunction, and the antecedent
    // grew to 34 formulas.
    assertTrue(rw.rewrite(g, g.getFreeVars(), schems));
    assertTrue(f("(Small(b) & (Medium(a) | Large(a))) | (Medium(b) & Large(a))")
               .identical(g.getAntecedent().get(0)));
    assertEquals(34, g.getAntecedent().size());
    assertEquals(69, schems.count());
    // A second pass finds nothing new, returns false and leaves the antecedent at 34.
    assertFalse(rw.rewrite(g, g.getFreeVars(), schems));
    assertEquals(34, g.getAntecedent().size());
  }

  @Test
  void natTermRewrites () throws Exception {
    Rewriter rw = Rewriter.newNatRewriter();
    Goal g = goal("", "s(0)+s(0) = s(s(0))");
    OPTermList schems = new OPTermList();
    // s(0)+s(0) is reduced to s(s(0)) inside the succedent; along the way the antecedent gains two
    // formulas and three schematics are recorded.
    assertTrue(rw.rewrite(g, g.getFreeVars(), schems));
    assertTrue(f("s(s(0)) = s(s(0))").identical(g.getSuccedent().get(0)));
    assertEquals(2, g.getAntecedent().size());
    assertEquals(3, schems.count());
    Goal h = goal("", "a*s(0) = a");
    assertTrue(rw.rewrite(h, h.getFreeVars(), new OPTermList()));
    // a*s(0) ends up as 0 + a, for which the later test shows no TermRewrite redex.
    assertTrue(f("0 + a = a").identical(h.getSuccedent().get(0)));
  }

  @Test
  void classificationRules () throws Exception {
    // A closed biconditional whose left side is an atom over the bound variables counts as a
    // definition.
    assertNotNull(Def.definition(f("@x @y (Larger(x,y) % Smaller(y,x))")));
    // definiendum arguments must be the bound variables, each once
    assertNull(Def.definition(f("@x @y (LeftOf(x,x) % Tet(y))")));
    assertNull(Def.definition(f("@x (Larger(x,a) % Cube(x))")));
    // An equation with a compound left side that introduces no new variable on the right counts as
    // a term rewrite.
    assertTrue(TermRewrite.termrewrite(f("@x x * 0 = 0")));
    // the right side may not bring in a variable; the left side must be compound
    assertFalse(TermRewrite.termrewrite(f("@x @y s(x) = y")));
    assertFalse(TermRewrite.termrewrite(f("@x x = s(x)")));
  }

  @Test
  void rulesChangeGoalsOnlyWhereTheyApply () throws Exception {
    Rewriter blocks = Rewriter.newBlocksRewriter();
    OPTermList schems = new OPTermList();
    // Definition: top-level atoms of either side only
    Goal g = goal("", "RightOf(a,b)");
    // The last argument to apply is false throughout. Rule 0 rewrites the top-level RightOf atom
    // of the succedent in place.
    assertTrue(blocks.ruleAt(0).apply(g, g.getFreeVars(), schems, false));
    assertTrue(f("LeftOf(b,a)").identical(g.getSuccedent().get(0)));
    Goal h = goal("", "~RightOf(a,b)");
    // Under a negation the atom is not top-level, so rule 0 leaves h as it was.
    assertFalse(blocks.ruleAt(0).apply(h, h.getFreeVars(), schems, false));
    // RewriteRule: once per goal, each goal its own instance
    assertTrue(blocks.ruleAt(2).apply(g, g.getFreeVars(), schems, false));
    assertFalse(blocks.ruleAt(2).apply(g, g.getFreeVars(), schems, false));
    assertTrue(blocks.ruleAt(2).apply(h, h.getFreeVars(), schems, false));
    // Two successful applications of rule 2, for g and for h, each add one schematic.
    assertEquals(2, schems.count());
    // an instance closes the goal through its schematic
    Goal k = goal("", "~LeftOf(a,a)");
    assertThrows(InitialGoalException.class, () -> blocks.rewrite(k, k.getFreeVars(), schems));
    // TermRewrite: no redex, no change
    Goal n = goal("", "0 + a = a");
    assertFalse(Rewriter.newNatRewriter().ruleAt(2).apply(n, n.getFreeVars(), schems, false));
    assertTrue(f("0 + a = a").identical(n.getSuccedent().get(0)));
  }
}
