/*
 * Models a logical AND over the formula list pJuncts, which is inherited from NAryFormula. Most
 * rewriting methods transform the conjunct list through the OPFormulaList method of the same name,
 * sometimes simplify it, and pass the result to conjoin. conjoin collapses an empty list to true
 * and a one-element list to that element. The comparison methods (identical, unify, formulaMatch)
 * first check the other formula's kind and then compare conjunct lists. flattenInPlace and the
 * quantifier-maximizing helpers change existing conjunct lists instead of building fresh ones.
 */
package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;

public class OPConjunction extends NAryFormula {
  

  public OPConjunction(OPFormulaList juncts, OPSymbolTable opSymbolTable) {
    this(juncts, opSymbolTable, true);
  } 

  public OPConjunction(OPFormulaList juncts, OPSymbolTable opSymbolTable, boolean safe) {
    this(juncts, null, opSymbolTable, safe);
  }
  
  public OPConjunction(OPFormulaList juncts, PosnRecordInterface pR, OPSymbolTable opSymbolTable, boolean safe) {
    super(juncts, pR, opSymbolTable, safe);
  }
   
  public OPConjunction(OPFormula f1, OPFormula f2, OPSymbolTable opSymbolTable) {
    this(f1, f2, null, opSymbolTable);
  }

 public OPConjunction(OPFormula f1, OPFormula f2, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
    super(f1, f2, pR, opSymbolTable);   
  }

   public NAryFormula newInstance(OPFormulaList juncts, OPSymbolTable symtab, boolean safe) {
    return new OPConjunction(juncts, symtab, safe);
  }
  
  /**
   * An empty conjunction is true because true is the identity element of AND.
   */
  protected OPFormula zeroJunctsValue(OPSymbolTable symtab) {
    return new OPTruthVal(true, symtab);
  }

  /**
   * Keeps degenerate results unwrapped: [] gives true, [P] gives P itself, and [P, Q] gives P & Q.
   */
  public static OPFormula conjoin(OPFormulaList flist, OPSymbolTable symtab) {
    switch (flist.count()) {
      case 0:
        return new OPTruthVal(true, symtab);
      case 1:
        return flist.formulaAt(0);
      default:
        return new OPConjunction(flist, symtab, true);
    }
  }
  
  /**
   * Returns the live list, not a copy, so a caller that adds to it changes this conjunction, as
   * _maximizeQuantifiers does.
   */
  public OPFormulaList getConjuncts() {
    return pJuncts;
  }

  //-- OPFormula Interface Methods --//

  public Boolean evaluate() {
    // Three-valued AND: a null (unknown) conjunct makes the whole result null. The loop does not
    // stop at a false conjunct, so [false, null] yields null rather than false.
    boolean b = true;
    Boolean p;
    for (int i = 0; i < pJuncts.count(); i++) {
      p = pJuncts.formulaAt(i).evaluate();
      if (p == null)
        return null;
      else if (p.equals(Boolean.FALSE))
        b = false;
    }
    return new Boolean(b);
  }
  
  public boolean isFalse() {
      
      // Only the two-conjunct form P & -P (allowing extra stacked negations) is recognised as
      // false.
      if (2 != pJuncts.count())
          return false;
      
      OPFormula first = pJuncts.formulaAt(0);
      OPFormula second = pJuncts.formulaAt(1);

      //are they of the form P, -P or -P, P
      int firstCount = 0;
      int secondCount = 0;
      //count the number of negations first
      while (first instanceof OPNegation) { firstCount++; first = ((OPNegation)first).getNegated(); }
      while (second instanceof OPNegation) { secondCount++; second = ((OPNegation)second).getNegated(); }

      // Restores the original conjuncts, because the counting loops replaced them with their
      // innermost non-negations.
      first = pJuncts.formulaAt(0);
      second = pJuncts.formulaAt(1);

      // Example: --P & ---P gives counts 2 and 3, so one negation is peeled off the second
      // conjunct, giving --P, which is identical to the first.
      if (firstCount == secondCount + 1)
          return ((OPNegation)first).getNegated().identical(second);
      else if (secondCount == firstCount + 1)
          return ((OPNegation)second).getNegated().identical(first);
      else
          return false;
  }

  public void toString
    (OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb) { 
    // The connective is padded with single spaces on both sides.
    super.toString(parent, uniqueVars, mode, sb, 
		   " " + getConnectiveString(mode) + " ");
  }
  
  public String getConnectiveString(OPFormula.OutputMode mode) {
		switch (mode) {
		case INTERNAL:
			return "&";
		case UNICODE:
			return UNICODE_CONJUNCTION_STR;
		case HTML:
			return HTML_CONJUNCTION_STR;
		case LATEX:
			return LATEX_CONJUNCTION_STR;
		case PROLOG:
		case ASCII:
			return "&";
		default:
			throw new IllegalArgumentException("Unexpected output mode: " + mode);
		}
	}

  public boolean identical(OPFormula f, OPSubstitution s) {
    // Requires the exact class, so a subclass instance never counts as identical, whereas unify
    // accepts any instanceof OPConjunction.
    if (!OPConjunction.class.equals(f.getClass())) {
        return false;
    }
    return pJuncts.identical(((OPConjunction) f).getConjuncts(), s);
  }
  
  public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
    if (!OPConjunction.class.equals(f.getClass())) {
        return false;
    }
    return pJuncts.identical(((OPConjunction) f).getConjuncts(), theta, t, s);
    
  }
  
  public Substitution unify(OPFormula f, Substitution theta,
		  					int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure)
  	throws UnificationException {
	  // A mismatch in kind is reported by throwing rather than by returning a failed substitution.
	  if (!(f instanceof OPConjunction)) {
		  throw new StructureFailure(this, f);
	  }
	  return pJuncts.unify(((OPConjunction) f).getConjuncts(),
			  theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
  }

  public OPFormula removeImpsAndBics() {
    OPFormulaList newJuncts = pJuncts.removeImpsAndBics();
    // Removing implications and biconditionals can create conjuncts that simplify, so the list is
    // simplified before rewrapping.
    newJuncts = newJuncts.simplifyConjunction();
    return conjoin(newJuncts, pSymbolTable);
  }
  
  public OPFormula removeNumericalQuantifiers() {
    OPFormulaList newJuncts;
    newJuncts = pJuncts.removeNumericalQuantifiers();
    return conjoin(newJuncts, pSymbolTable);
  }
  
  public OPFormula minimizeNegations() {
    OPFormulaList newJuncts = pJuncts.minimizeNegations();
    newJuncts = newJuncts.simplifyConjunction();
    return conjoin(newJuncts, pSymbolTable);
  }

  public OPFormula maximizeQuantifiers() {
    // The conjuncts are maximized first, then folded together so that their quantifiers move
    // outward over the whole conjunction.
    return _maximizeQuantifiers(pJuncts.maximizeQuantifiers());
  }
  
  private OPFormula _maximizeQuantifiers(OPFormulaList maximizedJuncts) {
    // An empty list yields null instead of a truth value.
    int count = maximizedJuncts.count();
    if (count == 1)
      return maximizedJuncts.firstFormula();
    else if (count > 1) {
      // Consumes the list from the front. For [A, B, C], A is removed and combined with the fold
      // of [B, C], and that fold combines B with C.
      OPFormula f = maximizedJuncts.removeFirstFormula();
      return _maximizeQuantifiers(f, _maximizeQuantifiers(maximizedJuncts));
    }
    else
      return null;
  }

  public OPFormula minimizeQuantifiers() {
    OPFormulaList newJuncts = pJuncts.minimizeQuantifiers();
    // If the list method hands back the very same list object, this conjunction is returned
    // unchanged instead of being rebuilt.
    if (newJuncts == pJuncts)
      return this;
    return conjoin(newJuncts, pSymbolTable);
  }
  
  /**
   * The check order decides quantifier nesting: existentials before universals, and f1 before f2.
   * Example: f1 = forall x A, f2 = exists y B gives exists y forall x (A & B).
   */
  private OPFormula _maximizeQuantifiers(OPFormula f1, OPFormula f2) {
    if (f1 instanceof OPExistential) {
      OPExistential exi = (OPExistential) f1;
      return new OPExistential
        (exi.getBoundVar(), 
         _maximizeQuantifiers(exi.getMatrixFormula(), f2),
         pSymbolTable); }
    else if (f2 instanceof OPExistential) {
      OPExistential exi = (OPExistential) f2;
      return new OPExistential
        (exi.getBoundVar(), 
         _maximizeQuantifiers(f1, exi.getMatrixFormula()),
         pSymbolTable); }
    else if (f1 instanceof OPUniversal) {
      OPUniversal uni = (OPUniversal) f1;
      return new OPUniversal
        (uni.getBoundVar(), 
         _maximizeQuantifiers(uni.getMatrixFormula(), f2),
         pSymbolTable); }
    else if (f2 instanceof OPUniversal) {
      OPUniversal uni = (OPUniversal) f2;
      return new OPUniversal
        (uni.getBoundVar(), 
         _maximizeQuantifiers(f1, uni.getMatrixFormula()),
         pSymbolTable); }
    else if (f1 instanceof OPConjunction && f2 instanceof OPConjunction) {
      OPConjunction conj1 = (OPConjunction) f1;
      OPFormulaList juncts1 = conj1.getConjuncts();
      OPConjunction conj2 = (OPConjunction) f2;
      OPFormulaList juncts2 = conj2.getConjuncts();
      Enumeration<OPFormula> e = juncts2.formulae();
      while (e.hasMoreElements())
        juncts1.addFormula(e.nextElement());
      return f1; }
    else if (f1 instanceof OPConjunction) {
      OPConjunction conj = (OPConjunction) f1;
      OPFormulaList juncts = conj.getConjuncts();
      juncts.addFormula(f2);
      return f1;
    }
    else if (f2 instanceof OPConjunction) {
      OPConjunction conj = (OPConjunction) f2;
      OPFormulaList juncts = conj.getConjuncts();
      // f1 goes to the front, which keeps the left-to-right order of the conjuncts.
      juncts.addFormulaFirst(f1);
      return f2;
    }
    else
      return new OPConjunction(f1, f2, pSymbolTable);
  }
 
  public OPFormula simplify() {
    // Flattening first lets conjuncts from nested conjunctions take part in the same
    // simplification.
    OPFormulaList flist = flatten().simplifyConjunction();
    return conjoin(flist, pSymbolTable);
  }

  public OPFormula skolemize(OPTermList universals, OPTermList existentials) {
    return conjoin(pJuncts.skolemize(universals, existentials), pSymbolTable);
  }
  
  public OPFormula maximizeConjunctions() {
    OPFormulaList newJuncts = pJuncts.maximizeConjunctions();
    newJuncts = newJuncts.simplifyConjunction();
    return conjoin(newJuncts, pSymbolTable);
  }
    
  /**
   * Recursively expands only nested conjunctions; any other connective stays a single entry. (A &
   * (B & C)) & D becomes [A, B, C, D].
   */
  public OPFormulaList flatten() {
    OPFormulaList flat = new OPFormulaList(pSymbolTable); 
    OPFormula f;
    Enumeration<OPFormula> e;
    e = pJuncts.formulae();
    while (e.hasMoreElements()) {
      f = e.nextElement();
      if (f instanceof OPConjunction)
        flat.addFormulaList(((OPConjunction) f).flatten());
      else
        flat.addFormula(f); }
    return flat;
  }
  
  public OPConjunction flattenInPlace() {
    // Nested conjunctions are expanded through flatten(), so those nested objects are read but not
    // modified. Only this instance's list is replaced.
    OPFormulaList flat = new OPFormulaList(pSymbolTable); 
    OPFormula f;
    Enumeration<OPFormula> e;
    e = pJuncts.formulae();
    while (e.hasMoreElements()) {
      f = e.nextElement();
      if (f instanceof OPConjunction)
        flat.addFormulaList(((OPConjunction) f).flatten());
      else
        flat.addFormula(f); }
    pJuncts = flat;
    return this;
  }
  
  public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
    Enumeration<OPFormula> e;
    OPFormula g, h;
    if (f instanceof OPConjunction) {

      OPConjunction c = (OPConjunction)f;
	  // Lists of different lengths never match. When both lists are empty, the loop is skipped and
	  // the result is true.
	  if( pJuncts.count() != c.getConjuncts().count() )
		  return false;
      boolean result = true;
      e = pJuncts.formulae();
      OPFormulaList l = c.getConjuncts().copy();
      // Each conjunct here needs some match in f, but unlike the overload below, one conjunct of f
      // may serve several conjuncts here.
      for (int i = 0; e.hasMoreElements() && result; i++) {
        g = e.nextElement();
        for (int j = 0; j < l.count(); j++) {
          h = l.formulaAt(j);
          if (g.formulaMatch(h, substitution))
            break;
          // Reaching the last index without a break means this conjunct matched nothing in f.
          if (j == (l.count() - 1))
            result = false; }}
		return result; }
    
    return false;
  }
  
  
  // Each conjunct of the other formula may be matched at most once
  public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable<OPTerm,OPTerm> termSubstitution) {
    Enumeration<OPFormula> e;
    OPFormula g, h;
    if (f instanceof OPConjunction) {
    	
      OPConjunction c = (OPConjunction)f;
	  if( pJuncts.count() != c.getConjuncts().count() )
		  return false;
      boolean result = true;
      e = pJuncts.formulae();
      OPFormulaList l = c.getConjuncts().copy();
      // Marks the conjuncts of f already used. Matching is greedy: a conjunct takes the first
      // unused match, and that choice is not revisited if a later conjunct then finds nothing.
      boolean[] matched = new boolean[l.count()];
      for (int i = 0; e.hasMoreElements() && result; i++) {
        g = e.nextElement();
        boolean found = false;
        for (int j = 0; j < l.count(); j++) {
        	if (matched[j])
        		continue;
            h = l.formulaAt(j); 
            
            if (g.formulaMatch(h, substitution, termSubstitution)) {
            	matched[j] = true;
            	found = true;
            	break;
            }
        }
        if (!found)
          result = false; }
		return result; }
    
    return false;
  }

public boolean isConjunctionOfLiterals() {
	// True only if every conjunct passes the same test, so an empty conjunction counts as a
	// conjunction of literals.
	boolean result = true; 
	Enumeration<OPFormula> e = pJuncts.formulae();
	while (e.hasMoreElements() && result)
		result &= e.nextElement().isConjunctionOfLiterals();
	return result; }

public boolean isDisjunctionOfLiterals() {
	// A conjunction is never reported as a disjunction of literals.
	return false; }

public boolean isCNF() {
	// A conjunction is in CNF exactly when each conjunct is; the loop stops at the first failure.
	boolean result = true; 
	Enumeration<OPFormula> e = pJuncts.formulae();
	while (e.hasMoreElements() && result)
		result &= e.nextElement().isCNF();
	return result; }

public boolean isDNF() {
	// Treated as DNF only when the whole conjunction is a single term of literals.
	return isConjunctionOfLiterals();
}

public boolean containsOnlyNotOr() {
	// The & connective itself rules out a formula built only from not and or.
	return false; }

public boolean containsOnlyNotAnd() {
	// The & connective is allowed here, so the answer depends only on the conjuncts.
	boolean result = true; 
	Enumeration<OPFormula> e = pJuncts.formulae();
	while (e.hasMoreElements() && result)
		result &= e.nextElement().containsOnlyNotAnd();
	return result; }

public OPFormula fixJuncts() {
  // Rewrapping through conjoin collapses a list that ends up with zero or one conjunct.
  return conjoin(pJuncts.fixJuncts(), pSymbolTable);
}

public OPFormula canonicalizeForAna() {
	return conjoin(pJuncts.canonicalizeForAna(), pSymbolTable);
}

public OPFormula stdVars(int nestingLevel, int polarity) {
	// Variable standardization is applied to the conjunct list with the same nesting level and
	// polarity, since a conjunction changes neither.
	return conjoin(pJuncts.stdVars(nestingLevel, polarity), pSymbolTable);
}


}
