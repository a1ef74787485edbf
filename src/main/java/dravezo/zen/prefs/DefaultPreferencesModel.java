package dravezo.zen.prefs;

import java.io.File;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import dravezo.zen.DesktopServices;
import dravezo.zen.Gestalt;
import dravezo.zen.OPPlatformInfo;

/**
 * Preferences that are general to all freestanding (i.e., not assistants) and in, fact, probably all OP applications.
 */

public class DefaultPreferencesModel implements PreferencesModel {
	public static final String KEY_DIR_INIT = "directory.initial";
	public static final String KEY_DIR_SAVE_INIT = "directory.saveInitial";

	/**
	 * One node is shared by every application in this package. Only the directory keys get the
	 * per-application prefix.
	 */
	private Preferences userPreferences = Preferences.userNodeForPackage(DefaultPreferencesModel.class);

	// Stuff to set/save/load common settings (one per user).
	private String _fInitialDirectory;
	private String _fInitialSaveDirectory;

	// load/save common settings which are not just app specific.
	private Boolean useNativeFileChooser;

	private String preface;

	/**
	 * Used for OP applications (freestanding or otherwise).
	 * <temporary> Used to set user prefs that pertain to this app only.</temporary>
	 */

	public DefaultPreferencesModel(String inShortApplicationName) {
		// preface is used to add an app-specific filter to the settings.
		if (inShortApplicationName == null)
			return;

		// Spaces, apostrophes, commas and dots become underscores. For example, "My App 2.0" gives
		// the preface "My_App_2_0." and the key "My_App_2_0.directory.initial". With a null name,
		// preface stays null and the keys start with "null".
		String tempPreface = inShortApplicationName;

		tempPreface = tempPreface.replace(" ", "_");
		tempPreface = tempPreface.replace("'", "_");
		tempPreface = tempPreface.replace(",", "_");
		tempPreface = tempPreface.replace(".", "_");
		// append a dot, so the one can append the key+value pairs
		tempPreface += ".";
		this.preface = tempPreface;
	}

	/**
	 * Retrieves the initial directory used for a load.
	 * <br>
	 * If this has been set during the current session then that value is returned.<br>
	 * If not may read in from settings file or <code>Gestalt.defaultInfoEditor</code>.
	 */

	public String initialDirectory() {
		if (_fInitialDirectory == null) {
			loadInitialDirectory();
		}
		// Values accepted by DesktopRepStringIs are returned without the file-system check.
		if (!DesktopServices.DesktopRepStringIs(_fInitialDirectory)) {
			if (null == _fInitialDirectory) {
				_fInitialDirectory = OPPlatformInfo.SystemPropertyUserDir();
			} else {
				File tempFile = new File(_fInitialDirectory);
				// A path that is missing, not a directory or unreadable is replaced by the user
				// directory, and that replacement is kept for later calls.
				if (!(tempFile.exists() && (tempFile.isDirectory()) && (tempFile.canRead()))) {
					_fInitialDirectory = OPPlatformInfo.SystemPropertyUserDir();
				}
			}
		}
		return _fInitialDirectory;
	}

	/**
	 * Retrieves the initial directory used for a save.
	 * <br>
	 * It saves only two initial directories: for load ans save.
	 * If the value has been set during the current session is returned.<br>
	 * If not it may be read from settings file.
	 */

	public String initialSaveDirectory() {
		if (_fInitialSaveDirectory == null)
			loadInitialDirectory();
		if (!DesktopServices.DesktopRepStringIs(_fInitialSaveDirectory)) {
			if (null == _fInitialSaveDirectory) {
				_fInitialSaveDirectory = OPPlatformInfo.SystemPropertyUserDir();
			} else {
				File tempFile = new File(_fInitialSaveDirectory);
				if (!(tempFile.exists() && (tempFile.isDirectory()) && (tempFile.canRead())))
					_fInitialSaveDirectory = OPPlatformInfo.SystemPropertyUserDir();
			}
		}
		return _fInitialSaveDirectory;
	}

	/**
	 * Passing null makes the next initialDirectory call reload from preferences.
	 */
	public void setInitialDirectory(String inPath) {
		_fInitialDirectory = inPath;
	}

	public void setInitialSaveDirectory(String inPath) {
		_fInitialSaveDirectory = inPath;
	}

	/**
	 * Retrieves the initial directories used for save and load.
	 * <br>
	 * Values stored in the user preferences take precedence.<br>
	 * Otherwise the load directory comes from <code>Gestalt.defaultInfoEditor.getExerciseFileLocation()</code>
	 * or the user's home directory, and the save directory is the user's home directory.<br>
	 * A directory set during the current session is kept.
	 */

	protected void loadInitialDirectory() {
		// Order matters: the exercise location comes first, then the home directory as fallback,
		// and stored preferences override both. Stored values are not checked here.
		String sessionDirectory = _fInitialDirectory, sessionSaveDirectory = _fInitialSaveDirectory;
		if (Gestalt.defaultInfoEditor != null) {
			_fInitialDirectory = Gestalt.defaultInfoEditor.getExerciseFileLocation();
		}

		if (_fInitialDirectory == null || !(new File(_fInitialDirectory)).exists()
				|| (!(new File(_fInitialDirectory)).isDirectory())) {
			_fInitialDirectory = System.getProperty("user.home");
		}

		_fInitialSaveDirectory = System.getProperty("user.home");

		String initialDirectoryTemp = userPreferences.get(getAppSpecificKey(KEY_DIR_INIT), null);
		if (null != initialDirectoryTemp) {
			_fInitialDirectory = initialDirectoryTemp;
		}
		initialDirectoryTemp = userPreferences.get(getAppSpecificKey(KEY_DIR_SAVE_INIT), null);
		if (null != initialDirectoryTemp) {
			_fInitialSaveDirectory = initialDirectoryTemp;
		}
		if (null != sessionDirectory) {
			_fInitialDirectory = sessionDirectory;
		}
		if (null != sessionSaveDirectory) {
			_fInitialSaveDirectory = sessionSaveDirectory;
		}
	}

	protected void saveInitialDirectory() {
		if (null != _fInitialDirectory) {
			userPreferences.put(getAppSpecificKey(KEY_DIR_INIT), _fInitialDirectory);
		}
		if (null != _fInitialSaveDirectory) {
			userPreferences.put(getAppSpecificKey(KEY_DIR_SAVE_INIT), _fInitialSaveDirectory);
		}
	}

	///////////////////////////
	//		PreferencesModel
	///////////////////////////

	public void save() {
		saveInitialDirectory();
		saveUseNativeFileChooser();
	}

	public PreferencesPanel getPanel() {
		return null;
	}

	public void addPreferenceChangeListener(PreferenceChangeListener inListener) {
	}

	/**
	 * Reads the stored value on every call, defaulting to true. Caching it in the field is what
	 * lets save() write it back; until this is called, save() skips it.
	 */
	public boolean getUseNativeFileChooser() {
		useNativeFileChooser = userPreferences.getBoolean("useNativeFileChooser", true);
		return useNativeFileChooser;
	}

	private void saveUseNativeFileChooser() {
		if (useNativeFileChooser != null) {
			userPreferences.putBoolean("useNativeFileChooser", useNativeFileChooser);
		}

	}

	/**
	 * Throws NullPointerException for a null key.
	 */
	public String getAppSpecificKey(String inBaseKey) {
		/* Only the two directory keys get the app-specific preface; any other key yields null.
		 */
		if (inBaseKey.equals(KEY_DIR_INIT) || inBaseKey.equals(KEY_DIR_SAVE_INIT)) {
			return preface + inBaseKey;
		}
		return null;
	}

}
