package dravezo.fol.tools.editdistance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import dravezo.fol.tools.editdistance.script.Match;

/**
 * A container to store an edit distance.
 */
public class Script {

    /**
     * Contains all of the operations that comprise the edit distance.
     */
    protected ArrayList<Instruction> instructions = new ArrayList<Instruction>();

    /**
     * Totally a hack, used when we do not formula nodes and symbol nodes,
     * but do expect permutations.
     * 
     * Make sure nest level of permutation is the same as nest level of
     * the preceding operation, otherwise print warning.
     */
    private boolean printWarning = false;

    /**
     * Create the empty (identity) script.
     */
    public Script() {
    }

    /**
     * Create a script with a single instruction.
     * 
     * @param instruction
     *                The sole instruction.
     */
    public Script(Instruction instruction) {
        instructions.add(instruction);
    }

    /**
     * Concat a script to the start of this script.
     * 
     * @param script
     *                The script to prepend.
     */
    public void prepend(Script script) {
        // Puts all of script's instructions ahead of the existing ones and keeps their order.
        // script itself is not changed.
        instructions.addAll(0, script.instructions);
    }

    /**
     * Appends one instruction to this script. This is to be used only be
     * a distance metric to construct the edit distance.
     * 
     * @param instruction
     *                The instruction to add.
     */
    public void addInstruction(Instruction instruction) {
        instructions.add(instruction);
    }

    /**
     * Returns an iterator over the instructions that comprise this
     * script. The instructions will be ordered as they would be should
     * the script be applied.
     * 
     * @return An iterator over instructions.
     */
    public Iterator<Instruction> iterator() {
        return instructions.iterator();
    }

    /**
     * Returns a list that contains all of the instructions that comprise
     * this script. The instructions will be ordered as they would be
     * should the script be applied.
     * 
     * @return A list of instructions.
     */
    public List<Instruction> getInstructions() {
        // Returns the backing list itself, so changes made through it alter this script, its
        // equals and its hashCode.
        return instructions;
    }

    /**
     * Simply return the number of instructions contained in this
     * script.
     * Except, if we have multiple MOVE operations in same level 
     * (for handling unordered formula trees), only Count one of them.
     * 
     * @return the number of instructions.
     */
    public Integer getEffectNumInstructions() {
        // A non-MOVE always counts one. A MOVE counts only when its tree1 level differs from the
        // last MOVE's level, and non-MOVEs do not reset that level. Example: MOVE(level 2),
        // MOVE(2), DELETE, MOVE(3) counts 3.
        Integer counter = new Integer(0);
        Integer currLevel = new Integer(0);
        boolean moveOpStart = false;
        HashSet<Integer> previousLevel = new HashSet<Integer>();

        for (Instruction instruction : instructions) {            
            if (instruction.getCodeString() == "MOVE") {
                Integer tempLevel1 = instruction.getTree1().getLevel();

                if (tempLevel1 != currLevel) {
                    // previousLevel records every level that started a MOVE run. The warning is
                    // printed when a level starts a second run.
                    if (printWarning && previousLevel.contains(tempLevel1))
                        System.out.println(
                                "WARNING: We find same level permuations are seperated by other operations rather then 'MOVE'!!\n"
                                        + instructions.toString());

                    currLevel = tempLevel1;
                    previousLevel.add(tempLevel1);
                    counter++;
                }                
            } else {
                counter++;                
            }
        }

        return(counter);
    }

    @Override
    public boolean equals(Object script) {
        // isInstance is false for null, so equals(null) returns false.
        if (!Script.class.isInstance(script))
            return false;

        Script other = (Script) script;
        Iterator<Instruction> thisIter = this.iterator();
        Iterator<Instruction> otherIter = other.iterator();
        while (thisIter.hasNext() && otherIter.hasNext()) {
            if (!thisIter.next().equals(otherIter.next()))
                return false;
        }
        // Equal only if both iterators run out together. A script that is a strict prefix of the
        // other is not equal.
        return !thisIter.hasNext() && !otherIter.hasNext();
    }

    @Override
    public String toString() {
        return instructions.toString();
    }
    
    /**
     * Groups MOVEs the same way as getEffectNumInstructions. A level change opens a new PERMUTE
     * line, and further MOVEs at that level are joined with " | ".
     */
    public String toStringReadable() {
        StringBuffer sb = new StringBuffer();
        Integer currLevel = new Integer(0);

        for (Instruction instruction : instructions) {
            if (instruction.getCodeString() == "MOVE") {
                Integer tempLevel1 = instruction.getTree1().getLevel();

                if (tempLevel1 != currLevel) {
                    currLevel = tempLevel1;
                    sb.append("\n\tPERMUTE: ");
                } else {
                    sb.append(" | ");
                }
                sb.append(instruction.toString());
            } else {
                sb.append("\n\t"+instruction.toString());
            }
        }

        return(sb.toString());
    }    

    @Override
    public int hashCode() {
        // Hashes the instructions in order, consistent with equals.
        return instructions.hashCode();
    }

    /**
     * Returns true if the edit distance is just a transposition of
     * two objects at the same nesting level, but in different
     * subtrees. I.e., this script is can be considered canonical.
     * This does requires that the transposed nodes are atomic,
     * i.e., their subscripts are empty.
     */
    public boolean transpositionScript() {
        // The script is read as two halves, and instruction k of the first half is paired with
        // instruction k of the second. An empty script transposes nothing, and an odd count cannot
        // be split.
        if (instructions.isEmpty() || instructions.size() % 2 != 0)
            return false;

        Instruction i0 = instructions.get(0);
        // The first pair fixes the Match that every later pair must follow.
        Instruction i1 = instructions.get(instructions.size() / 2);
        Match match = matchedPair(i0, i1);

        if (null == match)
            return false;

        for (int i = 1; i < instructions.size() / 2; ++i)
            if (!matchedPair(instructions.get(i), instructions
                    .get(instructions.size() / 2 + i), match))
                return false;

        return true;
    }

    /**
     * Helper method.
     * 
     * @param i0
     *                The first instruction.
     * @param i1
     *                The second instruction.
     * @param match
     *                The expected match.
     * @return True iff the instructions match in the way prescribed by
     *         match.
     */
    private boolean matchedPair(Instruction i0, Instruction i1, Match match) {
        if (null == match)
            throw new IllegalArgumentException("Null match");

        Boolean delFirst = delFirst(i0, i1);

        if (null == delFirst)
            return false;

        // Every pair must have the same DELETE/INSERT order as the first pair.
        if (delFirst != match.getDelFirst())
            return false;

        // labels must match
        if (!i0.getTree1().getLabel().equals(i1.getTree1().getLabel()))
            return false;

        // paths must match
        String path0 = i0.getTree1().getPath();
        // Each path must read as common, then its own root, then a remainder equal to the other
        // path's remainder. With common "1" and roots ".2" and ".3", paths "1.2.1" and "1.3.1"
        // match, while "1.2.1" and "1.3.2" do not.
        String path1 = i1.getTree1().getPath();
        String common = match.getCommon();
        if (!path0.startsWith(common))
            return false;
        if (!path1.startsWith(common))
            return false;
        String substring0 = path0.substring(common.length());
        String substring1 = path1.substring(common.length());
        if (!substring0.startsWith(match.getFirstRoot()))
            return false;
        if (!substring1.startsWith(match.getSecondRoot()))
            return false;
        substring0 = substring0.substring(match.getFirstRoot().length());
        substring1 = substring1.substring(match.getSecondRoot().length());
        if (!substring0.equals(substring1))
            return false;

        return true;
    }

    /**
     * Returns a match for the pair, or null if the two instructions
     * are not a DELETE/INSERT pair of siblings: paths with the same parent
     * path and different last indices.
     */
    private Match matchedPair(Instruction i0, Instruction i1) {
        Boolean delFirst = delFirst(i0, i1);

        if (null == delFirst)
            return null;

        String path0 = i0.getTree1().getPath();
        String path1 = i1.getTree1().getPath();

        // A path without a dot, such as the root path "", yields no match.
        int lastDot0 = path0.lastIndexOf(".");
        int lastDot1 = path1.lastIndexOf(".");

        if ((-1 == lastDot0) || (-1 == lastDot1))
            return null;

        String common = path0.substring(0, lastDot0);

        if (!common.equals(path1.substring(0, lastDot1)))
            return null;

        // integer things must be numbers!!
        Integer i = Integer.valueOf(path0.substring(lastDot0 + 1));
        Integer j = Integer.valueOf(path1.substring(lastDot1 + 1));

        // do not want to match the same index!
        if (i == j)
            return null;

        return new Match(delFirst, common, path0.substring(lastDot0), path1
                .substring(lastDot1));
    }

    /**
     * Helper method.
     * 
     * ASSUMES: If paths are involved, that they are at same nesting
     * level.
     * 
     * @param first
     * @param second
     * @return TRUE iff first is DELETE and second is INSERT. Null if
     *         not either of the above.
     */
    private Boolean delFirst(Instruction first, Instruction second) {
        // Returns TRUE for DELETE then INSERT and FALSE for INSERT then DELETE. Any other pair,
        // such as two DELETEs, gives null.
        if ("DELETE".equals(first.getCodeString())
                && "INSERT".equals(second.getCodeString()))
            return true;
        if ("DELETE".equals(second.getCodeString())
                && "INSERT".equals(first.getCodeString()))
            return false;
        return null;
    }

}
