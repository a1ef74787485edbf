/*
 * A string-keyed map of values of any type, with no behaviour beyond HashMap's own.
 */
package dravezo.plato.model;

import java.util.HashMap;

public class Policy extends HashMap<String,Object> {
	
}
