// Stand-in for the engine's logger: messages go to the standard streams.
package unnamed;

public final class Logger {

    /** Writes out whatever the standard streams still hold. */
    public static void flush() {
        System.out.flush();
        System.err.flush();
    }
}
