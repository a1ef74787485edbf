package dravezo.fol.representation;

import java.util.IdentityHashMap;

/**
 * Maps terms to their replacements during a copy. Keys compare by identity, so two bound
 * variables with the same name stay apart; a later association of a term replaces the earlier.
 */
public class TermAssociation
{
	private IdentityHashMap<OPTerm, OPTerm> _fMap = new IdentityHashMap<OPTerm, OPTerm>();

	public TermAssociation()
	{
	}

	public void assoc(OPTerm from, OPTerm to)
	{
		_fMap.put(from, to);
	}

	/** The term associated with t, or null. */
	public OPTerm associated(OPTerm t)
	{
		return _fMap.get(t);
	}
}
