/*
 * Builds the inventory screen of a tabbed panel: a tile grid over the avatar's inventory, a
 * one-column grid over the ring slots, four balance boxes and confirm and cancel buttons. init
 * sets up the tabs and, unless the panel is read-only, the buttons, the tiles and both grids;
 * render and getButtons draw those parts and register their click regions only while the last tab
 * (maxIndex) is selected. Clicks come back to handleInput with the ids given in getButtons and
 * init (0 and 5000 to 5006), and choices picked in the popups it opens come back to onEventFrom,
 * which sends a packet or opens a resource panel. startWorkers rebuilds the grids when the
 * avatar's slot counts stop matching them.
 */
package unnamed;

import java.util.Vector;

public class TeamPanel extends Panel {

    /**
     * The four balance boxes, laid out by init in two columns of two; they exist only when the
     * panel is not read-only.
     */
    public ScrollBar[] slots;
    /**
     * Index 0 is the tile grid over tiles, index 1 the single-column ring slot grid; both are
     * built by createGrids.
     */
    public SlotGrid[] grids;
    public Item[] tiles;
    /**
     * Emptied by rebuildTiles and copied into a fresh tiles array when setTiles did not accept the
     * inventory.
     */
    public Vector tileList;
    /**
     * Set to 0 by a tile grid click and 1 by a ring grid click, and read through getMode.
     */
    public int mode;
    public Button cancelButton;
    public Button okButton;
    public boolean readOnly;
    /**
     * Set by setTiles when it accepts an array; rebuildTiles clears it first to learn whether that
     * happened.
     */
    public boolean tilesUpdated;

    /**
     * Builds an editable panel; same as the three-argument constructor with readOnly false.
     */
    public TeamPanel(final ScreenManager manager, final String[] labels) {
        super(manager);
        this.slots = new ScrollBar[4];
        this.grids = new SlotGrid[2];
        this.tileList = new Vector();
        this.init(labels, false);
    }

    @Override
    public void render(final ScreenRenderer g) {
        // With no tab beyond the first, a plain text frame titled with the close label replaces
        // the normal tab drawing.
        if (this.maxIndex() <= 0) {
            this.drawTextFrame(g, this.x, this.y, this.width, this.height, Strings.close, (byte) 2, this.expanded);
        } else {
            super.render(g);
        }
        // The grids and boxes appear only on the last tab and only on an editable panel, since a
        // read-only panel has none of them.
        if (this.choices.selected == this.maxIndex() && !this.readOnly) {
            this.drawClipped(g, this.grids[0]);
            final Vector storeItemVector = new Vector();
            final Vector playerItemVector = new Vector();
            for (int y = 0; y < this.grids[0].rows; ++y) {
                for (int i = 0; i < this.grids[0].columns; ++i) {
                    final int pos = y * this.grids[0].columns + i;
                    // Cells past the end of either array count as empty, so a grid with more cells
                    // than items (rows rounded up to a whole row) draws blanks.
                    final Item item = pos < this.tiles.length ? this.tiles[pos] : null;
                    if (item != null) {
                        storeItemVector.add(item);
                    }
                    final Item playerItem = pos < Avatar.getInstance().inventory.length ? Avatar.getInstance().inventory[pos] : null;
                    if (playerItem != null) {
                        playerItemVector.add(playerItem);
                    }
                    if (this.grids[0].isVisible(y)) {
                        TileItemRenderer.drawItemSimple(g, i * this.grids[0].cellSize, y * this.grids[0].cellSize, item, pos == this.grids[0].selectedIndex);
                    }
                }
            }
            // Items the player holds that are not shown yet fill the empty cells, drawn with an overlay
            playerItemVector.removeAll(storeItemVector);
            // Each leftover player item takes the next empty tile cell in row order. Example: with
            // tiles empty at cells 4 and 7 and two leftover items, the first is drawn at 4 and the
            // second at 7, each under a scaled overlay rectangle; further leftovers are not drawn.
            for (int x = 0; x < this.grids[0].rows; ++x) {
                for (int i = 0; i < this.grids[0].columns; ++i) {
                    final int j = x * this.grids[0].columns + i;
                    if (j < this.tiles.length && this.tiles[j] == null && playerItemVector.size() > 0) {
                        final Item item = (Item) playerItemVector.remove(0);
                        if (this.grids[0].isVisible(x)) {
                            TileItemRenderer.drawItemSimple(g, i * this.grids[0].cellSize, x * this.grids[0].cellSize, item, j == this.grids[0].selectedIndex);
                            ImageTools.drawScaledRect(g, -13, 0, i * this.grids[0].cellSize + 3, x * this.grids[0].cellSize + 3, 23, 23);
                        }
                    }
                }
            }
            this.drawContent(g);
            this.setOrigin(g, this.x + 4, this.y + this.getDefaultHeight());
            this.grids[0].drawScrollIndicator(g, -15, -40);
            this.drawClipped(g, this.grids[1]);
            Game.getInstance();
            Draw.drawIcon(g, 54, 0, 5, 2, 0);
            Draw.drawIcon(g, 54, 0, 5, 2, 0);
            this.drawContent(g);
            this.setOrigin(g, this.x + 4, this.y + this.getDefaultHeight());
            // The item count below is the number of non-null inventory entries over the inventory
            // length, e.g. 12 filled of 36 gives "12/36".
            g.setTintColor(5014425);
            final int gridSize = Avatar.getInstance().inventory.length;
            int usedCells = 0;
            for (int k = 0; k < Avatar.getInstance().inventory.length; ++k) {
                if (Avatar.getInstance().inventory[k] != null) {
                    ++usedCells;
                }
            }
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.itemCountLabel + " " + usedCells + "/" + gridSize, 288, 140, 1, -1, -16777216);
            // Box order matches the background styles 0, 2, 1, 3 and the balances balance0,
            // balance2, balance1, balance3; onEventFrom opens the resource panel with the same
            // byte for each box.
            for (int i = 0; i < this.slots.length; ++i) {
                this.setOrigin(g, this.x + this.slots[i].x, this.y + this.slots[i].y);
                this.drawBoxStyled(g, 0, 0, this.slots[i].width, this.slots[i].height, -13, 84, 5, 1, 1, false);
                switch (i) {
                    case 0:
                        TileItemRenderer.drawButtonBackground(g, 0, 8, "", (byte) 0);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatNumber(Avatar.getInstance().balance0), 30, 11, 20, -1, -16777216);
                        break;
                    case 1:
                        TileItemRenderer.drawButtonBackground(g, 0, 8, "", (byte) 2);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatNumber(Avatar.getInstance().balance2), 30, 11, 20, -2560, -16777216);
                        break;
                    case 2:
                        TileItemRenderer.drawButtonBackground(g, 0, 8, "", (byte) 1);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatNumber(Avatar.getInstance().balance1), 30, 11, 20, -1, -16777216);
                        break;
                    case 3:
                        TileItemRenderer.drawButtonBackground(g, 0, 8, "", (byte) 3);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatNumber(Avatar.getInstance().balance3), 30, 11, 20, -2560, -16777216);
                        break;
                }
            }
        }
    }

    @Override
    public void handleInput(final Event2 event, final int key, final int type) {
        // The tab bar is handled first; the ids below come from regions that only exist while the
        // last tab is selected, so they are handled only then.
        super.handleInput(event, key, type);
        if (this.choices.selected == this.maxIndex()) {
            switch (event.id) {
                // 5000 is the cancel button's id from init.
                case 5000:
                    GameClient.getInstance2();
                    GameClient.sendIntPacket(98);
                    break;
                // 5001 is the tile grid: selects the clicked cell and shows a tooltip for its
                // tile, skipping indices outside tiles.
                case 5001:
                    this.mode = 0;
                    this.selectIndex(event.source, event.source.selectedIndex);
                    if (event.source.selectedIndex >= 0 && event.source.selectedIndex < this.tiles.length) {
                        this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.tiles[event.source.selectedIndex]);
                    }
                    break;
                // 5002 is the ring grid: the ring index is passed to a confirm dialog pushed on
                // the owning screen manager.
                case 5002:
                    this.mode = 1;
                    this.selectIndex(event.source, event.source.selectedIndex);
                    Game.getInstance();
                    final ScreenManager owner = this.owner;
                    owner.push(new ConfirmDialog(owner, event.source.selectedIndex));
                    break;
                // 5003 to 5006 are the four balance boxes. A SpecialPanel opens a choice popup
                // whose key (10000 to 10003) returns through onEventFrom; any other panel shows a
                // 60-wide text popup that offers no choice.
                case 5003:
                    this.selectIndex(event.source, event.source.selectedIndex);
                    if (event.source.selectedIndex >= 0) {
                        if (this instanceof SpecialPanel) {
                            this.openDialog(10000, Strings.prefix + " " + Strings.lowerLabels[0], event.source);
                            break;
                        }
                        (this.modalDialog = TileItemRenderer.createTextPopup(Strings.lowerLabels[0], this, event.source.x + 30, event.source.y, 30)).width = 60;
                        break;
                    }
                    break;
                case 5004:
                    this.selectIndex(event.source, event.source.selectedIndex);
                    if (event.source.selectedIndex >= 0) {
                        if (this instanceof SpecialPanel) {
                            this.openDialog(10001, Strings.prefix + " " + Strings.upperLabels[0], event.source);
                            break;
                        }
                        (this.modalDialog = TileItemRenderer.createTextPopup(Strings.upperLabels[0], this, event.source.x + 30, event.source.y, 30)).width = 60;
                        break;
                    }
                    break;
                case 5005:
                    this.selectIndex(event.source, event.source.selectedIndex);
                    if (event.source.selectedIndex >= 0) {
                        if (this instanceof SpecialPanel) {
                            this.openDialog(10002, Strings.prefix + " " + Strings.lowerLabels[1], event.source);
                            break;
                        }
                        (this.modalDialog = TileItemRenderer.createTextPopup(Strings.lowerLabels[1], this, event.source.x + 30, event.source.y, 30)).width = 60;
                        break;
                    }
                    break;
                case 5006:
                    this.selectIndex(event.source, event.source.selectedIndex);
                    if (event.source.selectedIndex >= 0) {
                        if (this instanceof SpecialPanel) {
                            this.openDialog(10003, Strings.prefix + " " + Strings.upperLabels[1], event.source);
                            break;
                        }
                        (this.modalDialog = TileItemRenderer.createTextPopup(Strings.upperLabels[1], this, event.source.x + 30, event.source.y, 30)).width = 60;
                        break;
                    }
                    break;
                // 0 is the confirm button's id from init.
                case 0:
                    GameClient.getInstance2();
                    GameClient.sendInt(0);
                    break;
            }
        }
    }

    @Override
    public Vector getButtons() {
        final Vector vt = super.getButtons();
        // With no tab beyond the first, the first button is dropped, matching render, which then
        // draws a text frame instead of the tabs.
        if (this.maxIndex() <= 0) {
            vt.removeElementAt(0);
        }
        if (this.choices.selected == this.maxIndex() && !this.readOnly) {
            GameClient.getInstance2();
            vt.addElement(this.grids[0].createRegion(5001, this));
            vt.addElement(this.grids[1].createRegion(5002, this));
            for (int i = 0; i < this.slots.length; ++i) {
                // Box i is registered with id 5003 + i, so boxes 0 to 3 map to handleInput cases
                // 5003 to 5006.
                vt.addElement(this.slots[i].createRegion(i + 5003, this));
            }
        }
        return vt;
    }

    /**
     * Shows a one-entry choice popup beside owner; picking the entry calls back with key.
     */
    public void openDialog(final int key, final String text, final ScrollBar owner) {
        final ChoicePopup popup = TileItemRenderer.createStatusPopup(this, owner.x + 30, owner.y, new ActionData(0, new short[]{(short) key}, new String[]{text}));
        popup.layoutWithHeight(70);
        this.modalDialog = popup;
    }

    /**
     * Opens a popup next to the grid cell whose index is district.id, listing the ";"-separated
     * titles. Button i gets id 30000 + i, which onEventFrom turns back into i when it reports the
     * choice for this item.
     */
    public final void selectTile(final Item district, final String buttonTitles) {
        final ActionData buttons = new ActionData(district.id);
        final String[] buttonsData = Util.split(buttonTitles, ";");
        buttons.setLabels(new String[buttonsData.length]);
        buttons.ids = new short[buttonsData.length];
        for (int buttonIndex = 0; buttonIndex < buttonsData.length; ++buttonIndex) {
            buttons.labels[buttonIndex] = buttonsData[buttonIndex];
            buttons.ids[buttonIndex] = (short) (buttonIndex + 30000);
        }
        final SlotGrid grid = this.grids[0];
        // The item's id is used as the cell index, so it is meaningful only when it lies inside
        // the grid; otherwise the selection is still changed but no popup opens.
        final int selected = grid.selectedIndex = district.id;
        if (selected >= 0 && selected < grid.rows * grid.columns) {
            grid.clampPosition();
            final int index = grid.selectedIndex;
            // Example for a vertical grid: 9 columns, index 20 and scroll position 1 give column 2
            // and row 2 - 1 = 1, so the popup sits one cell right of the second visible row's
            // third cell.
            int col = index % grid.columns;
            int row = index / grid.columns;
            row -= ((grid.position >= 0) ? grid.position : 0);
            // Horizontal grids scroll by column instead of by row
            if (grid.orientation == 0) {
                col = index % grid.rows - ((grid.position >= 0) ? grid.position : 0);
                row = index / grid.rows;
            }
            this.modalDialog = TileItemRenderer.createStatusPopup(this, grid.x + col * grid.cellSize + grid.cellSize, grid.y + row * grid.cellSize, buttons);
        }
    }

    /**
     * Only the two grids are cleared; a balance box passed as grid keeps its own selection between
     * calls.
     */
    public final void selectIndex(final ScrollBar grid, final int index) {
        for (int gridIndex = 0; gridIndex < this.grids.length; ++gridIndex) {
            this.grids[gridIndex].selectedIndex = -1;
        }
        grid.selectedIndex = index;
    }

    /**
     * Rebuilds the tabs from items and, when editable, adds a close tab after them. Example: two
     * labels on an editable panel give three tabs of width 80 and margin 5; four or more tabs
     * share the panel width less 36, so four tabs are (299 - 36) / 4 = 65 wide with margin 4.
     */
    public final void init(final String[] items, final boolean readOnly) {
        this.readOnly = readOnly;
        this.tiles = Avatar.getInstance().inventory;
        this.expanded = false;
        this.setSize(299, 212);
        final ActionData choicesDef = new ActionData(-1000);
        // A null list gives a single close tab whatever readOnly is.
        if (items == null) {
            choicesDef.labels = new String[]{Strings.close};
        } else {
            final int extra = readOnly ? 0 : 1;
            choicesDef.labels = new String[items.length + extra];
            for (int j = 0; j < items.length; ++j) {
                choicesDef.labels[j] = items[j];
            }
            if (!readOnly) {
                choicesDef.labels[items.length] = Strings.close;
            }
        }
        if (choicesDef.labels.length > 3) {
            this.setChoices(choicesDef, 170, (this.width - 36) / choicesDef.labels.length, 4);
            this.margin = 4;
        } else {
            this.setChoices(choicesDef, 170, 80, 4);
            this.margin = 5;
        }
        if (!readOnly) {
            Game.getInstance();
            this.okButton = this.addLabel(this.width - 52, this.height - 30, Strings.confirm, this, 0, -8);
            this.okButton.setSize(45, this.okButton.height);
            this.cancelButton = this.addLabel(this.width - 100, this.height - 30, Strings.cancel, this, 5000, -8);
            this.cancelButton.setSize(45, this.cancelButton.height);
            // Both buttons join the last tab's group, so they show only with the grids.
            this.addToGroup(this.okButton, this.maxIndex());
            this.addToGroup(this.cancelButton, this.maxIndex());
            this.rebuildTiles();
            this.createGrids();
            this.slots[0] = new ScrollBar((byte) 0, 7, this.getDefaultHeight() + 131, 93, 21, 93, 1);
            this.slots[1] = new ScrollBar((byte) 0, 7, this.getDefaultHeight() + 155, 93, 21, 93, 1);
            this.slots[2] = new ScrollBar((byte) 0, 103, this.getDefaultHeight() + 131, 93, 21, 93, 1);
            this.slots[3] = new ScrollBar((byte) 0, 103, this.getDefaultHeight() + 155, 93, 21, 93, 1);
        }
        this.setSelected(choicesDef.selected);
        try {
            // Counts the filled inventory entries and reports the count to the server; an entry
            // whose id is not below the inventory length also sends an int 0. Any exception here
            // is swallowed, so a failure leaves the panel usable.
            int itemCount = 0;
            for (int itemIndex = 0; itemIndex < Avatar.getInstance().inventory.length; ++itemIndex) {
                if (Avatar.getInstance().inventory[itemIndex] != null) {
                    ++itemCount;
                    if (Avatar.getInstance().inventory[itemIndex].id >= Avatar.getInstance().inventory.length) {
                        GameClient.getInstance2();
                        GameClient.sendInt(0);
                    }
                }
            }
            final Packet vs = new Packet((byte) (-56));
            vs.writeShort(itemCount);
            vs.sendIfReady();
        } catch (final Exception ex) {
        }
    }

    /**
     * Accepts only the avatar's inventory array itself, since arrays compare by identity; any
     * other array is ignored and tilesUpdated stays unchanged.
     */
    public void setTiles(final Item[] items) {
        if (items.equals(Avatar.getInstance().inventory)) {
            this.tiles = items;
            this.tilesUpdated = true;
        }
    }

    /**
     * Selects a tile grid cell and clears the ring grid's selection.
     */
    public final void selectGridIndex(final int index) {
        this.selectIndex(this.grids[0], index);
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * The page of the inventory tab an item panel was opened from (ItemSlotPanel offers "add" only
     * on page 0). TeamPanel's inventory tab has a single page; SlotPanel has two equipment sets.
     */
    public int getSubTab() {
        return 0;
    }

    /**
     * The avatar array an item shown on this panel belongs to (by its container), from which
     * ItemSlotPanel takes the item when it moves it into one of the screen's own slots.
     */
    public Item[] getSourceArray(final Item item) {
        return Avatar.getInstance().getSlotArray(item.container);
    }

    /**
     * tilesUpdated is cleared before setTiles so the fallback below runs only when the inventory
     * array was not accepted.
     */
    public final void rebuildTiles() {
        this.tileList.clear();
        this.tilesUpdated = false;
        this.setTiles(Avatar.getInstance().inventory);
        if (!this.tilesUpdated) {
            // The fallback makes a new array of inventory length filled from tileList in order,
            // leaving later cells null.
            this.tiles = new Item[Avatar.getInstance().inventory.length];
            for (int index = 0; index < this.tileList.size(); ++index) {
                this.tiles[index] = (Item) this.tileList.get(index);
            }
        }
        this.setTiles(Avatar.getInstance().equipSlots);
        this.setTiles(Avatar.getInstance().secondarySlots);
        this.setTiles(Avatar.getInstance().spellSlots);
    }

    /**
     * Must run after tiles is set, since the tile grid's size comes from its length in groups of
     * nine, e.g. 30 tiles give ceilDiv(30, 9) = 4. The ring grid has one cell per ring slot.
     */
    public void createGrids() {
        Game.getInstance();
        this.grids[0] = new SlotGrid((byte) 1, 7, this.getDefaultHeight() + 3, 288, 128, 32, Util.ceilDiv(this.tiles.length, 9), 9);
        this.grids[1] = new SlotGrid((byte) 0, 199, this.getDefaultHeight() + 130, 28, 28, 28, Util.ceilDiv(Avatar.getInstance().ringSlots.length, 1), 1);
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        GameClient.getInstance2();
        // Rebuilds when the inventory or ring slot count no longer matches a grid's cell count.
        // Read-only panels have no grids, so they skip this check.
        if (!this.readOnly && (this.grids[0].rows * this.grids[0].columns != Avatar.getInstance().inventory.length || this.grids[1].rows * this.grids[1].columns != Avatar.getInstance().ringSlots.length)) {
            this.rebuildTiles();
            this.createGrids();
        }
        // Scrolling and selection of the grids advance only while their tab is showing; the null
        // check covers read-only panels, whose grids are never created.
        if (this.choices.selected == this.maxIndex()) {
            for (int gridIndex = 0; gridIndex < this.grids.length; ++gridIndex) {
                if (this.grids[gridIndex] != null) {
                    this.grids[gridIndex].update();
                }
            }
        }
    }

    @Override
    public void onEventFrom(final int event, final Object param, final Listener callback) {
        try {
            // Ids from 30000 up come from selectTile's popup: the packet carries the item id, the
            // button index (event - 30000) and the value stored on the action data.
            if (event >= 30000) {
                final ActionData def = (ActionData) param;
                final Packet vs = new Packet((byte) (-25));
                vs.writeShort(def.id);
                vs.writeByte(event - 30000);
                vs.writeByte(def.value);
                vs.sendIfReady();
            } else {
                switch (event) {
                    // 10000 to 10003 come from openDialog for boxes 0 to 3 and open the resource
                    // panel with bytes 0, 2, 1 and 3, the same order as the boxes' background
                    // styles.
                    case 10000: {
                        GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 0));
                        break;
                    }
                    case 10001: {
                        GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 2));
                        break;
                    }
                    case 10002: {
                        GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 1));
                        break;
                    }
                    case 10003: {
                        GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 3));
                        break;
                    }
                }
            }
        } catch (final Exception ex1) {
            Util.logException(ex1);
        }
    }

    /**
     * Same as the two-argument constructor, but a read-only panel gets no close tab, buttons,
     * grids or balance boxes.
     */
    public TeamPanel(final ScreenManager manager, final String[] labels, final boolean readOnly) {
        super(manager);
        this.slots = new ScrollBar[4];
        this.grids = new SlotGrid[2];
        this.tileList = new Vector();
        this.init(labels, readOnly);
    }
}
