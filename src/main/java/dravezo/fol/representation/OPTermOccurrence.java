package dravezo.fol.representation;

/**
 * An occurrence of a term, given by the path of 0-based argument indexes that leads to it.
 */
public class OPTermOccurrence
{
	private int[] _fPath;

	public OPTermOccurrence(int[] path)
	{
		_fPath = path;
	}

	public int[] getPath()
	{
		return _fPath;
	}
}
