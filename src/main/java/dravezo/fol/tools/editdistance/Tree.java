package dravezo.fol.tools.editdistance;

import java.util.Iterator;

/**
 * A generic tree.
 */
public interface Tree {
    
    /**
     * Return the children of the root.
     * 
     * @return The children of the root.
     */
    public Iterator<Tree> children();
    
    /**
     * Returns the label of the root. Argument, if the root is a leaf,
     * and formula trees are treated as mathematical terms, this should
     * return the entire atom.
     * 
     * @return The label of the root.
     */
    public String getLabel();
    
    /**
     * Returns a string representation of the path to the root. This
     * should be a unique descriptor of this instance, within the
     * larger tree. The following guarantee must hold: two roots in a
     * tree are equal iff their paths are equal. Moreover, if two path
     * are equal, the two subtrees of the roots describe that same
     * subtree.
     */
    public String getPath();
    
    /**
     * Returns the nesting level of the root within the larger tree.
     * 
     * @return The nesting level.
     */
    public Integer getLevel();

    /**
     * Returns the code of a SUBSTITUTE operation, or a MOVE operation.
     * Not to be called unless the labels differ.
     * 
     * @return Code of operation.
     */
    public int opCode(Tree obj);
    
}
