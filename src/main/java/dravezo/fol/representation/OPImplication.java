/*
 * Represents an implication between two formulas, with the left part stored as the antecedent and
 * the right part as the consequent, and supplies its evaluation, printing, matching, unification
 * and normal-form rewriting. Most rewriting steps turn A -> B into the disjunction of the negated
 * antecedent with the consequent, using removeImplication, and hand the result to that
 * disjunction's own method. Steps that keep the connective rebuild a new implication from
 * processed children. Wherever the antecedent gets a polarity, it gets the flipped one, because it
 * sits in a negative position.
 */
package dravezo.fol.representation;

import java.util.Hashtable;

public class OPImplication extends BinaryFormula {
    public OPImplication(OPFormula antecedant, OPFormula consequent, OPSymbolTable opSymbolTable) {
        this(antecedant, consequent, null, opSymbolTable);
    }

    /**
     * The position record may be null, which the shorter constructor passes.
     */
    public OPImplication(OPFormula antecedant, OPFormula consequent, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
        super(antecedant, consequent, pR, opSymbolTable);
    }

    @Override
    protected BinaryFormula newInstance(OPFormula left, OPFormula right, OPSymbolTable symtab) {
        return new OPImplication(left, right, null, symtab);
    }

    public OPFormula getAntecedant() {
        return pLeft;
    }

    public OPFormula getConsequent() {
        return pRight;
    }

    @Override
    public Boolean evaluate() {
        // Both sides are always evaluated. An unknown (null) result on either side makes the whole
        // result unknown, so false -> null yields null even though the antecedent alone would
        // settle it.
        Boolean left = pLeft.evaluate();
        Boolean right = pRight.evaluate();
        if (left == null || right == null) {
            return null;
        }
        // The result is true when the antecedent is false or the consequent is true, and false
        // only for true -> false.
        if (left.equals(Boolean.FALSE)) {
            return new Boolean(true);
        }
        if (right.equals(Boolean.TRUE)) {
            return new Boolean(true);
        }
        return new Boolean(false);
    }

    @Override
    public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
        // Any formula nested inside another is bracketed, while a top-level one is not; for
        // example A -> B prints bare, but as the left side of a conjunction it prints as (A -> B).
        boolean outerParensReqd = parent != null;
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

    /**
     * Currently only one form of implication
     */
    @Override
    public String getConnectiveString(OutputMode mode) {
        // The INTERNAL, PROLOG and ASCII modes use literal connectives, while the other modes use
        // inherited constants; any other mode reaches the throw.
        switch (mode) {
        case INTERNAL:
            return "$";
        case UNICODE:
            return UNICODE_IMPLICATION_STR;
        case HTML:
            return HTML_IMPLICATION_STR;
        case LATEX:
            return LATEX_IMPLICATION_STR;
        case PROLOG:
            return "->";
        case ASCII:
            return "->";
        }
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution s) {
        // Requires exactly the same class, so a subclass instance is never identical, unlike unify
        // and formulaMatch, which accept subclasses through instanceof.
        if (!(OPImplication.class.equals(f.getClass())))
            return false;
        OPImplication anotherImp = (OPImplication) f;
        return pLeft.identical(anotherImp.getAntecedant(), s) && pRight.identical(anotherImp.getConsequent(), s);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
        if (!(OPImplication.class.equals(f.getClass())))
            return false;
        OPImplication anotherImp = (OPImplication) f;
        return pLeft.identical(anotherImp.getAntecedant(), theta, t, s) && pRight.identical(anotherImp.getConsequent(), theta, t, s);
    }

    @Override
    public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
        // A mismatch in the main connective is reported by throwing rather than by returning null.
        if (!(f instanceof OPImplication))
            throw new StructureFailure(this, f);
        OPImplication imp = (OPImplication) f;
        // The substitution from the antecedent is threaded into the consequent, so a variable
        // bound on the left must agree on the right; a failure on either side propagates as an
        // exception.
        theta = pLeft.unify(imp.getAntecedant(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
        return pRight.unify(imp.getConsequent(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
    }

    /**
     * Builds a new disjunction from the given arguments rather than from this formula's fields, so
     * callers choose whether the children are processed first.
     */
    public OPFormula removeImplication(OPFormula antecedant, OPFormula consequent) {
        return new OPDisjunction(new OPNegation(antecedant, pSymbolTable), consequent, pSymbolTable);
    }

    @Override
    public OPFormula removeImpsAndBics() {
        // The children are stripped first, so nested implications and biconditionals inside either
        // side are also rewritten.
        return removeImplication(pLeft.removeImpsAndBics(), pRight.removeImpsAndBics());
    }

    @Override
    public OPFormula removeNumericalQuantifiers() {
        return new OPImplication(pLeft.removeNumericalQuantifiers(), pRight.removeNumericalQuantifiers(), pSymbolTable);
    }

    @Override
    public OPFormula minimizeNegations() {
        // Only the top-level connective is rewritten here; the new disjunction's minimizeNegations
        // handles the subformulas, including any implications nested inside them.
        return removeImplication(pLeft, pRight).minimizeNegations();
    }

    @Override
    public OPFormula maximizeQuantifiers() {
        return removeImplication(pLeft, pRight).maximizeQuantifiers();
    }

    @Override
    public OPFormula skolemize(OPTermList universals, OPTermList existentials) {
        return removeImplication(pLeft, pRight).skolemize(universals, existentials);
    }

    @Override
    public OPFormula maximizeConjunctions() {
        return removeImplication(pLeft, pRight).maximizeConjunctions();
    }

    @Override
    public OPFormula simplify() {
        // The children are simplified before the rules below are applied.
        OPFormula a = pLeft.simplify();
        OPFormula c = pRight.simplify();
        // A true antecedent leaves just the consequent, and any other truth value in the
        // antecedent makes the implication true.
        if (a instanceof OPTruthVal) {
            if (((OPTruthVal) a).isTop())
                return c;
            return new OPTruthVal(true, pSymbolTable); 
        }
        // Equal sides give a tautology; for example, P -> P simplifies to true.
        if (a.identical(c))
            return new OPTruthVal(true, pSymbolTable); 
        // Returning the same object when neither child changed lets callers test for change by
        // reference.
        if (a == pLeft && c == pRight)
            return this;
        return new OPImplication(a, c, pSymbolTable);
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
        if (f instanceof OPImplication) {
            return pLeft.formulaMatch(((OPImplication) f).getAntecedant(), substitution) && pRight.formulaMatch(((OPImplication) f).getConsequent(), substitution);
        } else
            return false;
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable<OPTerm, OPTerm> termSubstitution) {
        if (f instanceof OPImplication) {
            return pLeft.formulaMatch(((OPImplication) f).getAntecedant(), substitution, termSubstitution) && pRight.formulaMatch(((OPImplication) f).getConsequent(), substitution, termSubstitution);
        } else
            return false;
    }

    @Override
    public OPFormula toQNF() {
        return new OPImplication(pLeft.toQNF(), pRight.toQNF(), pSymbolTable); 
    }

    @Override
    public OPFormula stdVars(int nestingLevel, int polarity) {
        // With a polarity of 1 the antecedent is processed at 0 and the consequent at 1; polarity
        // is taken to be 0 or 1.
        return new OPImplication(pLeft.stdVars(nestingLevel, 1 - polarity), pRight.stdVars(nestingLevel, polarity), pSymbolTable); 
    }

    @Override
    public int countEmbeddedUniversals(boolean positive) {
        // The polarity flag is flipped for the antecedent for the same reason.
        return pLeft.countEmbeddedUniversals(!positive) + pRight.countEmbeddedUniversals(positive);
    }

    /**
     * As in countEmbeddedUniversals, the antecedent is counted with the opposite polarity.
     */
    @Override
    public int occurCountEmbeddedUniversals(boolean positive) {
        return pLeft.occurCountEmbeddedUniversals(!positive) + pRight.occurCountEmbeddedUniversals(positive);
    }
}
