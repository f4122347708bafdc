// Stand-in for the engine's Android application configuration, as far as the game reads it.
package unnamed;

public class AppConfig {
    /** Threads the network client may use at once. */
    public int netThreads = 2;
}
