package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.sentential.vocabulary.Vocabulary;

/** NAryFormula factors out code for handling formula lists. */

abstract public class NAryFormula extends OPFormula {

	/**
	 * This field is not final. Methods below test whether it was replaced by comparing list
	 * references.
	 */
	protected OPFormulaList pJuncts;

	public NAryFormula(OPFormulaList juncts, PosnRecordInterface pr, OPSymbolTable symtab, boolean safe) {
		super( symtab, pr);
		// Fewer than two juncts is rejected unless safe is set. join passes safe only after it has
		// handled the 0- and 1-junct cases itself.
		if ( (juncts.count() < 2) && (!safe) ) throw new IllegalArgumentException("Can't construct a nAryFormula with < 2 juncts");
		pJuncts = juncts;
	}

	public NAryFormula(OPFormula f1, OPFormula f2, PosnRecordInterface pr, OPSymbolTable symtab) {
		super( symtab, pr);
		// Only this constructor checks for null juncts. The list constructor takes the list's
		// contents as given.
		if ( (null == f1) || (null == f2) ) throw new IllegalArgumentException("Can't construct a nAryFormula with null junct");
		pJuncts = new OPFormulaList(symtab);
		pJuncts.addFormula(f1);
		pJuncts.addFormula(f2);
	}

	/**
	* Set the argument comparator for the underlying formulas.
	*/
	public void setArgumentComparator(TermComparator comp) { pJuncts.setArgumentComparator(comp); }

	/** Construct an NAryFormula of same type as this from FormulaList juncts and symbol table session. */
	public abstract NAryFormula newInstance(OPFormulaList juncts, OPSymbolTable ss, boolean safe);

	/** Value returned if there are no juncts. */
	protected abstract OPFormula zeroJunctsValue(OPSymbolTable s);

	/** Join a list of juncts. */
	public OPFormula join(OPFormulaList flist, OPSymbolTable s) {
		// An empty list gives the subclass's zero-junct value. A single junct is returned as
		// itself, not wrapped. So anything built through join may not be an NAryFormula.
		switch (flist.count()) {
			case 0: return zeroJunctsValue(s);
			case 1: return flist.formulaAt(0);
			default:
				// safe is true because the count here is at least 2.
				return newInstance(flist, s, true);
		}
	}

	/** List the atomic subformulae of an NAryFormula. */
	public List<OPFormula> getAtomicSubformulae(boolean includePseudo) {
		List<OPFormula> f = new ArrayList<OPFormula>();
		Iterator<OPFormula> itr = pJuncts.asList().iterator();
		while (itr.hasNext()) {
			f.addAll(itr.next().getAtomicSubformulae(includePseudo));
		}
		return f;
	}

	/** Generic formula-to-string, joining the juncts with connect. */
	public void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb, String connect) {
		// Parentheses are left out at top level (null parent) and inside a formula of the same
		// class. A nested formula of the same class prints as one flat list of juncts.
		boolean outerParensReqd = (parent != null) &&
								!parent.getClass().getName().equals(getClass().getName());
		if (outerParensReqd) sb.append("(");
		pJuncts.toString(this, uniqueVars, mode, sb, connect);
		if (outerParensReqd) sb.append(")");
	}

	/** Make a copy of this formula. */
	public OPFormula copy(TermAssociation association) { return join(pJuncts.copy(association), pSymbolTable); }

	/** A method for applying a substitution to an n-ary formula. */
	public OPFormula applySubst(Substitution subst) {
		OPFormulaList fl;
		// When the substituted list is the same object, nothing changed and this formula is
		// returned as is.
		if ( pJuncts == ( fl=pJuncts.applySubst(subst) ) ) return this;
		return join(fl, pSymbolTable);
	}

	/**
	* Substitute replaces term source with term target given in the
	* parameters.
	*/
	public OPFormula substitute(OPTerm source, OPTerm target, boolean strongIdentity) {
		OPFormulaList newJuncts = pJuncts.substitute(source, target, strongIdentity);
		if ( pJuncts == newJuncts ) return this;
		return join(newJuncts, pSymbolTable);
	}

	/**
	* Substitute replaces term source with term target given in the
	* parameters.
	*/
	public OPFormula substitute(OPTerm source, OPAtom target, boolean strongIdentity) {
		OPFormulaList newJuncts = pJuncts.substitute(source, target, strongIdentity);
		if ( pJuncts == newJuncts ) return this;
		return join(newJuncts, pSymbolTable);
	}

	/** Substitute p(t_1, ..., t_k) --> face[x_1:=t_1, ..., x_k:=t_k] */
	public OPFormula substituteFormulaForPredicate(int predicate, OPFormula formula) {
		OPFormulaList newJuncts = new OPFormulaList(pSymbolTable);
		for (Enumeration<OPFormula> en=pJuncts.formulae(); en.hasMoreElements(); ) {
			newJuncts.addFormula( en.nextElement().substituteFormulaForPredicate(predicate, formula) );
		}
		// This calls newInstance directly rather than join, so the result keeps this class even
		// when the list has fewer than two juncts.
		return newInstance(newJuncts, pSymbolTable, true);
	}

	public OPFormula substituteFormulaForPredicate(int predicate, OPFormula formula, OPTermList terms) {
		OPFormulaList newJuncts = new OPFormulaList(pSymbolTable);
		for (Enumeration<OPFormula> en=pJuncts.formulae(); en.hasMoreElements(); ) {
			newJuncts.addFormula( en.nextElement().substituteFormulaForPredicate(predicate, formula, terms) );
		}
		return newInstance(newJuncts, pSymbolTable, true);
	}



	// ---------------
	// Accessors
	// ---------------

	/** Getter for the member formula list pJuncts. **/
	public OPFormulaList getJuncts() { return pJuncts; }




	// -------------------------------
	//   Other utilities
	// -------------------------------

	public int countOccurs(OPTerm t) { return pJuncts.countOccurs(t); }
	public boolean occursFree(OPVariable v) { return pJuncts.occursFree(v); }
	public void constants(OPTermList constants) { pJuncts.constants(constants); }
	public void variables(OPTermList vars, boolean freeOnly) { pJuncts.variables(vars, freeOnly); }
	public void compounds(OPTermList compounds) { pJuncts.compounds(compounds); }
	public void schematics(OPTermList schematics) { pJuncts.schematics(schematics); }

	/** Compute the distinct arguments of all juncts. */
	public OPTermList getArguments() {
		OPTermList args = new OPTermList();
		for (int i=0; i<pJuncts.count(); i++) {
			OPTermList l = pJuncts.formulaAt(i).getArguments();
			for (int j=0; j<l.count(); j++) if (!args.contains(l.termAt(j))) args.addTerm(l.termAt(j));
		}
		return args;
	}

	/** Check DB properties of connectives. */
	public boolean isLiteral() { return false; }
	public boolean isPrenex() { return isQuantifierFree(); }
	public boolean isQuantifierFree() {
		boolean result = true;
		// The loop has an empty body and stops at the first junct that fails. An empty junct list
		// gives true.
		for (Enumeration<OPFormula> e=pJuncts.formulae(); e.hasMoreElements() && result; result &= e.nextElement().isQuantifierFree()) {}
		return result;
	}

	public boolean isNNF() {
		boolean result = true;
		for (Enumeration<OPFormula> e=pJuncts.formulae(); e.hasMoreElements() && result; result &= e.nextElement().isNNF()) {}
		return result;
	}

	public boolean containsOnlyBoolean() {
		boolean result = true;
		for (Enumeration<OPFormula> e=pJuncts.formulae(); e.hasMoreElements() && result; result &= e.nextElement().containsOnlyBoolean()) {}
		return result;
	}

	public boolean containsNoUniversals() {
		boolean result = true;
		for (Enumeration<OPFormula> e=pJuncts.formulae(); e.hasMoreElements() && result; result &= e.nextElement().containsNoUniversals()) {}
		return result;
	}

	public boolean containsNoExistentials() {
		boolean result = true;
		for (Enumeration<OPFormula> e=pJuncts.formulae(); e.hasMoreElements() && result; result &= e.nextElement().containsNoExistentials()) {}
		return result;
	}


	/** Check non-DB properties of connectives. */
	public boolean isSentence(OPTermList qVars) { return pJuncts.noFreeVars(qVars); }

	/** Contribute the vocabulary for this formula to the vocabulary object provided. */
	public void getVocabulary(Vocabulary v) { pJuncts.getVocabulary(v); }

	/** Collect an ordered list of blocks and uninterpreted predicates in this formula. */
	public void predicates(Vector<Integer> blocksPreds, Vector<Integer> uninterpPreds) { pJuncts.predicates(blocksPreds, uninterpPreds); }

	/** This is generic enough to short-circuit substitution with tautology table. */
	public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist) { return join(pJuncts.toTautLang(symtab, flist), symtab); }

	/** This is generic enough to short-circuit predicate renaming. */
	public OPFormula renamePredicates(Vector<Integer> renamePreds, OPSymbolTable symtab) {
		return join(pJuncts.renamePredicates(renamePreds, symtab), symtab);
	}

	/** Replace all OPAtom true and false with _true_ and _false_. */
	public OPFormula replaceTV(OPSymbolTable symtab) throws BlocksLangException {
		OPFormulaList c = new OPFormulaList(symtab);
		for (Enumeration<OPFormula> e=pJuncts.formulae(); e.hasMoreElements(); c.addFormula(e.nextElement().replaceTV(symtab)) ) {}
		return join(c, symtab);
	}

	/** Rename variables in each junct. */
	public OPFormula renameVariables(OPSymbolTable symtab) throws BlocksLangException {
		OPFormulaList c = new OPFormulaList(symtab);
		for (Enumeration<OPFormula> e=pJuncts.formulae(); e.hasMoreElements(); c.addFormula(e.nextElement().renameVariables(symtab)) ) {}
		return join(c, symtab);
	}

	/** Bring quantifiers into outermost level in a formula. */
	public OPFormula toQNF() { return join( pJuncts.toQNF(), pSymbolTable ); }

	/** Sort components into canonical form. **/
	public OPFormula canonicalizeForAna() { return join( pJuncts.canonicalizeForAna(), pSymbolTable ); }

	/** Rename all variables in an n-ary formula to be unique. */
	public OPFormula stdVars(int nestingLevel, int polarity) { return join( pJuncts.stdVars(nestingLevel, polarity), pSymbolTable ); }

	public boolean freeofPredicate(int pred) { return pJuncts.freeofPredicate(pred); }
	public int countEmbeddedUniversals(boolean positive) { return pJuncts.countEmbeddedUniversals(positive); }
	public int occurCountEmbeddedUniversals(boolean positive) { return pJuncts.occurCountEmbeddedUniversals(positive); }
	public OPTermList dontOccur(OPTermList tl) { return pJuncts.dontOccur(tl); }

	/** Return the maximum function depth of this formula. */
	public int functionDepth() { return pJuncts.functionDepth(); }

	/** Return the complexity of this formula. */
	public int complexity() { return 1 + pJuncts.complexity(); }

	/** Find the smallest subformula which contains a position record pr. */
	public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
		if (!pPosnRecord.containsPosition(pr, properly)) return null;
		// If no junct holds a smaller containing expression, this formula is the smallest.
		PosnRecordInterface result = pJuncts.smallestExpressionContaining(pr, properly);
		if (null != result) return result;
		return pPosnRecord;
	}

	/** Find the sibling expression corresponding to a position. */
	public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
		if (!pPosnRecord.containsPosition(pr, properly)) return null;
		return pJuncts.siblingExpression(pr, properly, next);
	}

	/** Find a child expression corresponding to a position. */
	public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
		if (!pPosnRecord.containsPosition(pr, properly)) return null;
		if (pr.equals(pPosnRecord)) {
			// When the position is this formula itself, child indexes the juncts in order. An
			// index at or past the count gives null.
			return (child < pJuncts.count()) ? pJuncts.formulaAt(child).getPosnRecord() : null;
		}
		return pJuncts.childExpression(pr, properly, child);
	}

}
