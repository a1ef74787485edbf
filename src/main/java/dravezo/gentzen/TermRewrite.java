package dravezo.gentzen;

import java.util.Vector;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPSchematic;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.QuantifiedFormula;
import dravezo.fol.representation.Substitution;
import dravezo.fol.representation.UnificationException;

/**
 * An equation @x1..@xn l = r used left to right: a subterm that is an instance of l is replaced by
 * the same instance of r.
 */
public class TermRewrite extends RewriteRuleShell {

  public TermRewrite (OPFormula f) {super(f);}

  /**
   * Can f be used as a term rewrite? Its matrix must be l = r with l a compound and every variable
   * of r in l, so the replacement has no unbound variable.
   */
  public static boolean termrewrite (OPFormula f) {
    OPFormula m = f;
    while (m instanceof OPUniversal) m = ((QuantifiedFormula)m).getMatrixFormula();
    if (!(m instanceof OPAtom) || !"=".equals(((OPAtom)m).getPredicateSymbol())) return false;
    OPTermList args = ((OPAtom)m).getArguments();
    if (2 != args.count() || !(args.termAt(0) instanceof OPCompound)) return false;
    OPTermList leftVars = new OPTermList();
    OPTermList rightVars = new OPTermList();
    args.termAt(0).variables(leftVars);
    args.termAt(1).variables(rightVars);
    return rightVars.subset(leftVars);
  }

  /**
   * Rewrites at most one subterm in each goal formula; rewrite() calls again for the rest. The
   * schematics made to match l stay inside this call.
   */
  public boolean apply (Goal g, OPTermList free, OPTermList schematics, boolean emergency) {
    OPFormula m = this._fAxiom;
    Vector<OPVariable> vars = new Vector<OPVariable>();
    while (m instanceof OPUniversal) {
      vars.addElement(((QuantifiedFormula)m).getBoundVar());
      m = ((QuantifiedFormula)m).getMatrixFormula();
    }
    OPTerm left = m.getArguments().termAt(0);
    OPTerm right = m.getArguments().termAt(1);
    for (int i = 0; i < vars.size(); i++) {
      OPSchematic s = new OPSchematic(free, vars.elementAt(i), this._fAxiom.getSymbolTable());
      left = left.substitute(vars.elementAt(i), s, true);
      right = right.substitute(vars.elementAt(i), s, true);
    }
    boolean changed = this._rewrite(g.getAntecedent(), left, right);
    return this._rewrite(g.getSuccedent(), left, right) || changed;
  }

  private boolean _rewrite (Vector<OPFormula> formulas, OPTerm left, OPTerm right) {
    boolean changed = false;
    for (int i = 0; i < formulas.size(); i++) {
      OPFormula f = formulas.elementAt(i);
      OPTermList compounds = new OPTermList();
      f.compounds(compounds);
      for (int j = 0; j < compounds.count(); j++) {
        OPTerm c = compounds.termAt(j);
        try {
          // BIND_LEFT: only the rule's schematics are bound, never the goal's.
          Substitution theta =
            left.unify(c, new Substitution(), OPFormula.BIND_LEFT, false, false);
          formulas.setElementAt(f.substitute(c, right.applySubst(theta), true), i);
          changed = true;
          break;
        }
        catch (UnificationException e) {
          // not an instance of the left side
        }
      }
    }
    return changed;
  }

  public String toString () {return "TermRewrite: " + this._fAxiom;}
}
