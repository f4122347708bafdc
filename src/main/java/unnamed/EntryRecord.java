package unnamed;

/**
 * One listing of the player market: the item on offer, its title, the asking price in gold
 * (count), the moment the listing ends in seconds since the epoch (index) and the listing id
 * that buy and cancel requests send back (timestamp).
 */
public final class EntryRecord {
    public Item item;
    public String title = "";
    /** Asking price in gold for the whole stack. */
    public int count;
    /** End of the listing, in seconds since the epoch. */
    public int index;
    /** Listing id used by the buy and cancel requests. */
    public long timestamp;
}
