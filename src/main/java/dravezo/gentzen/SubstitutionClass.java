package dravezo.gentzen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import dravezo.fol.representation.OPSchematic;

/** Note: The class name is a misnomer. It is a class of instantiations vectors
    which collectively solve certain sequents.
 */

public class SubstitutionClass {
  /**
   * Ordered by ScoredSubstitution.compareTo, so first() (best) is the highest score. The
   * constructor adds one member, so the set is never empty.
   */
  private SortedSet<ScoredSubstitution> _fSubstitutions;
  /**
   * Union of the solved arrays of every member, including those absorbed by merge.
   */
  private boolean[]                     _canBeSolved;  /* should probably
                                                   be a bit mask. */
  private Vector<OPSchematic>                  _fKeys;

  /************************************************************* Constructors */
  
  public SubstitutionClass (ScoredSubstitution s) {
    this._fSubstitutions = new TreeSet<ScoredSubstitution>();
    this._fSubstitutions.add(s);
    // Cloned so that keys added to the class later do not change the first substitution's key
    // vector.
    this._fKeys = (Vector<OPSchematic>)s.getSubst().getKeys().clone();
    this._updateSolvedSequents(s.solved());
  }

  /********************************************************** API Extensions */

  public Vector<OPSchematic> getKeys () {return this._fKeys;}
  
  public Iterator<ScoredSubstitution> getSubstitutions () 
    {return this._fSubstitutions.iterator();}
  
  // Measures What Sequents could be solved by any member of this class.
  private void _updateSolvedSequents (boolean[] solved) {
    // Sized by the first array seen; every later array must have that length.
    if (null == this._canBeSolved) 
      this._canBeSolved = new boolean[solved.length];
    if (solved.length != this._canBeSolved.length)
      throw new IllegalArgumentException
              ("Can't update solved sequents:" +
              this + "' " + solved);
    for (int i = 0; i < solved.length; i++)
      this._canBeSolved[i] |= solved[i];
  }

  public void merge (SubstitutionClass c) {
    // Merging with itself is a no-op; otherwise its own collections would be modified while being
    // iterated.
    if (this == c) return;
    this._updateSolvedSequents(c._canBeSolved);
    Iterator<OPSchematic>         iter  = c.getKeys().iterator();
    Iterator<ScoredSubstitution> iter2 = c.getSubstitutions();
    while (iter.hasNext()) {
      OPSchematic k = iter.next();
      if (!this._fKeys.contains(k)) this._fKeys.add(k);
    }
    while (iter2.hasNext())
      this._fSubstitutions.add(iter2.next());
  }

  public boolean addSubstitution (ScoredSubstitution thetaScored) {
    // contains() goes through compareTo, which returns 0 only for equal substitutions, so an equal
    // one is rejected and false is returned.
    if (!this._fSubstitutions.contains(thetaScored)) {
      this._fSubstitutions.add(thetaScored);
      Vector<OPSchematic> v = thetaScored.getSubst().getKeys();
      for (int i = 0; i < v.size(); i++)
       if (!this._fKeys.contains(v.elementAt(i)))
       this._fKeys.add(v.elementAt(i));
      this._updateSolvedSequents(thetaScored.solved());
      return true;
    }
    else return false;
  }

  public String toString () {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    Iterator<OPSchematic>       iter  = this._fKeys.iterator();
    boolean             first = true;
    while (iter.hasNext()) {
      if (!first) sb.append(",");
      sb.append(iter.next());
      first = false;
    }
    sb.append("]\n");
    Iterator<ScoredSubstitution> iter2 = this._fSubstitutions.iterator();
    while (iter2.hasNext()) {
      sb.append("\t");
      sb.append(iter2.next());
      sb.append("\n");
    }
    return sb.toString();
  }

  /******************************************************** Substitutions API */
  
  public ScoredSubstitution best () {return this._fSubstitutions.first();}
  
  public int substCount () {return this._fSubstitutions.size();}

  /**
   * Searches compositions of each member with the members ordered after it, and returns the first
   * composition proving every goal the class can solve. A composition proving all goals ends the
   * search through SolutionFoundException from the ScoredSubstitution constructor.
   */
  public ScoredSubstitution crossComposeSubstitutions
    (Vector<Goal> goals, Prover p)
    throws SolutionFoundException,
           CancellationException {
    Iterator<ScoredSubstitution> iter = this._fSubstitutions.iterator();
    ArrayList<ScoredSubstitution> toAdd = new ArrayList<ScoredSubstitution> ();
    while (iter.hasNext()) {
      if (null != p && p.cancelled()) {
        throw new CancellationException("Noticed while searching for best unifier");
      }
      Thread.yield();
      ScoredSubstitution ss = iter.next();
      // The tail set includes ss itself, but _filter drops it because ss adds no new goals to
      // itself.
      SortedSet<ScoredSubstitution> tailSet = this._fSubstitutions.tailSet(ss);
      ScoredSubstitution solution =
    this._crossCompose(ss, tailSet, goals, toAdd, p);
      if (null != solution) return solution;
    }
    // Dead-end substitutions are added only after iteration, since adding to the TreeSet while
    // iterating it would throw ConcurrentModificationException.
    for (int i=0; i<toAdd.size(); i++) this.addSubstitution(toAdd.get(i));
    return null;
  }

  private ScoredSubstitution _crossCompose
    (ScoredSubstitution ss, SortedSet<ScoredSubstitution> rest,
     Vector<Goal> goals, ArrayList<ScoredSubstitution> deadEnds, Prover p)
    throws SolutionFoundException, CancellationException {
    // Depth-first: a substitution that no remaining member can improve is recorded in deadEnds as a
    // dead end.
    SortedSet<ScoredSubstitution> toConsider = this._filter(rest, ss);
    if (0 == toConsider.size()) {
      deadEnds.add(ss);
      return null;
    }
    else {
      Iterator<ScoredSubstitution> iter = toConsider.iterator();
      while (iter.hasNext()) {
        if (null != p && p.cancelled()) {
          throw new CancellationException
            ("Noticed while searching for best unifier");
        }
        Thread.yield();
        ScoredSubstitution next = iter.next();
        ScoredSubstitution extend =
          new ScoredSubstitution
            (ss.getSubst().compose(next.getSubst()),goals);
        // Covering every goal that any member covers is the most this class can reach, so the
        // search stops here.
        if (extend.provesAll(this._canBeSolved))
          return extend;
        ScoredSubstitution solution =
          this._crossCompose
            (extend, toConsider.tailSet(next), goals, deadEnds, p);
        if (null != solution) return solution;
      }
      return null;
    }
  }

  /** Find ScoredSubstition's which, if composed with the one argument, could
      add at least one new sequent to the sequents proved. */

  private SortedSet<ScoredSubstitution> _filter
    (SortedSet<ScoredSubstitution> set, ScoredSubstitution ss) {
    // Most new goals first. Candidates with equal new-goal counts keep their order in set.
    NewGoalComparator byNewGoals = new NewGoalComparator(ss);
    for (ScoredSubstitution member : set) byNewGoals._order.put(member, byNewGoals._order.size());
    SortedSet<ScoredSubstitution> result =
      new TreeSet<ScoredSubstitution>(byNewGoals);
    Iterator<ScoredSubstitution> iter = set.iterator();
    while (iter.hasNext()) {
      ScoredSubstitution next = iter.next();
      if (0 != next.newGoalsCount(ss)) {
        // Candidates whose composition with ss is null are skipped.
        if (null != ss.getSubst().compose(next.getSubst()))
          result.add(next);
      }
    }
    return result;
  }

  /* Maximize newGoalsCount */

  public class NewGoalComparator
    implements Comparator<ScoredSubstitution> {
    ScoredSubstitution _ss;
    IdentityHashMap<ScoredSubstitution, Integer> _order = new IdentityHashMap<ScoredSubstitution, Integer>();
    public NewGoalComparator (ScoredSubstitution ss) {this._ss = ss;}
    public int compare (ScoredSubstitution ss0, ScoredSubstitution ss1) {
      // Example: counts of 1 for ss0 and 2 for ss1 give 1, so ss1 sorts first. Equal counts
      // keep their order in _order, so distinct candidates never compare as 0.
      int d = ss1.newGoalsCount(this._ss) - ss0.newGoalsCount(this._ss);
      return 0 != d ? d : this._order.get(ss0) - this._order.get(ss1);
    }
  }
}
