package dravezo.gentzen;

import dravezo.fol.representation.Substitution;

/**
 * Thrown when a substitution proves every goal; it carries that substitution.
 */
public class SolutionFoundException extends Exception {
  private static final long serialVersionUID = 1L;

  private Substitution _fSubstitution;

  public SolutionFoundException (String message, Substitution subst) {
    super(message);
    this._fSubstitution = subst;
  }

  public Substitution getSubstitution () {return this._fSubstitution;}
}
