/*
 * Listener that an editor calls with the new Selection when its selection changes.
 */
package dravezo.zen.ui;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
	public void selectionChanged(Selection selection);
}
