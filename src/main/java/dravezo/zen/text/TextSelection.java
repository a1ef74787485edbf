/*
 * Holds a selected piece of text with flags saying whether it covers everything or is empty; the
 * constructor stores all three values as given without checking them against the text.
 */
package dravezo.zen.text;

import dravezo.zen.ui.Selection;

public class TextSelection implements Selection
{
   private boolean _fIsEmpty;
   private boolean _fIsEverything;
   private String _fSelection;
   
   public TextSelection(String text, boolean isEverything, boolean isEmpty)
   {
      _fIsEverything = isEverything;
      _fIsEmpty = isEmpty;
      _fSelection = text;
   }

   /////////////
   // ACCESSORS
   /////////////

   public boolean isEverything()
   { return _fIsEverything; }
   
   public boolean isEmpty()
   { return _fIsEmpty; }
   
   public Object getSelection()
   { return _fSelection; }

   /**
    * Only the two flags are shown, not the text.
    */
   public String toString()
   {
      return "isEverything=" + _fIsEverything + ", isEmpty=" + _fIsEmpty;
   }
}
