package dravezo.fol.representation;

/**
 * The two sides differ in form: other connectives, predicates, function symbols or lengths.
 */
public class StructureFailure extends UnificationException {

	private static final long serialVersionUID = 1L;

	public StructureFailure(String message) {
		super("structure: "+message);
	}

	public StructureFailure(OPFormula a, OPFormula b) {
		super("structure: "+a+" "+b);
	}

	public StructureFailure(OPTerm a, OPTerm b) {
		super("structure: "+a+" "+b);
	}
}
