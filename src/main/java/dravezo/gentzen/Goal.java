package dravezo.gentzen;

import java.util.Vector;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.Substitution;
import dravezo.fol.representation.UnificationException;

/**
 * A sequent: antecedent |- succedent. Rules rewrite the two vectors in place.
 */
public class Goal {
  private Vector<OPFormula> _fAntecedent;
  private Vector<OPFormula> _fSuccedent;
  /** Free variables of the formulas; null until rebuilt. */
  private OPTermList        _fFreeVars;

  /************************************************************* Constructors */

  public Goal (Vector<OPFormula> antecedent, Vector<OPFormula> succedent) {
    this._fAntecedent = antecedent;
    this._fSuccedent = succedent;
    this.resetFreeVars(true);
  }

  /**************************************************************** Accessors */

  public Vector<OPFormula> getAntecedent () {return this._fAntecedent;}
  public Vector<OPFormula> getSuccedent () {return this._fSuccedent;}

  public OPTermList getFreeVars () {
    if (null == this._fFreeVars) this.resetFreeVars(true);
    return this._fFreeVars;
  }

  /**
   * Drops the free variables found so far; with now, finds them again at once. The new list is a
   * new object, so a list handed out earlier is left as it was.
   */
  public void resetFreeVars (boolean now) {
    this._fFreeVars = null;
    if (now) {
      OPTermList free = new OPTermList();
      for (int i = 0; i < this._fAntecedent.size(); i++)
        this._fAntecedent.elementAt(i).freevars(free);
      for (int i = 0; i < this._fSuccedent.size(); i++)
        this._fSuccedent.elementAt(i).freevars(free);
      this._fFreeVars = free;
    }
  }

  /********************************************************** Final Checking */

  /**
   * True if some antecedent formula unifies with some succedent formula, binding schematics as
   * canBind (an OPFormula.BIND_* mode) allows. The unifier is discarded.
   */
  public boolean initial (int canBind) {
    for (int i = 0; i < this._fAntecedent.size(); i++) {
      for (int j = 0; j < this._fSuccedent.size(); j++) {
        try {
          this._fAntecedent.elementAt(i).unify(this._fSuccedent.elementAt(j), canBind, true);
          return true;
        }
        catch (UnificationException e) {
          // try the next pair
        }
      }
    }
    return false;
  }

  /**
   * True if under subst some antecedent formula is identical to some succedent formula. subst is
   * only read.
   */
  public boolean proved (Substitution subst) {
    for (int i = 0; i < this._fAntecedent.size(); i++) {
      OPFormula a = this._fAntecedent.elementAt(i).applySubst(subst);
      for (int j = 0; j < this._fSuccedent.size(); j++) {
        if (a.identical(this._fSuccedent.elementAt(j).applySubst(subst)))
          return true;
      }
    }
    return false;
  }
}
