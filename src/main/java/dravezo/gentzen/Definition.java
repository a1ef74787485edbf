package dravezo.gentzen;

import java.util.Vector;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTermList;

/**
 * Unfolds a defined predicate: each goal formula, on either side, that is an atom of it is
 * replaced by the definiens. Atoms inside other formulas are left alone.
 */
public class Definition extends RewriteRuleShell {
  private Def _fDef;

  public Definition (Def d) {
    super(d.getAxiom());
    this._fDef = d;
  }

  public boolean apply (Goal g, OPTermList free, OPTermList schematics, boolean emergency) {
    boolean changed = this._unfold(g.getAntecedent());
    return this._unfold(g.getSuccedent()) || changed;
  }

  private boolean _unfold (Vector<OPFormula> formulas) {
    boolean changed = false;
    for (int i = 0; i < formulas.size(); i++) {
      OPFormula f = formulas.elementAt(i);
      if ((f instanceof OPAtom) && this._fDef.defines((OPAtom)f)) {
        formulas.setElementAt(this._fDef.instance((OPAtom)f), i);
        changed = true;
      }
    }
    return changed;
  }

  public String toString () {return "Definition: " + this._fAxiom;}
}
