/*
 * Keeps an orthographic camera whose visible area is the viewport size scaled by zoom and centred
 * on position. The constructor and setToOrtho both finish with update, which rebuilds the
 * projection, view and combined matrices and the frustum, so fields changed directly take effect
 * only after update is called.
 */
package unnamed;

import com.badlogic.gdx.math.Matrix4;

public class OrthoCamera extends Camera {

    public final Vector3 tmp = new Vector3();

    /**
     * Масштаб
     */
    public float zoom = 1;

    public OrthoCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.near = 0;
        update();
    }

    /**
     * Обновить матрицы камеры
     */
    @Override
    public void update () {
        this.updateMatrices(true);
    }
	
	/**
	 * Сброс на ортогональный вид
	 */
    public void setToOrtho (boolean yDown, float viewportWidth, float viewportHeight) {
        if (yDown) {
            this.up.set(0, -1, 0);
            this.direction.set(0, 0, 1);
        } else {
            this.up.set(0, 1, 0);
            this.direction.set(0, 0, -1);
        }
        // Centring at half the zoomed viewport puts the world origin at a corner of the view, e.g.
        // width 800 with zoom 1 gives x = 400.
        this.position.set(zoom * viewportWidth / 2.0f, zoom * viewportHeight / 2.0f, 0.0f);
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

	/**
	 * Пересчет матриц проекции и вида
	 */
    public void updateMatrices(boolean updateFrustum) {
        // Bounds are symmetric around position, so width 800 with zoom 2 spans -800..800 and a
        // larger zoom shows more of the world.
        this.projection.setToOrtho(-viewportWidth * zoom / 2, viewportWidth * zoom / 2, -viewportHeight * zoom / 2, viewportHeight * zoom / 2, near, far);
        this.view.setToLookAt(asLibraryVector(position), asLibraryVector(tmp.set(position).add(direction)), asLibraryVector(up));
        this.combined.set(projection);
        // Multiplies combined in place, leaving combined = projection × view.
        Matrix4.mul(combined.val, view.val);

        // The inverse maps clip-space corners back to world space, which the frustum needs for its
        // planes.
        if (updateFrustum) {
            invProjectionView.set(combined);
            Matrix4.inv(invProjectionView.val);
            frustum.update(invProjectionView);
        }
    }
}
