package dravezo.fol.representation;

import java.util.Enumeration;

/**
 * Existential quantification of pBoundVariable over pMatrix.
 */
public class OPExistential extends QuantifiedFormula {
    public OPExistential(OPVariable variable, OPFormula matrix, OPSymbolTable opSymbolTable) {
        this(variable, matrix, null, opSymbolTable);
    }

    public OPExistential(OPVariable variable, OPFormula matrix, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
        super(variable, matrix, pR, opSymbolTable);
    }

    @Override
    public QuantifiedFormula newInstance(OPVariable variable, OPFormula matrix, OPSymbolTable symtab) {
        return new OPExistential(variable, matrix, null, symtab);
    }

    @Override
    public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
        super.toString(parent, uniqueVars, mode, sb, getConnectiveString(mode));
    }

    @Override
    public String getConnectiveString(OutputMode mode) {
        switch (mode) {
        case INTERNAL:
            return "/";
        case UNICODE:
            return UNICODE_EXISTENTIAL_STR;
        case HTML:
            return HTML_EXISTENTIAL_STR;
        case LATEX:
            return LATEX_EXISTENTIAL_STR;
        case PROLOG:
        case ASCII:
            return "E";
        }
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }

    /**
     * Replaces the bound variable by a new Skolem function of the enclosing universals (a
     * constant when there are none) and drops the quantifier.
     */
    @Override
    public OPFormula skolemize(OPTermList universals, OPTermList existentials) {
        OPTermList args = new OPTermList();
        for (Enumeration<OPTerm> e = universals.terms(); e.hasMoreElements(); )
            args.addTerm(e.nextElement());
        OPCompound skolemTerm = new OPCompound(pSymbolTable.generateSkolemTerm(), args, pSymbolTable);
        existentials.addTerm(pBoundVariable);
        existentials.addTerm(skolemTerm);
        OPFormula matrix = pMatrix.skolemize(universals, existentials);
        existentials.removeTerm(skolemTerm);
        existentials.removeTerm(pBoundVariable);
        return matrix;
    }

    @Override
    public boolean containsNoUniversals() {
        return pMatrix.containsNoUniversals();
    }

    @Override
    public boolean containsNoExistentials() {
        return false;
    }

    /** Counts this quantifier when it occurs negatively, where it acts as a universal. */
    @Override
    public int countEmbeddedUniversals(boolean positive) {
        return (positive ? 0 : 1) + pMatrix.countEmbeddedUniversals(positive);
    }

    /** Adds the occurrences of the bound variable when this quantifier is counted. */
    @Override
    public int occurCountEmbeddedUniversals(boolean positive) {
        return (positive ? 0 : pMatrix.countOccurs(pBoundVariable)) + pMatrix.occurCountEmbeddedUniversals(positive);
    }
}
