/*
 * Gathers platform checks and workarounds for the application. A static initializer runs when the
 * class loads: it validates system properties whose lowercased keys start with the gestalt prefix,
 * records the Mac screen menu bar choice, and switches Swing to the system look and feel unless
 * the session is headless. Flags are computed lazily under synchronized static methods and cached
 * in nullable Boolean fields. Helpers convert four-character type codes to and from ints through
 * UTF-8, build an info URL from an app name and the OS name and version, and map role names such
 * as Font-FOL to real font names with a SansSerif fallback.
 */
package dravezo.zen;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import dravezo.zen.prefs.DefaultPreferencesModel;

import org.apache.log4j.Logger;

/**
 Cross-platform checks and workarounds, named after the Macintosh Gestalt routine.
 Also holds platform-specific constants, file type codes and font helpers.
*/

public abstract class Gestalt {
	/**
	 * Public and mutable, so any caller can install an editor. This class never reads or writes it
	 * again after initialization.
	 */
	static public FileInfoEditor defaultInfoEditor = null; /* replace as needed with a FileInfoEditor instance */

	/**
	 * These caches use null to mean "not yet computed". Each is filled once by its synchronized
	 * accessor and then returned unchanged, so a defaultResult argument only matters on the first
	 * call.
	 */
	private static Boolean FileSystemViewAvailable = null;
	private static Boolean FileSystemViewProvidesIcons = null;
	private static Boolean MacOSXFileUtilsAvailable = null;
	private static Boolean ButtonBGColorInheritsBG = null;
	private static Boolean ButtonBGColorNeedsBG = null;

	/**
	 * Small integer identifiers for each kind of document file; 0 stands for an unknown kind.
	 */
	final static public int UNKN_FILE = 0;
	final static public int SENTENCE_FILE = 1;
	final static public int WORLD_FILE = 2;
	final static public int PROOF_FILE = 3;
	final static public int TABLE_FILE = 4;
	final static public int USER_DATA_FILE = 5;
	final static public int WINDOWS_FILE = 6;
	final static public int HOST_DATA_FILE = 7;
	final static public int HYPERPROOF_FILE = 8;
	final static public int TEXT_FILE = 9;

	/**
	 * Four-character type codes. MacOSTypeInt packs each one into an int, and MacOSTypeString
	 * unpacks such an int back into a string.
	 */
	final static public String TEXT_TYPE_STRING = "TEXT";
	final static public String USER_DATA_TYPE_STRING = "DATA";
	final static public String HOST_DATA_TYPE_STRING = "HOST";
	final static public String PROOF_TYPE_STRING = "FPrf";
	final static public String TABLE_TYPE_STRING = "BTbe";
	final static public String HYPERPROOF_TYPE_STRING = "HPrf";
	final static public String SENTENCE_TYPE_STRING = "TsS5";
	final static public String WORLD_TYPE_STRING = "TsW5";

	/**
	 * Four-character creator codes, packed the same way as the type codes above.
	 */
	final static public String SUBMIT_CREATOR_STRING = "OPSt";
	final static public String FITCH_CREATOR_STRING = "OPFh";
	final static public String BOOLE_CREATOR_STRING = "OPBe";
	final static public String HYPERPROOF_CREATOR_STRING = "OPHp";
	final static public String TARSKI_CREATOR_STRING = "Tsk5";
	final static public String WINDOWS_CREATOR_STRING = "dosa";
	final static public String TEXT_CREATOR_STRING = "ttxt";

	final static public String PROOF_STRING = "proof";
	final static public String SENTENCES_STRING = "sentences";
	final static public String WORLD_STRING = "world";
	final static public String TABLE_STRING = "table";
	final static public String EXERCISE_STRING = "solution";
	final static public String HOST_DATA_STRING = "host";
	final static public String USER_DATA_STRING = "user";

	/**
	 * File name extensions, each including its leading dot.
	 */
	final static public String WORLD_FILE_EXT = ".wld";
	final static public String SENTENCE_FILE_EXT = ".sen";
	final static public String PROOF_FILE_EXT = ".prf";
	final static public String TABLE_FILE_EXT = ".tt";
	final static public String HYPERPROOF_FILE_EXT = ".hpf";
	final static public String DATA_FILE_EXT = ".ini";
	final static public String TEXT_FILE_EXT = ".txt";
	final static public String RTF_FILE_EXT = ".rtf";

	/**
	 * Null until workaroundMacOSXJava15DisposeCrash first runs, then it holds whether the platform
	 * is the Mac.
	 */
	private static Boolean _sWorkaroundMacOSXJava15DisposeCrash = null;
	/**
	 * "UTF8" is an encoding name that Java accepts as an alias for UTF-8. Every string and byte
	 * conversion below uses it.
	 */
	private static final String STRING_ENCODING_DEFAULT = "UTF8";

	private static final String FONT_STRING_NAME_DEFAULT = "Default";
	public static final String FONT_STRING_NAME_SERIF = "Serif";
	public static final String FONT_STRING_NAME_SANS_SERIF = "SansSerif";
	/**
	 * Not final: the static initializer replaces it with the value of the gestalt font property
	 * when that property is given and non-empty.
	 */
	public static String FONT_STRING_NAME_LPL = "Dravezo";
	public static final String FONT_STRING_NAME_HELVETICA = "Helvetica";

	private static final String FONT_STRING_STYLE_PLAIN = "PLAIN";
	private static final String FONT_STRING_STYLE_BOLD = "BOLD";
	private static final String FONT_STRING_STYLE_ITALIC = "ITALIC";

	public static final String FONT_STRING_OP_NAME_FOL = "Font-FOL";
	/**
	 * The value is "Font-FOL_PRINT", a role that FontStringOPNameDecode maps to SansSerif.
	 */
	private static final String FONT_STRING_OP_NAME_FOL_PRINT = FONT_STRING_OP_NAME_FOL + "_PRINT";
	public static final String FONT_STRING_OP_NAME_MENU = "Font-Menu";
	public static final String FONT_STRING_OP_NAME_BUTTON = "Font-Button";
	/**
	 * The value is "Font-Button_Mac". It is matched case-insensitively, like the other role names.
	 */
	private static final String FONT_STRING_OP_NAME_BUTTON_MAC = FONT_STRING_OP_NAME_BUTTON + "_Mac";

	private static final String CLASS_STRING_SWING_UIMANAGER = "javax.swing.UIManager";
	private static final String CLASS_STRING_SWING_FILESYSTEMVIEW = "javax.swing.filechooser.FileSystemView";
	private static final String CLASS_STRING_APPLE_EIO_FILEMANAGER = "com.apple.eio.FileManager";
	private static final String CLASS_STRING_APPLE_APPLICATION = "com.apple.eawt.Application";

	/** 
	 The vendor class names are literals so they can be used in the absence of the classes.
	 */
	public static final String CLASS_STRING_MAC_VENDOR_APPLICATION_EVENT_HANDLER = "com.apple.eawt.Application";
	public static final String CLASS_STRING_MAC_OP_APPLICATION_EVENT_HANDLER = "dravezo.util." + "MRJ" + "EventHandler";
	public static final String CLASS_STRING_WIN_VENDOR_APPLICATION_EVENT_HANDLER = "com.exe4j.Controller";
	public static final String CLASS_STRING_WIN_OP_APPLICATION_EVENT_HANDLER = "dravezo.util." + "Exe4j" + "StartupListener";

	/**
	 * Every key is lowercased so it can be compared with system property keys, which the static
	 * initializer also lowercases. The font key, for example, becomes "dravezo.gestalt.font".
	 */
	private static final String PROPKEY_DRAVEZO = "dravezo.gestalt.".toLowerCase();
	private static final String PROPKEY_DRAVEZO_FONT = PROPKEY_DRAVEZO + "Font".toLowerCase();
	private static final String PROPKEY_DRAVEZO_FONT_MENU = PROPKEY_DRAVEZO_FONT + ".Menu".toLowerCase();

	private static final String PROPKEY_DRAVEZO_PRINTJOB_INSETS = PROPKEY_DRAVEZO + "PrintJob.Insets".toLowerCase();
	private static final String PROPKEY_DRAVEZO_WORKAROUND = PROPKEY_DRAVEZO + "workaround.".toLowerCase();
	private static final String PROPKEY_DRAVEZO_WORKAROUND_MENU_NOSYM = PROPKEY_DRAVEZO_WORKAROUND + "menuNoSymbols".toLowerCase();

	/**
	 * These hold "true" and "false". Values are lowercased before they are compared with them, so
	 * "TRUE" is also accepted.
	 */
	private static final String PROPVAL_TRUE = String.valueOf(true).toLowerCase();
	private static final String PROPVAL_FALSE = String.valueOf(false).toLowerCase();

	/**
	 * Two keys that both set the screen menu bar choice. The static initializer reads whichever
	 * key is present, removes it, and on the Mac writes back only the key without the pre-1.4
	 * suffix.
	 */
	private static final String PROPVAL_SYSPROP_MAC_USE_SCREEN_MENUBAR_PRE_1_4 = "com.apple.macos.useScreenMenuBar";
	private static final String PROPVAL_SYSPROP_MAC_USE_SCREEN_MENUBAR = "apple.laf.useScreenMenuBar";
	
	/**
	 * Null means neither screen menu bar key was seen. On the Mac, the static initializer then
	 * sets it to true.
	 */
	private static Boolean _sUseScreenMenuBar = null;
	
	/**
	 * Set by the application. The getters below simply return these fields, so they are null until
	 * the application assigns them.
	 */
	static public URL sFrameIconURL = null; // app URL
	static public URL sDialogIconURL = null; // app URL

	/**
	 Validates the Dravezo system properties, reads the Mac screen menu bar property,
	 selects the system look and feel and sets the Mac screen menu bar property.
	 */
	static {
		// Iterates over every system property name, including defaults, and stops at the first
		// malformed gestalt property.
		Properties sysProps = System.getProperties();
		Enumeration<?> propsEnum = sysProps.propertyNames();

		String keyOrig = null;
		String k;
		String propMacUseScreenMenu = PROPVAL_SYSPROP_MAC_USE_SCREEN_MENUBAR.toLowerCase();
		String propMacUseScreenMenuOld = PROPVAL_SYSPROP_MAC_USE_SCREEN_MENUBAR_PRE_1_4.toLowerCase();
		String valOrig;
		Exception eReport = null;

		while (propsEnum.hasMoreElements()) {
			keyOrig = (String) (propsEnum.nextElement());
			valOrig = sysProps.getProperty(keyOrig);

			// Keys are lowercased before matching, and every PROPKEY constant is lowercased too,
			// so "Dravezo.Gestalt.Font" and "dravezo.gestalt.font" are treated the same.
			k = keyOrig.toLowerCase();

			boolean processedHere = k.startsWith(PROPKEY_DRAVEZO);

			if (processedHere) { // was in information for our library
				Boolean propTrueFalse = null;
				try {
					// Returns a Boolean only when the key is the menuNoSymbols key. For that key,
					// any value other than true or false becomes eReport.
					propTrueFalse = DravezoPropertyCheckTrueFalse(PROPKEY_DRAVEZO_WORKAROUND_MENU_NOSYM, k, valOrig);
				} catch(IllegalArgumentException eArg) {
					eReport = eArg; // abort for any bad property
				}
				if (null != propTrueFalse) { // found property, but...
					// no additional actions at present
				} else {
					if (PROPKEY_DRAVEZO_FONT.equals(k)) {
						try {
							// An empty font name is rejected. Any non-empty value becomes the font
							// name used for the Font-FOL and Font-Menu roles.
							if (1 > valOrig.length()) {
								throw new IllegalArgumentException(
									"bad Dravezo property value \"" + valOrig + "\" for key \"" + keyOrig + "\"");
							}
							FONT_STRING_NAME_LPL = valOrig;
						} catch(IllegalArgumentException eArg) {
							eReport = eArg; // abort for any bad property
						}
					} else if (PROPKEY_DRAVEZO_FONT_MENU.equals(k)) {
						try {
							if (1 > valOrig.length()) {
								throw new IllegalArgumentException(
									"bad Dravezo property value \"" + valOrig + "\" for key \"" + keyOrig + "\"");
							}
						} catch(IllegalArgumentException eArg) {
							eReport = eArg; // abort for any bad property
						}
					} else if (PROPKEY_DRAVEZO_PRINTJOB_INSETS.equals(k)) {
						try {
							// The value must hold exactly four comma-separated integers.
							// "10,10,10,10" passes, "10,10,10" fails the count, and "a,b,c,d"
							// fails in parseInt with NumberFormatException, a subclass of
							// IllegalArgumentException. The parsed numbers are discarded.
							StringTokenizer tokenizer = new StringTokenizer(valOrig, ",");

							if (4 != tokenizer.countTokens()) {
								throw new IllegalArgumentException("need for Dravezo property \"" +
									keyOrig + "\" 4 integers separated by commas");
							} else {
								Integer.parseInt(tokenizer.nextToken());
								Integer.parseInt(tokenizer.nextToken());
								Integer.parseInt(tokenizer.nextToken());
								Integer.parseInt(tokenizer.nextToken());
							}
						} catch(IllegalArgumentException eArg) {
							// also catches NumberFormatException from the parsing
							eReport = eArg; // abort for any bad property
						}
					} else if (PROPKEY_DRAVEZO_PRINTJOB_INSETS.equals(k)) {
						processedHere = false;
					}
				}
			} else if (propMacUseScreenMenu.equals(k) ||
				propMacUseScreenMenuOld.equals(k)) {
				// Only the text "true", in any case, gives true. If both keys are present, the one
				// enumerated last wins.
				_sUseScreenMenuBar = new Boolean(PROPVAL_TRUE.equals(valOrig.toLowerCase()));

				// remove; the standardized form is set again below on the Mac
				sysProps.remove(keyOrig);
				
				processedHere = true;
			}
			
			// The check runs after each property rather than after the loop, so the message names
			// the offending key and value. Throwing from the static initializer leaves the class
			// unusable, so one malformed Dravezo property stops startup.
			if (null != eReport) {
				throw new RuntimeException("bad Dravezo property \"" + keyOrig + "\"=\"" + valOrig + "\"\n" +
					eReport.getClass().getName() + ": " + eReport.getMessage());
			}

			// processedHere is still true for keys that have the prefix but match no known key, so
			// those keys are logged as processed too.
			if (processedHere) {
				Logger.getLogger(Gestalt.class).debug("!!! " + Gestalt.class.getName() + " PROCESSED: \"" + keyOrig + "\"=\"" + valOrig + "\"");
			}
			
		} // end while

		// Boolean.getBoolean reads the java.awt.headless system property. The look and feel is
		// left alone when that property is true or UIManager cannot be loaded.
		if (!classAvailable(CLASS_STRING_SWING_UIMANAGER) || // Java 1.1. or missing
			Boolean.getBoolean("java.awt.headless")) {
			// ;; do nothing
			;
		} else {
			LookAndFeel laf = UIManager.getLookAndFeel();
			boolean lafIsNative = (null != laf && laf.isNativeLookAndFeel());
			String systemLaf = UIManager.getSystemLookAndFeelClassName();

			// A native look and feel that is already installed is kept. Otherwise the initializer
			// tries the system look and feel, and only the four expected failure types are
			// silenced.
			if (!lafIsNative) {
				// try to switch to the look and feel of the system

				try {
					UIManager.setLookAndFeel(systemLaf);
				} catch(Exception ex) {
					if (ex instanceof ClassNotFoundException ||
					    ex instanceof InstantiationException ||
					    ex instanceof IllegalAccessException || ex instanceof UnsupportedLookAndFeelException) {
						// ignore these
						; // do nothing
					} else {
						// pass reports on other problems
						ex.printStackTrace(System.err);
					}
				}

				laf = UIManager.getLookAndFeel();
				lafIsNative = (null != laf && laf.isNativeLookAndFeel());
				systemLaf = UIManager.getSystemLookAndFeelClassName();
			}

		}

		/* default on the Mac is to use the screen menu bar */
		if (OPPlatformInfo.isOSMac()) {
			if (null == _sUseScreenMenuBar) {
				_sUseScreenMenuBar = new Boolean(true);
			}
		}
		
		/*
		 On the Mac, set the standardized screen menu bar property to our interpretation.
		 */
		if (OPPlatformInfo.isOSMac()) {
			// string value of boolean is standard for these
			sysProps.setProperty(PROPVAL_SYSPROP_MAC_USE_SCREEN_MENUBAR, String.valueOf(useScreenMenuBar()));

			System.setProperties(sysProps);
		}
	}

	/* calling this forces the static initializer to run */
	public static void StaticInitializer() {
	}

	/**
	 * Reads the value settled by the static initializer. On the Mac, that is the given value or
	 * the default of true.
	 */
	public static boolean useScreenMenuBar() {
		// Off the Mac, with neither key given, there is no screen menu bar.
		return null != _sUseScreenMenuBar && _sUseScreenMenuBar.booleanValue();
	}
	
	public static URL getFrameIconURL() {
		return sFrameIconURL;
	}

	public static URL getDialogIconURL() {
		return sDialogIconURL;
	}

	/**
	 * Returns defaultVal when the property is absent. When it is present, Boolean.getBoolean gives
	 * true only for "true" in any case, so a value of "yes" yields false. Exceptions, such as a
	 * SecurityException, also leave the default in place.
	 */
	static boolean getBoolean(boolean suppressIfUsingDefault, String propName,
		boolean defaultVal) {
		boolean returnVal = defaultVal;

		try {
			if (null != System.getProperty(propName)) {
				returnVal = Boolean.getBoolean(propName);
			}
		} catch(Exception ex) {
		}
		return returnVal;
	}

	/**
	 If propKey is targetKey, returns the Boolean matching propVal ("true" or "false"); otherwise returns null.
	 Throws IllegalArgumentException for any other value, so that the value and key can be shown.
	 */
	private static Boolean DravezoPropertyCheckTrueFalse(String targetKey, String propKey, String propVal)
		throws IllegalArgumentException {
		Boolean foundVal = null;

		// Keys other than targetKey return null, which lets the caller go on to test the remaining
		// keys.
		if (targetKey.equals(propKey)) {
			String v = propVal.toLowerCase();

			if (PROPVAL_TRUE.equals(v)) {
				foundVal = new Boolean(true);
			} else if (PROPVAL_FALSE.equals(v)) {
				foundVal = new Boolean(false);
			} else {
				throw new IllegalArgumentException("bad Dravezo property value \"" + propVal + "\" for key \"" +
					targetKey + "\"");
			}
		}

		return foundVal;
	}

	/**
	 * canRun runs inside this constructor, before any subclass constructor body. Only an exception
	 * from canRun stops construction, because its boolean result is not checked here.
	 */
	public Gestalt() throws Exception {
		Logger.getLogger(Gestalt.class).debug("Creating " + getClass().getName());
		canRun();
	}

	/**
	 subclasses must implement this
	 */
	abstract public boolean canRun() throws Exception;

	/*-------------------------------------------------------------------*/

	/**
	 Return the named class, or null if it is not available.
	 */
	private static Class<?> classForName(String className) {
		// Class.forName loads and initializes the class. Only ClassNotFoundException is mapped to
		// null; linkage errors still propagate.
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			return null;
		}
	}

	public static boolean classAvailable(String className) {
		return (null != classForName(className));
	}

	/*-------------------------------------------------------------------*/

	public static synchronized boolean MacOSXFileUtilsAvailable() {
		// Synchronization makes the check run once. The result is true only on the Mac, and only
		// when the vendor file manager class can be loaded.
		if (null == MacOSXFileUtilsAvailable) {
			MacOSXFileUtilsAvailable = new Boolean(OPPlatformInfo.isOSMac() &&
				classAvailable(CLASS_STRING_APPLE_EIO_FILEMANAGER));

		}

		return MacOSXFileUtilsAvailable.booleanValue();
	}

	public static synchronized boolean FileSystemViewAvailable(boolean defaultResult) {
		boolean result = false;

		// The finally block caches the result even when an exception occurs, so a later call with
		// a different defaultResult still returns the first answer.
		if (null == FileSystemViewAvailable) {
			try {
				result = classAvailable(CLASS_STRING_SWING_FILESYSTEMVIEW);
			} catch(Exception ex) {
				result = defaultResult;
			} finally {
				FileSystemViewAvailable = new Boolean(result);
			}

			Logger.getLogger(Gestalt.class)
				.debug("FileSystemViewAvailable = " + FileSystemViewAvailable.booleanValue());
		}

		return FileSystemViewAvailable.booleanValue();
	}

	private static synchronized boolean FileSystemViewProvidesIcons(boolean defaultResult) {
		boolean result = defaultResult;

		if (null == FileSystemViewProvidesIcons) {

			// When no FileSystemView class exists, the reflection step is skipped and the cached
			// answer is false.
			result = (FileSystemViewAvailable(defaultResult)) ? true : false;

			if (!result) {
				// shortcut
			} else {
				try {
					Class<?> c = Class.forName(CLASS_STRING_SWING_FILESYSTEMVIEW);

					// getDeclaredMethod looks only at methods declared on the class itself. A
					// getSystemIcon(File) method found there means icons are provided;
					// NoSuchMethodException means they are not.
					c.getDeclaredMethod("getSystemIcon",
							new Class[] {
								File.class
						});
					result = true;
				} catch(NoSuchMethodException ex1) {
					// means old API, so icons will not be provided
					result = false;
				} catch(Exception ex2) {
					result = defaultResult;
				}
			}

			FileSystemViewProvidesIcons = new Boolean(result);

			Logger.getLogger(Gestalt.class)
				.debug("FileSystemViewProvidesIcons = " + FileSystemViewProvidesIcons.booleanValue());
		}

		return FileSystemViewProvidesIcons.booleanValue();
	}

	/**
	 Uses the best guess and never fails.
	 */
	public static boolean FileSystemViewProvidesIcons() {
		// Passes false, so an unexpected reflection failure on the first call is cached as "no
		// icons".
		return FileSystemViewProvidesIcons(false);
	}

	/*-------------------------------------------------------------------*/

	/**
	 True on Linux; the result is determined once and cached.
	 */
	public static synchronized boolean ButtonBGColorInheritsBG(boolean defaultResult) {
		boolean result = defaultResult;

		if (null == ButtonBGColorInheritsBG) {
			// The cached answer is true only on Linux.
			result = OPPlatformInfo.isOSLinux();
			ButtonBGColorInheritsBG = new Boolean(result);
			Logger.getLogger(Gestalt.class).debug("ButtonBGColorInheritsBG=" + ButtonBGColorInheritsBG);
		}

		return ButtonBGColorInheritsBG.booleanValue();
	}

	public static Color getButtonTextColor() {
		return (Color.black);
	}

	public static Color getButtonBGColor() {
		return (Color.lightGray);
	}

	/*-------------------------------------------------------------------*/

	/**
	 True on the Mac; the result is determined once and cached.
	 */
	public static synchronized boolean ButtonBGColorNeedsBG(boolean defaultResult) {
		boolean result = defaultResult;

		if (null == ButtonBGColorNeedsBG) {
			// The cached answer is true only on the Mac.
			result = (OPPlatformInfo.isOSMac());
			ButtonBGColorNeedsBG = new Boolean(result);
			Logger.getLogger(Gestalt.class).debug("ButtonBGColorNeedsBG=" + ButtonBGColorNeedsBG);
		}

		return ButtonBGColorNeedsBG.booleanValue();
	}

	/*-------------------------------------------------------------------*/

	/**
	 If this returns true, the app should use JFileChooser() instead of FileDialog().
	 */
	public static boolean preferJFileChooserOverFileDialog() {
		// Inverts the preference for the native file chooser, so a user who turns native choosing
		// off gets true here.
		return (!new DefaultPreferencesModel("").getUseNativeFileChooser());
	}

	/*-------------------------------------------------------------------*/
	
	public static synchronized boolean workaroundMacOSXJava15DisposeCrash() {
		if (null == _sWorkaroundMacOSXJava15DisposeCrash) {
			_sWorkaroundMacOSXJava15DisposeCrash = new Boolean((OPPlatformInfo.isOSMac()));
		}
		
		return _sWorkaroundMacOSXJava15DisposeCrash.booleanValue();
	}

	/*-------------------------------------------------------------------*/
	
	public static boolean workaroundXPFileDialogJVMCrash() {
		return (false);
	}

	/*-------------------------------------------------------------------*/

	public static boolean HomeAndDesktopButtonsHaveIcons() {
		return (OPPlatformInfo.isOSMac());
	}

	/*-------------------------------------------------------------------*/

	/**
	 Converts a four-character Mac OS type code, packed into an int, back to its string.
	 */
	public static String MacOSTypeString(int i) {
		// Fills the bytes from the last position to the first, taking the low 8 bits each time.
		// For example, 0x41424344 gives bytes 41 42 43 44, which decode as "ABCD".
		int mask = 0xFF;
		byte[] bytes = new byte[4];

		for (int theByte = 3; 0 <= theByte; theByte--) {
			bytes[theByte] = (byte) (i & mask);
			i = i >> 8;
		}

		return StringNewInstance(bytes);
	}

	public static int MacOSTypeInt(String s) {
		// Shifts each UTF-8 byte in from the right. "ABCD" becomes 0x41424344, and for strings
		// longer than four bytes only the last four bytes survive the shifts.
		byte bytes[] = StringGetBytes(s);
		int result = 0;

		for (int i = 0; i < bytes.length; i++) {
			result = result << 8;
			result += bytes[i];
		}

		return result;
	}

	/*-------------------------------------------------------------------*/

	public static String urlForApp(String url, String appName, String appVer) {
		int l;

		for (l = url.length(); (0 < l) && ('/' == url.charAt(l - 1)); l--) { // avoid "//" after dir
		}
		url = url.substring(0, l);

		int found = url.lastIndexOf('/'); // assume [stream] path

		String urlPre = url.substring(0, found + 1);
		String urlSection = url.substring(0 > found ? 0 : found);

		// without a version, split a trailing version number off the app name
		if (null == appVer) {
			// The version is split off only after a space that is neither first nor last and is
			// followed by a digit. "Tool 3" becomes name "Tool" and version "3", while "Tool X" is
			// left whole.
			found = appName.lastIndexOf(' ');
			if (0 < found && found < appName.length() - 1) {
				if (Character.isDigit(appName.charAt(1 + found))) {
					appVer = appName.substring(1 + found);
					appName = appName.substring(0, found);
				}
			}
		}
		return urlPre + urlInfoEncodePart(appName) +
			((null != appVer && 0 < appVer.length()) ? ('/' + urlInfoEncodePart(appVer)) : "") +
			urlSection + '/' + urlInfoEncodePart(System.getProperty("os.name")) +
			'/' + urlInfoEncodePart(System.getProperty("os.version"));
	}

	private static String urlInfoEncodePart(String part) {
		if (null != part) {
			int l = part.length();
			StringBuffer encoded = new StringBuffer(l);
			for (int i = 0; i < l; i++) {
				char c;

				// drop URL reserved characters and anything else that is not a letter, digit or listed mark
				switch((c = part.charAt(i))) {
					case '/':
					case ':':
					case '@':
					case '=':
					case '?':
					case '&':
					case ';':
						// The char value 0 marks a character to drop. It is tested below, before
						// the character is appended.
						c = (char) 0; // skip
						break;
					case '!':
					case '\'':
					case '(':
					case ')':
					case '*':
					case ',':
					case '-':
					case '.':
					case '$':
					case '_':
					case '+':
						break; // accept
					default:
						if (!Character.isLetterOrDigit(c)) {
							c = (char) 0; // skip 
						}
						break;
				}

				// A null part skips this loop and is returned as null.
				if ((char) 0 != c) {
					encoded.append(c);
				}
			}
			part = encoded.toString();
		}
		return part;
	}

	public static byte[] StringGetBytesThrows(String str) throws UnsupportedEncodingException {
		return str.getBytes(STRING_ENCODING_DEFAULT);
	}

	public static byte[] StringGetBytes(String str) {
		byte[] gotBytes = null;

		try {
			gotBytes = StringGetBytesThrows(str);
		} catch(UnsupportedEncodingException eBadEncoding) {
			// On failure, the stack trace is printed and null is returned, so callers of this
			// method must handle a null array.
			new UnsupportedEncodingException(str).printStackTrace(System.err);
		}

		return gotBytes;
	}

	public static String StringNewInstanceThrows(byte[] strBytes, int offset, int length) throws UnsupportedEncodingException {
		return new String(strBytes, offset, length, STRING_ENCODING_DEFAULT);
	}

	public static String StringNewInstanceThrows(byte[] strBytes) throws UnsupportedEncodingException {
		return StringNewInstanceThrows(strBytes, 0, strBytes.length);
	}

	private static String StringNewInstance(byte[] strBytes, int offset, int length) {
		String newString = null;

		// returns null if the encoding is not supported
		try {
			newString = StringNewInstanceThrows(strBytes, offset, length);
		} catch(UnsupportedEncodingException eBadEncoding) {
			// As with StringGetBytes, an unsupported encoding is reported on stderr and the method
			// returns null.
			new UnsupportedEncodingException(new String(strBytes)).printStackTrace(System.err);
		}
		return newString;
	}

	public static String StringNewInstance(byte[] strBytes) {
		return StringNewInstance(strBytes, 0, strBytes.length);
	}

	private static String FontStringEncode(String name, int style, int size) {
		String styleStr = FONT_STRING_STYLE_PLAIN;

		// Only the four standard style combinations are accepted; any other int value throws
		// IllegalArgumentException.
		switch(style) {
			case Font.PLAIN:
				styleStr = FONT_STRING_STYLE_PLAIN;
				break;
			case Font.BOLD:
				styleStr = FONT_STRING_STYLE_BOLD;
				break;
			case Font.ITALIC:
				styleStr = FONT_STRING_STYLE_ITALIC;
				break;
			case Font.BOLD | Font.ITALIC:
				styleStr = FONT_STRING_STYLE_BOLD + FONT_STRING_STYLE_ITALIC;
				break;
			default:
				throw new IllegalArgumentException("unknown style: " + name + ", " + style + ", " + size);
		}

		// Builds the "name-STYLE-size" form that Font.decode parses. For example, ("Serif",
		// BOLD|ITALIC, 12) gives "Serif-BOLDITALIC-12", and a null name gives "Default-PLAIN-12".
		return (null != name ? name : FONT_STRING_NAME_DEFAULT) + '-' + styleStr + '-' + size;
	}

	public static Font FontDecode(String name, int style, int size) {
		return Font.decode(FontStringEncode(name, style, size));
	}

	public static Font FontNewInstance(String name, int style, int size) {
		return FontDecode(name, style, size);
	}

	private static String FontStringOPNameDecode(String name) {
		if (FONT_STRING_OP_NAME_FOL.equalsIgnoreCase(name)) {
			// The FOL and Menu roles use the configurable font, except on Linux, where SansSerif
			// is used. All role names are matched case-insensitively.
			name = OPPlatformInfo.isOSLinux() ? FONT_STRING_NAME_SANS_SERIF : FONT_STRING_NAME_LPL;
		} else if (FONT_STRING_OP_NAME_FOL_PRINT.equalsIgnoreCase(name)) {
			name = FONT_STRING_NAME_SANS_SERIF;
		} else if (FONT_STRING_OP_NAME_MENU.equalsIgnoreCase(name)) {
			name = OPPlatformInfo.isOSLinux() ? FONT_STRING_NAME_SANS_SERIF : FONT_STRING_NAME_LPL;
		} else if (FONT_STRING_OP_NAME_BUTTON.equalsIgnoreCase(name)) {
			name = FONT_STRING_NAME_SANS_SERIF;
		} else if (FONT_STRING_OP_NAME_BUTTON_MAC.equalsIgnoreCase(name)) {
			name = FONT_STRING_NAME_SANS_SERIF;
		} else {
			// An unknown role is logged with a stack trace and returned unchanged, so it is then
			// passed to Font.decode as a font name.
			Logger.getLogger(Gestalt.class).error("FontStringOPNameDecode", new RuntimeException());
		}

		return name;
	}

	public static Font FontNewInstanceOP(String name, int style, int size) {
		String generatedName = FontStringOPNameDecode(name);
		Font f = FontNewInstance(generatedName, style, size);

		Logger.getLogger(Gestalt.class).debug("FontDecodeOP(" + name + ") wanted " + generatedName + " got " + f.getFamily());

		/*
		 fall back to SansSerif when the Dravezo font was asked for but not found
		 */
		if (FONT_STRING_NAME_LPL.equalsIgnoreCase(generatedName) &&
			!FONT_STRING_NAME_LPL.equalsIgnoreCase(f.getFamily())) {
			f = FontNewInstance(FONT_STRING_NAME_SANS_SERIF, style, size);
		}

		return f;
	}
	
}
