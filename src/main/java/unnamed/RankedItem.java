package unnamed;

import java.util.Comparator;

public final class RankedItem {

	/**
	 * One comparator instance shared by all users, created with the class.
	 */
	public static final Comparator ORDER = new ItemOrderComparator();
	public byte priority;
	public String label;
	public boolean visible;
}
