package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Vector;

import dravezo.sentential.vocabulary.Vocabulary;

/**
 * An ordered list of terms: the arguments of a compound, schematic or atom, and the lists the
 * collectors fill. contains, subset and equals compare terms with equals; removeTerm uses
 * identity. Methods that map the terms return this very list when no term changed.
 */
public class OPTermList
{
	private Vector<OPTerm> _fTerms;

	public OPTermList()
	{
		_fTerms = new Vector<OPTerm>();
	}

	/* ACCESS */

	public int count()
	{
		return _fTerms.size();
	}

	public OPTerm termAt(int i)
	{
		return _fTerms.elementAt(i);
	}

	public Enumeration<OPTerm> terms()
	{
		return _fTerms.elements();
	}

	public void addTerm(OPTerm t)
	{
		_fTerms.addElement(t);
	}

	public void addTermFirst(OPTerm t)
	{
		_fTerms.insertElementAt(t, 0);
	}

	public void removeTermAt(int i)
	{
		_fTerms.removeElementAt(i);
	}

	/** Removes the first element that is t itself. */
	public void removeTerm(OPTerm t)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			if (t == _fTerms.elementAt(i))
			{
				_fTerms.removeElementAt(i);
				return;
			}
	}

	/**
	 * Adds t unless an element is identical to it.
	 *
	 * @return whether t was added
	 */
	public boolean addTermIfIdenticalNotPresent(OPTerm t)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			if (_fTerms.elementAt(i).identical(t))
				return false;
		_fTerms.addElement(t);
		return true;
	}

	/* SETS */

	public boolean contains(OPTerm t)
	{
		return _fTerms.contains(t);
	}

	/** Whether every term of this list is in l. */
	public boolean subset(OPTermList l)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			if (!l.contains(_fTerms.elementAt(i)))
				return false;
		return true;
	}

	/** The terms of this list that are also in l, in this list's order. */
	public OPTermList intersect(OPTermList l)
	{
		OPTermList result = new OPTermList();
		for (int i = 0; i < _fTerms.size(); i++)
			if (l.contains(_fTerms.elementAt(i)))
				result.addTerm(_fTerms.elementAt(i));
		return result;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof OPTermList))
			return false;
		return _fTerms.equals(((OPTermList) o)._fTerms);
	}

	@Override
	public int hashCode()
	{
		return _fTerms.hashCode();
	}

	/* PRINTING */

	/** Prints the terms joined by sep. */
	public void toString(boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb, String sep)
	{
		for (int i = 0; i < _fTerms.size(); i++)
		{
			if (i > 0)
				sb.append(sep);
			_fTerms.elementAt(i).toString(uniqueVars, mode, sb);
		}
	}

	/* COPY AND SUBSTITUTION */

	public OPTermList copy(TermAssociation association)
	{
		OPTermList result = new OPTermList();
		for (int i = 0; i < _fTerms.size(); i++)
			result.addTerm(_fTerms.elementAt(i).copy(association));
		return result;
	}

	public OPTermList copy(OPSubstitution subst, OPSubstitution AList)
	{
		OPTermList result = new OPTermList();
		for (int i = 0; i < _fTerms.size(); i++)
			result.addTerm(_fTerms.elementAt(i).copy(subst, AList));
		return result;
	}

	public OPTermList substitute(OPTerm from, OPTerm to, boolean uniqueVars)
	{
		OPTermList result = null;
		for (int i = 0; i < _fTerms.size(); i++)
			result = _replace(result, i, _fTerms.elementAt(i).substitute(from, to, uniqueVars));
		return null == result ? this : result;
	}

	/** substitution holds alternating variable, term pairs. */
	public OPTermList substitute(OPTermList substitution)
	{
		OPTermList result = null;
		for (int i = 0; i < _fTerms.size(); i++)
			result = _replace(result, i, _fTerms.elementAt(i).substitute(substitution));
		return null == result ? this : result;
	}

	/**
	 * Replaces the occurrence at to's path. The caller has already counted this list's level, so
	 * argument path[level-1] is taken and level is passed on unchanged.
	 */
	public OPTermList substitute(OPTermOccurrence to, int level, OPTerm term)
	{
		int i = to.getPath()[level - 1];
		OPTermList result = _replace(null, i, _fTerms.elementAt(i).substitute(to, level, term));
		return null == result ? this : result;
	}

	public OPTermList applySubst(Substitution subst)
	{
		OPTermList result = null;
		for (int i = 0; i < _fTerms.size(); i++)
			result = _replace(result, i, _fTerms.elementAt(i).applySubst(subst));
		return null == result ? this : result;
	}

	/**
	 * Puts t at index i of the copy result; makes the copy on the first change. Returns null while
	 * nothing has changed.
	 */
	private OPTermList _replace(OPTermList result, int i, OPTerm t)
	{
		if (null == result)
		{
			if (t == _fTerms.elementAt(i))
				return null;
			result = new OPTermList();
			result._fTerms.addAll(_fTerms);
		}
		result._fTerms.setElementAt(t, i);
		return result;
	}

	/* COMPARISON */

	public boolean identical(OPTermList l, OPSubstitution subst)
	{
		if (l.count() != count())
			return false;
		for (int i = 0; i < _fTerms.size(); i++)
			if (!_fTerms.elementAt(i).identical(l.termAt(i), subst))
				return false;
		return true;
	}

	public boolean identical(OPTermList l, OPSubstitution subst, OPTerm id1, OPTerm id2)
	{
		if (l.count() != count())
			return false;
		for (int i = 0; i < _fTerms.size(); i++)
			if (!_fTerms.elementAt(i).identical(l.termAt(i), subst, id1, id2))
				return false;
		return true;
	}

	/** Unifies the terms pairwise, threading the substitution. */
	public Substitution unify(OPTermList l, Substitution subst, int canBind,
			boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException
	{
		if (l.count() != count())
			throw new StructureFailure("argument counts " + count() + " " + l.count());
		for (int i = 0; i < _fTerms.size(); i++)
			subst = _fTerms.elementAt(i).unify(l.termAt(i), subst, canBind, respectConstraint,
					throwOnOccursFailure);
		return subst;
	}

	/* QUERIES AND COLLECTORS */

	public boolean freeOf(OPVariable v)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			if (!_fTerms.elementAt(i).freeOf(v))
				return false;
		return true;
	}

	public int countOccurs(OPTerm t)
	{
		int n = 0;
		for (int i = 0; i < _fTerms.size(); i++)
			n += _fTerms.elementAt(i).countOccurs(t);
		return n;
	}

	public void constants(OPTermList constants)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			_fTerms.elementAt(i).constants(constants);
	}

	public void compounds(OPTermList compounds)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			_fTerms.elementAt(i).compounds(compounds);
	}

	public void variables(OPTermList vars)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			_fTerms.elementAt(i).variables(vars);
	}

	public void schematics(OPTermList schematics)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			_fTerms.elementAt(i).schematics(schematics);
	}

	public void singletonVariables(OPTermList allVariables, OPTermList singletons)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			_fTerms.elementAt(i).singletonVariables(allVariables, singletons);
	}

	public boolean noFreeVars(OPTermList qVars)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			if (!_fTerms.elementAt(i).noFreeVars(qVars))
				return false;
		return true;
	}

	/** Passes tl through each term in turn. */
	public OPTermList dontOccur(OPTermList tl)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			tl = _fTerms.elementAt(i).dontOccur(tl);
		return tl;
	}

	/** The greatest depth of the terms; 0 for an empty list. */
	public int functionDepth()
	{
		int depth = 0;
		for (int i = 0; i < _fTerms.size(); i++)
			depth = Math.max(depth, _fTerms.elementAt(i).functionDepth());
		return depth;
	}

	public void getVocabulary(Vocabulary v)
	{
		for (int i = 0; i < _fTerms.size(); i++)
			_fTerms.elementAt(i).getVocabulary(v);
	}

	/* POSITIONS */

	public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly)
	{
		for (int i = 0; i < _fTerms.size(); i++)
		{
			PosnRecordInterface result = _fTerms.elementAt(i).smallestExpressionContaining(pr, properly);
			if (null != result)
				return result;
		}
		return null;
	}

	/** A term's siblings are its neighbours in the list. */
	public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next)
	{
		for (int i = 0; i < _fTerms.size(); i++)
		{
			PosnRecordInterface r = _fTerms.elementAt(i).getPosnRecord();
			if (null != r && pr.equals(r))
			{
				if (next && i + 1 < _fTerms.size())
					return _fTerms.elementAt(i + 1).getPosnRecord();
				if (!next && i > 0)
					return _fTerms.elementAt(i - 1).getPosnRecord();
			}
		}
		for (int i = 0; i < _fTerms.size(); i++)
		{
			PosnRecordInterface result = _fTerms.elementAt(i).siblingExpression(pr, properly, next);
			if (null != result)
				return result;
		}
		return null;
	}

	public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child)
	{
		for (int i = 0; i < _fTerms.size(); i++)
		{
			PosnRecordInterface result = _fTerms.elementAt(i).childExpression(pr, properly, child);
			if (null != result)
				return result;
		}
		return null;
	}
}
