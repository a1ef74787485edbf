package dravezo.zen.representation;

/**
 * Chooses the vocabularies a toolbar shows.
 */
public interface SententialVocabularyFilter {
	public boolean accept(SententialVocabulary vocabulary);
}
