// Stand-in for the engine's marker of GL objects that are bound before use (textures, buffers).
package unnamed;

public interface Bindable {
}
