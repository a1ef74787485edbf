package dravezo.fol.util;

/**
 * Keys of an {@link OPBinSearchTree}.
 */
public interface OPComparable {

	/**
	 * Compares this key with obj.
	 *
	 * @param obj the other key
	 * @return exactly -1, 0 or 1 as this key is less than, equal to or greater than obj
	 */
	public int compareTo(Object obj);
}
