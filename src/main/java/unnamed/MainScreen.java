/*
 * Builds a TeamPanel with a null second argument and passes render and createGrids straight to it.
 */
package unnamed;

public final class MainScreen extends TeamPanel {

  public MainScreen(ScreenManager owner) {
    super(owner, null);
    GameClient.getInstance2();
  }

  @Override
  public final void render(ScreenRenderer g) {
    GameClient.getInstance2();
    super.render(g);
  }

  @Override
  public final void createGrids() {
    GameClient.getInstance2();
    super.createGrids();
  }
}
