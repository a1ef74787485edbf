package dravezo.sentential.vocabulary;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dravezo.zen.representation.SententialVocabulary;

/**
 * A <code>Vocabulary</code> object defines a set of vocabulary items 
 * (constants, functions, propositional variables, and predicates) 
 * available in a logic. It is used for formatting the illustration's
 * vocabulary box and associated shortcuts in the editor. Also used for
 * checking to make sure a constructed formula does not break any
 * vocabulary constraint.
 */
public abstract class Vocabulary implements SententialVocabulary {

    /**
     * Vocabulary items.
     */
    protected List<VocabularyItem> vocabElements;
    
    /**
     * When false, getFormattedVocabulary drops every arity-0 item before laying out the grid.
     */
    public boolean enableArityZeroDisplay = false;
    
    /**
     * Create an empty vocabulary.
     */
    public Vocabulary() {
        vocabElements = new ArrayList<VocabularyItem>();
    }

    /**
     * Add a vocabulary item to this vocabulary.
     * 
     * @param item
     */
    public void addVocabularyItem(VocabularyItem item) {
        // Duplicates are detected with equals, not sameVocabItem, so items that are only the same
        // vocabulary item can both be added; insertion order is kept.
        if (!vocabElements.contains(item))
            vocabElements.add(item);
    }

    /**
     * Returns a copy of the vocabulary items.
     */
    protected List<VocabularyItem> getVocabElements() {
        // Callers get a new list, so changing it leaves this vocabulary unchanged, though the
        // items themselves are shared.
        List<VocabularyItem> result = new ArrayList<VocabularyItem>();
        for (VocabularyItem item : vocabElements) {
            result.add(item);
        }
        return result;
    }
    
    /**
     * Checks if formula vocabulary is included in this vocabulary.
     */
    public boolean includes(Vocabulary formulaVocabulary) {
        // An empty formula vocabulary is always included.
        for (VocabularyItem item : formulaVocabulary.getVocabElements()) {
            if (!this.contains(item))
                return false;
        }
        return true;
    }

    /**
     * Checks for a vocabulary item in the vocab elements
     * 
     * @param item VocabularyItem
     * @return boolean
     */
    protected boolean contains(VocabularyItem item) {
        for (VocabularyItem other : vocabElements) {
            // Null entries are skipped, and matching uses sameVocabItem rather than equals.
            if (other != null && other.sameVocabItem(item))
                return true;
        }
        return false;
    }
    
    /**
     * Returns the items of the given vocabulary that are not contained in this vocabulary.
     * 
     * @param formulaVocabulary
     * @return the items missing from this vocabulary
     */
    public List<VocabularyItem> outOfVocabulary(Vocabulary formulaVocabulary) {
        List<VocabularyItem> result = new ArrayList<VocabularyItem>();
        for (VocabularyItem item : formulaVocabulary.getVocabElements()) {
            if (!this.contains(item))
                result.add(item);
        }
        return result;
    }

    /**
     * Returns a list of VocabularyItem in this vocabulary that are approximately matched with
     * vocabulary item <code>sought</code>.
     * 
     * @param sought
     *            VocabularyItem
     * @return List of VocabularyItem
     */
    public List<VocabularyItem> approximateMatches(VocabularyItem sought) {
        List<VocabularyItem> result = new ArrayList<VocabularyItem>();
        for (VocabularyItem item : vocabElements) {
            // Null entries never match.
            if (item != null && item.similarTo(sought))
                result.add(item);
        }
        return result;
    }

    /**
     * Vocabulary items to use in an editor.
     */
    abstract public VocabularyItem[] getEditorShortcuts();

    abstract public String getVocabularyDisplayName();
    
    /**
     * Retrieve all the vocabulary items.
     */
    abstract public VocabularyItem[] getVocabularyData();
    
    /**
     * Retrieve the layout, in terms of height (rows) and width(columns),
     * specifying how the vocabulary elements are buttons arranged,
     * in terms of the 2d dimensions of the button collection.
     */
    abstract public Dimension getVocabularyLayout();
    
    /**
     * Returns this vocabulary data laid out in a distribution specified
     * by getVocabularyLayout().
     */
    public VocabularyItem[][] getFormattedVocabulary() {
      Dimension d = getVocabularyLayout();
      VocabularyItem[] data = getVocabularyData();
      
      List<VocabularyItem> items = new ArrayList<VocabularyItem>();
      for (int i = 0; i < data.length; i++) {
          items.add(data[i]);
      }
      
      // Now, remove all arity-0 (emprical, lowercase) elements
      // if they won't be used.
      if (!enableArityZeroDisplay) {
          Iterator<VocabularyItem> itr = items.iterator();
          while (itr.hasNext()) {
              VocabularyItem it = itr.next();
              // Null items are not removed and still take a cell in the layout.
              if (null != it && it.getArity() == 0)
                  itr.remove();
          }
      }
      
      // Then, throw appropriate empty vocabulary items
      // in to complete the layout:
      int tot = d.width*d.height;
      // The count is checked after filtering, so only items that will be shown must fit; a 4x3
      // layout holds 12.
      if (items.size() > tot)
          throw new IllegalArgumentException("Too many vocabulary items.");
      
      VocabularyItem[][] layout = new VocabularyItem[d.height][d.width];
      for (int i = 0; i < d.height; i++)
          for (int j = 0; j < d.width; j++) {
              // Row-major fill: with width 4, item 6 lands at row 1, column 2.
              int index = i*d.width + j;
              // Trailing cells are padded with EmptyVocabularyItem, so only null data items leave
              // a null cell.
              if (index >= items.size())
                  layout[i][j] = new EmptyVocabularyItem();
              else {
                  layout[i][j] = items.get(index);
              }
          }
      
      return layout;
    }
    
    @Override
    public String toString() {
        // Every item, including the last, is followed by ", "; an empty vocabulary gives "".
        StringBuffer sb = new StringBuffer();
        for (VocabularyItem item: vocabElements) {
            sb.append(item + ", ");
        }
        return sb.toString();
    }
}
