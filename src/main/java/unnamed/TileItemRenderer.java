/*
 * Draws framed boxes, item slots and button icons onto a ScreenRenderer, opens item tooltips and
 * small popups kept inside the screen, and runs the loading of cached or downloaded images. Frame
 * drawing is a chain: the drawFrame* methods supply default images and insets, drawBoxStyled
 * remaps some style combinations, and drawBoxRounded draws fill, four edges and four corners under
 * a temporary translation it restores afterwards. Image loading shares static vectors:
 * processQueues either starts the loader threads once or drains pendingLoads through loadIcon,
 * which pushes uncached entries to deferredLoads for loadAndCacheImage. The static initializer
 * creates that shared state and starts the loader threads when the class is first loaded.
 */
package unnamed;

import java.util.Vector;

public class TileItemRenderer extends Element {

    public int width;
    public int height;
    /**
     * mode, text and enabled are overwritten by each drawTextFrame call and hold the values of the
     * last frame drawn.
     */
    public int mode;
    public String text;
    public boolean enabled;
    /**
     * Notified once at the end of every processQueues call.
     */
    public static Object notifyLock;
    public static Object workLock;
    public static Vector pendingQueue;
    public static Vector pendingLoads;
    public static Vector deferredLoads;
    /**
     * Set by startLoaders; processQueues reads it so the loader threads are not started a second
     * time from that path.
     */
    public static boolean started;
    public int index;
    public int key2;
    public int pageIndex;
    public int scrollX2;
    public int lineHeight;

    public TileItemRenderer() {
        this.index = 0;
        // Fill image id that drawTextFrame passes down; drawBoxRounded draws id 61 with image -24.
        this.key2 = 61;
        this.pageIndex = 0;
        this.scrollX2 = 0;
        this.lineHeight = 10;
    }

    public void setOrigin(ScreenRenderer screenRenderer, int x, int y) {
        // Undoes the current offset before applying (x, y), so the result is an absolute origin
        // rather than a relative shift; this is what lets callers restore a saved translation
        // exactly.
        screenRenderer.translate(-screenRenderer.translateX, -screenRenderer.translateY);
        screenRenderer.translate(x, y);
    }

    public void setSize(int x, int y) {
        // Width and height are truncated to short, so values above 32767 wrap to negative.
        this.width = (short)x;
        this.height = (short)y;
    }

    /**
     * Moves the widget; coordinates are cast to short like every x and y, so values outside the
     * short range wrap.
     */
    public void setPosition(int x, int y) {
        this.x = (short)x;
        this.y = (short)y;
    }

    /**
     * True on screens of 800 pixels width or less, where lists show one row fewer.
     */
    public static boolean isLimited() {
        return GameCanvasInput.isSmallScreen();
    }

    public final void drawFrameDefault(ScreenRenderer screenRenderer, int x, int y, int width, int height) {
        // Colour code -30 is resolved through ScreenRenderer.getColorByCode and passed on as the
        // frame colour.
        this.drawFrameColored(screenRenderer, x, y, width, height, ScreenRenderer.getColorByCode(-30));
    }

    public final void drawFrameColored(ScreenRenderer screenRenderer, int x, int y, int width, int height, int color) {
        // The colour is reset after drawing so later drawing is not tinted; the frame itself uses
        // corner image 380, fill and edge image -12.
        screenRenderer.setColorById(color);
        this.drawFrameSized(screenRenderer, x, y, width, height, -12, 380, -12);
        screenRenderer.resetColor();
    }

    public final void drawFrameSized(ScreenRenderer screenRenderer, int x, int y, int width, int height, int fillImage, int cornerImage, int edgeImage) {
        // Fixes both insets at 3, so the fill starts 3 pixels in from each side.
        this.drawFrameWithEdges(screenRenderer, x, y, width, height, fillImage, cornerImage, edgeImage, 3, 3);
    }

    public final void drawFrameWithEdges(ScreenRenderer screenRenderer, int x, int y, int width, int height, int fillImage, int cornerImage, int edgeImage, int insetX, int insetY) {
        this.drawBoxStyled(screenRenderer, x, y, width, height, fillImage, cornerImage, edgeImage, insetX, insetY, false);
    }

    public final void drawBoxBase(ScreenRenderer screenRenderer, int x, int y, int width, int height, int fillImage, int cornerImage, int edgeImage, int insetX, int insetY, int variant) {
        // Passes edgeImage as both the horizontal edge and the side image, with fill rotation 0;
        // the variant argument is not passed on.
        this.drawBoxRounded(screenRenderer, x, y, width, height, fillImage, cornerImage, edgeImage, edgeImage, insetX, insetY, 0);
    }

    public final void drawBoxRounded(ScreenRenderer screenRenderer, int x, int y, int width, int height, int fillImage, int cornerImage, int edgeImage, int sideImage, int insetX, int insetY, int fillRotation) {
        // how far corners and edges reach outside the box
        int overhang = 0;
        // Corner image 22 moves the box top down by 24 and shrinks it by 24 with a 4-pixel
        // overhang; for example y 10, height 100 becomes y 34, height 76.
        if (cornerImage == 22) {
            y += 24;
            height -= 24;
            overhang = 4;
        }
        else if (cornerImage == 84) {
            // Corner image 84 widens the horizontal fill inset by one pixel on each side.
            insetX += 1;
        }
        if (fillImage == 61) {
            fillImage = -24;
        }
        // Sizes are image widths divided by the game scale, so they are in unscaled units; a
        // missing edge image falls back to the corner size.
        int cornerSize = Draw.getImage(cornerImage).width / Game.getInstance().scale;
        int edgeSize = Draw.isImageMissing(edgeImage) ? cornerSize : (Draw.getImage(edgeImage).width / Game.getInstance().scale);
        // Integer division gives 0 for an image narrower than the scale; then nothing is drawn and
        // the translation is left untouched.
        if (cornerSize != 0 && edgeSize != 0) {
            final int translateX = screenRenderer.translateX;
            final int translateY = screenRenderer.translateY;
            // All following coordinates are relative to the box's top-left corner until the saved
            // translation is restored at the end.
            screenRenderer.translate(x, y);
            if (fillImage == 643) {
                Draw.drawScaledFrame(screenRenderer, fillImage, -360, insetX, insetY, 0, 0, 0, 0, width - insetX * 2, height - insetY * 2, 20);
            }
            else {
                // The fill covers the area inside the insets; width 100 with inset 3 gives a fill
                // 94 wide starting at x 3.
                ImageTools.drawScaledRect(screenRenderer, fillImage, fillRotation, insetX, insetY, width - insetX * 2, height - insetY * 2);
            }
            // Each edge spans the gap between corners, widened by the overhang on both ends; with
            // corner 8, overhang 4 and width 100 the top edge starts at x 4 and is 92 long. Top,
            // bottom, left and right use rotations 0, 180, -90 and 90.
            ImageTools.drawScaledRect(screenRenderer, edgeImage, 0, cornerSize - overhang, -overhang, width - cornerSize * 2 + overhang * 2, edgeSize);
            ImageTools.drawScaledRect(screenRenderer, edgeImage, 180, cornerSize - overhang, height - edgeSize + overhang, width - cornerSize * 2 + overhang * 2, edgeSize);
            ImageTools.drawScaledRect(screenRenderer, sideImage, -90, -overhang, cornerSize - overhang, edgeSize, height - cornerSize * 2 + overhang * 2);
            ImageTools.drawScaledRect(screenRenderer, sideImage, 90, width - edgeSize + overhang, cornerSize - overhang, edgeSize, height - cornerSize * 2 + overhang * 2);
            // Corners are drawn last, on top of the edge ends, each placed at a different box
            // corner with its own rotation and last argument.
            Draw.drawImage(screenRenderer, cornerImage, 0, -overhang, -overhang, 20);
            Draw.drawImage(screenRenderer, cornerImage, -360, width + overhang, -overhang, 24);
            Draw.drawImage(screenRenderer, cornerImage, -180, -overhang, height + overhang, 36);
            Draw.drawImage(screenRenderer, cornerImage, 180, width + overhang, height + overhang, 40);
            // Restores the translation saved before translate(x, y), since setOrigin sets an
            // absolute origin.
            this.setOrigin(screenRenderer, translateX, translateY);
        }
    }

    public final void drawBoxStyled(ScreenRenderer screenRenderer, int x, int y, int width, int height, int fillImage, int cornerImage, int edgeImage, int insetX, int insetY, final boolean highlighted) {
        // some style combinations are mapped onto the default box style
        if (fillImage == -29) {
            cornerImage = 84;
            edgeImage = 5;
            insetX = 1;
            insetY = 1;
        }
        else {
            // Boxes under 30 pixels high in the 84/5 style become a tinted cell instead of an
            // image frame; this is the only place highlighted is used.
            if (height < 30 && cornerImage == 84 && edgeImage == 5) {
                screenRenderer.setColorByName("b5b59fe0");
                Draw.drawCell(screenRenderer, x, y, width, height, highlighted);
                screenRenderer.resetColor();
                return;
            }
            // Corner 55 with edge 56 is drawn in the 84/5 style with insets 1, keeping the given
            // fill.
            if (cornerImage == 55 && edgeImage == 56) {
                cornerImage = 84;
                edgeImage = 5;
                insetX = 1;
                insetY = 1;
            }
            else if (fillImage == -11 && cornerImage == 22 && edgeImage == 23 && insetX == 1 && insetY == 1) {
                fillImage = 61;
                cornerImage = 84;
                edgeImage = 5;
                insetX = 1;
                insetY = 1;
            }
            else if (fillImage == 61 && cornerImage == 22 && edgeImage == 23 && insetX == 1 && insetY == 1) {
                // Fill 61 in the 22/23 style with insets 1 is drawn directly, 2 pixels taller,
                // instead of reaching the final call.
                this.drawBoxBase(screenRenderer, x, y, width, height + 2, 61, 22, 23, 1, 1, 0);
                return;
            }
        }
        this.drawBoxBase(screenRenderer, x, y, width, height, fillImage, cornerImage, edgeImage, insetX, insetY, 0);
    }

    public final void drawTextFrame(ScreenRenderer screenRenderer, final int x, final int y, int width, int height, String text, final byte mode, final boolean enabled) {
        // The translation is saved because setOrigin below moves to the absolute point (x, y) and
        // must be undone at the end.
        final int translateX = screenRenderer.translateX;
        final int translateY = screenRenderer.translateY;
        this.text = text;
        this.mode = mode;
        this.enabled = enabled;
        this.setOrigin(screenRenderer, x, y);
        try {
            // With key2 61, corner 22 and insets 0 none of the drawBoxStyled remaps apply, so
            // drawBoxRounded shifts the frame down 24; height 100 is drawn from y 24 with height
            // 78.
            this.drawFrameWithEdges(screenRenderer, 0, 0, width, height + 2, this.key2, 22, 23, 0, 0);
        }
        catch (Exception ex) {
            // fall back to plain filled rectangles
            screenRenderer.setTintColor(-8044263);
            screenRenderer.drawSprite(0, 0, width, height);
            screenRenderer.setTintColor(-10275328);
            screenRenderer.drawSprite(1, 1, width - 2, height - 2);
            screenRenderer.setTintColor(-4101081);
            screenRenderer.drawSprite(2, 2, width - 4, height - 4);
            screenRenderer.setTintColor(-2200046);
            // The strip 25 pixels high at the top and the one-pixel line at y 26 form a header
            // band inside the 2-pixel border.
            screenRenderer.drawSprite(2, 2, width - 4, 25);
            screenRenderer.setTintColor(-199529);
            screenRenderer.drawSprite(2, 26, width - 4, 1);
            // Only this fallback path marks a disabled frame, with image 24.
            if (!enabled) {
                Draw.drawImage(screenRenderer, 24, 0, -1, -1, 0);
            }
            screenRenderer.resetColor();
        }
        // Mode 2 with non-empty text draws a 78 by 20 title plate centred on the frame and the
        // text centred at y 13; with width 200 the plate spans x 161 to 239 of the frame. text
        // must be non-null here.
        if (mode == 2 && text.length() > 0) {
            final int centerX = width / 2;
            ImageTools.drawScaledRect(screenRenderer, 78, 0, centerX - 39, 3, 78, 20);
            final TextRenderer style_PLAIN = TextRenderer.STYLE_PLAIN;
            Game.getInstance();
            TextRenderer.drawTextWithOffset(style_PLAIN, screenRenderer, text, centerX, 13, 2, -8765942, 0);
        }
        screenRenderer.resetColor();
        this.setOrigin(screenRenderer, translateX, translateY);
    }

    public static void drawItem(final ScreenRenderer screenRenderer, final int x, final int y, final Item item, final boolean selected) {
        // The wrappers only fix the framed flag, the placeholder image (-1 for none) and the label
        // passed to drawItemFull.
        drawItemFull(screenRenderer, x, y, item, selected, true, -1, null);
    }

    public static void drawItemSimple(final ScreenRenderer screenRenderer, final int x, final int y, final Item item, final boolean selected) {
        drawItemFull(screenRenderer, x, y, item, selected, false, -1, null);
    }

    public static void drawItemWithTier(final ScreenRenderer screenRenderer, final int x, final int y, final Item item, final boolean selected, final int placeholderImage) {
        drawItemFull(screenRenderer, x, y, item, selected, true, placeholderImage, null);
    }

    public static void drawItemWithTierOverlay(final ScreenRenderer screenRenderer, final int x, final int y, final Item item, final boolean selected, final int placeholderImage) {
        drawItemFull(screenRenderer, x, y, item, selected, true, placeholderImage, null);
    }

    public static void drawItemLabeled(final ScreenRenderer screenRenderer, final int x, final int y, final Item item, final boolean selected, final String label) {
        drawItemFull(screenRenderer, x, y, item, selected, true, -1, label);
    }

    public static void drawItemLabeledNoBorder(final ScreenRenderer screenRenderer, final int x, final int y, final Item item, final boolean selected, final String label) {
        drawItemFull(screenRenderer, x, y, item, selected, false, -1, label);
    }

    public static void drawItemFull(final ScreenRenderer screenRenderer, final int x, final int y, final Item item, final boolean selected, final boolean framed, final int placeholderImage, final String text) {
        // The slot background is tinted, then the colour is reset so the placeholder, label and
        // count are drawn untinted.
        screenRenderer.setColorByName("7e6843b5");
        Draw.drawImage(screenRenderer, 53, 0, x, y, 0);
        screenRenderer.resetColor();
        // The placeholder image appears only in an empty slot and only when its id is not
        // negative.
        if (placeholderImage >= 0 && item == null) {
            Draw.drawImage(screenRenderer, placeholderImage, 0, x + 14, y + 14, 3);
        }
        if (item == null && text != null) {
            // An empty slot's label is split on spaces; with two or more words only the first two
            // are drawn, on lines at y+10 and y+18, so "a b c" shows "a" and "b". A single word is
            // drawn at y+14.
            final String[] parts = Util.split(text, " ");
            if (parts.length >= 2) {
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, screenRenderer, parts[0], x + 14, y + 10, 2, -1, -10275328);
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, screenRenderer, parts[1], x + 14, y + 18, 2, -1, -10275328);
            }
            else {
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, screenRenderer, parts[0], x + 14, y + 14, 2, -1, -10275328);
            }
        }
        final int translateX = screenRenderer.translateX;
        final int translateY = screenRenderer.translateY;
        if (item != null) {
            // The arguments reduce to x+14 and y+15, so the origin moves by that much relative to
            // the current translation before the icon is drawn.
            screenRenderer.translate(-translateX + translateX + x + 14, -translateY + translateY + y + 15);
            item.drawIcon(screenRenderer);
        }
        // Computes the offset back to the saved translation, whether or not the icon was drawn.
        screenRenderer.translate(-screenRenderer.translateX + translateX, -screenRenderer.translateY + translateY);
        if (item != null) {
            final int count = item.getQuantity();
            if (count > 1) {
                String countText;
                // Counts of a billion or more show millions with "M", a million or more show
                // thousands with "K", smaller ones in full; 2,500,000 becomes 2500 formatted plus
                // "K". A count of 1 or less shows nothing.
                if (count >= 1000000000) {
                    countText = new StringBuilder().append(Util.formatNumber(count / 1000000)).append("M").toString();
                }
                else if (count >= 1000000) {
                    countText = new StringBuilder().append(Util.formatNumber(count / 1000)).append("K").toString();
                }
                else {
                    countText = Util.formatNumber(count);
                }
                TextRenderer.drawTextLabel(TextRenderer.STYLE_NORMAL, screenRenderer, countText, x + 27, y + 23, 1, -1, -10275328);
            }
            if (item.marked) {
                // Marked items get image 44 drawn 6 by 7 in the slot's top-left corner.
                ImageTools.drawScaledRect(screenRenderer, 44, 0, x + 3, y + 3, 6, 7);
            }
            try {
                // Template types 388 to 390 and 319 show paramPrefix plus param as an int; item
                // ids 501 to 510 show the template label. Exceptions here are swallowed, so a
                // failure only drops this label.
                if ((item.getTemplate().type >= 388 && item.getTemplate().type <= 390) || item.getTemplate().type == 319) {
                    TextRenderer.drawTextLabel(TextRenderer.STYLE_NORMAL, screenRenderer, Strings.paramPrefix + (int) item.getTemplate().param, x + 17, y + 4, 2, -6488, -10275328);
                }
                else if (item.id >= 501 && item.id <= 510) {
                    TextRenderer.drawTextLabel(TextRenderer.STYLE_NORMAL, screenRenderer, item.getTemplate().label, x + 17, y + 4, 2, -6488, -10275328);
                }
            }
            catch (Exception ex) {}
        }
        if (selected) {
            // The selection overlay, image 40, is drawn last over everything else in the slot.
            screenRenderer.setColorByName("000000");
            Draw.drawImage(screenRenderer, 40, 0, x, y, 0);
            screenRenderer.resetColor();
        }
    }

    public static void processQueues() {
        if (!GameSettings.isFeatureEnabled()) {
            // The static initializer already calls startLoaders; the flag keeps this path from
            // starting a second set of threads.
            if (!TileItemRenderer.started) {
                startLoaders();
            }
        }
        else {
            // Runs on the calling thread; loadIcon may append to deferredLoads, so the second loop
            // also picks up entries queued by the first.
            while (TileItemRenderer.pendingLoads.size() > 0) {
                loadIcon((DataEntry)TileItemRenderer.pendingLoads.remove(0));
            }
            while (TileItemRenderer.deferredLoads.size() > 0) {
                loadAndCacheImage((DataEntry)TileItemRenderer.deferredLoads.remove(0));
            }
        }
        synchronized (TileItemRenderer.notifyLock) {
            // Wakes one thread waiting on notifyLock in either branch.
            TileItemRenderer.notifyLock.notify();
        }
    }

    public static void loadIcon(final DataEntry dataEntry) {
        Bitmap bitmap = null;
        try {
            // Looks up the stored image under dataEntry.value, the same key loadAndCacheImage
            // saves under.
            bitmap = FileStore.loadCachedImage(dataEntry.value);
            // An image counts as too small only when both dimensions are at most the scale; with
            // scale 2, a 2 by 2 image is queued for download again.
            if (bitmap == null || (bitmap.width <= Game.getInstance().scale && bitmap.height <= Game.getInstance().scale)) {
                // not cached or too small: queue it for download
                TileItemRenderer.deferredLoads.add(dataEntry);
                return;
            }
            // Names containing "char", in any case, key the bitmap by an Integer of x; others by x
            // truncated to Short, so x 40000 becomes -25536. Lookups must use the same boxed type,
            // as an Integer never equals a Short.
            dataEntry.attributes.put(dataEntry.name.toLowerCase().contains("char") ? (Number) new Integer(dataEntry.x) : (Number) new Short((short)dataEntry.x), bitmap);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (bitmap != null) {
                // Runs whenever a bitmap was read, including one rejected above as too small.
                GameClient.getInstance2().messageLog.add(bitmap);
            }
        }
    }

    public static void loadAndCacheImage(final DataEntry dataEntry) {
        Bitmap bitmap = null;
        try {
            Game.getInstance();
            // When downloads are disabled the entry is dropped, because the caller has already
            // removed it from deferredLoads.
            if (!Game.isDownloadEnabled()) {
                return;
            }
            // The fetch path is serverUrl, dataPath, the folder index plus one, a slash and the
            // name; folder index 0 gives ".../1/name".
            final byte[] data = FileStore.fetch(Game.getInstance().serverUrl + Game.getInstance().dataPath + (Game.folderIndex(dataEntry.name) + 1) + "/" + dataEntry.name);
            if (data == null) {
                return;
            }
            // Saved under value, so the next loadIcon for this entry finds the image in the store.
            FileStore.save(dataEntry.value, data);
            // A "mapsmall_" image shown on a current MapScreen only triggers a refresh; no bitmap
            // is decoded or put in attributes then.
            if (dataEntry.value.startsWith("mapsmall_") && GameClient.getInstance2().current instanceof MapScreen) {
                ((MapScreen)GameClient.getInstance2().current).refreshSmallMap();
            }
            else {
                try {
                    // throws if the data cannot be used as is
                    new Bitmap2(data, 0, data.length);
                    bitmap = FileStore.decodeImage(data);
                }
                catch (Exception ex) {
                    // If the raw bytes fail, they are decoded again after Util.convertData.
                    bitmap = FileStore.decodeImage(Util.convertData(data));
                }
                // Uses the same key rule as loadIcon, so both paths fill the same entry.
                dataEntry.attributes.put(dataEntry.name.toLowerCase().contains("char") ? (Number) new Integer(dataEntry.x) : (Number) new Short((short)dataEntry.x), bitmap);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (bitmap != null) {
                GameClient.getInstance2().messageLog.add(bitmap);
            }
        }
    }

    public static void startLoaders() {
        // Each call starts three new threads; started only guards the call in processQueues.
        TileItemRenderer.started = true;
        new Thread(new KeepAliveTask()).start();
        new Thread(new QueueRunner()).start();
        new Thread(new EventQueueRunner()).start();
    }

    public static ContextMenu getTileItemTooltip(final Event2 event, final ComponentHost componentHost, final Item item) {
        if (item == null) {
            return null;
        }
        final SlotGrid actionButton = (SlotGrid)event.source;
        // Only an index inside the rows by columns grid yields a tooltip; others return null.
        if (actionButton.selectedIndex >= 0 && actionButton.selectedIndex < actionButton.rows * actionButton.columns) {
            // Clamped first, so the scroll position read below is in range.
            actionButton.clampPosition();
            final int selected = actionButton.selectedIndex;
            final int columns = actionButton.columns;
            // Row-major by default with the scroll position taken off the row; for columns 4,
            // index 9 and position 1 this gives column 1, row 1. Orientation 0 is column-major
            // with the position taken off the column, and a negative position counts as 0.
            int column = selected % columns;
            int row = selected / columns - ((actionButton.position >= 0) ? actionButton.position : 0);
            if (actionButton.orientation == 0) {
                column = selected % actionButton.rows - ((actionButton.position < 0) ? 0 : actionButton.position);
                row = selected / actionButton.rows;
            }
            // The anchor is the right edge of the cell and its top; cell size 30, column 1 and
            // grid x 10 give x 70.
            return createItemTooltip(componentHost, column * actionButton.cellSize + actionButton.cellSize + actionButton.x, row * actionButton.cellSize + actionButton.y, actionButton.cellSize, item);
        }
        return null;
    }

    public static ContextMenu getTileItemPosition(final Event2 event, final ComponentHost componentHost, final Item item) {
        if (item == null) {
            return null;
        }
        final SlotGrid actionButton = (SlotGrid)event.source;
        // Same cell computation as getTileItemTooltip, but with no upper bound on selectedIndex.
        if (actionButton.selectedIndex >= 0) {
            actionButton.clampPosition();
            int column = actionButton.selectedIndex % actionButton.columns;
            int row = actionButton.selectedIndex / actionButton.columns - ((actionButton.position >= 0) ? actionButton.position : 0);
            if (actionButton.orientation == 0) {
                column = actionButton.selectedIndex % actionButton.rows - ((actionButton.position < 0) ? 0 : actionButton.position);
                row = actionButton.selectedIndex / actionButton.rows;
            }
            return createItemTooltip(componentHost, column * actionButton.cellSize + actionButton.cellSize + actionButton.x, row * actionButton.cellSize + actionButton.y, actionButton.cellSize, item);
        }
        return null;
    }

    public static ContextMenu createSideMenu(final Event2 event, final ComponentHost componentHost, final Item item) {
        // Anchored 2 pixels right of the pointer with a fixed slot size of 32.
        return createItemTooltip(componentHost, event.pointerX + 2, event.pointerY, 32, item);
    }

    public static ContextMenu createItemTooltip(final ComponentHost componentHost, final int x, final int y, final int slotSize, final Item item) {
        if (item == null) {
            return null;
        }
        final ItemSlotPanel itemSlotPanel = new ItemSlotPanel(x, y, 1044, componentHost, item);
        // keep the panel on screen, flipping it to the left of the slot if needed
        if (itemSlotPanel.x > Game.getInstance().screenWidth - itemSlotPanel.width - componentHost.x) {
            itemSlotPanel.x = (short)(x - slotSize - 3 - itemSlotPanel.width);
        }
        else if (itemSlotPanel.x < x - slotSize / 2) {
            itemSlotPanel.x = (short)(x - (itemSlotPanel.width + 3));
        }
        // Left and bottom clamps run last, so the panel stays on screen even after a flip.
        if (itemSlotPanel.x < -componentHost.x) {
            itemSlotPanel.x = (short)(-componentHost.x);
        }
        if (itemSlotPanel.y > Game.getInstance().screenHeight - itemSlotPanel.height - componentHost.y) {
            itemSlotPanel.y = (short)(Game.getInstance().screenHeight - itemSlotPanel.height - componentHost.y);
        }
        // The panel is wrapped in a ContextMenu anchored 32 left and 32 below the given point,
        // added to the host, and returned to the caller.
        final ContextMenu contextMenu = new ContextMenu(x - 32, y + 32, itemSlotPanel);
        componentHost.addChild(contextMenu);
        return contextMenu;
    }

    public static StringListScreen createTextPopup(final String text, final ComponentHost componentHost, final int x, final int y, final int margin) {
        final StringListScreen stringListScreen = new StringListScreen(x, y, componentHost, text);
        if (stringListScreen.x > Game.getInstance().screenWidth - stringListScreen.width - componentHost.x) {
            stringListScreen.x = (short)(Game.getInstance().screenWidth - stringListScreen.width - componentHost.x);
        }
        // Runs after the right-edge clamp, so a popup pushed left of x - margin/2 by that clamp is
        // moved fully left of the anchor, past the margin plus 3 pixels.
        if (stringListScreen.x < x - margin / 2) {
            stringListScreen.x = (short)(x - (stringListScreen.width + margin + 3));
        }
        if (stringListScreen.x < -componentHost.x) {
            stringListScreen.x = (short)(-componentHost.x);
        }
        if (stringListScreen.y > Game.getInstance().screenHeight - stringListScreen.height - componentHost.y) {
            stringListScreen.y = (short)(Game.getInstance().screenHeight - stringListScreen.height - componentHost.y);
        }
        componentHost.addChild(stringListScreen);
        return stringListScreen;
    }

    public static MessageBox createLabelPopup(final String text, final ComponentHost componentHost, final int x, final int y, final int boxWidth) {
        final MessageBox messageBox = new MessageBox(x, y, boxWidth, componentHost, text);
        if (messageBox.x > Game.getInstance().screenWidth - messageBox.width - componentHost.x) {
            messageBox.x = (short)(Game.getInstance().screenWidth - messageBox.width - componentHost.x);
        }
        // Any position left of the anchor, such as one set by the right-edge clamp, moves the box
        // fully left of it with a 3-pixel gap.
        if (messageBox.x < x) {
            messageBox.x = (short)(x - (messageBox.width + 3));
        }
        if (messageBox.x < -componentHost.x) {
            messageBox.x = (short)(-componentHost.x);
        }
        if (messageBox.y > Game.getInstance().screenHeight - messageBox.height - componentHost.y) {
            messageBox.y = (short)(Game.getInstance().screenHeight - messageBox.height - componentHost.y);
        }
        componentHost.addChild(messageBox);
        return messageBox;
    }

    public static TextBox createTextBox(final String title, final String text, final ComponentHost componentHost, final int x, final int y) {
        // Unlike the other popups, the text box is added at (x, y) without clamping to the screen.
        final TextBox textBox = new TextBox(x, y, componentHost, title, text);
        componentHost.addChild(textBox);
        return textBox;
    }

    public static ChoicePopup createStatusPopup(final ComponentHost componentHost, final int x, final int y, final ActionData actionData) {
        final ChoicePopup selectionList = new ChoicePopup(x, y, componentHost, actionData);
        // Clamped to the right, left and bottom edges with no flip to the other side of the
        // anchor.
        if (selectionList.x > Game.getInstance().screenWidth - selectionList.width - componentHost.x) {
            selectionList.x = (short)(Game.getInstance().screenWidth - selectionList.width - componentHost.x);
        }
        if (selectionList.x < -componentHost.x) {
            selectionList.x = (short)(-componentHost.x);
        }
        if (selectionList.y > Game.getInstance().screenHeight - selectionList.height - componentHost.y) {
            selectionList.y = (short)(Game.getInstance().screenHeight - selectionList.height - componentHost.y);
        }
        componentHost.addChild(selectionList);
        return selectionList;
    }

    public static void drawButtonBackground(final ScreenRenderer screenRenderer, final int x, final int y, final String text, final byte state) {
        // The icon sits 5 pixels right of the text width in the large style.
        final int iconX = x + TextRenderer.measureLines(TextRenderer.STYLE_LARGE, text) + 5;
        // States 0 to 7 pick the icon; any other state draws none.
        switch (state) {
            case 0:
            case 1: {
                Draw.drawImage(screenRenderer, 35, 0, iconX, y - 6, 0);
                break;
            }
            case 2:
            case 3: {
                Draw.drawImage(screenRenderer, 25, 0, iconX, y - 6, 0);
                break;
            }
            case 4:
            case 5: {
                Draw.drawImage(screenRenderer, 234, 0, iconX - 3, y - 5, 0);
                break;
            }
            case 6: {
                Draw.drawImage(screenRenderer, 377, 0, iconX - 3, y - 6, 0);
                break;
            }
            case 7: {
                Draw.drawImage(screenRenderer, 325, 0, iconX - 3, y - 6, 0);
                break;
            }
        }
        // States 1, 3 and 5 add image 44 10 pixels right of the icon; state 7 does not.
        if (state == 1 || state == 3) {
            Draw.drawImage(screenRenderer, 44, 0, iconX + 10, y, 0);
        }
        else if (state == 5) {
            Draw.drawImage(screenRenderer, 44, 0, iconX + 10, y, 0);
        }
    }

    public static void drawFrame(final ScreenRenderer screenRenderer, final int x, final int y, final int width, final int height, final int style, final int tintColor) {
        // The fill tint is assigned directly, then setTintColor sets the border colour; the border
        // is inset 2 pixels and 5 smaller, so width 100 gives a border 95 wide.
        screenRenderer.tintColor = -617335756;
        screenRenderer.drawSprite(0, 0, width, height);
        screenRenderer.setTintColor(tintColor);
        screenRenderer.drawBorderRect(2, 2, width - 5, height - 5);
    }

    static {
        // Locks and vectors are assigned before startLoaders runs, and startLoaders sets started,
        // so a later processQueues call does not start the loaders again.
        TileItemRenderer.notifyLock = new Object();
        TileItemRenderer.workLock = new Object();
        TileItemRenderer.pendingQueue = new Vector();
        TileItemRenderer.pendingLoads = new Vector();
        TileItemRenderer.deferredLoads = new Vector();
        startLoaders();
    }
}
