package unnamed;

/**
 * One mail of the inbox. The attachments (coins, gems, rubies, energy, a duration and an item)
 * are claimed with the mail id; time is the moment the mail expires, in seconds since the epoch.
 */
public final class FriendEntry {
    public int id;
    public String sender = "";
    public String title = "";
    public String subject = "";
    public String text = "";
    public boolean read;
    /** Expiry time in seconds since the epoch. */
    public long time;
    /** Attached duration in milliseconds (for example a membership extension); 0 means none. */
    public long duration;
    public int coins;
    public int gems;
    public int rubies;
    public int energy;
    public Item item;

    /**
     * True when anything can be claimed from the mail: a positive currency amount, a duration or
     * an attached item.
     */
    public final boolean hasRewards() {
        return this.coins > 0 || this.gems > 0 || this.rubies > 0 || this.energy > 0
                || this.duration > 0L || this.item != null;
    }

    /** A mail whose expiry time has passed can no longer be read or claimed. */
    public final boolean isExpired() {
        return this.time * 1000L <= Util.now();
    }
}
