/*
 * Tests ScoredSubstitution, which scores a Substitution by the goals it proves, together with
 * Goal.initial and Goal.proved. The fixtures here are shared, and SubstitutionClassesTest imports
 * them statically. Each goal holds one atom per side over constants or fresh schematics. Building
 * a ScoredSubstitution that proves every goal in its list throws SolutionFoundException instead of
 * returning.
 */
package dravezo.gentzen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.OPSchematic;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.Substitution;

class ScoredSubstitutionTest {
  /**
   * All helpers look their symbols up in this shared default table.
   */
  static final OPSymbolTable ST = OPHPSymbolTable.getDefaultSymbolTable();
  /**
   * Three separate schematics, each made by its own call to schem over variable x.
   */
  static final OPSchematic S1 = schem(), S2 = schem(), S3 = schem();
  /**
   * G0 closes when S1 is bound to a, and G1 when S2 is bound to b. G2 has different predicates on
   * its two sides and holds no schematic.
   */
  static final Goal G0 = goal("Cube", S1, c("a")), G1 = goal("Tet", S2, c("b")),
                    G2 = goal("Small", c("c"), "Large", c("c"));

  /**
   * A constant is built as a compound with no argument list.
   */
  static OPTerm c (String name) {return new OPCompound(ST.lookupFunction(name), ST);}
  static OPSchematic schem () {
    return new OPSchematic(new OPTermList(), new OPVariable(ST.lookupVariable("x"), ST), ST);
  }
  static OPFormula atom (String pred, OPTerm t) {
    OPTermList args = new OPTermList();
    args.addTerm(t);
    return new OPAtom(ST.lookupPredicate(pred), args, ST);
  }
  static Goal goal (String p, OPTerm t, OPTerm u) {return goal(p, t, p, u);}
  static Goal goal (String p, OPTerm t, String q, OPTerm u) {
    Vector<OPFormula> a = new Vector<OPFormula>(), s = new Vector<OPFormula>();
    a.add(atom(p, t));
    s.add(atom(q, u));
    return new Goal(a, s);
  }
  /** Pairs of schematic and constant name. */
  static Substitution subst (Object... pairs) {
    Substitution s = new Substitution();
    // Reads the array two entries at a time; an odd length makes pairs[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < pairs.length; i += 2)
      s.bind((OPSchematic)pairs[i], c((String)pairs[i + 1]));
    return s;
  }
  @SafeVarargs
  static <T> Vector<T> vec (T... ts) {return new Vector<T>(java.util.List.of(ts));}

  @Test
  void scoresByGoalsProved () throws Exception {
    Vector<Goal> goals = vec(G0, G1, G2);
    ScoredSubstitution a = new ScoredSubstitution(subst(S1, "a", S3, "e"), goals);
    ScoredSubstitution b = new ScoredSubstitution(subst(S2, "b", S3, "e"), goals);
    ScoredSubstitution w = new ScoredSubstitution(subst(S1, "d"), goals);
    // solved has one flag per goal, in list order. a binds S1 to a and so proves only G0; S3
    // appears in no goal.
    assertArrayEquals(new boolean[] {true, false, false}, a.solved());
    assertArrayEquals(new boolean[] {false, true, false}, b.solved());
    assertEquals(1, a.getScore());
    assertTrue(a.toString().endsWith("(1,2)"));
    // b proves one goal that a does not, which both newGoalsCount and solvesNew report.
    assertEquals(1, a.newGoalsCount(b));
    assertTrue(a.solvesNew(b));
    assertFalse(a.subSequents(b));
    assertNotEquals(a, b);
    // Both score 1 and both have two keys, yet compareTo still orders a before b, so they are not
    // treated as equal.
    assertTrue(a.compareTo(b) < 0 && b.compareTo(a) > 0); // equal scores and key counts
    // w binds S1 to d, proves nothing and sorts after a.
    assertEquals(0, w.getScore());
    assertEquals(1, w.compareTo(a));
    Substitution all = subst(S1, "a", S2, "b");
    // Binding S1 and S2 proves G0 and G1, which is every goal in this list, so the constructor
    // throws and attaches the substitution.
    SolutionFoundException e = assertThrows(SolutionFoundException.class,
        () -> new ScoredSubstitution(all, vec(G0, G1)));
    assertEquals("Solution found", e.getMessage());
    assertSame(all, e.getSubstitution());
  }

  @Test
  void goalInitialAndProved () throws Exception {
    Goal g = goal("Cube", S1, c("a"));
    // Only S1 differs between the sides, and the mode decides whether it may be bound. BIND_BOTH
    // and BIND_LEFT close the goal; BIND_NEITHER and BIND_RIGHT do not.
    assertTrue(g.initial(OPFormula.BIND_BOTH));
    assertFalse(g.initial(OPFormula.BIND_NEITHER));
    assertTrue(g.initial(OPFormula.BIND_LEFT));
    assertFalse(g.initial(OPFormula.BIND_RIGHT));
    assertTrue(goal("Cube", c("a"), c("a")).initial(OPFormula.BIND_LEFT));
    assertFalse(goal("Cube", c("a"), "Tet", c("a")).initial(OPFormula.BIND_BOTH));
    Substitution empty = new Substitution();
    // proved succeeds only once S1 is bound to a.
    assertFalse(g.proved(empty));
    assertTrue(g.proved(subst(S1, "a")));
    assertEquals(0, empty.getKeys().size()); // proved binds nothing
    // free variables are found again after a rule drops one
    Goal n = RewriterTest.goal("", "x * 0 = 0");
    OPTermList before = n.getFreeVars();
    assertEquals(1, before.count());
    // Rule 4 rewrites the goal so that x disappears. The list taken earlier keeps its one
    // variable, while resetFreeVars(true) makes getFreeVars recount and find none.
    assertTrue(Rewriter.newNatRewriter().ruleAt(4).apply(n, before, new OPTermList(), false));
    n.resetFreeVars(true);
    assertEquals(0, n.getFreeVars().count());
    assertEquals(1, before.count());
  }
}
