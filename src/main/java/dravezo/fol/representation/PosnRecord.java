package dravezo.fol.representation;

//================================================================
//                         CLASS  PosnRecord
//================================================================
/**
 * A small class to record the row number and column number of expression starts
 * and finishes in a formula.
 */
public class PosnRecord implements PosnRecordInterface
{
  /**
   * Beginning line, ending line, beginning column, and ending column of
   * expression.
   */
  private int beginLine, endLine;
  /**
   * Columns are public while lines are reached only through the getters.
   */
  public int beginColumn, endColumn;

  /**
   * Constructor
   *
   * @param bL
   *          beginning line number
   * @param bC
   *          beginning column number
   * @param eL
   *          ending line number
   * @param eC
   *          ending column number
   */
  public PosnRecord(int bL, int bC, int eL, int eC)
  {
    beginLine = bL;
    beginColumn = bC;
    endLine = eL;
    endColumn = eC;
  }

  /**
   * Fancy constructor, makes one PosnRecord from two. Specifically good for
   * recursive functions that pass PosnRecords up a chain--e.g., expressions
   * under parentheses.
   *
   * @param p
   *          first PosnRecord
   * @param q
   *          second PosnRecord
   */
  public PosnRecord(PosnRecordInterface p, PosnRecordInterface q)
  {
    // Spans from the start of p to the end of q, so p is expected to begin no later than q ends.
    beginLine = p.getBeginRow();
    beginColumn = p.getBeginCol();
    endLine = q.getEndRow();
    endColumn = q.getEndCol();
  }

  /**
   * Returns true if this PosnRecord contains column c, assumed to contain all
   * rows.
   *
   * @param c
   *          column to search for
   * @return true if found in this PosnRecord; false otherwise
   */
  public boolean contains(int c)
  {
    // Both ends inclusive and lines ignored: for columns 3 to 7, both 3 and 7 are contained.
    return (c >= beginColumn && c <= endColumn);
  }

  /**
   * Tests to see whether this PosnRecord contains a certain position.
   *
   * @param pr
   *          PosnRecord the other PosnRecord to search against
   * @param properly
   *          boolean true if search is to be proper
   * @return true if this PosnRecord contains pr; false otherwise
   */
  @Override
  public boolean containsPosition(PosnRecordInterface pr, boolean properly)
  {
    // A proper search never counts a span as containing itself.
    if (properly && beginLine == pr.getBeginRow() && beginColumn == pr.getBeginCol() && endLine == pr.getEndRow()
        && endColumn == pr.getEndCol())
      return false;
    // Positions compare as (line, column) pairs, ends inclusive: (1:4 , 1:9) contains (1:5 , 1:9)
    // and (1:4 , 1:9).
    return ((beginLine < pr.getBeginRow() || beginLine == pr.getBeginRow() && beginColumn <= pr.getBeginCol())
        && (endLine > pr.getEndRow() || endLine == pr.getEndRow() && endColumn >= pr.getEndCol()));
  }

  /**
   * toString
   *
   * @return this record as a string
   */
  @Override
  public String toString()
  {
    return "(" + beginLine + ":" + beginColumn + " , " + endLine + ":" + endColumn + ")";
  }

  /**
   * getBeginCol
   *
   * @return the beginning column number
   */
  @Override
  public int getBeginCol()
  {
    return beginColumn;
  }

  /**
   * getBeginRow
   *
   * @return the beginning row number
   */
  @Override
  public int getBeginRow()
  {
    return beginLine;
  }

  /**
   * getEndCol
   *
   * @return the ending column number
   */
  @Override
  public int getEndCol()
  {
    return endColumn;
  }

  /**
   * getEndRow
   *
   * @return the ending row number
   */
  @Override
  public int getEndRow()
  {
    return endLine;
  }

  /**
   * getWidth
   *
   * @return the width of the text block in columns
   */
  @Override
  public int getWidth()
  {
    // Inclusive count from the begin column to the end column, e.g. columns 3 to 7 give 5; lines
    // are ignored.
    return getEndCol() - getBeginCol() + 1;
  }

  /**
   * Overloads equals(Object) rather than overriding it, so this version runs only when the
   * argument's static type is PosnRecordInterface or a subtype; calls through Object use identity.
   */
  public boolean equals(PosnRecordInterface pr)
  {
    return(beginLine == pr.getBeginRow() && beginColumn == pr.getBeginCol()
        && endLine == pr.getEndRow() && endColumn == pr.getEndCol());
  }
}
