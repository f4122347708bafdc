package unnamed;

/**
 * The receive side of one open connection, as the receive thread (QueueWorker) sees it: the
 * reader over the socket and how much has come in. Notice sets one up once the connection has
 * sent its identity request, and drops it on disconnect.
 */
public final class NoticeEntry {

    public final ByteReader reader;
    /** Packets decoded so far. */
    public int received;

    public NoticeEntry(ByteReader reader) {
        this.reader = reader;
    }
}
