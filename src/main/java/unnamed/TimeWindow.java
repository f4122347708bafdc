/*
 * A named daily time window that extends Message. It stores its start and end as seconds of the
 * day, sets the inherited value to the start time, starts with state -1 and checks the current
 * time with Util.isBetween.
 */
package unnamed;

import java.util.Comparator;

public final class TimeWindow extends Message {

	public static Comparator ORDER = new ValueComparator();

	public int startSeconds;

	public int endSeconds;

	public int id;

	public String name;

	public String[] labels;

	public int state;

	public int priority;

	// start and end are "HH:mm" times, stored as seconds of the day
	public TimeWindow(int id, String name, String start, String end, int extra, int priority)
	{
		String[] startTimeParts = start.split(":");
		// For example, "09:30" gives 9 * 3600 + 30 * 60 = 34200. Seconds are not read, and a
		// string without a colon throws.
		this.startSeconds = (3600 * Integer.parseInt(startTimeParts[0]) + 60 * Integer.parseInt(startTimeParts[1]));

		String[] endTimeParts = end.split(":");
		this.endSeconds = (3600 * Integer.parseInt(endTimeParts[0]) + 60 * Integer.parseInt(endTimeParts[1]));

		this.id = id;
		this.name = name;
		this.state = -1;
		this.priority = priority;
		this.value = this.startSeconds;
	}
	
	public final boolean isActive()
	{
		return Util.isBetween(startSeconds, endSeconds);
	}

	public TimeWindow()
	{
	}

};
