/*
 * Tests SubstitutionClasses, which groups ScoredSubstitutions into classes linked by shared
 * schematic keys, composes members within a class and picks a best candidate. It reuses the goal
 * and substitution fixtures of ScoredSubstitutionTest. A composition that proves every goal ends
 * by throwing SolutionFoundException. A cancelled Prover passed to best or
 * crossComposeSubstitutions makes them throw CancellationException, while null is accepted when no
 * prover is involved.
 */
package dravezo.gentzen;

import static dravezo.gentzen.ScoredSubstitutionTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPSchematic;
import dravezo.fol.representation.Substitution;

class SubstitutionClassesTest {
  /**
   * Scores each substitution against the same goal list before adding it, so that all members are
   * measured on those goals.
   */
  static SubstitutionClasses classes (Vector<Goal> goals, Substitution... ss) throws Exception {
    SubstitutionClasses cs = new SubstitutionClasses(goals);
    for (Substitution s : ss) cs.addSubstitution(new ScoredSubstitution(s, goals));
    return cs;
  }

  @Test
  void partitionComposeAndBest () throws Exception {
    Vector<Goal> goals = vec(G0, G1, G2);
    // A and B share S3: one class; composing them proves G0 and G1
    SubstitutionClasses cs = classes(goals, subst(S1, "a", S3, "e"), subst(S2, "b", S3, "e"));
    assertEquals(1, cs.classCount());
    assertEquals(2, cs.substCount());
    // Composition adds the combined substitution as a third member, binding S1, S2 and S3.
    cs.crossComposeSubstitutions(null);
    SubstitutionClass c = cs.elements().nextElement();
    assertEquals(3, c.substCount());
    // The best of the collection is the best member of its only class, here the composed one,
    // which proves G0 and G1.
    ScoredSubstitution best = cs.best(null);
    assertSame(c.best(), best);
    assertArrayEquals(new boolean[] {true, true, false}, best.solved());
    assertEquals(3, best.getSubst().getKeys().size());
    // disjoint substitutions: two classes, best joins them
    cs = classes(goals, subst(S1, "a"), subst(S2, "b"));
    assertEquals(2, cs.classCount());
    // With two disjoint classes, best joins the best of each, so the result proves G0 and G1 and
    // scores 2.
    best = cs.best(null);
    assertEquals(2, best.getScore());
    assertTrue(G0.proved(best.getSubst()) && G1.proved(best.getSubst()));
    // a substitution over both schematics merges the classes; empty and duplicates count once
    cs = classes(goals, subst(S1, "a"), subst(S2, "b"), subst(S1, "a", S2, "f"));
    assertEquals(1, cs.classCount());
    assertEquals(3, cs.substCount());
    cs.addSubstitution(new ScoredSubstitution(subst(S1, "a"), goals));
    cs.addSubstitution(new ScoredSubstitution(new Substitution(), goals));
    cs.addSubstitution(new ScoredSubstitution(new Substitution(), goals));
    // Of the three additions only one is kept: the repeated S1→a is dropped, and the two empty
    // substitutions count as one.
    assertEquals(4, cs.substCount());
  }

  @Test
  void composingThreeMembersFindsTheSolution () throws Exception {
    OPSchematic s4 = schem();
    // The third goal needs s4 bound to c, so only composing all three members proves every goal.
    Vector<Goal> goals = vec(G0, G1, goal("Dodec", s4, c("c")));
    SubstitutionClasses cs =
      classes(goals, subst(S1, "a", S3, "e"), subst(S2, "b", S3, "e"), subst(s4, "c", S3, "e"));
    assertEquals(1, cs.classCount());
    SolutionFoundException e =
      assertThrows(SolutionFoundException.class, () -> cs.crossComposeSubstitutions(null));
    for (Goal g : goals) assertTrue(g.proved(e.getSubstitution()));
  }

  @Test
  void mergedClassesKeepTheAbsorbedGoals () throws Exception {
    OPSchematic s4 = schem(), s6 = schem();
    Vector<Goal> goals = vec(G0, G1, goal("Dodec", s6, c("c")), goal("Large", S3, c("e")));
    // A and B start two classes; T shares S3 with A and s4 with B, so they merge
    SubstitutionClasses cs = classes(goals, subst(S1, "a", S3, "e"), subst(S2, "b", s4, "f"),
                                     subst(S3, "e", s4, "f", s6, "c"));
    assertEquals(1, cs.classCount());
    SolutionFoundException e =
      assertThrows(SolutionFoundException.class, () -> cs.crossComposeSubstitutions(null));
    for (Goal g : goals) assertTrue(g.proved(e.getSubstitution()));
    // classes sharing S3 merged directly keep each key once
    SubstitutionClass a = new SubstitutionClass(new ScoredSubstitution(subst(S1, "a", S3, "e"), goals));
    a.merge(new SubstitutionClass(new ScoredSubstitution(subst(S3, "e", s4, "f"), goals)));
    assertEquals(3, a.getKeys().size());
  }

  @Test
  void cancelledProverStopsSearch () throws Exception {
    Vector<Goal> goals = vec(G0, G1, G2);
    SubstitutionClasses cs = classes(goals, subst(S1, "a", S3, "e"), subst(S2, "b", S3, "e"));
    Prover p = new Prover();
    // Before cancel, the search runs normally and returns a result.
    assertNotNull(cs.best(p));
    p.cancel();
    // After cancel, every search entry point throws, including composition inside a single class.
    CancellationException e = assertThrows(CancellationException.class, () -> cs.best(p));
    assertEquals("Noticed while searching for best unifier", e.getMessage());
    assertThrows(CancellationException.class, () -> cs.crossComposeSubstitutions(p));
    SubstitutionClass c = cs.elements().nextElement();
    assertThrows(CancellationException.class, () -> c.crossComposeSubstitutions(goals, p));
  }
}
