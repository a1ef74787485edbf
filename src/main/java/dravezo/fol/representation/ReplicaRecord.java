package dravezo.fol.representation;

/**
 * Records one replication of a variable: the schematic made for it and the list of schematics
 * that OPVariable.respectsBindingConstraint compares. Records compare by identity.
 */
public class ReplicaRecord
{
	private OPSchematic _fSchematic;
	private OPTermList _fList;	// every element an OPSchematic

	public ReplicaRecord(OPSchematic schematic, OPTermList list)
	{
		_fSchematic = schematic;
		_fList = list;
	}

	public OPSchematic theSchematic()
	{
		return _fSchematic;
	}

	public OPTermList theList()
	{
		return _fList;
	}
}
