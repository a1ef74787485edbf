package dravezo.fol.representation;

import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.sentential.vocabulary.Vocabulary;

/**
 * A function symbol applied to arguments; a constant is a compound without arguments. A binary
 * symbol whose name starts with neither a letter nor a digit (+, *) prints infix.
 */
public class OPCompound extends OPTerm
{
	private final int _fFunctionSymbol;	// From the symbol table.
	private OPTermList _fArgs;

	public OPCompound(int functionSymbol, OPSymbolTable opSymbolTable)
	{
		this(functionSymbol, new OPTermList(), opSymbolTable);
	}

	public OPCompound(int functionSymbol, OPTermList args, OPSymbolTable opSymbolTable)
	{
		this(functionSymbol, args, null, opSymbolTable);
	}

	public OPCompound(int functionSymbol, OPTermList args, PosnRecordInterface pR,
			OPSymbolTable opSymbolTable)
	{
		_fFunctionSymbol = functionSymbol;
		_fArgs = args;
		pPosnRecord = pR;
		pOPSymbolTable = opSymbolTable;
	}

	/** A new constant c0, c1, ... from the symbol table. */
	public static OPCompound newConstant(OPSymbolTable opSymbolTable)
	{
		return new OPCompound(opSymbolTable.generateConstant(), opSymbolTable);
	}

	public int getFunctionSymbol()
	{
		return _fFunctionSymbol;
	}

	public String getFunctionSymbolString()
	{
		return pOPSymbolTable.lookupFunction(_fFunctionSymbol);
	}

	public OPTermList getArguments()
	{
		return _fArgs;
	}

	public boolean isConstant()
	{
		return 0 == _fArgs.count();
	}

	/** Binary, with a name that starts with neither a letter nor a digit; atoms print so too. */
	static boolean isInfix(String name, int arity)
	{
		return 2 == arity && !Character.isLetterOrDigit(name.charAt(0));
	}

	/* PRINTING */

	public void toString(boolean outerParens, boolean uniqueVars, OPFormula.OutputMode mode,
			StringBuffer sb)
	{
		String name = symbolString(getFunctionSymbolString(), mode);
		if (isConstant())
			sb.append(name);
		else if (isInfix(getFunctionSymbolString(), _fArgs.count()))
		{
			if (outerParens)
				sb.append("(");
			_fArgs.termAt(0).toString(true, uniqueVars, mode, sb);
			sb.append(" ").append(name).append(" ");
			_fArgs.termAt(1).toString(true, uniqueVars, mode, sb);
			if (outerParens)
				sb.append(")");
		}
		else
		{
			sb.append(name).append("(");
			_fArgs.toString(uniqueVars, mode, sb, ", ");
			sb.append(")");
		}
	}

	/**
	 * The symbol as printed in mode: HTML and LaTeX spell the operators * and the times, set
	 * membership and subset sign their own way; HTML escapes &lt;, &gt; and &amp;.
	 */
	static String symbolString(String name, OPFormula.OutputMode mode)
	{
		switch (mode)
		{
			case HTML:
				if (name.equals("*") || name.equals("\u00D7"))
					return OPFormula.HTML_MULT_STR;
				if (name.equals("\u2208"))
					return OPFormula.HTML_IN_STR;
				if (name.equals("\u2286"))
					return OPFormula.HTML_SUBSET_STR;
				return name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			case LATEX:
				if (name.equals("*") || name.equals("\u00D7"))
					return "\\times";
				if (name.equals("\u2208"))
					return "\\in";
				if (name.equals("\u2286"))
					return "\\subseteq";
				return name;
			default:
				return name;
		}
	}

	/* COPY AND SUBSTITUTION */

	/** The associated term, else a new compound over copied arguments. */
	public OPTerm copy(TermAssociation association)
	{
		OPTerm binding = association.associated(this);
		if (null != binding)
			return binding;
		return new OPCompound(_fFunctionSymbol, _fArgs.copy(association), pPosnRecord, pOPSymbolTable);
	}

	public OPTerm copy(OPSubstitution subst, OPSubstitution AList)
	{
		return new OPCompound(_fFunctionSymbol, _fArgs.copy(subst, AList), pPosnRecord, pOPSymbolTable);
	}

	/**
	 * Replaces from by to: with uniqueVars only this very object, otherwise any equal term. This
	 * compound is returned when nothing changed.
	 */
	public OPTerm substitute(OPTerm from, OPTerm to, boolean uniqueVars)
	{
		if ((uniqueVars && this == from) || (!uniqueVars && equals(from)))
			return to;
		return _withArguments(_fArgs.substitute(from, to, uniqueVars));
	}

	public OPTerm substitute(OPTermList substitution)
	{
		return _withArguments(_fArgs.substitute(substitution));
	}

	public OPTerm substitute(OPTermOccurrence to, int level, OPTerm term)
	{
		if (level == to.getPath().length)
			return term;
		return _withArguments(_fArgs.substitute(to, level + 1, term));
	}

	public OPTerm applySubst(Substitution subst)
	{
		return _withArguments(_fArgs.applySubst(subst));
	}

	/** This compound if args are its own, else a new compound over args. */
	private OPTerm _withArguments(OPTermList args)
	{
		if (_fArgs == args)
			return this;
		return new OPCompound(_fFunctionSymbol, args, pOPSymbolTable);
	}

	/* COMPARISON */

	public boolean identical(OPTerm t, OPSubstitution subst)
	{
		if (t instanceof OPSchematic)
			t = ((OPSchematic) t).dereference();
		if (!(t instanceof OPCompound))
			return false;
		OPCompound c = (OPCompound) t;
		return _fFunctionSymbol == c.getFunctionSymbol() && _fArgs.identical(c.getArguments(), subst);
	}

	/** Identical, where id1 and id2 count as the same term. */
	public boolean identical(OPTerm t, OPSubstitution subst, OPTerm id1, OPTerm id2)
	{
		if ((identical(id1, subst) && t.identical(id2, subst))
				|| (identical(id2, subst) && t.identical(id1, subst)))
			return true;
		if (t instanceof OPSchematic)
			t = ((OPSchematic) t).dereference();
		if (!(t instanceof OPCompound))
			return false;
		OPCompound c = (OPCompound) t;
		return _fFunctionSymbol == c.getFunctionSymbol()
				&& _fArgs.identical(c.getArguments(), subst, id1, id2);
	}

	public Substitution unify(OPTerm t, Substitution subst, int canBind,
			boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException
	{
		// The schematic takes the left side, so the binding flag changes sides too.
		if (t instanceof OPSchematic)
			return t.unify(this, subst, _switchUnifyFlag(canBind), respectConstraint,
					throwOnOccursFailure);
		if (!(t instanceof OPCompound) || _fFunctionSymbol != ((OPCompound) t).getFunctionSymbol()
				|| _fArgs.count() != ((OPCompound) t).getArguments().count())
			throw new StructureFailure(this, t);
		return _fArgs.unify(((OPCompound) t).getArguments(), subst, canBind, respectConstraint,
				throwOnOccursFailure);
	}

	public OPTerm dereference()
	{
		return this;
	}

	/* QUERIES AND COLLECTORS */

	public boolean freeOf(OPVariable v)
	{
		return _fArgs.freeOf(v);
	}

	public int countOccurs(OPTerm t)
	{
		return equals(t) ? 1 : _fArgs.countOccurs(t);
	}

	/** Adds each constant once. */
	public void constants(OPTermList constants)
	{
		if (isConstant())
		{
			if (!constants.contains(this))
				constants.addTerm(this);
		}
		else
			_fArgs.constants(constants);
	}

	/** Adds each compound with arguments once, then those among its arguments. */
	public void compounds(OPTermList compounds)
	{
		if (isConstant())
			return;
		if (!compounds.contains(this))
			compounds.addTerm(this);
		_fArgs.compounds(compounds);
	}

	public void variables(OPTermList vars)
	{
		_fArgs.variables(vars);
	}

	public void schematics(OPTermList schematics)
	{
		_fArgs.schematics(schematics);
	}

	public void singletonVariables(OPTermList allVariables, OPTermList singletons)
	{
		_fArgs.singletonVariables(allVariables, singletons);
	}

	public boolean noFreeVars(OPTermList qVars)
	{
		return _fArgs.noFreeVars(qVars);
	}

	/** Removes the terms equal to this one from tl, then lets the arguments do the same. */
	public OPTermList dontOccur(OPTermList tl)
	{
		for (int i = tl.count() - 1; i >= 0; i--)
			if (equals(tl.termAt(i)))
				tl.removeTermAt(i);
		return _fArgs.dontOccur(tl);
	}

	/** 0 for a constant, else one more than the deepest argument. */
	public int functionDepth()
	{
		return isConstant() ? 0 : 1 + _fArgs.functionDepth();
	}

	/** Adds the function symbol (insert type 2 for a name, 96 for an infix operator, else 1). */
	public void getVocabulary(Vocabulary v)
	{
		int arity = _fArgs.count();
		v.addVocabularyItem(new FOLTextElement(getFunctionSymbolString(), arity,
				0 == arity ? 2 : isInfix(getFunctionSymbolString(), arity) ? 96 : 1));
		_fArgs.getVocabulary(v);
	}

	/* POSITIONS */

	public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly)
	{
		if (null == pPosnRecord || !pPosnRecord.containsPosition(pr, properly))
			return null;
		PosnRecordInterface result = _fArgs.smallestExpressionContaining(pr, properly);
		if (null != result)
			return result;
		return pPosnRecord;
	}

	public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next)
	{
		if (null == pPosnRecord || !pPosnRecord.containsPosition(pr, properly))
			return null;
		return _fArgs.siblingExpression(pr, properly, next);
	}

	public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child)
	{
		if (null == pPosnRecord || !pPosnRecord.containsPosition(pr, properly))
			return null;
		// When pr is exactly this term, child selects an argument directly.
		if (pr.equals(pPosnRecord) && child < _fArgs.count())
			return _fArgs.termAt(child).getPosnRecord();
		return _fArgs.childExpression(pr, properly, child);
	}
}
