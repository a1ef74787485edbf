/*
 * Represents a formula made of one connective applied to a single subformula, such as a negation.
 * Nearly every query and transformation is passed straight to pSubform. Transformations rebuild
 * the node through the subclass's newInstance factory, so a subclass supplies only its connective.
 * The substitution methods return this when the subformula comes back as the same object, so an
 * unchanged tree is shared rather than rebuilt. Quantifier standardizing and counting flip
 * polarity on the way down, and the position lookups first check that the position lies inside
 * this node's own record.
 */
package dravezo.fol.representation;

import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.sentential.vocabulary.Vocabulary;

/**
  Carries out the operations of a unary propositional connective, such as
  negation, from the argument's structures.  Has added complication of
  checking the side of the line the application occurs.
*/

public abstract class UnaryFormula extends OPFormula
{
  /**
   * The only operand, set once by the constructor.
   */
  protected OPFormula pSubform;

  public UnaryFormula(OPFormula subformula, PosnRecordInterface pr, OPSymbolTable symtab)
  {
      super(symtab, pr);
      pSubform = subformula;
  }
  
  public List<OPFormula> getAtomicSubformulae(boolean alsoPseudoAtomic)
  {
      return pSubform.getAtomicSubformulae(alsoPseudoAtomic);
  }
      
  public void setArgumentComparator(TermComparator comp)
  {
      pSubform.setArgumentComparator(comp);
  }
  

  /**
   * Each subclass implements this to build a node of its own connective around a new subformula
   * and symbol table; every rebuilding method below relies on it.
   */
  public abstract UnaryFormula newInstance(OPFormula subform, OPSymbolTable symtab);

  protected void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb, String connect)
  {
      // The connective text is written before the operand, and the operand is printed with this
      // node passed as its parent.
      sb.append(connect);
      pSubform.toString(this, uniqueVars, mode, sb);
  }
  
  public int functionDepth()
  {
    return pSubform.functionDepth();
  }

  /**
   * @return the subformula of the unary connective, which is the only
   * subformula of this formula.
   */
  public OPFormula getSubFormula() {
    return pSubform;
  }

  public OPFormula copy(TermAssociation ta)
  {
    // Copies the operand with the same term association, then wraps the copy in a new node of the
    // same kind and symbol table.
    return newInstance(pSubform.copy(ta), pSymbolTable);
  }

  public OPFormula substitute(OPTerm t, OPTerm s, boolean respectBinding)
  {
      OPFormula newNeg = pSubform.substitute(t, s, respectBinding);
      // Identity, not equality, decides reuse. When the operand comes back as the same object,
      // nothing was replaced and this node is returned unchanged.
      if (newNeg == pSubform)
	  return this;
      return newInstance(newNeg, pSymbolTable);
  }

    public OPFormula substitute(OPTerm s, OPAtom a, boolean respectBinding)
    {
	OPFormula newNeg = pSubform.substitute(s, a, respectBinding);
	if (newNeg == pSubform)
	    return this;
	return newInstance(newNeg, pSymbolTable);
    }

    public OPFormula substituteFormulaForPredicate(int pred, OPFormula s)
    {
	OPFormula newNeg = pSubform.substituteFormulaForPredicate(pred, s);
	if (newNeg == pSubform)
	    return this;
	return newInstance(newNeg, pSymbolTable);
    }

    public OPFormula substituteFormulaForPredicate(int pred, OPFormula s, OPTermList vars)
    {
	OPFormula newNeg = pSubform.substituteFormulaForPredicate(pred, s, vars);
	if (newNeg == pSubform)
	    return this;
	return newInstance(newNeg, pSymbolTable);
    }

    public OPFormula applySubst(Substitution s)
    {
	OPFormula f = pSubform.applySubst(s);
	if (pSubform == f)
	    return this;
	return newInstance(f, pSymbolTable);
    }

    public OPFormula skolemize(OPTermList universals, OPTermList existentials)
    {
  // Unlike the substitution methods, this always builds a new node, even when the operand is
  // unchanged.
  return newInstance(pSubform.skolemize(universals, existentials), pSymbolTable);
  }

    public int countOccurs(OPTerm t)
    {
	return pSubform.countOccurs(t);
    }

    public boolean occursFree(OPVariable v)
    {
	return pSubform.occursFree(v);
    }

    public void constants(OPTermList collecting)
    {
	pSubform.constants(collecting);
    }

    public void variables(OPTermList collecting, boolean freeOnly)
    {
	pSubform.variables(collecting, freeOnly);
    }
    
    public void compounds(OPTermList collecting)
    {
	pSubform.compounds(collecting);
    }

    public void schematics(OPTermList collecting)
    {
	pSubform.schematics(collecting);
    }

    public OPTermList getArguments()
    {
	return pSubform.getArguments();
    }

    public boolean isSentence(OPTermList qVars)
    {
	return pSubform.isSentence(qVars);
    }

    public boolean isQuantifierFree()
    {
	return pSubform.isQuantifierFree();
    }

    public boolean containsNoUniversals()
    {
	return pSubform.containsNoUniversals();
    }

    public boolean containsNoExistentials()
    {
	return pSubform.containsNoExistentials();
    }

  public void getVocabulary( Vocabulary vocab)
  {
      pSubform.getVocabulary(vocab);
  }
  
  public void predicates(Vector<Integer> blocksPreds, Vector<Integer> uninterpPreds)
  {
      pSubform.predicates(blocksPreds, uninterpPreds);
  }

    /** Basic tautology formula is the unary one with
	the tautology subformula. */
  
    public OPFormula toTautLang(OPSymbolTable newSymTab, OPFormulaList variableSentences)
    {
	// The new symbol table goes both to the operand and to the rebuilt node, so the result is tied
	// to newSymTab rather than to this node's table.
	return newInstance(pSubform.toTautLang(newSymTab, variableSentences), newSymTab);
    }

    public OPFormula renamePredicates(Vector<Integer> renameTable, OPSymbolTable newSymTable)
    {
	// Same pattern as toTautLang: newSymTable is passed to the operand and to the rebuilt node.
	return newInstance(pSubform.renamePredicates(renameTable, newSymTable), newSymTable);
    }

    public OPFormula replaceTV(OPSymbolTable newSymTab) throws BlocksLangException
    {
	return newInstance(pSubform.replaceTV(newSymTab), newSymTab);
    }

    public OPFormula renameVariables(OPSymbolTable newSymTab) throws BlocksLangException
    {
	return newInstance(pSubform.renameVariables(newSymTab), newSymTab);
    }

    public OPFormula fixJuncts() {
	// fixJuncts and canonicalizeForAna keep this node's own symbol table.
	return newInstance(pSubform.fixJuncts(), pSymbolTable);
    }

    public OPFormula canonicalizeForAna() {
	return newInstance(pSubform.canonicalizeForAna(), pSymbolTable); 
    }


    /** To standardize variables in quantifiers; the polarity
	is flipped for the subformula.  */
    public OPFormula stdVars(int nestingLevel, int polarity)
    {
  // 1 - polarity flips the polarity, turning 0 into 1 and 1 into 0.
  return newInstance(pSubform.stdVars(nestingLevel, 1 - polarity), pSymbolTable);
  }
  
    /** Returns true if the predicate does not occur anywhere in the
	subformula.
    */
    public boolean freeofPredicate(int pred)
    {
	return pSubform.freeofPredicate(pred);
    }

  /** Returns the count of embedded Universals of the subformula,
   * with the polarity flipped.
   */
  public int countEmbeddedUniversals(boolean positive)
  {
  return pSubform.countEmbeddedUniversals(!positive);
  }

  public int occurCountEmbeddedUniversals(boolean positive)
  {
    // Uses the same polarity flip as countEmbeddedUniversals.
    return pSubform.occurCountEmbeddedUniversals(!positive);
  }

    public OPTermList dontOccur(OPTermList orig)
    {
	return pSubform.dontOccur(orig);
    }

    /** Returns the number of connectives in the formula.
     */
    public int complexity() {
  // Each nested unary connective adds one to the count of the formula beneath it.
  return 1 + pSubform.complexity();
  }


  public PosnRecordInterface smallestExpressionContaining(PosnRecord posn, boolean properly)
  {
      // A position outside this node's record cannot lie inside the operand either, so null is
      // returned without descending.
      if (!pPosnRecord.containsPosition(posn, properly))
	  return null;
      PosnRecordInterface pr = pSubform.smallestExpressionContaining(posn, properly);
      // The operand's answer is preferred because it is smaller. This node's record is the
      // fallback when the position falls inside the connective but in no smaller expression.
      if (null != pr)
	  return pr;
      return pPosnRecord;
  }

  public PosnRecordInterface siblingExpression(PosnRecord posn, boolean properly, boolean next)
  {
    if (!pPosnRecord.containsPosition(posn, properly))
    {
      return null;
    }
    // A unary node has no sibling for its operand, so after the containment check the lookup is
    // left entirely to the operand.
    return pSubform.siblingExpression(posn, properly, next);
  }

  public PosnRecordInterface childExpression(PosnRecord posn, boolean properly, int child)
  {
    if (!pPosnRecord.containsPosition(posn, properly))
    {
      return null;
    }
    if (posn.equals(pPosnRecord))
    {
      // When the position is this node itself, child 0 is the operand and any other index has no
      // child. Otherwise the search continues inside the operand.
      return 0 == child ? pSubform.getPosnRecord() : null;
    }
    return pSubform.childExpression(posn, properly, child);
  }

}
