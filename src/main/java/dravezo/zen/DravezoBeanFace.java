/*
 * Declares what a component provides: start hooks given a DravezoFace and a fromSave flag, save
 * data, a closing call and cloning.
 */
package dravezo.zen;

/**
 * JavaBeans interface for Dravezo components.
 *
 */
public interface DravezoBeanFace {

  public void dravezoBeanStart(DravezoFace op, boolean fromSave);
  public void dravezoBeanUIStart(DravezoFace op, boolean fromSave);
  public Object getSaveInfo();
  public void closingRepresentation();
  /**
   * Declared public here so callers holding only this interface type can call clone.
   */
  public Object clone() throws CloneNotSupportedException;
  public DravezoFace getDravezo();
}
