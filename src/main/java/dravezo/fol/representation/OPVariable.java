package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Vector;

import dravezo.fol.util.OPComparable;
import dravezo.sentential.vocabulary.Vocabulary;

//================================================================
//                         CLASS  OPVariable
//================================================================

public class OPVariable extends OPTerm implements OPComparable
{
  /**
   * Every constructor call takes the next value, so IDs are unique within a run and rise in
   * creation order; compareTo and the "_ID" suffix in toString rely on this.
   */
  private static int _sVarCount = 0;

  private final int _fSymbol;		// From the symbol table.
  private final int _fUniqueID;

  // Even if OPVariable X appears twice in a quantified statement,
  // we may have a few OPVariable objects to represent OPVariable X -- therefore need to refer back
  // to the same location

  private Vector<ReplicaRecord> _fReplicaList;	// records of the schematics this variable was replicated into

  //----------------------------------------------
  //                getVocabulary
  //----------------------------------------------
  // Variables contribute nothing to the vocabulary.
  public void getVocabulary(Vocabulary v) { }

  //----------------------------------------------
  //                replicable
  //----------------------------------------------
  public boolean replicable(OPTermList freeVars, OPFormula f) {
	  return replicable(freeVars, false, f);
  }
  
  /**
   * Only the most recent replica record matters: replication is allowed when there is none, or
   * when its schematic is already bound. freeVars, emergency and f are not consulted.
   */
  public boolean replicable(OPTermList freeVars, boolean emergency, OPFormula f)
  {
	// A null list means replicate was never called on this object.
	if (null == _fReplicaList || _fReplicaList.size() == 0)	return true;

    // only want most recent entry
    ReplicaRecord rr = _fReplicaList.elementAt (_fReplicaList.size() - 1);

    OPSchematic s = rr.theSchematic();

    if (s.bound())    return true;
    else    return false;
  }

  //----------------------------------------------
  //                repListLength
  //----------------------------------------------
  public int repListLength()
  {
    // Zero both when the list was never created and when every record has been unreplicated.
    return (null == _fReplicaList) ? 0 : _fReplicaList.size();
  }

  //----------------------------------------------
  //                replicate
  //----------------------------------------------
  public void replicate(ReplicaRecord rr)
  {
	// Created on first use, so variables that are never replicated carry no vector.
	if (null == _fReplicaList)	_fReplicaList = new Vector<ReplicaRecord> ();
    _fReplicaList.addElement (rr);
  }

  //----------------------------------------------
  //                unreplicate
  //----------------------------------------------
  public void unreplicate(ReplicaRecord rr)
  {
    // Removes only the first record equal to rr; this expects rr to have been passed to replicate
    // earlier.
    _fReplicaList.removeElement (rr);
  }

  //----------------------------------------------
  //                sisters
  //----------------------------------------------
  // collect list of all schematics that this variable has been replicated into
  public void sisters(OPTermList result)
  {
    if (null == _fReplicaList || 0 == _fReplicaList.size())	return;

    // Appends one schematic per record in replication order; duplicates are not filtered here.
    for (int i = 0; i < _fReplicaList.size(); i++)    // collect the schematics
    {
      ReplicaRecord rr = _fReplicaList.elementAt (i);
      OPSchematic s = rr.theSchematic();
      result.addTerm (s);
    }
  }

  //----------------------------------------------
  //                respectsBindingConstraint
  //----------------------------------------------
  //  check to see if new term (i.e., last in replica list) is consistent with
  //  binding constraints based on previous terms in list.  The constraint is
  //  violated when an earlier record of the same length has schematics that
  //  all dereference identically under the substitution to those of the most
  //  recent record.
  public boolean respectsBindingConstraint(Substitution substitution)
  {
    // With fewer than two records there is no earlier record to conflict with the latest one.
    if (null == _fReplicaList || 2 > _fReplicaList.size())  return true;

    // only need to compare latest extension
    
    ReplicaRecord rr = _fReplicaList.elementAt (_fReplicaList.size() - 1);
    OPTermList thisList = rr.theList();


	// -1 since we are checking against earlier versions
    for (int i = 0; i < _fReplicaList.size() - 1; i++)
    {
    	// earlier version and this version must have same length
    	ReplicaRecord rr2 = _fReplicaList.elementAt (i);
    	// Only records with as many schematics as the latest one can duplicate it.
    	OPTermList list = rr2.theList();
      	if (list.count() != thisList.count())	continue; // different length so skip
      	
      	int j = 0;
      	for (; j < list.count(); j++) // for each OPTermList element, compare earlier with this
      	{
      		// Both lists are assumed to hold only OPSchematic elements; any other term would throw
      		// ClassCastException here.
      		OPSchematic thisSchem = (OPSchematic)thisList.termAt(j);
      		OPSchematic prevSchem = (OPSchematic)list.termAt(j);
      		// The earlier schematic is dereferenced on its own, the latest one through the
      		// candidate substitution; the first mismatch ends the comparison for this record.
      		if (!prevSchem.dereference().identical(substitution.dereference(thisSchem))) break;
      	}
      	// Reaching the end means every position matched, so the latest record repeats an earlier
      	// binding. Two empty lists also end up here and count as a match.
      	if (j >= list.count())	return false;
    }

    return true;
  }

  //----------------------------------------------
  //                hasCandidateBindings
  //----------------------------------------------
  //  is there some substitution in the vector that respects this variable. If so,
  //      return true.

  public boolean hasCandidateBindings(Vector<Substitution> candidates)
  {
    // An empty candidate vector yields false.
    for (int i = 0; i < candidates.size(); i++)
    	if (respectsBindingConstraint(candidates.elementAt(i)))
    		return true;

    return false;
  }

  //----------------------------------------------
  //                Constructor
  //----------------------------------------------
  public OPVariable (int variableSymbol, OPSymbolTable opSymbolTable)
  {
    // Both shorter constructors funnel into the four-argument one, which alone sets the fields.
    this (variableSymbol, null, opSymbolTable);
  }

  //----------------------------------------------
  //                Constructor
  //----------------------------------------------
  public OPVariable (int variableSymbol, PosnRecordInterface pR, OPSymbolTable opSymbolTable)
  {
    this (variableSymbol, pR, null, opSymbolTable);
  }

  //----------------------------------------------
  //                Constructor
  //----------------------------------------------
  public OPVariable (int variableSymbol, PosnRecordInterface pR, Vector<ReplicaRecord> replList, OPSymbolTable opSymbolTable)
  {
    _fSymbol = variableSymbol;
    // Copies get a fresh ID too, so a copy never compares equal to its source in compareTo.
    _fUniqueID = _sVarCount++;
    setPosnRecord (pR);
    pOPSymbolTable = opSymbolTable;
    // The vector is kept as passed, not copied; copy() hands in a new vector for this reason.
    _fReplicaList = replList;
  }

  //----------------------------------------------
  //                newVariable
  //----------------------------------------------
  public static OPVariable newVariable (OPSymbolTable opSymbolTable)
  {
    return new OPVariable (opSymbolTable.generateVariable(), opSymbolTable);
  }

  //----------------------------------------------
  //                getVariableSymbol
  //----------------------------------------------
  public int getVariableSymbol()
  {
    return _fSymbol;
  }

  //----------------------------------------------
  //                getID
  //----------------------------------------------
  // Returns an ID that is unique to this variable instance.
  public int getID()
  {
    return _fUniqueID;
  }

  //----------------------------------------------
  //                copy
  //----------------------------------------------
  //  -- try to preserve any replication information
  public OPVariable copy()
  {
    // A new vector holding the same ReplicaRecord objects, so later replicate or unreplicate calls
    // on either variable do not change the other's list. A null list stays null.
    Vector<ReplicaRecord> newRepList = null;
    if (null != _fReplicaList)	{
    	newRepList = new Vector<ReplicaRecord> ();
	    for (int i = 0; i < _fReplicaList.size(); i++)	{
	    	ReplicaRecord rr = _fReplicaList.elementAt(i);
	    	 newRepList.addElement(rr);
    	}
    }
    // The position record is shared with the original.
    return new OPVariable (_fSymbol, pPosnRecord, newRepList, pOPSymbolTable);
  }

  //----------------------------------------------
  //                copy
  //----------------------------------------------
  public OPTerm copy (TermAssociation association)
  {
    // With no association the same object is returned, not a copy.
    OPTerm binding = association.associated (this);
    return null == binding ? this : binding;
  }

  //----------------------------------------------
  //                copy
  //----------------------------------------------
  public OPTerm copy (OPSubstitution subst, OPSubstitution AList)
  {
    // A binding from subst is itself copied, so variables inside it are renamed through AList as
    // well.
    OPTerm binding = subst.binding (this);

    if (null != binding)
      return binding.copy (subst, AList);

    // AList records renamings already made, so every occurrence of this variable maps to one new
    // variable.
    binding = AList.binding (this);

    if (null != binding)
      return binding;

    // The fresh variable has no replica list and no position record.
    OPVariable newVar = new OPVariable (_fSymbol, pOPSymbolTable);	// ignore rep list

    // Must be recorded before returning so later occurrences reuse newVar instead of creating
    // another.
    AList.extend (this, newVar);

    return newVar;
  }

  //----------------------------------------------
  //                toString
  //----------------------------------------------
  public void toString (boolean ignored, boolean uniqueVars, OPFormula.OutputMode unused, StringBuffer sb)
  {
    sb.append (pOPSymbolTable.lookupVariable (_fSymbol));

    // With uniqueVars a variable whose symbol prints as x and whose ID is 12 prints as "x_12",
    // telling apart variables that share a symbol.
    if (uniqueVars)
    {
      sb.append ("_");
      sb.append (_fUniqueID);
    }
  }

  //----------------------------------------------
  //                substitute
  //----------------------------------------------
  // Substitutes to for from on the term.
  // With uniqueVars set, uses pointer equality; otherwise equals().
  public OPTerm substitute (OPTerm from, OPTerm to, boolean uniqueVars)
  {
    // With uniqueVars only this very object is replaced; otherwise any term that equals() it is.
    if ((uniqueVars && this == from) || (!uniqueVars && equals (from)))	return to;
    else    return this;
  }

  //----------------------------------------------
  //                substitute
  //----------------------------------------------
  public OPTerm substitute(OPTermList substitution)
  {
    // The list holds alternating variable, term pairs, so it needs an even count with an
    // OPVariable at every even position. The first pair whose variable is this object wins.
    for (Enumeration<OPTerm> e = substitution.terms(); e.hasMoreElements();)
    {
      OPVariable vari = (OPVariable)e.nextElement();
      OPTerm term = e.nextElement();
      if (vari == this)   return term;
    }
    return this;
  }

  //----------------------------------------------
  //                substitute
  //----------------------------------------------
  public OPTerm substitute(OPTermOccurrence to, int level, OPTerm term)
  {
    // The occurrence path ends at this level, so this variable is the position being replaced.
    if (level == to.getPath().length)    return term;
    else    return this;
  }

  //----------------------------------------------
  //                compareTo
  //----------------------------------------------
  // In order to keep a standard ordering -- so that common subexpressions will match
  // up -- this defines an ordering based on unique IDs instead of symbols -- so you don't
  // get problems like x, y, z, Skolemized variables, then which may order as x, skol$0,
  // then z.

  public int compareTo(Object obj)
  {
    // Ordering uses creation IDs, e.g. ID 3 against ID 5 gives -1. Any non-variable argument gives
    // -1.
    if (!(obj instanceof OPVariable))
      return -1;
    OPVariable vari = (OPVariable)obj;
    int varID = vari.getID();
    if (_fUniqueID == varID) {
    return 0;}
    else if (_fUniqueID < varID)
      return -1;
    return 1;
  }

  //----------------------------------------------
  //                isConstant
  //----------------------------------------------
  public boolean isConstant()
  {
    return false;
  }

  //----------------------------------------------
  //                freeOf
  //----------------------------------------------
  // true if this contains no free occurrences of v
  public boolean freeOf(OPVariable v) {
    // Identity, not symbol: another object with the same symbol counts as a different variable.
    return (this != v);
  }

  //----------------------------------------------
  //                match
  //----------------------------------------------
  public OPSubstitution match(OPTerm t, OPSubstitution subst)
  {
    // Matching a term against itself leaves the substitution unchanged.
    OPSubstitution result = null;
    if (this == t)
      result = subst;
    else
      if (t instanceof OPVariable) {
        // Make a dummy constant so that this has something to match against.
        subst.extend((OPVariable)t, OPCompound.newConstant (pOPSymbolTable));
        subst.extend(this,t);
        result = subst;
      }
      else
        if(t.freeOf(this)) {
          subst.extend(this,t);
          result = subst;
        }
        else
          result = null;
    return result;
  }

  //----------------------------------------------
  //                identical
  //----------------------------------------------
  public boolean identical(OPTerm t, OPSubstitution subst)
  {
    OPTerm s;

    // Schematics are compared by what they stand for, not as objects; subst may be null.
    if (t instanceof OPSchematic)
      t = ((OPSchematic)t).dereference();
    s = null == subst ? null : subst.binding(this);	// first apply subst to OPVariable
    if (null != s)
      return s.identical(t,subst);
    else
      if (t instanceof OPVariable) {	// then apply it to t, in case it was a variable
        s = null == subst ? null : subst.binding((OPVariable)t);
        if (null != s)   return identical(s,subst);
        else    return (t == this);
      }
      else    return false;
  }

  //----------------------------------------------
  //                identical
  //----------------------------------------------
  public boolean identical (OPTerm t, OPSubstitution subst, OPTerm id1, OPTerm id2)
  {
    return identical (t, subst)	// x ~ t  or y=id1 and x ~ id2  or y=id2 and x ~ id1
          || (identical (id1, subst) && t.identical (id2, subst))
          || (identical (id2, subst) && t.identical (id1, subst));
  }

  //----------------------------------------------
  //                countOccurs
  //----------------------------------------------
  //  1 if t is of this class and equal to this, otherwise 0
  public int countOccurs(OPTerm t)
  {
    // isInstance also accepts subclasses of this class; the final decision is left to equals.
    if (!getClass().isInstance (t))	return 0;
    else
      return equals (t) ? 1 : 0;
  }

  //----------------------------------------------
  //         singletonVariables (OPTermList allVariables, OPTermList singletons)
  //----------------------------------------------
  //  On entry, allVariables is list of all variables seen so far in tree (above and to left). Singletons is a list of variables that occur only once.
  
  //  1.  adds this to allVariables list if this OPVariable is not already on allVariables
  //  2.  if this OPVariable was not on allVars, add variable to singletons list (this OPVariable is singleton or is first occurrence of variable)
  //  3.  if this OPVariable is on allVars, remove OPVariable from singletons (this OPVariable occurs more than once)
  public void singletonVariables(OPTermList allVariables, OPTermList singletons) {
    // addTermIfIdenticalNotPresent reports whether it added; a first occurrence is added to
    // singletons and any later one removes it, so a third occurrence removes it again from a list
    // that no longer holds it.
    if (allVariables.addTermIfIdenticalNotPresent (this)) singletons.addTerm (this);
    else																				singletons.removeTerm (this);
  }

  //----------------------------------------------
  //                constants
  //----------------------------------------------
  // Adds constant terms in this expression/term to list.
  public void constants(OPTermList constants) { }

  //----------------------------------------------
  //                compounds
  //----------------------------------------------
  public void compounds(OPTermList compounds) {
    return;
  }

  //----------------------------------------------
  //                schematics
  //----------------------------------------------
  public void schematics(OPTermList schematics) { }

  //----------------------------------------------
  //                variables
  //----------------------------------------------
  public void variables(OPTermList vars)
  {
    // Duplicate check is by identity and scans the whole list.
    for (int i = 0; i < vars.count(); i++) // look for match
      if (this == vars.termAt(i))    return;
    vars.addTerm(this);
  }

  //----------------------------------------------
  //                noFreeVars
  //----------------------------------------------
  // Tells whether qVars binds this variable.
  public boolean noFreeVars(OPTermList qVars) {
    return qVars.contains(this);
  }

  //----------------------------------------------
  //                dereference
  //----------------------------------------------
  public OPTerm dereference() {
    return this;
  }

  //----------------------------------------------
  //                unify
  //----------------------------------------------
  public Substitution unify
        (OPTerm t, Substitution subst, int canBind, boolean respectConstraint, boolean throwOnOccursFailure)
        throws UnificationException
  {
		// A variable never unifies with a compound; it unifies with another variable only when
		// both have the same ID.
		if (t instanceof OPCompound)
      throw new StructureFailure (this, t);
		else if (t instanceof OPVariable) {
		  if (this.getID() == ((OPVariable)t).getID())
		  	return subst;
		  else
		    throw new StructureFailure (this, t);
		}
		else if (t instanceof OPSchematic)
		  return t.unify(this, subst, _switchUnifyFlag(canBind), respectConstraint, throwOnOccursFailure);
		else    // unknown term type
		  throw new UnificationException("Unknown term type");
  }

  //----------------------------------------------
  //                applySubst
  //----------------------------------------------
  public OPTerm applySubst(Substitution subst)
  {
    // Substitutions are not applied to variables, so the same object is returned.
    return this;
  }

  //----------------------------------------------
  //                dontOccur
  //----------------------------------------------
  public OPTermList dontOccur(OPTermList tl) {
    // Removes only the first identical occurrence and returns the same list object.
    for (int i = 0; i < tl.count() && tl.count() > 0; i++)
      if (this == tl.termAt(i)) {
        tl.removeTermAt(i);
        break;
      }
    return tl;
  }

  //----------------------------------------------
  //                symbolEqual
  //----------------------------------------------
  public boolean symbolEqual(OPVariable v) {
    // Compares symbols, so two distinct variable objects with the same name are equal here.
    return _fSymbol == v.getVariableSymbol();
  }

  //----------------------------------------------
  //                functionDepth
  //----------------------------------------------
  public int functionDepth() {
    return 0;
  }

  //----------------------------------------------
  //                smallestExpressionContaining
  //----------------------------------------------
  // From PosnRecordInterface.
  public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
    // A variable has no parts, so the answer is its own whole record or null.
    return (pPosnRecord.containsPosition(pr, properly) ? pPosnRecord : null);
  }

  //----------------------------------------------
  //                siblingExpression
  //----------------------------------------------
  // From PosnRecordInterface.
  public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
    return null;    // No siblings.
  }

  //----------------------------------------------
  //                childExpression
  //----------------------------------------------
  // From PosnRecordInterface.
  public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
    return null;	// No children.
  }
}
