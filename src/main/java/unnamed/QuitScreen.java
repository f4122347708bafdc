/*
 * Calls Util.quit every time it is rendered, and draws nothing.
 */
package unnamed;

public final class QuitScreen extends Mob {

	@Override
	public final void render(ScreenRenderer g) {
    Util.quit();
	}
}
