/*
 * Rephrase action: it disables the pressed button at once so the same prompt cannot be requested
 * twice, then has the event thread add a fresh prompt and answer field.
 */
package dravezo.plato.controller;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class RepromptAction extends AbstractAction {
	private Controller controller;
	
	public RepromptAction(Controller controller) {
		super("Rephrase please", null);
		this.controller = controller;
	}
	
	/**
	 * Assumes the event source is a JButton; any other source makes the cast throw.
	 */
	public void actionPerformed(ActionEvent e) {
		((JButton) e.getSource()).setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The update itself calls reprompt on the problem, so that change happens on
					// the event thread.
					SwingUtilities.invokeAndWait(controller.getUpdateForReprompt());
				} catch (InvocationTargetException ex) {
					ex.printStackTrace();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}
}
