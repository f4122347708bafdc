package unnamed;

import java.util.Comparator;

// Orders points by y ascending, then by x descending.
public final class DepthComparator2 implements Comparator {
	@Override
	public final int compare(Object arg0, Object arg1) {

		Element first = (Element) arg0;
		Element second = (Element) arg1;

		// Points on the same row put the larger x first. Equal points compare as 0.
		return first.y == second.y ? second.x - first.x
				: first.y - second.y;
	}
}
