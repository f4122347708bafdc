package unnamed;

/**
 * Writes the owner's samples to its recorder once, on the thread that runs it.
 */
public final class AudioWriteTask implements Runnable
{
  public final AudioRecorder owner;
  
  public AudioWriteTask(AudioRecorder owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    if ((AudioRecorder.getSamples(this.owner) != null)){
        try{
        	AudioRecorder.getRecorder(this.owner).setVolume(1.0F);
        	AudioRecorder.startRecording(true);
        	AudioRecorder.getRecorder(this.owner).write(AudioRecorder.getSamples(this.owner), 0, AudioRecorder.getSamples(this.owner).length);
        	this.owner.perform();
        } catch (Exception e){
          // Any failure ends the run silently.
          return;
        }
    }
  }
}
