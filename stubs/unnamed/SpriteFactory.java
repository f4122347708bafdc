// Stand-in for the engine's audio factory, held in GlobalServices.inputManager: makes sounds,
// music streams and PCM devices.
package unnamed;

public interface SpriteFactory {
    /** A short sound loaded whole into memory; getTime() plays it and returns its stream id. */
    Poller loadSample(ByteStream file);

    /** A music track streamed from the file. */
    MusicTrack loadStream(ByteStream file);

    /** A device that plays 16-bit PCM at the sampling rate. */
    AudioCapture createRecorder(int samplingRate, boolean mono);
}
