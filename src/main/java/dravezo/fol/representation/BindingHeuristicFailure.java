/*
 * Signals that a binding heuristic failed during unification, as a kind of UnificationException.
 */
package dravezo.fol.representation;

public class BindingHeuristicFailure extends UnificationException {

	private static final long serialVersionUID = 1L;

	public BindingHeuristicFailure(OPSchematic s, OPTerm t) {
		// The message gives the term in ASCII output mode first, then the schematic.
		super("binding heuristic: "+t.toString(true, OPFormula.OutputMode.ASCII)+" "+s.toString(false, true, false));
	}
}
