package unnamed;

/**
 * Byte-data sink with open and closed states, a listener and a transform step.
 */
public interface AudioSink {

    boolean isOpen();

    boolean isClosed();

    void setListener(SoundListener l);

    byte[] transform(byte[] in);

    void update(byte[] data);

    /** The service is ready to show (ReconnectManager.isAuthorized). */
    boolean isConnected();

    /** The service covers the screen; drawing pauses (ScreenRenderer.isSuspended). */
    boolean isBlocked();

    /** The service is showing; text drawing stops (TextRenderer.isRenderingDisabled). */
    boolean isActive();

    /** Calls listener back when the service has finished. */
    void setListener(Callback listener);

}
