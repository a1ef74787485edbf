/*
 * Wraps a formula so the edit-distance code can walk it as a Tree. children() wraps each
 * subformula in a FormulaTree and each term in a TermTree, and gives every child its parent's path
 * plus "." and a 1-based position. getLevel() derives depth from that path, and getLabel() gives
 * one symbol per connective or quantifier, the predicate symbol for atoms, and the printed value
 * for truth values. opCode() chooses a relabel code from the kinds of the two roots. Equality and
 * hashing use only the formula, never the path.
 */
package dravezo.fol.tools.editdistance.formulaadapter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPExistential;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPTruthVal;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.tools.editdistance.Instruction;
import dravezo.fol.tools.editdistance.Tree;

/**
 * An adapter class to treat formulas as Trees.
 */
public class FormulaTree implements Tree {
    
    /**
     * The encapsulated formula.
     */
    private OPFormula formula;
    
    /**
     * A string representation of the path to this root. It should be a
     * unique identifier for this tree within the the larger tree. See
     * the Tree class for more details.
     */
    private String path;
    
    /**
     * Create the tree.
     *  
     * @param formula
     * @param path See above.
     */
    public FormulaTree(OPFormula formula, String path) {
        // Both arguments must be non-null: the formula drives every query, and the path is
        // concatenated by the child builders and tokenized by getLevel.
        if (null == formula)
            throw new IllegalArgumentException("null passed as formula");
        if (null == path)
            throw new IllegalArgumentException("null passed as path");
        
        this.formula = formula;
        this.path = path;
    }
    
    /**
     * Create the tree with the path set to "".
     * 
     * @param formula See above.
     */
    public FormulaTree(OPFormula formula) {
        // With an empty path the root sits at level -1, because getLevel counts zero tokens and
        // subtracts one; its direct children get ".1", ".2" and so on, at level 0.
        this(formula, "");
    }
    
    @Override
    public String toString() {
        return formula.toString();
    }
    
    @Override
    public int hashCode() {
        return formula.hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        // Two trees at different positions compare equal whenever their formulas are equal, which
        // matches hashCode delegating to the formula.
        if (!FormulaTree.class.isInstance(o))
            return false;
        return ((FormulaTree) o).getFormula().equals(formula);
    }
    
    /**
     * Retrieve the formula encapsulated in this tree.
     * 
     * @return The corresponding formula.
     */
    public OPFormula getFormula() {
        return formula;
    }

    @Override
    public Iterator<Tree> children() {
        // Child order matters because it fixes the paths: for implications and biconditionals the
        // left side is ".1" and the right is ".2". For quantifiers the bound variable is ".1" as a
        // TermTree and the matrix is ".2". Atom arguments become TermTrees, and truth values have
        // no children.
        if (OPConjunction.class.isInstance(formula))
            return iterator(((OPConjunction) formula).getConjuncts());
        if (OPDisjunction.class.isInstance(formula))
            return iterator(((OPDisjunction) formula).getDisjuncts());
        if (OPImplication.class.isInstance(formula))
            return iterator(((OPImplication) formula).getLeft(),
                    ((OPImplication) formula).getRight());
        if (OPBiconditional.class.isInstance(formula))
            return iterator(((OPBiconditional) formula).getLeft(),
                    ((OPBiconditional) formula).getRight());
        if (OPNegation.class.isInstance(formula))
            return iterator(((OPNegation) formula).getNegated());
        if (OPAtom.class.isInstance(formula))
            return iterator(((OPAtom) formula).getArguments());
        if (OPUniversal.class.isInstance(formula))
            return iterator(((OPUniversal) formula).getBoundVar(),
                    ((OPUniversal) formula).getMatrixFormula());
        if (OPExistential.class.isInstance(formula))
            return iterator(((OPExistential) formula).getBoundVar(),
                    ((OPExistential) formula).getMatrixFormula());
        if (OPTruthVal.class.isInstance(formula))
            return new ArrayList<Tree>().iterator();
        // Any formula class not tested above is rejected rather than treated as a leaf; getLabel
        // below does the same.
        throw new IllegalArgumentException("Unexpected formula class");
    }
    
    private Iterator<Tree> iterator(OPTerm term, OPFormula formula) {
        List<Tree> result = new ArrayList<Tree>();
        result.add(new TermTree(term, path + ".1"));
        result.add(new FormulaTree(formula, path + ".2"));
        return result.iterator();
    }
    
    /**
     * The pre-increment starts numbering at 1. For example, an atom at path ".2" with three
     * arguments yields ".2.1", ".2.2" and ".2.3". Every segment is numeric, which Script's
     * matchedPair depends on when it parses the index after the last dot.
     */
    private Iterator<Tree> iterator(OPTermList arguments) {
        List<Tree> result = new ArrayList<Tree>();
        Enumeration<OPTerm> enume = arguments.terms();
        int i = 0;
        while (enume.hasMoreElements())
            result.add(new TermTree(enume.nextElement(), path + "."
                    + (++i)));
        return result.iterator();
    }
    
    /**
     * A negation has a single child, which always takes the path suffix ".1".
     */
    private Iterator<Tree> iterator(OPFormula negated) {
        List<Tree> result = new ArrayList<Tree>();
        result.add(new FormulaTree(negated, path + ".1"));
        return result.iterator();
    }
    
    private Iterator<Tree> iterator(OPFormula left, OPFormula right) {
        List<Tree> result = new ArrayList<Tree>();
        result.add(new FormulaTree(left, path + ".1"));
        result.add(new FormulaTree(right, path + ".2"));
        return result.iterator();
    }
    
    /**
     * Conjunctions and disjunctions may have any number of operands, numbered in enumeration order
     * just like atom arguments.
     */
    private Iterator<Tree> iterator(OPFormulaList formulae) {
        List<Tree> result = new ArrayList<Tree>();
        Enumeration<OPFormula> enume = formulae.formulae();
        int i = 0;
        while (enume.hasMoreElements())
            result.add(new FormulaTree(enume.nextElement(), path + "."
                    + (++i)));
        return result.iterator();
    }
    
    @Override
    public String getLabel() {
        // An atom's label is only its predicate symbol, and its arguments appear as separate
        // children. Two atoms with the same predicate therefore share a label even when their
        // arguments differ.
        if (OPConjunction.class.isInstance(formula))
            return "&";
        if (OPDisjunction.class.isInstance(formula))
            return "|";
        if (OPImplication.class.isInstance(formula))
            return "$";
        if (OPBiconditional.class.isInstance(formula))
            return "%";
        if (OPNegation.class.isInstance(formula))
            return "~";
        if (OPAtom.class.isInstance(formula))
            return ((OPAtom) formula).getPredicateSymbol();
        if (OPUniversal.class.isInstance(formula))
            return "@";
        if (OPExistential.class.isInstance(formula))
            return "/";
        if (OPTruthVal.class.isInstance(formula))
            return formula.toString();
        throw new IllegalArgumentException("Unexpected formula class");
    }
    
    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Integer getLevel() {
        // Dots act only as separators, so ".1.2" gives two tokens and level 1, while ".1" gives
        // level 0.
        StringTokenizer tokenizer = new StringTokenizer(getPath(), ".");

        return tokenizer.countTokens()-1;
    }

    @Override
    public int opCode(Tree other) {
        // Both roots atoms gives PREDICATE_RELABEL_NODE; exactly one atom gives
        // MIXED_RELABEL_NODE; neither an atom gives CONNECTIVE_RELABEL_NODE. A TermTree
        // counterpart is always mixed, and any other Tree gives RELABEL_NODE.
        if (FormulaTree.class.isInstance(other)) {
            OPFormula f = ((FormulaTree) other).getFormula();
            if (OPAtom.class.isInstance(f)) {
                if (OPAtom.class.isInstance(formula))
                    return Instruction.PREDICATE_RELABEL_NODE;
                else
                    return Instruction.MIXED_RELABEL_NODE;
            } else {
                if (OPAtom.class.isInstance(formula))
                    return Instruction.MIXED_RELABEL_NODE;
                else
                    return Instruction.CONNECTIVE_RELABEL_NODE;
            }
        } else if (TermTree.class.isInstance(other)) {
            return Instruction.MIXED_RELABEL_NODE;
        } else {
            return Instruction.RELABEL_NODE;
        }
    }
}
