/*
 * Represents one quantifier applied to a bound variable and a matrix formula, as the abstract base
 * that concrete quantifier kinds extend by supplying newInstance. Queries such as occurrence
 * counts, vocabulary, predicates and normal-form tests are delegated to the matrix, while
 * transformations rebuild the node through newInstance so the result keeps the concrete quantifier
 * kind. The bound variable is matched by object identity (==), not by symbol, so two variables
 * with the same name are different binders. Position-record methods let an editor walk from this
 * node to its variable and matrix, and identical, unify and formulaMatch treat formulas that
 * differ only in the name of the bound variable as equal.
 */
package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.sentential.vocabulary.Vocabulary;

//================================================================
//                         CLASS  QuantifiedFormula
//================================================================
public abstract class QuantifiedFormula extends OPFormula 
{
  /**
   * Compared with == everywhere in this class, so occurrences in the matrix must be this very
   * object for them to count as bound here.
   */
  protected final OPVariable pBoundVariable;
  protected final OPFormula pMatrix;
  
  //----------------------------------------------
  //                Constructor
  //----------------------------------------------
  public QuantifiedFormula (OPVariable variable, OPFormula matrix, PosnRecordInterface pr,
                            OPSymbolTable opSymbolTable)
  {
    super (opSymbolTable, pr);
    pBoundVariable = variable;
    pMatrix = matrix;
  }
  
  /**
   * Every rebuilding method goes through this, so a subclass must return its own kind; returning
   * another kind would silently change the quantifier of every transformed formula.
   */
  public abstract QuantifiedFormula newInstance
                    (OPVariable variable, OPFormula matrix, OPSymbolTable opSymbolTable);
  
  //----------------------------------------------
  //                getAtomicSubformulae
  //----------------------------------------------
  // If includePseudo is true, this formula is returned as a
  // single pseudo-atom; otherwise the atomic subformulae of
  // the matrix are returned.
  @Override
  public List<OPFormula> getAtomicSubformulae (boolean includePseudo) {
    List<OPFormula> f = new ArrayList<OPFormula> ();
    // As a pseudo-atom the whole quantified formula is one unit: the list holds just this one
    // element.
    if (includePseudo)    {
      f.add (this);
      return f;
    }
    else    return pMatrix.getAtomicSubformulae (includePseudo);
  }
  
  //----------------------------------------------
  //                setArgumentComparator
  //----------------------------------------------
  // Overrides OPFormula.
  public void setArgumentComparator(TermComparator comp)
  {
    // Only the matrix can hold argument lists; the bound variable has no arguments to order.
    pMatrix.setArgumentComparator(comp);
  }
  
  //----------------------------------------------
  //                getBoundVar
  //----------------------------------------------
  public OPVariable getBoundVar() {
    return pBoundVariable;
  }
  
  //----------------------------------------------
  //                getMatrixFormula
  //----------------------------------------------
  public OPFormula getMatrixFormula() {
    return pMatrix;
  }

  //----------------------------------------------
  //                getArguments
  //----------------------------------------------
  // Returns the arguments of this formula.
  // This doesn't return the bound variable,
  // just the matrix formula's arguments.
  @Override
  public OPTermList getArguments() {
    // The bound variable is left out, so a formula like Qx P(x, a) yields the arguments of P(x, a)
    // alone.
    return pMatrix.getArguments();
  }

  //----------------------------------------------
  //                evaluate
  //----------------------------------------------
  @Override
  public Boolean evaluate() {
    return null;		// not implemented
  }

  //----------------------------------------------
  //                toString
  //----------------------------------------------
  public void toString (OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb,
                        String qString)
  {
    // Output is the quantifier string, the variable, one space, then the matrix printed with this
    // node as its parent.
    sb.append (qString);
    
    pBoundVariable.toString (uniqueVars, mode, sb);
    
    sb.append (" ");
    
    pMatrix.toString (this, uniqueVars, mode, sb);
  }
  
  //----------------------------------------------
  //                copy
  //----------------------------------------------
  // Makes new instances of each subformula of this.
  @Override
  public OPFormula copy (TermAssociation association)
  {
    // The copy gets a new unique ID but keeps the symbol and replica records; recording the pair
    // before copying the matrix is what lets each occurrence in the matrix resolve to newVar
    // through the association, and doing it afterward would leave the copied matrix pointing at
    // the old binder.
    OPVariable newVar = pBoundVariable.copy();
    association.assoc (pBoundVariable, newVar);
    return newInstance (newVar, pMatrix.copy (association), pSymbolTable);
  }
  
  //----------------------------------------------
  //                substitute
  //----------------------------------------------
  @Override
  public OPFormula substitute (OPTerm from, OPTerm to, boolean uniqueVars) {
    // A binder cannot be replaced by a non-variable term, so that request leaves the formula
    // unchanged; when to is a variable, both the binder and its occurrences in the matrix are
    // renamed, which is why the cast below cannot fail.
    if ((pBoundVariable == from) && !(to instanceof OPVariable)) return this;
    else {
      OPFormula newMatrix = pMatrix.substitute (from, to, uniqueVars);
      if (pBoundVariable == from)
        return newInstance ((OPVariable)to, newMatrix, pSymbolTable);
      else
        return newInstance (pBoundVariable, newMatrix, pSymbolTable);
    }
  }

  //----------------------------------------------
  //                substitute
  //----------------------------------------------
  @Override
  public OPFormula substitute (OPTerm from, OPAtom to, boolean uniqueVars) {
    // Replacing a term by an atom only affects the matrix; the binder is kept as is.
    return newInstance (pBoundVariable, pMatrix.substitute (from, to, uniqueVars), pSymbolTable);
  }
  
  //----------------------------------------------
  //                substituteFormulaForPredicate
  //----------------------------------------------
  @Override
  public OPFormula substituteFormulaForPredicate (int p, OPFormula f) {
    return newInstance (pBoundVariable, pMatrix.substituteFormulaForPredicate (p, f), pSymbolTable);
  }

  //----------------------------------------------
  //                substituteFormulaForPredicate
  //----------------------------------------------
  @Override
  public OPFormula substituteFormulaForPredicate (int p, OPFormula f, OPTermList terms) {
    return newInstance (pBoundVariable, pMatrix.substituteFormulaForPredicate (p, f, terms),
                        pSymbolTable);
  }
  
  //----------------------------------------------
  //                applySubst
  //----------------------------------------------
  @Override
  public OPFormula applySubst(Substitution subst) {
    OPFormula result;
    // Identity check: when the substitution left the matrix object untouched, this node is reused
    // rather than allocating an equal copy.
    if (pMatrix == (result = pMatrix.applySubst(subst)))
      return this;
    else
      return newInstance (pBoundVariable, result, pSymbolTable);
  }

  //----------------------------------------------
  //                minimizeQuantifiers
  //----------------------------------------------
  /**
   * Narrows the scope of this universal or existential. The quantifier is dropped when its
   * variable is not free in the minimized matrix. A universal distributes over a conjunction and
   * an existential over a disjunction; out of the other connective the juncts without the
   * variable move, the rest stays quantified in the place of the first of them. Returns this when
   * nothing changed.
   */
  @Override
  public OPFormula minimizeQuantifiers() {
    // Example with a universal: Ax (P(x) & Q & R(x)) becomes Ax P(x) & Q & Ax' R(x'), each junct
    // kept in its original order; with a disjunction instead, Ax (P(x) | Q | R(x)) becomes Ax
    // (P(x) | R(x)) | Q.
    boolean universal = this instanceof OPUniversal;
    OPFormula m = pMatrix.minimizeQuantifiers();
    // The matrix is minimized first, so a variable that no longer occurs free after that makes the
    // quantifier vacuous and it is dropped.
    if (!m.occursFree(pBoundVariable))
      return m;
    boolean conj = m instanceof OPConjunction;
    // Only conjunctions and disjunctions can be split; any other matrix keeps the quantifier,
    // reusing this node when the matrix did not change.
    if (!conj && !(m instanceof OPDisjunction))
      return m == pMatrix ? this : newInstance(pBoundVariable, m, pSymbolTable);
    OPFormulaList result = new OPFormulaList(pSymbolTable);
    OPFormulaList inside = new OPFormulaList(pSymbolTable);
    // Stays -1 until a junct is found that must remain under a shared quantifier; afterward it is
    // the index in result where that group goes.
    int position = -1;
    for (Enumeration<OPFormula> e = ((NAryFormula) m).getJuncts().formulae(); e.hasMoreElements(); ) {
      OPFormula g = e.nextElement();
      if (!g.occursFree(pBoundVariable))
        result.addFormula(g);
      else if (conj == universal) {
        // Distributed: every quantifier after the first binds a fresh copy of pBoundVariable.
        OPVariable w = (0 == inside.count()) ? pBoundVariable : pBoundVariable.copy();
        inside.addFormula(g);
        // Each distributed quantifier is minimized again because its junct may itself be a
        // conjunction or disjunction that splits further.
        result.addFormula(newInstance(w, w == pBoundVariable ? g : g.substitute(pBoundVariable, w), pSymbolTable).minimizeQuantifiers());
      }
      else {
        // Set once, from the number of juncts already moved out, so the quantified group takes the
        // slot of its first member: in P(x) | Q | R(x) it is 0, in Q | P(x) | R(x) it is 1.
        if (position < 0)
          position = result.count();
        inside.addFormula(g);
      }
    }
    if (position >= 0) {
      // When every junct mentions the variable nothing can move out, so the quantifier stays over
      // the whole matrix.
      if (0 == result.count())
        return m == pMatrix ? this : newInstance(pBoundVariable, m, pSymbolTable);
      // The juncts that need the variable are joined back through m into one connective of m's
      // kind and put under a single quantifier.
      OPFormula scope = ((NAryFormula) m).join(inside, pSymbolTable);
      OPFormula quantified = newInstance(pBoundVariable, scope, pSymbolTable).minimizeQuantifiers();
      OPFormulaList ordered = new OPFormulaList(pSymbolTable);
      // The loop runs one step past the end so that a position equal to result.count(), when all
      // moved juncts came first, still places the quantified group last.
      for (int i = 0; i <= result.count(); i++) {
        if (i == position)
          ordered.addFormula(quantified);
        if (i < result.count())
          ordered.addFormula(result.formulaAt(i));
      }
      result = ordered;
    }
    // With no shared group, result holds only the moved juncts and the distributed quantifiers,
    // joined by m's connective.
    return ((NAryFormula) m).join(result, pSymbolTable);
  }

  //----------------------------------------------
  //                toQNF
  //----------------------------------------------
  @Override
  public OPFormula toQNF() {
    // These normal-form steps leave the binder alone and transform only the matrix.
    return newInstance (pBoundVariable, pMatrix.toQNF(), pSymbolTable);
  }

  //----------------------------------------------
  //                removeNumericalQuantifiers
  //----------------------------------------------
  @Override
  public OPFormula removeNumericalQuantifiers() {
    return newInstance (pBoundVariable, pMatrix.removeNumericalQuantifiers(), pSymbolTable);
  }
  
  //----------------------------------------------
  //                removeImpsAndBics
  //----------------------------------------------
  @Override
  public OPFormula removeImpsAndBics() {
    return newInstance (pBoundVariable, pMatrix.removeImpsAndBics(), pSymbolTable);
  }

  //----------------------------------------------
  //                minimizeNegations
  //----------------------------------------------
  @Override
  public OPFormula minimizeNegations() {
    return newInstance (pBoundVariable, pMatrix.minimizeNegations(), pSymbolTable);
  }
  
  //----------------------------------------------
  //                maximizeQuantifiers
  //----------------------------------------------
  @Override
  public OPFormula maximizeQuantifiers() {
    return newInstance (pBoundVariable, pMatrix.maximizeQuantifiers(), pSymbolTable);
  }

  //----------------------------------------------
  //                maximizeConjunctions
  //----------------------------------------------
  @Override
  public OPFormula maximizeConjunctions() {
    return newInstance (pBoundVariable, pMatrix.maximizeConjunctions(), pSymbolTable);
  }

  //----------------------------------------------
  //                simplify
  //----------------------------------------------
  @Override
  public OPFormula simplify() {
    OPFormula e = pMatrix.simplify();
    // Returns this node when simplifying produced an identical matrix, so callers can detect no
    // change by identity.
    if (pMatrix.identical (e))    return this;
    else    return newInstance (pBoundVariable, e, pSymbolTable);
  }

  //----------------------------------------------
  //                toTautLang
  //----------------------------------------------
  public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist) {
    for (int i = 0; i < flist.count(); i += 2)
      if (equals((flist.formulaAt(i))))
        return flist.formulaAt(i+1);

    // A new predicate atom replaces the whole quantified formula, and the pair is appended so
    // later equal formulas reuse it.
    OPFormula result = new OPAtom(symtab.generatePredicate(), symtab);
    flist.addFormula(this);
    flist.addFormula(result);
    return result;
  }

  //----------------------------------------------
  //                renamePredicates
  //----------------------------------------------
  public OPFormula renamePredicates(Vector<Integer> renamePreds, OPSymbolTable symtab) {
    return newInstance (pBoundVariable, pMatrix.renamePredicates (renamePreds, symtab), symtab);
  }

  //----------------------------------------------
  //                replaceTV
  //----------------------------------------------
  @Override
  public OPFormula replaceTV (OPSymbolTable symtab)
      throws BlocksLangException
  {
    return newInstance (pBoundVariable, pMatrix.replaceTV (symtab), symtab);
  }

  //----------------------------------------------
  //                renameVariables
  //----------------------------------------------
  @Override
  public OPFormula renameVariables (OPSymbolTable symtab)
      throws BlocksLangException
  {
    // The matrix is renamed first, and a quantifier whose variable is no longer free is dropped.
    OPFormula g = pMatrix.renameVariables (symtab);

    if (!g.occursFree (pBoundVariable))    return g;

    // When blocksVariable accepts the current binder, it is kept as it is.
    if (blocksVariable (pBoundVariable))
      return newInstance (pBoundVariable, g, symtab);
    else    {
      // Tries symbol numbers 0, 1, 2 and so on until g.occurs reports false; if symbols 0 and 1
      // occur, i ends at 2.
      int i = 0;
      OPVariable v = new OPVariable (i, symtab);
      while (g.occurs (v) && i < 60)    v = new OPVariable (++i, symtab);
      // Only 60 symbol numbers are tried; if all of them occur in the matrix the rename fails with
      // this exception.
      if (i >= 60)
        throw new BlocksLangException ("Too many nested variables");
      // A fresh object with the chosen symbol becomes the binder, and the old binder's occurrences
      // in the matrix are replaced by it.
      OPVariable x = new OPVariable (i, symtab);
      return newInstance (x, g.substitute (pBoundVariable, x), symtab);
    }
  }

  //----------------------------------------------
  //                fixJuncts
  //----------------------------------------------
  // simply replaces the matrix
  @Override
  public OPFormula fixJuncts() {
    return newInstance (pBoundVariable, pMatrix.fixJuncts(), pSymbolTable);
  }

  //----------------------------------------------
  //                canonicalizeForAna
  //----------------------------------------------
  // simply replaces the matrix
  @Override
  public OPFormula canonicalizeForAna() {
    return newInstance (pBoundVariable, pMatrix.canonicalizeForAna(), pSymbolTable);
  }

  //----------------------------------------------
  //                stdVars
  //----------------------------------------------
  // Replaces the bound variable with a new one named by
  // polarity ("x" for 1, otherwise "y") and nesting level,
  // after standardizing the matrix one level deeper.
  @Override
  public OPFormula stdVars (int nestingLevel, int polarity) {
    // With polarity 1 at nesting level 0 the binder is named x0 and a quantifier directly inside
    // becomes x1; any other polarity uses y0, y1 and so on.
    String stub = polarity == 1 ? "x" : "y";
    OPVariable newVar = new OPVariable (pSymbolTable.addVariable (stub + nestingLevel), pSymbolTable);
    // Inner quantifiers are standardized first at the next level, then the old binder's
    // occurrences are replaced by the new variable.
    OPFormula newMatrix = pMatrix.stdVars (nestingLevel + 1, polarity).substitute (pBoundVariable, newVar);
    return newInstance (newVar, newMatrix, pSymbolTable);
  }

  //----------------------------------------------
  //                countOccurs
  //----------------------------------------------
  // Returns the number of occurrences of t in the matrix.
  @Override
  public int countOccurs(OPTerm t) {
    return pMatrix.countOccurs(t);
  }

  //----------------------------------------------
  //                occursFree
  //----------------------------------------------
  // Tells whether v occurs free in this.
  @Override
  public boolean occursFree(OPVariable v) {
    // A variable bound by this quantifier is never free here, even if it occurs in the matrix.
    return (pBoundVariable != v && pMatrix.occursFree(v));
  }

  //----------------------------------------------
  //                constants
  //----------------------------------------------
  @Override
  public void constants (OPTermList constants) {
    pMatrix.constants (constants);
  }

  //----------------------------------------------
  //                variables
  //----------------------------------------------
  // Adds all variables of this object to the list,
  // adding only free variables to the list if freeOnly is true.
  @Override
  public void variables(OPTermList vars, boolean freeOnly)
  {
    // The binder is added before the matrix is scanned, so matrix occurrences of it do not add a
    // second entry.
    boolean isNew = true;
    for (int i = 0; i < vars.count(); i++) // look for match
      if (pBoundVariable == vars.termAt(i)) { isNew = false; break; }
    if (isNew)  vars.addTerm(pBoundVariable);

    pMatrix.variables(vars, freeOnly);

    // With freeOnly, the binder is taken out again only if this call added it; an entry already
    // present came from outside this quantifier and is left in place.
    if (freeOnly && isNew) {
      for (int i = 0; i < vars.count(); i++) // look for match
        if (pBoundVariable == vars.termAt(i)) vars.removeTermAt(i);
    }
  }

  //----------------------------------------------
  //                compounds
  //----------------------------------------------
  @Override
  public void compounds (OPTermList compounds) {
    pMatrix.compounds (compounds);
  }

  //----------------------------------------------
  //                schematics
  //----------------------------------------------
  public void schematics(OPTermList schematics) { pMatrix.schematics(schematics); }

  //----------------------------------------------
  //                isLiteral
  //----------------------------------------------
  @Override
  public boolean isLiteral() {
    // A quantified formula is never a literal, a conjunction or disjunction of literals, or in CNF
    // or DNF.
    return false;
  }
  
  //----------------------------------------------
  //                isConjunctionOfLiterals
  //----------------------------------------------
  @Override
  public boolean isConjunctionOfLiterals() {
    return false;
  }
  
  //----------------------------------------------
  //                isDisjunctionOfLiterals
  //----------------------------------------------
  @Override
  public boolean isDisjunctionOfLiterals() {
    return false;
  }
  
  //----------------------------------------------
  //                isCNF
  //----------------------------------------------
  @Override
  public boolean isCNF() {
    return false;
  }
  
  //----------------------------------------------
  //                isDNF
  //----------------------------------------------
  @Override
  public boolean isDNF() {
    return false;
  }

  //----------------------------------------------
  //                isPrenex
  //----------------------------------------------
  @Override
  public boolean isPrenex() {
    // Prenex form holds here exactly when the matrix is prenex, since this quantifier is already
    // at the front.
    return pMatrix.isPrenex();
  }
  
  //----------------------------------------------
  //                isQuantifierFree
  //----------------------------------------------
  @Override
  public boolean isQuantifierFree() {
    // A quantifier is present, so this is never quantifier-free.
    return false;
  }
  
  //----------------------------------------------
  //                isNNF
  //----------------------------------------------
  @Override
  public boolean isNNF() {
    return pMatrix.isNNF();
  }
  
  //----------------------------------------------
  //                containsOnlyNotOr
  //----------------------------------------------
  // Overrides OPFormula.
  // False if this is a quantified formula.
  @Override
  public boolean containsOnlyNotOr(){
     return false;
  }

  //----------------------------------------------
  //                containsOnlyNotAnd
  //----------------------------------------------
  // Overrides OPFormula.
  // False if this is a quantified formula.
  @Override
  public boolean containsOnlyNotAnd(){
     return false;
  }

  //----------------------------------------------
  //                containsOnlyBoolean
  //----------------------------------------------
  // Overrides OPFormula.
  // False if this is a quantified formula.
  @Override
  public boolean containsOnlyBoolean(){
     return false;
  }

  //----------------------------------------------
  //                isSentence
  //----------------------------------------------
  // Overrides OPFormula.
  @Override
  public boolean isSentence(OPTermList qVars)
  {
    // The binder is pushed on the list of bound variables only while the matrix is checked, and
    // removed again so the caller's list is restored.
    qVars.addTermFirst(pBoundVariable);
    boolean result = pMatrix.isSentence(qVars);
    qVars.removeTerm(pBoundVariable);
    return result;
  }

  //----------------------------------------------
  //                getVocabulary
  //----------------------------------------------
  // Overrides OPFormula.
  @Override
  public void getVocabulary (Vocabulary vocab) { pMatrix.getVocabulary (vocab); }

  //----------------------------------------------
  //                predicates
  //----------------------------------------------
  // Overrides OPFormula.
  @Override
  public void predicates(Vector<Integer> blocksPreds, Vector<Integer> uninterpPreds)
  {
    pMatrix.predicates(blocksPreds, uninterpPreds);
  }

  //----------------------------------------------
  //                freeofPredicate
  //----------------------------------------------
  // Overrides OPFormula.
  @Override
  public boolean freeofPredicate(int pred) { return pMatrix.freeofPredicate(pred); }

  //----------------------------------------------
  //                dontOccur
  //----------------------------------------------
  // Overrides OPFormula.
  @Override
  public OPTermList dontOccur(OPTermList tl) {
    return pMatrix.dontOccur(tl);
  }

  //----------------------------------------------
  //                functionDepth
  //----------------------------------------------
  // Overrides OPFormula.
  @Override
  public int functionDepth() {
    // The bound variable adds nothing to the depth: it is the depth of the matrix alone.
    return pMatrix.functionDepth(); // check bound var?
  }

  //----------------------------------------------
  //                complexity
  //----------------------------------------------
  // Overrides OPFormula.
  @Override
  public int complexity() {
    // The quantifier counts as one step above the matrix, so if P(x) has complexity c, Qx P(x) has
    // c + 1.
    return 1 + pMatrix.complexity(); // check bound var?
  }

  //----------------------------------------------
  //                smallestExpressionContaining
  //----------------------------------------------
  // From PosnRecordInterface.
  @Override
  public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
    // Searches the variable first, then the matrix, and falls back to this node's own record when
    // neither holds a smaller containing expression.
    if (!pPosnRecord.containsPosition(pr, properly)) return null;

    PosnRecordInterface result = pBoundVariable.smallestExpressionContaining(pr, properly);
    if (null != result) return result;
    result = pMatrix.smallestExpressionContaining(pr, properly);
    if (null != result) return result;
    return pPosnRecord;
  }

  //----------------------------------------------
  //                siblingExpression
  //----------------------------------------------
  // From PosnRecordInterface.
  @Override
  public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
    if (!pPosnRecord.containsPosition(pr, properly)) return null;
    // Moving forward from the variable reaches the matrix, and moving back from the matrix reaches
    // the variable; other positions are looked up inside the matrix.
    if (next && pBoundVariable.getPosnRecord().equals(pr)) return pMatrix.getPosnRecord();
    if (!next && pMatrix.getPosnRecord().equals(pr)) return pBoundVariable.getPosnRecord();

    return pMatrix.siblingExpression(pr, properly, next);
  }

  //----------------------------------------------
  //                childExpression
  //----------------------------------------------
  // From PosnRecordInterface.
  @Override
  public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
    if (!pPosnRecord.containsPosition(pr, properly)) return null;
    // Only when pr is this node itself are its own children returned: 0 for the variable, 1 for
    // the matrix, null for any other index.
    if (pr.equals(pPosnRecord)) {
      switch (child) {
        case 0: return pBoundVariable.getPosnRecord();
        case 1: return pMatrix.getPosnRecord();
        default: return null;
      }
    }
    return pMatrix.childExpression(pr, properly, child);
  }

  //----------------------------------------------
  //                identical, unify, formulaMatch
  //----------------------------------------------
  // The other formula must be a quantifier of the same kind. Alphabetic variants are identical:
  // this bound variable stands for the other one while the matrices are compared.
  @Override
  public boolean identical(OPFormula f, OPSubstitution s) {
    // The other formula must have exactly the same class; this binder is bound to the other's for
    // the matrix comparison and unbound afterward so s is left as the caller passed it. Example:
    // for Qx P(x) and Qy P(y), x maps to y, so P(x) and P(y) compare identical.
    if (!getClass().equals(f.getClass())) return false;
    QuantifiedFormula other = (QuantifiedFormula) f;
    s.extend(pBoundVariable, other.pBoundVariable);
    boolean result = pMatrix.identical(other.pMatrix, s);
    s.unbind(pBoundVariable);
    return result;
  }

  /**
   * Same alpha-variant scheme as above, passing t and s on to the matrix comparison.
   */
  @Override
  public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
    if (!getClass().equals(f.getClass())) return false;
    QuantifiedFormula other = (QuantifiedFormula) f;
    theta.extend(pBoundVariable, other.pBoundVariable);
    boolean result = pMatrix.identical(other.pMatrix, theta, t, s);
    theta.unbind(pBoundVariable);
    return result;
  }

  // With alphaConvert the other matrix is unified after renaming its bound variable to this one;
  // without it both must bind the same variable.
  @Override
  public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
    // Unlike identical, f only has to be an instance of this class, so a subclass of it is
    // accepted; without alphaConvert the two binders must have the same unique ID, meaning the
    // same variable instance.
    if (!getClass().isInstance(f)) throw new StructureFailure(this, f);
    QuantifiedFormula other = (QuantifiedFormula) f;
    OPFormula otherMatrix = other.pMatrix;
    if (alphaConvert)
      otherMatrix = otherMatrix.substitute(other.pBoundVariable, pBoundVariable);
    else if (pBoundVariable.getID() != other.pBoundVariable.getID())
      throw new StructureFailure(this, f);
    return pMatrix.unify(otherMatrix, theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
  }

  /**
   * Matching always renames the other binder to this one first, so alphabetic variants match.
   */
  @Override
  public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
    if (!getClass().isInstance(f)) return false;
    QuantifiedFormula other = (QuantifiedFormula) f;
    return pMatrix.formulaMatch(other.pMatrix.substitute(other.pBoundVariable, pBoundVariable), substitution);
  }

  /**
   * Same renaming as above, with the term substitution table passed on to the matrix match.
   */
  @Override
  public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable<OPTerm, OPTerm> termSubstitution) {
    if (!getClass().isInstance(f)) return false;
    QuantifiedFormula other = (QuantifiedFormula) f;
    return pMatrix.formulaMatch(other.pMatrix.substitute(other.pBoundVariable, pBoundVariable), substitution, termSubstitution);
  }
}
