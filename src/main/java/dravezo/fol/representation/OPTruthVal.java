/*
 * Represents the constant formulas true and false as leaves of the formula tree, holding only the
 * value, a position record and a symbol table. The normalising and testing methods treat a truth
 * value as a finished literal: they return this object or a fixed answer. The methods that move a
 * formula to another symbol table build a fresh instance with the same value. Comparison, matching
 * and unification succeed only against a truth value of the same value. The position queries can
 * answer only with the object's own record.
 */
package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.sentential.vocabulary.Vocabulary;

/**
 * The truth values top (true) and bottom (false). A truth value has no arguments and no parts, so
 * every transformation returns this object, or the same value built on the table passed in.
 */
public class OPTruthVal extends OPFormula {

    /**
     * Final, so a value never changes after construction; this is what lets the transformations
     * hand back this same object.
     */
    private final boolean _fTop;

    /**
     * Leaves the position record null, as for values built apart from a text; copy and the
     * table-moving methods use this form.
     */
    public OPTruthVal(boolean top, OPSymbolTable symtab) {
        this(top, null, symtab);
    }

    public OPTruthVal(boolean top, PosnRecordInterface pR, OPSymbolTable symtab) {
        super(symtab, pR);
        _fTop = top;
    }

    /** True for top, false for bottom. */
    public boolean isTop() {
        return _fTop;
    }

    @Override
    public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
        // A truth value has no arguments and never needs brackets, so parent and uniqueVars play
        // no part; only the symbol for the mode is printed.
        sb.append(getConnectiveString(mode));
    }

    @Override
    public String getConnectiveString(OutputMode mode) {
        // INTERNAL shares the Unicode symbol for top but uses "^" for bottom; PROLOG and ASCII
        // share "T" and "F".
        switch (mode) {
        case INTERNAL:
            return _fTop ? UNICODE_TOP_STR : "^";
        case UNICODE:
            return _fTop ? UNICODE_TOP_STR : UNICODE_BOTTOM_STR;
        case HTML:
            return _fTop ? HTML_TOP_STR : HTML_BOTTOM_STR;
        case LATEX:
            return _fTop ? LATEX_TOP_STR : LATEX_BOTTOM_STR;
        case PROLOG:
        case ASCII:
            return _fTop ? "T" : "F";
        }
        // Reached only by a mode with no case above; a null mode fails earlier, at the switch,
        // with a NullPointerException.
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }

    @Override
    public OPFormula copy(TermAssociation termRenamings) {
        // There are no terms to rename, so termRenamings is ignored. The copy keeps this object's
        // table but drops the position record.
        return new OPTruthVal(_fTop, pSymbolTable);
    }

    /**
     * No terms or atoms occur in a truth value, so each substitution has nothing to replace.
     */
    @Override
    public OPFormula substitute(OPTerm var, OPTerm term, boolean respectBinding) { return this; }

    @Override
    public OPFormula substitute(OPTerm var, OPAtom atom, boolean respectBinding) { return this; }

    @Override
    public OPFormula substituteFormulaForPredicate(int predicateSymbol, OPFormula substFormula) { return this; }

    @Override
    public OPFormula substituteFormulaForPredicate(int predicateSymbol, OPFormula substFormula,
                                                   OPTermList extendArguments) { return this; }

    @Override
    public OPFormula applySubst(Substitution s) { return this; }

    /** Same class and same value. */
    private boolean sameValue(OPFormula f) {
        // Compares the exact class, so an instance of a subclass never counts as the same value;
        // the substitution and term arguments of the callers are ignored.
        return OPTruthVal.class.equals(f.getClass()) && ((OPTruthVal) f).isTop() == _fTop;
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution altvar2var, OPTerm term1, OPTerm term2) {
        return sameValue(f);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution altvar2var) {
        return sameValue(f);
    }

    @Override
    public Substitution unify(OPFormula f, Substitution initSubst, int canBind, boolean alphaConvert,
                              boolean respectConstraint, boolean strict) throws UnificationException {
        // No schematics occur here, so success binds nothing and returns initSubst as passed. For
        // example, T against F, or T against any formula that is not a truth value, throws
        // StructureFailure.
        if (!(f instanceof OPTruthVal) || ((OPTruthVal) f).isTop() != _fTop)
            throw new StructureFailure(this, f);
        return initSubst;
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substSet) {
        // Matching binds nothing, so substSet, and the table in the overload below, are left
        // untouched.
        return sameValue(f);
    }

    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substSet, Hashtable<OPTerm,OPTerm> substTable) {
        return sameValue(f);
    }

    @Override
    public int countOccurs(OPTerm term1) { return 0; }

    @Override
    public boolean occursFree(OPVariable v) { return false; }

    /**
     * Each call returns a new empty list, so a caller that adds to it changes nothing here.
     */
    @Override
    public OPTermList getArguments() { return new OPTermList(); }

    @Override
    public List<OPFormula> getAtomicSubformulae(boolean atomicsOnly) {
        // The value counts as its own atomic subformula whatever atomicsOnly says.
        List<OPFormula> l = new ArrayList<OPFormula>();
        l.add(this);
        return l;
    }

    /**
     * Needs no interpretation: top gives TRUE and bottom gives FALSE.
     */
    @Override
    public Boolean evaluate() { return Boolean.valueOf(_fTop); }

    @Override
    public OPFormula removeImpsAndBics() { return this; }

    @Override
    public OPFormula removeNumericalQuantifiers() { return this; }

    @Override
    public OPFormula minimizeNegations() { return this; }

    @Override
    public OPFormula maximizeQuantifiers() { return this; }

    @Override
    public OPFormula minimizeQuantifiers() { return this; }

    @Override
    public OPFormula skolemize(OPTermList universals, OPTermList existentials) { return this; }

    @Override
    public OPFormula maximizeConjunctions() { return this; }

    @Override
    public OPFormula simplify() { return this; }

    /**
     * As a literal, a truth value passes every normal-form and connective-only test below.
     */
    @Override
    public boolean isLiteral() { return true; }

    @Override
    public boolean isConjunctionOfLiterals() { return true; }

    @Override
    public boolean isDisjunctionOfLiterals() { return true; }

    @Override
    public boolean containsOnlyNotOr() { return true; }

    @Override
    public boolean containsOnlyNotAnd() { return true; }

    @Override
    public boolean containsOnlyBoolean() { return true; }

    @Override
    public boolean containsNoUniversals() { return true; }

    @Override
    public boolean containsNoExistentials() { return true; }

    @Override
    public boolean isCNF() { return true; }

    @Override
    public boolean isDNF() { return true; }

    @Override
    public boolean isNNF() { return true; }

    @Override
    public boolean isPrenex() { return true; }

    @Override
    public boolean isQuantifierFree() { return true; }

    /**
     * Adds nothing to v; the value carries no predicate or function symbol.
     */
    @Override
    public void getVocabulary(Vocabulary v) { }

    @Override
    public OPFormula toQNF() { return this; }

    @Override
    public OPFormula fixJuncts() { return this; }

    @Override
    public OPFormula stdVars(int nestingLevel, int polarity) { return this; }

    @Override
    public OPFormula canonicalizeForAna() { return this; }

    @Override
    public void setArgumentComparator(TermComparator tc) { }

    @Override
    public void constants(OPTermList constants) { }

    @Override
    public void compounds(OPTermList compounds) { }

    @Override
    public void variables(OPTermList vars, boolean freeOnly) { }

    @Override
    public void schematics(OPTermList schematics) { }

    @Override
    public void predicates(Vector<Integer> predicates, Vector<Integer> seen) { }

    @Override
    public OPFormula renamePredicates(Vector<Integer> oldPredicates, OPSymbolTable tableFrom) {
        // oldPredicates is ignored; the result is only moved to tableFrom.
        return new OPTruthVal(_fTop, tableFrom);
    }

    @Override
    public boolean isSentence(OPTermList parameters) { return true; }

    @Override
    public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList variableSentences) {
        return new OPTruthVal(_fTop, symtab);
    }

    @Override
    public OPFormula replaceTV(OPSymbolTable symtab) { return new OPTruthVal(_fTop, symtab); }

    @Override
    public OPFormula renameVariables(OPSymbolTable symtab) { return new OPTruthVal(_fTop, symtab); }

    @Override
    public boolean freeofPredicate(int predicateSymbol) { return true; }

    /**
     * There are no quantifiers inside, so both universal counts are zero.
     */
    @Override
    public int countEmbeddedUniversals(boolean positiveUniversalsOnly) { return 0; }

    @Override
    public int occurCountEmbeddedUniversals(boolean positiveUniversalsOnly) { return 0; }

    /**
     * Nothing occurs here, so varsList comes back with no term removed.
     */
    @Override
    public OPTermList dontOccur(OPTermList varsList) { return varsList; }

    @Override
    public int functionDepth() { return 0; }

    @Override
    public int complexity() { return 0; }

    /** Its own record when that contains the range; null without a record. */
    @Override
    public PosnRecordInterface smallestExpressionContaining(PosnRecord range, boolean mustReturn) {
        // mustReturn is passed as the "properly" flag of containsPosition, so with mustReturn true
        // a range equal to this record gives null.
        if (null == pPosnRecord || !pPosnRecord.containsPosition(range, mustReturn)) return null;
        return pPosnRecord;
    }

    /** A truth value has no parts, so it holds no siblings. */
    @Override
    public PosnRecordInterface siblingExpression(PosnRecord range, boolean mustReturn, boolean returnSibling) {
        return null;
    }

    /** A truth value has no children. */
    @Override
    public PosnRecordInterface childExpression(PosnRecord range, boolean mustReturn, int n) {
        return null;
    }
}
