/*
 * Keeps the formula-generation settings (language, maximum atom count and negation weight) in the
 * inherited Policy store under string keys, and lets combo boxes change the language and the atom
 * count. The constructor fixes the negation weight at 3, and that value has only a private setter.
 */
package dravezo.plato.folgen;

import java.awt.event.ItemEvent;

import dravezo.fol.vocabulary.BlocksVocabulary;
import dravezo.plato.model.Policy;
import dravezo.sentential.vocabulary.Vocabulary;

public class FOLGenerationPolicy extends Policy implements FOLGenerationPolicyFace {

    public static final String LANGUAGE_TYPE_KEY = "LANGUAGETYPE";
    public static final String MAXATOMS_KEY = "MAXATOMS";
    public static final String NEGATION_WEIGHT_KEY = "NEGATIONWEIGHT";

    public FOLGenerationPolicy(Language langType, int maxAtoms) {
        setLanguage(langType);
        setMaxNumAtoms(maxAtoms);
        setNegationWeight(3);
    }

    // accessors
    public int getMaxNumAtoms() { return (Integer) get(MAXATOMS_KEY); }
    private void setMaxNumAtoms(Integer maxAtoms) { put(MAXATOMS_KEY, maxAtoms); }

    public Vocabulary getVocabulary () {
        // Returns a new blocks-world vocabulary on each call, whatever the language.
        return new BlocksVocabulary();
    }

    public int getNegationWeight() { return (Integer) get(NEGATION_WEIGHT_KEY); }
    private void setNegationWeight(Integer n) { put(NEGATION_WEIGHT_KEY, n); }

    public Language getLanguageType() {
        return (Language) get(LANGUAGE_TYPE_KEY);
    }
    public void setLanguage(Language language) {
        put(LANGUAGE_TYPE_KEY, language);
    }

    // cheesy Java event handler for combo box selection
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        // Integer items set the atom limit. Other items are matched against language display names
        // such as "First-Order", and an item that matches none changes nothing.
        if (Integer.class.isInstance(e.getItem()))
            setMaxNumAtoms((Integer) e.getItem());
        else {
            for (Language l : Language.values()) {
                if (l.toString().equals(e.getItem()))
                    setLanguage(l);
            }
        }
    }
}
