/*
 * Exercises the formula parser from end to end. Strings go through StringToFormulaParser,
 * sometimes after TextTranslator localization, and the resulting OP* trees are checked for node
 * types, shared variable objects, Unicode rendering, source position records and the tokens that
 * ParseException reports. Some calls pass an explicit symbol table or the binary flag to
 * getFormula. The last test also checks the map-based renaming in TextTranslator and what its main
 * method prints, capturing System.out and restoring it afterwards.
 */
package dravezo.fol.representation.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import dravezo.fol.representation.*;

class ParserTest
{
	/**
	 * Uses the default entry point, which in these tests yields n-ary conjunctions and
	 * disjunctions.
	 */
	private static OPFormula parse(String s) throws Exception
	{
		return StringToFormulaParser.getFormula(s);
	}

	@Test
	void parsesAsciiAndUnicodeNotations() throws Exception
	{
		TextTranslator tt = new TextTranslator();
		// After toLocalized, the ASCII @ and % parse as universal and biconditional, and toUnicode
		// renders them as ∀ and ↔. The assertSame checks that the variable inside the atom is the
		// same object the quantifier binds, not an equal-named copy.
		OPUniversal all = (OPUniversal) parse(tt.toLocalized("@x @y (RightOf(x,y) % LeftOf(y,x))"));
		OPBiconditional bic = (OPBiconditional) ((OPUniversal) all.getMatrixFormula()).getMatrixFormula();
		assertSame(all.getBoundVar(), ((OPAtom) bic.getLeft()).getArguments().termAt(0));
		assertEquals("\u2200x \u2200y (RightOf(x, y) \u2194 LeftOf(y, x))", all.toUnicode());

		OPConjunction nary = (OPConjunction) parse("Cube(a) & Tet(b) & Dodec(c)");
		// The extra true argument makes chains nest as binary nodes. Three conjuncts become two,
		// the first of which is itself a conjunction, yet both forms print the same.
		OPConjunction binary = (OPConjunction) StringToFormulaParser.getFormula("Cube(a) \u2227 Tet(b) \u2227 Dodec(c)", true);
		assertEquals(3, nary.getConjuncts().count());
		assertEquals(2, binary.getConjuncts().count());
		assertTrue(binary.getConjuncts().formulaAt(0) instanceof OPConjunction);
		assertEquals(nary.toUnicode(), binary.toUnicode());
		// | and ∨ may be mixed within one chain and still give a single three-way disjunction.
		assertEquals(3, ((OPDisjunction) parse("Tet(a) | Cube(a) \u2228 Dodec(a)")).getDisjuncts().count());

		OPImplication imp = (OPImplication) ((OPUniversal) parse("\u2200x (Cube(x) \u2192 Large(x))")).getMatrixFormula();
		assertTrue(imp.getRight() instanceof OPAtom);
		// Text after ; is a comment and is ignored by the parser.
		assertTrue(((OPNegation) parse("\u00ac\u2203y (Tet(y) \u2227 Small(y)) ; note")).getNegated() instanceof OPExistential);
		// ^ parses as a truth constant and $ as implication.
		assertTrue(((OPImplication) parse("^ $ Cube(a)")).getLeft() instanceof OPTruthVal);
		assertFalse(((OPTruthVal) parse("\u22a5")).isTop());
		assertTrue(((OPTruthVal) parse("\u22a4")).isTop());

		// arithmetic terms: ~ takes the atom, * binds tighter than +, bound occurrences are the binder
		OPUniversal nat = (OPUniversal) parse(tt.toLocalized("@x ~s(x) = 0"));
		// The negation covers the whole equation, so its negated part is the = atom, not the term
		// s(x).
		assertEquals("=", ((OPAtom) ((OPNegation) nat.getMatrixFormula()).getNegated()).getPredicateSymbol());
		OPUniversal ax = (OPUniversal) parse(tt.toLocalized("@x @y x*s(y) = (x*y)+x"));
		OPAtom eq = (OPAtom) ((OPUniversal) ax.getMatrixFormula()).getMatrixFormula();
		// termAt(1) is the right side (x*y)+x, whose first argument is the product, matching the
		// parentheses.
		OPCompound plus = (OPCompound) eq.getArguments().termAt(1);
		OPCompound times = (OPCompound) plus.getArguments().termAt(0);
		assertEquals("+", plus.getFunctionSymbolString());
		assertEquals("*", times.getFunctionSymbolString());
		assertSame(ax.getBoundVar(), times.getArguments().termAt(0));
		assertSame(ax.getBoundVar(), plus.getArguments().termAt(1));
		// Without parentheses, a + b × c groups as a + (b × c), and × is kept as written rather
		// than turned into *.
		OPCompound sum = (OPCompound) ((OPAtom) parse("a + b \u00d7 c < d")).getArguments().termAt(0);
		assertEquals("\u00d7", ((OPCompound) sum.getArguments().termAt(1)).getFunctionSymbolString());

		// ≠ and # are a negated "="; free variables are one object per name; unknown names register
		for (String s : new String[] {"a \u2260 b", "a # b"})
			assertEquals(0, ((OPAtom) ((OPNegation) parse(s)).getNegated()).getPredicate());
		// z is bound by no quantifier, so it is a free variable, and both occurrences resolve to
		// one OPVariable object.
		OPAtom free = (OPAtom) parse("Likes(z, z)");
		assertSame(free.getArguments().termAt(0), free.getArguments().termAt(1));
		assertTrue(free.getArguments().termAt(0) instanceof OPVariable);
		// A token such as 2:00 is accepted as a term, so the atom has three arguments.
		assertEquals(3, ((OPAtom) parse("Fed(max, folly, 2:00)")).getArguments().count());
		// A lower-case name before parentheses is still taken as a predicate and keeps its
		// spelling.
		assertEquals("cube", ((OPAtom) parse("cube(a)")).getPredicateSymbol());
	}

	@Test
	void expandsNumberedQuantifiers() throws Exception
	{
		// A new symbol table is passed so that the variables the expansion generates are
		// registered there.
		OPSymbolTable st = OPHPSymbolTable.getNewSymbolTable();
		// ⇵x is a numbered quantifier that expands into three nested existentials over one
		// conjunction.
		OPExistential e1 = (OPExistential) StringToFormulaParser.getFormula("\u21f5x Cube(x)", st);
		OPExistential e2 = (OPExistential) e1.getMatrixFormula();
		OPExistential e3 = (OPExistential) e2.getMatrixFormula();
		OPFormulaList juncts = ((OPConjunction) e3.getMatrixFormula()).getConjuncts();
		assertEquals(6, juncts.count());  // 3 distinctness atoms, 3 copies
		// Index 2 is the third distinctness atom, relating the second and third bound variables.
		// Index 5 is the last copy, Cube applied to the third variable.
		OPAtom distinct = (OPAtom) ((OPNegation) juncts.formulaAt(2)).getNegated();
		assertSame(e2.getBoundVar(), distinct.getArguments().termAt(0));
		assertSame(e3.getBoundVar(), distinct.getArguments().termAt(1));
		assertSame(e3.getBoundVar(), ((OPAtom) juncts.formulaAt(5)).getArguments().termAt(0));
		// The generated variables get distinct names.
		assertNotEquals(e1.getBoundVar().toString(), e3.getBoundVar().toString());
	}

	@Test
	void recordsPositions() throws Exception
	{
		// Records read (start line:column , end line:column), with columns counted from 1 and the
		// end on the last character. "Cube(a) ∧ Tet(b)" spans columns 1 to 16, and Cube(a) ends at
		// 7.
		OPConjunction c = (OPConjunction) parse("Cube(a) \u2227 Tet(b)");
		assertEquals("(1:1 , 1:16)", c.getPosnRecord().toString());
		assertEquals("(1:1 , 1:7)", c.getConjuncts().formulaAt(0).getPosnRecord().toString());
		OPUniversal u = (OPUniversal) parse("\u2200x Cube(x)");
		assertEquals("(1:1 , 1:10)", u.getPosnRecord().toString());
		// After the newline, the two-space indent puts Dodec(c) at 2:3 through 2:10. The
		// parenthesized left disjunct ends at its closing parenthesis, column 18.
		OPDisjunction d = (OPDisjunction) parse("(Cube(a) \u2227 Tet(b)) \u2228\n  Dodec(c)");
		assertEquals("(1:1 , 2:10)", d.getPosnRecord().toString());
		assertEquals("(1:1 , 1:18)", d.getDisjuncts().formulaAt(0).getPosnRecord().toString());
		assertEquals("(2:3 , 2:10)", d.getDisjuncts().formulaAt(1).getPosnRecord().toString());
		// terms: a bound variable keeps its quantifier's record; parentheses widen a compound
		OPUniversal ax = (OPUniversal) parse("@x (x*x)+x = x");
		OPCompound plus = (OPCompound) ((OPAtom) ax.getMatrixFormula()).getArguments().termAt(0);
		// The atom starts at column 4, just after "@x ", and ends at the last x, column 14.
		assertEquals("(1:4 , 1:14)", ax.getMatrixFormula().getPosnRecord().toString());
		assertEquals("(1:4 , 1:10)", plus.getPosnRecord().toString());
		// The inner (x*x) spans columns 4 to 8, parentheses included. The trailing x reports 1:2,
		// which is where x stands in "@x".
		assertEquals("(1:4 , 1:8)", plus.getArguments().termAt(0).getPosnRecord().toString());
		assertEquals("(1:2 , 1:2)", plus.getArguments().termAt(1).getPosnRecord().toString());
	}

	@Test
	void reportsWhereTheTextGoesWrong() throws Exception
	{
		// text, image of the last good token, its end line and end column
		Object[][] cases = {
			{"Cube(a) \u2227 Tet(b) \u2228 Dodec(c)", ")", 1, 16},  // mixed connectives
			{"A \u2192 B \u2192 C", "B", 1, 5},
			{"Cube(a", "a", 1, 6},  // unfinished
			{"Cube(a) \u2227\n\u2227 Tet(b)", "\u2227", 1, 9},
			{"a = ", "=", 1, 3},
			{"", null, 0, 0},  // empty
			{" ; only a comment\n", null, 0, 0},
			{"Cube(a) !", ")", 1, 7},  // stray char
			{"Cube(a) Tet(b)", ")", 1, 7},
			{"\u2200a Cube(a)", "\u2200", 1, 1},
			{"LeftOf( ,  )", "(", 1, 7},
		};
		// Every case must throw, and currentToken is the last token read successfully; with empty
		// or comment-only text it has no image and sits at 0:0. For example, "A → B → C" fails at
		// the second arrow, so the last good token is B, ending at column 5.
		for (Object[] c : cases)
		{
			ParseException e = assertThrows(ParseException.class, () -> parse((String) c[0]), (String) c[0]);
			assertEquals(c[1], e.currentToken.image, (String) c[0]);
			assertEquals(c[2], e.currentToken.endLine, (String) c[0]);
			assertEquals(c[3], e.currentToken.endColumn, (String) c[0]);
		}
		// The message gives the offending token's start column: ∨ is at column 18, two past the )
		// that ends at 16.
		ParseException e = assertThrows(ParseException.class, () -> parse("Cube(a) \u2227 Tet(b) \u2228 Dodec(c)"));
		assertTrue(e.getMessage().startsWith("Encountered \"\u2228\" at line 1, column 18."), e.getMessage());
	}

	@Test
	void translatesPredicateNamesBeforeParentheses() throws Exception
	{
		TextTranslator tt = new TextTranslator();
		String ax = "@x @y @z ((Adjoins(x,y) & Adjoins(y,z)) $ ~Adjoins(x,z))";
		// This axiom contains no name that either direction changes, so both return it unchanged.
		assertEquals(ax, tt.toLocalized(ax));
		assertEquals(ax, tt.toEnglish(ax));
		assertTrue(parse(tt.toLocalized(ax)) instanceof OPUniversal);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Small", "Klein");
		map.put("Smaller", "Kleiner");
		map.put("Large", "Gross");
		// A name is replaced only when an opening parenthesis follows it, possibly after spaces.
		// Whole names are matched, so Smaller becomes Kleiner, not Klein followed by er.
		assertEquals("Kleiner(a,b) & Klein (c)", tt.translate(map, "Smaller(a,b) & Small (c)"));
		// Nothing after ; is translated, and neither is a name with no parenthesis after it.
		assertEquals("Small ; Smaller(a,b)", tt.translate(map, "Small ; Smaller(a,b)"));
		assertEquals("Large x", tt.translate(map, "Large x"));

		// main must print only true. System.out is swapped for a buffer and restored in finally,
		// even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			TextTranslator.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("true", bytes.toString().trim());
	}
}
