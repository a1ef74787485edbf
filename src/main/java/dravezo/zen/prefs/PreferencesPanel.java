package dravezo.zen.prefs;

import javax.swing.JPanel;

/**
 * The panel that edits a PreferencesModel.
 */
public abstract class PreferencesPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
