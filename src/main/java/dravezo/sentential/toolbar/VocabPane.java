package dravezo.sentential.toolbar;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import dravezo.sentential.vocabulary.EmptyVocabularyItem;
import dravezo.sentential.vocabulary.VocabularyItem;

/**
 * A grid of vocabulary buttons, row by row as the items are laid out. Empty cells stay blank.
 */
public class VocabPane extends JPanel {

	private static final long serialVersionUID = 1L;

	public VocabPane(ActionListener al, Font f, VocabularyItem[][] items, int hgap, int vgap) {
		super(new GridLayout(items.length, items[0].length, hgap, vgap));
		for (int i = 0; i < items.length; i++) {
			for (int j = 0; j < items[i].length; j++) {
				VocabularyItem item = items[i][j];
				if (null == item || item instanceof EmptyVocabularyItem) {
					add(new JLabel());
				} else {
					add(new VocabButton(al, f, item));
				}
			}
		}
	}

	/**
	 * The buttons follow the pane's state.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			c[i].setEnabled(b);
		}
	}

}
