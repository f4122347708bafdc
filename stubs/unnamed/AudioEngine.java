// Stand-in for the platform audio switch held in GlobalServices.audioEngine: the key handler
// enables it once it exists, and the preview keyboard pauses it while it is shown. Here it only
// records both states.
package unnamed;

public class AudioEngine {
    public boolean enabled;
    public boolean paused;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
