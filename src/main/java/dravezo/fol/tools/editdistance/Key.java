/*
 * Pairs two forests as the memo key in EditDistance. The pair is ordered: swapped forests give the
 * same hash code, since it is a sum, but are not equal.
 */
package dravezo.fol.tools.editdistance;

public class Key {

	private Forest forest1;
	private Forest forest2;

	public Key(Forest forest1, Forest forest2) {
		this.forest1 = forest1;
		this.forest2 = forest2;
	}

	public Forest getForest1() {
		return forest1;
	}

	public Forest getForest2() {
		return forest2;
	}

	public int hashCode() {
		return forest1.hashCode() + forest2.hashCode();
	}

	public boolean equals(Object o) {
		if (!Key.class.isInstance(o))
			return false;
		return ((Key) o).getForest1().equals(forest1)
				&& ((Key) o).getForest2().equals(forest2);
	}
}
