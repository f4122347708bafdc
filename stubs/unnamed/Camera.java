// Stand-in for the engine's camera base: position, orientation, viewport size and the matrices
// computed from them.
package unnamed;

import com.badlogic.gdx.math.Matrix4;

/**
 * Subclasses compute projection, view, combined (projection times view) and its inverse in
 * update(). Positions and directions use the project's Vector3; the matrices are the library's.
 */
public abstract class Camera implements Anchor {
    public final Vector3 position = new Vector3();
    public final Vector3 direction = new Vector3(0, 0, -1);
    public final Vector3 up = new Vector3(0, 1, 0);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public final Matrix4 invProjectionView = new Matrix4();
    public float near = 1;
    public float far = 100;
    public float viewportWidth = 0;
    public float viewportHeight = 0;
    public final ViewFrustum frustum = new ViewFrustum();

    @Override
    public abstract void update();

    /** The library's vector with the same components, for the library's matrix builders. */
    public static com.badlogic.gdx.math.Vector3 asLibraryVector(Vector3 v) {
        return new com.badlogic.gdx.math.Vector3(v.x, v.y, v.z);
    }

    /**
     * The eight corners of the visible box in world coordinates, near plane first, computed from
     * the inverse of the combined matrix.
     */
    public static class ViewFrustum {
        public final Vector3[] planePoints = new Vector3[8];

        public ViewFrustum() {
            for (int i = 0; i < 8; i++) {
                planePoints[i] = new Vector3();
            }
        }

        public void update(Matrix4 inverseProjectionView) {
            for (int i = 0; i < 8; i++) {
                float x = (i == 1 || i == 2 || i == 5 || i == 6) ? 1 : -1;
                float y = (i >= 2 && i <= 3) || i >= 6 ? 1 : -1;
                float z = i < 4 ? -1 : 1;
                planePoints[i].set(x, y, z).project(inverseProjectionView);
            }
        }
    }
}
