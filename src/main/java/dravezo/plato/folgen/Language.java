package dravezo.plato.folgen;

public enum Language {
    BOOLEAN("Boolean"),
    PROPOSITIONAL("Propositional"),
    FIRSTORDER("First-Order");

    private String displayName;

    Language(String displayName) {
        this.displayName = displayName;
    }

    // for pretty display of these in combo box.
    public String toString() {
        // Policy matching compares combo box items against this display string.
        return displayName;
    }
}
