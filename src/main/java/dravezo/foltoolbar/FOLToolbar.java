package dravezo.foltoolbar;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.vocabulary.BlocksVocabulary;
import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.sentential.toolbar.SententialToolbar;
import dravezo.sentential.toolbar.VocabPane;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.zen.DravezoFace;
import dravezo.zen.Gestalt;
import dravezo.zen.representation.SententialVocabularyFilter;

/**
 * Toolbar for FOL answers: a panel of logical symbols, variables and names, and the blocks
 * vocabulary. Its buttons send VocabularyEvents to the listener given to init.
 */
public class FOLToolbar extends SententialToolbar {

	private static final long serialVersionUID = 1L;

	/**
	 * Insert types as FOLTextArea.insertText reads them: 0x20 a connective padded with spaces,
	 * 8 a quantifier, 2 plain text.
	 */
	private static final FOLTextElement[][] LOGIC = {
		{ new FOLTextElement(OPFormula.UNICODE_CONJUNCTION_STR, 2, 0x20),
		  new FOLTextElement(OPFormula.UNICODE_DISJUNCTION_STR, 2, 0x20),
		  new FOLTextElement(OPFormula.UNICODE_NEGATION_STR, 1, 0x20),
		  new FOLTextElement(OPFormula.UNICODE_IMPLICATION_STR, 2, 0x20),
		  new FOLTextElement(OPFormula.UNICODE_BICONDITIONAL_STR, 2, 0x20),
		  new FOLTextElement(OPFormula.UNICODE_BOTTOM_STR, 0, 0x20) },
		{ new FOLTextElement(OPFormula.UNICODE_UNIVERSAL_STR, 1, 8),
		  new FOLTextElement(OPFormula.UNICODE_EXISTENTIAL_STR, 1, 8),
		  new FOLTextElement("=", 2, 0x20), new FOLTextElement("\u2260", 2, 0x20),
		  new FOLTextElement("(", 0, 2), new FOLTextElement(")", 0, 2) },
		{ new FOLTextElement("x", 0, 2), new FOLTextElement("y", 0, 2), new FOLTextElement("z", 0, 2),
		  new FOLTextElement("u", 0, 2), new FOLTextElement("v", 0, 2), new FOLTextElement("w", 0, 2) },
		{ new FOLTextElement("a", 0, 2), new FOLTextElement("b", 0, 2), new FOLTextElement("c", 0, 2),
		  new FOLTextElement("d", 0, 2), new FOLTextElement("e", 0, 2), new FOLTextElement("f", 0, 2) }
	};

	private DravezoFace _fDravezo;

	/**
	 * Not floatable: the toolbar sits in a box layout, where it could not dock again.
	 */
	public FOLToolbar() {
		setFloatable(false);
	}

	/**
	 * Fills the toolbar. A null filter shows the blocks vocabulary.
	 */
	public void init(Component parent, ActionListener al, SententialVocabularyFilter filter) {
		Font f = Gestalt.FontNewInstanceOP(Gestalt.FONT_STRING_OP_NAME_FOL, Font.PLAIN, 14);
		removeAll();
		add(logicPanel(al, f));
		addSeparator();
		addVocabularyPanel(al, f, filter);
	}

	protected JPanel logicPanel(ActionListener al, Font f) {
		return new VocabPane(al, f, LOGIC, 1, 1);
	}

	public void addVocabularyPanel(Vocabulary[] vocabularies, ActionListener al, Font f) {
		add(vocabPanel(al, f, vocabularies));
	}

	public void addVocabularyPanel(ActionListener al, Font font, SententialVocabularyFilter filter) {
		Vocabulary blocks = new BlocksVocabulary();
		if (null == filter || filter.accept(blocks)) {
			addVocabularyPanel(new Vocabulary[] { blocks }, al, font);
		}
	}

	public void dravezoBeanStart(DravezoFace dravezoFace, boolean isFromOpenproofpad) {
		_fDravezo = dravezoFace;
	}

	public DravezoFace getDravezo() {
		return _fDravezo;
	}

}
