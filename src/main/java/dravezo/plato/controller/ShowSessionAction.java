/*
 * Prints the controller's session event log to standard output, on whichever thread delivers the
 * action.
 */
package dravezo.plato.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSessionAction extends AbstractAction {
	private Controller controller;
	
	public ShowSessionAction(Controller controller) {
		super("Show Session", null);
		this.controller = controller;
	}
	
	public void actionPerformed(ActionEvent e) {
		controller.showSessionLog();
	}
}
