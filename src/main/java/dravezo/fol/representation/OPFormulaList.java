package dravezo.fol.representation;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.function.UnaryOperator;

import dravezo.fol.util.TermComparator;
import dravezo.sentential.vocabulary.Vocabulary;

/**
 * An ordered list of formulas (the juncts of an n-ary formula) with the symbol table they belong
 * to. Substitutions and minimizeQuantifiers return this list when no element changed; the other
 * transformations always return a new list, which the caller may consume.
 */
public class OPFormulaList {

    private final Vector<OPFormula> _fFormulas = new Vector<OPFormula>();
    private final OPSymbolTable pSymbolTable;

    public OPFormulaList(OPSymbolTable symtab) {
        pSymbolTable = symtab;
    }

    public OPSymbolTable getSymbolTable() { return pSymbolTable; }

    /* ACCESS */

    public int count() { return _fFormulas.size(); }
    public OPFormula formulaAt(int i) { return _fFormulas.elementAt(i); }
    public Enumeration<OPFormula> formulae() { return _fFormulas.elements(); }
    public List<OPFormula> asList() { return _fFormulas; }
    public OPFormula firstFormula() { return _fFormulas.firstElement(); }

    public void addFormula(OPFormula f) { _fFormulas.addElement(f); }
    public void addFormulaFirst(OPFormula f) { _fFormulas.insertElementAt(f, 0); }
    public void addFormulaList(OPFormulaList l) { _fFormulas.addAll(l._fFormulas); }

    /** Removes and returns the first formula. */
    public OPFormula removeFirstFormula() { return _fFormulas.remove(0); }

    /** Removes the first element that is f itself (not merely equal to it). */
    public void removeFormula(OPFormula f) {
        for (int i = 0; i < _fFormulas.size(); i++)
            if (f == _fFormulas.elementAt(i)) { _fFormulas.removeElementAt(i); return; }
    }

    /** Prints each formula with parent as its parent, joined by connect. */
    public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb, String connect) {
        for (int i = 0; i < _fFormulas.size(); i++) {
            if (i > 0) sb.append(connect);
            formulaAt(i).toString(parent, uniqueVars, mode, sb);
        }
    }

    /* MAPPING */

    /** A new list, in symtab, of op applied to each formula. */
    private OPFormulaList map(UnaryOperator<OPFormula> op, OPSymbolTable symtab) {
        OPFormulaList result = new OPFormulaList(symtab);
        for (OPFormula f : _fFormulas) result.addFormula(op.apply(f));
        return result;
    }

    private OPFormulaList map(UnaryOperator<OPFormula> op) { return map(op, pSymbolTable); }

    /** Like map, but this list itself when every formula came back unchanged (==). */
    private OPFormulaList mapOrSame(UnaryOperator<OPFormula> op) {
        OPFormulaList result = map(op);
        for (int i = 0; i < count(); i++)
            if (result.formulaAt(i) != formulaAt(i)) return result;
        return this;
    }

    public OPFormulaList copy() { return copy(new TermAssociation()); }
    public OPFormulaList copy(TermAssociation ta) { return map(f -> f.copy(ta)); }

    public OPFormulaList applySubst(Substitution s) { return mapOrSame(f -> f.applySubst(s)); }
    public OPFormulaList substitute(OPTerm from, OPTerm to, boolean respectBinding) {
        return mapOrSame(f -> f.substitute(from, to, respectBinding));
    }
    public OPFormulaList substitute(OPTerm from, OPAtom to, boolean respectBinding) {
        return mapOrSame(f -> f.substitute(from, to, respectBinding));
    }
    public OPFormulaList minimizeQuantifiers() { return mapOrSame(f -> f.minimizeQuantifiers()); }

    public OPFormulaList removeImpsAndBics() { return map(f -> f.removeImpsAndBics()); }
    public OPFormulaList removeNumericalQuantifiers() { return map(f -> f.removeNumericalQuantifiers()); }
    public OPFormulaList minimizeNegations() { return map(f -> f.minimizeNegations()); }
    public OPFormulaList maximizeQuantifiers() { return map(f -> f.maximizeQuantifiers()); }
    public OPFormulaList maximizeConjunctions() { return map(f -> f.maximizeConjunctions()); }
    public OPFormulaList skolemize(OPTermList universals, OPTermList existentials) {
        return map(f -> f.skolemize(universals, existentials));
    }
    public OPFormulaList fixJuncts() { return map(f -> f.fixJuncts()); }
    public OPFormulaList stdVars(int nestingLevel, int polarity) { return map(f -> f.stdVars(nestingLevel, polarity)); }
    public OPFormulaList toQNF() { return map(f -> f.toQNF()); }
    public OPFormulaList toTautLang(OPSymbolTable symtab, OPFormulaList flist) {
        return map(f -> f.toTautLang(symtab, flist), symtab);
    }
    public OPFormulaList renamePredicates(Vector<Integer> renamePreds, OPSymbolTable symtab) {
        return map(f -> f.renamePredicates(renamePreds, symtab), symtab);
    }

    /** Canonicalizes each formula, then sorts them by their ASCII text. */
    public OPFormulaList canonicalizeForAna() {
        OPFormulaList result = map(f -> f.canonicalizeForAna());
        Collections.sort(result._fFormulas, Comparator.comparing(OPFormula::toString));
        return result;
    }

    /* SIMPLIFICATION */

    /** The juncts of a simplified conjunction: [F] for a contradiction, T and repeats dropped. */
    public OPFormulaList simplifyConjunction() { return simplifyJuncts(true); }

    /** The juncts of a simplified disjunction: [T] for a tautology, F and repeats dropped. */
    public OPFormulaList simplifyDisjunction() { return simplifyJuncts(false); }

    /**
     * Simplifies each formula; drops the unit (T in a conjunction, F in a disjunction) and formulas
     * identical to an earlier one; gives the single zero when the zero or both P and ~P occur.
     */
    private OPFormulaList simplifyJuncts(boolean conjunction) {
        OPFormulaList result = new OPFormulaList(pSymbolTable);
        OPFormulaList zero = new OPFormulaList(pSymbolTable);
        zero.addFormula(new OPTruthVal(!conjunction, pSymbolTable));
        for (OPFormula f : _fFormulas) {
            OPFormula g = f.simplify();
            if (g instanceof OPTruthVal) {
                if (((OPTruthVal) g).isTop() != conjunction) return zero;
                continue;
            }
            boolean repeated = false;
            for (int i = 0; i < result.count() && !repeated; i++) repeated = result.formulaAt(i).identical(g);
            if (!repeated) result.addFormula(g);
        }
        for (OPFormula g : result._fFormulas)
            if (g instanceof OPNegation)
                for (OPFormula h : result._fFormulas)
                    if (h.identical(((OPNegation) g).getNegated())) return zero;
        return result;
    }

    /* COMPARISON */

    public boolean identical(OPFormulaList l, OPSubstitution s) {
        if (count() != l.count()) return false;
        for (int i = 0; i < count(); i++)
            if (!formulaAt(i).identical(l.formulaAt(i), s)) return false;
        return true;
    }

    public boolean identical(OPFormulaList l, OPSubstitution s, OPTerm t1, OPTerm t2) {
        if (count() != l.count()) return false;
        for (int i = 0; i < count(); i++)
            if (!formulaAt(i).identical(l.formulaAt(i), s, t1, t2)) return false;
        return true;
    }

    /** Unifies the formulas pairwise, in order, threading the substitution. */
    public Substitution unify(OPFormulaList l, Substitution subst, int canBind, boolean alphaConvert,
                              boolean respectConstraint, boolean strict) throws UnificationException {
        if (count() != l.count())
            throw new StructureFailure(count() + " formulas against " + l.count());
        for (int i = 0; i < count(); i++)
            subst = formulaAt(i).unify(l.formulaAt(i), subst, canBind, alphaConvert, respectConstraint, strict);
        return subst;
    }

    /* AGGREGATES */

    public void setArgumentComparator(TermComparator comp) { for (OPFormula f : _fFormulas) f.setArgumentComparator(comp); }
    public void constants(OPTermList l) { for (OPFormula f : _fFormulas) f.constants(l); }
    public void compounds(OPTermList l) { for (OPFormula f : _fFormulas) f.compounds(l); }
    public void variables(OPTermList l, boolean freeOnly) { for (OPFormula f : _fFormulas) f.variables(l, freeOnly); }
    public void schematics(OPTermList l) { for (OPFormula f : _fFormulas) f.schematics(l); }
    public void getVocabulary(Vocabulary v) { for (OPFormula f : _fFormulas) f.getVocabulary(v); }
    public void predicates(Vector<Integer> preds, Vector<Integer> seen) { for (OPFormula f : _fFormulas) f.predicates(preds, seen); }

    public int countOccurs(OPTerm t) {
        int n = 0;
        for (OPFormula f : _fFormulas) n += f.countOccurs(t);
        return n;
    }

    public int countEmbeddedUniversals(boolean positive) {
        int n = 0;
        for (OPFormula f : _fFormulas) n += f.countEmbeddedUniversals(positive);
        return n;
    }

    public int occurCountEmbeddedUniversals(boolean positive) {
        int n = 0;
        for (OPFormula f : _fFormulas) n += f.occurCountEmbeddedUniversals(positive);
        return n;
    }

    public int complexity() {
        int n = 0;
        for (OPFormula f : _fFormulas) n += f.complexity();
        return n;
    }

    public int functionDepth() {
        int n = 0;
        for (OPFormula f : _fFormulas) n = Math.max(n, f.functionDepth());
        return n;
    }

    public boolean occursFree(OPVariable v) {
        for (OPFormula f : _fFormulas) if (f.occursFree(v)) return true;
        return false;
    }

    public boolean freeofPredicate(int pred) {
        for (OPFormula f : _fFormulas) if (!f.freeofPredicate(pred)) return false;
        return true;
    }

    /** True when every formula is a sentence given the quantified variables qVars. */
    public boolean noFreeVars(OPTermList qVars) {
        for (OPFormula f : _fFormulas) if (!f.isSentence(qVars)) return false;
        return true;
    }

    /** Passes the term list through each formula in turn. */
    public OPTermList dontOccur(OPTermList tl) {
        for (int i = 0; i < count() && tl.count() > 0; i++) tl = formulaAt(i).dontOccur(tl);
        return tl;
    }

    /* POSITIONS */

    public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
        for (OPFormula f : _fFormulas) {
            PosnRecordInterface r = f.smallestExpressionContaining(pr, properly);
            if (null != r) return r;
        }
        return null;
    }

    /** The neighbouring formula of the one at pr, else the sibling found inside a formula. */
    public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
        for (int i = 0; i < count(); i++) {
            PosnRecordInterface own = formulaAt(i).getPosnRecord();
            if (null != own && pr.equals(own)) {
                int j = next ? i + 1 : i - 1;
                if (j >= 0 && j < count()) return formulaAt(j).getPosnRecord();
            }
        }
        for (OPFormula f : _fFormulas) {
            PosnRecordInterface r = f.siblingExpression(pr, properly, next);
            if (null != r) return r;
        }
        return null;
    }

    public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
        for (OPFormula f : _fFormulas) {
            PosnRecordInterface r = f.childExpression(pr, properly, child);
            if (null != r) return r;
        }
        return null;
    }
}
