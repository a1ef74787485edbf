package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.sentential.vocabulary.Vocabulary;

/**
* BinaryFormula factors out code for handling recursion on (only) two
* children, called Left and Right.
*/

abstract public class BinaryFormula extends OPFormula {

	/**
	 * Both children are final, so a changed formula has to be a new instance.
	 * newFormulaCopyIfNeeded depends on this when it compares children by reference.
	 */
	protected final OPFormula pLeft;
	protected final OPFormula pRight;

	/** Construct a BinaryFormula from its two children. */
	public BinaryFormula(OPFormula left, OPFormula right, PosnRecordInterface pr, OPSymbolTable symtab) {
		super(symtab,pr);
		pLeft = left;
		pRight = right;
	}

	/** Method to construct a formula of a subclass as needed. **/
	protected abstract BinaryFormula newInstance(OPFormula left, OPFormula right, OPSymbolTable symtab);

	/** Construct a copy of this only if newLeft, newRight, or symtab are differnt  **/
	public OPFormula newFormulaCopyIfNeeded( OPFormula newLeft, OPFormula newRight) { return newFormulaCopyIfNeeded( newLeft, newRight, pSymbolTable); }

	/** Construct a copy of this only if newLeft, newRight, or symtab are differnt  **/
	private OPFormula newFormulaCopyIfNeeded( OPFormula newLeft, OPFormula newRight, OPSymbolTable symtab) {
		// This compares references, not structure. When nothing changed the same object comes
		// back, so callers can detect "no change" with ==.
		if ( (pLeft==newLeft) && (pRight==newRight) && (symtab==pSymbolTable) ) return this;
		else return newInstance( newLeft, newRight, symtab);
	}

	public OPFormula getLeft() { return pLeft; }
	public OPFormula getRight() { return pRight; }

	/** Count occurs of term t in a BinaryFormula. */
	public int countOccurs(OPTerm t) {
		return pLeft.countOccurs(t) + pRight.countOccurs(t);
	}

	/** Determine whether a variable is free or not. */
	public boolean occursFree(OPVariable v) {
		return pLeft.occursFree(v) || pRight.occursFree(v);
	}

	/** Make a list of constants in this BinaryFormula. */
	public void constants(OPTermList constants) {
		pLeft.constants(constants);
		pRight.constants(constants);
	}

	/** Make a list of variables in this BinaryFormula. */
	public void variables(OPTermList vars, boolean freeOnly) {
		pLeft.variables(vars, freeOnly);
		pRight.variables(vars, freeOnly);
	}

	/** Make a list of compounds in this BinaryFormula. */
	public void compounds(OPTermList compounds) {
		pLeft.compounds(compounds);
		pRight.compounds(compounds);
	}

	/** Make a list of schematics in this BinaryFormula. */
	public void schematics(OPTermList schematics) {
		pLeft.schematics(schematics);
		pRight.schematics(schematics);
	}

	/** Contribute the vocabulary for this formula to the vocabulary object provided. */
	public void getVocabulary(Vocabulary v) {
		pLeft.getVocabulary(v);
		pRight.getVocabulary(v);
	}

	/** Collect an ordered list of blocks and uninterpreted predicates in this formula. */
	public void predicates(Vector<Integer> blocksPreds, Vector<Integer> uninterpPreds) {
		pLeft.predicates(blocksPreds, uninterpPreds);
		pRight.predicates(blocksPreds, uninterpPreds);
	}

	/** Compute the distinct arguments of both children. */
	public OPTermList getArguments() {
		OPTermList args = new OPTermList();
		OPTermList l = pLeft.getArguments();
		OPTermList r = pRight.getArguments();
		// Left arguments come first, then right, and each distinct term is kept only once. For
		// example, left (a, b) and right (b, c) give (a, b, c).
		for (int i=0; i<l.count(); i++) if (!args.contains(l.termAt(i))) args.addTerm(l.termAt(i));
		for (int i=0; i<r.count(); i++) if (!args.contains(r.termAt(i))) args.addTerm(r.termAt(i));
		return args;
	}

	/**
	* Set the argument comparator for the underlying formulas.
	*/
	public void setArgumentComparator(TermComparator comp) {
		pLeft.setArgumentComparator(comp);
		pRight.setArgumentComparator(comp);
	}

	/** List the atomic subformulae of a binary formula. */
	public List<OPFormula> getAtomicSubformulae(boolean includePseudo) {
		List<OPFormula> f = new ArrayList<OPFormula>();
		f.addAll(pLeft.getAtomicSubformulae(includePseudo));
		f.addAll(pRight.getAtomicSubformulae(includePseudo));
		return f;
	}

	/** Always false -- a binary formula is never a literal. **/
	public boolean isLiteral() { return false; }
	/**
	 * These hold for no binary formula, whatever its children. A subclass for which one of them
	 * can be true has to override it.
	 */
	public boolean isConjunctionOfLiterals() { return false; }
	public boolean isDisjunctionOfLiterals() { return false; }
	public boolean isCNF() { return false; }
	public boolean isDNF() { return false; }

	public boolean isNNF() { return pLeft.isNNF() && pRight.isNNF(); }
	/**
	 * A quantifier under a binary connective is not in prefix position, so this counts as prenex
	 * only when it is quantifier-free.
	 */
	public boolean isPrenex() { return isQuantifierFree(); }
	public boolean isQuantifierFree() { return pLeft.isQuantifierFree() && pRight.isQuantifierFree(); }
	public boolean containsOnlyNotOr() { return false; }
	public boolean containsOnlyNotAnd() { return false; }
	public boolean containsOnlyBoolean() { return false; }
	public boolean containsNoUniversals() {
		return pLeft.containsNoUniversals() && pRight.containsNoUniversals();
	}
	public boolean containsNoExistentials() {
		return pLeft.containsNoExistentials() && pRight.containsNoExistentials();
	}

	public boolean isSentence(OPTermList qVars) { return pLeft.isSentence(qVars) && pRight.isSentence(qVars); }
	public boolean freeofPredicate(int pred) { return pLeft.freeofPredicate(pred) && pRight.freeofPredicate(pred); }

	/**
	 * The remaining term list passes through the left child and then the right. Once it is empty,
	 * the right child cannot shrink it further, so it is skipped.
	 */
	public OPTermList dontOccur(OPTermList tl) {
		tl = pLeft.dontOccur(tl);
		if (0==tl.count()) return tl;
		return pRight.dontOccur(tl);
	}

	/** Return the maximum function depth of this formula. */
	public int functionDepth() {
		return Math.max(pLeft.functionDepth(), pRight.functionDepth());
	}

	/** Return the complexity of this formula. */
	public int complexity() {
		// The connective itself counts as 1. For example, two children of complexity 1 each give
		// 3.
		return 1+pLeft.complexity()+pRight.complexity();
	}

	/** Find the smallest subformula which contains a position record pr. */
	public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
		// A formula without a position record cannot contain any position.
		if (null == pPosnRecord) return null;
		if (!pPosnRecord.containsPosition(pr, properly)) return null;
		// The left child is searched first, so it wins if both children claim the position. If
		// neither does, this formula is the smallest container.
		PosnRecordInterface result = pLeft.smallestExpressionContaining(pr, properly);
		if (null != result) return result;
		result = pRight.smallestExpressionContaining(pr, properly);
		if (null != result) return result;
		return pPosnRecord;
	}

	/** Find the sibling expression corresponding to a position. */
	public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
		if (null == pPosnRecord) return null;
		if (!pPosnRecord.containsPosition(pr, properly)) return null;
		// These are checked before descending. Going forward from the left child gives the right
		// child, and going backward from the right child gives the left. Any other case is
		// resolved inside a child.
		if (next && pr.equals(pLeft.getPosnRecord())) return pRight.getPosnRecord();
		if (!next && pr.equals(pRight.getPosnRecord())) return pLeft.getPosnRecord();
		PosnRecordInterface result = pLeft.siblingExpression(pr, properly, next);
		if (null != result) return result;
		return pRight.siblingExpression(pr, properly,next);
	}

	/** Find a child expression corresponding to a position. */
	public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
		if (null == pPosnRecord) return null;
		if (!pPosnRecord.containsPosition(pr, properly)) return null;
		if (pr.equals(pPosnRecord)) {
			// Child 0 is the left child and 1 is the right. Any other index has no child and gives
			// null.
			switch (child) {
				case 0 : return pLeft.getPosnRecord();
				case 1 : return pRight.getPosnRecord();
				default : return null;
			}
		}

		// Otherwise recur...
		PosnRecordInterface result = pLeft.childExpression(pr, properly, child);
		if (null != result) return result;
		return pRight.childExpression(pr, properly, child);
	}

	/** Make a copy of a BinaryFormula with substitution. */
	public OPFormula copy(TermAssociation association) {
		// Unlike the substitution methods, copy always builds a new instance, even when both child
		// copies are the originals.
		return newInstance( pLeft.copy(association), pRight.copy(association), pSymbolTable);
	}

	/** Substitute by replacing the occurrences of one term with another term. */
	public OPFormula substitute(OPTerm source, OPTerm target, boolean strongIdentity) {
		return newFormulaCopyIfNeeded( pLeft.substitute(source, target, strongIdentity),
									   pRight.substitute(source, target, strongIdentity) );
	}

	/** Substitute by replacing the occurrences of one term with an atom. */
	public OPFormula substitute(OPTerm source, OPAtom target, boolean strongIdentity) {
		return newFormulaCopyIfNeeded( pLeft.substitute(source, target, strongIdentity),
									   pRight.substitute(source, target, strongIdentity) );
	}

	/** Substitute p(t_1, ..., t_k) --> face[x_1:=t_1, ..., x_k:=t_k] */
	public OPFormula substituteFormulaForPredicate(int p, OPFormula f) {
	return newFormulaCopyIfNeeded( pLeft.substituteFormulaForPredicate(p,f), pRight.substituteFormulaForPredicate(p,f) );
	}

	public OPFormula substituteFormulaForPredicate(int p, OPFormula f, OPTermList terms) {
		return newFormulaCopyIfNeeded( pLeft.substituteFormulaForPredicate(p,f,terms), pRight.substituteFormulaForPredicate(p,f,terms) );
	}

	/** Apply a substitution. */
	public OPFormula applySubst(Substitution subst) {
		return newFormulaCopyIfNeeded( pLeft.applySubst(subst), pRight.applySubst(subst) );
	}

	/** Minimize quantifier scope as much as possible. */
	public OPFormula minimizeQuantifiers() {
		return newFormulaCopyIfNeeded( pLeft.minimizeQuantifiers(), pRight.minimizeQuantifiers() );
	}

	/** Substitute (using OPAtom<->Sentence association in flist/alist) so we can use the formula in a tautology checker. */
	public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist) {
		// The new symbol table is passed on, so a table different from this formula's forces a
		// copy even when both children are unchanged.
		return newFormulaCopyIfNeeded( pLeft.toTautLang(symtab, flist), pRight.toTautLang(symtab, flist), symtab );
	}

	/** Rename all the predicate symbols in a formula (according to the first argument */
	public OPFormula renamePredicates(Vector<Integer> renamePreds, OPSymbolTable symtab) {
		return newFormulaCopyIfNeeded( pLeft.renamePredicates(renamePreds, symtab),pRight.renamePredicates(renamePreds,symtab), symtab);
	}

	/** Replace all OPAtom true and false with _true_ and _false_. */
	public OPFormula replaceTV(OPSymbolTable symtab) throws BlocksLangException {
		return newFormulaCopyIfNeeded( pLeft.replaceTV(symtab), pRight.replaceTV(symtab), symtab);
	}

	/** Rename variables to ensure that they match their binders. */
	public OPFormula renameVariables(OPSymbolTable symtab) throws BlocksLangException {
		return newFormulaCopyIfNeeded( pLeft.renameVariables(symtab), pRight.renameVariables(symtab), symtab);
	}

	/** Flatten juncts in this formula. */
	public OPFormula fixJuncts() {
		return newFormulaCopyIfNeeded( pLeft.fixJuncts(), pRight.fixJuncts() );
	}

	/** Sort components into canonical form. **/
	public OPFormula canonicalizeForAna() {
		return newFormulaCopyIfNeeded( pLeft.canonicalizeForAna(), pRight.canonicalizeForAna() );
	}

}
