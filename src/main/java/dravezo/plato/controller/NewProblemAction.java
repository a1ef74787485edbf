/*
 * New Problem action: it generates the problem on a worker thread, then has the event thread
 * rebuild the problem view and waits for it. Exceptions from that update are only printed.
 */
package dravezo.plato.controller;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class NewProblemAction extends AbstractAction {
	private Controller controller;
	
	public NewProblemAction(Controller controller) {
		super("New Problem", null);
		this.controller = controller;
	}
	
	public void actionPerformed(ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				// Sets currentProblem, which the update then displays, so it must run first.
				controller.newProblem();
				try {
					SwingUtilities.invokeAndWait(controller.getUpdateForNewProblem());
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
}
