package dravezo.plato.feedgen;

public enum FeedbackType {
    FLAG("Flag"),
    RECAST("Recast"),
    BACKTRANS("Back Translation");

    private String displayName;
    FeedbackType(String displayName) {
        this.displayName = displayName;
    }


    // for pretty display of these in combo box.
    public String toString() {
        // Combo box items and policy matching both rely on this display string.
        return displayName;
    }
}
