/*
 * Schematic terms stand for an unknown term that may depend only on their argument list, and they
 * record one or two parent variables and an optional binding. Most operations first follow the
 * binding, through dereference() or by delegating to _fBinding, so a bound schematic behaves like
 * the term it is bound to. unify dereferences against a Substitution, then dispatches on the other
 * term's type to one of three private helpers. A static counter gives each instance a unique ID,
 * which is used for hashing, identity tests and zero-padded printing.
 */
package dravezo.fol.representation;

import dravezo.sentential.vocabulary.Vocabulary;

import org.apache.log4j.Logger;

public class OPSchematic extends OPTerm
{

	/*******************************************************************************************
	 *                              THE OPSchematic CLASS
	 *******************************************************************************************/

	public final static String schematicIndicator = "*";
	/**
	 * Shared by every instance in the JVM and only ever incremented, so IDs are unique across all
	 * symbol tables. Printing also reads it to pick a pad width.
	 */
	private static int _sSchemCount = 0;
	private int _fUniqueID;
	private OPTermList _fArgs;
	private OPVariable _fParent;
	private OPVariable _fParent2;
	/**
	 * Set only through bind(). While it is non-null, copying, substitution, printing and identity
	 * tests all work on the bound term.
	 */
	private OPTerm _fBinding;

	public int hashCode()
	{
		// Two distinct schematics hash differently even when their arguments are equal.
		return _fUniqueID;
	}

	public OPSchematic(OPTermList args, OPVariable parent, OPSymbolTable opSymbolTable)
	{
		this(args, parent, null, opSymbolTable);
	}

	/**
	 * parent2 is set only when two schematics are merged in _unifyWithSchematic, and the
	 * substitution copies keep it. sisters() and respectsBindingConstraint consult both parents.
	 */
	public OPSchematic(OPTermList args, OPVariable parent, OPVariable parent2,
			OPSymbolTable opSymbolTable)
	{
		_fArgs = args;
		_fParent = parent;
		_fParent2 = parent2;
		// The ID is read before the increment, so the first schematic is 0 and the counter ends
		// one past the largest ID.
		_fUniqueID = _sSchemCount++;
		pOPSymbolTable = opSymbolTable;
	}

	public OPTermList getArguments()
	{
		return _fArgs;
	}

	public OPVariable getParent()
	{
		return _fParent;
	}

	public void setArguments(OPTermList t)
	{
		_fArgs = t;
	}

	public boolean isConstant()
	{
		return false;
	}

	public OPTerm copy(TermAssociation alist)
	{
		OPTerm t;

		// The binding wins over the association list. An unbound, unassociated schematic is
		// returned as the same object, not duplicated.
		if (null != _fBinding)
			return _fBinding.copy(alist);
		if (null != (t = alist.associated(this)))
			return t;
		return this;
	}

	public OPTerm copy(OPSubstitution subst, OPSubstitution alist)
	{
		// Neither substitution is consulted for an unbound schematic.
		if (null == _fBinding)
			return this;
		return _fBinding.copy(subst, alist);
	}

	public void toString(boolean outerParens, boolean uniqueVars, OPFormula.OutputMode mode,
			StringBuffer sb)
	{
		toString(outerParens, uniqueVars, true, mode, sb);
	}

	public String toString(boolean outerParens, boolean uniqueVars, boolean dereferenceMe)
	{
		StringBuffer sb = new StringBuffer();
		toString(outerParens, uniqueVars, dereferenceMe, OPFormula.OutputMode.ASCII, sb);
		return sb.toString();
	}

	public void toString(boolean outerParens, boolean uniqueVars, boolean dereferenceMe,
			OPFormula.OutputMode mode, StringBuffer sb)
	{
		// With dereferenceMe false, a bound schematic prints itself followed by "->" and its
		// binding, which shows the chain.
		if (null != _fBinding && dereferenceMe)
		{
			_fBinding.toString(uniqueVars, mode, sb);
		}
		else
		{
			String ids = String.valueOf(_fUniqueID);
			String cds = String.valueOf(_sSchemCount);
			// Pads the ID to the digit count of the global counter. With 120 schematics created,
			// ID 7 prints as "*007". The width can grow as more schematics are made, so the same
			// term may print differently later.
			for (int i = 0, zeros = (cds.length() - ids.length()); i < zeros; i++)
				ids = "0" + ids;

			sb.append(schematicIndicator);
			sb.append(ids);
			sb.append("[");
			sb.append(_fParent);
			sb.append("]");
			if (_fArgs.count() > 0)
			{
				sb.append("(");
				_fArgs.toString(uniqueVars, mode, sb, ", ");
				sb.append(")");
			}
			if (null != _fBinding)
			{
				sb.append("->");
				_fBinding.toString(uniqueVars, mode, sb);
			}
		}
	}

	public OPTerm substitute(OPTerm source, OPTerm target, boolean strongIdentity)
	{
		if (null != _fBinding)
		{
			// The strongIdentity flag is not passed on to the bound term.
			return _fBinding.substitute(source, target);
		}
		if (this.equals(source))
		{
			return target;
		}
		OPTermList fargs = _fArgs.substitute(source, target, strongIdentity);
		// Reference comparison: if no argument changed, the same instance is kept and its ID is
		// preserved. Otherwise the copy gets a fresh ID.
		if (_fArgs == fargs)
			return this;
		return new OPSchematic(fargs, _fParent, _fParent2, pOPSymbolTable);
	}

	public OPTerm substitute(OPTermList substitution)
	{
		if (null != _fBinding)
			return _fBinding.substitute(substitution);
		// Always builds a new schematic with a new ID, even when no argument is replaced.
		return new OPSchematic(_fArgs.substitute(substitution), _fParent, _fParent2, pOPSymbolTable);
	}

	public OPTerm substitute(OPTermOccurrence to, int level, OPTerm term)
	{

		// Reaching the end of the path means this position is the target. This test comes before
		// the binding test, so a bound schematic is replaced as a whole.
		if (level == to.getPath().length)
		{
			return term;
		}
		if (null != _fBinding)
			return _fBinding.substitute(to, level, term);
		return new OPSchematic(_fArgs.substitute(to, level + 1, term), _fParent, _fParent2, pOPSymbolTable);
	}

	// variable functions

	public boolean freeOf(OPVariable var)
	{
		// Only the arguments are inspected; any binding is ignored here.
		return _fArgs.freeOf(var);
	}

	public int countOccurs(OPTerm t)
	{
		OPTerm s = this.dereference();

		// Counts within the bound term when there is one. An unbound schematic counts itself by
		// reference and then searches its arguments.
		if (this != s)
			return s.countOccurs(t);
		if (this == t)
			return 1;
		return _fArgs.countOccurs(t);
	}

	public void constants(OPTermList constants)
	{
		_fArgs.constants(constants);
	}

	public void compounds(OPTermList compounds)
	{
		_fArgs.compounds(compounds);
	}

	public void variables(OPTermList vars)
	{
		_fArgs.variables(vars);
	}

	public void schematics(OPTermList schematics)
	{
		if (null != _fBinding)
		{
			_fBinding.schematics(schematics);
			return;
		}
		// Duplicates are detected by reference, so each unbound schematic is added at most once. A
		// bound one contributes the schematics of its binding instead.
		for (int i = 0; i < schematics.count(); i++)
			if (this == schematics.termAt(i))
				return;
		schematics.addTerm(this);
	}

	// unification and matching

	public OPSubstitution match(OPTerm t, OPSubstitution subst)
	{
		// Matching is not supported for schematics: it logs an error and gives callers null.
		Logger.getLogger(OPSchematic.class).error("match() called on schematic term!");
		return null;
	}

	public boolean identical(OPTerm t, OPSubstitution subst)
	{
		if (null != _fBinding)
			return dereference().identical(t, subst);
		if (!(t instanceof OPSchematic))
			return false;
		// Swaps sides so that the bound argument is dereferenced in its own identical().
		if (((OPSchematic) t).bound())
			return t.identical(this, subst);
		// Requires the same unique ID, so two different schematics are never identical even when
		// their arguments agree.
		return (_fUniqueID == ((OPSchematic) t).getUniqueID())
				&& _fArgs.identical(((OPSchematic) t).getArguments(), subst);
	}

	public boolean identical(OPTerm t, OPSubstitution subst, OPTerm id1, OPTerm id2)
	{
		if (null != _fBinding)
			return dereference().identical(t, subst, id1, id2);
		// id1 and id2 count as interchangeable: if this term is one of them, t only has to equal
		// the other.
		if (identical(id1, subst))
			return t.identical(id2, subst);
		if (identical(id2, subst))
			return t.identical(id1, subst);
		if (!(t instanceof OPSchematic))
			return false;
		if (((OPSchematic) t).bound())
			return t.identical(this, subst, id1, id2);
		return (_fUniqueID == ((OPSchematic) t).getUniqueID())
				&& _fArgs.identical(((OPSchematic) t).getArguments(), subst, id1, id2);
	}

	public void singletonVariables(OPTermList allVariables, OPTermList singletons)
	{
		_fArgs.singletonVariables(allVariables, singletons);
	}

	public boolean noFreeVars(OPTermList qVars)
	{
		return _fArgs.noFreeVars(qVars);
	}

	// schematic functions

	public int getUniqueID()
	{
		return _fUniqueID;
	}

	public boolean bound()
	{
		return null != _fBinding;
	}

	public OPTerm dereference()
	{
		if (null == _fBinding)
			return this;
		return _fBinding.dereference();
	}

	public OPTerm applySubst(Substitution subst)
	{
		return subst.dereference(this);
	}

	public void bind(OPTerm t)
	{
		_fBinding = t;
	}

	public boolean respectsBindingConstraint(Substitution subst)
	{
		// _fParent must be non-null here; a schematic built with one parent is judged by that
		// parent alone.
		boolean result = _fParent.respectsBindingConstraint(subst);
		if (null != _fParent2)
			result |= _fParent2.respectsBindingConstraint(subst);
		return result; // true if EITHER parent is happy with the substitution
	}

	public boolean respectsBindingConstraint(OPSchematic s1, OPSchematic s2)
	{
		// Judges s1 and s2 only; the receiver's own fields are not used.
		OPTermList sisters1 = s1.sisters();
		OPTermList sisters2 = s2.sisters();

		if ((null == sisters1) || (null == sisters2))
			return true;
		for (int i = 0; i < sisters1.count(); i++)
		{
			OPSchematic s = (OPSchematic) sisters1.termAt(i);
			// Only the immediate binding is examined, not the full dereference chain. The result
			// is false when a sister of s1 is bound directly to a sister of s2.
			if (s.bound() && (s.getImmediateBinding() instanceof OPSchematic))
			{
				OPSchematic b = (OPSchematic) s.getImmediateBinding();

				for (int j = 0; j < sisters2.count(); j++)
				{
					OPSchematic sister = (OPSchematic) sisters2.termAt(j);
					if (b == sister)
						return false;
				}
			}
		}
		return true;
	}

	public OPTermList sisters()
	{
		OPTermList result = new OPTermList();

		_fParent.sisters(result);
		if (null != _fParent2)
			_fParent2.sisters(result);
		return result;
	}

	public OPTerm getImmediateBinding()
	{
		return _fBinding;
	}

	public Substitution unify(OPTerm t, Substitution subst, int canBind,
			boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException
	{
		// Resolves both this schematic's own binding and the substitution. If that yields another
		// term, unification restarts from it, so the branches below only ever see this unresolved
		// schematic.
		OPTerm a = dereference().applySubst(subst);
		if (this != a)
		{
			return a.unify(t, subst, canBind, respectConstraint, throwOnOccursFailure);
		}

		if (t instanceof OPVariable)
		{
			return _unifyWithVariable((OPVariable) t, subst, canBind, respectConstraint,
					throwOnOccursFailure);
		}

		if (t instanceof OPCompound)
		{
			return _unifyWithCompound((OPCompound) t, subst, canBind, respectConstraint,
					throwOnOccursFailure);
		}

		if ((t instanceof OPSchematic))
		{
			return _unifyWithSchematic((OPSchematic) t, subst, canBind, respectConstraint,
					throwOnOccursFailure);
		}

		throw new UnificationException("unknown term type");
	}

	private Substitution _unifyWithVariable(OPVariable v, Substitution subst, int canBind,
			boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException
	{
		// BIND_NEITHER or BIND_RIGHT forbids binding this schematic to a non-schematic term.
		if (canBind == OPFormula.BIND_NEITHER || canBind == OPFormula.BIND_RIGHT)
		{
			// BIND_NEITHER and BIND_RIGHT forbid binding this schematic to a non-schematic term.
			throw new BindingOrderFailure();
		}

		// Throws only when occurs(v) returns false and throwOnOccursFailure is set. With the flag
		// off, the binding goes ahead unchecked.
		if (!occurs(v) && throwOnOccursFailure)
		{
			throw new OccursCheckFailure(this, v);
		}

		// The binding is recorded before the constraint test because respectsBindingConstraint
		// inspects subst. It is therefore already in subst when BindingHeuristicFailure is thrown.
		subst.bind(this, v);

		if (respectConstraint && !respectsBindingConstraint(subst))
			throw new BindingHeuristicFailure(this, v);

		return subst;
	}

	private Substitution _unifyWithCompound(OPCompound c, Substitution subst, int canBind,
			boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException
	{
		if (canBind == OPFormula.BIND_NEITHER || canBind == OPFormula.BIND_RIGHT)
		{
			throw new BindingOrderFailure();
		}

		OPTermList avs = this.getArguments();
		OPTermList vs = new OPTermList();
		c.variables(vs);

		// Every variable of c must be among this schematic's arguments. For example, arguments (x)
		// against f(x, y) fails on y when throwOnOccursFailure is set.
		for (int i = 0; i < vs.count(); i++)
		{
			if (!avs.contains(vs.termAt(i)) && throwOnOccursFailure)
			{
				throw new OccursCheckFailure(this, c);
			}
		}

		subst.bind(this, c);

		if (respectConstraint && !respectsBindingConstraint(subst))
			throw new BindingHeuristicFailure(this, c);

		return subst;
	}

	private Substitution _unifyWithSchematic(OPSchematic ts, Substitution subst, int canBind,
			boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException
	{
		// If ts resolves to another term, which may not be a schematic, unification restarts
		// against that term.
		OPTerm deref = (ts.dereference()).applySubst(subst);

		if (deref != ts)
		{
			return this.unify(deref, subst, canBind, respectConstraint, throwOnOccursFailure);
		}
		if (this == ts)
		{
			// A schematic unified with itself needs no binding.
			return subst;
		}

		OPTermList vs = this.getArguments();
		OPTermList tvs = ts.getArguments();

		// Direction rules as coded: BIND_BOTH allows either direction, BIND_RIGHT only ts to this,
		// BIND_LEFT only this to ts. BIND_NEITHER passes no branch and ends in BindingOrderFailure.
		if (vs.equals(tvs) && (canBind == OPFormula.BIND_BOTH || canBind == OPFormula.BIND_RIGHT))
		{
			if (respectConstraint && !respectsBindingConstraint(ts, this))
				throw new BindingHeuristicFailure(this, ts);
			// Equal argument lists: ts is bound to this. The third argument is true only under
			// BIND_BOTH.
			subst.bind(ts, this, canBind == OPFormula.BIND_BOTH);
			return subst;
		}

		if (vs.equals(tvs) && canBind == OPFormula.BIND_LEFT)
		{
			if (respectConstraint && !respectsBindingConstraint(this, ts))
				throw new BindingHeuristicFailure(this, ts);
			subst.bind(this, ts);
			return subst;
		}

		if (vs.subset(tvs) && (canBind == OPFormula.BIND_BOTH || canBind == OPFormula.BIND_RIGHT))
		{
			if (respectConstraint && !respectsBindingConstraint(ts, this))
				throw new BindingHeuristicFailure(this, ts);
			subst.bind(ts, this);
			return subst;
		}

		if (tvs.subset(vs) && (canBind == OPFormula.BIND_BOTH || canBind == OPFormula.BIND_LEFT))
		{
			if (respectConstraint && !respectsBindingConstraint(this, ts))
				throw new BindingHeuristicFailure(this, ts);
			subst.bind(this, ts);
			return subst;
		}

		// only way we could have failed is if there was a binding direction
		// restriction. This gets checked in the if clauses above.
		if (canBind != OPFormula.BIND_BOTH)
		{
			throw new BindingOrderFailure();
		}

		// No one-way binding applies, so a fresh schematic is built over vs.intersect(tvs). It
		// keeps both parents so that sisters() and the constraint check see both ancestries, and
		// both originals are bound to it.
		OPSchematic s = new OPSchematic(vs.intersect(tvs), getParent(), ts.getParent(),
				getSymbolTable());

		subst.bind(this, s);
		subst.bind(ts, s);

		return subst;
	}

	// removes this term from the given term list, then lets the arguments do the same
	public OPTermList dontOccur(OPTermList tl)
	{
		for (int i = 0; i < tl.count(); i++)
		{
			if (this.equals(tl.termAt(i)))
				tl.removeTermAt(i--);
		}
		return _fArgs.dontOccur(tl);
	}

	public int functionDepth()
	{
		// An unbound schematic has no function nesting; a bound one reports its binding's depth.
		return (null == _fBinding) ? 0 : _fBinding.functionDepth();
	}

	public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly)
	{
		// Positions outside this schematic's recorded span yield null. A position inside it that
		// no argument contains yields this schematic's own record.
		if (!(pPosnRecord.containsPosition(pr, properly)))
			return null;
		PosnRecordInterface result = _fArgs.smallestExpressionContaining(pr, properly);
		if (null != result)
			return result;
		return pPosnRecord;
	}

	public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next)
	{
		if (!(pPosnRecord.containsPosition(pr, properly)))
			return null;
		return _fArgs.siblingExpression(pr, properly, next);
	}

	public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child)
	{
		if (!(pPosnRecord.containsPosition(pr, properly)))
			return null;
		// Asking for a child of this exact expression returns argument number child directly when
		// that index is in range.
		if (pr.equals(pPosnRecord) && (child < _fArgs.count()))
			return _fArgs.termAt(child).getPosnRecord();
		return _fArgs.childExpression(pr, properly, child);
	}

	public void getVocabulary(Vocabulary v)
	{
	}
}
