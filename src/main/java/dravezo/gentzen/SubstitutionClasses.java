package dravezo.gentzen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dravezo.fol.representation.OPSchematic;
import dravezo.fol.representation.Substitution;

/** The SubstitutionClasses are a partition over the set of substitutions
from schematic letters to Terms for a set of Goals.

Two substitutions Sigma and Theta are in the same class just in case
  dom(Theta) \intersect dom(Sigma) is not empty.
*/
public class SubstitutionClasses {
    
    /**
     * Goals that best() scores substitutions against; with null or no goals, best() returns null.
     */
    Vector<Goal> _fGoals;
    /**
     * Maps each schematic to the one class holding it, so several keys can share one class object.
     */
    private Hashtable<OPSchematic, SubstitutionClass> _fClasses = 
        new Hashtable<OPSchematic, SubstitutionClass>();
    private int _fSubstCount = 0;
    private int _fClassCount = 0;
    private boolean _fContainsEmpty = false;
    
    /** This set of substitutions is maintained in parallel to the partition. 
        It is used primarily for making it possible to enumerate over 
        each of the substitutions in the partition. */
    private ArrayList<Substitution> _fSubstitutions = new ArrayList<Substitution>();
    
    public SubstitutionClasses(Vector<Goal> goals) {
        _fGoals = goals;
    }
    
    /**
     * Adds theta to the class covering its schematics, merging every class it touches. For
     * example, with classes {X} and {Y}, a theta over {X, Y} leaves one class and classCount()
     * drops by one.
     */
    public void addSubstitution(ScoredSubstitution thetaScored) {
        Substitution theta = thetaScored.getSubst();
        // Duplicates are ignored. The check is a linear scan of _fSubstitutions.
        if(member(theta)) {
            return;
        }
        
        Vector<OPSchematic> v = 
            (Vector<OPSchematic>)theta.getKeys().clone();
        // The empty substitution is counted once. It joins no class and is never put in
        // _fSubstitutions; best() starts from it instead.
        if(0 == v.size()) {
            if(! _fContainsEmpty) {
                _fSubstCount++;
            }
            _fContainsEmpty = true;
            return;
        }
        
        // Determine if there is a class of substitutions for any of the 
        // schematics in v's keys
        SubstitutionClass c = null;
        for(int i = 0;i < v.size();i ++) {
            SubstitutionClass d = _fClasses.get(v.elementAt(i));
            if(null != d) {
                if(null == c) {
                    c = d;
                } else if(c != d) {
                    // Two distinct classes share a schematic: merge d into c
                    c.merge(d);
                    // Each merge removes one class from the count.
                    _fClassCount --;
                    Vector<OPSchematic> w = d.getKeys();
                    // Point every schematic of d at c, so no map entry still refers to the
                    // absorbed class.
                    for(int j = 0;j < w.size();j ++) {
                        _fClasses.put(w.elementAt(j), c);
                    }
                }
            }
        }
        
        // If this is null then there is no general class of substitutions
        // for the schematics in v, so create one.
        if(null == c) {
            c = new SubstitutionClass(thetaScored);
            _fClassCount ++;
            for(int i = 0;i < v.size();i ++) {
                _fClasses.put(v.elementAt(i), c);
            }
        } else {
            Vector<OPSchematic> w = c.getKeys();
            // Only schematics new to c need registering; the rest already map to c.
            for(int i = 0;i < v.size();i ++) {
                if(! w.contains(v.elementAt(i))) {
                    _fClasses.put(v.elementAt(i), c);
                }
            }
            c.addSubstitution(thetaScored);
            
        }
        // Only non-empty substitutions reach this list, so member() never reports the empty one.
        _fSubstitutions.add(theta);
        _fSubstCount ++;
    }
    
    public boolean member(Substitution theta) {
        return _fSubstitutions.contains(theta);
    } // member() //
    
    public int substCount() {
        return _fSubstCount;
    }
    
    public int classCount() {
        return _fClassCount;
    }
    
    /** This will update the substitutions that are the best in each
        class so that they unify all of the Goals. 
        Slow.
        Throws SolutionFoundException if one of the classes of 
        substitutions contains a unifier for _fGoals.
        Throws CancellationException if the prover has been cancelled. */
    public ScoredSubstitution best(Prover p)
        throws SolutionFoundException, CancellationException {
        
        if (null == _fGoals) {
            return null;
        }
        
        // No substitutions or no goals means there is nothing to rank.
        if ((0 == substCount()) || (0 == _fGoals.size())) {
            return null;
        }        
        
        ScoredSubstitution result = null;
        // Start from the empty substitution, scored against the goals, when it was added.
        if (_fContainsEmpty) {
            result = new ScoredSubstitution(new Substitution(), _fGoals);
        }
        
        Vector<SubstitutionClass> seen = new Vector<SubstitutionClass>();
        // Keys are per schematic, so one class shows up once for each of its schematics; seen
        // keeps each class's best to a single use.
        Enumeration<OPSchematic> e = _fClasses.keys();
        while (e.hasMoreElements()) {
            // Checked on every key so a long search stops soon after cancellation; the yield lets
            // other threads run.
            if ((null != p) && p.cancelled()) {
                throw new CancellationException("Noticed while searching for best unifier");
            }
            Thread.yield();
            SubstitutionClass sc = _fClasses.get(e.nextElement());
            if (seen.contains(sc)) {
                continue;
            }
            seen.addElement(sc);
            if (null == result) {
                result = sc.best();
            } else {
                result.extend(sc.best());
            }
        } // while //   
        
        return result;
    } // best() //    
    
    public Enumeration<SubstitutionClass> elements() {
        return _fClasses.elements();
    } // elements() //
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Vector<Vector<OPSchematic>> displayed = new Vector<Vector<OPSchematic>>();
        
        Enumeration<OPSchematic> e = _fClasses.keys();
        while (e.hasMoreElements()) {
            SubstitutionClass c = _fClasses.get(e.nextElement());
            // Classes are told apart by their key vectors, so each is printed once.
            if (displayed.contains(c.getKeys())) {
                continue;
            }
            displayed.addElement(c.getKeys());
            sb.append(c.toString());
        }
        return sb.toString();
    } // toString() //
    
    public void printSubstitutions() {
        Vector<SubstitutionClass> seen = new Vector<SubstitutionClass>();
        Enumeration<SubstitutionClass> e = _fClasses.elements();
        while (e.hasMoreElements()) {
            SubstitutionClass o = e.nextElement();
            if (seen.contains(o)) {
                continue;
            } 
            seen.addElement(o);
            System.out.println(o);
        }
    } // printSubstitutions() //

    /** When all of the substitutions have been collected for proving 
    _fGoals, this will cross compose the substitutions in each class of
    substitutions in order to determine if there are two or more substitutions
    within a class that, when composed, unify the original goals.
    */
    public void crossComposeSubstitutions(Prover p)
        throws SolutionFoundException, CancellationException {
        
        Vector<Vector<OPSchematic>> seen = new Vector<Vector<OPSchematic>>();
        Enumeration<OPSchematic> e = _fClasses.keys();
        while (e.hasMoreElements()) {
            if ((null != p) && p.cancelled()) {
                throw new CancellationException("Noticed while searching for best unifier");
            }            
            Thread.yield();
            SubstitutionClass c = _fClasses.get(e.nextElement());
            // Skip classes already cross-composed, compared by key vector.
            if ((null == c) || (seen.contains(c.getKeys()))) {
                continue;
            }
            ScoredSubstitution solution = 
                c.crossComposeSubstitutions(_fGoals, p); 
            seen.addElement(c.getKeys());
            // Add the composed solution to c.
            if (null != solution) {
                // A composed solution is added back to the class it came from, and to the list.
                addSubstitution(solution);
            }
        } 
        
    } // crossComposeSubstitutions() //

} // SubstitutionClasses //
