/*
 * Represents the biconditional A <-> B in the formula tree, with both sides held in pLeft and
 * pRight from BinaryFormula. Most operations recurse into both sides and rebuild a new
 * biconditional. The normal-form steps first rewrite the formula as a conjunction of disjunctions
 * through removeImpsAndBics and let that result do the work. Comparison, unification and matching
 * need the other formula to be a biconditional, pairing left with left and right with right.
 */
package dravezo.fol.representation;

import java.util.Hashtable;

/**
 * Biconditional. pLeft and pRight hold its two sides.
 */
public class OPBiconditional extends BinaryFormula {
    public OPBiconditional(OPFormula left, OPFormula right, OPSymbolTable opSymbolTable) {
        this(left, right, null, opSymbolTable);
    }

    public OPBiconditional(OPFormula left, OPFormula right, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
        super(left, right, pR, opSymbolTable);
    }

    /**
     * Lets the shared BinaryFormula code rebuild a formula of this same kind; the new formula has
     * no position record.
     */
    @Override
    protected BinaryFormula newInstance(OPFormula left, OPFormula right, OPSymbolTable symtab) {
        return new OPBiconditional(left, right, null, symtab);
    }

    /**
     * Both sides are evaluated first; an unknown side gives null, else true when the values agree.
     */
    @Override
    public Boolean evaluate() {
        // Both sides are evaluated before the null check. For example, TRUE and FALSE give FALSE,
        // and FALSE and FALSE give TRUE.
        Boolean left = pLeft.evaluate();
        Boolean right = pRight.evaluate();
        if (left == null || right == null) {
            return null;
        }
        return Boolean.valueOf(left.equals(right));
    }

    @Override
    public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
        // Bracketed whenever it has a parent, as an implication is.
        boolean outerParensReqd = parent != null;
        // At top level A <-> B prints bare, and under any connective it prints as (A <-> B). A
        // biconditional nested in one side is always bracketed, because this formula is passed as
        // its parent.
        if (outerParensReqd) {
            sb.append("(");
        }
        pLeft.toString(this, uniqueVars, mode, sb);
        sb.append(" ");
        sb.append(getConnectiveString(mode));
        sb.append(" ");
        pRight.toString(this, uniqueVars, mode, sb);
        if (outerParensReqd) {
            sb.append(")");
        }
    }

    @Override
    public String getConnectiveString(OutputMode mode) {
        // INTERNAL uses the typed shortcut %, which FOLConstants maps to ↔; PROLOG and ASCII share
        // <->.
        switch (mode) {
        case INTERNAL:
            return "%";
        case UNICODE:
            return UNICODE_BICONDITIONAL_STR;
        case HTML:
            return HTML_BICONDITIONAL_STR;
        case LATEX:
            return LATEX_BICONDITIONAL_STR;
        case PROLOG:
        case ASCII:
            return "<->";
        }
        // Reached only for an OutputMode constant that the switch does not list.
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution s) {
        // This is an exact class test, so a subclass is never identical here, whereas unify and
        // formulaMatch accept it through instanceof.
        if (!(OPBiconditional.class.equals(f.getClass())))
            return false;
        OPBiconditional bic = (OPBiconditional) f;
        return pLeft.identical(bic.getLeft(), s) && pRight.identical(bic.getRight(), s);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
        if (!(OPBiconditional.class.equals(f.getClass())))
            return false;
        OPBiconditional bic = (OPBiconditional) f;
        return pLeft.identical(bic.getLeft(), theta, t, s) && pRight.identical(bic.getRight(), theta, t, s);
    }

    @Override
    public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
        if (!(f instanceof OPBiconditional))
            throw new StructureFailure(this, f);
        OPBiconditional bic = (OPBiconditional) f;
        // The substitution produced by the left sides is passed on to the right sides, so a
        // variable bound on the left must agree on the right. A failure on either side propagates
        // as an exception.
        theta = pLeft.unify(bic.getLeft(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
        return pRight.unify(bic.getRight(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
        if (!(f instanceof OPBiconditional))
            return false;
        // The right sides are matched only when the left ones match. Pairs that the left match
        // adds to substitution stay there and constrain the right.
        OPBiconditional bic = (OPBiconditional) f;
        return pLeft.formulaMatch(bic.getLeft(), substitution) && pRight.formulaMatch(bic.getRight(), substitution);
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable<OPTerm, OPTerm> termSubstitution) {
        if (!(f instanceof OPBiconditional))
            return false;
        OPBiconditional bic = (OPBiconditional) f;
        return pLeft.formulaMatch(bic.getLeft(), substitution, termSubstitution) && pRight.formulaMatch(bic.getRight(), substitution, termSubstitution);
    }

    /**
     * Rewrites A <-> B as (~A | B) & (~B | A); the second use of each side is a copy.
     */
    @Override
    public OPFormula removeImpsAndBics() {
        // The sides are converted first, so implications and biconditionals nested inside them go
        // as well. For example, p <-> q becomes (~p | q) & (~q | p). Copying keeps the two
        // occurrences of each side from sharing objects.
        OPFormula a = pLeft.removeImpsAndBics();
        OPFormula b = pRight.removeImpsAndBics();
        return new OPConjunction(new OPDisjunction(new OPNegation(a, pSymbolTable), b, pSymbolTable),
                                 new OPDisjunction(new OPNegation(b.copy(), pSymbolTable), a.copy(), pSymbolTable),
                                 pSymbolTable);
    }

    @Override
    public OPFormula removeNumericalQuantifiers() {
        return new OPBiconditional(pLeft.removeNumericalQuantifiers(), pRight.removeNumericalQuantifiers(), pSymbolTable);
    }

    @Override
    public OPFormula minimizeNegations() {
        // This step, like skolemize and maximizeConjunctions, needs the connective gone first, so
        // it runs on the rewritten conjunction.
        return removeImpsAndBics().minimizeNegations();
    }

    @Override
    public OPFormula maximizeQuantifiers() {
        return removeImpsAndBics().maximizeQuantifiers();
    }

    @Override
    public OPFormula skolemize(OPTermList universals, OPTermList existentials) {
        return removeImpsAndBics().skolemize(universals, existentials);
    }

    @Override
    public OPFormula maximizeConjunctions() {
        return removeImpsAndBics().maximizeConjunctions();
    }

    /**
     * T <-> c and c <-> T reduce to c, F <-> c and c <-> F to ~c, and A <-> A gives true. If
     * neither side changed, this same object is returned.
     */
    @Override
    public OPFormula simplify() {
        OPFormula a = pLeft.simplify();
        OPFormula c = pRight.simplify();
        // For example, T <-> p gives p, while F <-> p builds ~p and simplifies that negation in
        // turn.
        if (a instanceof OPTruthVal)
            return ((OPTruthVal) a).isTop() ? c : new OPNegation(c, pSymbolTable).simplify();
        if (c instanceof OPTruthVal)
            return ((OPTruthVal) c).isTop() ? a : new OPNegation(a, pSymbolTable).simplify();
        // This is tested only after the truth-value cases, so p <-> p gives true.
        if (a.identical(c))
            return new OPTruthVal(true, pSymbolTable);
        // Returning the same object when neither side changed lets callers detect "no change" by
        // reference.
        if (a == pLeft && c == pRight)
            return this;
        return new OPBiconditional(a, c, pSymbolTable);
    }

    @Override
    public OPFormula toQNF() {
        return new OPBiconditional(pLeft.toQNF(), pRight.toQNF(), pSymbolTable);
    }

    /** Both sides keep the polarity. */
    @Override
    public OPFormula stdVars(int nestingLevel, int polarity) {
        // Unlike the normal-form steps, this keeps the connective, so both sides get the polarity
        // unchanged.
        return new OPBiconditional(pLeft.stdVars(nestingLevel, polarity), pRight.stdVars(nestingLevel, polarity), pSymbolTable);
    }

    /**
     * Each side occurs both positively and negatively, so both polarities are counted.
     */
    @Override
    public int countEmbeddedUniversals(boolean positive) {
        // For example, a side with one positive and no negative universal adds 1 whichever value
        // positive has.
        return pLeft.countEmbeddedUniversals(positive) + pLeft.countEmbeddedUniversals(!positive)
             + pRight.countEmbeddedUniversals(positive) + pRight.countEmbeddedUniversals(!positive);
    }

    @Override
    public int occurCountEmbeddedUniversals(boolean positive) {
        // The same double counting applies here, because each side occurs with both polarities.
        return pLeft.occurCountEmbeddedUniversals(positive) + pLeft.occurCountEmbeddedUniversals(!positive)
             + pRight.occurCountEmbeddedUniversals(positive) + pRight.occurCountEmbeddedUniversals(!positive);
    }
}
