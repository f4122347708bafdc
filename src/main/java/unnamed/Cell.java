package unnamed;

/**
 * The touch area of one row widget inside a scrolling list: a one-cell ScrollBar whose drags
 * scroll the list (parent) instead of itself. A press on the cell remembers the list position; a
 * release selects the cell (selectedIndex 0) only when the list did not scroll in between, so a
 * drag that started on a row button scrolls the list without pressing the button.
 */
public class Cell extends ScrollBar {
    public final ScrollBar parent;

    public Cell(byte orientation, int x, int y, int width, int height, int cellSize, int cellCount, ScrollBar parent) {
        super(orientation, x, y, width, height, cellSize, cellCount);
        this.parent = parent;
    }

    @Override
    public void updateSelection(int px, int py) {
        super.updateSelection(px, py);
        this.parent.clampPosition();
        this.parent.savedPosition = this.parent.position;
        this.parent.selectedIndex = -1;
    }

    @Override
    public void scrollTo(int dx, int dy) {
        this.parent.scrollTo(dx, dy);
    }

    @Override
    public void select(int px, int py) {
        this.parent.holding = false;
        this.parent.clampPosition();
        if (this.parent.savedPosition != this.parent.position) {
            this.selectedIndex = -1;
            this.holding = false;
        } else {
            super.select(px, py);
        }
    }

    /** True when the list scrolled since the press; clears the press markers of both. */
    @Override
    public boolean hasChanged() {
        boolean moved = this.parent.savedPosition != -1 && this.parent.savedPosition != this.parent.position;
        this.parent.savedPosition = -1;
        this.parent.pendingIndex = -1;
        return super.hasChanged() || moved;
    }
}
