/*
 * Represents the negation of the one formula held in pSubform, printed with a sign chosen by
 * output mode. Comparison, unification and matching first require the other side to be a negation,
 * then hand the two negated formulas to pSubform. The rewrites push or move the negation:
 * minimizeNegations drives it in to the atoms, while maximizeQuantifiers and toQNF carry it past
 * leading quantifiers, each time swapping the quantifier for its dual through the shared helper
 * dual. The normal-form checks all come down to isLiteral.
 */
package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Negation. pSubform holds the negated formula.
 */
public class OPNegation extends UnaryFormula {
    public OPNegation(OPFormula negated, OPSymbolTable opSymbolTable) {
        this(negated, null, opSymbolTable);
    }

    public OPNegation(OPFormula negated, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
        super(negated, pR, opSymbolTable);
    }

    @Override
    public UnaryFormula newInstance(OPFormula subform, OPSymbolTable symtab) {
        return new OPNegation(subform, symtab);
    }

    public OPFormula getNegated() {
        return pSubform;
    }

    @Override
    public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
        super.toString(parent, uniqueVars, mode, sb, getConnectiveString(mode));
    }

    @Override
    public String getConnectiveString(OutputMode mode) {
        switch (mode) {
        case UNICODE:
            return UNICODE_NEGATION_STR;
        case HTML:
            return HTML_NEGATION_STR;
        case LATEX:
            return LATEX_NEGATION_STR;
        case INTERNAL:
        case PROLOG:
        case ASCII:
            return "~";
        }
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution s) {
        // The class must match exactly, so an instance of a subclass is never identical here,
        // while unify and formulaMatch test with instanceof instead.
        if (!(OPNegation.class.equals(f.getClass())))
            return false;
        return pSubform.identical(((OPNegation) f).getNegated(), s);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
        if (!(OPNegation.class.equals(f.getClass())))
            return false;
        return pSubform.identical(((OPNegation) f).getNegated(), theta, t, s);
    }

    @Override
    public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
        // A mismatch is reported by throwing StructureFailure, not by returning; otherwise the
        // substitution from the subformulas is returned unchanged.
        if (!(f instanceof OPNegation))
            throw new StructureFailure(this, f);
        return pSubform.unify(((OPNegation) f).getNegated(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
        // The && short-circuits, so the cast runs only once f is known to be a negation.
        return (f instanceof OPNegation) && pSubform.formulaMatch(((OPNegation) f).getNegated(), substitution);
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable<OPTerm, OPTerm> termSubstitution) {
        return (f instanceof OPNegation) && pSubform.formulaMatch(((OPNegation) f).getNegated(), substitution, termSubstitution);
    }

    /**
     * The opposite of the subformula's value, or null when that is unknown.
     */
    @Override
    public Boolean evaluate() {
        Boolean b = pSubform.evaluate();
        // Unboxing a null Boolean would throw NullPointerException, so an unknown value is passed
        // on as null.
        if (b == null)
            return null;
        return Boolean.valueOf(!b.booleanValue());
    }

    @Override
    public OPFormula removeImpsAndBics() {
        return new OPNegation(pSubform.removeImpsAndBics(), pSymbolTable);
    }

    @Override
    public OPFormula removeNumericalQuantifiers() {
        return new OPNegation(pSubform.removeNumericalQuantifiers(), pSymbolTable);
    }

    /**
     * Pushes the negation inward until it stands only before atoms (negation normal form).
     */
    @Override
    public OPFormula minimizeNegations() {
        // Both negations are dropped and the inner formula is minimized on its own, e.g. ~~~P
        // becomes ~P, which then returns itself because P is an atom.
        if (pSubform instanceof OPNegation)
            return ((OPNegation) pSubform).getNegated().minimizeNegations();
        if (pSubform instanceof OPTruthVal)
            return new OPTruthVal(!((OPTruthVal) pSubform).isTop(), pSymbolTable);
        // De Morgan: ~(A & B) becomes ~A v ~B, and minimizing the result again lets each new
        // negation be pushed further in.
        if (pSubform instanceof OPConjunction)
            return OPDisjunction.disjoin(negateEach(((OPConjunction) pSubform).getConjuncts()), pSymbolTable).minimizeNegations();
        if (pSubform instanceof OPDisjunction)
            return OPConjunction.conjoin(negateEach(((OPDisjunction) pSubform).getDisjuncts()), pSymbolTable).minimizeNegations();
        if (pSubform instanceof OPImplication) {
            OPImplication imp = (OPImplication) pSubform;
            // ~(A -> B) is false only when A holds and B fails, so it becomes A & ~B, minimized
            // again to push the new negation inward.
            return new OPConjunction(imp.getAntecedant(), new OPNegation(imp.getConsequent(), pSymbolTable), pSymbolTable).minimizeNegations();
        }
        // The biconditional is first rewritten without -> and <->, so a later branch can handle
        // the negation of the rewritten formula.
        if (pSubform instanceof OPBiconditional)
            return new OPNegation(pSubform.removeImpsAndBics(), pSymbolTable).minimizeNegations();
        if (pSubform instanceof QuantifiedFormula) {
            QuantifiedFormula q = (QuantifiedFormula) pSubform;
            // ~Ax P becomes Ex ~P and ~Ex P becomes Ax ~P; the same bound-variable object is
            // reused, so its occurrences in the matrix stay bound.
            return dual(q, new OPNegation(q.getMatrixFormula(), pSymbolTable).minimizeNegations());
        }
        // Atoms and any other kind of formula stay under the negation, and this same object is
        // returned.
        return this;
    }

    /** A new list holding the negation of each formula of juncts. */
    private OPFormulaList negateEach(OPFormulaList juncts) {
        OPFormulaList negated = new OPFormulaList(pSymbolTable);
        for (Enumeration<OPFormula> e = juncts.formulae(); e.hasMoreElements(); )
            negated.addFormula(new OPNegation(e.nextElement(), pSymbolTable));
        return negated;
    }

    /** The other quantifier over the same bound-variable object, with the given matrix. */
    private OPFormula dual(QuantifiedFormula q, OPFormula matrix) {
        // Only OPUniversal maps to an existential; every other QuantifiedFormula yields a
        // universal.
        if (q instanceof OPUniversal)
            return new OPExistential(q.getBoundVar(), matrix, pSymbolTable);
        return new OPUniversal(q.getBoundVar(), matrix, pSymbolTable);
    }

    /**
     * Maximizes the subformula, then moves the negation past its leading quantifiers.
     */
    @Override
    public OPFormula maximizeQuantifiers() {
        // The subformula is maximized first so that a leading quantifier is exposed, and the
        // recursion carries the negation through each one in turn, e.g. ~Ax Ey P gives Ex ~Ey P
        // and then Ex Ay ~P.
        OPFormula s = pSubform.maximizeQuantifiers();
        if (s instanceof QuantifiedFormula) {
            QuantifiedFormula q = (QuantifiedFormula) s;
            return dual(q, new OPNegation(q.getMatrixFormula(), pSymbolTable).maximizeQuantifiers());
        }
        return new OPNegation(s, pSymbolTable);
    }

    @Override
    public OPFormula minimizeQuantifiers() {
        OPFormula s = pSubform.minimizeQuantifiers();
        // Reference equality: returning this when nothing changed lets callers such as mapOrSame
        // in OPFormulaList detect that no change was made.
        if (s == pSubform)
            return this;
        return new OPNegation(s, pSymbolTable);
    }

    @Override
    public OPFormula maximizeConjunctions() {
        OPFormula s = pSubform.maximizeConjunctions();
        if (s == pSubform)
            return this;
        return new OPNegation(s, pSymbolTable);
    }

    /**
     * ~T gives F, ~F gives T and ~~A gives A. If the subformula did not change, this same object
     * is returned.
     */
    @Override
    public OPFormula simplify() {
        // The subformula is simplified first, so ~~T gives s = F and then T, and ~~~P gives s = ~P
        // and then P.
        OPFormula s = pSubform.simplify();
        if (s instanceof OPTruthVal)
            return new OPTruthVal(!((OPTruthVal) s).isTop(), pSymbolTable);
        if (s instanceof OPNegation)
            return ((OPNegation) s).getNegated();
        if (s == pSubform)
            return this;
        return new OPNegation(s, pSymbolTable);
    }

    /**
     * Moves the negation past the leading quantifiers of the subformula's QNF: ~Ax P becomes
     * Ex ~P.
     */
    @Override
    public OPFormula toQNF() {
        // The subformula is put into QNF first; each leading quantifier is then swapped for its
        // dual and the negation recursed into its matrix, e.g. ~Ax Ey P gives Ex Ay ~P.
        OPFormula s = pSubform.toQNF();
        if (s instanceof QuantifiedFormula) {
            QuantifiedFormula q = (QuantifiedFormula) s;
            return dual(q, new OPNegation(q.getMatrixFormula(), pSymbolTable).toQNF());
        }
        return new OPNegation(s, pSymbolTable);
    }

    /** A negated atom or truth value. */
    @Override
    public boolean isLiteral() {
        // ~~P and ~(A & B) are not literals, so isCNF, isDNF and isNNF below return false for
        // them.
        return (pSubform instanceof OPAtom) || (pSubform instanceof OPTruthVal);
    }

    @Override
    public boolean isConjunctionOfLiterals() {
        return isLiteral();
    }

    @Override
    public boolean isDisjunctionOfLiterals() {
        return isLiteral();
    }

    @Override
    public boolean containsOnlyNotOr() {
        return pSubform.containsOnlyNotOr();
    }

    @Override
    public boolean containsOnlyNotAnd() {
        return pSubform.containsOnlyNotAnd();
    }

    @Override
    public boolean containsOnlyBoolean() {
        return pSubform.containsOnlyBoolean();
    }

    @Override
    public boolean isCNF() {
        return isLiteral();
    }

    @Override
    public boolean isDNF() {
        return isLiteral();
    }

    @Override
    public boolean isNNF() {
        return isLiteral();
    }

    /** A negated quantifier is not in prenex form. */
    @Override
    public boolean isPrenex() {
        // Only a quantifier-free subformula counts, e.g. ~P is prenex but ~Ax P is not.
        return pSubform.isQuantifierFree();
    }
}
