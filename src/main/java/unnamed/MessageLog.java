package unnamed;

import java.util.Vector;

public final class MessageLog
{
    public Vector entries;

    public MessageLog()
    {
        entries = new Vector();
    }

    public final void append(final Message message)
    {
        // Keep the log bounded by dropping the oldest entry
        if (entries.size() > 100)
        {
            // The size is checked before adding, so the log holds up to 101 entries.
            entries.remove(0);
        }
        entries.addElement(message);
    }
}
