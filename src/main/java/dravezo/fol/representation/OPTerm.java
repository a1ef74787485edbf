package dravezo.fol.representation;

import dravezo.sentential.vocabulary.Vocabulary;

/**
 * A term: a variable, a schematic or a compound (a constant is a compound without arguments).
 * Terms are equal when their ASCII renderings are.
 */
public abstract class OPTerm
{
	/** Where the term stands in its text; null for terms built apart from a text. */
	protected PosnRecordInterface pPosnRecord;
	protected OPSymbolTable pOPSymbolTable;

	public PosnRecordInterface getPosnRecord()
	{
		return pPosnRecord;
	}

	public void setPosnRecord(PosnRecordInterface pR)
	{
		pPosnRecord = pR;
	}

	public OPSymbolTable getSymbolTable()
	{
		return pOPSymbolTable;
	}

	/**
	 * Swaps BIND_LEFT and BIND_RIGHT, for when the two sides of a unification change places.
	 */
	protected static int _switchUnifyFlag(int canBind)
	{
		switch (canBind)
		{
			case OPFormula.BIND_LEFT:
				return OPFormula.BIND_RIGHT;
			case OPFormula.BIND_RIGHT:
				return OPFormula.BIND_LEFT;
			default:
				return canBind;
		}
	}

	public boolean occurs(OPTerm t)
	{
		return countOccurs(t) != 0;
	}

	/* PRINTING */

	public String toString()
	{
		return toString(false, OPFormula.OutputMode.ASCII);
	}

	public String toString(boolean uniqueVars, OPFormula.OutputMode mode)
	{
		StringBuffer sb = new StringBuffer();
		toString(uniqueVars, mode, sb);
		return sb.toString();
	}

	public void toString(boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb)
	{
		toString(false, uniqueVars, mode, sb);
	}

	/**
	 * With outerParens, an infix compound brackets itself.
	 */
	abstract public void toString(boolean outerParens, boolean uniqueVars, OPFormula.OutputMode mode,
			StringBuffer sb);

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof OPTerm))
			return false;
		return toString().equals(o.toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	/* COPY AND SUBSTITUTION */

	abstract public OPTerm copy(TermAssociation association);

	abstract public OPTerm copy(OPSubstitution subst, OPSubstitution AList);

	/**
	 * Respects binding: only the very object from is replaced.
	 */
	public OPTerm substitute(OPTerm from, OPTerm to)
	{
		return substitute(from, to, true);
	}

	abstract public OPTerm substitute(OPTerm from, OPTerm to, boolean uniqueVars);

	/** substitution holds alternating variable, term pairs. */
	abstract public OPTerm substitute(OPTermList substitution);

	abstract public OPTerm substitute(OPTermOccurrence to, int level, OPTerm term);

	abstract public OPTerm applySubst(Substitution subst);

	/* COMPARISON */

	public boolean identical(OPTerm t)
	{
		return identical(t, new OPSubstitution());
	}

	abstract public boolean identical(OPTerm t, OPSubstitution subst);

	/** Identical, where id1 and id2 count as the same term. */
	abstract public boolean identical(OPTerm t, OPSubstitution subst, OPTerm id1, OPTerm id2);

	abstract public Substitution unify(OPTerm t, Substitution subst, int canBind,
			boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException;

	abstract public OPTerm dereference();

	/* QUERIES AND COLLECTORS */

	abstract public boolean freeOf(OPVariable v);

	abstract public int countOccurs(OPTerm t);

	abstract public boolean isConstant();

	abstract public void constants(OPTermList constants);

	abstract public void compounds(OPTermList compounds);

	abstract public void variables(OPTermList vars);

	abstract public void schematics(OPTermList schematics);

	abstract public void singletonVariables(OPTermList allVariables, OPTermList singletons);

	abstract public boolean noFreeVars(OPTermList qVars);

	/** Removes from tl the terms that occur here; returns the list. */
	abstract public OPTermList dontOccur(OPTermList tl);

	abstract public int functionDepth();

	abstract public void getVocabulary(Vocabulary v);

	/* POSITIONS */

	abstract public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly);

	abstract public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next);

	abstract public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child);
}
