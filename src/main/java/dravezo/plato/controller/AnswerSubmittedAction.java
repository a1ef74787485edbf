/*
 * Submit button action: it grades the answer on a new worker thread, then waits while the event
 * thread shows the feedback. Exceptions from that update are only printed.
 */
package dravezo.plato.controller;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AnswerSubmittedAction extends AbstractAction {
	private Controller controller;
	
	public AnswerSubmittedAction(Controller controller) {
		super("Submit", null);
		this.controller = controller;
	}
	
	public void actionPerformed(ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				// Must finish before the update runs, because the update reads the result this
				// call stores.
				controller.answerSubmitted();
				try {
					SwingUtilities.invokeAndWait(controller.getUpdateForNewAnswer());
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
}
