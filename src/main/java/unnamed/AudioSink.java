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

}
