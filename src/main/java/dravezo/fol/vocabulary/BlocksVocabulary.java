/*
 * Supplies the blocks-world vocabulary: the predicates from OPHPSymbolTable with their arities,
 * plus the constants a to f. The constructor picks one of two arrays and copies each element into
 * the inherited vocabElements collection. getVocabularyData then returns that same array, so both
 * views hold the same items in the same order. The display name comes from the message bundle, and
 * editor shortcuts are always empty.
 */
package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.util.Messages;

/**
 * 
 * Blocks vocabulary. 
 *
 */
public class BlocksVocabulary extends Vocabulary {
	/**
	 * Blocks vocab name. 
	 */
    public static final String BLOCKS_VOCABULARY_NAME = Messages.getString(BlocksVocabulary.class, "BlocksVocabulary.NAME");	
	
	/**
	 * Full list of 26 items: 20 predicates and 6 constants. The second argument of each
	 * FOLTextElement is its arity, for example 3 for BETWEEN_PRED. This is an instance field
	 * because the constructor may replace it with the reduced array.
	 */
	private FOLTextElement[] _fData = { 
			
			new FOLTextElement(OPHPSymbolTable.TET_PRED, 1, 1),
		new FOLTextElement(OPHPSymbolTable.SMALL_PRED, 1, 1),
		new FOLTextElement(OPHPSymbolTable.LEFTOF_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.SAMECOL_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.SMALLER_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.CUBE_PRED, 1, 1),
		new FOLTextElement(OPHPSymbolTable.MEDIUM_PRED, 1, 1),
		new FOLTextElement(OPHPSymbolTable.RIGHTOF_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.SAMEROW_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.LARGER_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.DODEC_PRED, 1, 1),
		new FOLTextElement(OPHPSymbolTable.LARGE_PRED, 1, 1),
		new FOLTextElement(OPHPSymbolTable.FRONTOF_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.BETWEEN_PRED, 3, 1),
		new FOLTextElement(OPHPSymbolTable.LIKES_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.SAMESHAPE_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.SAMESIZE_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.BACKOF_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.ADJOINS_PRED, 2, 1),
		new FOLTextElement(OPHPSymbolTable.HAPPY_PRED, 1, 1),
		
		new FOLTextElement("a", 0, 2), //0 ary
		new FOLTextElement("b", 0, 2), //0 ary
		new FOLTextElement("c", 0, 2), //0 ary
		new FOLTextElement("d", 0, 2), //0 ary
		new FOLTextElement("e", 0, 2), //0 ary
		new FOLTextElement("f", 0, 2) //0 ary
	};

	/**
	 * Reduced list of 24 items: the 18 predicates other than LIKES_PRED and HAPPY_PRED, plus the
	 * same 6 constants. It is static, so every instance built without Likes and Happy points at
	 * this one array.
	 */
	private static FOLTextElement[] _fDataMinusLikesHappy = { 
		
		new FOLTextElement(OPHPSymbolTable.TET_PRED, 1, 1),
	new FOLTextElement(OPHPSymbolTable.SMALL_PRED, 1, 1),
	new FOLTextElement(OPHPSymbolTable.LEFTOF_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.SAMECOL_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.SMALLER_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.CUBE_PRED, 1, 1),
	new FOLTextElement(OPHPSymbolTable.MEDIUM_PRED, 1, 1),
	new FOLTextElement(OPHPSymbolTable.RIGHTOF_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.SAMEROW_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.LARGER_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.DODEC_PRED, 1, 1),
	new FOLTextElement(OPHPSymbolTable.LARGE_PRED, 1, 1),
	new FOLTextElement(OPHPSymbolTable.FRONTOF_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.BETWEEN_PRED, 3, 1),
	new FOLTextElement(OPHPSymbolTable.ADJOINS_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.SAMESHAPE_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.SAMESIZE_PRED, 2, 1),
	new FOLTextElement(OPHPSymbolTable.BACKOF_PRED, 2, 1),
	
	new FOLTextElement("a", 0, 2), //0 ary
	new FOLTextElement("b", 0, 2), //0 ary
	new FOLTextElement("c", 0, 2), //0 ary
	new FOLTextElement("d", 0, 2), //0 ary
	new FOLTextElement("e", 0, 2), //0 ary
	new FOLTextElement("f", 0, 2) //0 ary
};

	/**
	 * Creates a new Vocabulary object
	 */
	public BlocksVocabulary() {
		// The no-argument form keeps the full list, including LIKES_PRED and HAPPY_PRED.
		this(true);
	}

	public BlocksVocabulary(boolean likesAndHappy) {
		if (!likesAndHappy) {
			// The swap must come before the copy loop below, or vocabElements would be filled from
			// the full list while getVocabularyData returned the reduced one.
			_fData = _fDataMinusLikesHappy;
		}
			for (int i = 0; i < _fData.length; i++) {
				// Items are added in array order, so vocabElements matches the order that
				// getVocabularyData returns.
				vocabElements.add(_fData[i]);
			}
	}



    /**
     * get the blocks name. 
     * @see dravezo.sentential.vocabulary.Vocabulary#getVocabularyDisplayName()
     */
    @Override
    public String getVocabularyDisplayName() {
        return BLOCKS_VOCABULARY_NAME;
    }
    
/**
 * get the vocabulary layout.
 * @see dravezo.sentential.vocabulary.Vocabulary#getVocabularyLayout()
 */    
    @Override
    public Dimension getVocabularyLayout() {
        // Five columns by four rows gives 20 cells.
        return new Dimension(5,4);
    }
    
    /**
     * override to get the blocks data.
     * @see dravezo.sentential.vocabulary.Vocabulary#getVocabularyData()
     */
    @Override
    public VocabularyItem[] getVocabularyData() {
        // Returns the array itself rather than a copy, so any change to it is seen through later
        // calls.
        return _fData;
    }

    /**
     * get the shortcuts for words in the vocab.
     * @see dravezo.sentential.vocabulary.Vocabulary#getEditorShortcuts()
     */
    @Override
    public VocabularyItem[] getEditorShortcuts() {
        return new FOLTextElement[0];
    }
}
