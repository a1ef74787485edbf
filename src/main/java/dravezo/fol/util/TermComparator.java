package dravezo.fol.util;

import java.util.Comparator;

import dravezo.fol.representation.OPTerm;

/**
 * Orders terms by their ASCII rendering.
 */
public class TermComparator implements Comparator<OPTerm> {

	public int compare(OPTerm a, OPTerm b) {
		return a.toString().compareTo(b.toString());
	}
}
