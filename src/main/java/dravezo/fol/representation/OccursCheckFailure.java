package dravezo.fol.representation;

/**
 * A schematic would be bound to a term holding a variable that is not one of its arguments.
 */
public class OccursCheckFailure extends UnificationException {

	private static final long serialVersionUID = 1L;

	public OccursCheckFailure(OPSchematic s, OPTerm t) {
		super("occurs check: "+t+" "+s);
	}
}
