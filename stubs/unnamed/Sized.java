// Stand-in for the engine's scene-graph element as layout code measures it.
package unnamed;

public interface Sized {
    float getWidth();

    float getHeight();
}
