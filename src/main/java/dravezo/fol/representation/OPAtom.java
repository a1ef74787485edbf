package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.sentential.vocabulary.Vocabulary;

/**
 * An atomic formula: a predicate symbol applied to a list of terms (empty for a sentence letter).
 * Methods that change nothing return this object.
 */
public class OPAtom extends OPFormula {

    private final int _fPredicate;
    private final OPTermList _fArgs;
    /** Orders the two sides of an = atom in canonicalizeForAna; null means ASCII order. */
    private TermComparator _fComparator;

    public OPAtom(int pred, OPSymbolTable symtab) {
        this(pred, new OPTermList(), null, symtab);
    }

    public OPAtom(int pred, OPTermList args, OPSymbolTable symtab) {
        this(pred, args, null, symtab);
    }

    public OPAtom(int pred, OPTermList args, PosnRecordInterface pR, OPSymbolTable symtab) {
        super(symtab, pR);
        _fPredicate = pred;
        _fArgs = args;
    }

    /** The predicate's name in the symbol table. */
    public String getPredicateSymbol() {
        return pSymbolTable.lookupPredicate(_fPredicate);
    }

    /** The predicate's code in the symbol table. */
    public int getPredicate() {
        return _fPredicate;
    }

    @Override
    public OPTermList getArguments() {
        return _fArgs;
    }

    /** Another atom over the same arguments, or this when the arguments are unchanged. */
    private OPAtom withArgs(OPTermList args) {
        return (args == _fArgs) ? this : new OPAtom(_fPredicate, args, pSymbolTable);
    }

    /* PRINTING */

    @Override
    public void toString(OPFormula parentFormula, boolean uniqueVars, OutputMode mode, StringBuffer sb) {
        // A binary predicate whose name starts with neither a letter nor a digit (=, <, ...) prints infix.
        if (OPCompound.isInfix(getPredicateSymbol(), _fArgs.count())) {
            _fArgs.termAt(0).toString(uniqueVars, mode, sb);
            sb.append(" ").append(getConnectiveString(mode)).append(" ");
            _fArgs.termAt(1).toString(uniqueVars, mode, sb);
            return;
        }
        sb.append(getConnectiveString(mode));
        if (0 == _fArgs.count()) return;
        sb.append("(");
        _fArgs.toString(uniqueVars, mode, sb, ", ");
        sb.append(")");
    }

    /** The predicate's text, with HTML escapes and LaTeX commands for the operator symbols. */
    @Override
    public String getConnectiveString(OutputMode mode) {
        String name = getPredicateSymbol();
        if (OutputMode.LATEX == mode) {
            if ("\u2208".equals(name)) return "\\in ";
            if ("\u2286".equals(name)) return "\\subseteq ";
        }
        return OPCompound.symbolString(name, mode);
    }

    /* COPY AND SUBSTITUTION */

    @Override
    public OPFormula copy(TermAssociation termRenamings) {
        return new OPAtom(_fPredicate, _fArgs.copy(termRenamings), pSymbolTable);
    }

    @Override
    public OPFormula substitute(OPTerm var, OPTerm term, boolean respectBinding) {
        return withArgs(_fArgs.substitute(var, term, respectBinding));
    }

    /** A sentence letter named like var's text is replaced by atom. */
    @Override
    public OPFormula substitute(OPTerm var, OPAtom atom, boolean respectBinding) {
        if (0 == _fArgs.count() && getPredicateSymbol().equals(var.toString())) return atom;
        return this;
    }

    @Override
    public OPFormula substituteFormulaForPredicate(int predicateSymbol, OPFormula substFormula) {
        return substituteFormulaForPredicate(predicateSymbol, substFormula, new OPTermList());
    }

    /**
     * Replaces p(t1..tk) by a copy of substFormula whose free variables, in order of first
     * occurrence, become extendArguments followed by t1..tk, in pairs.
     */
    @Override
    public OPFormula substituteFormulaForPredicate(int predicateSymbol, OPFormula substFormula,
                                                   OPTermList extendArguments) {
        if (predicateSymbol != _fPredicate) return this;
        OPTermList args = new OPTermList();
        for (int i = 0; i < extendArguments.count(); i++) args.addTerm(extendArguments.termAt(i));
        for (int i = 0; i < _fArgs.count(); i++) args.addTerm(_fArgs.termAt(i));
        OPTermList free = new OPTermList();
        substFormula.freevars(free);
        // All at once, so an argument that is itself one of the free variables is not replaced again.
        TermAssociation association = new TermAssociation();
        for (int i = 0; i < free.count() && i < args.count(); i++)
            association.assoc(free.termAt(i), args.termAt(i));
        return substFormula.copy(association);
    }

    @Override
    public OPFormula applySubst(Substitution s) {
        return withArgs(_fArgs.applySubst(s));
    }

    /* COMPARISON */

    private boolean samePredicate(OPFormula f) {
        return OPAtom.class.equals(f.getClass())
            && getPredicateSymbol().equals(((OPAtom) f).getPredicateSymbol());
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution altvar2var, OPTerm term1, OPTerm term2) {
        return samePredicate(f) && _fArgs.identical(((OPAtom) f).getArguments(), altvar2var, term1, term2);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution altvar2var) {
        return samePredicate(f) && _fArgs.identical(((OPAtom) f).getArguments(), altvar2var);
    }

    @Override
    public Substitution unify(OPFormula f, Substitution initSubst, int canBind, boolean alphaConvert,
                              boolean respectConstraint, boolean strict) throws UnificationException {
        if (!(f instanceof OPAtom) || !getPredicateSymbol().equals(((OPAtom) f).getPredicateSymbol()))
            throw new StructureFailure(this, f);
        return _fArgs.unify(((OPAtom) f).getArguments(), initSubst, canBind, respectConstraint, strict);
    }

    /**
     * Records the accepted constant pairs of substSet's atoms "c = d" in a table, matches with it,
     * and adds the new pairs to substSet on success.
     */
    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substSet) {
        Hashtable<OPTerm,OPTerm> table = new Hashtable<OPTerm,OPTerm>();
        for (Enumeration<OPFormula> e = substSet.formulae(); e.hasMoreElements(); ) {
            OPTermList pair = e.nextElement().getArguments();
            table.put(pair.termAt(0), pair.termAt(1));
        }
        Hashtable<OPTerm,OPTerm> old = new Hashtable<OPTerm,OPTerm>(table);
        if (!formulaMatch(f, substSet, table)) return false;
        OPSymbolTable st = substSet.getSymbolTable();
        for (Enumeration<OPTerm> e = table.keys(); e.hasMoreElements(); ) {
            OPTerm c = e.nextElement();
            if (old.containsKey(c)) continue;
            int eq = st.addPredicate("=", "=");
            OPTermList pair = new OPTermList();
            pair.addTerm(c);
            pair.addTerm(table.get(c));
            substSet.addFormula(new OPAtom(eq, pair, st));
        }
        return true;
    }

    /**
     * Same predicate and arguments that agree up to a one-to-one renaming of constants kept in
     * substTable; other terms must be equal. The table grows only when the whole atom matches.
     */
    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substSet, Hashtable<OPTerm,OPTerm> substTable) {
        if (!(f instanceof OPAtom) || !getPredicateSymbol().equals(((OPAtom) f).getPredicateSymbol()))
            return false;
        Hashtable<OPTerm,OPTerm> trial = new Hashtable<OPTerm,OPTerm>(substTable);
        if (!termsMatch(_fArgs, ((OPAtom) f).getArguments(), trial)) return false;
        substTable.putAll(trial);
        return true;
    }

    private static boolean termsMatch(OPTermList l1, OPTermList l2, Hashtable<OPTerm,OPTerm> table) {
        if (l1.count() != l2.count()) return false;
        for (int i = 0; i < l1.count(); i++) {
            OPTerm s = l1.termAt(i).dereference();
            OPTerm t = l2.termAt(i).dereference();
            if (s instanceof OPCompound && s.isConstant()) {
                if (!(t instanceof OPCompound && t.isConstant())) return false;
                OPTerm image = table.get(s);
                if (null == image) {
                    if (table.containsValue(t)) return false;
                    table.put(s, t);
                }
                else if (!image.equals(t)) return false;
            }
            else if (s instanceof OPCompound) {
                if (!(t instanceof OPCompound)
                    || !((OPCompound) s).getFunctionSymbolString().equals(((OPCompound) t).getFunctionSymbolString())
                    || !termsMatch(((OPCompound) s).getArguments(), ((OPCompound) t).getArguments(), table))
                    return false;
            }
            else if (!s.equals(t)) return false;
        }
        return true;
    }

    /* QUERIES */

    @Override
    public int countOccurs(OPTerm term1) {
        return _fArgs.countOccurs(term1);
    }

    @Override
    public boolean occursFree(OPVariable v) {
        return !_fArgs.freeOf(v);
    }

    @Override
    public List<OPFormula> getAtomicSubformulae(boolean atomicsOnly) {
        List<OPFormula> l = new ArrayList<OPFormula>();
        l.add(this);
        return l;
    }

    /** TRUE for an identity t = t; otherwise unknown (null). */
    @Override
    public Boolean evaluate() {
        if ("=".equals(getPredicateSymbol()) && 2 == _fArgs.count()
            && _fArgs.termAt(0).identical(_fArgs.termAt(1)))
            return Boolean.TRUE;
        return null;
    }

    /* NORMAL FORMS: an atom is already in each of them */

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

    /** Replaces the existential variables by their Skolem terms (pairs in existentials). */
    @Override
    public OPFormula skolemize(OPTermList universals, OPTermList existentials) {
        return withArgs(_fArgs.substitute(existentials));
    }

    @Override
    public OPFormula maximizeConjunctions() { return this; }

    /** T for an identity t = t, else this. */
    @Override
    public OPFormula simplify() {
        return Boolean.TRUE.equals(evaluate()) ? new OPTruthVal(true, pSymbolTable) : this;
    }

    @Override
    public OPFormula toQNF() { return this; }

    @Override
    public OPFormula fixJuncts() { return this; }

    /** Keeps the variable objects: the enclosing quantifier substitutes them by identity. */
    @Override
    public OPFormula stdVars(int nestingLevel, int polarity) { return this; }

    /** Orders the two sides of an = atom with the argument comparator (ASCII order if none). */
    @Override
    public OPFormula canonicalizeForAna() {
        if (!"=".equals(getPredicateSymbol()) || 2 != _fArgs.count()) return this;
        OPTerm l = _fArgs.termAt(0);
        OPTerm r = _fArgs.termAt(1);
        int c = (null == _fComparator) ? l.toString().compareTo(r.toString()) : _fComparator.compare(l, r);
        if (c <= 0) return this;
        OPTermList swapped = new OPTermList();
        swapped.addTerm(r);
        swapped.addTerm(l);
        OPAtom a = new OPAtom(_fPredicate, swapped, pSymbolTable);
        a.setArgumentComparator(_fComparator);
        return a;
    }

    /* SHAPE TESTS: an atom is a literal in every normal form */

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

    /* SYMBOLS */

    /** Adds the predicate (not the logical =) and the arguments' symbols. */
    @Override
    public void getVocabulary(Vocabulary v) {
        String name = getPredicateSymbol();
        if (!"=".equals(name)) {
            int arity = _fArgs.count();
            v.addVocabularyItem(new FOLTextElement(name, arity, 0 == arity ? 2 : OPCompound.isInfix(name, arity) ? 96 : 1));
        }
        _fArgs.getVocabulary(v);
    }

    @Override
    public void setArgumentComparator(TermComparator tc) {
        _fComparator = tc;
    }

    @Override
    public void constants(OPTermList constants) {
        _fArgs.constants(constants);
    }

    @Override
    public void compounds(OPTermList compounds) {
        _fArgs.compounds(compounds);
    }

    @Override
    public void variables(OPTermList vars, boolean freeOnly) {
        _fArgs.variables(vars);
    }

    @Override
    public void schematics(OPTermList schematics) {
        _fArgs.schematics(schematics);
    }

    /** The predicate code goes to predicates, the arguments' function symbols to seen, once each. */
    @Override
    public void predicates(Vector<Integer> predicates, Vector<Integer> seen) {
        if (!predicates.contains(_fPredicate)) predicates.addElement(_fPredicate);
        functionSymbols(_fArgs, seen);
    }

    private static void functionSymbols(OPTermList terms, Vector<Integer> seen) {
        for (Enumeration<OPTerm> e = terms.terms(); e.hasMoreElements(); ) {
            OPTerm t = e.nextElement().dereference();
            if (t instanceof OPCompound) {
                OPCompound c = (OPCompound) t;
                if (!seen.contains(c.getFunctionSymbol())) seen.addElement(c.getFunctionSymbol());
                functionSymbols(c.getArguments(), seen);
            }
        }
    }

    /** A listed predicate is registered by name in tableFrom; the new atom belongs to tableFrom. */
    @Override
    public OPFormula renamePredicates(Vector<Integer> oldPredicates, OPSymbolTable tableFrom) {
        int pred = _fPredicate;
        if (oldPredicates.contains(_fPredicate)) {
            String english = pSymbolTable.lookupEnglishPredicate(_fPredicate);
            String name = getPredicateSymbol();
            pred = tableFrom.addPredicate(name, null == english ? name : english);
        }
        return new OPAtom(pred, _fArgs, tableFrom);
    }

    @Override
    public boolean isSentence(OPTermList parameters) {
        return _fArgs.noFreeVars(parameters);
    }

    /** An atom equal to one already listed reuses its sentence letter; else a new one is paired with it. */
    @Override
    public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList variableSentences) {
        for (int i = 0; i < variableSentences.count(); i += 2)
            if (equals(variableSentences.formulaAt(i)))
                return variableSentences.formulaAt(i + 1);
        OPFormula result = new OPAtom(symtab.generatePredicate(), symtab);
        variableSentences.addFormula(this);
        variableSentences.addFormula(result);
        return result;
    }

    /** Sentence letters named true and false become truth values. */
    @Override
    public OPFormula replaceTV(OPSymbolTable symtab) {
        if (0 == _fArgs.count()) {
            if ("true".equals(getPredicateSymbol())) return new OPTruthVal(true, symtab);
            if ("false".equals(getPredicateSymbol())) return new OPTruthVal(false, symtab);
        }
        return this;
    }

    /** Variables are renamed by their binders, so an atom stays as it is. */
    @Override
    public OPFormula renameVariables(OPSymbolTable symtab) { return this; }

    @Override
    public boolean freeofPredicate(int predicateSymbol) {
        return predicateSymbol != _fPredicate;
    }

    @Override
    public int countEmbeddedUniversals(boolean positiveUniversalsOnly) { return 0; }

    @Override
    public int occurCountEmbeddedUniversals(boolean positiveUniversalsOnly) { return 0; }

    @Override
    public OPTermList dontOccur(OPTermList varsList) {
        return _fArgs.dontOccur(varsList);
    }

    @Override
    public int functionDepth() {
        return _fArgs.functionDepth();
    }

    @Override
    public int complexity() { return 0; }

    /* POSITIONS: null without a record */

    @Override
    public PosnRecordInterface smallestExpressionContaining(PosnRecord range, boolean mustReturn) {
        if (null == pPosnRecord || !pPosnRecord.containsPosition(range, mustReturn)) return null;
        PosnRecordInterface pr = _fArgs.smallestExpressionContaining(range, mustReturn);
        return (null != pr) ? pr : pPosnRecord;
    }

    @Override
    public PosnRecordInterface siblingExpression(PosnRecord range, boolean mustReturn, boolean returnSibling) {
        if (null == pPosnRecord || !pPosnRecord.containsPosition(range, mustReturn)) return null;
        return _fArgs.siblingExpression(range, mustReturn, returnSibling);
    }

    /** Child n of the atom itself is its n-th argument. */
    @Override
    public PosnRecordInterface childExpression(PosnRecord range, boolean mustReturn, int n) {
        if (null == pPosnRecord || !pPosnRecord.containsPosition(range, mustReturn)) return null;
        if (range.equals(pPosnRecord))
            return (n >= 0 && n < _fArgs.count()) ? _fArgs.termAt(n).getPosnRecord() : null;
        return _fArgs.childExpression(range, mustReturn, n);
    }
}
