/*
 * Looks up localized strings in a resource bundle named after the given class's package plus
 * ".messages.messages", read through UTF8Control, and optionally fills in MessageFormat arguments.
 */
package dravezo.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private Messages() {
	}

	public static String getString(Class<?> theClass, Locale locale, String key) {
		try {
			ResourceBundle resources = ResourceBundle
					.getBundle(theClass.getPackage().getName()
							+ ".messages.messages", locale, new UTF8Control());
			return resources.getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle or key yields the key marked with exclamation points, e.g. key
			// "title" gives "!!title!", so absent text shows on screen instead of throwing.
			return "!!" + key + "!";
		}
	}

	public static String getString(Class<?> theClass, String key) {
		return getString(theClass, Locale.getDefault(), key);
	}

	public static String getString(Class<?> theClass, String key, Object[] args) {
		// Placeholders {0}, {1} in the looked-up pattern are filled from args in order.
		MessageFormat formatter = new MessageFormat(getString(theClass, key));
		return formatter.format(args);
	}

	public static String getString(Class<?> theClass, String key, Object oneArg) {
		MessageFormat formatter = new MessageFormat(getString(theClass, key));
		return formatter.format(new Object[] { oneArg });
	}
}
