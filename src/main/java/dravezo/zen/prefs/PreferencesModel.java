package dravezo.zen.prefs;

import java.util.prefs.PreferenceChangeListener;

/**
 * A set of user preferences that can be saved and shown in a panel.
 */
public interface PreferencesModel {
	public void save();

	public PreferencesPanel getPanel();

	public void addPreferenceChangeListener(PreferenceChangeListener inListener);
}
