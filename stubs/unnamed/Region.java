// Stand-in for the engine's PCM device as the audio factory makes it. Nothing in the game calls it.
package unnamed;

public interface Region {
}
