package dravezo.gentzen;

import dravezo.fol.representation.BinaryFormula;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.QuantifiedFormula;

/**
 * A definition axiom @x1..@xn (P(x1..xn) % D), where D does not use P.
 */
public class Def {
  private OPFormula _fAxiom;
  private OPAtom    _fDefiniendum;
  private OPFormula _fDefiniens;

  /************************************************************* Constructors */

  private Def (OPFormula axiom, OPAtom definiendum, OPFormula definiens) {
    this._fAxiom = axiom;
    this._fDefiniendum = definiendum;
    this._fDefiniens = definiens;
  }

  /**
   * The Def of f, or null if f is no definition: the left side of the biconditional must be an
   * atom whose arguments are the bound variables, each once, and the right side must not use its
   * predicate (else unfolding would never end).
   */
  public static Def definition (OPFormula f) {
    OPTermList vars = new OPTermList();
    OPFormula m = f;
    while (m instanceof OPUniversal) {
      vars.addTerm(((QuantifiedFormula)m).getBoundVar());
      m = ((QuantifiedFormula)m).getMatrixFormula();
    }
    if (!(m instanceof OPBiconditional)) return null;
    OPFormula left = ((BinaryFormula)m).getLeft();
    OPFormula right = ((BinaryFormula)m).getRight();
    if (!(left instanceof OPAtom)) return null;
    OPTermList args = ((OPAtom)left).getArguments();
    if (args.count() != vars.count()) return null;
    // Same count, so each argument a distinct bound variable makes them exactly the bound ones.
    boolean[] used = new boolean[vars.count()];
    for (int i = 0; i < args.count(); i++) {
      int j = 0;
      while (j < vars.count() && vars.termAt(j) != args.termAt(i)) j++;
      if (j == vars.count() || used[j]) return null;
      used[j] = true;
    }
    if (!right.freeofPredicate(((OPAtom)left).getPredicate())) return null;
    return new Def(f, (OPAtom)left, right);
  }

  /**************************************************************** Accessors */

  public OPFormula getAxiom () {return this._fAxiom;}

  /** Is a an atom of the defined predicate? */
  public boolean defines (OPAtom a) {
    return this._fDefiniendum.getPredicateSymbol().equals(a.getPredicateSymbol());
  }

  /**
   * The definiens with each definiendum variable replaced by a's argument in the same place.
   * Goal terms never hold the axiom's variable objects, so the replacements cannot interfere.
   */
  public OPFormula instance (OPAtom a) {
    OPTermList params = this._fDefiniendum.getArguments();
    OPTermList args = a.getArguments();
    OPFormula result = this._fDefiniens;
    for (int i = 0; i < params.count(); i++)
      result = result.substitute(params.termAt(i), args.termAt(i), true);
    return result;
  }
}
