package dravezo.plato.nlgen;

import java.awt.event.ItemEvent;

import dravezo.plato.model.Policy;

public class NLRenderingPolicy extends Policy implements NLRenderingPolicyFace {
	/**
	 * Map key under which the Allow Ambiguity setting is stored in the Policy.
	 */
	private static final String ALLOW_AMBIGUITY_KEY = "allowAmbiguity";

	public NLRenderingPolicy(Boolean allowAmbiguity) {
		setAllowAmbiguity(allowAmbiguity);
	}

	public Boolean getAllowAmbiguity() { return (Boolean) get(ALLOW_AMBIGUITY_KEY); }
	public void setAllowAmbiguity(Boolean v) { put(ALLOW_AMBIGUITY_KEY, v); }

	/**
	 * The "Allow Ambiguity" check box: checked allows ambiguous wordings, unchecked does not.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
			setAllowAmbiguity(true);
		else if (e.getStateChange() == ItemEvent.DESELECTED)
			setAllowAmbiguity(false);
	}

	/**
	 * The settings as URL query parameters, e.g. "allowAmbiguity=false".
	 */
	public String asParams() {
		return ALLOW_AMBIGUITY_KEY + "=" + getAllowAmbiguity();
	}

	/**
	 * The settings as a Prolog term, e.g. "[allowAmbiguity(false)]".
	 */
	public String toProlog() {
		return "[" + ALLOW_AMBIGUITY_KEY + "(" + getAllowAmbiguity() + ")]";
	}
}
