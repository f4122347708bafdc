package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The character and map screen of the world menu (ActionMenu, after request -95). Tab 0 shows the
 * character's items by category (filterBar: worn set, second set, rings, skills, bag, chest), or,
 * in view mode 1, the character's figure; a press on an item opens ItemSlotPanel, whose actions
 * here depend on the tab, the category and the view mode. Tab 1 shows the small map of the
 * current area: the "mapsmall_" picture once downloaded (refreshSmallMap), else the map's tiles,
 * with the objects of {@code markers} and the avatar as dots.
 */
public final class MapScreen extends Panel {

    /** Avatar containers shown by the categories, in the order of Strings.mapCategoryLabels. */
    public static final int[] CATEGORY_CONTAINERS = {Avatar.EQUIPMENT, Avatar.SECONDARY, Avatar.RINGS, Avatar.SPELLS, Avatar.INVENTORY, Avatar.CHEST};

    public final GameClient client;
    public Avatar character;
    /** The objects marked on the small map (GameClient.widgets). */
    public Vector markers;
    public Board filterBar;
    public SlotGrid grid;
    public Button viewButton;
    /** 0: the items of the category; 1: the character's figure. */
    public int viewMode;
    public Bitmap smallMap;
    public int top;

    public MapScreen(GameClient client, Avatar character, Vector markers) {
        super(client);
        this.client = client;
        this.character = character;
        this.markers = markers;
        this.setChoices(new ActionData(-1000, Strings.mapTabLabels), 170, 80, 4);
        this.top = this.getDefaultHeight();
        ActionData categories = new ActionData(1000, Strings.mapCategoryLabels);
        categories.setSelected(0);
        this.filterBar = new Board(categories, 5, this.top, this.width - 10, 23, 70, this);
        this.top += 25;
        this.buildGrid();
        this.viewButton = this.addLabel(this.width - 80, this.height - 30, Strings.mapViewLabels[0], this, 1002, -8);
        this.addToGroup(this.viewButton, 0);
        // the corner close button (-7), on every tab
        this.dialog = this.createDialog();
        this.setSelected(0);
        this.refreshSmallMap();
        if (this.smallMap == null) {
            this.requestSmallMap();
        }
    }

    public int getViewMode() {
        return this.viewMode;
    }

    /** The selected category (index into CATEGORY_CONTAINERS). */
    public int getCategory() {
        return this.filterBar.selection.selected;
    }

    /** The items of the selected category (never null). */
    public Item[] getItems() {
        Item[] items = this.character.getSlotArray(CATEGORY_CONTAINERS[this.getCategory()]);
        return items == null ? new Item[0] : items;
    }

    /** A grid of 32 px cells, 9 a row, for the items of the selected category. */
    public void buildGrid() {
        int rows = Math.max(1, Util.ceilDiv(this.getItems().length, 9));
        this.grid = new SlotGrid((byte) 1, 7, this.top + 3, 288, Math.min(rows * 32, this.height - this.top - 40), 32, rows, 9);
    }

    /**
     * Asks the icon loaders (TileItemRenderer's queue) for the small map of the current area,
     * "mapsmall_ID.png" on the download host; it is stored under "mapsmall_ID", and the loader then
     * calls refreshSmallMap on the map screen shown.
     */
    public void requestSmallMap() {
        if (this.client.actionCode < 0) {
            return;
        }
        DataEntry entry = new DataEntry();
        entry.x = this.client.actionCode;
        entry.name = "mapsmall_" + entry.x + ".png";
        entry.value = "mapsmall_" + entry.x;
        entry.attributes = new Hashtable();
        TileItemRenderer.pendingLoads.add(entry);
        TileItemRenderer.processQueues();
    }

    /** Loads the downloaded small-map picture of the current area (null while there is none). */
    public void refreshSmallMap() {
        this.smallMap = this.client.actionCode < 0 ? null : FileStore.loadCachedImage("mapsmall_" + this.client.actionCode);
    }

    @Override
    public void render(ScreenRenderer g) {
        super.render(g);
        if (this.choices.selected == 0) {
            if (this.viewMode == 1) {
                SpriteSet set = this.character.buildActions(this.character.equipSlots, false);
                Avatar.drawSpriteSet(g, this.width / 2, this.top + 110, set, (Game.getInstance().tick / 8) % 2, this.character.animFrame, false);
                this.character.drawName(g, this.width / 2, this.top + 20, 2);
                return;
            }
            this.filterBar.render(g);
            Item[] items = this.getItems();
            this.drawClipped(g, this.grid);
            for (int i = 0; i < this.grid.rows * this.grid.columns; i++) {
                int row = i / this.grid.columns;
                if (this.grid.isVisible(row)) {
                    TileItemRenderer.drawItemSimple(g, (i % this.grid.columns) * this.grid.cellSize, row * this.grid.cellSize, i < items.length ? items[i] : null, i == this.grid.selectedIndex);
                }
            }
            this.drawContent(g);
        } else {
            this.drawSmallMap(g, 10, this.getDefaultHeight() + 6, this.width - 20, this.height - this.getDefaultHeight() - 16);
        }
    }

    /** The area fitted into w x h at x, y, with the markers and the avatar. */
    public void drawSmallMap(ScreenRenderer g, int x, int y, int w, int h) {
        MapData map = this.client.getWorldInfo();
        if (map == null || this.client.mapWidth <= 0 || this.client.mapHeight <= 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.mapMissing, x + w / 2, y + h / 2, 2, -1, -16777216);
            return;
        }
        // one scale for both axes, so the area keeps its shape
        float scale = Math.min((float) w / this.client.mapWidth, (float) h / this.client.mapHeight);
        int mapW = (int) (this.client.mapWidth * scale);
        int mapH = (int) (this.client.mapHeight * scale);
        int left = x + (w - mapW) / 2;
        int topY = y + (h - mapH) / 2;
        if (this.smallMap != null) {
            g.drawImageSized(this.smallMap, 0, 0, this.smallMap.width, this.smallMap.height, 0, left, topY, 0);
        } else {
            g.setTintColor(-14606047);
            g.drawSprite(left, topY, mapW, mapH);
            byte[][] cells = this.client.worldMap.cells;
            g.setTintColor(-9807050);
            int cell = Math.max(1, (int) (GameClient.TILE * scale));
            for (int row = 0; cells != null && row < cells.length; row++) {
                for (int col = 0; col < cells[row].length; col++) {
                    if (cells[row][col] != 0) {
                        g.drawSprite(left + (int) (col * GameClient.TILE * scale), topY + (int) (row * GameClient.TILE * scale), cell, cell);
                    }
                }
            }
        }
        g.setTintColor(-65536);
        for (int i = 0; this.markers != null && i < this.markers.size(); i++) {
            Object marker = this.markers.elementAt(i);
            if (marker instanceof Element) {
                Element e = (Element) marker;
                g.drawSprite(left + (int) (e.x * scale) - 1, topY + (int) (e.y * scale) - 1, 3, 3);
            }
        }
        g.setTintColor(-2560);
        Avatar avatar = Avatar.getInstance();
        g.drawSprite(left + (int) (avatar.x * scale) - 2, topY + (int) (avatar.y * scale) - 2, 5, 5);
        g.resetTint();
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, map.title == null ? "" : map.title, x + w / 2, y + 12, 2, -1, -16777216);
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        if (this.choices.selected != 0) {
            return;
        }
        switch (event.id) {
            case 1000: {
                int category = event.source.selectedIndex;
                if (category >= 0 && category != this.getCategory()) {
                    this.filterBar.select(category);
                    this.buildGrid();
                }
                return;
            }
            case 1001: {
                int index = event.source.selectedIndex;
                Item[] items = this.getItems();
                if (index >= 0 && index < items.length) {
                    this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, items[index]);
                }
                return;
            }
            case 1002:
                this.viewMode = 1 - this.viewMode;
                this.viewButton.label = Strings.mapViewLabels[this.viewMode];
                return;
            default:
                return;
        }
    }

    @Override
    public Vector getButtons() {
        Vector regions = super.getButtons();
        if (this.choices.selected == 0 && this.viewMode == 0) {
            regions.addElement(this.filterBar.createRegion());
            regions.addElement(this.grid.createRegion(1001, this));
        }
        return regions;
    }

    /** The screen's widgets report commands without data only (handleInput). */
    @Override
    public void onEventFrom(int id, Object data, Listener source) {
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        if (this.choices.selected == 0) {
            this.filterBar.startWorkers();
            // the category's array changes size when the server sends a new one
            if (this.grid.rows != Math.max(1, Util.ceilDiv(this.getItems().length, 9))) {
                this.buildGrid();
            }
            this.grid.update();
        }
    }
}
