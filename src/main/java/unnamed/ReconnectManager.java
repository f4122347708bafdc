/*
 * Coordinates a reconnect wait around a lazily created singleton. restart drops any existing
 * instance through perform, which only nulls the static reference. It then builds a fresh instance
 * and, when GameClient's expiryTime is nonzero, installs it on the current scene as a TaggedRef
 * listener. checkTimeout derives waitSeconds from the time elapsed since expiryTime, then clears
 * expiryTime and marks Tooltip3 pending. Static fields hold the message, start time and cached
 * connection state shared by these calls.
 */
package unnamed;

public final class ReconnectManager implements Action {

    /**
     * Created by getInstance and cleared by perform, resetWait and a failed scheduleSend.
     */
    public static ReconnectManager instance;
    public int waitSeconds;
    public final int timeoutMs = 8000;
    public boolean busy;
    /**
     * A non-empty message enables the wait notice in checkTimeout.
     */
    public static String message = "";
    public static long startTime;
    public static int authState; // 0 = not checked yet, 1 = connected, 2 = not connected

    public static void restart(boolean proceed) {
        if (instance != null) {
            // Clears the static reference, so the next line creates a new instance.
            instance.perform();
        }
        ReconnectManager.getInstance().scheduleSend(proceed);
    }

    public static void restartWithMessage(boolean proceed, String string) {
        message = string;
        startTime = Util.now();
        restart(proceed);
    }

    /**
     * Caches the first answer: later calls return it even if the connection changes, and nothing
     * in this class resets authState to 0.
     */
    public static boolean isAuthorized() {
        if (authState == 0) {
            boolean value = GameClient2.getInstance().currentScene.isConnected();
            authState = value ? 1 : 2;
            return value;
        }
        return authState == 1;
    }

    public ReconnectManager() {
    }

    public static ReconnectManager getInstance() {
        if (instance == null) {
            instance = new ReconnectManager();
        }
        return instance;
    }

    public final void checkTimeout() {
        boolean breakToken = false;
        try {
            if (GameClient.getInstance2().expiryTime > 0) {
                if (Util.now() - GameClient.getInstance2().expiryTime >= 1000) {
                    breakToken = true;
                    // Whole elapsed seconds plus 2: 3500 ms elapsed gives 3 + 2 = 5.
                    waitSeconds = (int) ((Util.now() - GameClient.getInstance2().expiryTime) / 1000) + 2;
                    resetWait();
                } else {
                    if (message.length() > 0 && GameClient2.getInstance().currentScene.isConnected()) {
                        GameClient.getInstance2().showNotice(Strings.reconnectWaitNotice, -1);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // clear the wait unless it was set above
            if (!breakToken) {
                waitSeconds = 0;
                resetWait();
            }
            // Runs even after an exception, so expiryTime is always cleared once checkTimeout
            // returns.
            GameClient.getInstance2().expiryTime = 0L;
            Tooltip3.getInstance().pending = true;
        }
    }

    public final void resetWait() {
        try {
            busy = false;
            // Also drops the singleton, so a later getInstance builds a new one.
            perform();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void perform() {
        try {
            instance = null;
        } catch (Exception ignored) {
        }
    }

    public final void scheduleSend(boolean proceed) {
        // Does nothing while expiryTime is 0; a failed listener install shows a red notice and
        // drops the singleton.
        if (GameClient.getInstance2().expiryTime != 0) {
            try {
                GameClient2.getInstance().currentScene.setListener(new TaggedRef(this, proceed));
            } catch (Exception exception) {
                GameClient.getInstance2().showNotice(Strings.reconnectFailedNotice, 0xFFFF0000);
                perform();
            }
        }
    }
}
