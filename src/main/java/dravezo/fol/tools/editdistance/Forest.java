/*
 * An ordered list of trees that serves as the working state of the edit-distance search. Forests
 * compare and hash by their tree lists so they can key the memo table. The deletion methods build
 * new forests instead of changing this one.
 */
package dravezo.fol.tools.editdistance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Forest {

	/**
	 * Equality and hash code follow this list, so changing the list after the forest is used as a
	 * key would strand its memo entry.
	 */
	private List<Tree> trees;

	public Forest(Tree tree) {
		trees = new ArrayList<Tree>();
		trees.add(tree);
	}

	public Forest(Iterator<Tree> iter) {
		trees = new ArrayList<Tree>();
		add(iter);
	}

	public String toString() {
		if (isEmpty()) {
			return "[[]]";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[[");
		for (Tree tree : trees) {
			sb.append(tree.toString());
			sb.append(" || ");
		}
		// Drops the last " || " separator, which is four characters.
		sb.setLength(sb.length() - 4);
		sb.append("]]");
		return sb.toString();
	}

	public List<Tree> getTrees() {
		return trees;
	}

	public boolean equals(Object o) {
		if (!Forest.class.isInstance(o))
			return false;
		return trees.equals(((Forest) o).getTrees());
	}

	public int hashCode() {
		return trees.hashCode();
	}

	public boolean isEmpty() {
		return 0 == trees.size();
	}

	public Tree leftmost() {
		// Throws on an empty forest; EditDistance calls it only on non-empty forests.
		return trees.get(0);
	}

	public void add(Iterator<Tree> iter) {
		while (iter.hasNext()) {
			Tree currentTree = iter.next();
			trees.add(currentTree);
		}
	}

	/**
	 * @param deleteChildrenNodes
	 * 			True to keep the children of the deleted node in the new forest
	 * 			(delete node); otherwise the whole leftmost tree is removed (delete tree).
	 * @return the new forest
	 */
	private Forest deleteLeftmost(boolean deleteChildrenNodes) {
		Iterator<Tree> iter = trees.iterator();
		Tree leftmost = iter.next();
		Forest result;
		if (deleteChildrenNodes) {
			Iterator<Tree> children = leftmost.children();
			// The deleted node's children take its place at the front, ahead of the remaining
			// trees: [A(b,c), D] becomes [b, c, D].
			result = new Forest(children);
			result.add(iter);
		} else {
			// Without the children only the remaining trees are left: [A(b,c), D] becomes [D].
			result = new Forest(iter);
		}
		return result;
	}

	public Forest deleteLeftmostNode() {
		return deleteLeftmost(true);
	}

	public Forest deleteLeftmostTree() {
		return deleteLeftmost(false);
	}

	public int size() {
		return trees.size();
	}
}
