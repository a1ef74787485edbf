package dravezo.fol.representation;

/**
 * An occurrence of a term, given by the path of 0-based argument indexes that leads to it.
 */
public class OPTermOccurrence
{
	private OPTerm _fTerm;
	private int[] _fPath;

	public OPTermOccurrence(OPTerm term, int[] path)
	{
		_fTerm = term;
		_fPath = path;
	}

	public OPTerm getTerm()
	{
		return _fTerm;
	}

	public int[] getPath()
	{
		return _fPath;
	}
}
