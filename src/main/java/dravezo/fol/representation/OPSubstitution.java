/*
 * Maps variables to terms using an OPBinSearchTree that is created on the first extend; a null
 * tree means the substitution is empty. Lookups follow chains of variable-to-variable bindings to
 * their end, and unbinding can empty the substitution again.
 */
package dravezo.fol.representation;

import java.util.Vector;

import dravezo.fol.util.OPBinSearchTree;

public class OPSubstitution
{
	private OPBinSearchTree _fAssociation;

	public OPSubstitution()
	{
	}

	public OPSubstitution(OPBinSearchTree newAssociation)
	{
		_fAssociation = newAssociation;
	}

	public boolean empty()
	{
		return (_fAssociation == null);
	}

	public String toString()
	{
		if (_fAssociation == null)
			return "empty";
		return _fAssociation.toString();
	}

	public OPSubstitution copy()
	{
		if (_fAssociation == null)
			return new OPSubstitution(null);
		return new OPSubstitution(_fAssociation.copy());
	}

	public void extend(OPVariable vari, OPTerm term) {
		// Binding a variable to itself is skipped, so the tree never holds trivial entries.
		if (vari != term) {
			if (_fAssociation != null) {
				_fAssociation.insert(vari, term);
			} else {
				_fAssociation = new OPBinSearchTree(vari, term, null);
			}
		}
	}

	public OPTerm binding(OPVariable vari) {
		if (_fAssociation == null) {
			return null;
		} else {
			OPTerm result;
			OPTerm assoc = (OPTerm) _fAssociation.assoc(vari);
			// An association that compares equal to the variable itself is treated as no binding.
			if ((assoc == null) || (vari.compareTo(assoc) == 0)) {
				result = null;
			} else if (assoc instanceof OPCompound) {
				result = assoc;
			} else {
				// Any non-compound association is followed as a variable. With x->y and y->f(z),
				// binding(x) gives f(z); with x->y and y unbound, it gives y.
				result = _binding((OPVariable) assoc);
			}
			return result;
		}
	}

	private OPTerm _binding(OPVariable vari) {
		OPTerm b = binding(vari);
		if (null == b)
			return vari;
		return b;
	}

	public void unbind(OPVariable vari) {
		if (_fAssociation != null)
			_fAssociation = _fAssociation.delete(vari);
	}

	public Vector<OPVariable> boundVars()
	{
		if (_fAssociation != null)
			return _fAssociation.keys();
		else
			return null;
	}

	/*******************************************************************************************
	 * Returns whether every bound variable is bound to a variable with the same symbol.
	 *
	 * @return whether every bound variable is bound to a variable with the same symbol.
	 ******************************************************************************************/
	public boolean namesIdentical() {
		if ((null == _fAssociation))
			return true;
		Vector<OPVariable> k = _fAssociation.keys();
		for (int i = 0; i < k.size(); i++) {
			OPVariable v = k.elementAt(i);
			// Uses the resolved end of each chain, so x->y->x' passes only if x' has x's symbol.
			OPTerm t = binding(v);
			if (!(t instanceof OPVariable))
				return false;
			if (!((OPVariable) t).symbolEqual(v))
				return false;
		}
		return true;
	}
}
