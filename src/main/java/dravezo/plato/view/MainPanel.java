/*
 * Lays out the main content area. At the top are generation, rendering and feedback controls with
 * an FOL toolbar. In the centre is a problemView box that stacks content vertically. At the bottom
 * are the user name and a session button. Each control group reports changes to the ItemListener
 * passed in for it. The new-problem, session and toolbar items work through the shared Controller.
 */
package dravezo.plato.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import dravezo.foltoolbar.FOLToolbar;
import dravezo.plato.controller.Controller;
import dravezo.plato.controller.NewProblemAction;
import dravezo.plato.controller.ShowSessionAction;
import dravezo.plato.feedgen.FeedbackType;
import dravezo.plato.folgen.Language;

public class MainPanel extends JPanel {
	
	/**
	 * Starts as the vertical box placed in the centre area. setProblemView only reassigns this
	 * field and does not put the new container into the layout.
	 */
	private Container problemView;

	/**
	 * @return the problemView
	 */
	public Container getProblemView() {
		return problemView;
	}

	/**
	 * @param problemView the problemView to set
	 */
	public void setProblemView(Container problemView) {
		this.problemView = problemView;
	}



	public MainPanel(ItemListener folControlListener, ItemListener nlControlListener, ItemListener feedbackControlListener, Controller controller) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		problemView = new JPanel();
		problemView.setLayout(new BoxLayout(problemView, BoxLayout.PAGE_AXIS));
		panel.add(problemView, BorderLayout.NORTH);
		setLayout(new BorderLayout());
		JPanel allcontrols = new JPanel();
		allcontrols.setLayout(new BoxLayout(allcontrols, BoxLayout.PAGE_AXIS));
		allcontrols.setBorder(BorderFactory.createRaisedBevelBorder());
		JToolBar controlView = new JToolBar();
		controlView.add(folTools(folControlListener));
		controlView.add(nlTools(nlControlListener));
		controlView.add(feedbackTools(feedbackControlListener));
		controlView.add(new JButton(new NewProblemAction(controller)));
		// allcontrols uses a BoxLayout, which ignores the NORTH and SOUTH hints. The control row
		// and the FOL toolbar stack top to bottom in the order they are added.
		allcontrols.add(controlView, BorderLayout.NORTH);
		FOLToolbar toolbar = new FOLToolbar();
		toolbar.init(this, controller, null);
		allcontrols.add(toolbar, BorderLayout.SOUTH);
		add(allcontrols, BorderLayout.NORTH);
		add(panel, BorderLayout.CENTER);
		// The panel variable is reused for the bottom bar, and the centre panel stays in place
		// because it was already added.
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(new JLabel(controller.getUserName()), BorderLayout.WEST);
		panel.add(new JButton(new ShowSessionAction(controller)), BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);
	}

	private Component feedbackTools(ItemListener listener) {
		JPanel tools = new JPanel();
		tools.setBorder(BorderFactory.createTitledBorder("Feedback Tools"));
		Vector<String> model = new Vector<String>();
		// Entries are each constant's toString text, so listeners receive strings rather than enum
		// values.
		for (FeedbackType type : FeedbackType.values())
			model.add(type.toString());
		JComboBox<String> combo = new JComboBox<String>(model);
		combo.setSelectedIndex(0);
		combo.addItemListener(listener);
		tools.add(combo);
		return tools;
	}

	private Component folTools(ItemListener listener) {
		JPanel tools = new JPanel();
		tools.setLayout(new BoxLayout(tools, BoxLayout.PAGE_AXIS));
		tools.setBorder(BorderFactory.createTitledBorder("FOL Generation Tools"));
		JPanel p = new JPanel();
		Vector<String> model = new Vector<String>();
		for (Language type : Language.values())
			model.add(type.toString());
		JComboBox<String> combo = new JComboBox<String>(model);
		combo.setSelectedIndex(0);
		combo.addItemListener(listener);
		p.add(new JLabel("Language: "));
		p.add(combo);
		tools.add(p);
		p = new JPanel();
		p.add(new JLabel("Max atoms: "));
		JComboBox<Integer> combo2 = new JComboBox<Integer>(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		// The choices run from 1 to 9, so index initialMaxAtoms - 1 selects the value
		// initialMaxAtoms; for example, 3 selects index 2. A value outside 1 to 9 gives an index
		// that setSelectedIndex rejects.
		combo2.setSelectedIndex(Controller.initialMaxAtoms - 1);
		// One listener receives events from both the language combo and this combo, so it must
		// tell them apart by source or by item type (String versus Integer).
		combo2.addItemListener(listener);
		p.add(combo2);
		tools.add(p);
		return tools;
	}	
	private Component nlTools(ItemListener nlControlListener) {
		JPanel tools = new JPanel();
		tools.setBorder(BorderFactory.createTitledBorder("NL Rendering Tools"));
		JCheckBox check = new JCheckBox("Allow Ambiguity");
		check.addItemListener(nlControlListener);
		tools.add(check);
		return tools;
	}

}
