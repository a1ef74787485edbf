/*
 * Defines a two-item set vocabulary. It holds the membership and subset-or-equal symbols, each
 * binary and each with a typed character given as its fourth argument. The constructor adds both
 * to the inherited vocabElements.
 */
package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.util.Messages;

public class SetVocabulary extends Vocabulary {
    public static final String SET_VOCABULARY_NAME = Messages.getString(SetVocabulary.class, "SetVocabulary.NAME");
    private FOLTextElement[] _fData = {
            new FOLTextElement(new Character('\u2208').toString(), 2, 96, new Character('\\')),
            new FOLTextElement(new Character('\u2286').toString(), 2, 96, new Character('_'))
    
    };

    public SetVocabulary() {
        for (int i = 0; i < _fData.length; i++) {
            vocabElements.add(_fData[i]);
        }
    }

    @Override
    public String getVocabularyDisplayName() {
        return SET_VOCABULARY_NAME;
    }

    @Override
    public Dimension getVocabularyLayout() {
        return new Dimension(3,1);
    }

    @Override
    public VocabularyItem[] getVocabularyData() {
        return _fData;
    }

    @Override
    public VocabularyItem[] getEditorShortcuts() {
        // Returns the same array as getVocabularyData, so both symbols also serve as editor
        // shortcuts rather than an empty list.
        return _fData;
    }
}
