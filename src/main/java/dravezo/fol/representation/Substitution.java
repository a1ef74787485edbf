package dravezo.fol.representation;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The bindings of schematics that unification makes. The keys are kept in binding order.
 * Two substitutions are equal when they bind the same schematics to identical terms.
 */
public class Substitution
{
	/** Live: callers may append keys before binding them (ScoredSubstitution.extend). */
	private Vector<OPSchematic> _fKeys = new Vector<OPSchematic>();
	private IdentityHashMap<OPSchematic, OPTerm> _fBindings = new IdentityHashMap<OPSchematic, OPTerm>();

	public Substitution()
	{
	}

	/** Binds s to t; s is added to the keys unless it is there already. */
	public void bind(OPSchematic s, OPTerm t)
	{
		if (!_isKey(s))
			_fKeys.addElement(s);
		_fBindings.put(s, t);
	}

	/**
	 * Binds s to t; when either direction is allowed, the newer schematic is bound to the older.
	 */
	public void bind(OPSchematic s, OPSchematic t, boolean eitherWay)
	{
		if (eitherWay && s.getUniqueID() < t.getUniqueID())
			bind(t, s);
		else
			bind(s, t);
	}

	private boolean _isKey(OPSchematic s)
	{
		for (int i = 0; i < _fKeys.size(); i++)
			if (s == _fKeys.elementAt(i))
				return true;
		return false;
	}

	/** The term s is bound to here, or null. */
	public OPTerm binding(OPSchematic s)
	{
		return _fBindings.get(s);
	}

	/**
	 * Follows the schematics' own bindings and this substitution's to an unbound schematic or
	 * another term.
	 */
	public OPTerm dereference(OPSchematic s)
	{
		OPTerm t = s.dereference();
		while (t instanceof OPSchematic)
		{
			OPTerm b = binding((OPSchematic) t);
			if (null == b)
				break;
			t = b.dereference();
		}
		return t;
	}

	public Vector<OPSchematic> getKeys()
	{
		return _fKeys;
	}

	/**
	 * The bindings of both substitutions, or null when they bind a schematic to terms that are not
	 * identical.
	 */
	public Substitution compose(Substitution other)
	{
		Substitution result = new Substitution();
		for (int i = 0; i < _fKeys.size(); i++)
		{
			OPSchematic k = _fKeys.elementAt(i);
			if (null != binding(k))
				result.bind(k, binding(k));
		}
		Vector<OPSchematic> keys = other.getKeys();
		for (int i = 0; i < keys.size(); i++)
		{
			OPSchematic k = keys.elementAt(i);
			OPTerm t = other.binding(k);
			if (null == t)
				continue;
			OPTerm mine = result.binding(k);
			if (null == mine)
				result.bind(k, t);
			else if (!mine.identical(t))
				return null;
		}
		return result;
	}

	/** Same keys, each dereferencing to identical terms. */
	public boolean sameAs(Substitution s)
	{
		if (s.getKeys().size() != _fKeys.size())
			return false;
		for (int i = 0; i < _fKeys.size(); i++)
		{
			OPSchematic k = _fKeys.elementAt(i);
			if (!s._isKey(k) || !dereference(k).identical(s.dereference(k)))
				return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof Substitution) && sameAs((Substitution) o);
	}

	@Override
	public int hashCode()
	{
		return _fKeys.size();
	}

	/** For example {*0[x]->a, *1[y]->b}. */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("{");
		for (int i = 0; i < _fKeys.size(); i++)
		{
			OPSchematic k = _fKeys.elementAt(i);
			if (null == binding(k))
				continue;
			if (sb.length() > 1)
				sb.append(", ");
			sb.append(k.toString(false, false, false));
			sb.append("->");
			sb.append(binding(k));
		}
		return sb.append("}").toString();
	}
}
