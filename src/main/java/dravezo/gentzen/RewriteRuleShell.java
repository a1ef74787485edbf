package dravezo.gentzen;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTermList;

/**
 * A rule made from one axiom. Rewriter.rewrite applies rules until none applies, so apply must
 * return true only when it has changed the goal, and cannot do so forever.
 */
public abstract class RewriteRuleShell {
  protected OPFormula _fAxiom;

  public RewriteRuleShell (OPFormula axiom) {this._fAxiom = axiom;}

  /**
   * free: the goal's free variables, the arguments of any new schematic. schematics: the proof's
   * schematics; new ones are appended. emergency is not read by any rule.
   */
  public abstract boolean apply (Goal g, OPTermList free, OPTermList schematics,
                                 boolean emergency);
}
