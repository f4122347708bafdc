/*
 * Plays one loaded sound through SoundPool and keeps the ids of up to eight recent streams, newest
 * first. getTime plays at full volume and returns the stream id. schedule sets a stream's volume
 * on both channels, cancel stops every tracked stream and perform unloads the sound.
 */
package unnamed;

import android.media.AudioManager;
import android.media.SoundPool;

// Sound pool wrapper that remembers the ids of its most recent streams.
public final class SoundEffectPlayer implements Poller {

    public final SoundPool soundPool;
    public final AudioManager audioManager;
    public final int soundId;
    public final IntList streamIds = new IntList(8);

    public SoundEffectPlayer(SoundPool soundPool, AudioManager audioManager, int soundId) {
        this.soundPool = soundPool;
        this.audioManager = audioManager;
        this.soundId = soundId;
    }

    @Override
    public void schedule(long streamId, float volume) {
        // Ids come from play as int and are widened to long, so this narrowing gives them back
        // unchanged.
        soundPool.setVolume((int) streamId, volume, volume);
    }

    @Override
    public void perform() {
        soundPool.unload(soundId);
    }

    @Override
    public long getTime() {
        return play(1.0f);
    }

    public long play(float volume) {
        IntList ids = streamIds;
        // At eight tracked ids one is popped first to make room, even if the play below then
        // fails.
        if (ids.size == 8) {
            ids.pop();
        }

        int streamId = soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        // SoundPool.play returns 0 when it cannot start a stream; that case is reported as -1 and
        // nothing is tracked.
        if (streamId == 0) {
            return -1L;
        }

        // Newer streams are inserted at index 0.
        streamIds.insert(0, streamId);
        return streamId;
    }

    @Override
    public void cancel() {
        IntList ids = this.streamIds;
        int count = ids.size;
        for (int i = 0; i < count; i++) {
            soundPool.stop(ids.get(i));
        }
    }
}
