// Stand-in for the engine's scene-graph actor, which game actions are attached to. The game adds
// no actors to its stage, so it carries nothing.
package unnamed;

public class StageActor {
}
