package dravezo.gentzen;

import java.util.TreeSet;
import java.util.Vector;

import dravezo.fol.representation.OPSchematic;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.Substitution;

/**
 * Scores substitutions via the number of sequents they solve directly.
 *
 */
public class ScoredSubstitution implements Comparable<ScoredSubstitution> {
  /**
   * _fScore counts the goals proved under _fSubstitution, and _fSolvedSequents[j] records which
   * ones. The array is indexed like the goals vector given to the constructor, and every array
   * compared against it must have the same length.
   */
  private Substitution  _fSubstitution;
  private int           _fScore = 0;
  private boolean[]     _fSolvedSequents; /* should be bits */
  private int           _fSchemCount;

  /************************************************************* Constructors */
  
  public ScoredSubstitution (Substitution subst, Vector<Goal> goals)
    throws SolutionFoundException {
    // Held by reference, not copied; extend() adds keys and bindings through it.
    this._fSubstitution = subst;
    this._fSolvedSequents = new boolean[goals.size()];
    for (int j = 0; j < goals.size(); j++) {
      Goal seq = goals.elementAt(j);
      if (seq.proved(this._fSubstitution)) {
    this._fSolvedSequents[j] = true;
        this._fScore++;
      }
    }
    // A substitution that proves nothing is only reported; the object is still built.
    if (0 == this._fScore) {
      new Exception("Substitution solves no sequents!" + subst).printStackTrace();
    }
    // Proving every goal ends construction with an exception, so no instance is ever returned with
    // a full score. With an empty goal vector, both the report above and this exception occur.
    if (goals.size() == this._fScore) {
      throw new SolutionFoundException("Solution found", subst);
    }
    // Counts keys at construction; extend() adds the number of keys it brings in.
    this._fSchemCount = this._fSubstitution.getKeys().size();
  }

  /**************************************************************** Accessors */

  public boolean[] solved () { return this._fSolvedSequents;}
  public Substitution getSubst () {return this._fSubstitution;}
  public int getScore () {return this._fScore;}
  private int _getSchemCount () {return this._fSchemCount;}

  /********************************************************** Final Checking */
  
  public boolean sameSequents (ScoredSubstitution ss) {
    // Unlike subSequents, a length mismatch throws here rather than returning false.
    boolean[] solved = ss.solved();
    if (solved.length != this._fSolvedSequents.length)
      throw new IllegalArgumentException("Different length goal arrays.");
    for (int i = 0; i < solved.length; i++) {
      if (solved[i] != this._fSolvedSequents[i])
        return false;
    }
    return true;
  }

  /**
   * Are the sequents solved by this also solved by the argument?
   */
  
  public boolean subSequents (ScoredSubstitution ss) {
    boolean[] solved = ss.solved();
    if (solved.length != this._fSolvedSequents.length) return false;
    for (int i = 0; i < this._fSolvedSequents.length; i++) {
      if (this._fSolvedSequents[i] && !solved[i]) return false;
    }
    return true;
  }

  /**
   * True exactly when newGoalsCount(ss) > 0.
   */
  public boolean solvesNew (ScoredSubstitution ss) {
    boolean[] solved = ss.solved();
    if (solved.length != this._fSolvedSequents.length)
      throw new IllegalArgumentException
        ("Can's compare " + this + " " + ss);
    for (int i = 0; i < solved.length; i++) {
      if (this._fSolvedSequents[i] && !solved[i]) return true;
    }
    return false;
  }

  /**
   * How many sequents covered by this are not covered by the argument sub?
   */
  
  public int newGoalsCount (ScoredSubstitution ss) {
    // Example: this solves {T,T,F} and ss solves {F,T,T}. Only index 0 is new, so the result is 1.
    boolean[] otherSolved = ss.solved();
    if (otherSolved.length != this._fSolvedSequents.length)
      throw new IllegalArgumentException();
    int result = 0;
    for (int i = 0; i < this._fSolvedSequents.length; i++) {
      if (this._fSolvedSequents[i] && !otherSolved[i]) result++;
    }
    return result;
  }

  /**
   * Does this substitution solve every sequent marked in target?
   */
  
  public boolean provesAll (boolean[] target) {
    // Positions not marked in target are ignored, so an all-false target always yields true.
    if (target.length != this._fSolvedSequents.length)
      throw new IllegalArgumentException();
    for (int i = 0; i < this._fSolvedSequents.length; i++) {
      if (target[i] && !this._fSolvedSequents[i])
    return false;
    }
    return true;
  }
  
  public boolean proves (int index) {return this._fSolvedSequents[index];}

  /********************************************************* API Extensions */
  
  public String toString () {
    return this._fSubstitution + " (" + this._fScore + "," + this._fSchemCount+ 
            ")";
  }

  /**
   * Pull in additional bindings. Two purposes
   *
   * (1) Accomplish the propagation performed in greedy
   * (2) Update the solved sequents
   */

  public void extend (ScoredSubstitution ss) {
    // Precondition: ss binds no schematic already keyed here. The check and the append are
    // interleaved, so on a clash the keys before it have already been added.
    Substitution s = ss.getSubst();
    Vector<OPSchematic> k = s.getKeys();
    for (int i = 0; i < k.size(); i++) {
      if (this._fSubstitution.getKeys().contains(k.elementAt(i))) {
        throw new IllegalArgumentException("Attempt to illegally extend Substitution");
      }
      else
        this._fSubstitution.getKeys().addElement(k.elementAt(i));
    }
    this._fSchemCount += k.size();
    
    /* (1) Bind schematics to terms bound in args, and propogate what is bound in
       this so far as well */
    
    for (int i = 0; i < k.size(); i++) {
      // Follows chains of schematic bindings already in this substitution. Example: ss binds schem
      // to ?b and this binds ?b to c, so schem is bound to c. If the chain ends at an unbound
      // schematic, schem is bound to that schematic. If the chain leads back to schem itself,
      // nothing is bound, avoiding a self-binding.
      OPSchematic schem = k.elementAt(i);
      OPTerm term = s.binding(schem);
      OPTerm b = term;
      while (true) {
        if (b instanceof OPSchematic) {
          b = this._fSubstitution.binding((OPSchematic)term);
          if (null != b) {
            if (b.identical(k.elementAt(i))) {
              break;
            }
            else {if (null != b) term = b;}
          }
        }
        else {
          this._fSubstitution.bind(schem,term);
          break;
        }
      }
    }
    
    /* (2) Update the number of sequents solved */
    
    int count = 0;
    // The solved set becomes the union and the score is recounted from it: {T,F,F} with {F,F,T}
    // gives a score of 2. Unlike the constructor, reaching a full score here throws nothing.
    for (int j = 0; j < this._fSolvedSequents.length; j++) {
      this._fSolvedSequents[j] = this._fSolvedSequents[j] || ss.proves(j);
      if (this._fSolvedSequents[j]) count++;
    }
    this._fScore = count;
  }
  
  /********************************************************** API ALTERNATIVES */
  
  public boolean equals (Object other) {
    if (!(other instanceof ScoredSubstitution)) return false;
    else {
      ScoredSubstitution ss = (ScoredSubstitution)other;
      // Score and key count are cheap tests done before the full sameAs comparison.
      if (ss.getScore() != this._fScore) return false;
      if (ss._getSchemCount() != this._fSchemCount)
    return false;
      return this._fSubstitution.sameAs(ss.getSubst());
    }
  }

  /**
   * Consistent with equals, which requires equal scores.
   */
  public int hashCode () {return this._fScore;}

  /** We primarily order according to the number of sequents solved, and 
   * secondarily based on the number of schmatic variables that are bound. 
   * In the last case where both are the same, we declare that one is 
   * greater than the other.
   */

  public int compareTo (ScoredSubstitution ss) {
    // Sorts descending: higher score first, then more bound schematics. Example: scores 3 and 5
    // give 2, placing the 5 first. Both values are bounded by goal and key counts, so the
    // subtraction cannot overflow.
    if (equals(ss))
      return 0;

    else if (this._fScore != ss.getScore())
      return ss.getScore() - this._fScore;

    else if (this._fSchemCount != ss._getSchemCount())
      return ss._getSchemCount() - this._fSchemCount;

    else {
      // Never 0 for unequal objects, so a TreeSet keeps every distinct substitution even when
      // score and key count tie. The sorted bindings order the two alike from either side.
      return _bindings(this).compareTo(_bindings(ss));
    }
  }

  private static String _bindings (ScoredSubstitution ss) {
    TreeSet<String> t = new TreeSet<String>();
    Substitution s = ss.getSubst();
    for (OPSchematic k : s.getKeys())
      t.add(k.toString(false, false, false) + "->" + s.dereference(k));
    return t.toString();
  }
}
