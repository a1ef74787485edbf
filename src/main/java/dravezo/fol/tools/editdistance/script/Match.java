package dravezo.fol.tools.editdistance.script;

/**
 * Class for representing the essential match between two display folsyntax graphs. This is the
 * structure that is directly usable in building scripts.
 */

public class Match {
    /**
     * @param delFirst true, if the first root should be deleted
     * @param accumText the accumulated text
     * @param firstRoot the first node with this text
     * @param secondRoot the second node with this text
     */
    public Match(Boolean delFirst, String accumText, String firstRoot, String secondRoot) {
        // Each argument goes through its setter unchecked, so any of them may be null, including
        // the boxed delFirst.
        this.setDelFirst(delFirst);
        this.setCommon(accumText);
        this.setFirstRoot(firstRoot);
        this.setSecondRoot(secondRoot);
    }
    /**
     * @param delFirst The delFirst to set.
     */
    public void setDelFirst(Boolean delFirst) {
        this.delFirst = delFirst;
    }


    /**
     * @return Returns the delFirst.
     */
    public Boolean getDelFirst() {
        return this.delFirst;
    }


    /**
     * @param accumText The accumText to set.
     */
    public void setCommon(String accumText) {
        // The constructor's accumText lands here, so getCommon() returns it.
        this.common = accumText;
    }


    /**
     * @return Returns the accumText.
     */
    public String getCommon() {
        return this.common;
    }


    /**
     * @param firstRoot The firstRoot to set.
     */
    public void setFirstRoot(String firstRoot) {
        this.firstRoot = firstRoot;
    }


    /**
     * @return Returns the firstRoot.
     */
    public String getFirstRoot() {
        return this.firstRoot;
    }


    /**
     * @param secondRoot The secondRoot to set.
     */
    public void setSecondRoot(String secondRoot) {
        this.secondRoot = secondRoot;
    }


    /**
     * @return Returns the secondRoot.
     */
    public String getSecondRoot() {
        return this.secondRoot;
    }


    /**
     * Boxed, so it can hold null. Unboxing a null from getDelFirst() in a boolean context throws
     * NullPointerException.
     */
    private Boolean delFirst;
    private String common;
    private String firstRoot;
    private String secondRoot;
}
