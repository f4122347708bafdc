// Stand-in for the engine's default timer. Nothing in the game calls it.
package unnamed;

public class DefaultTimer implements Timer {
}
