package unnamed;

import java.util.Comparator;

public final class RankedItem {

	/**
	 * One comparator instance shared by all users, created with the class.
	 */
	public static final Comparator ORDER = new ItemOrderComparator();
	/** A friend row: status 2 = a friend request waiting for an answer (PlayerListScreen offers accept and reject); active = online. */
	public byte status;
	public String name;
	public boolean active;
}
