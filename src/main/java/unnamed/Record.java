package unnamed;

/**
 * One row of the records list (RecordsScreen, reply to -40): the rank the server gives the record
 * (also what a request for it sends back), the two player names and the size.
 */
public final class Record {
    public short rank;
    /** The first player. */
    public String name = "";
    /** The second player. */
    public String description = "";
    public byte size;
}
