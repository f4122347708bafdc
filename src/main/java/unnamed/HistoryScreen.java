/*
 * Shows server-sent ranking lists on tabs 0–2 and, when choices.mode is 3, a list of time-bounded
 * entries with a detail view. For the ranking tabs, setSelected builds the tab's submenu and calls
 * changeMode. changeMode clears the rows and sends a request through releaseAnimator, and
 * readRecords later replaces records and rebuilds listBox. For mode 3, the entries are requested
 * while entries is null and are filled once by loadEntries; a click then builds the detail text in
 * handleInput. render and getButtons read the same state: records, listBox, listBoxes, entries,
 * lines and detailOffset. The statics selectedTab and savedSelections carry the last tab and
 * per-tab submenu choice over to new instances.
 */
package unnamed;

import java.util.Vector;

public final class HistoryScreen extends ChoiceMenu {

    /**
     * Set by readRecords; when false, render shows only the unavailable text, getButtons adds no
     * row region and startWorkers highlights the footer button.
     */
    public boolean active = true;

    /**
     * Submenu of the current ranking tab; selection.index picks the column layout in render and
     * the category byte sent by releaseAnimator.
     */
    public ButtonMenu menu;

    /**
     * Rows of the current ranking list, one per listBox cell; render reads records[i] for every
     * visible cell below listBox.cellCount, so the two must be replaced together.
     */
    public NpcDef[] records = new NpcDef[0];

    /**
     * Mode 3 boxes: [0] is the entry list, [1] the scrolling detail text and [2] the single header
     * row of the open entry.
     */
    public ScrollBar[] listBoxes;

    /**
     * Ranking list box; createListBox rebuilds it with records.length cells whenever records
     * changes.
     */
    public ScrollBar listBox;

    /**
     * Its model.value is sent as the last byte of every list request, and its event 1002 sends a
     * new request.
     */
    public ListPanel footerButton;

    /**
     * Item whose tooltip is open; handleInput clears it on every input and case 6000 sets it
     * again, and the detail view draws that icon highlighted.
     */
    public Item selectedItem = null;

    /**
     * Null until loadEntries succeeds; setSelected in mode 3 sends its request only while this is
     * null.
     */
    public TimeSpan[] entries;

    /**
     * Text rows of the detail view, built by handleInput case 9980; each item group takes three
     * rows (its caption and two blank rows) so its icons fit below the caption.
     */
    public Vector lines = new Vector();

    public int selectedEntry;

    /**
     * Index in lines of the first group caption; icons of group i are drawn from cell detailOffset
     * + i*3.
     */
    public int detailOffset;

    /**
     * Switches mode 3 between the entry list (false) and the detail of selectedEntry (true).
     */
    public boolean detailOpen;

    /**
     * Last ranking tab chosen; the constructor reopens it.
     */
    public static int selectedTab = 0;

    /**
     * Last submenu index per ranking tab 0–2, written in handleInput case 1001 and restored in
     * setSelected.
     */
    public static int[] savedSelections = new int[3];

    public HistoryScreen(ScreenManager parent) {
        super(parent);
        // Placeholder boxes with no entry cells; loadEntries rebuilds all three once the entry
        // count is known.
        listBoxes = new ScrollBar[3];
        listBoxes[0] = new ScrollBar((byte) 1, 13, getDefaultHeight() + 11, width - 8 - 18, 162, 27, 0);
        listBoxes[1] = new ScrollBar((byte) 1, 13, getDefaultHeight() + 45, width - 8 - 18, 120, 15, 0);
        listBoxes[2] = new ScrollBar((byte) 1, 13, getDefaultHeight() + 11, width - 8 - 18, 27, 27, 1);
        ActionData titleData = new ActionData(5000);
        titleData.setLabels(Strings.historyTabLabels);
        setChoices(titleData, 170, 72, 4);
        margin = 4;
        setSize(315, 213);
        expanded = false;
        // Must exist before setSelected below, because changeMode sends a request that reads
        // footerButton.model.value.
        footerButton = addPanel(173, 56, 80, 6, new ActionData(1002, Strings.submitButtonText), this, 0);
        // Builds the submenu for the remembered tab and sends its first list request.
        this.setSelected(selectedTab);
    }

    @Override
    public final void render(ScreenRenderer g) {
        super.render(g);
        // Modes other than 3 draw a ranking list; mode 3 draws the entry list or the detail view.
        if (choices.mode != 3) {
            menu.drawMenu(g, 61);
            // A closed list shows only the centred unavailable text, with no headers or rows.
            if (!active) {
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_SMALL, g, Strings.unavailableText, width / 2, height / 2 + 10, 2, -2560, 2, 1, 3);
            } else {
                drawClipped(g, listBox);
                drawFrameSized(g, 0, -28, listBox.width, 27, -11, 55, 56);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.rankHeader, 20, -15, 2, -6488, -10275328);
                // In mode 0, submenu index 4 uses its own columns (label, count+bonus, value/item,
                // name); indexes 0–3 share the name, value, item and label columns.
                if (choices.mode == 0) {
                    if (menu.selection.index != 4) {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.nameHeader, 70, -15, 2, -6488, -10275328);
                        // The header over the value column depends on the submenu index 0–3; for
                        // any other index it is left empty.
                        if (menu.selection.index == 0) TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.countHeader, 140, -15, 2, -6488, -10275328); else if (menu.selection.index == 1) TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.generalLabels[1], 140, -15, 2, -6488, -10275328); else if (menu.selection.index == 2) TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.secondValueHeader, 140, -15, 2, -6488, -10275328); else if (menu.selection.index == 3) TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.thirdValueHeader, 140, -15, 2, -6488, -10275328);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.itemHeader, 208, -15, 2, -6488, -10275328);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.labelHeader, 274, -15, 2, -6488, -10275328);
                        drawClipped(g, listBox);
                        // Only visible cells are drawn; the selected row gets a tinted background
                        // before its text.
                        for (int i = 0; i < listBox.cellCount; ++i) {
                            if (listBox.isVisible(i)) {
                                if (i == listBox.selectedIndex) {
                                    g.setTintColor(ColorCodes.getSecondaryColor());
                                    g.drawSprite(0, i * listBox.cellSize, listBox.width, listBox.cellSize);
                                }
                                NpcDef s = records[i];
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "" + (i + 1), 20, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.name, 70, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                // Submenu 0 shows the raw count, and the others show the value
                                // formatted by Util.formatAmount.
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, menu.selection.index == 0 ? "" + s.count : Util.formatAmount(s.value), 140, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Game.getInstance().itemDefs[s.itemId].name, 208, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.label, 274, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                            }
                        }
                        drawContent(g);
                        listBox.drawScrollIndicator(g, -14, -11);
                    } else {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.groupLabelHeader, 70, -15, 2, -6488, -10275328);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.countHeader, 140, -15, 2, -6488, -10275328);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.ratioHeader, 208, -15, 2, -6488, -10275328);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.trailingNameHeader, 274, -15, 2, -6488, -10275328);
                        drawClipped(g, listBox);
                        for (int i = 0; i < listBox.cellCount; ++i) {
                            if (listBox.isVisible(i)) {
                                if (i == listBox.selectedIndex) {
                                    g.setTintColor(ColorCodes.getSecondaryColor());
                                    g.drawSprite(0, i * listBox.cellSize, listBox.width, listBox.cellSize);
                                }
                                NpcDef s = records[i];
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "" + (i + 1), 20, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.label, 70, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                // For example, count 5 and bonus 2 are drawn as "5+2"; the next
                                // column joins value and itemId the same way with "/".
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.count + "+" + s.bonus, 140, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.value + "/" + s.itemId, 208, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.name, 274, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                            }
                        }
                        drawContent(g);
                        listBox.drawScrollIndicator(g, -14, -11);
                    }
                } else if (choices.mode == 1) {
                    paintSummaryList(g);
                } else if (choices.mode == 2) {
                    paintStatsList(g);
                }
            }
        } else {
            // entries stays null until loadEntries runs; any exception thrown here ends the mode 3
            // drawing for this frame without a message.
            try {
                if (!detailOpen) {
                    drawClipped(g, listBoxes[0]);
                    for (int i = 0; i < listBoxes[0].cellCount; ++i) {
                        if (listBoxes[0].isVisible(i)) {
                            // The pressed cell (pendingIndex) is drawn in its pressed style, and
                            // its text is moved one pixel lower (13 instead of 12).
                            drawBoxStyled(g, 0, i * listBoxes[0].cellSize, listBoxes[0].width, 26, -17, 84, 5, 1, 1, listBoxes[0].pendingIndex == i);
                            Draw.drawIcon(g, 395, 0, 6, i * listBoxes[0].cellSize + 8, 20);
                            int textY = listBoxes[0].pendingIndex == i ? listBoxes[0].cellSize * i + 13 : listBoxes[0].cellSize * i + 12;
                            TextRenderer.drawCenteredText(g, entries[i].tags[0], 22, textY, 0, -1);
                            // Status depends on where the current time falls between start and end (-1 means unset)
                            long now = Util.now();
                            long start = entries[i].startTime;
                            String status;
                            // For example, with start 100 and end 200: now 50 gives not started,
                            // now 150 running, and now 200 or later ended; an unset start with now
                            // before end gives an empty status.
                            if (start != -1L && now < start) {
                                status = Strings.notStartedText;
                            } else {
                                long end = entries[i].endTime;
                                status = end != -1L && now >= end ? Strings.endedText : start != -1L && start <= now && end != -1L && now < end ? Strings.runningText : "";
                            }
                            TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, status, width - 35, textY, 1, -1, -16777216);
                        }
                    }
                    drawContent(g);
                    listBoxes[0].drawScrollIndicator(g, -5, -10);
                } else {
                    drawClipped(g, listBoxes[2]);
                    // The header row is always drawn in the pressed style, and when it is itself
                    // pressed its text and icon shift by one pixel.
                    drawBoxStyled(g, 0, listBoxes[2].cellSize * 0, listBoxes[2].width, 26, -17, 84, 5, 1, 1, true);
                    if (listBoxes[2].pendingIndex == 0) {
                        TextRenderer.drawCenteredText(g, entries[selectedEntry].tags[0], 22, 13, 0, -1);
                        g.drawFilledRect(30);
                        Draw.drawIcon(g, 398, 0, listBoxes[2].width - 21, 5, 20);
                        g.resetTint();
                    } else {
                        TextRenderer.drawCenteredText(g, entries[selectedEntry].tags[0], 22, 12, 0, -1);
                        Draw.drawIcon(g, 398, 0, listBoxes[2].width - 22, 4, 20);
                    }
                    Draw.drawIcon(g, 396, 0, 6, listBoxes[2].cellSize * 0 + 8, 20);
                    drawContent(g);
                    drawClipped(g, listBoxes[1]);
                    // Every text row is drawn into its own 15-pixel cell of listBoxes[1].
                    for (int i = 0; i < listBoxes[1].cellCount; ++i) TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, (String) lines.get(i), 2, listBoxes[1].cellSize * i + 6, 0, -1, 0);
                    // Icons of group i go in one row, 35 pixels apart, starting one cell under the
                    // group's caption; for example, with detailOffset 4, group 1's caption is cell
                    // 7, so its icons sit at y = 7*15 + 15 = 120.
                    for (int i = 0; i < entries[selectedEntry].history.size(); ++i) for (int j = 0; j < ((Vector) entries[selectedEntry].history.get(i)).size(); ++j) {
                        Item it = (Item) ((Vector) entries[selectedEntry].history.get(i)).get(j);
                        TileItemRenderer.drawItemSimple(g, j * 35 + 4, (detailOffset + i * 3) * listBoxes[1].cellSize + 15, (Item) ((Vector) entries[selectedEntry].history.get(i)).get(j), selectedItem != null && selectedItem.equals(it));
                    }
                    drawContent(g);
                    listBoxes[1].drawScrollIndicator(g, -14, -11);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final Vector getButtons() {
        // Hit regions follow the same branches as render, so each region matches what is drawn.
        Vector widgets = super.getButtons();
        if (choices.mode != 3) {
            widgets.addElement(menu.getEvent());
            // A closed list gets only the submenu region, so its rows can't be clicked.
            if (!active) return widgets;
            widgets.addElement(listBox.createRegion(1003, this));
        } else {
            // In the entry list a click sends 9980 with the row index; in the detail view the
            // header sends 9981 to close it.
            if (!detailOpen) widgets.addElement(listBoxes[0].createRegion(9980, this)); else {
                widgets.addElement(listBoxes[2].createRegion(9981, this));
                // Two 1030 strips cover the gaps above and below the detail text box; handleInput
                // takes no action on 1030 itself.
                widgets.addElement(new Event2(1030, listBoxes[2].x, listBoxes[2].y - 12, listBoxes[2].x + listBoxes[2].width, listBoxes[1].y, null, this));
                widgets.addElement(new Event2(1030, listBoxes[1].x, listBoxes[1].y + listBoxes[1].height, listBoxes[1].x + listBoxes[1].width, listBoxes[1].y + listBoxes[1].height + 50, null, this));
                for (int i = 0; i < entries[selectedEntry].history.size(); ++i) {
                    for (int j = 0; j < ((Vector) entries[selectedEntry].history.get(i)).size(); ++j) {
                        Item it = (Item) ((Vector) entries[selectedEntry].history.get(i)).get(j);
                        int w = j * 35 + (listBoxes[1].x + 4);
                        // Screen y of an icon: the box top, minus the scroll offset current, plus
                        // the same row offset render uses.
                        int h = listBoxes[1].y - listBoxes[1].current + ((detailOffset + i * 3) * listBoxes[1].cellSize + 15);
                        // An icon gets a tooltip region only while cell detailOffset + i*3 + 3 of
                        // the text box is visible.
                        if (listBoxes[1].isVisible(detailOffset + i * 3 + 3)) {
                            widgets.addElement(new Event2(6000, w, h, w + 28, h + 28, listBoxes[1], this, it));
                        }
                    }
                }
                widgets.addElement(listBoxes[1].createRegion(1030, this));
                return widgets;
            }
        }
        return widgets;
    }

    @Override
    public final void setSelected(int index) {
        // The ranking tabs rebuild the submenu and refetch; mode 3 only requests the entries.
        super.setSelected(index);
        if (choices.mode != 3) {
            selectedTab = index;
            // Each tab has its own label set and flag bits; an index outside 0–2 keeps the
            // previous menu.
            if (index == 0) {
                menu = new ButtonMenu(new ActionData(1001, Strings.generalLabels), this);
                menu.flags[4] = true;
                menu.flags[1] = true;
            } else if (index == 1) {
                menu = new ButtonMenu(new ActionData(1001, Strings.summaryLabels), this);
                menu.flags[3] = true;
                menu.flags[1] = true;
            } else if (index == 2) {
                menu = new ButtonMenu(new ActionData(1001, Strings.statsLabels), this);
                menu.flags[0] = true;
            }
            menu.rebuild();
            // Restores this tab's last submenu choice, which clears the rows and sends a new
            // request.
            changeMode(savedSelections[index]);
        } else if (entries == null) {
            try {
                // Sent only while no entries are loaded, so reopening mode 3 reuses the first
                // reply.
                Packet p = Packet.startSmallK((byte) -57);
                p.sendIfReady();
            } catch (Exception ex) {
                Util.logException(ex);
            }
        }
    }

    public final void loadEntries(Packet p) {
        try {
            // A second reply is ignored once entries are loaded.
            if (entries != null) {
                return;
            }
            // Reply layout: an entry count, then for each entry two tag strings, start and end
            // ints, a caption count, and for each caption a trimmed string followed by an item.
            entries = new TimeSpan[p.reader.readInt()];
            for (int i = 0; i < entries.length; ++i) {
                entries[i] = new TimeSpan();
                entries[i].tags[0] = p.reader.readString();
                entries[i].tags[1] = p.reader.readString();
                entries[i].startTime = p.reader.readInt();
                entries[i].endTime = p.reader.readInt();
                entries[i].captions = new String[p.reader.readInt()];
                Vector histList = new Vector();
                for (int j = 0; j < entries[i].captions.length; ++j) {
                    entries[i].captions[j] = p.reader.readString().trim();
                    Item it = new Item();
                    it.readFrom(p);
                    // Items are grouped by caption, and a repeated caption adds to its existing
                    // group through indexOf even when it is not adjacent; for example, captions A,
                    // B, A with items x, y, z give groups A:[x, z] and B:[y].
                    if (j != 0) {
                        if (!entries[i].entries.contains(entries[i].captions[j])) {
                            entries[i].entries.add(entries[i].captions[j]);
                            histList = new Vector();
                            entries[i].history.add(histList);
                        }
                    } else {
                        entries[i].entries.add(entries[i].captions[j]);
                        entries[i].history.add(histList);
                    }
                    ((Vector) entries[i].history.get(entries[i].entries.indexOf(entries[i].captions[j]))).add(it);
                }
            }
            // Rebuilt so that the entry list has one 27-pixel cell per entry.
            listBoxes = new ScrollBar[3];
            listBoxes[0] = new ScrollBar((byte) 1, 13, getDefaultHeight() + 11, width - 8 - 18, 162, 27, entries.length);
            listBoxes[1] = new ScrollBar((byte) 1, 13, getDefaultHeight() + 45, width - 8 - 18, 120, 15, 0);
            listBoxes[2] = new ScrollBar((byte) 1, 13, getDefaultHeight() + 11, width - 8 - 18, 27, 27, 1);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void handleInput(Event2 message, int x, int y) {
        super.handleInput(message, x, y);
        // Any input closes the item highlight; case 6000 sets it again for the clicked icon.
        selectedItem = null;
        switch(message.id) {
            case 1001:
                int newMode = message.source.selectedIndex;
                if (newMode >= 0) {
                    // The submenu choice is saved under the current tab before the new request is
                    // sent.
                    savedSelections[choices.mode] = newMode;
                    changeMode(newMode);
                }
                break;
            case 1003:
                {
                    // Row index in records; it travels as the id of the popup's ActionData and
                    // comes back in onEventFrom as d.id.
                    int index = message.source.selectedIndex;
                    if (index >= 0) {
                        Vector items = new Vector();
                        items.addElement(new PriorityItem(2002, Strings.messageOption));
                        items.addElement(new PriorityItem(2003, Strings.sendOption));
                        items.addElement(new PriorityItem(2004, Strings.whisperOption));
                        if (items.size() > 0) {
                            String[] labels = new String[items.size()];
                            short[] values = new short[items.size()];
                            for (int i = 0; i < items.size(); ++i) {
                                PriorityItem pi = (PriorityItem) items.elementAt(i);
                                labels[i] = pi.name;
                                values[i] = (short) pi.priority;
                            }
                            // Each option's id (2002–2004) goes in values, and choosing one
                            // reaches onEventFrom with that id.
                            modalDialog = TileItemRenderer.createStatusPopup(this, x + 25, y, new ActionData(index, values, labels));
                        }
                    }
                    break;
                }
            case 6000:
                modalDialog = TileItemRenderer.createItemTooltip(this, x, y, 28, selectedItem = (Item) message.data);
                break;
            case 9980:
                int index = message.source.selectedIndex;
                if (index >= 0) {
                    selectedEntry = index;
                    // The detail text is an optional yellow status line, then tags[1] split into
                    // parts and word-wrapped to width - 48, then the blue item-list header.
                    String[] parts = Util.split(entries[selectedEntry].tags[1], "\\n");
                    lines.clear();
                    String status = entries[selectedEntry].format();
                    if (status.length() > 0) lines.add(ColorCodes.getYellowCode() + status);
                    for (int i = 0; i < parts.length; ++i) lines.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, parts[i], width - 8 - 40));
                    lines.add(ColorCodes.getBlueCode() + Strings.itemListHeader);
                    // For example, a status line, two wrapped lines and the header give
                    // detailOffset 4; two groups then bring lines to 10 rows, and listBoxes[1]
                    // gets 10 cells.
                    detailOffset = lines.size();
                    for (int i = 0; i < entries[selectedEntry].entries.size(); ++i) {
                        lines.add(ColorCodes.getCyanCode() + "- " + (String) entries[selectedEntry].entries.get(i));
                        lines.add("");
                        lines.add("");
                    }
                    // Rebuilt so that its cell count matches the new lines.
                    listBoxes[1] = new ScrollBar((byte) 1, 13, getDefaultHeight() + 45, width - 8 - 18, 120, 15, lines.size());
                    detailOpen = true;
                }
                break;
            case 9981:
                detailOpen = false;
                break;
        }
    }

    public final void changeMode(int newMode) {
        // Rows are emptied and listBox shrinks to zero cells, so old rows are never drawn under
        // the new columns while the reply is pending.
        records = new NpcDef[0];
        createListBox();
        menu.selectIndex(newMode);
        releaseAnimator();
        // Submenu indexes above 3 scroll the submenu to its end (the label count); lower ones
        // scroll it to its start.
        if (newMode > 3) {
            menu.scroll.setPosition(menu.selection.labels.length);
        } else {
            menu.scroll.setPosition(0);
        }
    }

    /**
     * Tab 1 layout: name, a value column whose header follows submenu index 0–3, then item and
     * label; submenu 0 shows count, and the others show the formatted value.
     */
    public final void paintSummaryList(ScreenRenderer g) {
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.nameHeader, 70, -15, 2, -6488, -10275328);
        switch(menu.selection.index) {
            case 0:
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.countHeader, 140, -15, 2, -6488, -10275328);
                break;
            case 1:
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.summaryValueHeader, 140, -15, 2, -6488, -10275328);
                break;
            case 2:
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.summaryLabels[2], 140, -15, 2, -6488, -10275328);
                break;
            case 3:
                TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.summaryLabels[3], 140, -15, 2, -6488, -10275328);
                break;
        }
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.itemHeader, 208, -15, 2, -6488, -10275328);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.labelHeader, 274, -15, 2, -6488, -10275328);
        drawClipped(g, listBox);
        for (int i = 0; i < listBox.cellCount; ++i) {
            if (listBox.isVisible(i)) {
                if (i == listBox.selectedIndex) {
                    g.setTintColor(ColorCodes.getSecondaryColor());
                    g.drawSprite(0, i * listBox.cellSize, listBox.width, listBox.cellSize);
                }
                NpcDef s = records[i];
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "" + (i + 1), 20, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.name, 70, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, menu.selection.index == 0 ? "" + s.count : Util.formatAmount(s.value), 140, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Game.getInstance().itemDefs[s.itemId].name, 208, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.label, 274, listBox.cellSize * i + 8, 2, -3604601, -16777216);
            }
        }
        drawContent(g);
        listBox.drawScrollIndicator(g, -14, -11);
    }

    /**
     * Tab 2 layout: the value column's header comes from statsHeaders by submenu index; index 3
     * shows label, value, compact count and name, and the others show name, value, item and label.
     */
    public final void paintStatsList(ScreenRenderer g) {
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.statsHeaders[menu.selection.index], 140, -15, 2, -6488, -10275328);
        if (menu.selection.index == 3) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.statsLabelHeader, 70, -15, 2, -6488, -10275328);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.countHeader, 208, -15, 2, -6488, -10275328);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.trailingNameHeader, 274, -15, 2, -6488, -10275328);
            drawClipped(g, listBox);
            for (int i = 0; i < listBox.cellCount; ++i) {
                if (listBox.isVisible(i)) {
                    if (i == listBox.selectedIndex) {
                        g.setTintColor(ColorCodes.getSecondaryColor());
                        g.drawSprite(0, i * listBox.cellSize, listBox.width, listBox.cellSize);
                    }
                    NpcDef s = records[i];
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "" + (i + 1), 20, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.label, 70, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatAmount(s.value), 140, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatCompact(s.count), 208, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.name, 274, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                }
            }
        } else {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.nameHeader, 70, -15, 2, -6488, -10275328);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.itemHeader, 208, -15, 2, -6488, -10275328);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.labelHeader, 274, -15, 2, -6488, -10275328);
            drawClipped(g, listBox);
            for (int i = 0; i < listBox.cellCount; ++i) {
                if (listBox.isVisible(i)) {
                    if (i == listBox.selectedIndex) {
                        g.setTintColor(ColorCodes.getSecondaryColor());
                        g.drawSprite(0, i * listBox.cellSize, listBox.width, listBox.cellSize);
                    }
                    NpcDef s = records[i];
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "" + (i + 1), 20, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.name, 70, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatAmount(s.value), 140, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Game.getInstance().itemDefs[s.itemId].name, 208, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, s.label, 274, listBox.cellSize * i + 8, 2, -3604601, -16777216);
                }
            }
        }
        drawContent(g);
        listBox.drawScrollIndicator(g, -14, -11);
    }

    public final void createListBox() {
        // One 18-pixel cell per record, placed 57 pixels past menu.scrollX; it must be called
        // after records changes.
        listBox = new ScrollBar((byte) 1, 4, menu.scrollX + 7 + 50, width - 8, 126, 18, records.length);
    }

    @Override
    public final void startWorkers() {
        // Updates the submenu and every non-null list box on each call.
        menu.startWorkers();
        listBox.update();
        for (int i = 0; i < listBoxes.length; ++i) if (listBoxes[i] != null) {
            listBoxes[i].update();
        }
        // The footer is unhighlighted only when the list is open in mode 0 with submenu 0.
        if (!active || choices.mode != 0 || menu.selection.index != 0) {
            footerButton.setHighlighted(true);
        } else {
            footerButton.setHighlighted(false);
        }
    }

    @Override
    public final void onEventFrom(int message, Object data, Listener source) {
        switch(message) {
            // The footer button refetches the list with its current model.value.
            case 1002:
                releaseAnimator();
                break;
            case 2002:
                {
                    // d.id is the row index set in handleInput case 1003; any exception from the
                    // lookup or the send is dropped.
                    ActionData d = (ActionData) data;
                    try {
                        GameClient.getInstance2().sendPlayerMessage(records[d.id].name);
                    } catch (Exception ex) {
                    }
                    break;
                }
            case 2003:
                {
                    ActionData d = (ActionData) data;
                    try {
                        GameClient g = GameClient.getInstance2();
                        g.sendString(records[d.id].name);
                    } catch (Exception ex) {
                    }
                    break;
                }
            case 2004:
                {
                    ActionData d = (ActionData) data;
                    try {
                        // The whisper target is set before the whisper dialog is opened for the
                        // same name.
                        ChatPanel.whisperTarget = records[d.id].name;
                        Dialog s = new Dialog(GameClient.getInstance2(), 6);
                        GameClient.getInstance2().startWhisper(records[d.id].name, s);
                    } catch (Exception ex) {
                    }
                    break;
                }
        }
    }

    // Requests the list for the current tab and selection
    public final void releaseAnimator() {
        try {
            Packet g = new Packet((byte) -22);
            // Category byte: tab 0 sends the submenu index, tab 1 sends 6 + index and tab 2 sends
            // 20 + index; for example, tab 1 with submenu 2 sends 8. Mode 3 writes only the footer
            // byte.
            switch(choices.mode) {
                case 0:
                    g.writeByte(menu.selection.index);
                    break;
                case 1:
                    g.writeByte(6 + menu.selection.index);
                    break;
                case 2:
                    g.writeByte(20 + menu.selection.index);
                    break;
            }
            g.writeByte(footerButton.model.value);
            g.sendIfReady();
        } catch (Exception ex) {
            Util.logException(ex);
        }
    }

    /**
     * The list of tabs 0-2 (reply to -22): whether it is open (boolean; a closed one shows the
     * unavailable text), then a short count and per row (NpcDef) the name, label (strings), count
     * (int), value (long), item (short, Game.itemDefs) and bonus (int).
     */
    public final void readRecords(Packet p) throws java.io.IOException {
        active = p.readBoolean();
        NpcDef[] rows = new NpcDef[p.readShort()];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = new NpcDef();
            rows[i].name = p.readString();
            rows[i].label = p.readString();
            rows[i].count = p.readInt();
            rows[i].value = p.readLong();
            rows[i].itemId = p.readShort();
            rows[i].bonus = p.readInt();
        }
        // records is replaced before listBox is rebuilt, so the cell count and the row array match
        // when render reads records[i].
        records = rows;
        createListBox();
    }
}
