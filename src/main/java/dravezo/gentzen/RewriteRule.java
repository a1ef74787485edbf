package dravezo.gentzen;

import java.util.Vector;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPSchematic;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.QuantifiedFormula;

/**
 * Any other axiom: adds to a goal's antecedent an instance of the axiom whose leading universal
 * variables are new schematics, once per goal.
 */
public class RewriteRule extends RewriteRuleShell {
  /** Goals already given an instance, by identity. */
  private Vector<Goal> _fServed = new Vector<Goal>();

  public RewriteRule (OPFormula f) {super(f);}

  public boolean apply (Goal g, OPTermList free, OPTermList schematics, boolean emergency) {
    if (this._fServed.contains(g)) return false;
    this._fServed.addElement(g);
    OPFormula m = this._fAxiom;
    while (m instanceof OPUniversal) {
      OPVariable v = ((QuantifiedFormula)m).getBoundVar();
      OPSchematic s = new OPSchematic(free, v, this._fAxiom.getSymbolTable());
      m = ((QuantifiedFormula)m).getMatrixFormula().substitute(v, s, true);
      schematics.addTerm(s);
    }
    g.getAntecedent().addElement(m);
    return true;
  }

  public String toString () {return "RewriteRule: " + this._fAxiom;}
}
