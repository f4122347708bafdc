// Stand-in for the engine's desktop audio: the JDK cannot play the game's MP3 files, so sounds,
// music and PCM devices here accept every call and play nothing. What was asked is recorded.
package unnamed;

public class SilentAudio implements SpriteFactory {
    /** Sounds loaded so far. */
    public int samplesLoaded;
    /** Music tracks loaded so far. */
    public int streamsLoaded;
    /** File names of the sounds played and the music tracks started, oldest first. */
    public final java.util.Vector<String> played = new java.util.Vector<String>();

    @Override
    public Poller loadSample(ByteStream file) {
        samplesLoaded++;
        final String name = file.file.getName();
        return new Poller() {
            public long plays;

            @Override
            public long getTime() {
                played.add(name);
                return ++plays;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void perform() {
            }

            @Override
            public void schedule(long streamId, float volume) {
            }
        };
    }

    @Override
    public MusicTrack loadStream(ByteStream file) {
        streamsLoaded++;
        final String name = file.file.getName();
        return new MusicTrack() {
            public boolean playing;

            @Override
            public void play() {
                playing = true;
                played.add(name);
            }

            @Override
            public void pause() {
                playing = false;
            }

            @Override
            public void release() {
                playing = false;
            }

            @Override
            public void setVolume(float volume) {
            }

            @Override
            public void setLooping(boolean looping) {
            }
        };
    }

    @Override
    public AudioCapture createRecorder(int samplingRate, boolean mono) {
        return new AudioCapture() {
            @Override
            public void setVolume(float volume) {
            }

            @Override
            public void write(short[] samples, int offset, int length) {
            }

            @Override
            public void stop() {
            }
        };
    }
}
