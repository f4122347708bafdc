// Stand-in for the engine's off-screen frame buffer. Nothing is drawn into it here: the renderer
// only creates and disposes it, so it keeps its disposed state.
package unnamed;

public class ScratchBuffer {
    public boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
