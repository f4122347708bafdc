// Stand-in for the engine's audio device interface: a stream of 16-bit PCM samples to play.
package unnamed;

public interface AudioBackend {
    /** Stops playback and frees the device. */
    void shutdown();

    void setVolume(float volume);

    /** Blocks until all samples are queued. Stereo samples are interleaved. */
    void writeSamples(short[] samples, int offset, int length);
}
