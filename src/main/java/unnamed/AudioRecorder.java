/*
 * Holds a sample buffer and a capture object opened from the input manager at 8000 Hz, and
 * publishes the most recently built recorder through a static field. A shared static flag tracks
 * recording: startRecording sets it, and perform clears it and stops capture, except on iOS, where
 * perform changes nothing.
 */
package unnamed;

public final class AudioRecorder implements Action {

   public static AudioRecorder instance;
   public static boolean active;
   public final short[] samples;
   public final int sampleRate = 8000;
   public final AudioCapture recorder;


   public AudioRecorder(short[] samples) {
      // Overwrites the shared instance, so getInstance returns whichever recorder was constructed
      // last.
      instance = this;
      this.recorder = GlobalServices.inputManager.createRecorder(8000, true);
      this.samples = samples;
   }

   public static AudioRecorder getInstance() {
      return instance;
   }

   /**
    * The argument is ignored; the call only sets the shared flag and always returns true.
    */
   public static boolean startRecording(boolean enabled) {
      active = true;
      return true;
   }

   public static short[] getSamples(AudioRecorder audioRecorder) {
      return audioRecorder.samples;
   }

   public static AudioCapture getRecorder(AudioRecorder audioRecorder) {
      return audioRecorder.recorder;
   }

   @Override
   public final void perform() {
      // Exceptions from the device query or from stopping capture are swallowed, so perform never
      // throws.
      try {
         if(GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.iOS) {
            active = false;
            if(this.recorder != null) {
               this.recorder.stop();
            }

            return;
         }
      } catch (Exception e) {
         ;
      }

   }

   public static boolean isActive() {
      return active;
   }
}
