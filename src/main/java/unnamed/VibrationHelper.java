/*
 * Wraps the Android Vibrator service. The constructor checks once whether a vibrator exists; on
 * API 29 and later it also records amplitude support and builds game-usage audio attributes.
 * vibrate then issues a one-shot vibration through the newest API the device provides.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {
    public final Vibrator vibrator;
    public boolean vibratorAvailable;
    public boolean amplitudeSupported;
    public AudioAttributes audioAttributes;


    public VibrationHelper(Context context) {
        this.vibratorAvailable = false;
        this.amplitudeSupported = false;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // With no service or no vibrator hardware, both flags stay false, so vibrate does nothing.
        if (this.vibrator == null || !vibrator.hasVibrator()) {
            return;
        }

        this.vibratorAvailable = true;

        // Audio attributes are built only on API 29 and later, so on API 26 to 28 vibrate sends
        // the effect without attributes.
        if (Build.VERSION.SDK_INT >= 29) {
            if (vibrator.hasAmplitudeControl()) {
                this.amplitudeSupported = true;
            }
            this.audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
        }
    }

    /**
     * Vibrates once for the given time, with the game's audio attributes where they were set up;
     * does nothing without a vibrator.
     */
    @SuppressWarnings("deprecation")
    public void vibrate(long millis) {
        if (!this.vibratorAvailable) {
            return;
        }
        // API 26 and later use a VibrationEffect at default amplitude, whatever amplitudeSupported
        // says; older versions fall back to the deprecated duration-only call.
        if (Build.VERSION.SDK_INT >= 26) {
            VibrationEffect effect = VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE);
            if (this.audioAttributes != null) {
                this.vibrator.vibrate(effect, this.audioAttributes);
            } else {
                this.vibrator.vibrate(effect);
            }
        } else {
            this.vibrator.vibrate(millis);
        }
    }
}
