/*
 * Describes one step of an edit script: an operation code, the tree it acts on and, for relabels
 * and moves, a second tree. Equality compares code, labels and paths rather than tree identity.
 * The text form names the operation and gives the path of each tree.
 */
package dravezo.fol.tools.editdistance;

public class Instruction {

	private int code;
	private Tree tree1;
	private Tree tree2;

	public final static int DELETE_NODE = 0;
	public final static int INSERT_NODE = 1;
	public final static int RELABEL_NODE = 2;
  /**
   * Codes 3 to 6 are the relabel kinds returned by Tree.opCode; they print like RELABEL_NODE, with
   * a target tree.
   */
  public final static int CONSTANT_RELABEL_NODE = 3;
  public final static int PREDICATE_RELABEL_NODE = 4;
  public final static int CONNECTIVE_RELABEL_NODE = 5;
  public final static int MIXED_RELABEL_NODE = 6;
	public final static int MOVE_TREE = 7;

	public Instruction(int code, Tree tree) {
		// Leaves tree2 null, as insert and delete use it. Relabel and move codes need the two-tree
		// constructor, because toString reads tree2 for them.
		this(code, tree, null);
	}

	public Instruction(int code, Tree tree1, Tree tree2) {
		this.code = code;
		this.tree1 = tree1;
		this.tree2 = tree2;
	}

	public int hashCode() {
		// The code alone is enough here: equal instructions always share a code, so the hash stays
		// consistent with equals.
		return code;
	}

	public boolean equals(Object obj) {
		if (!Instruction.class.isInstance(obj))
			return false;
		Instruction other = (Instruction) obj;
		if (this.code != other.getCode())
			return false;
		// Trees match by label and path, so instructions on different Tree objects with the same
		// label at the same place are equal.
		if (!this.tree1.getLabel().equals(other.getTree1().getLabel()))
			return false;
		if (!this.tree1.getPath().equals(other.getTree1().getPath()))
			return false;
		Tree otherTree2 = other.getTree2();
		// A null tree2 on both sides counts as a match; a null on only one side does not.
		if (this.tree2 == null && otherTree2 == null)
			return true;
		if (this.tree2 == null || otherTree2 == null)
			return false;
		if (!this.tree2.getLabel().equals(otherTree2.getLabel()))
			return false;
		return this.tree2.getPath().equals(otherTree2.getPath());
	}

	public int getCode() {
		return code;
	}

	public Tree getTree1() {
		return tree1;
	}

	public Tree getTree2() {
		return tree2;
	}

	public String getCodeString() {
		switch (code) {
		case DELETE_NODE:
			return "DELETE";
		case INSERT_NODE:
			return "INSERT";
		case RELABEL_NODE:
			return "RELABEL";
    case CONSTANT_RELABEL_NODE:
      return "RELABEL_CONSTANT";
    case PREDICATE_RELABEL_NODE:
      return "RELABEL_PREDICATE";
    case CONNECTIVE_RELABEL_NODE:
      return "RELABEL_CONNECTIVE";
    case MIXED_RELABEL_NODE:
      return "RELABEL_MIXED";
		case MOVE_TREE:
			return "MOVE";
		default:
			throw new IllegalArgumentException("Unknown code: " + code);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getCodeString());
		sb.append(" ");
		sb.append(tree1.getLabel());
		sb.append(" at ");
		sb.append("<");
		sb.append(tree1.getPath());
		sb.append(">");
		switch (code) {
		case DELETE_NODE:
		case INSERT_NODE:
			break;
    case CONSTANT_RELABEL_NODE :
    case PREDICATE_RELABEL_NODE :
    case CONNECTIVE_RELABEL_NODE :
    case MIXED_RELABEL_NODE :
		case RELABEL_NODE:
			sb.append(" to ");
			sb.append(tree2.getLabel());
			sb.append(" at ");
			sb.append("<");
			sb.append(tree2.getPath());
			sb.append(">");
			break;
		case MOVE_TREE:
			// For [A,B,C] moved to [B,A,C] this reads "MOVE A at <path> to behind B at <path>".
			sb.append(" to behind ");
			sb.append(tree2.getLabel());
			sb.append(" at ");
			sb.append("<");
			sb.append(tree2.getPath());
			sb.append(">");
			break;
		default:
			return "";
		}
		return sb.toString();
	}
}
