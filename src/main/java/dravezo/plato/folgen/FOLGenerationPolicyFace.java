/*
 * Read access to generation settings, plus a language setter and item-listener support so a combo
 * box can edit the policy.
 */
package dravezo.plato.folgen;

import java.awt.event.ItemListener;

import dravezo.sentential.vocabulary.Vocabulary;

public interface FOLGenerationPolicyFace extends ItemListener {

    public int getMaxNumAtoms();
    public Vocabulary getVocabulary ();
    public int getNegationWeight();

    public Language getLanguageType();
    public void setLanguage(Language lang);
}
