package unnamed;

/**
 * Polls the host once a second until it is reachable or the client stops. Either way, running ends
 * false.
 */
public final class ConnectionWatcher implements Runnable
{
    public final Game client;

    public ConnectionWatcher(final Game client)
    {
        this.client = client;
    }

    @Override
    public final void run()
    {
        // Loop while the client is running
        while (client.running)
        {
            // An exception skips the sleep, so the check retries at once.
            try
            {
                // Check if host is reachable
                if (!Util.isReachable(client.session.host, client.session.port))
                {
                    // Show the connecting status
                    client.session.statusText =  Strings.statusConnecting;
                    // Sleep 1 second
                    Util.sleep(1000L);
                } else
                {
                    // Show the connected status
                    client.session.statusText = Strings.statusConnected;
                    break;
                }
            }
            catch (Exception ex)
            {
            }
        }

        client.running = false;
    }
}
