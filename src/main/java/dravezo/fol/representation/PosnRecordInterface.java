package dravezo.fol.representation;

/**
 * The start and end (row, column) of an expression in its text; rows and columns are 1-based and
 * the end is inclusive.
 */
public interface PosnRecordInterface
{
	/** Whether this span contains pr; with properly, a span does not contain itself. */
	public boolean containsPosition(PosnRecordInterface pr, boolean properly);

	public int getBeginRow();

	public int getBeginCol();

	public int getEndRow();

	public int getEndCol();

	/** The number of columns from the begin column to the end column. */
	public int getWidth();

	/** Whether pr covers the same span as this record. */
	public boolean equals(PosnRecordInterface pr);
}
