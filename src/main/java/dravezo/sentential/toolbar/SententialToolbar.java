/*
 * Base for toolbars that show the sentential vocabularies as button panels alongside a command
 * panel, with subclasses supplying the logic and vocabulary panels. vocabPanel chooses between a
 * single pane and a tabbed pane depending on how many vocabularies it gets. The OpenboxToolbar
 * lifecycle hooks do nothing, there is no save state, and cloning is refused.
 */
package dravezo.sentential.toolbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.zen.DravezoFace;
import dravezo.zen.representation.SententialVocabularyFilter;
import dravezo.zen.toolbar.OpenboxToolbar;

public abstract class SententialToolbar extends JToolBar implements OpenboxToolbar {

	/**
	 * A single-cell grid, so whatever is added fills the whole panel.
	 */
	protected JPanel pCommandPanel = new JPanel(new GridLayout(1, 1));
	
	protected abstract JPanel logicPanel(ActionListener al, Font f);
	public abstract void addVocabularyPanel(Vocabulary[] vocabularies, ActionListener al, Font f);
	
	/**
	 * Adds the vocabulary panel for this toolbar.
	 * 
	 * @param al
	 * @param font
	 * @param filter
	 */
	public abstract void addVocabularyPanel(ActionListener al, Font font, SententialVocabularyFilter filter);

	/**
	 * Null or empty input throws IllegalArgumentException. One vocabulary yields a plain VocabPane
	 * with no tabs; two or more yield one tab per vocabulary, titled by its display name.
	 */
	protected JComponent vocabPanel(ActionListener al, Font f, Vocabulary[] vocabularies) {
		if (null == vocabularies) { 
			throw new IllegalArgumentException("null vocabularies");
		}
		switch (vocabularies.length) {
			case 0: {
				throw new IllegalArgumentException("0 vocabularies");
			}
			case 1:
				return new VocabPane(al, f, vocabularies[0].getFormattedVocabulary(), 1, 1);
			default: {
				JTabbedPane result = new JTabbedPane() {
					private static final long serialVersionUID = 1L;
					// The selected tab is drawn gray with black text, and the others light gray
					// with dark gray text.
					public Color getBackgroundAt (int i) {
						return (i == getSelectedIndex())
							? Color.gray
							: Color.lightGray;
					}
					public Color getForegroundAt(int i) {
						return (i == getSelectedIndex())
							? Color.black
							: Color.darkGray;
					}
					/**
					 * Passes the enabled state on to the components of all tabs at once.
					 */
					public void setEnabled(boolean b) {
						// Only the children change state; the tabbed pane's own enabled flag is
						// left as it is.
						Component[] c = getComponents();
						for (int i = 0; i < c.length; i++) {
							c[i].setEnabled(b);
						}
					}
				};
				for (int i = 0; i < vocabularies.length; i++) { 
					Vocabulary vocab = vocabularies[i];
					result.addTab(vocab.getVocabularyDisplayName(), new VocabPane(al, f, vocab.getFormattedVocabulary(), 1, 1));
				}
				return result;
			}
		}
	}
	
	public JPanel getCommandPanel() {
		return pCommandPanel;
	}

	public void closingRepresentation() {}
	public Object getSaveInfo() { return null; };
	public void dravezoBeanStart(DravezoFace dravezoFace, boolean isFromOpenproofpad) {}
	public void dravezoBeanUIStart(DravezoFace dravezoFace, boolean isFromOpenproofpad) {}
	
	public Object clone() throws CloneNotSupportedException {
		// Always refuses, so no toolbar instance can be cloned.
		throw new CloneNotSupportedException();
	}

	

}
