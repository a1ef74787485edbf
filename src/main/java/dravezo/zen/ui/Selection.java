package dravezo.zen.ui;

/**
 * What is selected in an editor.
 */
public interface Selection {
	public boolean isEverything();

	public boolean isEmpty();

	public Object getSelection();
}
