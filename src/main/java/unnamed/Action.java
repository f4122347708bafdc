package unnamed;

/**
 * A task that can be run: audio recording, a scheduled poll, a reconnect attempt.
 */
public interface Action {
    void perform();
}
