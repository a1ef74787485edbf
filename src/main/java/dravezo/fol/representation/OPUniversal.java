package dravezo.fol.representation;

import java.util.Enumeration;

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
        return new OPUniversal(variable, matrix, null, symtab);
    }

    @Override
    public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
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
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }

    @Override
    public OPFormula minimizeQuantifiers() {
        return minimizeScope(this, true);
    }

    /**
     * Narrows the scope of q, a universal or an existential. The quantifier is dropped when its
     * variable is not free in the minimized matrix. A universal distributes over a conjunction and
     * an existential over a disjunction; out of the other connective the juncts without the
     * variable move, the rest stays quantified in the place of the first of them. Returns q when
     * nothing changed.
     */
    static OPFormula minimizeScope(QuantifiedFormula q, boolean universal) {
        OPVariable v = q.getBoundVar();
        OPSymbolTable symtab = q.getSymbolTable();
        OPFormula m = q.getMatrixFormula().minimizeQuantifiers();
        if (!m.occursFree(v))
            return m;
        boolean conj = m instanceof OPConjunction;
        if (!conj && !(m instanceof OPDisjunction))
            return m == q.getMatrixFormula() ? q : q.newInstance(v, m, symtab);
        OPFormulaList result = new OPFormulaList(symtab);
        OPFormulaList inside = new OPFormulaList(symtab);
        int position = -1;
        for (Enumeration<OPFormula> e = ((NAryFormula) m).getJuncts().formulae(); e.hasMoreElements(); ) {
            OPFormula g = e.nextElement();
            if (!g.occursFree(v))
                result.addFormula(g);
            else if (conj == universal) {
                // Distributed: every quantifier after the first binds a fresh copy of v.
                OPVariable w = (0 == inside.count()) ? v : v.copy();
                inside.addFormula(g);
                result.addFormula(q.newInstance(w, w == v ? g : g.substitute(v, w), symtab).minimizeQuantifiers());
            }
            else {
                if (position < 0)
                    position = result.count();
                inside.addFormula(g);
            }
        }
        if (position >= 0) {
            if (0 == result.count())
                return m == q.getMatrixFormula() ? q : q.newInstance(v, m, symtab);
            OPFormula scope = conj ? OPConjunction.conjoin(inside, symtab) : OPDisjunction.disjoin(inside, symtab);
            OPFormula quantified = q.newInstance(v, scope, symtab).minimizeQuantifiers();
            OPFormulaList ordered = new OPFormulaList(symtab);
            for (int i = 0; i <= result.count(); i++) {
                if (i == position)
                    ordered.addFormula(quantified);
                if (i < result.count())
                    ordered.addFormula(result.formulaAt(i));
            }
            result = ordered;
        }
        return conj ? OPConjunction.conjoin(result, symtab) : OPDisjunction.disjoin(result, symtab);
    }

    /**
     * The bound variable is a universal for the matrix; the quantifier is kept.
     */
    @Override
    public OPFormula skolemize(OPTermList universals, OPTermList existentials) {
        universals.addTerm(pBoundVariable);
        OPFormula matrix = pMatrix.skolemize(universals, existentials);
        universals.removeTerm(pBoundVariable);
        return new OPUniversal(pBoundVariable, matrix, pSymbolTable);
    }

    @Override
    public OPFormula toQNF() {
        return new OPUniversal(pBoundVariable, pMatrix.toQNF(), pSymbolTable);
    }

    @Override
    public boolean containsNoUniversals() {
        return false;
    }

    @Override
    public boolean containsNoExistentials() {
        return pMatrix.containsNoExistentials();
    }

    /** Counts this quantifier when it occurs positively. */
    @Override
    public int countEmbeddedUniversals(boolean positive) {
        return (positive ? 1 : 0) + pMatrix.countEmbeddedUniversals(positive);
    }

    /** Adds the occurrences of the bound variable when this quantifier is counted. */
    @Override
    public int occurCountEmbeddedUniversals(boolean positive) {
        return (positive ? pMatrix.countOccurs(pBoundVariable) : 0) + pMatrix.occurCountEmbeddedUniversals(positive);
    }
}
