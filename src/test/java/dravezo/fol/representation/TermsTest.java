/*
 * Builds terms, atoms, schematics and substitutions by hand over a fresh table per test. The tests
 * check unification and its failure kinds, composing and chaining substitutions, printing infix
 * terms, equality and copying, collectors, source-position navigation, replica binding constraints
 * and tree edit distance scripts. Each v(...) call makes a new variable object, which the
 * substitute and copy checks rely on.
 */
package dravezo.fol.representation;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dravezo.fol.representation.OPFormula.OutputMode;
import dravezo.fol.tools.editdistance.EditDistance;
import dravezo.fol.tools.editdistance.Instruction;
import dravezo.fol.tools.editdistance.Result;
import dravezo.fol.tools.editdistance.Script;
import dravezo.fol.tools.editdistance.formulaadapter.FormulaTree;
import dravezo.fol.tools.editdistance.formulaadapter.TermTree;
import dravezo.fol.util.OPBinSearchTree;
import dravezo.zen.repdriver.ProofInfo;

class TermsTest {
  OPSymbolTable st;

  @BeforeEach
  void setUp () {st = new OPSymbolTable(new ProofInfo()); st.addPredicate("=");}

  OPTermList list (OPTerm... ts) {OPTermList l = new OPTermList(); for (OPTerm t : ts) l.addTerm(t); return l;}
  OPCompound c (String n) {return new OPCompound(st.addFunction(n), st);}
  OPCompound f (String n, OPTerm... args) {return new OPCompound(st.addFunction(n), list(args), st);}
  OPVariable v (String n) {return new OPVariable(st.addVariable(n), st);}
  OPAtom A (String n, OPTerm... args) {return new OPAtom(st.addPredicate(n), list(args), st);}
  /**
   * A schematic with no arguments, made from the given parent variable.
   */
  OPSchematic s (OPVariable parent) {return new OPSchematic(new OPTermList(), parent, st);}

  @Test
  void unifyBindsSchematicsAndAppliesTheSubstitution () throws Exception {
    OPVariable x = v("x"), y = v("y");
    OPSchematic s1 = s(x), s2 = s(y);
    OPAtom l = A("LeftOf", s1, c("b")), r = A("LeftOf", c("a"), s2);
    // BIND_BOTH lets schematics on either side bind: s1 takes a and s2 takes b, listed in binding
    // order.
    Substitution th = l.unify(r, OPFormula.BIND_BOTH, false);
    assertEquals("{" + s1 + "->a, " + s2 + "->b}", th.toString());
    assertEquals("LeftOf(a, b)", l.applySubst(th).toString());
    assertEquals("LeftOf(a, b)", r.applySubst(th).toString());
    // nested compounds: the arguments unify pairwise
    Substitution n = f("f", c("a"), f("g", s1)).unify(f("f", c("a"), f("g", c("b"))), new Substitution(),
                                                  OPFormula.BIND_BOTH, false, true);
    // dereference follows s1 to its binding b.
    assertEquals("b", n.dereference(s1).toString());
  }

  @Test
  void unifyFailures () {
    OPVariable x = v("x");
    OPSchematic s1 = s(x);
    OPTerm a = c("a");
    // s1 takes a from the first argument, then b against a fails on structure.
    assertThrows(StructureFailure.class, () -> A("LeftOf", s1, c("b")).unify(A("LeftOf", a, a), OPFormula.BIND_BOTH, false));
    assertThrows(StructureFailure.class, () -> f("f", a).unify(f("g", a), new Substitution(), 0, false, true));
    // A plain variable is not bindable, so a constant against x fails on structure.
    assertThrows(StructureFailure.class, () -> a.unify(x, new Substitution(), 0, false, true));
    // BIND_RIGHT may not bind the schematic on the left.
    assertThrows(BindingOrderFailure.class, () -> A("Tet", s1).unify(A("Tet", a), OPFormula.BIND_RIGHT, false));
    // s1 is made from x, and binding it to x fails the occurs check.
    assertThrows(OccursCheckFailure.class, () -> A("Tet", s1).unify(A("Tet", x), OPFormula.BIND_BOTH, false));
    // a compound on the left hands the schematic the left side: BIND_RIGHT binds it, BIND_LEFT does not
    assertThrows(BindingOrderFailure.class, () -> A("Tet", a).unify(A("Tet", s1), OPFormula.BIND_LEFT, false));
    assertDoesNotThrow(() -> A("Tet", a).unify(A("Tet", s1), OPFormula.BIND_RIGHT, false));
  }

  @Test
  void substitutionComposeSameAsAndKeys () {
    OPSchematic s1 = s(v("x")), s2 = s(v("y")), s3 = s(v("z"));
    Substitution a = new Substitution(); a.bind(s1, c("a"));
    Substitution b = new Substitution(); b.bind(s2, c("b"));
    Substitution clash = new Substitution(); clash.bind(s1, c("b"));
    Substitution ab = a.compose(b);
    assertEquals("{" + s1 + "->a, " + s2 + "->b}", ab.toString());
    // Both substitutions bind s1, to a and to b, so composing them gives null.
    assertNull(a.compose(clash));
    Substitution a2 = new Substitution(); a2.bind(s1, c("a"));
    assertEquals(a, a2);
    assertEquals(a.hashCode(), a2.hashCode());
    assertNotEquals(a, clash);
    // ab has an extra binding, so it is not equal to a.
    assertNotEquals(a, ab);
    // keys appended by the caller are not added again by bind
    a2.getKeys().addElement(s2);
    a2.bind(s2, s3);
    a2.bind(s3, c("d"));
    assertEquals(3, a2.getKeys().size());
    // The keys are s1, s2 and s3, each once, and s2 resolves through s3 to d.
    assertEquals("d", a2.dereference(s2).toString());
    // either direction allowed: the newer schematic is bound to the older
    Substitution e = new Substitution();
    e.bind(s1, s3, true);
    assertSame(s1, e.binding(s3));
    assertNull(e.binding(s1));
  }

  @Test
  void opSubstitutionExtendAndPrint () {
    OPVariable x = v("x"), y = v("y");
    OPSubstitution th = new OPSubstitution();
    th.extend(x, y);
    th.extend(y, c("a"));
    // Pairs print as var/term, each followed by a space. binding follows the chain x, then y, then
    // a.
    assertEquals("x/y y/a ", th.toString());
    assertEquals("a", th.binding(x).toString());
    OPBinSearchTree empty = new OPBinSearchTree();
    empty.insert(x, c("a"));
    assertEquals("x/a ", empty.toString());
  }

  @Test
  void aBoundSchematicSubstitutesThroughItsBinding () {
    OPVariable y = v("y");
    OPSchematic s = s(v("x"));
    // s is bound to f(y), and the list pairs y with b, so the result is f(b).
    s.bind(f("f", y));
    assertEquals("f(b)", s.substitute(list(y, c("b"))).toString());
  }

  @Test
  void printingInfixAndHtml () {
    OPVariable x = v("x"), y = v("y");
    OPTerm lhs = f("*", x, f("s", y)), rhs = f("+", f("*", x, y), x);
    OPFormula g = new OPUniversal(x, new OPUniversal(y, A("=", lhs, rhs), st), st);
    // * and + are printed between their arguments, with nested infix terms in parentheses. s(y)
    // stays in prefix form.
    assertEquals("Ax Ay x * s(y) = (x * y) + x", g.toString());
    // In HTML, * is written as &#215;.
    assertEquals("&#8704;x &#8704;y x &#215; s(y) = (x &#215; y) + x", g.toHTML());
    OPTerm t = f("+", f("f", c("a"), f("\u00D7", x, y)), c("b"));
    assertEquals("f(a, x \\times y) + b", t.toString(false, OutputMode.LATEX));
    assertEquals("f(x &lt; y)", f("f", f("<", x, y)).toString(false, OutputMode.HTML));
    assertEquals("f(a, x \u00D7 y)", f("f", c("a"), f("\u00D7", x, y)).toString(false, OutputMode.UNICODE));
  }

  @Test
  void newConstantsAreFresh () {
    // Constants are numbered per table, and each test has a fresh table, so numbering starts at
    // c0.
    assertEquals("c0", OPCompound.newConstant(st).toString());
    assertEquals("c1", OPCompound.newConstant(st).toString());
  }

  @Test
  void equalsSubstituteAndCopy () {
    OPVariable x = v("x");
    OPTerm t = f("f", x, c("a"));
    assertEquals(f("f", x, c("a")), t);
    // Hashing is structural: a separate x object gives the same hash.
    assertEquals(f("f", v("x"), c("a")).hashCode(), t.hashCode());
    assertEquals("f(b, a)", t.substitute(x, c("b")).toString());
    // another x object: binding respected, nothing changes, same object back
    assertSame(t, t.substitute(v("x"), c("b")));
    assertEquals("f(b, a)", t.substitute(v("x"), c("b"), false).toString());
    TermAssociation ta = new TermAssociation();
    OPVariable y = v("y");
    ta.assoc(x, y);
    OPTerm cp = t.copy(ta);
    // The association maps x to y, so the copy is f(y, a).
    assertEquals("f(y, a)", cp.toString());
    assertNotSame(t, t.copy(new TermAssociation()));
    assertTrue(t.identical(t.copy(new TermAssociation())));
    assertFalse(t.identical(cp));
    assertTrue(f("g", c("a")).identical(f("g", c("a"))));
  }

  @Test
  void collectorsDepthAndDontOccur () {
    OPVariable x = v("x");
    OPTerm a = c("a"), ga = f("g", a), t = f("f", ga, c("b"), x);
    OPTermList cs = new OPTermList(), fs = new OPTermList(), vs = new OPTermList();
    t.constants(cs); f("h", a).constants(cs);
    t.compounds(fs);
    t.variables(vs);
    // a, collected from both terms, appears once.
    assertEquals(list(c("a"), c("b")), cs);
    // The outer compound comes before g(a), and constants are not included.
    assertEquals(list(t, ga), fs);
    assertEquals(list(x), vs);
    assertEquals(2, t.functionDepth());
    assertEquals(0, a.functionDepth());
    // Of a, c and x, only c does not occur in t.
    assertEquals(list(c("c")), t.dontOccur(list(c("a"), c("c"), x)));
    // Both occurrences of a count, the bare one and the one inside g(a).
    assertEquals(2, f("f", a, f("g", a)).countOccurs(c("a")));
    assertFalse(t.freeOf(x));
  }

  @Test
  void navigationThroughArguments () {
    // "f(a, b)": a at column 3, b at column 6
    OPTerm a = c("a"), b = c("b");
    // Positions are set by hand because these terms are never parsed.
    a.setPosnRecord(new PosnRecord(1, 3, 1, 3));
    b.setPosnRecord(new PosnRecord(1, 6, 1, 6));
    OPCompound t = new OPCompound(st.addFunction("f"), list(a, b), new PosnRecord(1, 1, 1, 7), st);
    assertEquals("(1:3 , 1:3)", t.smallestExpressionContaining(new PosnRecord(1, 3, 1, 3), false).toString());
    assertEquals("(1:1 , 1:7)", t.smallestExpressionContaining(new PosnRecord(1, 4, 1, 5), false).toString());
    // The whole span with the flag true yields nothing.
    assertNull(t.smallestExpressionContaining(new PosnRecord(1, 1, 1, 7), true));
    assertEquals("(1:6 , 1:6)", t.siblingExpression(new PosnRecord(1, 3, 1, 3), false, true).toString());
    assertEquals("(1:3 , 1:3)", t.siblingExpression(new PosnRecord(1, 6, 1, 6), false, false).toString());
    assertNull(t.siblingExpression(new PosnRecord(1, 6, 1, 6), false, true));
    assertEquals("(1:6 , 1:6)", t.childExpression(new PosnRecord(1, 1, 1, 7), false, 1).toString());
    // A term built without a position record cannot be found.
    assertNull(f("f", c("a")).smallestExpressionContaining(new PosnRecord(1, 1, 1, 1), false));
  }

  @Test
  void bindingConstraintComparesTheLatestReplicaWithEveryEarlierOne () {
    OPVariable x = v("x");
    OPSchematic s1 = s(x), s2 = s(x);
    // Both schematics are replicas of x. The earlier one, s1, is bound to a.
    x.replicate(new ReplicaRecord(s1, list(s1)));
    x.replicate(new ReplicaRecord(s2, list(s2)));
    s1.bind(c("a"));
    Substitution same = new Substitution(); same.bind(s2, c("a"));
    Substitution other = new Substitution(); other.bind(s2, c("b"));
    // Binding the latest replica s2 to a, the same value as s1, breaks the constraint. Binding it
    // to b keeps it.
    assertFalse(x.respectsBindingConstraint(same));
    assertTrue(x.respectsBindingConstraint(other));
  }

  @Test
  void editDistanceRelabelsAConstant () {
    OPFormula g = new OPConjunction(A("Tet", c("a")), new OPNegation(A("LeftOf", c("a"), c("b")), st), st);
    OPFormula h = new OPConjunction(A("Tet", c("a")), new OPNegation(A("LeftOf", c("b"), c("b")), st), st);
    Result r = new EditDistance().treeEditDistance(new FormulaTree(g), new FormulaTree(h));
    assertEquals(1, r.getDistance());
    // The path counts children from 1: child 2 of the conjunction is the negation, then the atom,
    // then its first argument.
    assertEquals("[[RELABEL_CONSTANT a at <.2.1.1> to b at <.2.1.1>]]", r.getScripts().toString());
    // A copy is at distance 0.
    assertEquals(0, new EditDistance().treeEditDistance(new FormulaTree(g), new FormulaTree(g.copy())).getDistance());
  }

  @Test
  void editDistanceRelabelsBetweenConstantAndVariableAsMixedEitherWay () {
    OPVariable x = v("x");
    FormulaTree a = new FormulaTree(new OPUniversal(x, A("Cube", c("a")), st)), b = new FormulaTree(new OPUniversal(x, A("Cube", x), st));
    // Constant and variable relabel as mixed in both directions. The path .2.1 is the matrix, then
    // its argument.
    assertEquals("[[RELABEL_MIXED a at <.2.1> to x at <.2.1>]]", new EditDistance().treeEditDistance(a, b).getScripts().toString());
    assertEquals("[[RELABEL_MIXED x at <.2.1> to a at <.2.1>]]", new EditDistance().treeEditDistance(b, a).getScripts().toString());
  }

  // the first half of the (term, path) pairs are deletes, the second half inserts
  Script script (Object... termPaths) {
    Script s = new Script();
    // The instruction is a delete when 2*i < length. With 8 entries, i = 0 and 2 give deletes and
    // i = 4 and 6 give inserts.
    for (int i = 0; i < termPaths.length; i += 2)
      s.addInstruction(new Instruction(2 * i < termPaths.length ? Instruction.DELETE_NODE : Instruction.INSERT_NODE,
                                       new TermTree((OPTerm) termPaths[i], (String) termPaths[i + 1])));
    return s;
  }

  @Test
  void transpositionScriptPairsDeletesWithInsertsUnderSiblingPaths () {
    OPTerm a = c("a"), g = f("g", a);
    // An empty script is not a transposition.
    assertFalse(new Script().transpositionScript());
    // a is deleted at .1.1 and inserted at the sibling path .1.2.
    assertTrue(script(a, ".1.1", a, ".1.2").transpositionScript());
    // .1.1 and .2.1 have different parents, so this is not a transposition.
    assertFalse(script(a, ".1.1", a, ".2.1").transpositionScript());
    // g and its child a move together from .1 to .2.
    assertTrue(script(g, ".1", a, ".1.1", g, ".2", a, ".2.1").transpositionScript());
  }
}
