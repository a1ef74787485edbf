package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.util.Messages;

/**
 * A vocab for elementary arithmetic
 * 
 * 
 */
public class ArithVocabulary extends Vocabulary {

    /**
     * The arith vocabulary name. 
     */
    public static final String ARITH_VOCABULARY_NAME = Messages.getString(ArithVocabulary.class, "ArithVocabulary.NAME");
    
    /**
     * the name of the succ function.
     */
    public static final String SUCC_FUNCTION = "s";
    public static final String NATURAL_PREDICATE = "Nat";
    /**
     * These constants spell the same texts as entries in _fData, so keep them in step.
     */
    public static final String ZERO_CONSTANT = "0";
    public static final String LESS_PREDICATE = "<";
    /**
     * Five entries against a 3 by 2 layout of six cells. Entries are added to vocabElements in
     * this order.
     */
    private FOLTextElement[] _fData = {
            new FOLTextElement("s", 1, 1),
            new FOLTextElement("0", 0, 2),
            new FOLTextElement("+", 2, 96),
            new FOLTextElement(new Character('\u00D7').toString(), 2,
                    96),
            new FOLTextElement("<", 2, 96)
    };

    /**
     * init the object. 
     */
    public ArithVocabulary() {
        // Arity-zero items such as "0" are shown only when this flag is set.
        this.enableArityZeroDisplay = true;
        for (int i = 0; i < _fData.length; i++) {
            vocabElements.add(_fData[i]);
        }
    }

    /**
     * return a name for the vocab. 
     * @see dravezo.sentential.vocabulary.Vocabulary#getVocabularyDisplayName()
     */
    @Override
    public String getVocabularyDisplayName() {
        return ARITH_VOCABULARY_NAME;
    }
    
    /**
     * get the vocab layout.
     * @see dravezo.sentential.vocabulary.Vocabulary#getVocabularyLayout()
     */    
    @Override
    public Dimension getVocabularyLayout() {
        return new Dimension(3, 2);
    }
    
    /**
     * get the data for the vocab.
     * @see dravezo.sentential.vocabulary.Vocabulary#getVocabularyData()
     */
    @Override
    public VocabularyItem[] getVocabularyData() {
        return _fData;
    }

    /**
     * get the shortcuts for words in the vocab.
     * @see dravezo.sentential.vocabulary.Vocabulary#getEditorShortcuts()
     */
    @Override
    public VocabularyItem[] getEditorShortcuts() {
        // A fresh empty array on each call, so there are no shortcuts.
        return new FOLTextElement[0];
    }
}
