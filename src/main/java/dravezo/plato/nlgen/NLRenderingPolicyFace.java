/*
 * A rendering policy that listens for item events, can be exported as Prolog or as parameters, and
 * carries an ambiguity flag.
 */
package dravezo.plato.nlgen;

import java.awt.event.ItemListener;

public interface NLRenderingPolicyFace extends ItemListener {
	
	public String toProlog();
	
	public String asParams();
	
	public void setAllowAmbiguity(Boolean v);
	
	public Boolean getAllowAmbiguity();

}
