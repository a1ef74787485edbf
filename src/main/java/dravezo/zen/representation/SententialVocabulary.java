package dravezo.zen.representation;

/**
 * The vocabulary of a sentential representation (see dravezo.sentential.vocabulary.Vocabulary).
 */
public interface SententialVocabulary {
    public String getVocabularyDisplayName();
}
