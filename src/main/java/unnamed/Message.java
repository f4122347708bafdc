package unnamed;

/**
 * An entry kept in order by its value: ValueComparator sorts by value ascending, and MessageLog
 * keeps the latest entries. The daily timetable windows (TimeWindow) are such entries, ordered by
 * their start second, which is what TimeWindow.ORDER sorts the schedule by.
 */
public class Message {
    public int value;
}
