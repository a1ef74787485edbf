/*
 * Holds an edit distance together with every script found at that cost. It combines results as the
 * search sums and compares partial results.
 */
package dravezo.fol.tools.editdistance;

import java.util.ArrayList;

public class Result {

	private int distance;
	private ArrayList<Script> scripts;
	
	public Result() {
		// Zero cost with one empty script, so combining with it keeps the other side's scripts.
		this(0,new Script());
	}

	public Result(int distance, Instruction instruction) {
		this.distance = distance;
		scripts = new ArrayList<Script>();
		scripts.add(new Script(instruction));
	}

	public Result(int distance, Script script) {
		this.distance = distance;
		scripts = new ArrayList<Script>();
		scripts.add(script);
	}

	public Result(int distance, ArrayList<Script> scripts) {
		this.distance = distance;
		this.scripts = new ArrayList<Script>();
		this.scripts.addAll(scripts);
	}

	public Result(Result result1, Result result2) {
		// Distances add, and the scripts form every pairing: two scripts on one side and three on
		// the other give six. Each pairing starts as an empty script and has script1 and then
		// script2 prepended.
		distance = result1.getDistance() + result2.getDistance();
		scripts = new ArrayList<Script>();
		for (Script script2 : result2.scripts) {
			for (Script script1 : result1.scripts){
				Script script = new Script();
				script.prepend(script1);
				script.prepend(script2);
				scripts.add(script);
			}
		}
	}

	public void appendResult(Result result){
		// Adds scripts without touching the distance; compare calls it only on a tie.
		scripts.addAll(result.scripts);
	}
	
	/**
	 * Keeps only the scripts with the fewest effective instructions.
	 */
	public void postProcess() {
    ArrayList<Script>   postScripts = new ArrayList<Script>();
    Integer    minDis = new Integer(Integer.MAX_VALUE);
		for (Script script : scripts) {
      Integer   numInstructions = script.getEffectNumInstructions();
			// Keeps all scripts tied at the lowest effective instruction count, and clears the
			// list whenever a lower count appears.
			if (numInstructions.intValue() == minDis.intValue()) {
        postScripts.add(script);
      }
      else if (numInstructions < minDis) {
        postScripts.clear();
        postScripts.add(script);
        minDis = numInstructions;
      }
		}
		// The distance becomes that count, replacing the summed one. With no scripts it stays
		// Integer.MAX_VALUE.
		distance = minDis;
		scripts = postScripts;
	}

	public int getDistance() {
		return distance;
	}
	
	public ArrayList<Script> getScripts(){
		return scripts;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Distance = ");
		sb.append(distance);
		sb.append("\n\t");
		Integer scriptIndex = 0;
		for (Script script : scripts) {
			sb.append("Script " + scriptIndex++ + ".........");
			sb.append(script.toStringReadable() + "\n\t");
		}
		return sb.toString();
	}

}
