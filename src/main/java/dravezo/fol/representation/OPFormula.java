package dravezo.fol.representation;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.zen.repdriver.ProofInfo;

public abstract class OPFormula
{
    /* Different ways of binding in an equality.  Used in unify(). */
    public final static int BIND_BOTH               = 0;
    public final static int BIND_NEITHER            = 1;
    public final static int BIND_LEFT               = 2;
    public final static int BIND_RIGHT              = 3;

    /* The different canonicalization modes. */
    public final static int TAUT                    = 0;
    public final static int FO                      = 1;
    public final static int ANA                     = 2;

    /* constants used by toString(), toUnicode(), toHTML() */
    public final static String UNICODE_UNIVERSAL_STR = "\u2200";
    public final static String UNICODE_EXISTENTIAL_STR = "\u2203";
    public final static String UNICODE_DISJUNCTION_STR = "\u2228";
    public final static String UNICODE_CONJUNCTION_STR = "\u2227";
    public final static String UNICODE_IMPLICATION_STR = "\u2192";
    public final static String UNICODE_BICONDITIONAL_STR = "\u2194";
    public final static String UNICODE_BOTTOM_STR = "\u22a5";
    public final static String UNICODE_TOP_STR = "\u22a4";
    public final static String UNICODE_NEGATION_STR = "\u00ac";

    public static final String HTML_UNIVERSAL_STR = "&#8704;";
    public static final String HTML_EXISTENTIAL_STR = "&#8707;";
    public static final String HTML_DISJUNCTION_STR = "&#8744;";
    public static final String HTML_CONJUNCTION_STR = "&#8743;";
    public static final String HTML_IMPLICATION_STR = "&#8594;";
    public static final String HTML_BICONDITIONAL_STR = "&#8596;";
    public static final String HTML_BOTTOM_STR = "&#8869;"; // [perpendicular]
    public static final String HTML_TOP_STR = "&#8868;"; // [transposed perpendicular] 
    public static final String HTML_NEGATION_STR = "&#172;"; // ["not" sign] 

    public static final String HTML_NOTEQUAL_STR = "&#8800;"; // [not equal]
    public static final String HTML_MULT_STR = "&#215;"; // [multiplication sign]
    public static final String HTML_IN_STR = "&#8712;"; // [set membership]
    public static final String HTML_SUBSET_STR = "&#8838;"; // [subset sign]

    public static final String LATEX_UNIVERSAL_STR = "\\forall ";
    public static final String LATEX_EXISTENTIAL_STR = "\\exists ";
    public static final String LATEX_DISJUNCTION_STR = "\\vee ";
    public static final String LATEX_CONJUNCTION_STR = "\\wedge ";
    public static final String LATEX_IMPLICATION_STR = "\\rightarrow ";
    public static final String LATEX_BICONDITIONAL_STR = "\\leftrightarrow ";
    public static final String LATEX_BOTTOM_STR = "\\bot ";
    public static final String LATEX_TOP_STR = "\\top ";
    public static final String LATEX_NEGATION_STR = "\\neg ";

    /* A Formula has a PosnRecord, which is a record of its start row, its
       start column, its end row, and its end column in a string
       representation of a Formula.  The posn record is defined if the
       formula is part of a proof-line's conclusion, part of a proof-line's
       reason, part of someone's back context, etc.  Whenever a Formula is
       created apart from such a context, it will not have a PosnRecord. */
    protected PosnRecordInterface pPosnRecord;
    protected OPSymbolTable pSymbolTable;                // Needed to construct some terms during copy.

    public static enum OutputMode {  ASCII, UNICODE, INTERNAL, HTML, PROLOG, LATEX };

    /**
     * Returns a table with one entry whose key and value are two separately built compounds over
     * function symbol "0". Both calls go through addFunction on the same symbol table, so they
     * share one function symbol.
     */
    public static Hashtable<OPTerm,OPTerm> newDefaultTermReplacements(OPSymbolTable symtab) {
        Hashtable<OPTerm,OPTerm> h = new Hashtable<OPTerm,OPTerm>();
        h.put(new OPCompound(symtab.addFunction("0"), symtab),
                              new OPCompound(symtab.addFunction("0"), symtab));
        return h;
    }

    /**
     * Formulas built this way have no position record until setPosnRecord is called.
     */
    public OPFormula(OPSymbolTable symtab) { this(symtab,null); }

    public OPFormula(OPSymbolTable symtab, PosnRecordInterface pr) {
        pSymbolTable = symtab;
        pPosnRecord = pr;
    }

    public PosnRecordInterface getPosnRecord() { return pPosnRecord; }
    public void setPosnRecord(PosnRecordInterface pR) { pPosnRecord = pR; }
    public OPSymbolTable getSymbolTable() { return pSymbolTable; }

    public void setSymbolTable(OPSymbolTable tab) { pSymbolTable = tab; }

    /* PRINTING */

    public String toString() { return toString(OutputMode.ASCII); }
    public String toAscii() { return toString(OutputMode.ASCII); }
    public String toInternal() { return toString(OutputMode.INTERNAL); }
    public String toUnicode() { return toString(OutputMode.UNICODE); }
    public String toProlog() { return toString(OutputMode.PROLOG); }
    public String toHTML() { return toString(OutputMode.HTML); }
    public String toLaTeX() { return toString(OutputMode.LATEX); }

    public String toString(OutputMode mode) {
        return toString(mode,false);
    }

    public String toString(boolean uniqueVars) {
        return toString(OutputMode.ASCII,uniqueVars);
    }

    public String toString(OutputMode mode, boolean uniqueVars) {
        // Passing null as the parent marks this as the top level, so the rendering gets no
        // enclosing precedence context.
        StringBuffer sb = new StringBuffer();  toString(null,uniqueVars,mode,sb);
        return sb.toString();
    }

    /* The parentFormula is supportive of proper parenthesization.  Its precedence
       value should be set if necessary. */
    abstract public void toString(OPFormula parentFormula,
                                  boolean uniqueVars, OutputMode mode, StringBuffer sb);

    abstract public String getConnectiveString(OutputMode mode);

    /* STANDARD PROCEDURES */

    public OPFormula copy() { return copy(new TermAssociation()); }
    abstract public OPFormula copy(TermAssociation termRenamings);

    // Substitution.
    abstract public OPFormula substitute(OPTerm var, OPTerm term, boolean respectBinding);
    /**
     * Respects binding by default. Pass false explicitly to substitute into bound occurrences too.
     */
    public OPFormula substitute(OPTerm var, OPTerm term) { return substitute(var,term,true); }

    // Like substitute(var,term,false).  We move this out as a separate method because,
    // occasionally, we have need to give a substitue a harder type than a vanilla term.
    abstract public OPFormula substitute(OPTerm var, OPAtom atom, boolean respectBinding);

    // Suppose {p1,p2,p3,...} is the set of all predicate parameters in the target, with p1 being
    // the smallest, then p2 the second smallest, etc.  substituteFormulaForPredicate(p1,f1) substitues
    // f1 for p1 in the current clause while substituteFormulaForPredicate(p2,f2,tlist) substitutes
    // f2 for p2, except that tlist is appended to the beginning of p2's argumnet list.  It is assumed
    // that p1 and p2 only occur in the forms "p1(t)" and "p2(t)", respectively.  This generalization
    // of substituting a formula p(x) for is really a case of substitutuing (lambda(x) p(x))(t).
    // For example, substituteFormulaForPredicate(p,q(x)&r(x)) converts the target "p(a)&p(b)" into
    // "(q(a)&r(a))&(q(b)&q(c))".  For most formulas f, the expressions
    // substituteFormulaForPredicate(p,q(x)&r(x,y)&f) and
    // substituteFormulaForPredicate(p,q(x)&r(x,y)&f,new OPTermList(y)) will be equivalent,
    // but the following example shows they needn't be: if the target is "([x f(x,y)]) p(x)",
    // then the first expression will give a false result while the second expression will give
    // something equavalent to a true result.  The reason is that the first applies the substitution
    // ([x q(x)&r(x,y)]) to the antecedant of the targets implicational main connective, a formula
    // that is inconsistent with x occuring free inside.
    abstract public OPFormula substituteFormulaForPredicate(int predicateSymbol, OPFormula substFormula);
    abstract public OPFormula substituteFormulaForPredicate(int predicateSymbol, OPFormula substFormula,
                                                            OPTermList extendArguments);

    // identical(f) tests whether f is syntactically identical to this formula, up to
    // variable renaming.
    public boolean identical(OPFormula f) { return identical(f,new OPSubstitution()); }

    /* identical(f,var2param) is a helper procedure for identical(f). It is
       recursive, with var2param mapping formula variables to ascii
       parameters.  It is used to compare two formulas formulas, while
       considering alphabetic variants as identical. */
    abstract public boolean identical(OPFormula f, OPSubstitution altvar2var,
                              OPTerm term1, OPTerm term2);

    /* Calls identical([f,terms1,terms2) with terms1 [terms2] being an argument list
       containing weak [strong] variables. */
    abstract public boolean identical(OPFormula f, OPSubstitution altvar2var);

    public boolean identicalNoAlpha(OPFormula f) {
        // Delegates to equals, so it compares ASCII renderings.
        return equals(f);  // should implement proper test
    }

    @Override
    public boolean equals(Object o) {
    	if (!(o instanceof OPFormula))
    		return false;
    	
    	return toString().equals(o.toString());
    }

    // Necessary to be used in a Set
    @Override
    public int hashCode() {
    	// Hashes the same ASCII rendering that equals compares, which keeps the two consistent for
    	// hashed sets and maps.
    	return toString().hashCode();
    }

    // Can't differentiate among sub-formulas vs. sub-terms.
    public boolean occurs(OPTerm term1) { return countOccurs(term1) != 0; }

    /* Count the number of positive occurances for a term, f is a
       subterm of l (e.g., if x is a term in f(g(x,0,y),z,0,w))
    */
    abstract public int countOccurs(OPTerm term1);

    abstract public boolean occursFree(OPVariable v);

    /* Returns the argument of non-predicate of arity at least one, and
       null otherwise. */
    abstract public OPTermList getArguments();

    // True if f can be unified with this formula, binding left-hand variables only.
    public boolean subsumes(OPFormula f) {
	// The returned substitution is discarded. Only success or failure matters, and failure arrives
	// as an exception. Only left-hand variables may be bound, with alpha conversion and
	// constraints both on.
	try { unify(f,BIND_LEFT,true); return true;
    }
        catch (UnificationException ue) { return false; }
    }

    // Join to this formula some other f. conclude if they can possibly be
    // true.  Doesn't take symbol table argument
    public Substitution unify(OPFormula f, int canBind, boolean respectConstraint)
       throws UnificationException
    { return unify(f,canBind,true,respectConstraint); }

    public Substitution unify(OPFormula f, int canBind,
                              boolean alphaConvert,
                              boolean respectConstraint)
      throws UnificationException  {
        // Starts from an empty substitution and always uses strict mode. Callers that need a
        // seeded substitution or non-strict unification must call the six-argument form.
        return unify(f,new Substitution(),canBind,alphaConvert,respectConstraint,true);
    }

    abstract public Substitution unify(OPFormula f, Substitution initSubst, int canBind,
                               boolean alphaConvert, boolean respectConstraint, boolean strict)
      throws UnificationException;

    /* PROCEDURES FOR MANIPULATING CONNECTIVES */

    /* Creates a flat list of the outermost conjuncts in this formula.
       Used in simplify().  atomicsOnly indicates whether or not the
       conjuncts can be composite formulas or only atomic ones. When
       atomicsOnly is true this the formula is treated as being true
       in case it contains ain atomic sub-formula that equalts BOTTOM
       even these this is the case only for non-rigid atomics. */
    abstract public List<OPFormula> getAtomicSubformulae(boolean atomicsOnly);

    /* Returns TRUE or FALSE if the formula can be simplified
       (regardless of variable substitution) to either "p & ~p" or to
       "p | ~p" respectively, and returns NULL otherwise. */
    abstract public Boolean evaluate();

    abstract public OPFormula applySubst(Substitution s);

    /* PROCEDURES FOR NORMALIZING FORMULAS */

    /* Return TRUE iff this is a formula that contains the same set of
       free variables and the same set of constants as f, and that
       becomes identical to f when we uniformly replace
       countstant symbols. */
    public boolean formulaMatch(OPFormula f) {
        // Each call builds a fresh symbol table and proof info to back the empty substitution
        // list. Nothing is carried between calls.
        return formulaMatch(f,new OPFormulaList(new OPSymbolTable(new ProofInfo())));
    }

    abstract public boolean formulaMatch(OPFormula f, OPFormulaList substSet);
    abstract public boolean formulaMatch(OPFormula f, OPFormulaList substSet,
                                         Hashtable<OPTerm,OPTerm> substTable);
    abstract public OPFormula removeImpsAndBics();
    abstract public OPFormula removeNumericalQuantifiers();

    abstract public OPFormula minimizeNegations();
    abstract public OPFormula maximizeQuantifiers();
    abstract public OPFormula minimizeQuantifiers();
    abstract public OPFormula skolemize(OPTermList universals, OPTermList existentials);

    abstract public OPFormula maximizeConjunctions();
    abstract public OPFormula simplify();

    /* PROCEDURES FOR CHECKING NORMALIZATION STATUS */

    abstract public boolean isLiteral();
    abstract public boolean isConjunctionOfLiterals();
    abstract public boolean isDisjunctionOfLiterals();
    abstract public boolean containsOnlyNotOr();
    abstract public boolean containsOnlyNotAnd();
    abstract public boolean containsOnlyBoolean();      // Has nothing but connectives.
    abstract public boolean containsNoUniversals();     // For conversion to clauses.
    abstract public boolean containsNoExistentials();

    abstract public boolean isCNF();
    abstract public boolean isDNF();
    abstract public boolean isNNF();
    abstract public boolean isPrenex();

    /* Returns true if the formula has no quantifiers. */
    abstract public boolean isQuantifierFree();

    public boolean isFalse() { return false; }

    /* VOCABULARY PROCEDURES*/

    abstract public void getVocabulary(Vocabulary v);

    public boolean isInVocabulary(Vocabulary proposedVocab) {
    	// The anonymous vocabulary's display methods all return null. It is filled by
    	// getVocabulary and then compared against the proposed vocabulary.
    	Vocabulary formulaVocab =
    	    new Vocabulary() {
    		public Dimension getVocabularyLayout() { return null; }
    		public String getVocabularyDisplayName() { return null; }
    		public VocabularyItem[] getVocabularyData() { return null; }
    		public VocabularyItem[] getEditorShortcuts() { return null; }
    	    };
    	getVocabulary(formulaVocab);
    	return proposedVocab.includes(formulaVocab);
    }

    public List<VocabularyItem> outOfVocabulary(Vocabulary proposedVocab) {
    	// Same collector as in isInVocabulary. The result lists this formula's items that the
    	// proposed vocabulary lacks.
    	Vocabulary formulaVocab =
    	    new Vocabulary() {
    		public Dimension getVocabularyLayout() { return null; }
    		public String getVocabularyDisplayName() { return null; }
    		public VocabularyItem[] getVocabularyData() { return null; }
    		public VocabularyItem[] getEditorShortcuts() { return null; }
    	    };
    	getVocabulary(formulaVocab);
    	return proposedVocab.outOfVocabulary(formulaVocab);
    }

    public String vocabularyHints(Vocabulary proposedVocab) {
    	List<VocabularyItem> vitems = outOfVocabulary(proposedVocab);
    	// Callers must first check that the formula is out of vocabulary. An empty or null result
    	// is rejected rather than returning an empty hint.
    	if (null == vitems || 0 == vitems.size())
    	    throw new IllegalArgumentException("No vocab hints can be produced for in-vocabulary formulae: check first!");
    	StringBuffer sb = new StringBuffer();
    	for (VocabularyItem item : vitems) {
    	    List<VocabularyItem> vitemSuggestions = proposedVocab.approximateMatches(item);
    	    if (null == vitemSuggestions || 0 == vitemSuggestions.size()) {
    		sb.append("Not in vocabulary: "+item+".  ");
    	    }
    	    else {
    		sb.append("Instead of "+item+" perhaps you meant ");
    		if (1 != vitemSuggestions.size())
    		    sb.append("one of these ");
    		for(VocabularyItem v : vitemSuggestions) {
    		    sb.append(v); sb.append(", or ");
    		}
    		// Removes the trailing ", or " (five characters) after the last suggestion. This
    		// branch is reached only with a non-empty list, so at least one separator is present
    		// to remove.
    		sb.setLength(sb.length()-5);
    		sb.append(".  ");
    	    }
    	}
    	// Strips the ".  " left by the last item. The exception above guarantees at least one
    	// item, so the buffer always holds those three characters. For example, one unknown item
    	// Foo yields "Not in vocabulary: Foo".
    	sb.setLength(sb.length()-3);
    	return sb.toString();
    }

    abstract public OPFormula toQNF();

    public OPFormula canonicalize(int algorithm) {
	// TAUT and any unrecognized value return this same object, not a copy. Callers that mutate the
	// result will mutate the original.
	switch(algorithm) {
	case FO: return toQNF().stdVars();
	// ANA standardizes variables before the ANA step, so canonicalizeForAna sees the same numbered
	// variables as FO output.
	case ANA: return toQNF().stdVars().canonicalizeForAna();
	default:
	    return this;
	}
    }

    abstract public OPFormula fixJuncts();
    /**
     * Starts at nesting level 0 with polarity 1.
     */
    public OPFormula stdVars() { return stdVars(0,1); }
    abstract public OPFormula stdVars(int nestingLevel, int polarity);

    abstract public OPFormula canonicalizeForAna();

    /* OPERATIONS ON TERMS */

    /* Set how arguments are ordered.  Propagated down to atoms so
       that they can set term order. */
    abstract public void setArgumentComparator(TermComparator tc);

    /*  PROCEDURES FOR COLLECTING CATEGORIES OF SYMBOLS. */

    public boolean isBooleanFormula() {
        // Any quantifier disqualifies the formula before predicates are scanned.
        if (!isQuantifierFree()) return false;
        Vector<Integer> blocksPreds = new Vector<Integer>();
        // The second vector is only the seen list required by predicates(). Its contents are not
        // read here.
        predicates(blocksPreds,new Vector());   // Function symbols don't matter.
        // The formula counts as Boolean unless predicate symbol 0 occurs in it.
        return !blocksPreds.contains(new Integer(0));
    }

    abstract public void constants(OPTermList constants);
    abstract public void compounds(OPTermList compounds);
    public void variables(OPTermList vars) { variables(vars,false); }
    public void freevars(OPTermList freevars) { variables(freevars,true); }
    abstract public void variables(OPTermList vars, boolean freeOnly);

    abstract public void schematics(OPTermList schematics);
    public OPTermList schematics() { OPTermList s = new OPTermList(); schematics(s); return s; }

    abstract public void predicates(Vector<Integer> predicates, Vector<Integer> seen);
    abstract public OPFormula renamePredicates(Vector<Integer> oldPredicates, OPSymbolTable tableFrom);

    public boolean isSentence() { return isSentence(new OPTermList()); }
    abstract public boolean isSentence(OPTermList parameters);

    /**
     * A formula is ground when it contains no schematic terms.
     */
    public boolean ground() { return 0 == schematics().count(); }

    /* TAUT-LANG */

    public OPFormula toTautLang(OPSymbolTable symtab) {
        // Starts the variable-sentence list empty, built on the same symbol table as the
        // translation.
        return toTautLang(symtab,new OPFormulaList(symtab));
    }

    abstract public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList variableSentences);

    /* MISC */

    public static boolean blocksVariable(OPVariable v) {
        return v.getVariableSymbol() < 6;
    }

    public static boolean inUse(OPTermList tlist, int functionSymbol) {
        // Only compound terms are checked. Constants and variables never match, and an empty list
        // gives false.
        Enumeration<OPTerm> e = tlist.terms();
        for(OPTerm t=null; e.hasMoreElements(); ) {
            t = e.nextElement();
            if (t instanceof OPCompound && ((OPCompound) t).getFunctionSymbol() == functionSymbol) {
                return true;
            }
        }
        return false;
    }

    /** Replace TV variables with needed individual variables, checking that the free
        variables of the T components d TV shematic variables match properly. */
    abstract public OPFormula replaceTV(OPSymbolTable symtab)
          throws BlocksLangException;

    abstract public OPFormula renameVariables(OPSymbolTable symtab)
          throws BlocksLangException;

    abstract public boolean freeofPredicate(int predicateSymbol);
    abstract public int countEmbeddedUniversals(boolean positiveUniversalsOnly);
    abstract public int occurCountEmbeddedUniversals(boolean positiveUniversalsOnly);
    abstract public OPTermList dontOccur(OPTermList varsList);
    abstract public int functionDepth();
    abstract public int complexity();

    public PosnRecordInterface smallestExpressionContaining(int startRow, int startCol,
                                                                 int endRow, int endCol,
                                                                 boolean mustReturn) {
        // Packs the two row and column pairs into a PosnRecord and defers to the abstract form.
        // The same applies to the sibling and child wrappers below.
        return smallestExpressionContaining(new PosnRecord(startRow,startCol,endRow,endCol),
                                            mustReturn);
    }

    /* May also want to return nested formulas "A(x,y)" and "B(w,z)" for
       "A(x,y) & B(w,z)" if the posnRecord 'range' has length 0. */
    abstract public PosnRecordInterface smallestExpressionContaining(PosnRecord range,
                                                                    boolean mustReturn);

    public PosnRecordInterface
      siblingExpression (int startRow, int startCol,
			 int endRow, int endCol,
			 boolean mustReturn, boolean returnSibling) {
    	return siblingExpression(new PosnRecord(startRow,startCol,endRow,endCol),
    				 mustReturn,returnSibling);
    }

    /* Return a posn-record for the enclosing atom, connective, or quantified
       formula's sibling position either enclosing or immediately after the
       highlighted range.  This can be useful reposition the user's cursor. */
    abstract public PosnRecordInterface siblingExpression(PosnRecord range,
							  boolean mustReturn,
							  boolean returnSibling);

    public PosnRecordInterface
      childExpression (int startRow, int startCol,
		       int endRow, int endCol,
		       boolean mustReturn, int n) {
    	return childExpression(new PosnRecord(startRow,startCol,endRow,endCol),
    			       mustReturn,n);
    }

    /** Returns a posn record for n-th first-level sub-formula.  For example, if
        the calling formula F renders to ((if A then B) & C) then F.childExpression(1)
        renders to "if A then B".  Works well with smallestExpressionContaining().
    */
    abstract public PosnRecordInterface
      childExpression(PosnRecord range, boolean mustReturn, int n);

    /** True if the formula uses the Adjoins or Between predicate. */
    public boolean containsBetweenOrAdjoins() {
        Vector<Integer> blocksPreds = new Vector<Integer>();
        predicates(blocksPreds,new Vector());   // Function symbols don't matter.
    	// Looks up both names in this formula's own symbol table, so the table must be set. The
    	// lookups return ints, which are boxed to compare against the collected predicate symbols.
    	Integer a = new Integer(getSymbolTable().lookupEnglishPredicate("Adjoins"));
    	if (blocksPreds.contains(a)) return true;
    	Integer b = new Integer(getSymbolTable().lookupEnglishPredicate("Between"));
    	if (blocksPreds.contains(b)) return true;
    	return false;
    }

}
