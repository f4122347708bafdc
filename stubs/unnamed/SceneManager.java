// Stand-in for the engine's Android view holder (the GL surface) an activity host hands out.
// Nothing in the game calls it.
package unnamed;

public interface SceneManager {
}
