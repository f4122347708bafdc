/*
 * Shows a grid of items received from the server, makes one chosen item blink, and runs a timed
 * spin. The constructor reads a count byte and then that many Items from the packet. render draws
 * grid cells in row-major order from items, and draws empty cells once items runs out. The button
 * with id 100 starts a spin: input is ignored while it runs, and render shows the tier of a random
 * item in a centred frame. startWorkers ends the spin once its time has passed and sends a packet.
 * setSelection and the id 101 button switch which of the two buttons is enabled.
 */
package unnamed;

import java.util.Vector;

public final class GameScreen extends BaseScreen
{

    /**
     * Type of the chosen item. The constructor and the id 101 button set it to -1, meaning no
     * choice. render blinks an item only when its type, rank and tier all match these three
     * fields.
     */
    public int selectedType;
    public Button btnPrimary;
    public Button btnSecondary;
    public Item[] items;
    /**
     * Tier shown in the spin frame. It is -1 until the first spin frame.
     */
    public int spinTier;
    public int selectedRank;
    public int selectedTier;
    /**
     * Length of the current spin. Any value above 0 means a spin is running; startWorkers sets it
     * back to 0 when the spin ends.
     */
    public int spinSeconds;
    /**
     * Millisecond clock reading taken when the spin started. startWorkers compares it with
     * spinSeconds.
     */
    public long spinStart;
    public SlotGrid grid;

    /**
     * Any exception while reading is caught and ignored. Fields assigned after the failing step,
     * such as grid, keep their defaults.
     */
    public GameScreen(ScreenManager screenman, Packet packet)
    {
        selectedType = -1;
        selectedRank = 0;
        spinTier = -1;
        try
        {
            owner = screenman;
            setSize(208, 200);
            expanded = false;
            btnPrimary = createRightLabel(Strings.primaryLabel, 100);
            btnSecondary = createCenteredLabel(Strings.secondaryLabel, 101);
            btnSecondary.setDisabled(true);
            // A single count byte comes before the items. Each Item then reads its own fields from
            // the same packet, in order.
            items = new Item[packet.reader.readByte()];
            for(int k = 0; k < items.length; k++)
            {
                Item item = new Item();
                item.readFrom(packet);
                // index is the item's position in items, which matches the running cell counter k
                // in render.
                item.index = k;
                items[k] = item;
            }

            grid = new SlotGrid((byte) 1, 9, getDefaultHeight() + 5, 192, 128, 32, 4, 6);
        }
        catch(Exception exception)
        {
        }
    }

    @Override
    public final void render(ScreenRenderer A)
    {
        drawTextFrame(A, x, y, width, height, Strings.panelTitle, (byte) 2, expanded);
        drawClipped(A, grid);
        // k counts cells in row-major order and indexes items. flag1 lets at most one cell blink
        // per frame: the first one that matches.
        int k = 0;
        boolean flag1 = false;
        for(int i1 = 0; i1 < grid.rowCount; i1++)
        {
            for(int j1 = 0; j1 < grid.columnCount; j1++)
            {
                if(k < items.length)
                {
                    // Cell origin inside the grid. For example, with cellSize 32, column 2 of row
                    // 1 starts at (64, 32).
                    int j = j1 * grid.cellSize;
                    int l = grid.cellSize * i1;
                    Item item = items[k];
                    // A cell is drawn as selected when its row-major index equals
                    // grid.selectedIndex.
                    boolean flag2 = grid.columnCount * i1 + j1 == grid.selectedIndex;
                    TileItemRenderer.drawItemWithTierOverlay(A, j, l, item, flag2, 0);
                    if(!flag1)
                    {
                        Item item2 = items[k];
                        // blink the cell of the chosen item
                        if(item2.type == selectedType && item2.getRank() == selectedRank && items[k].tier == selectedTier && Game.getInstance().tick % 10 > 5)
                        {
                            // This is reached only when tick % 10 is 6 to 9, so the marker shows
                            // on four ticks out of every ten.
                            A.setColorById(-2560);
                            int k2 = j1 * grid.cellSize;
                            int l2 = i1 * grid.cellSize;
                            Draw.drawIcon(A, 40, 0, k2, l2, 0);
                            A.resetColor();
                            flag1 = true;
                        }
                    }
                } else
                {
                    // Cells past the end of items are drawn with a null item, so the grid is
                    // always fully drawn.
                    int k1 = j1 * grid.cellSize;
                    int i = grid.cellSize * i1;
                    boolean flag2 = grid.columnCount * i1 + j1 == grid.selectedIndex;
                    TileItemRenderer.drawItemWithTierOverlay(A, k1, i, null, flag2, 0);
                }
                k++;
            }

        }

        drawContent(A);
        if(spinSeconds > 0)
        {
            // Each rendered frame picks a new random item, so the tier shown changes every frame
            // while the spin lasts. Reading items[0] needs at least one item.
            if(spinTier == -1)
            {
                spinTier = items[0].getTemplate().tier;
            }
            int j3 = Util.randomInt(items.length);
            spinTier = items[j3].getTemplate().tier;
            // The 80-pixel frame is centred on the screen. With the 208 by 200 size set in the
            // constructor, it starts at (64, 60) and the tile inside it at (88, 84).
            drawFrameWithEdges(A, width / 2 - 40, height / 2 - 40, 80, 80, -11, 84, 5, 1, 1);
            TileItemRenderer.drawItemWithTierOverlay(A, width / 2 - 16, height / 2 - 16, null, false, spinTier);
        }
    }

    @Override
    public final void handleInput(Event2 k, int j, int l)
    {
        // The super class handles the event first. Returning while a spin runs means neither
        // button nor the grid reacts until the spin ends.
        super.handleInput(k, j, l);
        if(spinSeconds > 0)
            return;
        switch(k.id)
        {
        default:
            break;

        case 100: // 'd'
            spinStart = System.currentTimeMillis();
            // Spin length in seconds comes from Util.randomRange(2, 4). startWorkers counts
            // elapsed whole seconds against it.
            spinSeconds = Util.randomRange(2, 4);
            break;

        // 5001 is the id 0x1389 that getButtons gives to the grid's region.
        case 5001:
            ScrollBar listregion = k.source;
            int k1 = listregion.selectedIndex;
            // Clearing grid.selectedIndex and then writing k1 back to the source keeps the
            // selection in place when the source is the grid itself.
            grid.selectedIndex = -1;
            listregion.selectedIndex = k1;
            if(k1 >= 0)
            {
                Item item = k1 < items.length ? items[k1] : null;
                ContextMenu obj;
                if(item != null)
                {
                    SlotGrid button = (SlotGrid) listregion;
                    int l1 = button.selectedIndex;
                    // Indices outside the grid's visible cells, rows times columns, give no
                    // tooltip.
                    if(l1 >= 0 && l1 < button.columnCount * button.rowCount)
                    {
                        button.clampPosition();
                        int i2 = button.selectedIndex;
                        // Column and row come from the index. For example, index 7 with 4 columns
                        // is column 3, row 1. A non-negative scroll position is then subtracted
                        // from the row, or from the column when orientation is 0.
                        int j2 = i2 % button.columnCount;
                        int k2 = i2 / button.columnCount;
                        int l2 = button.position;
                        k2 -= l2 >= 0 ? l2 : 0;
                        if(button.orientation == 0)
                        {
                            j2 = i2 % button.columnCount - (l2 >= 0 ? l2 : 0);
                            k2 = i2 / button.columnCount;
                        }
                        int l3 = button.cellSize;
                        // The tooltip is anchored at the right edge of the cell: x is (column + 1)
                        // times cellSize plus the grid's x. For example, column 3 with cellSize 32
                        // gives grid x + 128.
                        int j3 = j2 * l3 + l3 + button.x;
                        int k3 = k2 * l3 + button.y;
                        obj = TileItemRenderer.createItemTooltip(this, j3, k3, l3, item);
                    } else
                    {
                        obj = null;
                    }
                } else
                {
                    obj = null;
                }
                // The tooltip is assigned even when it is null, so tapping an empty cell or a cell
                // outside the items closes any open tooltip.
                modalDialog = obj;
                return;
            }
            break;

        // Undoes setSelection: clears the chosen item and enables the primary button again.
        case 101: // 'e'
            selectedType = -1;
            selectedRank = 0;
            selectedTier = 0;
            btnPrimary.setDisabled(false);
            btnSecondary.setDisabled(true);
            break;
        }
    }

    @Override
    public final Vector getButtons()
    {
        Vector vector = super.getButtons();
        vector.addElement(grid.createRegion(0x1389, this));
        return vector;
    }

    /**
     * Records the item to blink in render, by type, rank and tier. It disables the primary button
     * and enables the secondary one until the id 101 button resets both.
     */
    public final void setSelection(int i, int j, int k)
    {
        selectedType = i;
        selectedRank = j;
        selectedTier = k;
        btnPrimary.setDisabled(true);
        btnSecondary.setDisabled(false);
    }

    @Override
    public final void onEventFrom(int i, Object obj, Listener listener)
    {}

    /**
     * Integer division means the spin ends only once the elapsed whole seconds exceed spinSeconds.
     * For example, a 2-second spin ends at 3000 ms or later.
     */
    @Override
    public final void startWorkers()
    {
        if(spinSeconds > 0 && (System.currentTimeMillis() - spinStart) / 1000L > spinSeconds)
        {
            // spinSeconds is cleared before sending, so the packet goes out once even if sending
            // throws. That exception is ignored.
            spinSeconds = 0;
            try
            {
                Packet packet = Packet.startSmallK((byte) -85);
                packet.sendIfReady();
            }
            catch(Exception exception)
            {
            }
        }
    }
}
