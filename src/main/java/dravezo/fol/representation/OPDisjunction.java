/*
 * Represents an n-ary disjunction in first-order logic on top of NAryFormula, which holds the
 * junct list pJuncts and the symbol table pSymbolTable. Most rewrites (removing implications and
 * numerical quantifiers, minimizing negations, skolemizing, fixing juncts) map the list and
 * rebuild through disjoin. disjoin collapses zero juncts to FALSE and one junct to itself.
 * Quantifier maximization folds the juncts pairwise from the right and pulls quantifiers outward.
 * maximizeConjunctions distributes the disjunction over conjunctive juncts recursively. Several
 * methods hand out or mutate the live junct list rather than a copy.
 */
package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class for Disjunctions in first-order logic (including the empty disjunction).
 *
 * @see OPConjunction
 */
public class OPDisjunction extends NAryFormula {


  /**
   * Delegates with safe set to true and no position record.
   */
  public OPDisjunction (OPFormulaList juncts, OPSymbolTable opSymbolTable)
  {
    this(juncts, opSymbolTable,true);
  }

  /**
   * Delegates with a null position record.
   */
  public OPDisjunction (OPFormulaList juncts, OPSymbolTable opSymbolTable, boolean safe)
  {
    this(juncts,null,opSymbolTable,safe);
  }

  public OPDisjunction (OPFormulaList juncts, PosnRecordInterface pR, OPSymbolTable opSymbolTable,boolean safe)
  {
    super(juncts,pR, opSymbolTable,safe);
  }

  public OPDisjunction (OPFormula f1, OPFormula f2, OPSymbolTable opSymbolTable)
  {
    this(f1,f2,null,opSymbolTable);
  }


  public OPDisjunction (OPFormula f1, OPFormula f2, PosnRecordInterface pR, OPSymbolTable opSymbolTable)
  {
    super(f1,f2,pR, opSymbolTable);
  }


  /**
   * Always builds a new OPDisjunction, even for zero or one juncts, unlike disjoin.
   */
  @Override
  public NAryFormula newInstance(OPFormulaList juncts, OPSymbolTable symtab, boolean safe)
  {
    return new OPDisjunction(juncts, symtab,safe);
  }


  /**
   * Creates a formula that has the truth value of the empty junction for this type.  <br>
   */
  @Override
    protected OPFormula zeroJunctsValue(OPSymbolTable symtab)
  {
    // FALSE is the identity for disjunction: an empty disjunction has no true disjunct.
    return new OPTruthVal(false, symtab);
  }


  /**
   * Creates a disjunction class formula consisting of the passed list of juncts,<br>
   * or a formula that simplifies the result.<br>
   * In the case of no juncts, returns the formula FALSE;<br>
   * in the case of a single junct, just returns the junct.
   * @see OPConjunction
   */
  public static OPFormula disjoin(OPFormulaList juncts, OPSymbolTable symtab)
  {
    // With one junct, the same formula object from the list is returned, not a copy.
    switch (juncts.count()) {
    case 0:
      return new OPTruthVal(false, symtab);
    case 1:
      return juncts.formulaAt(0);
    default:
      return new OPDisjunction(juncts, symtab,true);
    }
  }


  /**
   * Evaluates the disjunction formula.  If all disjuncts evaluate to false, then this   <br>
   * evaluates to false.  If at least one disjunct evaluates to $true$, and no disjuncts  <br>
   * evaluate to null, then this evaluates to true.  Otherwise it evaluates to null.      <br>
   * @return a New Boolean.
   */

  @Override
    public Boolean evaluate()
  {

    // A null from any disjunct returns null at once, even after a true one. For example, [TRUE,
    // null] gives null and [FALSE, FALSE] gives false. An empty list gives false.
    boolean b = false;
    Boolean p = null;
    for (int i = 0; i < pJuncts.count(); i++) {
      p = pJuncts.formulaAt(i).evaluate();
      if (p == null) return null;
      else if (p.equals(Boolean.TRUE)) b=true;
    }
    return new Boolean(b);
  }


  /**
   * The disjuncts of this disjunction.  (NOT A COPY!)<br>
   */
  public OPFormulaList getDisjuncts()
  {
    // Callers that add to this list change this formula; _maximizeQuantifiers relies on that.
    return pJuncts;
  }


  @Override
  public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb)
  {
    // The connective is padded with spaces, so INTERNAL output reads like "a | b".
    super.toString(parent, uniqueVars, mode, sb, " " + getConnectiveString(mode) + " ");
  }


  @Override
  public String getConnectiveString(OPFormula.OutputMode mode)
  {
    // INTERNAL and PROLOG share "|", and ASCII uses the letter V. Any other mode throws.
    switch (mode) {
    case INTERNAL: return "|";
    case UNICODE: return UNICODE_DISJUNCTION_STR;
    case HTML: return HTML_DISJUNCTION_STR;
    case LATEX: return LATEX_DISJUNCTION_STR;
    case PROLOG: return "|";
    case ASCII: return "V";
    default: throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }
  }

  /**
   * True if f is a disjunction with identical disjuncts.<br>
   * (That is, doesn't check for variable renaming or finitary laws.)<br>
   */

  @Override
    public boolean identical(OPFormula f, OPSubstitution s)
  {
    // Exact class equality, so an instance of a subclass of OPDisjunction is never identical here;
    // junct comparison is delegated to the list.
    if (!OPDisjunction.class.equals(f.getClass())) return false;
    return pJuncts.identical(((OPDisjunction)f).getDisjuncts(), s);
  }



  @Override
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s)
  {
    if (!OPDisjunction.class.equals(f.getClass())) return false;
    return pJuncts.identical(((OPDisjunction)f).getDisjuncts(), theta, t, s);
  }


  @Override
  public Substitution unify(OPFormula f,
                            Substitution theta,
                            int canBind,
                            boolean alphaConvert,
                            boolean respectConstraint,
                            boolean throwOnOccursFailure)
    throws UnificationException
  {
    // Unlike identical, instanceof here also accepts subclasses.
    if (!(f instanceof OPDisjunction))  {
      throw new StructureFailure(this,f);
    }
    return pJuncts.unify(((OPDisjunction)f).getDisjuncts(),
                         theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
  }


  @Override
  public OPFormula removeImpsAndBics()
  {
    // Rebuilding through disjoin means a one-junct result loses its disjunction wrapper.
    return OPDisjunction.disjoin(pJuncts.removeImpsAndBics(), pSymbolTable);
  }

  @Override
  public OPFormula removeNumericalQuantifiers()
  {
    return OPDisjunction.disjoin(pJuncts.removeNumericalQuantifiers(), pSymbolTable);
  }

  @Override
  public OPFormula minimizeNegations()
  {
    return OPDisjunction.disjoin(pJuncts.minimizeNegations(), pSymbolTable);
  }

  @Override
  public OPFormula maximizeQuantifiers()
  {
    // Each junct is maximized first; the results are then combined pairwise.
    return _maximizeQuantifiers(pJuncts.maximizeQuantifiers());
  }


  private OPFormula _maximizeQuantifiers(OPFormulaList maximizedJuncts)
    {
      // The list is consumed by removing its head. Trace for [A, B, C]: A is removed and [B, C]
      // recurses; B is removed and [C] returns C; then B is combined with C, and A with that. An
      // empty list yields null.
      int count = maximizedJuncts.count();

      if (count == 1)
        return (maximizedJuncts.firstFormula());
      else if (count > 1) {
        OPFormula f = maximizedJuncts.removeFirstFormula();
        return _maximizeQuantifiers(f,_maximizeQuantifiers(maximizedJuncts));
      }
      else
        return null;
    }

  @Override
  public  OPFormula minimizeQuantifiers()
  {
    // If the list method returns the very same list object, this formula is returned unchanged.
    OPFormulaList newJuncts = pJuncts.minimizeQuantifiers();
    if (newJuncts == pJuncts) return this;
    return disjoin(newJuncts, pSymbolTable);
  }

  /**
   * Checks a left existential, then a right one, then a left universal, then a right one. The
   * quantifier is moved outward with the same bound variable and its matrix is recombined
   * recursively. For example, (exists x P) and Q gives exists x of P combined with Q. Once neither
   * side is quantified, disjunctions are merged by editing an existing junct list in place.
   */
  private OPFormula _maximizeQuantifiers(OPFormula f1, OPFormula f2)
  {
    if (f1 instanceof OPExistential) {
      OPExistential exi = (OPExistential)f1;
      return new OPExistential(exi.getBoundVar(),_maximizeQuantifiers(exi.getMatrixFormula(),f2), pSymbolTable);
    }
    else if (f2 instanceof OPExistential) {
      OPExistential exi = (OPExistential)f2;
      return new OPExistential(exi.getBoundVar(),_maximizeQuantifiers(f1,exi.getMatrixFormula()), pSymbolTable);
    }
    else if (f1 instanceof OPUniversal) {
      OPUniversal uni = (OPUniversal)f1;
      return new OPUniversal(uni.getBoundVar(),_maximizeQuantifiers(uni.getMatrixFormula(),f2), pSymbolTable);
    }
    else if (f2 instanceof OPUniversal) {
      OPUniversal uni = (OPUniversal)f2;
      return new OPUniversal(uni.getBoundVar(),_maximizeQuantifiers(f1,uni.getMatrixFormula()), pSymbolTable);
    }
    else if (f1 instanceof OPDisjunction && f2 instanceof OPDisjunction) {
      // Appends juncts2 into f1's live list, so f1 grows and now shares f2's junct objects.
      OPDisjunction disj1 = (OPDisjunction)f1;
      OPFormulaList juncts1 = disj1.getDisjuncts();
      OPDisjunction disj2 = (OPDisjunction)f2;
      OPFormulaList juncts2 = disj2.getDisjuncts();
      Enumeration<OPFormula> e = juncts2.formulae();
      while (e.hasMoreElements()) {
        juncts1.addFormula(e.nextElement());
      }
      return f1;
    }
    else if (f1 instanceof OPDisjunction) {
      OPDisjunction disj = (OPDisjunction)f1;
      OPFormulaList juncts = disj.getDisjuncts();
      juncts.addFormula(f2);
      return f1;
    }
    else if (f2 instanceof OPDisjunction) {
      OPDisjunction disj = (OPDisjunction)f2;
      OPFormulaList juncts = disj.getDisjuncts();
      // f1 is put first to keep left-to-right junct order.
      juncts.addFormulaFirst(f1);
      return f2;
    }
    else {
      // Neither side is a disjunction, so a new binary disjunction is built.
      return new OPDisjunction(f1,f2, pSymbolTable);
    }
  }

  @Override
  public OPFormula simplify()
  {
    // Nested disjunctions are spliced to one level before list simplification; disjoin then
    // collapses zero or one results.
    return disjoin(flatten().simplifyDisjunction(), pSymbolTable);
  }

  @Override
  public OPFormula skolemize(OPTermList universals, OPTermList existentials)
  {
    // Every disjunct is skolemized with the same universal and existential term lists.
    return OPDisjunction.disjoin(pJuncts.skolemize(universals,existentials), pSymbolTable);
  }

  @Override
  public OPFormula maximizeConjunctions()
  {
    // Splits maximized juncts into conjunctions and the rest, joins the rest into one base
    // disjunct (FALSE if none), then distributes. Example: A | (B & C) has base [A] and yields (A
    // | B) & (A | C).
    OPFormulaList newJuncts = pJuncts.maximizeConjunctions();
    OPFormulaList conjunctions = new OPFormulaList(pSymbolTable);
    OPFormulaList nonConjunctions = new OPFormulaList(pSymbolTable);
    Enumeration<OPFormula> e = newJuncts.formulae();
    while (e.hasMoreElements()) {
      OPFormula f = e.nextElement();
      if (f instanceof OPConjunction)
        conjunctions.addFormula(f);
      else
        nonConjunctions.addFormula(f);
    }
    OPFormulaList baseDisjunctionList = new OPFormulaList(pSymbolTable);
    baseDisjunctionList.addFormula(disjoin(nonConjunctions,pSymbolTable));
    return distribute(conjunctions,baseDisjunctionList);
  }


  public OPFormula distribute(OPFormulaList conjunctions, OPFormulaList disjunctions)
  {
    // Base case: the accumulated disjunctions become the conjuncts of the result after list
    // simplification.
    if (conjunctions.count() == 0) {
      disjunctions = disjunctions.simplifyConjunction();
      return OPConjunction.conjoin(disjunctions, pSymbolTable);
    }

    OPFormulaList newDisjunctions = new OPFormulaList(pSymbolTable);
    // The head conjunction is removed, so the caller's list is emptied over the recursion, one
    // level per conjunction.
    OPFormula conjunction = conjunctions.firstFormula();
    conjunctions.removeFormula(conjunction);
    // The cast holds because maximizeConjunctions only puts OPConjunction instances in this list.
    // With k conjuncts and n disjunctions, this round produces k times n disjunctions.
    Enumeration<OPFormula> e = ((OPConjunction)conjunction).flatten().formulae();
    // One association is shared by every copy made in this round.
    TermAssociation association = new TermAssociation();

    while (e.hasMoreElements()) {
      OPFormula f = e.nextElement();
      Enumeration<OPFormula> g = disjunctions.formulae();
      while (g.hasMoreElements()) {
        OPFormula d = g.nextElement();
        // Fresh copies for each pairing; a base that is no disjunction (a bare formula or F) is a
        // single disjunct.
        OPFormulaList j;
        if (d instanceof OPDisjunction)
          j = ((OPDisjunction)d).getDisjuncts().copy(association);
        else {
          j = new OPFormulaList(pSymbolTable);
          j.addFormula(d.copy(association));
        }
        // The conjunct goes after the base disjuncts, e.g. A | B, not B | A.
        j.addFormula(f.copy(association));
        newDisjunctions.addFormula(new OPDisjunction(j, pSymbolTable, true));
      }
    }
    return distribute(conjunctions, newDisjunctions);
  }

  public OPFormulaList flatten()
  {
    // Returns a new list with nested disjunctions spliced in order: juncts [A | (B | C), D] give
    // [A, B, C, D]. Non-disjunction juncts are added as the same objects.
    OPFormulaList flat = new OPFormulaList(pSymbolTable);
    Enumeration<OPFormula> e = pJuncts.formulae();
    while (e.hasMoreElements()) {
      OPFormula f = e.nextElement();
      if (f instanceof OPDisjunction)
        flat.addFormulaList(((OPDisjunction)f).flatten());
      else
        flat.addFormula(f);
    }
    return flat;
  }

  /**
   * Same splicing as flatten, but replaces pJuncts and returns this; a list obtained earlier from
   * getDisjuncts keeps the old contents.
   */
  public OPDisjunction flattenInPlace()
  {
    OPFormulaList flat = new OPFormulaList(pSymbolTable);
    Enumeration<OPFormula> e = pJuncts.formulae();
    while (e.hasMoreElements()) {
      OPFormula f = e.nextElement();
      if (f instanceof OPDisjunction)
        flat.addFormulaList(((OPDisjunction)f).flatten());
      else
        flat.addFormula(f);
    }
    pJuncts = flat;
    return this;
  }



  @Override
  public boolean formulaMatch(OPFormula f, OPFormulaList substitution)
  {
    // Matches position by position, needs equal counts, and stops at the first failing pair. The
    // same substitution list is passed to each pair.
    if (f instanceof OPDisjunction) {
      OPDisjunction d = (OPDisjunction)f;
      if (pJuncts.count() == d.getDisjuncts().count()) {
        boolean result = true;
        Enumeration<OPFormula> e = pJuncts.formulae();
        Enumeration<OPFormula> cj = d.getDisjuncts().formulae();
        while (e.hasMoreElements() && result) {
          OPFormula g = e.nextElement();
          OPFormula h = cj.nextElement();
          result = g.formulaMatch(h,substitution);
        }
        return result;
      }
      else
        return false;
    }
    else
      return false;
  }




  @Override
  public boolean formulaMatch(OPFormula f,
                              OPFormulaList substitution,
                              Hashtable<OPTerm,OPTerm> termSubstitution)
  {
    // Same positional matching, passing the term table along as well.
    if (f instanceof OPDisjunction) {
      OPDisjunction d = (OPDisjunction)f;
      if (pJuncts.count() == d.getDisjuncts().count()) {
        boolean result = true;
        Enumeration<OPFormula> e = pJuncts.formulae();
        Enumeration<OPFormula> cj = d.getDisjuncts().formulae();
        while (e.hasMoreElements() && result) {
          OPFormula g = e.nextElement();
          OPFormula h = cj.nextElement();
          result = g.formulaMatch(h,substitution,termSubstitution);
        }
        return result;
      }
      else
        return false;
    }
    else
      return false;
  }





  @Override
  public boolean isConjunctionOfLiterals()
  {
    // A disjunction is never counted as a conjunction of literals here.
    return false;
  }

  @Override
  public boolean  isDisjunctionOfLiterals()
  {
    // True only if every junct is a disjunction of literals; an empty disjunction gives true.
    boolean result = true;
    Enumeration<OPFormula> e = pJuncts.formulae();
    while (e.hasMoreElements() && result)
      result = result && e.nextElement().isDisjunctionOfLiterals();
    return result;
  }


  @Override
  public boolean isDNF()
  {
    // Each disjunct must itself be in DNF.
    boolean result = true;
    Enumeration<OPFormula> e = pJuncts.formulae();
    while (e.hasMoreElements() && result)
      result = result && e.nextElement().isDNF();
    return result;
  }


  @Override
  public boolean isCNF()
  {
    // For a disjunction, CNF means a single clause of literals.
    return isDisjunctionOfLiterals();
  }

  @Override
  public boolean containsOnlyNotAnd()
  {
    // False because this formula uses disjunction.
    return false;
  }

  @Override
  public boolean containsOnlyNotOr()
  {
    // True only if every junct passes; an empty disjunction gives true.
    boolean result = true;
    Enumeration<OPFormula> e = pJuncts.formulae();
    while (e.hasMoreElements() && result)
      result = result && e.nextElement().containsOnlyNotOr();
    return result;
  }

  @Override
  public OPFormula fixJuncts()
  {
    // A lone junct is unwrapped and fixed on its own instead of being rewrapped.
    if (1 == pJuncts.count()) {
      return pJuncts.formulaAt(0).fixJuncts();
    }
    return OPDisjunction.disjoin(pJuncts.fixJuncts(), pSymbolTable);
  }




}
