/*
 * Shows the current problem's words as a read-only, word-wrapped prompt, two rows high and 80
 * columns wide. A label sits on the left, and a reprompt button appears on the right when the
 * problem allows it.
 */
package dravezo.plato.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import dravezo.plato.controller.RepromptAction;
import dravezo.plato.model.Problem;

public class PromptPanel extends JPanel {

	public PromptPanel(RepromptAction reprompt, Problem currentProblem) {
		super(new BorderLayout());
		JTextArea textarea = new JTextArea(currentProblem.getWords(), 2, 80);
		textarea.setLineWrap(true);
		textarea.setWrapStyleWord(true);
		textarea.setEditable(false);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(new JLabel("PROMPT:  ", SwingConstants.LEFT), BorderLayout.WEST);
		add(textarea, BorderLayout.CENTER);
		// The button is built from the action only when canReprompt is true. Otherwise the east
		// slot stays empty.
		if (currentProblem.canReprompt())
			add(new JButton(reprompt), BorderLayout.EAST);
	}
}
