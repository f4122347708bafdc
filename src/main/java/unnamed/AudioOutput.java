/*
 * Plays 16-bit PCM through a streaming AudioTrack sized to the platform's minimum buffer for the
 * given rate and channel count. The track starts in the constructor, so writes play at once.
 * shutdown stops and releases it.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioOutput implements AudioBackend {
   public final AudioTrack track;
   public final int         frameCount;
   public short[]           buffer = new short[1024];
   public final boolean     mono;

   public AudioOutput(int sampleRate, boolean mono) {
      this.mono = mono;
      int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
            mono ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT);

      track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
            mono ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
      track.play();
      // This is the minimum buffer size divided by the channel count, e.g. 3528 in stereo gives
      // 1764.
      frameCount = bufferSize / (mono ? 1 : 2);
   }

   @Override
   public void shutdown() {
      track.stop();
      track.release();
   }

   @Override
   public void setVolume(float volume) {
      track.setStereoVolume(volume, volume);
   }

   @Override
   public void writeSamples(short[] samples, int offset, int length) {
      int written = track.write(samples, offset, length);

      // A short write resumes from where it stopped, and a negative result ends the loop.
      while (written >= 0 && written != length) {
         int result = track.write(samples, offset + written, length - written);
         if (result < 0) break;
         written += result;
      }

   }
}
