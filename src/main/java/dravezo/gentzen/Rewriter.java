/*
 * Turns fixed axiom sets into rewrite rules and applies those rules to a proof goal until none of
 * them changes it. The static initializer parses the blocks-world and natural-number axiom strings
 * once, when the class loads. Each factory method builds a Rewriter whose constructor wraps each
 * axiom in a RewriteRuleShell chosen by _newRewriteRule. The caller then passes a Goal to rewrite,
 * which tries the rules in array order and starts again from the first rule after every success.
 * If the goal becomes initial, rewrite stops by throwing InitialGoalException.
 */
package dravezo.gentzen;

import java.io.UnsupportedEncodingException;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.TextTranslator;
import dravezo.fol.representation.parser.ParseException;
import dravezo.fol.representation.parser.StringToFormulaParser;

/**
 * Manage an array of RewriteRuleShells for a given mathematical domain.
 *
 */
public class Rewriter {
  public static final boolean DEBUGGING = false;

  /**
   * Holds one shell per axiom, in the same order as the source array, so ruleAt(i) wraps axs[i].
   * That order also sets the order in which rewrite tries the rules.
   */
  private RewriteRuleShell[] _fRewrites;

  /** Language specific Def, TermRewrite, and RewriteRules                   **/
  
  /*-- Blocks World Axioms ------------------------------------------------*/
                                     
  static OPFormula[] _sBlocksAx;
  /**
   * These are successor, addition and multiplication axioms over zero, which the parser reads like
   * the blocks formulas.
   */
  static OPFormula[] _sNatAx;
  static {
      // Both arrays are assigned inside this single try. If any formula fails to parse, the
      // exception is only printed, and that array and any array assigned after it keep their
      // default null.
      try {
        // A single translator serves every formula. Each string passes through toLocalized before
        // the parser sees it, so the parser only gets the localized form.
        TextTranslator tt = new TextTranslator();
        // The formulas come in groups: left/right ordering, front/back ordering, the rule linking
        // both orderings to equality, shape exclusivity and coverage, size exclusivity and
        // ordering, Between symmetry and its links to the orderings, and Adjoins.
        _sBlocksAx = new OPFormula[]
                    {StringToFormulaParser.getFormula(tt.toLocalized("@x @y (RightOf(x,y) % LeftOf(y,x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (SameCol(x,y) % (~LeftOf(x,y) & ~LeftOf(y,x)))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~LeftOf(x,x)"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y ~(LeftOf(x,y) & LeftOf(y,x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z ((LeftOf(x,y) & LeftOf(y,z)) $ LeftOf(x,z))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z ((LeftOf(x,y) & ~LeftOf(x,z) & ~LeftOf(z,x)) $ LeftOf(z,y))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z ((LeftOf(x,y) & ~LeftOf(y,z) & ~LeftOf(z,y)) $ LeftOf(x,z))"))
    
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (BackOf(x,y) % FrontOf(y,x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (SameRow(x,y) % (~FrontOf(x,y) & ~FrontOf(y,x)))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~FrontOf(x,x)"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y ~(FrontOf(x,y) & FrontOf(y,x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z ((FrontOf(x,y) & FrontOf(y,z)) $ FrontOf(x,z))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z ((FrontOf(x,y) & ~FrontOf(x,z) & ~FrontOf(z,x)) $ FrontOf(z,y))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z ((FrontOf(x,y) & ~FrontOf(y,z) & ~FrontOf(z,y)) $ FrontOf(x,z))"))
    
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y ((~FrontOf(x,y) & ~FrontOf(y,x) & ~LeftOf(x,y) & ~LeftOf(y,x)) % x=y)"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~(Cube(x) & Dodec(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~(Cube(x) & Tet(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~(Dodec(x) & Tet(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x (Tet(x) | Cube(x) | Dodec(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (SameShape(x,y) % ((Cube(x) & Cube(y)) | (Tet(x) & Tet(y)) | (Dodec(x) & Dodec(y))))"))
                    
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~(Small(x) & Medium(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~(Small(x) & Large(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~(Medium(x) & Large(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x (Small(x) | Medium(x) | Large(x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (Larger(x,y) % Smaller(y,x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (SameSize(x,y) % (~Smaller(x,y) & ~Smaller(y,x)))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (Smaller(x,y) % ((Small(x) & (Medium(y) | Large(y))) | (Medium(x) & Large(y))))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (Smaller(x,y) $ ~x=y)")) 
  
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y ~Between(x,y,y)"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y ~Between(x,x,y)"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y ~Between(x,y,x)"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z (Between(x,y,z) % Between(x,z,y))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@w @x @y @z ((Between(x,w,y) & Between(y,x,z)) $ (Between(x,w,z) & Between(y,w,z)))"))
  
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z (Between(x,y,z) $ (FrontOf(y,x) % FrontOf(y,z) ))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z (Between(x,y,z) $ (FrontOf(y,x) % FrontOf(x,z) ))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z (Between(x,y,z) $ (LeftOf(y,x) % LeftOf(y,z)))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z (Between(x,y,z) $ (LeftOf(y,x) % LeftOf(x,z)))"))
                     
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~Adjoins(x,x)"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (Adjoins(x,y) $ Adjoins(y,x))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y @z ((Adjoins(x,y) & Adjoins(y,z)) $ ~Adjoins(x,z))"))
                    ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y (Adjoins(x,y) $ (SameRow(x,y) | SameCol(x,y)))"))
                    };
      
        /*-- Natural Number Axioms -------------------------------------------*/
           
         _sNatAx = new OPFormula[]{StringToFormulaParser.getFormula(tt.toLocalized("@x @y (s(x) = s(y) $ x = y)"))
                                  ,StringToFormulaParser.getFormula(tt.toLocalized("@x ~s(x) = 0"))
                                  ,StringToFormulaParser.getFormula(tt.toLocalized("@x x + 0 = x"))
                                  ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y x+s(y) = s(x+y)"))
                                  ,StringToFormulaParser.getFormula(tt.toLocalized("@x x * 0 = 0"))
                                  ,StringToFormulaParser.getFormula(tt.toLocalized("@x @y x*s(y) = (x*y)+x"))
                                  };
      } 
      catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      } 
      catch (ParseException e) {
          e.printStackTrace();
      }
  }
  /************************************************************* Constructors */
  
  private Rewriter (OPFormula[] axs, OPSymbolTable symtab) 
    throws ParseException, UnsupportedEncodingException {
    // The array is sized to the axiom count, so a zero-length axiom array gives a Rewriter with no
    // rules. With no rules, rewrite always returns false.
    this._fRewrites = new RewriteRuleShell[axs.length];
    for (int i = 0; i < axs.length; i++)
      this._fRewrites[i] = _newRewriteRule(axs[i]);
  }

  /**
   * Each call builds new rule shells around the formulas of the shared static array.
   */
  public static Rewriter newBlocksRewriter() 
    throws ParseException, UnsupportedEncodingException {
    // The constructor receives the default symbol table, but the loop in its body reads only the
    // axioms.
    return new Rewriter(_sBlocksAx,OPHPSymbolTable.getDefaultSymbolTable());
  }
  public static Rewriter newNatRewriter() 
    throws ParseException, UnsupportedEncodingException {
    // This works the same way as newBlocksRewriter, but uses the natural-number axioms.
    return new Rewriter(_sNatAx,OPHPSymbolTable.getDefaultSymbolTable());
  }

  /******************************************************* API Extensions Etc */
  
  public int ruleCount() {return this._fRewrites.length;}
  public RewriteRuleShell ruleAt(int i) {return this._fRewrites[i];}
  
  /**
   * The result is a header line followed by one line per rule, each rendered by that rule's own
   * toString, in rule order.
   */
  public String toString() { 
    StringBuffer s = new StringBuffer();
    s.append("Axioms\n");
    for (int i = 0; i < this._fRewrites.length; i++)
      s.append(this._fRewrites[i] + "\n");
    return s.toString();
  }

  /**
   * The checks run in a fixed order. A formula that Def.definition accepts becomes a Definition
   * even if it would also pass the term-rewrite test. Only formulas that fail both tests become
   * plain RewriteRules.
   */
  private RewriteRuleShell _newRewriteRule (OPFormula f) {
    Def d = Def.definition(f);
    if (null != d) return new Definition(d);
    else if (TermRewrite.termrewrite(f)) return new TermRewrite(f);
    else return new RewriteRule(f);    
  }

  /********************************************************* API ALTERNATIVES */

  /** 
   * Try to apply rewrite rules defined for the associated axiomatization
   * to the given sequent s.  
   * 
   * If any rule applies, then we do it again until none apply.
   * Returns true if any rules applied.
   */
  
  public boolean rewrite (Goal g, OPTermList free, OPTermList schematics) 
    throws InitialGoalException {
    // This counts every successful application, including repeated applications of the same rule,
    // but callers only see whether it is zero.
    int rewriteCount = 0;
    for (int i = 0; i < this.ruleCount(); i++) {
      // Each apply call receives the same free and schematic term lists, so effects of one rule on
      // those lists carry over to the rules tried after it.
      if (this.ruleAt(i).apply(g,free,schematics,false)) {
        // Goal.initial is checked after every single application, not once at the end. This means
        // a goal that becomes initial partway through is reported at once, through the exception
        // rather than through the return value.
        if (g.initial(OPFormula.BIND_LEFT)) {
          throw new InitialGoalException(g);
        }
        // rule applied. reset free flags
        g.resetFreeVars(true);
        // The free-variable flags are reset before the next rule is tried, so every rule sees the
        // goal in the same state that a fresh pass would.
        rewriteCount++;
        // The loop increment turns -1 into 0. For example, if rule 3 applies, the next rule tested
        // is rule 0. The loop ends only after a full pass from rule 0 in which no rule applies.
        i = -1; // every other rule may now apply.
      }
    }
    // This is true when at least one rule applied and false when a full first pass applied
    // nothing.
    return 0 != rewriteCount;
  }
  
  /************************************************************* Static Tests */
  
  public static final void main (String[] args) {
    // This builds the blocks-world rewriter and prints every rule. Any exception from parsing or
    // construction is printed instead of thrown.
    try {
      System.out.println(newBlocksRewriter());
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }
}
