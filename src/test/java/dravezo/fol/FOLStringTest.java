/*
 * Checks how FOLString maps ASCII shortcut characters to Unicode logic symbols and strips ';'
 * comments before parsing.
 */
package dravezo.fol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FOLStringTest
{
	@Test
	void convertsShortcutsOneForOne()
	{
		assertEquals("\u2200x \u2203y (a \u2260 b \u2192 \u22a5) \u2227 \u00acc \u2228 d \u2194 e",
				FOLString.toUnicodeFOL("@x /y (a # b $ ^) & ~c | d % e"));
		// an escaped char stays as typed and the escape is dropped
		assertEquals("a & b\u2227", FOLString.toUnicodeFOL("a `& b&"));
	}

	@Test
	void givesTheParserTextWithoutComments()
	{
		// A comment runs from ';' to the end of its line. The text before it, including the
		// trailing space, stays, and so does the newline.
		assertEquals("\u2200x Cube(x) \nTet(a)\n", FOLString.getTextForParser("\u2200x Cube(x) ; all\nTet(a)\n; end"));
	}
}
