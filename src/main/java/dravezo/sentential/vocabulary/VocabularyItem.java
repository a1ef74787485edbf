package dravezo.sentential.vocabulary;

/**
 * One symbol of a vocabulary: a predicate, function, constant or logical symbol.
 */
public interface VocabularyItem {
    /**
     * The symbol's text; toString() returns it too.
     */
    public String getString();

    public int getArity();

    /**
     * The key that inserts this item in an editor, or null.
     */
    public Character getShortcut();

    /**
     * True when both items stand for the same symbol: the same text and arity.
     */
    public boolean sameVocabItem(VocabularyItem item);

    /**
     * True when <code>item</code> is another item that may have been meant for this one.
     */
    public boolean similarTo(VocabularyItem item);
}
