package dravezo.fol.representation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.zen.repdriver.ProofInfo;

/**
 * Symbol codes are indices into these vectors. Constants and functions share one table, so their
 * codes share one range.
 */
public class OPSymbolTable implements Serializable
{
	/*
	 * This is the table that keeps track of the vocabulary that this proof uses. It keeps track of
	 * -- Variables -- Constants -- Functions -- Predicates. These all start out empty. In other
	 * words, in a new proof, if you try to lookUpxxxx..., it should return -1. You will use
	 * this function, for example, lookUpPredicate, to see if you need to call addPredicate()
	 * function. NOTE: Constants and Functions SHARE THE SAME table.
	 */

	private final static String predicateStub = "P";
	private final static String varStub = "v";
	private final static String skolemStub = "sk";

	/**
	 * -1 matches the "not found" result of _isMember.
	 */
	private final static int NO_SUCH_VARIABLE_SYMBOL = -1;
	private final static int NO_SUCH_PREDICATE_SYMBOL = -1;
	private final static int NO_SUCH_FUNCTION_SYMBOL = -1;

	private int _varCount = 0;

	private int _skolemCount = 0;

	private int _predicateCount = 0;

	private Vector<String> _fVariableTable = null; // Table for variables
	private Vector<String> _fFunctionTable = null; // Table for function symbols,
													// so it includes constants

	/**
	 * Table of schematic constants; these are never treated as constants.
	 */
	private List<String> schematicConstants = Arrays.asList("n1", "n2", "n3", "n4", "n5", "n6", "n7",
			"n8", "n9");

	private Vector<String> localizedPredicateTable = null;

	/**
	 * The english predicate table matches up with the localized predicates. The English of
	 * localizedPredicateTable.elementAt(3) is englishPredicateTable.elementAt(3).
	 */
	private Vector<String> englishPredicateTable = null; // Table for Predicate symbols

	private ProofInfo info;

	/***************************************************************************
	 * Construct a new symbol table.
	 **************************************************************************/
	public OPSymbolTable(ProofInfo info)
	{
		_fVariableTable = new Vector<String>(); // Initialize vector for
															// variables
		_fFunctionTable = new Vector<String>(); // Initialize vector for
															// functions
		localizedPredicateTable = new Vector<String>(); // Initialize vector for
															// predicates
		englishPredicateTable = new Vector<String>();
		this.info = info;
	}

	/***************************************************************************
	 * Lookup a variable in the symbol table by its symbol-code.
	 **************************************************************************/
	public String lookupVariable(int variableCode)
	{
		// An unknown code throws here, unlike lookupPredicate, which returns null.
		return _fVariableTable.elementAt(variableCode);
	}

	/***************************************************************************
	 * Lookup a function in the symbol table by its symbol-code.
	 **************************************************************************/
	public String lookupFunction(int functionCode)
	{
		return _fFunctionTable.elementAt(functionCode);
	}

	/***************************************************************************
	 * Lookup a predicate in the symbol table. If there is no symbol with symbol-code predicateCode,
	 * return NULL.
	 **************************************************************************/
	public String lookupPredicate(int predicateCode)
	{

		try
		{
			return localizedPredicateTable.elementAt(predicateCode);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	public String lookupEnglishPredicate(int predicateCode)
	{
		try
		{
			return englishPredicateTable.elementAt(predicateCode);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/***************************************************************************
	 * Lookup a variable in the symbol table. Return its symbol-code, i.e., its index in the table.
	 * Return NO_SUCH_VARIABLE_SYMBOL if the variable is not in the table.
	 **************************************************************************/
	public int lookupVariable(String variableSymbol)
	{
		// This lookup is case-sensitive, but addVariable and addFunction match case-insensitively.
		// After adding "x", lookupVariable("X") gives -1 while addVariable("X") returns the index
		// of "x".
		if (_fVariableTable.contains(variableSymbol))
		{
			return _fVariableTable.indexOf(variableSymbol);
		}
		return (NO_SUCH_VARIABLE_SYMBOL);
	}

	/***************************************************************************
	 * Lookup a predicate in the symbol table. Return its symbol-code, i.e., its index in the table.
	 * Return NO_SUCH_PREDICATE_SYMBOL if the predicate is not in the table.
	 **************************************************************************/
	public int lookupPredicate(String predicateSymbol)
	{
		if (localizedPredicateTable.contains(predicateSymbol))
		{
			return localizedPredicateTable.indexOf(predicateSymbol);
		}
		return (NO_SUCH_PREDICATE_SYMBOL);
	}

	public int lookupEnglishPredicate(String predicateSymbol)
	{
		if (englishPredicateTable.contains(predicateSymbol))
		{
			return englishPredicateTable.indexOf(predicateSymbol);
		}
		return (NO_SUCH_PREDICATE_SYMBOL);
	}

	/***************************************************************************
	 * Lookup a function in the symbol table. Return its symbol-code, i.e., its index in the table.
	 * Return NO_SUCH_FUNCTION_SYMBOL if the function is not in the table.
	 **************************************************************************/
	public int lookupFunction(String functionSymbol)
	{
		if (_fFunctionTable.contains(functionSymbol))
		{
			return _fFunctionTable.indexOf(functionSymbol);
		}
		return (NO_SUCH_FUNCTION_SYMBOL);
	}

	public int addPredicate(String predSymbol)
	{
		return (_addSymbolToTable(predSymbol, localizedPredicateTable, true));
	}

	public int addEnglishPredicate(String predSymbol)
	{
		return (_addSymbolToTable(predSymbol, englishPredicateTable, true));
	}

	public int addPredicate(String localizedString, String englishString)
	{
		// The English and localized tables must stay index-aligned for makeMap. Each add reuses an
		// existing entry independently, so alignment holds only when both strings are new or both
		// sit at the same index.
		addEnglishPredicate(englishString);
		return addPredicate(localizedString);
	}

	/*******************************************************************************************
	 * Remove all variables but u, v, w, x, y, z
	 ******************************************************************************************/
	public void resetVariables()
	{
		// Delete all variables but u, v, w, x, y, z.
		Iterator<String> itr = _fVariableTable.iterator();
		// Removing entries shifts the kept ones down, so variable codes handed out earlier may no
		// longer name the same symbol.
		while (itr.hasNext())
		{
			String s = itr.next();
			if (!s.equals("u") && !s.equals("v") && !s.equals("w") && !s.equals("x") && !s.equals("y") && !s.equals("z"))
				itr.remove();
		}
		// Generated variables restart at "v0". A name already kept is returned at its existing
		// index.
		_varCount = 0;
	}

	/***************************************************************************
	 * Add a variable to the symbol table. Return its symbol-code, i.e., its index in the table.
	 **************************************************************************/
	public int addVariable(String varSymbol)
	{
		return (_addSymbolToTable(varSymbol, _fVariableTable));
	}

	/***************************************************************************
	 * Add a function to the symbol table. Return its symbol-code, i.e., its index in the table.
	 **************************************************************************/
	public int addFunction(String funcSymbol)
	{
		/* If the given function symbol is a constant, make a note of it. */
		if (funcSymbol.length() > info.getConstantStub().length() &&
				funcSymbol.substring(0, info.getConstantStub().length()).equals(info.getConstantStub()))
		{
			try
			{
				int num = Integer.parseInt(funcSymbol.substring(info.getConstantStub().length()));
				info.skipToConstant(num);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return (_addSymbolToTable(funcSymbol, _fFunctionTable));
	}

	private int _addSymbolToTable(String symbol, Vector<String> table)
	{
		return (_addSymbolToTable(symbol, table, false));
	}

	private int _addSymbolToTable(String symbol, Vector<String> table, boolean caseSensitive)
	{
		// Adding an existing symbol returns its index without duplicating it. In case-insensitive
		// mode the first stored spelling is kept.
		int index = _isMember(symbol, table, caseSensitive);
		if (index == -1)
		{
			// symbol is not present in table. Hence, add it to table.
			table.addElement(symbol);
			return (table.size() - 1); // return the newly-added symbol's
										// index.
		}
		else
		{
			return (index); // symbol is already present in table, return its
							// index.
		}
	}

	private int _isMember(String symbol, Vector<String> table, boolean caseSensitive)
	{
		String lookup = symbol;
		if (!caseSensitive)
			lookup = lookup.toLowerCase();
		int index = -1;
		for (int i = 0; i < table.size() && index == -1; i++)
		{
			if (caseSensitive)
			{
				if (table.elementAt(i).equals(lookup))
					index = i;
			}
			else
			{
				if (table.elementAt(i).equalsIgnoreCase(lookup))
					index = i;
			}
		}
		return (index);
	}

	public int generateVariable()
	{
		// Names run "v0", "v1" and so on. The counter advances even when the name was already
		// present.
		String varSymbol = varStub + _varCount++;
		return (addVariable(varSymbol));
	}

	public int generateSkolemTerm()
	{
		String funcSymbol = skolemStub + _skolemCount++;
		return (addFunction(funcSymbol));
	}

	public int generateConstant()
	{
		String s = info.newConstantSymbol();
		return (addFunction(s));

	}

	public boolean isConstant(String symbol)
	{
		// The n1 to n9 names are checked first, so they are never constants, even if they are in
		// the function table.
		if (schematicConstants.contains(symbol))
		{
			return false;
		}
		else if (getConstants().contains(symbol) || symbol.startsWith(info.getConstantStub())
				|| _fFunctionTable.contains(symbol))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public Vector<String> getConstants()
	{
		// Always a new, empty vector.
		return new Vector<String>();
	}

	public int generatePredicate()
	{
		String newSymbol = newPredicateSymbol();
		// Generated predicates use the same symbol in both tables, so makeMap leaves them out.
		return (addPredicate(newSymbol, newSymbol));
	}

	public String newPredicateSymbol()
	{
		String symbol = predicateStub + _predicateCount++;
		return symbol;
	}

	public Vector<String> getSuggestedConstants()
	{
		// These always return null, not an empty vector.
		return null;
	}

	public Vector<String> getSuggestedPredicates()
	{
		return null;
	}

	public Vector<String> getSuggestedVariables()
	{
		return null;
	}

	/**
	 * Creates a table that maps localized predicate symbols to their English ones
	 */
	public HashMap<String, String> toEnglishMap()
	{
		return makeMap(localizedPredicateTable, englishPredicateTable);
	}

	/**
	 * Creates a table that maps English predicate symbols to their localized ones
	 */
	public HashMap<String, String> toLocalizationMap()
	{
		return makeMap(englishPredicateTable, localizedPredicateTable);
	}

	private HashMap<String, String> makeMap(Vector<String> sourcePredicateTable,
			Vector<String> targetPredicateTable)
	{
		// The two tables must be non-null and of equal size, or the map cannot be built.
		if ((sourcePredicateTable == null) || (targetPredicateTable == null))
		{
			throw new IllegalArgumentException("Can't make localization map (null table): "
					+ sourcePredicateTable + " " + targetPredicateTable);
		}
		else if (sourcePredicateTable.size() != targetPredicateTable.size())
		{
			throw new IllegalArgumentException("Can't make localization map (different sizes): "
					+ sourcePredicateTable + " " + targetPredicateTable);
		}
		else
		{
			HashMap<String, String> result = new HashMap<String, String>();
			for (int i = 0; i < sourcePredicateTable.size(); i++)
			{
				String source = sourcePredicateTable.get(i);
				String target = targetPredicateTable.get(i);
				// Pairs with equal strings are left out, so callers must treat a missing key as
				// mapping to itself.
				if (!source.equals(target))
				{
					result.put(source, target);
				}
			}
			return result;
		}
	}
}
