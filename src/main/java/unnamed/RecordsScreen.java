/*
 * Shows a scrollable table of records read from a packet, each row holding a rank, two names
 * around "vs" and a size. Selecting a row opens a popup with a single view option, and choosing it
 * sends that row's rank back to the server.
 */
package unnamed;

import java.util.Vector;

public final class RecordsScreen extends BaseScreen
{
    public Record[] entries;
    public ScrollBar list;

    /**
     * Reads a short count, then for each record a short rank, two strings and a byte size, in that
     * order; any read failure is swallowed, leaving the remaining entries and the list unset.
     */
    public RecordsScreen(ScreenManager manager, Packet data) {
        try {
            this.owner = manager;
            this.setSize(310, 162 + 56);
            this.expanded = false;

            int n = data.reader.readShort();
            this.entries = new Record[n];

            for (int i = 0; i < entries.length; i++) {
                entries[i] = new Record();
                entries[i].rank = data.reader.readShort();
                entries[i].name = data.reader.readString();
                entries[i].description = data.reader.readString();
                entries[i].size = data.reader.readByte();
            }

            // 22 px rows in a 154 px viewport show seven rows at once; the list starts 28 px below
            // the header to leave room for the column band.
            this.list = new ScrollBar((byte) 1, 4, getDefaultHeight() + 28, this.width - 8, 154, 22, entries.length);

        } catch (Exception ex) {
        }
    }

    @Override
    public final void render(ScreenRenderer renderer) {
        drawTextFrame(renderer, x, y, this.width, this.height, Strings.recordsTitle, (byte)2, expanded);

        drawOffset(renderer, this.list);

        int dsbarOffy = this.list.width;
        // Draws the 28 px header band just above the list, in the list's coordinates set by
        // drawOffset.
        drawFrameSized(renderer, 0, -28, dsbarOffy, 28, -11, 55, 56);

        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.recordsHeaders[0], 44, -15, 2, -6488, -10275328);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.playerColumn, 110, -15, 2, -6488, -10275328);
        // Both name columns use the same heading.
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.playerColumn, this.width - 110, -15, 2, -6488, -10275328);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.sizeColumn, this.width - 44, -15, 2, -6488, -10275328);

        drawClipped(renderer, list);

        Record record;

        for (int row = 0; row < list.cellCount; ++row) {
            if (list.isVisible(row)) {
                // The selected row gets a tinted bar inset 5 px from each side.
                if (row == list.selectedIndex) {
                    renderer.setTintColor(ColorCodes.getSecondaryColor());
                    renderer.drawSprite(5, row * list.cellSize, list.width - 10, list.cellSize);
                }

                record = this.entries[row];
                // Each column sits at its heading's x, 8 px into the 22 px row.
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Util.formatNumber(record.rank), 44, list.cellSize * row + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, record.name, 110, this.list.cellSize * row + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, "vs", 150, this.list.cellSize * row + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, record.description, this.width - 110, this.list.cellSize * row + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Util.formatNumber(record.size), this.width - 44, this.list.cellSize * row + 8, 2, -3604601, -16777216);
            }
        }

        drawContent(renderer);
        list.drawScrollIndicator(renderer, -15, -10);
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);

        // 1003 is the list region from getButtons, and its selectedIndex is the chosen row.
        if (event.id == 1003) {
            int eventType = event.source.selectedIndex;

            if (eventType >= 0) {
                Vector idx = new Vector<>();
                idx.addElement(new PriorityItem(2002, Strings.viewRecordOption));

                if (idx.size() > 0) {
                    String[] ids = new String[idx.size()];
                    short[] items = new short[idx.size()];

                    for (int i = 0; i < idx.size(); ++i) {
                        PriorityItem item = (PriorityItem)idx.elementAt(i);
                        ids[i] = item.name;
                        items[i] = (short)item.priority;
                    }

                    // The popup's ActionData id is the row index, which onEventFrom reads back as
                    // data.id.
                    modalDialog = TileItemRenderer.createStatusPopup(this, x + 25, y, new ActionData(eventType, items, ids));
                }
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector x = super.getButtons();
        x.addElement(list.createRegion(1003, this));
        return x;
    }

    @Override
    public final void startWorkers() {
        list.update();
    }

    @Override
    public final void onEventFrom(int type, Object source, Listener widget) {
        Record record;

        if (type == 2002)
        {
            ActionData data = (ActionData)source;
            try
            {
                record = this.entries[data.id];
                // Sends packet -40 with the chosen record's rank; failures such as an out-of-range
                // index are ignored.
                Packet sentObj = Packet.startSmallK((byte) -40);
                sentObj.writeShort(record.rank);
                sentObj.sendIfReady();
            } catch (Exception ex) { }
        }
    }
}
