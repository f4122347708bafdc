/*
 * Store screen listing offers read from a packet. The packet holds a count byte, then for each
 * offer a short level, a string label, a float price and a byte coin count. Offers are sorted with
 * ByIdComparator and shown as scroll list rows of the form price "USD - " count coins. Choosing a
 * row sends packet -114 with RecordCache's start time and the offer's label. Building the screen
 * also replays cached id and time pairs into RecordCache.
 */
package unnamed;

import java.util.Collections;
import java.util.Vector;

public final class StoreScreen
        extends BaseScreen {

    public Vector offers;
    public ScrollBar scrollList;

    public StoreScreen(ScreenManager parent, Packet packet) {
        this.owner = parent;
        this.expanded = false;
        setSize(210, 230);

        try {
            // The count is a signed byte, so values above 127 read as negative and the loop adds
            // nothing.
            byte count = packet.reader.readByte();
            this.offers = new Vector();
            for (int i = 0; i < count; ++i) {
                RecordData offer = new RecordData(this, null);
                offer.level = packet.reader.readShort();
                offer.label = packet.reader.readString();
                offer.weight = packet.reader.readFloat();
                offer.count = packet.reader.readByte();
                this.offers.add((Object) offer);
            }
            Collections.sort(this.offers, new ByIdComparator(this));
            // The list sits 28 below the header, is 140 high with 28-high cells and holds one cell
            // per offer.
            this.scrollList = new ScrollBar((byte) 1, 8, this.getDefaultHeight() + 28, this.width - 18, 140, 28, this.offers.size());
        } catch (Exception ex) {
        }
        StoreScreen.releaseAnimator();
    }

    public static void releaseAnimator() {
        try {
            // Each stored line has the form id;time. For example "5;1700" calls saveRecord(5,
            // 1700L).
            String playerData = new String(FileStore.load("arr_cache_steam"));
            if (playerData != "") {
                String[] lines = playerData.split("\n");
                for (int i = 0; i < lines.length; ++i) {
                    String[] values = lines[i].split(";");
                    RecordCache.saveRecord(Integer.parseInt(values[0]), Long.parseLong(values[1]));
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void render(ScreenRenderer g) {
        drawTextFrame(g, this.x, this.y, this.width, height, Strings.storeTitle, (byte) 2, this.expanded);
        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.storeHint, 15, 45, 0, 0xFFFFFFFF);
        this.setOrigin(g, this.x + 4, this.y + this.getDefaultHeight() + 22);

        // Each row is drawn at i times the cell size, and row i shows offers element i.
        this.drawClipped(g, this.scrollList);
        for (int i = 0; i < this.scrollList.cellCount; ++i) {
            RecordData offer = (RecordData) this.offers.get(i);
            this.drawBoxStyled(g, 0, i * this.scrollList.cellSize + 1, this.scrollList.width, this.scrollList.cellSize - 2, -25, 84, 5, 1, 1, this.scrollList.pendingIndex == i);
            Draw.drawIcon(g, 25, 0, 10, i * this.scrollList.cellSize + 6, 0);
            int color = 0xFFFFFFFF;
            if (i == this.scrollList.selectedIndex) {
                color = 0xFFFFF600;
            }
            int discountY = i * this.scrollList.cellSize + 10;
            int discountX = 40;
            // The pressed row's text is shifted one pixel right and down; the selected row is
            // drawn yellow.
            if (i == this.scrollList.pendingIndex) {
                ++discountY;
                ++discountX;
            }
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, offer.weight + " USD" + " - " + offer.count + " " + Strings.coinNames[0], discountX, discountY + 4, 0, color);
        }

        this.drawContent(g);
        // Restores the origin set above so later drawing is not offset into the list.
        this.setOrigin(g, this.x + 4, this.y + this.getDefaultHeight());
    }

    @Override
    public final void handleInput(Event2 e, int horizontalMargin, int verticalMargin) {
        switch (e.id) {
            // Event 3000 is the list region from getButtons. A negative selectedIndex means no row
            // is chosen, so nothing is sent.
            case 3000: {
                if (e.source.selectedIndex >= 0) {
                    RecordData offer = (RecordData) this.offers.get(e.source.selectedIndex);
                    Packet packet = null;
                    try {
                        packet = Packet.startSmallK((byte) -114);
                        packet.writeLong(RecordCache.getStartTime());
                        packet.writeString(offer.label);
                        packet.sendIfReady();
                    } catch (Exception ex) {
                    } finally {
                        // Streams are released whether or not the send threw.
                        if (packet != null) {
                            packet.releaseStreams();
                        }
                    }
                }
                break;
            }
            case 1001: {
                // The box is placed 100 left and 75 up from the screen's centre.
                this.modalDialog = TileItemRenderer.createTextBox(Strings.infoTitle, Strings.infoText, this, this.width / 2 - 100, height / 2 - 75);
                break;
            }
            case 1004: {
                GameClient.getInstance2();
                GameClient.sendIntPacket(58);
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector events = super.getButtons();
        // Appends a region with id 3000 covering the scroll list to the base screen's regions.
        events.addElement(new Event2(3000, this.scrollList.x, this.scrollList.y, this.scrollList.x + this.scrollList.width, this.scrollList.y + this.scrollList.height, this.scrollList, this));
        return events;
    }

    @Override
    public final void startWorkers() {
        // Advances the scroll list once per tick.
        this.scrollList.update();
    }

    @Override
    public final void onEventFrom(int id, Object sender, Listener callback) {
    }
}
