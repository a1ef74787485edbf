package dravezo.zen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Static-only helpers for platform detection, version comparison, user folders and native window
 * metrics. The private constructor blocks instances.
 */
public class OPPlatformInfo          {

  private static final String MAC_X_MY_DOCUMENTS_STRING = "Documents";
  private static final String WIN_MY_DOCUMENTS_STRING = "My Documents";
  private static final String WIN_DESKTOP_MY_COMPUTER_STRING = "My Computer";

  public static final String       SYSPROP_OS_NAME         =  "os.name";
  public static final String       SYSPROP_OS_VERSION      =  "os.version";
  public static final String       SYSPROP_JAVA_VENDOR     =  "java.vendor";

  private static final String      SYSPROP_JAVA_VERSION      =  "java.version";

  private static final String      SYSPROP_USER_DIR            = "user.dir";
  private static String            _fSystemPropertyUserDir   = null;

  private static final String      SYSPROP_HOME_DIR    =  "user.home";
  private static String            _fSystemPropertyUserHome  = null;

  private static final String      SYSPROP_MRJ_VERSION    =  "mrj.version";

  private static final String      OS_SOLARIS_PROP_START  =  "sunos";
  private static final String      OS_LINUX_PROP_START    =  "linux";
  private static final String      OS_WINDOWS_PROP_START  =  "windows";
  private static final String      OS_MACOS_CLASSIC_PROP_START  =  "mac";
  private static final String      OS_MACOSX_PROP_START    =  "mac os x";

  public static final int          OS_UNKNOWN              =  0;
  public static final int          OS_MAC_CLASSIC          =  1;
  public static final int          OS_MAC_X                =  2;
  public static final int          OS_WINDOWS              =  3;
  public static final int          OS_LINUX                =  4;
  public static final int          OS_SOLARIS              =  5;

  private static final String     VENDOR_SUPERCEDE_PROP_START  =  "supercede";
  private static final String     VENDOR_IBM_PROP_START        =  "ibm";
  private static final String     VENDOR_APPLE_PROP_START      =  "apple";
  private static final String     VENDOR_BLACKDOWN_PROP_START  =  "blackdown";

  private static final int     JAVA_VENDOR_UNKNOWN   =  0;
  private static final int     JAVA_VENDOR_APPLE     =  1;
  private static final int     JAVA_VENDOR_IBM       =  2;
  private static final int     JAVA_VENDOR_SUPERCEDE =  3;
  private static final int     JAVA_VENDOR_BLACKDOWN  =  4;


  /**
   * When true, normalizeString uses URLDecoder. When false, it uses the hand-rolled %xx loop.
   */
  private static boolean enableURLStringNormalization = true;


          /**  =====================================================================
              =================================================================  S Y S T E M  S e t t i n g s   */

  private static int _fOSCode = determineOS();
  private static final String       _JavaVersionString = System.getProperty(SYSPROP_JAVA_VERSION);
  private static final String       _JavaVendorString = System.getProperty(SYSPROP_JAVA_VENDOR);
  private static final String       _OSName = System.getProperty(SYSPROP_OS_NAME);
  private static String             _sOSVersion;


  private static int _fVendorCode = determineJavaVendor();

  private static int determineOS() {
    final String osName = getOSNameLower();
    // Order matters: "mac" is a prefix of "mac os x", so the longer prefix is tried first. A
    // missing os.name becomes "" and yields OS_UNKNOWN.
    return
      osName.startsWith(OS_WINDOWS_PROP_START) ? OS_WINDOWS :
      osName.startsWith(OS_MACOSX_PROP_START) ? OS_MAC_X :
      osName.startsWith(OS_MACOS_CLASSIC_PROP_START) ? OS_MAC_CLASSIC :
      osName.startsWith(OS_SOLARIS_PROP_START) ? OS_SOLARIS :
      osName.startsWith(OS_LINUX_PROP_START) ? OS_LINUX :
      OS_UNKNOWN;
  }
  private static String getOSVersion() {
    if (null == _sOSVersion) {
      _sOSVersion = System.getProperty(SYSPROP_OS_VERSION);
    }
    return _sOSVersion;
  }

  private static int determineJavaVendor() {
    final String vendorName = getJavaVendorLower();
    // Prefixes are matched against the lower-cased vendor. A missing java.vendor becomes "" and
    // yields JAVA_VENDOR_UNKNOWN.
    return
      vendorName.startsWith(VENDOR_SUPERCEDE_PROP_START) ? JAVA_VENDOR_SUPERCEDE :
      vendorName.startsWith(VENDOR_IBM_PROP_START) ? JAVA_VENDOR_IBM :
      vendorName.startsWith(VENDOR_APPLE_PROP_START) ? JAVA_VENDOR_APPLE :
      vendorName.startsWith(VENDOR_BLACKDOWN_PROP_START) ? JAVA_VENDOR_BLACKDOWN :
      JAVA_VENDOR_UNKNOWN;
  }

  private static String getOSNameLower() {  return getSystemPropertyLower(SYSPROP_OS_NAME);  }
  public static final String OSName() {  return _OSName;  }
  public static String getJavaVersionLower() {  return getSystemPropertyLower(SYSPROP_JAVA_VERSION);  }
  private static String getJavaVendorLower() {  return getSystemPropertyLower(SYSPROP_JAVA_VENDOR);  }
  private static String getVMVersionLower() {  return getSystemPropertyLower(getVMVersionProperty());  }

  /**
   * Off Mac OS X the property name is null, so getVMVersionLower returns null rather than "".
   */
  private static String getVMVersionProperty() {
    return isOSMac() ? SYSPROP_MRJ_VERSION : null;
  }
  /**
   * A null property name gives null, while an unset property gives "".
   */
  private static String getSystemPropertyLower(final String property) {
    if (null == property) { return null; }
    final String p = System.getProperty(property);
    if (null == p) { return ""; }
    return  p.toLowerCase();
  }
  public static String SystemPropertyUserDir() {
    if (null == _fSystemPropertyUserDir) {
      _fSystemPropertyUserDir = System.getProperty(SYSPROP_USER_DIR);
    }
    return _fSystemPropertyUserDir;
  }
  public static String SystemPropertyUserHome() {
    if (null == _fSystemPropertyUserHome) {
      _fSystemPropertyUserHome = System.getProperty(SYSPROP_HOME_DIR);
    }
    return _fSystemPropertyUserHome;
  }

  public static int getOSCode() {  return _fOSCode;  }
  private static int getVendorCode() {  return _fVendorCode;  }

  public static boolean isOSSolaris() {  return (getOSCode() == OS_SOLARIS);  }
  public static boolean isOSLinux() {  return (getOSCode() == OS_LINUX);  }
  /**
   * True only for Mac OS X. Classic Mac reports OS_MAC_CLASSIC and is not covered here.
   */
  public static boolean isOSMac() {  return (getOSCode() == OS_MAC_X);  }
  public static boolean isOSWindows() {  return (getOSCode() == OS_WINDOWS);  }

  private static Boolean _sWorkaroundPaintComponents = null;


  private static Boolean _sWorkaroundWindowFocusFight = null;
  /**
   * The flag is created on the first call and never changed, so this always returns true.
   */
  public static synchronized boolean WorkaroundWindowFocusFight() {
    if (null == _sWorkaroundWindowFocusFight) {
      _sWorkaroundWindowFocusFight = new Boolean(true);
    }
    return _sWorkaroundWindowFocusFight.booleanValue();
  }

  /**
  *  splits a string into runs of digits, runs of letters and runs of other characters
  **/
  public static Vector<String> StringTokenizerDigitsLetters(String str) {
    // Null input returns null and "" returns an empty vector. Example: "1.4.2_05" gives [1, ., 4,
    // ., 2, _, 05].
    final Vector<String> v = (null == str) ? null : (new Vector<String>());
    if (null != v) {
      final int strLen = str.length();
      for (int strStart = 0; strStart < strLen; ) {
        final char tokenType = str.charAt(strStart);
        // The token's first character is taken before the scan starts, so every token is
        // non-empty. Callers rely on charAt(0).
        int i = strStart; ++ i;
        for (; i < strLen; ++ i) {
          final char c = str.charAt(i);
          if (Character.isDigit(tokenType)) {
            if (!Character.isDigit(c)) break;
          }
          else if (Character.isLetter(tokenType)) {
            if (!Character.isLetter(c)) break;
          }
          else {
            if (Character.isDigit(c) || Character.isLetter(c)) break;
          }
        }
        v.addElement(str.substring(strStart,i));
        strStart = i;
      }
    }
    return v;
  }


  /**
  *  strip off any "non" major/minor digit string stuff, 
  *  ie. just extract version string of leading (& minor?) numeric digit tokens
  **/
  private static String StringVersionGetMajorMinor(final String v) {
    // Keeps everything up to and including the first digit run after the separator that follows
    // the first number. "1.4.2_05" gives "1.4" and "10.3 Panther" gives "10.3". A string with no
    // such run is returned whole.
    final Vector<String> st = StringTokenizerDigitsLetters(v);
    // v must be non-null, or v.length() throws here.
    StringBuffer majMin = new StringBuffer(v.length());

    final Enumeration<String> list = st.elements();
    //+++ version strings ::= major:minor:patch: (separators of type other than digit or letter)
    boolean gotFirstNumber = false;  //+++ first number is major field
    boolean gotSymbolAfterNumber = false;  //+++ separator after major field ends version string...
    while (list.hasMoreElements()) {
      final String tok = list.nextElement();
      majMin.append(tok);  //+++ keep track of the entire string (major, minor, & all separators)
      final char c = tok.charAt(0);
      final boolean isDigit = Character.isDigit(c);
      final boolean isLetter = Character.isLetter(c);
      if (!gotSymbolAfterNumber) {
        if (gotFirstNumber) {
          gotSymbolAfterNumber = ((!isDigit) && (!isLetter));  //+++ first separator after major field
        }
        else {
          gotFirstNumber = isDigit;
        }
        continue;  //+++ symbol string not part of major/minor version...
      }

      //+++ finished with major:minor (up to next 1st separator after whatever minor is)

      if (isDigit) break;  //+++ minor field expected to be second number...
    }
    return majMin.toString();
  }



  /**
  *  @param v1  ..the first string version to compare
  *  @param v2  ..the second string version to compare
  *  @return  difference value:
  *           {-, if version1 < version2}
  *           {+, if version1 > version2}  
  *           {0, if version1 = version2}
  *           (null if version comparison can not be made)
  *  @equivalent  (v1 compareTo v2)
  **/

  private static Integer StringCompareVersion (final String v1, final String v2) {
    return StringCompareVersion(v1, v2, false);
  }
  private static Integer StringCompareVersion (final String v1, final String v2, boolean symbolsMustBeSame) {

    final Vector<String> st1 = StringTokenizerDigitsLetters(v1);
    final Vector<String> st2 = StringTokenizerDigitsLetters(v2);
    // Only two null inputs give the same reference, since each non-null call builds a new vector.
    if (st1 == st2) return new Integer(0);  //+++ both versions are null

    Enumeration<String> list1 = st1.elements();
    Enumeration<String> list2 = st2.elements();
    boolean wasLetter1 =  false;
    boolean wasLetter2 =  false;
    boolean wasDigit1  =  false;
    boolean wasDigit2  =  false;
    boolean wasLetterPrecededByDigit1 =  false;
    boolean wasLetterPrecededByDigit2 =  false;
    try {
      // Tokens are compared in pairs while both sides have them. The tail of the longer side is
      // handled after the loop.
      for (; (list1.hasMoreElements() && list2.hasMoreElements()) ; ) {
        final String tok1 = list1.nextElement();
        final String tok2 = list2.nextElement();
        final char c1 = tok1.charAt(0);
        final char c2 = tok2.charAt(0);
        final boolean isDigit1 = Character.isDigit(c1);  //+++ not int'ing, whitespace, etc. just digits 
        final boolean isDigit2 = Character.isDigit(c2);
        final boolean isLetter1 = Character.isLetter(c1);
        final boolean isLetter2 = Character.isLetter(c2);
        // Last round paired a letter with a non-letter, so this token decides. Example: "1.4b1" vs
        // "1.4.1" returns -1.
        if (wasLetter1 != wasLetter2) {
          //+++ if either is the lettered suffix, it suffices (pun intended ;) as the determinant...
          if (wasLetter1) {
            if (isDigit1) {  //+++ digits precede letters 
              return new Integer(-1);  //+++ minus (1 less than)
            }
            else {
              return new Integer(1);  //+++ plus (greater than)
            }
          }
          //+++ else ((wasLetter2) == true)
          if (isDigit2) {
            return new Integer(1);  //+++ plus (greater than)
          }
          return new Integer(-1);  //+++ minus (1 less than)
        }
        if (isDigit1 && isDigit2) {
          //+++ compare phase increment strings ("1", "2", "3")
          //+++ (less than, greater than, or continue parsing.)
          //+++ DOES NOT HANDLE STUPIDITY OF VERSIONS LIKE <THREE Billion>
          final int num1 = Integer.parseInt(tok1);
          final int num2 = Integer.parseInt(tok2);
          if (num1 < num2) {
            return new Integer(-1);  //+++ minus (1 less than)
          }
          if (num1 > num2) {
            return new Integer(1);  //+++ plus (greater than)
//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>     continue parsing if "==="
          }
        }
        else
        if (isLetter1 && isLetter2) {
          //+++ compare phase increment strings ("alpha", "beta", "gamma")
          //+++ (less than, greater than, or continue parsing.)
          //+++ DOES NOT HANDLE STUPIDITY OF APPLE VERSIONS LIKE (10.3 Panther)
          final int cmp = (tok1.toLowerCase()).compareTo(tok2.toLowerCase());
          // Words compare alphabetically, ignoring case, so "beta" is greater than "Alpha".
          if (0 != cmp) {
            return new Integer(0 > cmp ? -1 : 1);  //+++ minus or plus (less than or greater than)
//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>      continue parsing if "=== "
          }
        }
        else {
          //+++ a transition between digit, letter, or some unsupported garble string
          //+++ what are we letting digits after letters be?  invalid string errors?
          //+++ ..no valid string ever comes before one in pseudo lexicographic ORDER,
          //+++ ..but we already ret'd mix match for mix of letter v. digit
          if (isDigit1 || isDigit2) {  //+++ digits come BEFORE other symbols (white space, parens, etc.)
            //+++ testcase: ("aplha 7.0") -> (-1) -> ("lesser order"), per compareTo's definition 
            //+++       and: ("alpha 7.0") ?> ("alpha")
            if (isDigit1) {
              // A digit meets a non-digit at the same position. Example: "1.2" vs "1.a" returns 1.
              // The sign flips if this side's previous token was a letter right after a digit.
              return new Integer(wasLetterPrecededByDigit1 ? -1 : 1);  //+++ minus or plus (<, > other)
            }
            else {
              return new Integer(wasLetterPrecededByDigit2 ? 1 : -1);  //+++ minus or plus (other >, < )
            }
          }

          //+++ blow it out
          if ((!isLetter1) && (!isLetter2) && ((symbolsMustBeSame && (!tok1.equals(tok2))) || 
                             (tok1.length() != tok2.length()))) {
              return null;  //+++ sloppy syntax, can't compare these.
          }
        }

        wasLetterPrecededByDigit1 = (wasDigit1 && isLetter1);
        wasLetterPrecededByDigit2 = (wasDigit2 && isLetter2);
        wasLetter1 = isLetter1;
        wasLetter2 = isLetter2;
        wasDigit1 = isDigit1;
        wasDigit2 = isDigit2;

      }  // for:
      //+++ check for mismatch v. left over v. completely equal in sum
 
      int result = (list1.hasMoreElements() ? 1 : -1);  //+++ sign of first left
      if (0 > result && !list2.hasMoreElements()) {
        // Both sides are exhausted. They are equal if both ended on the same kind of token;
        // otherwise the side ending on a letter is greater. Example: "1.4b" vs "1.4." returns 1.
        return new Integer(wasLetter1 == wasLetter2 ? 0 : (wasLetter1 ? 1 : -1));
      }
      //+++ (false == result) priority of sign of first leftover 
      // swap, because version 1 (with each new elt) comes second in list
      if (0 > result) {
        // From here list1 and the "1" flags describe the side with tokens left. result keeps its
        // sign relative to v1.
        list1 = list2;
        boolean swapFlag = wasLetter1;
        wasLetter1 = wasLetter2; 
        wasLetter2 = swapFlag;
        wasDigit1 = wasDigit2;
        swapFlag = wasLetterPrecededByDigit1; 
        wasLetterPrecededByDigit1 = wasLetterPrecededByDigit2;
        wasLetterPrecededByDigit2 = swapFlag;
      }
      //+++ ---------------------   prev.  <  1st  [mixing symbols within a string major.minor.patch.string]
      if (wasLetter2 && (!wasLetter1)) {
        // The shorter side ended on a letter and the longer side did not, so the shorter side is
        // greater. Example: "1.4b" vs "1.4.0" returns 1.
        return new Integer(-result);
      }
      do {
        final String tok1 = list1.nextElement();
        final char c1 = tok1.charAt(0);
        final boolean isDigit1 = Character.isDigit(c1);
        final boolean isLetter1 = Character.isLetter(c1);
        if (isDigit1) {
          if (wasLetter1) {
            // A number follows a suffix word. Example: "1b" vs "1b0" returns 1, because the word
            // came right after a digit.
            return new Integer(wasLetterPrecededByDigit1 ? -result : result);
          }
          if (0 != Integer.parseInt(tok1)) {  //+++ digit
            return new Integer(result);  //+++ plus | minus
          }
          //+++ discount zero stuff {0 == got a digit}
        }
        else
        if (!isLetter1) {  //+++ other
          if (wasLetter2) {
            wasLetter2 = false;
          }
          else 
          if (wasLetter1) {
            return new Integer(wasLetterPrecededByDigit1 ? result : (-result));
          }
        }
        else { 
          // A word in the tail that does not follow a digit makes the longer side lower. Example:
          // "1.4" vs "1.4.beta" returns 1.
          if (!wasDigit1) {
            return new Integer(-result);
          }
        }
        wasLetterPrecededByDigit1 = (wasDigit1 && isLetter1);
        wasLetter1 = isLetter1;
        wasDigit1 = isDigit1;
      } while (list1.hasMoreElements());

      if (wasLetter1) {
        //+++ (beta > alpha && alpha.0.0.0 > alpha.0.0.0.0 > alpha  &&
        //+++                               alpha.0.0.0.3 > alpha  &&
        //+++                                max(alpha.5) < max(alpha.0.0.0.0)
        //+++      beta.dude.is.an.hella.long.alphanumeric.version.string.0.0.0.0 > alpha) != scary
        if (wasLetterPrecededByDigit1) {
          //+++ ret pos after any digit+letter
          return new Integer(result);
        }
        //+++ (alpha > beta && alpha.0.0.0         <
        //+++ (alpha.0.0.0.0 < beta)
        return new Integer(-result);
      }
      // The tail held only separators and zeros, so the versions count as equal.
      return new Integer(0);  //+++ rhs == 0 (internal of zero) && (null == lhs[0]) by construct of string tokenizer
    }
    catch (Exception e) {
      System.err.println("\"" + v1 + "\" ? \"" + v2 + "\"");
      e.printStackTrace(System.err);
      return null;
    }
  }


  private static Integer compareVersionStrings (final String v1, final String v2) {
    return StringCompareVersion(v1, v2);
  }

  private static boolean _fSharedLibraryLoaded = false;
  public static boolean loadSharedLibrary() {
    // Only Windows loads the library. Elsewhere the flag is set without loading, so the native
    // methods stay unbound there. A failed Windows load leaves the flag false, and the next call
    // tries again.
    if (!_fSharedLibraryLoaded) {
      if (isOSWindows()) {
       try {
          System.loadLibrary("platformInfo");
          _fSharedLibraryLoaded = true;
       }
       catch (UnsatisfiedLinkError eUnsatisfied) {
          Logger.getLogger(OPPlatformInfo.class).error("UnsatisfiedLinkError raised while loading platformInfo library", eUnsatisfied);
       }
       catch (Exception e) {
          Logger.getLogger(OPPlatformInfo.class).error("Exception raised while loading platformInfo library", e);
       }
      }
      else {
        _fSharedLibraryLoaded = true;
      }
    }
    return _fSharedLibraryLoaded;
  }

  /**
  * - fast conversion of string to another string, with %xx entities converted to codepage ascii
  **/
  public static String normalizeString(String str) {
    if (enableURLStringNormalization) {
      try {
        // URLDecoder also turns '+' into a space and throws IllegalArgumentException on a
        // malformed % escape.
        return URLDecoder.decode(str, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        return str;
      }
    } else {
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < str.length(); i++) {
        char c = str.charAt(i);
        switch (c) {
          case '%':
            // Each escape becomes a single char, and UTF-8 bytes are not combined. "%41" is 4*16+1
            // = 65, which is 'A', while "%C3%A9" gives two chars. Every '%' must be followed by
            // two characters.
            int d = Character.digit(str.charAt(i + 1), 16) * 16 + Character.digit(str.charAt(i + 2), 16);
            sb.append((char) d);
            i += 2;
            break;
          default:
            sb.append(c);
        }
      }
      return sb.toString();
    }
  }


  private static File _fFileUserHome = null;
  /**
   * Cached on the first call, so later changes to user.home are not seen.
   */
  private static synchronized File FileGetUserHome() {
    if (null == _fFileUserHome) {
      _fFileUserHome = new File(SystemPropertyUserHome());
    }
    return _fFileUserHome;
  }
  private static File _fFileUserDocuments = null;
  /**
   * Computed once per run. Windows uses "My Documents" and other systems use "Documents". Home is
   * used instead unless the folder is a readable, writable directory.
   */
  public static synchronized File FileGetUserDocuments() {
    if (null == _fFileUserDocuments) {
      switch (getOSCode()) {
        case OS_WINDOWS:
          _fFileUserDocuments = new File(FileGetUserHome(), WIN_MY_DOCUMENTS_STRING);
          break;
        default:
          _fFileUserDocuments = new File(FileGetUserHome(), MAC_X_MY_DOCUMENTS_STRING);
          break;
      }
      if (!_fFileUserDocuments.isDirectory() || !_fFileUserDocuments.canWrite() || !_fFileUserDocuments.canRead()) {
        _fFileUserDocuments = FileGetUserHome();
      }
    }
    return _fFileUserDocuments;
  }

  private static String[] FileListNamesWithSameLetters(File f) {
    // Returns null when f has no parent or the parent is not a directory. Otherwise it returns the
    // sibling names equal to f's name ignoring case, which may be an empty array.
    if ((null != f) && (null != f.getParent())) {
      final File dir = new File(f.getParent());
      if (dir.isDirectory()) {
        final String fName = f.getName();
        return dir.list(new FilenameFilter() {
          @Override
          public boolean accept(File dir, String name) {
            return (fName.equalsIgnoreCase(name));
          }
        });
      }
    }
    return null;
  }
  /**
   * Returns null when no name matches. Otherwise it returns the first listed name whose case
   * differs from f's, or "" when only f's exact name is present.
   */
  public static String FileExistsIgnoringCase(File f, String returnString) {
    final String[] list = FileListNamesWithSameLetters(f);
    if ((null != list) && (0 < list.length)) {
      final String fName = f.getName();
      for (int i = 0; i < list.length; ++ i) {
        if (!fName.equals(list[i])) {
          return list[i];
        }
      }
      return ((1 < list.length) ? fName : "");  //+++ simple case match (only one string out)
    }
    return null;
  }

  public static boolean FileHasIcon(File f) {
    if (null == f) {
      return false;
    }
    if (f.exists()) {
      return true;
    }
    if (isOSWindows()) {
      final String path = f.getAbsolutePath();
      // On Windows a bare drive root such as "C:\" counts even when exists() is false.
      return ((null == f.getParent()) && (3 == path.length()) && (Character.isLetter(path.charAt(0))) && (':' == path.charAt(1)) &&
              (path.charAt(2) == File.separatorChar));
    }
    return false;
  }

  private static Properties sWindowsEnv = null;
  /**
   * The table is assigned before the command runs. If this call returns null, later calls return
   * the empty or partly filled table instead.
   */
  public static synchronized Properties getWindowsEnvironmentSettings () {
    if (null != sWindowsEnv) {
      return sWindowsEnv;
    }

    sWindowsEnv = new Properties();
    Process p =null;
    Runtime r = Runtime.getRuntime();
    String  OS = System.getProperty("os.name").toLowerCase();
    try {
      // Only os.name values containing these substrings run a command. Any other name leaves p
      // null, and the method returns null.
      if(OS.indexOf("windows 9") > -1) 
        p = r.exec( "command.com /c set" );
      else if((OS.indexOf("nt") > -1)
                    ||(OS.indexOf("windows 2000") > -1)
                    ||(OS.indexOf("windows 7") > -1)
                    ||(OS.indexOf("windows vista") > -1)
                    ||(OS.indexOf("windows xp") > -1))
        p = r.exec( "cmd.exe /c set" );
    } catch( IOException e ) {  return null;  }

    if(p == null) {  return null;  }
    
    try (BufferedReader br =  new BufferedReader(
      new InputStreamReader(p.getInputStream()))) {
      for ( ;;) {
        String line = br.readLine();
        if( line == null ) { break; }
        // Each line is split at its first '=', so values may themselves contain '='. Keys are
        // lower-cased; values are kept as printed.
        int idx = line.indexOf('=');
        String key = line.substring(0, idx).toLowerCase();
        String value = line.substring(idx + 1);
        sWindowsEnv.setProperty( key, value );
      }
    } catch(IOException e) {  return null;  }
    finally {  p.destroy();  }

    return sWindowsEnv;
  }


  private OPPlatformInfo() {}


    /*********  ================================================  N A T I V E  M E T H ============================== */

  /** @param path
  ***  @return string **/
  public static native String nGetPrettyPathname(String path);
  /** @param rect **/
  public static native void nGetTaskbarRect(Rectangle rect);
  /** @param f ..the frame to get menu bar height measurement from
  ***  @return  measurement of menu bar height, in pixels
  ***  @see  nFrameGetTitleBarHeight **/
  public static native int nFrameGetMenuBarHeight(Frame f);
  /** @param f ..the frame to get title bar height measurement from
  ***  @return  measurement of title bar height, in pixels
  ***  @see  nFrameGetMenuBarHeight **/
  public static native int nFrameGetTitleBarHeight(Frame f);
  /** @param f ..the frame to get top border height measurement from
  ***  @return  measurement of top border height, in pixels
  ***  @see  nFrameGetMenuBarHeight **/
  public static native int nFrameGetBorderTop(Frame f);
    /*********  ================================================ /N A T I V E  M E T H ============================== */


  public static String FileUseName (String filename, String extension) {
    //+++ return new filename string of "origFileName" with extension appended if there is none
    if ((null != filename) && !filename.toLowerCase().endsWith(extension.toLowerCase())) {
      // The extension match ignores case. ("proof", ".PRF") gives "proof.PRF", and "a.prf" comes
      // back unchanged. A null filename is returned as is, and an empty extension never appends
      // anything.
      return (filename + extension);
    }
    return filename;
  }
  public static String FileUseName (String filename, File f) {
    //+++ return new filename string of "origFileName" with f's extension appended if there is none
    int dotIndex = ((null == f) ? -1 : f.getName().lastIndexOf('.'));
    // f's extension includes the dot and is lower-cased, so "x.Fol" gives ".fol". A null f or a
    // name without a dot appends nothing.
    return FileUseName(filename, ((0 > dotIndex) ? "" : (f.getName().substring(dotIndex).toLowerCase())));
  }


  /**
   * Vertical scrollbar width in pixels: 16 on classic Mac, 15 everywhere else.
   */
  private static int ScrollbarVGetDefaultWidth() {
    switch (getOSCode()) {
      case OS_MAC_CLASSIC:
        return 16;
      case OS_MAC_X:
        return 15;
      default:
        return 15;
    }
  }


  /**  =====================================================================
      ================================================================== E V E N T   e n v i r o n m e n t   s e t t i n g s   */

  /**
  * @param modifiers ..input event modifier mask
  * @return whether the modifiers extend the selection (meta on Mac, control elsewhere)
  **/
  public static boolean extendSelection(int modifiers) {
    // META_MASK is the Command key on Mac; other platforms use Control.
    if (isOSMac()) {
      return (0 != (modifiers & InputEvent.META_MASK));
    } else {
      return (0 != (modifiers & InputEvent.CTRL_MASK));
    }
  }

    /*********  ==============================================  DEBUG..  c l a s s .. p r e t t y .. p r i n t .. s u p p o r t  ======================== */
  private static String DEBUG_ObjectClassToString (final Object o) {
    final String s = o.getClass().getName();
    final int dot = s.lastIndexOf(".");
    return ((0 <= dot) ? s.substring(dot + 1) : s);
  }
  private static String DEBUG_FrameToString (Frame f) {
    return DEBUG_FrameToString(f, (DEBUG_ObjectClassToString(f) + "."));
  }
  private static String DEBUG_FrameToString (Frame f, String s) {
    String t = f.getTitle();
    // A title of "Editor: proof1.prf" reduces to "proof1". An active, unfocused Frame then prints
    // as "Frame.proof1[a?Y;f?n].".
    final int sp = t.indexOf(": ");
    if (0 <= sp) {
      t = t.substring(sp + 2);
    }
    final int dot = t.lastIndexOf(".");
    s += ((0 <= dot) ? t.substring(0,dot) : t);
    s += ("["
          + "a?" + (f.isActive() ? "Y" : "n") 
          + ";f?" + (f.isFocused() ? "Y" : "n")
          + "]");
    return (s + ".");
  }
  private static String DEBUG_ComponentToString (final Component c) {
    if (null == c) return String.valueOf(c);
    if (c instanceof Frame) {  return DEBUG_FrameToString((Frame)c);  }
    // Walks up to the enclosing frame so the output names the window. With no frame, the prefix is
    // empty.
    Container p = c.getParent();
    while (null != p) {
      if (p instanceof Frame) {  break;  }
      p = p.getParent();
    }
    return  ((p instanceof Frame) ? DEBUG_FrameToString((Frame)p) : "")
            + DEBUG_ObjectClassToString(c) + "." + String.valueOf(c);
  }
  private static String DEBUG_FocusEventToString (FocusEvent fe) {
    String s;
    switch (fe.getID()) {
      case FocusEvent.FOCUS_GAINED:
        s = "FOCUS_GAINED";
        break;
      case FocusEvent.FOCUS_LOST:
        s = "FOCUS_LOST";
        break;
      default:
        s = ("FocusEvent.[" 
               + FocusEvent.FOCUS_GAINED + " <=? " + fe.getID() + " <=? " + FocusEvent.FOCUS_LOST 
               + "]");
    }
    return  (s + ";" + (fe.isTemporary() ? "temp" : "perm")
             + "; opp=" + DEBUG_ComponentToString(fe.getOppositeComponent()));
  }

  private static String DEBUG_WindowEventToString (WindowEvent we) {
    String s;
    switch (we.getID()) {
      case WindowEvent.WINDOW_OPENED:
        s = "WINDOW_OPENED";
        break;
      case WindowEvent.WINDOW_CLOSING:
        s = "WINDOW_CLOSING";
        break;
      case WindowEvent.WINDOW_CLOSED:
        s = "WINDOW_CLOSED";
        break;
      case WindowEvent.WINDOW_ICONIFIED:
        s = "WINDOW_ICONIFIED";
        break;
      case WindowEvent.WINDOW_DEICONIFIED:
        s = "WINDOW_DEICONIFIED";
        break;
      case WindowEvent.WINDOW_ACTIVATED:
        s = "WINDOW_ACTIVATED";
        break;
      case WindowEvent.WINDOW_DEACTIVATED:
        s = "WINDOW_DEACTIVATED";
        break;
      case WindowEvent.WINDOW_GAINED_FOCUS:
        s = "WINDOW_GAINED_FOCUS";
        break;
      case WindowEvent.WINDOW_LOST_FOCUS:
        s = "WINDOW_LOST_FOCUS";
        break;
      case WindowEvent.WINDOW_STATE_CHANGED:
        s = "WINDOW_STATE_CHANGED";
        break;
      default:
        s = ("WindowEvent.["
               + WindowEvent.WINDOW_OPENED + " <=? " + we.getID() + " <=? " + WindowEvent.WINDOW_STATE_CHANGED
               + "]");
    }
    return  s + "; opp=" + DEBUG_ComponentToString(we.getOppositeWindow());
  }
    /*********  ================================================ /DEBUG..  c l a s s .. p r e t t y .. p r i n t .. s u p p o r t  ======================== */

  public static boolean sCheckEquals (int o, int n) {
    // Both outcomes are logged at debug level with a stack trace. The return value says whether
    // the two values match.
    if (o == n) {
      Logger.getLogger(OPPlatformInfo.class).debug("sCheckEquals", new Throwable("SAME! OLD=" + o + " ; NEW=" + n));
      return true;
    }
    RuntimeException re = new IllegalStateException("OLD=" + o + " ; NEW=" + n);
    Logger.getLogger(OPPlatformInfo.class).debug("sCheckEquals", re);
    return false;
  }
}  //OPPlatformInfo
