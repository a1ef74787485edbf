package dravezo.fol.tools.editdistance.formulaadapter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPSchematic;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.tools.editdistance.Instruction;
import dravezo.fol.tools.editdistance.Tree;

/**
 * An adapter class to treat terms as Trees.
 */
public class TermTree implements Tree {

    /**
     * The encapsulated term.
     */
    private OPTerm term;

    /**
     * A string representation of the path to this root. It should be a
     * unique identifier for this tree within the the larger tree. See
     * the Tree class for more details.
     */
    private String path;

    /**
     * Create the tree.
     * 
     * @param term
     * @param path
     *                See above.
     */
    public TermTree(OPTerm term, String path) {
        // Both fields are non-null after construction.
        if (null == term)
            throw new IllegalArgumentException("null passed as term");
        if (null == path)
            throw new IllegalArgumentException("null passed as path");

        this.term = term;
        this.path = path;
    }

    /**
     * Create the tree with the path set to "".
     * 
     * @param term
     *                See above.
     */
    public TermTree(OPTerm term) {
        this(term, "");
    }

    @Override
    public String toString() {
        return term.toString();
    }

    public OPTerm getTerm() {
        return term;
    }

    @Override
    public int hashCode() {
        return term.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!TermTree.class.isInstance(o))
            return false;
        // Equality and hashCode use only the term, not the path.
        return ((TermTree) o).getTerm().equals(term);
    }

    @Override
    public Iterator<Tree> children() {
        if (OPCompound.class.isInstance(term))
            return iterator(((OPCompound) term).getArguments());
        if (OPVariable.class.isInstance(term))
            return new ArrayList<Tree>().iterator();
        // Schematic terms have argument children like compounds, while variables are leaves.
        if (OPSchematic.class.isInstance(term))
            return iterator(((OPSchematic) term).getArguments());
        throw new IllegalArgumentException("Unknown object type: "
                + term);
    }

    private Iterator<Tree> iterator(OPTermList arguments) {
        List<Tree> result = new ArrayList<Tree>();
        Enumeration<OPTerm> enume = arguments.terms();
        int i = 0;
        while (enume.hasMoreElements())
            result
                    .add(new TermTree(enume.nextElement(),
                            path + "." + (++i)));
        // Arguments are numbered from 1. Two arguments under ".1.2" get ".1.2.1" and ".1.2.2".
        return result.iterator();
    }

    @Override
    public String getLabel() {
        if (OPCompound.class.isInstance(term))
            return ((OPCompound) term).getFunctionSymbolString();
        if (OPVariable.class.isInstance(term))
            return term.toString();
        // The label is the unique ID in decimal, so two schematic terms share a label only when
        // their IDs are equal.
        if (OPSchematic.class.isInstance(term))
            return new Integer(((OPSchematic) term).getUniqueID())
                    .toString();
        throw new IllegalArgumentException("Unknown object type: "
                + term);
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Integer getLevel() {
        // Uses the same level rule as FormulaTree: "" gives -1 and ".1" gives 0.
        StringTokenizer tokenizer = new StringTokenizer(getPath(), ".");

        return tokenizer.countTokens()-1;
    }

    @Override
    public int opCode(Tree other) {
        // The result is 3 for two compounds. It is 6 for a compound versus a non-compound (either
        // way round) and for any FormulaTree, and 2 for two non-compounds or any other Tree.
        if (TermTree.class.isInstance(other)) {
            OPTerm t = ((TermTree) other).getTerm();
            if (OPCompound.class.isInstance(t)) {
                if (OPCompound.class.isInstance(term))
                    return Instruction.CONSTANT_RELABEL_NODE;
                else
                    return Instruction.MIXED_RELABEL_NODE;
            } else {
                if (OPCompound.class.isInstance(term))
                    return Instruction.MIXED_RELABEL_NODE;
                else
                    return Instruction.RELABEL_NODE;
            }
        } else if (FormulaTree.class.isInstance(other)) {
            return Instruction.MIXED_RELABEL_NODE;
        } else {
            return Instruction.RELABEL_NODE;
        }
    }

}
