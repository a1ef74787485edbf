package dravezo.plato.nlgen;

import java.util.List;

import dravezo.fol.representation.OPFormula;

/**
 * Check isConnected before rendering; both render methods report problems by throwing
 * NLRenderingException.
 */
public interface NLGeneratorFace {
	
	/***
	 * Render a FOL formula in natural language, given a fixed policy.  The first
	 * result is returned as a string.
	 */
	public String render(OPFormula f, NLRenderingPolicyFace policy) throws NLRenderingException;

	/***
	 * Render a FOL formula in natural language, given a fixed policy.  All of the
	 * strings that can possibly be rendered are returned.
	 */
	public List<String> renderAll(OPFormula f, NLRenderingPolicyFace policy) throws NLRenderingException;
	
	/***
	 * Returns true if the renderer has been properly initialized, and is ready
	 * to produce renderings.
	 */
	public boolean isConnected();
}
