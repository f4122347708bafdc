// Stand-in for the engine's PCM playback device as the game's voice player uses it.
package unnamed;

public interface AudioCapture {
    void setVolume(float volume);

    /** Plays samples[offset..offset+length); blocks until they are queued. */
    void write(short[] samples, int offset, int length);

    void stop();
}
