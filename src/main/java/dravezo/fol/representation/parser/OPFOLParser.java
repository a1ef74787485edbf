package dravezo.fol.representation.parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import dravezo.fol.FOLConstants;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPExistential;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPTruthVal;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.PosnRecord;

/**
 * Recursive-descent parser for formulas in the ASCII notation (@ / & | ~ $ % ^ #, also -> and <->)
 * and the Unicode one (∀ ∃ ∧ ∨ ¬ → ↔ ⊥ ⊤ ≠ ⇴..⇻). ';' starts a comment that runs to the end of
 * its line. Negations and quantifiers take the next unit; a chain of ∧ or of ∨ is one formula;
 * → and ↔ take two units, and mixing connectives needs parentheses. Every formula and term gets a
 * PosnRecord in the tokens' convention (1-based, end inclusive), widened to its parentheses.
 */
public class OPFOLParser implements FOLConstants
{
	/* Token kinds. */
	static final int EOF = 0, LPAREN = 1, RPAREN = 2, COMMA = 3, AND = 4, OR = 5, IMP = 6, IFF = 7,
			NOT = 8, ALL = 9, EXISTS = 10, NUMEXISTS = 11, FALSE = 12, TRUE = 13, EQ = 14, NEQ = 15,
			LT = 16, IN = 17, SUBSET = 18, PLUS = 19, TIMES = 20, IDENT = 21, NUMNAME = 22, ILLEGAL = 23;

	/** The kinds of the characters of UNICODE_SYMBOLS, index for index. */
	private static final int[] SYMBOL_KINDS = {ALL, EXISTS, AND, OR, NOT, IMP, IFF, FALSE, NEQ};

	/** The predicate symbols of the infix kinds EQ, NEQ (negated "="), LT, IN and SUBSET. */
	private static final String[] INFIX_PREDICATES = {"=", "=", "<", "\u2208", "\u2286"};

	private final InputStream _fStream;
	private OPSymbolTable _fSymbolTable;

	/** The last token read; its next field links the tokens still to be read. */
	private Token token;

	/** The variable each bound name stands for, and the free variables seen so far. */
	private final HashMap<String, OPVariable> _fBound = new HashMap<String, OPVariable>();
	private final HashMap<String, OPVariable> _fFree = new HashMap<String, OPVariable>();

	private boolean _fBinaryJuncts;

	/**
	 * The stream holds the text as UTF-8 bytes, whatever the platform's default charset.
	 */
	public OPFOLParser(InputStream stream)
	{
		_fStream = stream;
	}

	public void setSymbolTable(OPSymbolTable symtab)
	{
		_fSymbolTable = symtab;
	}

	/**
	 * Reads exactly one formula followed by the end of the input. With binaryJuncts a chain of ∧ or
	 * ∨ nests to the left, ((A ∧ B) ∧ C); otherwise it is one n-ary formula.
	 */
	public OPFormula JustOneWff1(boolean binaryJuncts) throws ParseException
	{
		_fBinaryJuncts = binaryJuncts;
		token = new Token();
		try
		{
			token.next = tokenize(new String(_fStream.readAllBytes(), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new ParseException(token, e.getMessage());
		}
		OPFormula f = Wff();
		expect(EOF, "the end of the text after one formula");
		return f;
	}

	//----------------------------------------------
	//                formulas
	//----------------------------------------------

	private OPFormula Wff() throws ParseException
	{
		Token first = token.next;
		OPFormula f = Unit();
		int kind = token.next.kind;
		if (AND == kind || OR == kind)
		{
			OPFormulaList juncts = new OPFormulaList(_fSymbolTable);
			juncts.addFormula(f);
			while (kind == token.next.kind)
			{
				consume();
				OPFormula g = Unit();
				if (_fBinaryJuncts)
					f = AND == kind ? new OPConjunction(f, g, span(first), _fSymbolTable)
							: new OPDisjunction(f, g, span(first), _fSymbolTable);
				else
					juncts.addFormula(g);
			}
			if (!_fBinaryJuncts)
				f = AND == kind ? new OPConjunction(juncts, span(first), _fSymbolTable, false)
						: new OPDisjunction(juncts, span(first), _fSymbolTable, false);
		}
		else if (IMP == kind || IFF == kind)
		{
			consume();
			OPFormula g = Unit();
			f = IMP == kind ? new OPImplication(f, g, span(first), _fSymbolTable)
					: new OPBiconditional(f, g, span(first), _fSymbolTable);
		}
		return f;
	}

	private OPFormula Unit() throws ParseException
	{
		Token first = token.next;
		switch (first.kind)
		{
			case NOT:
				consume();
				OPFormula f = Unit();
				return new OPNegation(f, span(first), _fSymbolTable);
			case ALL:
			case EXISTS:
				consume();
				String name = VariableName();
				OPVariable v = new OPVariable(_fSymbolTable.addVariable(name), span(token), _fSymbolTable);
				OPFormula matrix = Scope(name, v);
				return ALL == first.kind ? new OPUniversal(v, matrix, span(first), _fSymbolTable)
						: new OPExistential(v, matrix, span(first), _fSymbolTable);
			case NUMEXISTS:
				return AtLeast(first);
			case FALSE:
			case TRUE:
				consume();
				return new OPTruthVal(TRUE == first.kind, span(first), _fSymbolTable);
			default:
				break;
		}
		if (infixAhead())
		{
			OPTerm left = Term(true);
			int kind = consume().kind;
			OPTermList args = new OPTermList();
			args.addTerm(left);
			args.addTerm(Term(true));
			OPFormula atom = new OPAtom(predicate(INFIX_PREDICATES[kind - EQ]), args, span(first),
					_fSymbolTable);
			return NEQ == kind ? new OPNegation(atom, span(first), _fSymbolTable) : atom;
		}
		if (LPAREN == first.kind)
		{
			consume();
			OPFormula f = Wff();
			expect(RPAREN, "\")\"");
			f.setPosnRecord(span(first));
			return f;
		}
		expect(IDENT, "a formula");
		int pred = predicate(first.image);
		return new OPAtom(pred, Arguments(true), span(first), _fSymbolTable);
	}

	/**
	 * Reads the unit in the scope of a quantifier that binds name to v.
	 */
	private OPFormula Scope(String name, OPVariable v) throws ParseException
	{
		OPVariable outer = _fBound.put(name, v);
		try
		{
			return Unit();
		}
		finally
		{
			if (null == outer)
				_fBound.remove(name);
			else
				_fBound.put(name, outer);
		}
	}

	/**
	 * ⇴..⇻ x φ, "at least n x with φ", becomes ∃v1 .. ∃vn (¬v1 = v2 ∧ .. ∧ φ(v1) ∧ .. ∧ φ(vn)),
	 * all the vi distinct, with fresh variables; φ is read once for each of them. Every part made
	 * here gets the record of the whole.
	 */
	private OPFormula AtLeast(Token first) throws ParseException
	{
		int n = first.image.charAt(0) - FIRST_NUMBERED_EXISTS_CHAR + 2;
		consume();
		String name = VariableName();
		Token varToken = token;
		OPVariable[] vars = new OPVariable[n];
		OPFormula[] matrices = new OPFormula[n];
		for (int i = 0; i < n; i++)
		{
			token = varToken;
			vars[i] = new OPVariable(_fSymbolTable.generateVariable(), span(varToken), _fSymbolTable);
			matrices[i] = Scope(name, vars[i]);
		}
		PosnRecord pr = span(first);
		OPFormulaList juncts = new OPFormulaList(_fSymbolTable);
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
			{
				OPTermList args = new OPTermList();
				args.addTerm(vars[i]);
				args.addTerm(vars[j]);
				juncts.addFormula(new OPNegation(new OPAtom(predicate("="), args, pr, _fSymbolTable), pr,
						_fSymbolTable));
			}
		for (int i = 0; i < n; i++)
			juncts.addFormula(matrices[i]);
		OPFormula f = juncts.formulaAt(0);
		if (!_fBinaryJuncts)
			f = new OPConjunction(juncts, pr, _fSymbolTable, false);
		else
			for (int k = 1; k < juncts.count(); k++)
				f = new OPConjunction(f, juncts.formulaAt(k), pr, _fSymbolTable);
		for (int i = n - 1; i >= 0; i--)
			f = new OPExistential(vars[i], f, pr, _fSymbolTable);
		return f;
	}

	/**
	 * A bound name: one of the variable names u to z, optionally followed by digits.
	 */
	private String VariableName() throws ParseException
	{
		if (IDENT != token.next.kind || !isVariableName(token.next.image))
			throw error("a variable");
		return consume().image;
	}

	/**
	 * An argument list in parentheses, or an empty list if no "(" follows. Without build, null.
	 */
	private OPTermList Arguments(boolean build) throws ParseException
	{
		OPTermList args = build ? new OPTermList() : null;
		if (LPAREN == token.next.kind)
		{
			do
			{
				consume();
				OPTerm t = Term(build);
				if (build)
					args.addTerm(t);
			}
			while (COMMA == token.next.kind);
			expect(RPAREN, "\",\" or \")\"");
		}
		return args;
	}

	//----------------------------------------------
	//                terms
	//----------------------------------------------

	/**
	 * Sum of products, both left associative. Without build only the syntax is checked: nothing is
	 * made and the symbol table is not touched, and null is returned.
	 */
	private OPTerm Term(boolean build) throws ParseException
	{
		Token first = token.next;
		OPTerm t = Product(build);
		while (PLUS == token.next.kind)
		{
			Token op = consume();
			t = infixTerm(op, t, Product(build), first, build);
		}
		return t;
	}

	private OPTerm Product(boolean build) throws ParseException
	{
		Token first = token.next;
		OPTerm t = Primary(build);
		while (TIMES == token.next.kind)
		{
			Token op = consume();
			t = infixTerm(op, t, Primary(build), first, build);
		}
		return t;
	}

	private OPTerm Primary(boolean build) throws ParseException
	{
		Token first = token.next;
		if (LPAREN == first.kind)
		{
			consume();
			OPTerm t = Term(build);
			expect(RPAREN, "\")\"");
			// A variable's record is its first occurrence or its quantifier's; it must not move.
			if (build && !(t instanceof OPVariable))
				t.setPosnRecord(span(first));
			return t;
		}
		if (NUMNAME != first.kind && (IDENT != first.kind || Character.isUpperCase(first.image.charAt(0))))
			throw error("a term");
		consume();
		if (LPAREN == token.next.kind)
		{
			OPTermList args = Arguments(build);
			return build ? new OPCompound(_fSymbolTable.addFunction(first.image), args, span(first),
					_fSymbolTable) : null;
		}
		if (!build)
			return null;
		OPVariable v = _fBound.get(first.image);
		if (null != v)
			return v;
		if (isVariableName(first.image))
		{
			v = _fFree.get(first.image);
			if (null == v)
			{
				v = new OPVariable(_fSymbolTable.addVariable(first.image), span(first), _fSymbolTable);
				_fFree.put(first.image, v);
			}
			return v;
		}
		return new OPCompound(_fSymbolTable.addFunction(first.image), new OPTermList(), span(first),
				_fSymbolTable);
	}

	private OPTerm infixTerm(Token op, OPTerm left, OPTerm right, Token first, boolean build)
	{
		if (!build)
			return null;
		OPTermList args = new OPTermList();
		args.addTerm(left);
		args.addTerm(right);
		return new OPCompound(_fSymbolTable.addFunction(op.image), args, span(first), _fSymbolTable);
	}

	/**
	 * Whether the next tokens are a term followed by an infix predicate; reads nothing.
	 */
	private boolean infixAhead()
	{
		Token mark = token;
		try
		{
			Term(false);
			int kind = token.next.kind;
			return EQ <= kind && kind <= SUBSET;
		}
		catch (ParseException e)
		{
			return false;
		}
		finally
		{
			token = mark;
		}
	}

	//----------------------------------------------
	//                helpers
	//----------------------------------------------

	private static boolean isVariableName(String name)
	{
		return name.matches("[u-z][0-9]*");
	}

	/**
	 * The code of a predicate, registered under the same name in both tables if it is new.
	 */
	private int predicate(String name)
	{
		int pred = _fSymbolTable.lookupPredicate(name);
		return -1 == pred ? _fSymbolTable.addPredicate(name, name) : pred;
	}

	/**
	 * The span from the start of first to the end of the last token read.
	 */
	private PosnRecord span(Token first)
	{
		return new PosnRecord(first.beginLine, first.beginColumn, token.endLine, token.endColumn);
	}

	private Token consume()
	{
		token = token.next;
		return token;
	}

	private Token expect(int kind, String expected) throws ParseException
	{
		if (kind != token.next.kind)
			throw error(expected);
		return consume();
	}

	private ParseException error(String expected)
	{
		Token t = token.next;
		return new ParseException(token, "Encountered " + (EOF == t.kind ? "<EOF>" : "\"" + t.image + "\"")
				+ " at line " + t.beginLine + ", column " + t.beginColumn + ". Was expecting " + expected + ".");
	}

	//----------------------------------------------
	//                tokenizer
	//----------------------------------------------

	/**
	 * Splits the text into linked tokens ending with an EOF token. Columns count chars, a tab
	 * counting one; only '\n' ends a line. A char that starts no token is an ILLEGAL token.
	 */
	private static Token tokenize(String text)
	{
		Token head = new Token();
		Token last = head;
		int line = 1, column = 1;
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			int start = i;
			int kind;
			if ('\n' == c)
			{
				line++;
				column = 1;
				i++;
				continue;
			}
			if (Character.isWhitespace(c))
			{
				column++;
				i++;
				continue;
			}
			if (COMMENT_CHAR == c)
			{
				while (i < text.length() && '\n' != text.charAt(i))
					i++;
				continue;
			}
			if (Character.isLetter(c))
			{
				kind = IDENT;
				while (++i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || '_' == text.charAt(i)))
					;
			}
			else if (Character.isDigit(c))
			{
				kind = NUMNAME;
				while (++i < text.length() && Character.isDigit(text.charAt(i)))
					;
				if (i + 1 < text.length() && ':' == text.charAt(i) && Character.isDigit(text.charAt(i + 1)))
					while (++i < text.length() && Character.isDigit(text.charAt(i)))
						;
			}
			else if (text.startsWith("->", i) || text.startsWith("<->", i))
			{
				kind = '-' == c ? IMP : IFF;
				i += '-' == c ? 2 : 3;
			}
			else
			{
				kind = symbolKind(c);
				i += ILLEGAL == kind ? Character.charCount(text.codePointAt(i)) : 1;
			}
			last.next = new Token(kind, text.substring(start, i), line, column);
			last = last.next;
			column += i - start;
		}
		last.next = new Token(EOF, "", line, column);
		return head.next;
	}

	private static int symbolKind(char c)
	{
		int index = ASCII_SYMBOLS.indexOf(c);
		if (-1 == index)
			index = UNICODE_SYMBOLS.indexOf(c);
		if (-1 != index)
			return SYMBOL_KINDS[index];
		if (FIRST_NUMBERED_EXISTS_CHAR <= c && c <= LAST_NUMBERED_EXISTS_CHAR)
			return NUMEXISTS;
		switch (c)
		{
			case '(': return LPAREN;
			case ')': return RPAREN;
			case ',': return COMMA;
			case TOP_CHAR: return TRUE;
			case '=': return EQ;
			case '<': return LT;
			case '\u2208': return IN;
			case '\u2286': return SUBSET;
			case '+': return PLUS;
			case '*':
			case '\u00d7': return TIMES;
			default: return ILLEGAL;
		}
	}
}
