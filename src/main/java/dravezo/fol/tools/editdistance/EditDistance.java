/*
 * Computes the cheapest edit scripts that turn one tree into another, by memoized recursion over
 * ordered forests. At each step there are three choices: delete the leftmost node of the first
 * forest, insert the leftmost node of the second, or match the two leftmost trees. The cheapest
 * choice is kept, and ties keep every script. Forests of equal size with a nonzero cost also try
 * moving the leftmost tree to each later place. hash memoizes results by forest pair, and
 * previousPermutations stops the move search from revisiting a pair; both live as long as the
 * instance.
 */
package dravezo.fol.tools.editdistance;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Distance between trees is measured by
 * transforming (editing) one tree to another using the
 * operations delete, insert and relabel of nodes, plus
 * moving a tree within a forest.
 */
public class EditDistance {

    
/**
 * Whether to use the additional move tree operation
 */
	private final boolean moveFlag = true;

/**
 * Whether to use the additional delete tree operation
 */
  private final boolean deleteFlag = true;

	/**
	 * Memo from a forest pair to its finished Result; it persists across calls on the same
	 * instance.
	 */
	private Hashtable<Key,Result> hash;

    /**
     * Each entry is the text of a forest pair whose move search has begun, built from
     * Forest.toString and a fixed separator.
     */
    private ArrayList<String> previousPermutations;
  
	public EditDistance() {
		hash = new Hashtable<Key,Result>();
        previousPermutations = new ArrayList<String>();
    }

	/**
	* Distance between trees is measured by editing one tree to another,
	* computed as the distance between the one-tree forests.
	*/  
	public Result treeEditDistance(Tree tree1, Tree tree2) {
		return forestEditDistance(new Forest(tree1), new Forest(tree2));
	}

	private Result forestEditDistance(Forest forest1, Forest forest2) {
        if (forest1.isEmpty() && forest2.isEmpty()) 
            return new Result(); //no need to memoize this result
      
      Key key = new Key(forest1,forest2);
      Result result = hash.get(key);
      if (null != result)
      {
        return result;
      }
		// With the second forest empty only deletions remain. The both-empty case was handled
		// above, so forest1 still has a leftmost tree.
		if (forest2.isEmpty())
			return memo(deleteLeftmostNode(forest1, forest2), key);
		if (forest1.isEmpty())
			return memo(insertLeftmostNode(forest1, forest2), key);

		Result clause1 = deleteLeftmostNode(forest1, forest2);
		Result clause2 = insertLeftmostNode(forest1, forest2);
		Result clause3 = matchLeftmostTrees(forest1, forest2);
		result = minimize(clause1,clause2,clause3);
        // check for move tree op
        if (1<forest1.size() && forest1.size()==forest2.size() && 0 < result.getDistance() )
        {
            // Recorded before permuting, so permuteTrees, which checks this list, cannot come back
            // to this pair through a chain of moves.
            previousPermutations.add(forest1+" ****** "+forest2);
            result = permuteTrees(forest1, forest2, result);
        }
		return memo(result, key);
	}

	private Result deleteLeftmostNode(Forest forest1, Forest forest2) {
		Tree leftmost = forest1.leftmost();
		return new Result(forestEditDistance(forest1.deleteLeftmostNode(),
				forest2), createResult(Instruction.DELETE_NODE, leftmost, null));
	}

	private Result insertLeftmostNode(Forest forest1, Forest forest2) {
		Tree leftmost = forest2.leftmost();
		return new Result(forestEditDistance(forest1,
				forest2.deleteLeftmostNode()), createResult(
				Instruction.INSERT_NODE, leftmost, null));
	}

	private Result matchLeftmostTrees(Forest forest1, Forest forest2) {
		// Matching costs the distance between the two root's children forests, plus the distance
		// between the rest of both forests, plus the relabel of the two roots, which is 0 when
		// their labels agree.
		return sum(
				forestEditDistance(new Forest(forest1.leftmost().children()),
						new Forest(forest2.leftmost().children())),
				forestEditDistance(forest1.deleteLeftmostTree(), forest2.deleteLeftmostTree()),
				createResult(Instruction.RELABEL_NODE, forest1.leftmost(), forest2.leftmost()));
	}


    
    /**
     * Moves the leftmost tree one place at a time. For [A,B,C] it tries [B,A,C] and then [B,C,A],
     * each costing one MOVE_TREE behind the tree now in front of A plus the distance of the new
     * order.
     */
    private Result permuteTrees(Forest forest1, Forest forest2, Result result) {
        List<Tree>  forest1Clone = new ArrayList<Tree>(forest1.getTrees());
        Tree leftmost = forest1Clone.get(0);
        for (int i=1; i < forest1Clone.size(); i++) {
            forest1Clone.remove(i-1);
            forest1Clone.add(i, leftmost);
            Forest tempForest = new Forest(forest1Clone.iterator());
            if (!previousPermutations.contains(tempForest+" ****** "+forest2))
            {
                Result newResult = new Result(forestEditDistance(
                                        tempForest, forest2),
                                        createResult(Instruction.MOVE_TREE, leftmost,
                                                     forest1Clone.get(i-1)));
                // postProcess trims the combined scripts to the fewest effective instructions and
                // resets the distance to that count before comparing.
                newResult.postProcess();
                result = compare(result, newResult);
            }
		}
		return result;
	}

  
	private Result createResult(int operation, Tree tree1, Tree tree2) {
    switch (operation)
    {
	case Instruction.INSERT_NODE :
      return new Result(1, new Instruction(Instruction.INSERT_NODE, tree1));
		case Instruction.DELETE_NODE :
      return new Result(1, new Instruction(Instruction.DELETE_NODE, tree1));
		case Instruction.RELABEL_NODE :
      {
        String  label1 = tree1.getLabel();
        String  label2 = tree2.getLabel();
        if (label1.equals(label2))
        {
          return new Result();
        }
        // Tree.opCode chooses which relabel code the instruction carries.
        return new Result(1, new Instruction(tree1.opCode(tree2), tree1, tree2));
      }
		case Instruction.MOVE_TREE :
			return new Result(1, new Instruction(Instruction.MOVE_TREE, tree1, tree2));
    default :
      throw new IllegalArgumentException("Unexpected operation: "
                                         + operation);
    }
	}

  
	private Result sum(Result result1, Result result2, Result result3) {
		// Distances add, and the scripts are combined by the two-Result constructor.
		return new Result(new Result(result1, result2), result3);
	}

	private Result minimize(Result result1, Result result2, Result result3) {
		Result returnResult = result1;
		returnResult = compare(returnResult, result2);
		returnResult = compare(returnResult, result3);
		return returnResult;
	}

	private Result minimize(Result result1, Result result2, Result result3, Result result4) {
		Result returnResult = minimize(result1, result2, result3);
		returnResult = compare(returnResult, result4);
		return returnResult;
	}
  
	/**
	 * The lower distance wins. On a tie a new Result holds the earlier scripts followed by the new
	 * ones, so every equally cheap script survives.
	 */
	private Result compare(Result bestSoFar, Result newResult) {
		if (bestSoFar.getDistance() < newResult.getDistance())
			return bestSoFar;
		if (newResult.getDistance() < bestSoFar.getDistance())
			return newResult;
    Result returnResult = new Result(bestSoFar.getDistance(),
                                     bestSoFar.getScripts());
    returnResult.appendResult(newResult);
    return returnResult;
	}

	private Result memo(Result result, Key key) {
		hash.put(key, result);	
		return result;
	}
}
