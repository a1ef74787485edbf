/*
 * Launches the application by building a Controller from the command-line arguments. If the
 * controller reports itself initialized, a MainPanel wired to the controller's three policies
 * becomes the view. Otherwise a red label with the controller's initialization message is shown
 * instead. Either view goes into a frame whose closing triggers the controller's end-of-session
 * logging.
 */
package dravezo.plato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

import dravezo.plato.controller.Controller;
import dravezo.plato.view.MainPanel;

public class Plato {
	public static final void main(String args[]) {
		final Controller controller = new Controller(args);
		Component view;
		
		if (controller.initialized()) {
			controller.setView(new MainPanel(controller.getFolgenPolicy(), controller.getNlgenPolicy(), controller.getFeedbackPolicy(), controller));
			view = controller.getView();
		} else {
			view = new JLabel(controller.getInitializationMessage());
			((JLabel) view).setForeground(Color.red);
		}
				
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		frame.setLocation(new Point(400, 200));
		frame.setMinimumSize(new Dimension(600, 500));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// JFrame runs window listeners before its EXIT_ON_CLOSE exit, so the END event is logged
		// and the session log printed before the JVM stops.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				controller.closing();
			}
		});
		
		frame.pack();
		frame.setVisible(true);
	}
}
