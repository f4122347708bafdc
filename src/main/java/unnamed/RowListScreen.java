package unnamed;

import java.util.Vector;

/**
 * What the screens with a column of labelled rows (ButtonDefScreen, HelpScreen) share: the rows
 * (list) report a tap to handleInput as region LIST_ID, and the chosen row is drawn raised and
 * highlighted.
 */
public abstract class RowListScreen extends BaseScreen {

    /** Region of the list. */
    public static final int LIST_ID = 1001;

    public ScrollBar list;

    /**
     * The frame (with title and frameMode, as drawTextFrame takes them), then the first count rows
     * of list with their labels; the row chosen is highlighted.
     */
    final void drawRows(ScreenRenderer g, String title, byte frameMode, String[] labels, int count, int chosen) {
        this.drawTextFrame(g, this.x, this.y, this.width, this.height, title, frameMode, this.expanded);
        ScrollBar rows = this.list;
        this.drawClipped(g, rows);
        for (int i = 0; i < count; ++i) {
            if (!rows.isVisible(i)) {
                continue;
            }
            int rowY = i * rows.cellSize;
            ImageTools.drawScaledRect(g, i == chosen ? 78 : 76, 0, 0, rowY, rows.width, rows.cellSize - 2);
            // the pressed row sits one pixel lower
            int shift = i == rows.pendingIndex ? 1 : 0;
            int color = i == chosen ? -2560 : -1;
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, labels[i], rows.width / 2 + shift, rowY + rows.cellSize / 2 - 1 + shift, 2, color, -16777216);
        }
        this.drawContent(g);
    }

    @Override
    public Vector getButtons() {
        Vector regions = super.getButtons();
        regions.addElement(this.list.createRegion(LIST_ID, this));
        return regions;
    }

    @Override
    public void startWorkers() {
        this.list.update();
    }

    @Override
    public void onEventFrom(int id, Object data, Listener source) {
    }
}
