package unnamed;

/**
 * A scrolling grid of square item slots. It scrolls like its ScrollBar base along one axis: with
 * orientation 1 (vertical) slot i sits at row i / columns, column i % columns, and rows is the
 * number of rows; with orientation 0 (horizontal) slot i sits at column i % rows, row i / rows,
 * and rows is the number of slots along the scroll axis. Either way cellCount equals rows.
 * <p>
 * A press picks pendingIndex, the slot under the pointer; a release on the same slot without
 * scrolling makes it selectedIndex.
 */
public class SlotGrid extends ScrollBar {
    /** Slots along the scroll axis (= cellCount) and across it. */
    public int rows;
    public int columns;
    /** rows and columns under the names the screens that draw the grid read; kept equal by configure. */
    public int rowCount;
    public int columnCount;
    /** x + width: the grid's right edge, where screens put text beside it. */
    public int right;

    public SlotGrid(byte orientation, int x, int y, int width, int height, int cellSize, int rows, int columns) {
        super(orientation, x, y, width, height, cellSize, rows);
        this.columns = columns;
        this.columnCount = columns;
        this.updateLayout();
    }

    @Override
    public void configure(int step, int cellSize, int cellCount) {
        super.configure(step, cellSize, cellCount);
        this.rows = cellCount;
        this.rowCount = cellCount;
    }

    /** Refreshes the values derived from position and size, and keeps the scroll in range. */
    public final void updateLayout() {
        this.clampPosition();
        this.right = this.x + this.width;
    }

    /** The slot under a point given in the grid's own coordinates (scroll included), or -1. */
    public final int slotAt(int px, int py) {
        if (this.cellSize <= 0 || px < 0 || py < 0) {
            return -1;
        }
        int index;
        if (this.orientation == 0) {
            int along = (this.current + px) / this.cellSize;
            int across = py / this.cellSize;
            if (along >= this.rows || across >= this.columns) {
                return -1;
            }
            index = across * this.rows + along;
        } else {
            int along = (this.current + py) / this.cellSize;
            int across = px / this.cellSize;
            if (along >= this.rows || across >= this.columns) {
                return -1;
            }
            index = along * this.columns + across;
        }
        return index;
    }

    @Override
    public void updateSelection(int px, int py) {
        this.selectedIndex = -1;
        this.clampPosition();
        this.savedPosition = this.position;
        this.pendingIndex = this.slotAt(px, py);
    }

    @Override
    public void select(int px, int py) {
        this.holding = false;
        this.clampPosition();
        if (this.savedPosition != this.position) {
            this.selectedIndex = -1;
        } else if (this.pendingIndex >= 0 && this.pendingIndex == this.slotAt(px, py)) {
            this.selectedIndex = this.pendingIndex;
        }

        if (this.selectedIndex >= 0) {
            SoundManager.getInstance().playSound(0);
        }
    }
}
