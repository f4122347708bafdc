package unnamed;

import java.util.Vector;

/**
 * A screen that draws its children itself instead of leaving them to the screen loop: the loop in
 * GameCanvasInput skips every child whose host is a DetachedPanel, and while one is the current
 * screen the status bar is not updated. A subclass draws the panel and then calls
 * super.render(g), which draws each child at the child's own origin, in stacking order.
 */
public abstract class DetachedPanel extends BaseScreen {

    @Override
    public void render(ScreenRenderer g) {
        Vector list = this.children;
        for (int i = 0; i < list.size(); i++) {
            ((ClippedWidget) list.elementAt(i)).renderWithOffset(g);
        }
    }
}
