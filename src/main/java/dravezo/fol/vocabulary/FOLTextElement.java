package dravezo.fol.vocabulary;

import dravezo.sentential.vocabulary.VocabularyItem;

/**
 * A vocabulary item that an FOL editor inserts as text. The insert type is the bit set that
 * FOLTextArea.insertText reads: 1 symbol with an argument list, 2 plain text, 8 affix (quantifier),
 * 0x20 operator padded with spaces (96 = an infix operator).
 */
public class FOLTextElement implements VocabularyItem {
    private final String _fString;
    private final int _fArity;
    private final int _fInsertType;
    private final Character _fShortcut;

    public FOLTextElement(String s, int arity, int insertType) {
        this(s, arity, insertType, null);
    }

    public FOLTextElement(String s, int arity, int insertType, Character shortcut) {
        _fString = s;
        _fArity = arity;
        _fInsertType = insertType;
        _fShortcut = shortcut;
    }

    public String getString() {
        return _fString;
    }

    public char[] getChars() {
        return _fString.toCharArray();
    }

    public int getArity() {
        return _fArity;
    }

    public int getInsertType() {
        return _fInsertType;
    }

    public Character getShortcut() {
        return _fShortcut;
    }

    public boolean sameVocabItem(VocabularyItem item) {
        return item != null && _fString.equals(item.getString()) && _fArity == item.getArity();
    }

    /**
     * Another item whose text differs from this one's only in case, or only in arity.
     */
    public boolean similarTo(VocabularyItem item) {
        return item != null && !sameVocabItem(item) && _fString.equalsIgnoreCase(item.getString());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FOLTextElement))
            return false;
        FOLTextElement e = (FOLTextElement) o;
        return _fString.equals(e._fString) && _fArity == e._fArity && _fInsertType == e._fInsertType
                && java.util.Objects.equals(_fShortcut, e._fShortcut);
    }

    @Override
    public int hashCode() {
        return _fString.hashCode() * 31 + _fArity;
    }

    @Override
    public String toString() {
        return _fString;
    }
}
