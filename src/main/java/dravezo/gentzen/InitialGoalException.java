package dravezo.gentzen;

/**
 * Thrown by Rewriter.rewrite when rewriting has made a goal initial; it carries that goal.
 */
public class InitialGoalException extends Exception {
  private static final long serialVersionUID = 1L;

  private Goal _fGoal;

  public InitialGoalException (Goal g) {
    super("Initial goal");
    this._fGoal = g;
  }

  public Goal getGoal () {return this._fGoal;}
}
