package dravezo.zen;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.filechooser.FileSystemView;

public abstract class DesktopServices implements MacFileServices {

	/**
	 * This is the String token used by the <OPRepresentationView> to represent
	 * the desktop</OPRepresentationView>as the parent item in the file system
	 * browser.
	 */
	private static String DESKTOP_REP_STRING = "Desktop";
	private static File _fDesktopRepFile = null;

	/**
	 * Tests whether the given String representation of the Desktop is
	 * equivilant to this tool's String representation of the Desktop
	 * 
	 * @return True if the two representations are the same, False otherwise.
	 * @see #DesktopGetRepString()
	 * @see #DESKTOP_REP_STRING
	 */
	public static boolean DesktopRepStringIs(String path) {
		// A null path gives false.
		return DesktopGetRepString().equals(path);
	}

	public synchronized static File DesktopGetRepFile() {
		if (null == _fDesktopRepFile) {
			// Created lazily under the class lock. Its parent is File.pathSeparator, so the
			// desktop token is ":" or ";" depending on the platform.
			_fDesktopRepFile = new File(File.pathSeparator, DESKTOP_REP_STRING);
		}
		return _fDesktopRepFile;
	}

	/**
	 * @return The String to use as the Parent of Desktop relative files.
	 */
	public static String DesktopGetRepString() {
		return DesktopGetRepFile().getParent();
	}

	/**
	 * Returns this user's desktop path as a string Returns null if path info
	 * cannot be determined
	 * 
	 * @return The String path of this user's desktop on a Windows machine
	 */
	public static String getWindowsUserDesktopPath() {
		File[] files = FileSystemView.getFileSystemView().getRoots();
		if (null == files) {
			return null;
		}
		// Only a null array is handled; the first root is taken as the desktop.
		return files[0].getAbsolutePath();
	}

	private static URL getSourceLocation() {
		return DesktopServices.class.getProtectionDomain().getCodeSource()
				.getLocation();
	}

	public static String getContainingFolder() {
		String location;

		try {
			// we need to normalize the path for Windows where the default
			// separator is '\', but
			// getPath() uses '/' separators
			location = URLDecoder.decode(getSourceLocation().getPath(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		if (location == null) {
			return null;
		}

		if (OPPlatformInfo.isOSMac()) {
			if (location.endsWith("/")) {
				/* keep location as usual */
			} else {
				// Cuts to the folder holding the code, keeping the trailing slash;
				// "/A/B/C/D/E/x.jar" becomes "/A/B/C/D/E/", then four levels up, "/A/".
				location = location.substring(0, location.lastIndexOf("/") + 1);
			}
			location = location + "../../../../";
		} else if (OPPlatformInfo.isOSLinux()) {
			// On Linux the code location is ignored and a fixed folder is returned.
			return "/usr/share/LPL/";
		} else if (OPPlatformInfo.isOSWindows()) {
			if (location.endsWith("/") || location.endsWith("\\")) {
				/* keep location as usual */
			} else {
				// normalize the format for Windows: backslash separators become '/'
				location = location.replace("\\", "/");
				// now extract the containing folder
				int i = location.lastIndexOf("/");
				location = location.substring(0, i + 1);
			}
		} else {
			// Unrecognised platforms yield null.
			location = null;
		}
		return location;
	}
}
