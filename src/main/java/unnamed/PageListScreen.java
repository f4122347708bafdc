/*
 * A two-tab screen driven by server replies. Tab 0 is a ranked table built from records that
 * readRecords fills, scrolled by panels[0][0]. Tab 1 is a detail document that readDocument parses
 * into wrapped text lines, with item icons grouped by caption, scrolled by panels[1][0], which
 * exists only once a document has arrived. Changing tab calls selectPage, which requests the data
 * for that tab. Tapping a table row opens a popup whose ActionData id is the row index, and the
 * choice comes back through onEventFrom to message, send, or whisper that record's name.
 */
package unnamed;

import java.util.Vector;

public final class PageListScreen extends BaseScreen {
    /**
     * Static, so the last chosen tab outlives this screen and is reopened by the next instance's
     * constructor.
     */
    public static int selectedPage = 0;
    public NpcDef[] records;
    public NpcDef[] visibleRecords;
    public Board list;
    public TimeSpan document;
    public Vector lines;
    public int headerLineCount;
    /**
     * Indexed as [tab][0]; panels[1] stays null until readDocument builds it, and render,
     * getButtons and startWorkers must cope with that.
     */
    public ScrollBar[][] panels;
    public Item selectedItem;

    public PageListScreen(ScreenManager manager) {
        this.records = new NpcDef[0];
        this.visibleRecords = new NpcDef[0];
        this.lines = new Vector();
        this.owner = manager;
        setSize(316, 213);
        this.expanded = false;
        // The tab strip must exist before initRows, which places the table under list.getBottom().
        this.list = new Board(new ActionData(1001, Strings.pageTabs), 4, getDefaultHeight(), this.width - 8, 23, 76, this);
        this.initRows();
        this.selectPage(selectedPage);
    }

    @Override
    public final void render(ScreenRenderer graphics) {
        drawTextFrame(graphics, this.x, this.y, this.width, this.height, Strings.pageListTitle, (byte) 2, this.expanded);
        this.list.render(graphics);
        switch (this.list.state.index) {
            case 0 -> {
                // After the offset, the column headings sit in a 28-pixel band just above the
                // table.
                drawOffset(graphics, this.panels[this.list.state.index][0]);
                drawFrameSized(graphics, 0, -28, this.panels[this.list.state.index][0].width, 28, -11, 55, 56);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, graphics, Strings.rankColumn, 20, -15, 2, -6488, -10275328);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, graphics, Strings.nameColumn, 70, -15, 2, -6488, -10275328);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, graphics, Strings.valueColumn, 130, -15, 2, -6488, -10275328);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, graphics, Strings.typeColumn, 195, -15, 2, -6488, -10275328);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, graphics, Strings.statusColumn, 260, -15, 2, -6488, -10275328);
                this.drawClipped(graphics, this.panels[this.list.state.index][0]);

                // cellCount comes from visibleRecords.length in initRows, so each visible row has
                // a record; the rank shown is row + 1 and the type label is looked up in the
                // game's types by typeId.
                for(int row = 0; row < this.panels[this.list.state.index][0].cellCount; ++row) {
                    if (this.panels[this.list.state.index][0].isVisible(row)) {
                        if (row == this.panels[this.list.state.index][0].selectedIndex) {
                            graphics.setTintColor(ColorCodes.getSecondaryColor());
                            graphics.drawSprite(0, row * this.panels[this.list.state.index][0].cellSize, this.panels[this.list.state.index][0].width, this.panels[this.list.state.index][0].cellSize);
                        }

                        NpcDef record = this.visibleRecords[row];
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, (new Integer(row + 1)).toString(), 20, row * this.panels[this.list.state.index][0].cellSize + 8, 2, -3604601, -16777216);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, record.name, 70, row * this.panels[this.list.state.index][0].cellSize + 8, 2, -3604601, -16777216);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Util.formatNumber(record.value), 130, row * this.panels[this.list.state.index][0].cellSize + 8, 2, -3604601, -16777216);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Game.getInstance().types[record.typeId].label, 195, row * this.panels[this.list.state.index][0].cellSize + 8, 2, -3604601, -16777216);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, record.status, 260, row * this.panels[this.list.state.index][0].cellSize + 8, 2, -3604601, -16777216);
                    }
                }

                this.drawContent(graphics);
                this.panels[this.list.state.index][0].drawScrollIndicator(graphics, -16, -11);
            }
            case 1 -> {
                this.paintDetail(graphics);
            }
        }

    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        int panelIndex;
        switch (event.id) {
            // A tab tap remembers the page in the static field before it loads it.
            case 1001 -> {
                panelIndex = event.source.selectedIndex;
                if (panelIndex >= 0) {
                    selectedPage = panelIndex;
                    this.selectPage(panelIndex);
                }
            }
            case 1003 -> {
                // The popup's ActionData id is the tapped row, which onEventFrom later uses to
                // index visibleRecords.
                panelIndex = event.source.selectedIndex;
                if (panelIndex >= 0) {
                    Vector options = new Vector();
                    options.addElement(new PriorityItem(2002, Strings.messageOption));
                    options.addElement(new PriorityItem(2003, Strings.sendNameOption));
                    options.addElement(new PriorityItem(2004, Strings.whisperOption));
                    if (options.size() > 0) {
                        String[] labels = new String[options.size()];
                        short[] actions = new short[options.size()];

                        // Splits each option into parallel arrays of labels and action codes, in
                        // the order they were added.
                        for(int i = 0; i < options.size(); ++i) {
                            PriorityItem option = (PriorityItem)options.elementAt(i);
                            labels[i] = option.name;
                            actions[i] = (short)option.priority;
                        }

                        this.modalDialog = TileItemRenderer.createStatusPopup(this, x + 25, y, new ActionData(panelIndex, actions, labels));
                    }
                }
            }

            // event.data carries the Item attached to the icon region that getButtons built.
            case 6000 -> {
                this.selectedItem = (Item)event.data;
                this.modalDialog = TileItemRenderer.createItemTooltip(this, x, y, 28, this.selectedItem);
            }
        }

    }

    @Override
    public final Vector getButtons() {
        Vector regions = super.getButtons();
        regions.addElement(this.list.createRegion());
        ScrollBar panel;
        switch (this.list.state.index) {
            case 0:
                panel = this.panels[0][0];
                regions.addElement(panel.createRegion(1003, this));
                break;
            case 1:
                // Tab 1 has no regions until a document has arrived and its scroll bar has been
                // built.
                if (this.document == null || this.panels[1] == null) {
                    break;
                }
                for(int group = 0; group < this.document.history.size(); ++group) {
                    for(int column = 0; column < ((Vector)this.document.history.get(group)).size(); ++column) {
                        Item item = (Item)((Vector)this.document.history.get(group)).get(column);
                        panel = this.panels[this.list.state.index][0];
                        // Icon regions follow the scroll offset; for example with panel.y 100,
                        // current 0, headerLineCount 6, group 1 and cellSize 15, itemY is 100 +
                        // 9*15 + 15 = 250, and column 2 sits at panel.x + 74.
                        int itemX = panel.x + 4 + column * 35;
                        int itemY = panel.y - panel.current + (this.headerLineCount + group * 3) * panel.cellSize + 15;
                        // An icon region is added only when line headerLineCount + group*3 + 3 of
                        // the scroll bar is visible.
                        if (this.panels[1][0].isVisible(this.headerLineCount + group * 3 + 3)) {
                            regions.addElement(new Event2(6000, itemX, itemY, itemX + 28, itemY + 28, this.panels[this.list.state.index][0], this, item));
                        }
                    }
                }

                panel = this.panels[1][0];
                regions.addElement(panel.createRegion(1030, this));
        }

        return regions;
    }

    public final void selectPage(int page) {
        this.list.select(page);
        // Case 0 falls through to the default, so tab 0 sends request -54 and then -55 when no
        // document is cached, while every other tab sends only -55.
        switch (page) {
            case 0:
                this.sendSelection();
            default:
                this.releaseAnimator();
        }

    }

    /**
     * Reads two strings (title and body), a start and an end int, a byte count, and then for each
     * entry a caption string followed by an Item.
     */
    public final void readDocument(Packet packet) {
        try {
            TimeSpan doc = new TimeSpan();
            doc.tags[0] = packet.reader.readString();
            doc.tags[1] = packet.reader.readString();
            doc.startTime = packet.reader.readInt();
            doc.endTime = packet.reader.readInt();
            doc.captions = new String[packet.reader.readByte()];
            Vector group = new Vector();

            // Items are grouped by caption, groups keep the order of first appearance
            for(int i = 0; i < doc.captions.length; ++i) {
                doc.captions[i] = packet.reader.readString().trim();
                Item item = new Item();
                item.readFrom(packet);
                if (i == 0) {
                    doc.entries.add(doc.captions[i]);
                    doc.history.add(group);
                } else if (!doc.entries.contains(doc.captions[i])) {
                    doc.entries.add(doc.captions[i]);
                    group = new Vector();
                    doc.history.add(group);
                }

                ((Vector)doc.history.get(doc.entries.indexOf(doc.captions[i]))).add(item);
            }

            this.document = doc;
            // The body is split into paragraphs, and each one is wrapped to width - 48 pixels.
            String[] paragraphs = Util.split(doc.tags[1], "\\n");
            this.lines.clear();
            String summary = doc.format();
            if (summary.length() > 0) {
                this.lines.add(ColorCodes.getYellowCode() + summary);
            }

            int i;
            for(i = 0; i < paragraphs.length; ++i) {
                this.lines.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, paragraphs[i], this.width - 8 - 40));
            }

            this.lines.add(ColorCodes.getBlueCode() + Strings.itemsHeading);
            // Marks the first group heading line; icon placement in paintDetail and getButtons
            // counts from here in steps of three lines.
            this.headerLineCount = this.lines.size();

            // Each group takes a heading line plus two lines for its item icons
            for(i = 0; i < doc.entries.size(); ++i) {
                this.lines.add(ColorCodes.getCyanCode() + "- " + (String)doc.entries.get(i));
                this.lines.add("");
                this.lines.add("");
            }

            // Rebuilt on each document, with 15-pixel rows covering every text line, so the
            // earlier tab 1 scroll position is lost.
            this.panels[1] = new ScrollBar[]{new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 60, this.width - 8 - 18, 105, 15, this.lines.size())};
        } catch (Exception e) {
        }

    }

    public final void paintDetail(ScreenRenderer graphics) {
        try {
            drawFrameSized(graphics, 4, this.getDefaultHeight() + 23, this.width - 8, this.getContentY() - 30, 4, 55, 56);
            drawFrameWithEdges(graphics, 9, this.getDefaultHeight() + 29, this.width - 8 - 10, 26, -17, 84, 5, 1, 1);
            TextRenderer.drawCenteredText(graphics, this.document.tags[0], 19, this.getDefaultHeight() + 29 + 13, 0, -1);
            this.drawClipped(graphics, this.panels[this.list.state.index][0]);
            int i;
            int j;
            // Draws every line up to cellCount, which equals lines.size() from readDocument; the
            // scroll bar's clip hides the rest.
            for(i = 0; i < this.panels[this.list.state.index][0].cellCount; ++i) {
                TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, graphics, (String)this.lines.get(i), 2, i * this.panels[this.list.state.index][0].cellSize + 6, 0, -1, 0);
            }

            for(i = 0; i < this.document.history.size(); ++i) {
                for(j = 0; j < ((Vector)this.document.history.get(i)).size(); ++j) {
                    Item item = (Item)((Vector)this.document.history.get(i)).get(j);
                    int itemX = 4 + j * 35;
                    // With cellSize 15, an icon starts 15 pixels below its group heading, on the
                    // first of the two blank lines reserved for it; icons are 35 pixels apart.
                    int itemY = (this.headerLineCount + i * 3) * this.panels[this.list.state.index][0].cellSize + 15;
                    // The icon whose item equals the one last tapped is drawn as selected.
                    TileItemRenderer.drawItemSimple(graphics, itemX, itemY, item, this.selectedItem != null && this.selectedItem.equals(item));
                }
            }

            this.drawContent(graphics);
            this.panels[this.list.state.index][0].drawScrollIndicator(graphics, -14, -11);
        } catch (Exception e) {
        }

    }

    /**
     * Request -54 carries the current tab index and a zero byte; failures are logged, not thrown.
     */
    public final void sendSelection() {
        try {
            Packet packet = new Packet((byte) -54);
            packet.writeByte(this.list.state.index);
            packet.writeByte(0);
            packet.sendIfReady();
        } catch (Exception e) {
            Util.logError(e);
        }

    }

    /**
     * Shows every record again and replaces the tab 0 scroll bar with 18-pixel rows sized to the
     * new count, which resets its scroll and selection.
     */
    public final void initRows() {
        this.visibleRecords = this.records;
        this.panels = new ScrollBar[2][];
        this.panels[0] = new ScrollBar[1];
        this.panels[0][0] = new ScrollBar((byte) 1, 4, this.list.getBottom() + 28, this.width - 8, 126, 18, this.visibleRecords.length);
    }

    @Override
    public final void startWorkers() {
        this.list.update();

        // Ticks every scroll bar that exists, skipping the null panels[1] before a document
        // arrives.
        for(int panelIndex = 0; panelIndex < this.panels.length; ++panelIndex) {
            int col;
            if (this.panels[panelIndex] != null) {
                for(col = 0; col < this.panels[panelIndex].length; ++col) {
                    if (this.panels[panelIndex][col] != null) {
                        this.panels[panelIndex][col].update();
                    }
                }
            }
        }

    }

    @Override
    public final void onEventFrom(int type, Object data, Listener source) {
        switch (type) {
            case 1002:
                this.initRows();
                return;
            case 2002:
                // action.id is the table row chosen in the popup; any failure, such as an index
                // past a replaced record list, is dropped silently.
                ActionData action = (ActionData)data;

                try {
                    GameClient.getInstance2();
                    GameClient.sendPlayerMessage(this.visibleRecords[action.id].name);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 2003:
                action = (ActionData)data;

                try {
                    GameClient.getInstance2();
                    GameClient.sendString(this.visibleRecords[action.id].name);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 2004:
                action = (ActionData)data;

                try {
                    // The whisper target is stored before the dialog opens for the same name.
                    ChatPanel.whisperTarget = this.visibleRecords[action.id].name;
                    Dialog dialog = new Dialog(GameClient.getInstance2(), 6);
                    GameClient.getInstance2().startWhisper(this.visibleRecords[action.id].name, dialog);
                } catch (Exception e) {
                    break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Requests the document (-55) only while none is cached, so once one is loaded, later visits
     * to the tab reuse it without asking again.
     */
    public final void releaseAnimator() {
        if (this.document == null) {
            try {
                Packet packet = Packet.startSmallK((byte) -55);
                packet.sendIfReady();
            } catch (Exception e) {
                Util.logError(e);
            }
        }

    }

    /**
     * The ranked records of tab 0 (reply to -54): a short count and per record (NpcDef) the name,
     * value (long), type (byte, Game.types) and status (string).
     */
    public final void readRecords(Packet packet) throws java.io.IOException {
        NpcDef[] rows = new NpcDef[packet.readShort()];
        for(int i = 0; i < rows.length; ++i) {
            rows[i] = new NpcDef();
            rows[i].name = packet.readString();
            rows[i].value = packet.readLong();
            rows[i].typeId = packet.readByte();
            rows[i].status = packet.readString();
        }
        // Replacing the records also rebuilds the tab 0 scroll bar through initRows, so the table
        // matches the new count.
        this.records = rows;
        this.initRows();
    }
}
