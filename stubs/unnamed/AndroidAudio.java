// Stand-in for the engine's Android audio: sounds play through a SoundPool (SoundEffectPlayer),
// music through MediaPlayer, PCM through an AudioTrack (AudioOutput). Only loaded by the Android
// start.
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Sounds and music are read from the files their streams point at.
 */
public class AndroidAudio implements SpriteFactory {
    public final SoundPool soundPool;
    public final AudioManager audioManager;

    public AndroidAudio(Context context) {
        this.soundPool = new SoundPool.Builder().setMaxStreams(16).build();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public Poller loadSample(ByteStream file) {
        int soundId = soundPool.load(file.file.getPath(), 1);
        return new SoundEffectPlayer(soundPool, audioManager, soundId);
    }

    @Override
    public MusicTrack loadStream(ByteStream file) {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.file.getPath());
            player.prepare();
        } catch (Exception e) {
            player.release();
            throw new EngineException("Error loading audio file: " + file.file, e);
        }
        return new MusicTrack() {
            @Override
            public void play() {
                player.start();
            }

            @Override
            public void pause() {
                if (player.isPlaying()) {
                    player.pause();
                }
            }

            @Override
            public void release() {
                player.release();
            }

            @Override
            public void setVolume(float volume) {
                player.setVolume(volume, volume);
            }

            @Override
            public void setLooping(boolean looping) {
                player.setLooping(looping);
            }
        };
    }

    @Override
    public AudioCapture createRecorder(int samplingRate, boolean mono) {
        final AudioOutput output = new AudioOutput(samplingRate, mono);
        return new AudioCapture() {
            @Override
            public void setVolume(float volume) {
                output.setVolume(volume);
            }

            @Override
            public void write(short[] samples, int offset, int length) {
                output.writeSamples(samples, offset, length);
            }

            @Override
            public void stop() {
                output.shutdown();
            }
        };
    }
}
