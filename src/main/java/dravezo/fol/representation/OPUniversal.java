/*
 * Universal quantifier node: construction and most traversal come from QuantifiedFormula, and this
 * class supplies its symbol for each output mode, a newInstance hook for shared code that rebuilds
 * a quantifier, and the Skolemization and universal-counting rules. During skolemize the bound
 * variable sits on the shared universals list only while the matrix is processed. The counting
 * methods add this quantifier only when the positive flag is set.
 */
package dravezo.fol.representation;

/**
 * Universal quantification of pBoundVariable over pMatrix.
 */
public class OPUniversal extends QuantifiedFormula {
    public OPUniversal(OPVariable variable, OPFormula matrix, OPSymbolTable opSymbolTable) {
        this(variable, matrix, null, opSymbolTable);
    }

    public OPUniversal(OPVariable variable, OPFormula matrix, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
        super(variable, matrix, pR, opSymbolTable);
    }

    @Override
    public QuantifiedFormula newInstance(OPVariable variable, OPFormula matrix, OPSymbolTable symtab) {
        // The rebuilt formula has no position record.
        return new OPUniversal(variable, matrix, null, symtab);
    }

    @Override
    public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
        // The layout is shared with other quantifiers; only the symbol differs.
        super.toString(parent, uniqueVars, mode, sb, getConnectiveString(mode));
    }

    @Override
    public String getConnectiveString(OutputMode mode) {
        switch (mode) {
        case INTERNAL:
            return "@";
        case UNICODE:
            return UNICODE_UNIVERSAL_STR;
        case HTML:
            return HTML_UNIVERSAL_STR;
        case LATEX:
            return LATEX_UNIVERSAL_STR;
        case PROLOG:
        case ASCII:
            return "A";
        }
        // Reached only by a mode with no case above.
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }

    /**
     * The bound variable is a universal for the matrix; the quantifier is kept.
     */
    @Override
    public OPFormula skolemize(OPTermList universals, OPTermList existentials) {
        // The universals list is shared across the recursion, so the variable is added before the
        // matrix is processed and removed after. removeTerm drops the first element that is this
        // very object, so the list returns to how the caller passed it.
        universals.addTerm(pBoundVariable);
        OPFormula matrix = pMatrix.skolemize(universals, existentials);
        universals.removeTerm(pBoundVariable);
        // The rebuilt quantifier loses the position record.
        return new OPUniversal(pBoundVariable, matrix, pSymbolTable);
    }

    @Override
    public boolean containsNoUniversals() {
        // This quantifier is itself a universal, whatever the matrix holds.
        return false;
    }

    @Override
    public boolean containsNoExistentials() {
        return pMatrix.containsNoExistentials();
    }

    /** Counts this quantifier when it occurs positively. */
    @Override
    public int countEmbeddedUniversals(boolean positive) {
        // For example, with positive true and a matrix holding one more universal, the result is 1
        // + 1 = 2.
        return (positive ? 1 : 0) + pMatrix.countEmbeddedUniversals(positive);
    }

    /** Adds the occurrences of the bound variable when this quantifier is counted. */
    @Override
    public int occurCountEmbeddedUniversals(boolean positive) {
        // For example, for Ax P(x,x) with positive true, the bound variable occurs twice, so the
        // result is 2 plus the matrix's own count.
        return (positive ? pMatrix.countOccurs(pBoundVariable) : 0) + pMatrix.occurCountEmbeddedUniversals(positive);
    }
}
