package dravezo.fol.representation;

/**
 * The binding direction asked for (BIND_NEITHER, BIND_LEFT, BIND_RIGHT) forbids the binding.
 */
public class BindingOrderFailure extends UnificationException {

	private static final long serialVersionUID = 1L;

	public BindingOrderFailure() {
		super("binding order");
	}
}
