package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.util.Messages;

/**
 * This is the vocabulary for the pets world.
 * 
 * 
 */
public class PetVocabulary extends Vocabulary {
    /**
     * All predicate names come from the message bundle, so their text depends on the resources
     * loaded for PetVocabulary.
     */
    private static final String PET_VOCABULARY_NAME = Messages.getString(PetVocabulary.class, "PetVocabulary.NAME");
    private static final String PET_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.PET_PRED");
    private static final String HAPPY_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.HAPPY_PRED");
    private static final String OWNED_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.OWNED_PRED");
    private static final String PERSON_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.PERSON_PRED");
    private static final String ANGRY_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.ANGRY_PRED");
    private static final String GAVE_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.GAVE_PRED");
    private static final String STUDENT_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.STUDENT_PRED");
    private static final String HUNGRY_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.HUNGRY_PRED");
    private static final String HOME_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.HOME_PRED");
    private static final String FED_PRED = Messages.getString(PetVocabulary.class, "PetVocabulary.FED_PRED");
    
    /**
     * Twenty entries fill the 5 by 4 layout exactly. The constants count toward it because the
     * constructor turns on arity-zero display.
     */
    private FOLTextElement[] _fData = {
            new FOLTextElement(PET_PRED, 1, 1),
            new FOLTextElement(HAPPY_PRED, 1, 1),
            new FOLTextElement(OWNED_PRED, 3, 1),
            new FOLTextElement("max", 0, 2), // 0 ary
            new FOLTextElement("folly", 0, 2), //0 ary
            new FOLTextElement(PERSON_PRED, 1, 1),
            new FOLTextElement(ANGRY_PRED, 2, 1),
            new FOLTextElement(GAVE_PRED, 4, 1),
            new FOLTextElement("claire", 0, 2), //0 ary
            new FOLTextElement("carl", 0, 2), //0 ary
            new FOLTextElement(STUDENT_PRED, 1, 1),
            new FOLTextElement(HUNGRY_PRED, 2, 1),
            new FOLTextElement("<", 2, 96),
            new FOLTextElement("pris", 0, 2), //0 ary
            new FOLTextElement("scruffy", 0, 2), // 0 ary
            new FOLTextElement(HOME_PRED, 1, 1),
            new FOLTextElement(FED_PRED, 3, 1),
            new FOLTextElement("2:00", 0, 2), //0 ary
            new FOLTextElement("2:05", 0, 2), //0 ary
            new FOLTextElement("3:00", 0, 2) //0 ary
    };

    @Override
    public String getVocabularyDisplayName() {
        return PET_VOCABULARY_NAME;
    }

    @Override
    public Dimension getVocabularyLayout() {
        return new Dimension(5,4);
    }

    @Override
    public VocabularyItem[] getVocabularyData() {
        return _fData;
    }

    @Override
    public VocabularyItem[] getEditorShortcuts() {
        return new FOLTextElement[0];
    }

    public PetVocabulary() {
        // arity 0 terms such as the times are shown in the vocabulary display
        this.enableArityZeroDisplay = true;
        
        for (int i = 0; i < _fData.length; i++) {
            this.vocabElements.add(_fData[i]);
        }
    }
    
    /**
     * For our purposes we will regard a well formed time as a valid constant. This is used to enable the use of 
     * dynamic constants as well as fixed constants.
     */
    @Override
    protected boolean contains(VocabularyItem item) {
        // If contained in super class, then fine
        if (super.contains(item)) {
            // Fixed names, including "2:00", "2:05" and "3:00", pass here before any time parsing.
            return true;
        }
        
        // Valid time is arity 0
        if (0 != item.getArity()) {
            // Only constants can be times, so any item with arguments is rejected.
            return false;
        }
        
        // Segment and make sure there are two elements.
        String[] segs = item.getString().split(":");
        // split drops trailing empty pieces. "2:" yields one piece and is rejected, while "1:2:3"
        // yields three.
        if (null == segs || 2 != segs.length) {
            return false;
        }
        
        try {
            // parseInt takes leading zeros and a sign. "02:05" is accepted as hour 2, minute 5,
            // while ":05" fails on the empty hour.
            int hour = Integer.parseInt(segs[0]);
            int minute = Integer.parseInt(segs[1]);
            
            // Check for valid hour and minute
            return (hour > 0 && hour < 13 && minute > -1 && minute < 60);
        } catch (NumberFormatException e) {
            // Any non-numeric piece, such as "2:ab", is not a time.
            return false;
        }
    }
}
