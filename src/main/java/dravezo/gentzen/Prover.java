package dravezo.gentzen;

/**
 * The searches poll cancelled(); another thread calls cancel() to stop them.
 */
public class Prover {
  private volatile boolean _fCancelled = false;

  public void cancel () {this._fCancelled = true;}
  public boolean cancelled () {return this._fCancelled;}
}
