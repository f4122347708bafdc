// Stand-in for the engine's listener of an audio sink's state. Nothing in the game calls it.
package unnamed;

public interface SoundListener {
}
