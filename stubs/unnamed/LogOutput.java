// Stand-in for the engine's log sink: where tagged messages go (logcat on Android).
package unnamed;

public interface LogOutput {
    void logWithException(String tag, String message, Throwable throwable);

    void logError(String tag, String message);

    void logInfo(String tag, String message);
}
