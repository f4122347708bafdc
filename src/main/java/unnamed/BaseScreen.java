/*
 * Abstract menu base whose constructor sets kind to 1 for every screen.
 */
package unnamed;

public abstract class BaseScreen extends BaseMenu {
	public BaseScreen() {
		kind = 1;
	}
}
