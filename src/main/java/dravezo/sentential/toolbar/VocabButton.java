/*
 * Shows one vocabulary item as a button whose click is passed on to a given listener as a
 * VocabularyEvent carrying that item.
 */
package dravezo.sentential.toolbar;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.sentential.vocabulary.VocabularyItem;

public class VocabButton extends JButton implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	private ActionListener _fActionListener;
	private VocabularyItem _fTextElement;

	public VocabButton (ActionListener al, Font f, VocabularyItem item) {
		super (item.getString());
		setOpaque(true);
		// Not focusable, so clicking it leaves keyboard focus where it was, such as in the editor.
		setFocusable(false);
		if (null != f) {
			setFont(f);
		}
		// Only a 3-pixel top margin and no side padding.
		setMargin(new Insets(3,0,0,0));
		_fTextElement = item;
		_fActionListener = al;
		addActionListener (this);
	}

	/** Forwards the click as a VocabularyEvent whose representation
	 * is always "fol".
	 */
	public void actionPerformed (ActionEvent e) {
		// With no listener set, the click is dropped.
		if (null != _fActionListener) { 
			e = new VocabularyEvent(_fTextElement, e);
			((VocabularyEvent)e).setRepresentationName("fol");  // $NON-NLS-1$
			_fActionListener.actionPerformed (e);
		}
	}
}
