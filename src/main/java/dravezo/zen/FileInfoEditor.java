package dravezo.zen;

/**
 * Supplied by a host application through <code>Gestalt.defaultInfoEditor</code>; tells where its
 * exercise files are kept.
 */
public interface FileInfoEditor {
	public String getExerciseFileLocation();
}
