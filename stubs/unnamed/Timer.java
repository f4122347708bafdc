// Stand-in for the engine's timer interface. Nothing in the game calls it.
package unnamed;

public interface Timer {
}
