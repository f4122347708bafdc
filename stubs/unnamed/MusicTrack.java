// Stand-in for the engine's streamed music track.
package unnamed;

public interface MusicTrack {
    void play();

    void pause();

    /** Frees the track; it must not be used afterwards. */
    void release();

    void setVolume(float volume);

    void setLooping(boolean looping);
}
