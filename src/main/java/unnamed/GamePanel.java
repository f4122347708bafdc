/*
 * Swing panel that holds only a final reference to an InputDialog.
 */
package unnamed;

import javax.swing.JPanel;

public final class GamePanel extends JPanel {
  public final InputDialog game;

  public GamePanel(InputDialog game) {
    this.game = game;
  }
}
