/*
 * Rewrites predicate names in formula text between the localized and English spellings held by a
 * fresh OPHPSymbolTable. Both maps are read once, in the constructor. Both public translators feed
 * one scanner that copies the text character by character. It replaces a name only where the name
 * starts with an uppercase letter and is followed by optional whitespace and an opening
 * parenthesis.
 */
package dravezo.fol.representation;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
  Uses the OPSymbolTable to translate string from one localization to another.
*/

public class TextTranslator
{
  private HashMap<String,String>  toEnglish;
  private HashMap<String,String>  toLocalization;
  private Pattern    whiteSpacePattern;
  
  public TextTranslator()
  {
    OPHPSymbolTable   symbolTable = OPHPSymbolTable.getNewSymbolTable();
    toEnglish = symbolTable.toEnglishMap();
    toLocalization = symbolTable.toLocalizationMap();
    // Matched against everything after a candidate name: optional whitespace, then '(' and any
    // rest. DOTALL lets that rest span newlines.
    whiteSpacePattern = Pattern.compile("\\s*\\(.*", Pattern.DOTALL);
  }
  
	public String toEnglish(String localizedString)
	{
		return translate(toEnglish, localizedString);
	}
	
	public String toLocalized(String englishString)
	{
		return translate(toLocalization, englishString);
	}
  
	/**
	 * For a map {Foo -> Bar}, "Foo (a)" becomes "Bar (a)", while "Food(a)" is left alone because
	 * "d(a)" fails the pattern. Null input gives null, and an empty map returns the input as it
	 * is.
	 */
	public String translate(HashMap<String,String> translationMap, String toTranslate)
	{
    if (null == toTranslate)
    {
      return null;
    }
    if (0 == translationMap.size())
    {
      return toTranslate;
    }
		int i = 0;
		StringBuffer sb = new StringBuffer();
      findAPredicateName: 
		while (i < toTranslate.length())
		{
      // comment lines are copied unchanged
      if (';' == toTranslate.charAt(i))
      {
        int   j;
        for (j = i; j < toTranslate.length() && '\n' != toTranslate.charAt(j); j++)
        {
          sb.append(toTranslate.charAt(j));
        }
        if (j != toTranslate.length())
        {
          sb.append('\n');
        }
        // Steps past the newline already appended. At the end of the text j equals the length, so
        // the loop ends.
        i = j + 1;
        continue;
      }
			if (Character.isUpperCase(toTranslate.charAt(i)))
			{
			  for (String key: translationMap.keySet())
				{
          // A key must leave at least one character after it, since a '(' has to follow.
          if (i + key.length() >= toTranslate.length())
          {
            continue;
          }
					if (toTranslate.substring(i).startsWith(key) && whiteSpacePattern.matcher(toTranslate.substring(i + key.length())).matches())
					{
						sb.append(translationMap.get(key));
						i += key.length();
						// Whitespace between the name and '(' is copied here; the '(' itself is
						// copied by the outer loop.
						while ('(' != toTranslate.charAt(i))
						{
							sb.append(toTranslate.charAt(i));
							i++;
						}
            continue findAPredicateName;
					}
				}
			}
      sb.append(toTranslate.charAt(i));
      i++;
		}
		return sb.toString();
	}
  
	public static void main(String[] args)
	{
		System.out.println("  (".substring(0, "  (".indexOf('(', 0)+1).matches("^\\s*\\($"));
	}
}
