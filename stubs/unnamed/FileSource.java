// Stand-in for the engine's file handle as the audio factory takes it. Nothing in the game calls it.
package unnamed;

public interface FileSource {
}
