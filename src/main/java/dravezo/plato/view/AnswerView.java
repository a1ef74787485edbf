/*
 * Builds the answer-entry row: an FOL text area over its own FOLDocument, an optional label on the
 * left, and a submit button driven by the given action. Callers read the entered text through
 * getDocument, and can refocus the field or reach the editor and button later.
 */
package dravezo.plato.view;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import dravezo.FOLTextEditor.FOLDocument;
import dravezo.FOLTextEditor.FOLTextArea;

public class AnswerView extends JPanel {

	private FOLDocument document;
	private FOLTextArea field;
	private JButton button;

	public AnswerView(Action submitAnswerAction, boolean beforeSubmit) {
		this(submitAnswerAction, "", beforeSubmit);
	}
	
	public AnswerView(Action submitAnswerAction, String text, boolean beforeSubmit) {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		document = new FOLDocument(text);
		field = new FOLTextArea(document);
		field.setParenHighlighting(true);
		field.setEnabled(true);
		focusField();
		JLabel label =  new JLabel("Your answer: ", SwingConstants.LEFT);
		button = new JButton("Submit");
		// setAction takes the button's text and enabled state from the action, so the "Submit"
		// text set above can be replaced.
		button.setAction(submitAnswerAction);
		// When beforeSubmit is false the label is left out, and only the field and the button are
		// added.
		if (beforeSubmit) add(label, BorderLayout.WEST);
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}

	public FOLDocument getDocument() {
		return document;
	}

	public void focusField() {
		field.requestFocus();
	}

	public JButton getSubmitButton() {
		return button;
	}
	
	public FOLTextArea getFOLEditor() {
		return field;
	}

}
