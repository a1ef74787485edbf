/*
 * A placeholder with empty text, arity 0 and no shortcut; VocabPane shows a blank label for it,
 * and it is never the same as, or similar to, any item, itself included.
 */
package dravezo.sentential.vocabulary;

/**
 * Fills an unused cell of a vocabulary layout.
 */
public class EmptyVocabularyItem implements VocabularyItem {

    public String getString() {
        return "";
    }

    public int getArity() {
        return 0;
    }

    public Character getShortcut() {
        return null;
    }

    public boolean sameVocabItem(VocabularyItem item) {
        return false;
    }

    public boolean similarTo(VocabularyItem item) {
        return false;
    }

    @Override
    public String toString() {
        return "";
    }
}
