/*
 * A tabbed schedule window with four modes, chosen by choices.mode. Mode 0 is a weekly timetable:
 * a day column and the chosen day's entries. Mode 1 lists lines read from the server. Mode 2 lists
 * server-sent choices, each with wrapped notes, a go button and item icons. Mode 3 lists built-in
 * guide topics with wrapped bodies. The constructor reads one string, one int count and that many
 * string pairs from the packet, in that order, and builds every panel. getButtons turns the
 * current mode's panels into tap regions with event codes, handleInput and onEventFrom act on
 * those codes and popup actions, render draws the current mode, and startWorkers advances the
 * panels and the flash timer each tick.
 */
package unnamed;

import java.util.Collections;
import java.util.Vector;

public final class ScheduleScreen extends ChoiceMenu {
    /**
     * panels[m] holds the scroll panels of mode m. For modes 2 and 3, index 0 is the list, index 1
     * the wrapped text panel and index 2 the one-row title of the open entry.
     */
    public ScrollBar[][] panels;
    /**
     * choiceData[0] holds each server-sent choice's title and choiceData[1] its note text, at the
     * same index in both rows.
     */
    public String[][] choiceData;
    /**
     * Wrapped lines of the first packet string; mode 1 shows one list row per line.
     */
    public Vector lessonNames = new Vector();
    /**
     * Wrapped note lines of the open choice, cleared and refilled each time a choice is opened.
     */
    public Vector noteLines = new Vector();
    /**
     * Row of choiceData whose notes are open; handleInput also uses it to pick what the go button
     * (1011) does.
     */
    public int selectedIndex;
    /**
     * Guide topics laid out like choiceData: row 0 titles, row 1 bodies.
     */
    public String[][] detailData;
    /**
     * Wrapped body lines of the open guide topic, refilled on each 8980 event.
     */
    public Vector detailLines = new Vector();
    public int selectedDetailIndex;
    /**
     * itemSlots[c] are the items shown for choice c, or null when it has none; itemButtons[c][s]
     * is the tap area for itemSlots[c][s].
     */
    public Item[][] itemSlots;
    public ScrollBar[][] itemButtons;
    public Item selectedItem;
    /**
     * Lesson line tapped last in mode 1; popup action 1002 opens it.
     */
    public String pendingLink;
    /**
     * Day whose entries the list shows, numbered like Util.getDayOfWeek and the entries' ids.
     */
    public int selectedDay;
    /**
     * List of the selected day's entries; rebuildSelectionList replaces it with a new panel.
     */
    public ScrollBar selectionList;
    /**
     * Timetable of every day, shared by all instances and built once in the static block.
     */
    public static Vector entries;
    /**
     * y offset of the day cell being drawn; scratch value of render.
     */
    public int rowOffset;
    /**
     * Day index at construction time; only render's highlight and active marking read it.
     */
    public int today;
    /**
     * Width of one of the seven day cells.
     */
    public int cellWidth;
    /**
     * Ticks left before the entry rows are drawn again after a day change; while above zero only
     * the list frame shows.
     */
    public int flashTimer;
    /**
     * Set true when render draws a row of today's active entry.
     */
    public boolean hasActiveEntry;
    /**
     * Each pass of the static loop reassigns this, so afterwards it holds the arena entry made for
     * day 6.
     */
    public static TimeWindow specialEntry;
    /**
     * navigateTo only travels while at least one of these three windows isActive.
     */
    public static TimeWindow firstSlot;
    public static TimeWindow secondSlot;
    public static TimeWindow thirdSlot;
    /** Where the go button of an event's notes sits: from the right edge and from the bottom. */
    public static final int GO_X = 70;
    public static final int GO_Y = 66;
    
    // Daily timetable of the timed activities, one set per day of the week
    static {
        // Each day gets the same twelve base windows, plus extras: days 5 and 6 one at 17:00, days
        // 0 to 5 one at 21:00, days 0, 2 and 4 one at 20:00. So days 0, 2, 4 and 5 hold 14
        // entries, days 1, 3 and 6 hold 13, 95 in all. Times are passed as unpadded "h:m" strings,
        // such as "7:0".
        entries = new Vector();

        for (int day = 0; day < 7; ++day) {
            entries.add(new TimeWindow(day, Strings.activityNames[2], "6:50", "7:0", -1, 6));
            entries.add(new TimeWindow(day, Strings.activityNames[2], "8:50", "9:0", -1, 6));
            entries.add(new TimeWindow(day, Strings.activityNames[2], "10:50", "11:0", -1, 6));
            entries.add(new TimeWindow(day, Strings.activityNames[2], "12:50", "13:0", -1, 6));
            entries.add(new TimeWindow(day, Strings.activityNames[2], "14:50", "15:0", -1, 6));

            entries.add(new TimeWindow(day, Strings.activityNames[1], "8:0", "9:0", -1, 11));
            entries.add(new TimeWindow(day, Strings.activityNames[1], "10:0", "11:0", -1, 11));
            entries.add(new TimeWindow(day, Strings.activityNames[1], "12:0", "13:0", -1, 11));
            entries.add(new TimeWindow(day, Strings.activityNames[1], "14:0", "15:0", -1, 11));
            entries.add(new TimeWindow(day, Strings.activityNames[1], "16:0", "17:0", -1, 11));

            entries.add(specialEntry = new TimeWindow(day, Strings.activityNames[0], "18:0", "18:45", -1, 13));
            entries.add(new TimeWindow(day, Strings.activityNames[5], "19:0", "19:30", -1, 14));

            if (day >= 5) {
                entries.add(new TimeWindow(day, Strings.activityNames[6], "17:0", "17:30", -1, 12));
            }

            if (day < 6) {
                entries.add(new TimeWindow(day, Strings.activityNames[3], "21:0", "21:10", -1, 8));
            }

            if (day == 0 || day == 2 || day == 4) {
                entries.add(new TimeWindow(day, Strings.activityNames[7], "20:0", "20:10", -1, 9));
            }
        }

        // Sorting puts entries in TimeWindow.ORDER. entriesForDay keeps that order, so list rows
        // and findActiveEntry follow it.
        Collections.sort(entries, TimeWindow.ORDER);
    }

    /**
     * With any of the three slots active, it travels to screenId unless the client's actionCode
     * already equals it, which shows the already-here message instead. With no slot active, it
     * shows the no-event message. Callers in onEventFrom close the screen afterwards either way.
     */
    public static void navigateTo(int screenId, int cooldownSeconds, int instanceId) {
        if (firstSlot.isActive() || secondSlot.isActive() || thirdSlot.isActive()) {
            if (GameClient.getInstance2().actionCode != screenId) {
                GameClient.getInstance2().travelTo(new FrameData(screenId, cooldownSeconds, instanceId));
            } else {
                GameClient.getInstance2().showMessage(Strings.alreadyHereMessage, -2560);
            }
        } else {
            GameClient.getInstance2().showMessage(Strings.noEventOpenMessage, -1);
        }
    }
    
    /**
     * Linear scan that returns a new Vector of the entries whose id equals day, in table order. A
     * day with no entries gives an empty Vector, not null.
     */
    public static Vector entriesForDay(int day) {
        Vector result = new Vector();
        for (int i = 0; i < entries.size(); ++i) {
            if (((TimeWindow) entries.get(i)).id == day) {
                result.add(entries.get(i));
            }
        }
        return result;
    }
    
    /**
     * Returns the first of today's entries, in sorted order, whose isActive is true, or null when
     * none is. The constructor uses the null case to set multiplayer.
     */
    public static TimeWindow findActiveEntry() {
        Vector dayEntries = entriesForDay(Util.getDayOfWeek());
        for (int i = 0; i < dayEntries.size(); ++i) {
            TimeWindow entry = (TimeWindow) dayEntries.get(i);
            if (entry.isActive()) {
                return entry;
            }
        }
        return null;
    }
    /**
     * True while mode 2 shows one choice's notes instead of the list; getButtons and
     * drawChoiceList switch on it.
     */
    public boolean notesPanelOpen;
    /**
     * Same role as notesPanelOpen, for mode 3's guide topics.
     */
    public boolean detailPanelOpen;
    /**
     * Set in the constructor, but render overwrites it with each entry row's y offset, so after
     * the first draw it holds the last drawn row's offset.
     */
    public int listY;
    public int rowHeight;
    /**
     * Left edge of the day column.
     */
    public int margin2;
    public int listHeight;
    
    /**
     * Any exception after super is logged and leaves the screen partly built. The inner try around
     * the first string lets the rest of the packet still be read.
     */
    public ScheduleScreen(ScreenManager screenManager, Packet packet) {
        super(screenManager);
        boolean active = true;
        
        try {
            ActionData tabs = new ActionData(5000);
            tabs.setLabels(Strings.scheduleTabLabels);
            this.setChoices(tabs, 170, 74, 4);
            
            this.expanded = false;
            this.setSize(348, 216);

            // today and selectedDay start equal, so the first list shows today's entries.
            this.selectedDay = today = Util.getDayOfWeek();
            // Seven day cells share the width less 10; a width of 348 gives 338 / 7 = 48 each.
            cellWidth = (this.width - 10) / 7;

            // Entry names wrap to a sixth of that width less 12; with a width of 348 that is 56 -
            // 12 = 44.
            int columnWidth = (this.width - 10) / 6;
            this.listHeight = this.getContentY() - 30;
            this.rowHeight = 35;
            this.margin2 = 6;
            listY = this.getDefaultHeight() + 8;
            
            panels = new ScrollBar[4][];
            panels[0] = new ScrollBar[1];
            panels[0][0] = new ScrollBar((byte) 1, margin2, listY, cellWidth, 175, 25, 7);
            
            for (int day = 0; day < 7; ++day) {
                Vector daySchedule = entriesForDay(day);
                
                for (int j = 0; j < daySchedule.size(); ++j) {
                    TimeWindow entry = (TimeWindow) daySchedule.get(j);
                    // Names of every day are wrapped here, not only the selected day's, since the
                    // user can switch days later.
                    entry.labels = TextRenderer.wrapToArray(TextRenderer.STYLE_NORMAL, entry.name, columnWidth - 12);
                }
            }
            
            Collections.sort(entries, TimeWindow.ORDER);
            // Needs selectedDay set above; the list gets one row per entry of that day.
            this.rebuildSelectionList();
            
            try {
                // First packet field. It must be read before the count below or every later read
                // would be misaligned.
                String badgeText = packet.reader.readString();
                lessonNames.clear();
                
                if (badgeText != null && badgeText.length() > 0) {
                    // The text is split on the separator string given here (a backslash then n),
                    // and each piece is wrapped to the width less 54, so one piece may fill
                    // several rows.
                    String[] lines = Util.split(badgeText, "\\n");
                    
                    for (int k = 0; k < lines.length; ++k) {
                        lessonNames.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, lines[k], this.width - 8 - 46));
                    }
                }
                
                panels[1] = new ScrollBar[1];
                // One row per wrapped line. If anything above throws, panels[1] stays null.
                panels[1][0] = new ScrollBar((byte) 1, 14, this.getDefaultHeight() + 14, this.width - 8 - 20, 154, 14, lessonNames.size());
            } catch (Exception ignored) {
            }

            // choiceData is 2 by n, where n is the packet int; a count of 0 gives empty rows and
            // an empty choice list.
            int[] dimensions = new int[2];
            dimensions[0] = 2;
            dimensions[1] = packet.reader.readInt();
            choiceData = new String[dimensions[0]][dimensions[1]];
            
            // Title and note are read alternately, one pair per choice.
            for (int l = 0; l < choiceData[0].length; ++l) {
                choiceData[0][l] = packet.reader.readString();
                choiceData[1][l] = packet.reader.readString();
            }

            // Must follow the sizing of choiceData, because the item tables are sized from
            // choiceData[0].length.
            this.releaseAnimator();
            panels[2] = new ScrollBar[3];
            panels[2][0] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 11, this.width - 8 - 18, 162, 27, choiceData[0].length);
            // The text panel starts with zero rows; opening a choice replaces it with one sized to
            // its note lines.
            panels[2][1] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 45, this.width - 8 - 18, 105, 15, 0);
            // One-cell title row, drawn over the top of the list while a choice is open.
            panels[2][2] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 11, this.width - 8 - 18, 27, 27, 1);
            detailData = Strings.guideTopics;
            panels[3] = new ScrollBar[3];
            panels[3][0] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 11, this.width - 8 - 18, 162, 27, detailData[0].length);
            panels[3][1] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 45, this.width - 8 - 18, 120, 15, 0);
            panels[3][2] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 11, this.width - 8 - 18, 27, 27, 1);
            // multiplayer ends up true only when no entry of today is active right now, false
            // otherwise.
            GameClient.getInstance2().multiplayer = findActiveEntry() != null ? false : active;
            this.setSelected(0);
        } catch (Exception e) {
            Util.logError(e);
        }
    }
    
    @Override
    public final void render(ScreenRenderer sr) {
        super.render(sr);
        
        switch (choices.mode) {
            case 1:
                this.drawSimpleList(sr);
                return;
            case 2:
                this.drawChoiceList(sr);
                return;
            case 3:
                this.drawDetailList(sr);
                return;
            case 0:
                ScrollBar pn = panels[choices.mode][0];
                drawClipped(sr, pn);
                
                int styleIndex;
                int label;
                // Today's cell is drawn pressed with its own text colour, the selected day pressed
                // with -1, the rest plain. Today is tested first, so it keeps its colour even when
                // selected.
                for (styleIndex = 0; styleIndex < panels[choices.mode][0].cellCount; ++styleIndex) {
                    rowOffset = styleIndex * panels[choices.mode][0].cellSize;
                    if (styleIndex == today) {
                        label = -2560;
                        Draw.drawCell(sr, 0, rowOffset, cellWidth, 22, true);
                    } else if (selectedDay == styleIndex) {
                        label = -1;
                        Draw.drawCell(sr, 0, rowOffset, cellWidth, 22, true);
                    } else {
                        label = -6488;
                        Draw.drawCell(sr, 0, rowOffset, cellWidth, 22);
                    }

                    TextRenderer font = TextRenderer.STYLE_LARGE;
                    String dayName = Strings.dayNames[styleIndex];
                    int centerX = cellWidth / 2;
                    int top = rowOffset + 4;
                    // The day name is centred on the cell, half the font ascent below 4 pixels
                    // under the cell's top.
                    TextRenderer.drawTextPlain(font, sr, dayName, centerX, TextRenderer.getAscent(font) / 2 + top, 2, label, -10275328);
                }

                drawContent(sr);
                Vector entryList = entriesForDay(selectedDay);
                
                // The frame shows even during the flash; only the rows wait for flashTimer to
                // reach zero.
                if (entryList.size() > 0) {
                    this.drawFrameWithEdges(sr, selectionList.x, selectionList.y - 4, selectionList.width, selectionList.height + 8, -11, 84, 5, 1, 1);
                    // After a day change the rows stay hidden for 5 calls of startWorkers.
                    if (flashTimer <= 0) {
                        drawClipped(sr, selectionList);

                        for (styleIndex = 0; styleIndex < selectionList.cellCount; ++styleIndex) {
                            // Skips cells beyond the day's entry count.
                            if (styleIndex < entryList.size()) {
                                TimeWindow entry = (TimeWindow) entryList.get(styleIndex);
                                if (selectionList.isVisible(styleIndex)) {
                                    try {
                                        listY = styleIndex * selectionList.cellSize;
                                        if (selectionList.selectedIndex == styleIndex) {
                                            sr.setTintColor(ScreenRenderer.getColorByCode(-26));
                                            sr.drawSprite(3, listY, selectionList.width - 9, selectionList.cellSize);
                                        }

                                        // Only today's entries can be marked active. Other days
                                        // always show their times, even if that weekday's entry
                                        // would be open now.
                                        if (entry.isActive() && entry.id == today) {
                                            hasActiveEntry = true;
                                            TextRenderer activeFont = TextRenderer.STYLE_NORMAL;
                                            String activeText = entry.name + " " + Strings.activeSuffix;
                                            int activeY = listY + 8;
                                            label = -2560;
                                            TextRenderer.drawTextPlain(activeFont, sr, activeText, 10, activeY, 0, label, -10275328);
                                        } else {
                                            TextRenderer rowFont = TextRenderer.STYLE_NORMAL;
                                            // Inactive rows read "name, label start - end", with
                                            // both times passed through Util.formatTime.
                                            String rowText = entry.name + ", " + Strings.timeLabel + " " + Util.formatTime(entry.startSeconds) + " - " + Util.formatTime(entry.endSeconds);
                                            int rowY = listY + 8;
                                            label = -1;
                                            TextRenderer.drawTextPlain(rowFont, sr, rowText, 10, rowY, 0, label, -10275328);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }

                        drawContent(sr);
                        selectionList.drawScrollIndicator(sr, -8, -10);
                    }
                }
        }
    }
    
    @Override
    public final void handleInput(Event2 event, int targetX, int targetY) {
        // The base class handles input first; then the day column check runs, then the switch on
        // the event code.
        super.handleInput(event, targetX, targetY);
        int code = event.id;

        // Codes 1020 to 1029 come from the day column regions built in getButtons (1020 plus the
        // panel index); a negative selectedIndex means no cell was hit.
        if (code >= 1020 && code < 1030) {
            int day = event.source.selectedIndex;
            if (day >= 0) {
                selectedDay = day;
                // Hides the rows for 5 ticks and rebuilds the list with the new day's entry count.
                flashTimer = 5;
                this.rebuildSelectionList();
            }
        }
        
        // Read for every event, but only case 1010 uses it, to bound the tapped row.
        Vector daySchedule = entriesForDay(selectedDay);
        int idx;
        
        switch (event.id) {
            case 1010:
                idx = selectionList.selectedIndex;
                // Opens a popup with one details option; its action 1001 is handled in
                // onEventFrom.
                if (idx >= 0 && idx < daySchedule.size()) {
                    modalDialog = TileItemRenderer.createStatusPopup(this, targetX, targetY, new ActionData(1001, new String[] {Strings.detailsLabel}));
                }

                return;
            case 1011:
                // Avatar state 0 blocks every go action, the arena included.
                if (Avatar.getInstance().state == 0) {
                    GameClient.getInstance2().showMessage(Strings.notEligibleMessage, -1);
                    return;
                }

                // Chooses by the open choice's row. Rows not listed place nothing but still close
                // the screen.
                switch (selectedIndex) {
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        GameClient.getInstance2().placeEntity(32);
                        break;
                    case 3:
                        GameClient.getInstance2().placeEntity(102);
                        break;
                    case 4:
                        GameClient.getInstance2().placeEntity(98);
                        break;
                    case 5:
                        GameClient.getInstance2().placeEntity(59);
                        break;
                    case 10:
                        GameClient.getInstance2().placeEntity(99);
                        break;
                    case 11:
                        // Row 11 is the arena. It travels only while specialEntry is active and
                        // the client is not already at action code 86. The closed case returns
                        // without closing the screen.
                        if (!specialEntry.isActive()) {
                            GameClient.getInstance2().showMessage(Strings.eventClosedMessage, -1);
                            return;
                        }

                        if (GameClient.getInstance2().actionCode == 86) {
                            GameClient.getInstance2().showMessage(Strings.alreadyInArenaMessage, -2560);
                        } else {
                            GameClient.getInstance2().travelTo(new FrameData(86, 0, 0));
                        }
                }

                // Every path that reaches here closes the screen, whether or not an entity was
                // placed.
                this.onExit();
                return;
            case 1030:
                // Mode 2's notes text panel also sends 1030; this check ignores it there.
                if (choices.mode == 1) {                    
                    idx = event.source.selectedIndex;
                    if (idx >= 0) {
                        pendingLink = (String) lessonNames.get(idx);

                        // Only lines with this prefix open a popup; its action 1002 then opens
                        // pendingLink.
                        if (pendingLink != null && pendingLink.startsWith("quatang")) {
                            modalDialog = TileItemRenderer.createStatusPopup(this, targetX, targetY, new ActionData(1002, new String[] {Strings.openLabel}));
                            return;
                        }
                    }
                }

                return;
            case 3000:
                // The event data is the Item that getButtons attached from itemSlots.
                selectedItem = (Item) event.data;
                modalDialog = TileItemRenderer.createSideMenu(event, this, selectedItem);
                SoundManager.getInstance().playSound(0);
                return;
            case 8980:
                idx = event.source.selectedIndex;
                if (idx >= 0) {
                    // Same steps as 9980, but for guide topics: the body is wrapped to the width
                    // less 48, and a new text panel gets one row per line.
                    selectedDetailIndex = idx;
                    String[] detailParts = Util.split(detailData[1][selectedDetailIndex], "\\n");
                    detailLines.clear();
                    
                    for (int i = 0; i < detailParts.length; ++i) {
                        detailLines.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, detailParts[i], this.width - 8 - 40));
                    }
                    
                    panels[3][1] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 45, this.width - 8 - 18, 120, 15, detailLines.size());
                    detailPanelOpen = true;
                }

                return;
            case 8981:
                detailPanelOpen = false;
                return;
            case 9980:
                idx = event.source.selectedIndex;
                if (idx >= 0) {
                    selectedIndex = idx;
                    // Split on the backslash-n separator, wrap each piece, and size a fresh text
                    // panel to the line count. onEventFrom repeats these steps for 1001.
                    String[] noteParts = Util.split(choiceData[1][selectedIndex], "\\n");
                    noteLines.clear();
                    
                    for (int i = 0; i < noteParts.length; ++i) {
                        noteLines.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, noteParts[i], this.width - 8 - 40));
                    }
                    
                    panels[2][1] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 45, this.width - 8 - 18, 105, 15, noteLines.size());
                    notesPanelOpen = true;
                }

                return;
            case 9981:
                // Closing only clears the flag; noteLines keep their content until the next open.
                notesPanelOpen = false;
        }
    }
    
    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();
        int i;
        int j;
        switch (choices.mode) {
            case 0:
                for (i = 0; i < panels[choices.mode].length; ++i) {
                    // panels[0] holds one panel, so only code 1020 is made here, inside
                    // handleInput's 1020 to 1029 range.
                    buttons.addElement(panels[choices.mode][i].createRegion(1020 + i, this));
                }

                if (selectionList != null) {
                    buttons.addElement(selectionList.createRegion(1010, this));
                }
                return buttons;
            case 1:
                for (i = 0; i < panels[choices.mode].length; ++i) {
                    buttons.addElement(panels[choices.mode][i].createRegion(1030, this));
                }
                return buttons;
            default:
                return buttons;
            case 2:
                // With notes closed only the list is tappable. Once they are open, the title row
                // (9981) closes them, and the text, go button and item buttons become tappable
                // too.
                if (!notesPanelOpen) {
                    buttons.addElement(panels[choices.mode][0].createRegion(9980, this));
                    return buttons;
                } else {
                    buttons.addElement(panels[choices.mode][2].createRegion(9981, this));
                    // The go button region runs 60 by 22 from width - 70 to width - 10, and from
                    // 66 to 44 above the bottom. It matches the rectangle drawChoiceList draws.
                    buttons.addElement(panels[choices.mode][1].createRegion(1030, this));
                    // the go button of the event's notes (drawn by drawChoiceList)
                    buttons.addElement(new Event2(1011, this.width - GO_X, this.getDefaultHeight() + height - GO_Y, this.width - GO_X + 60, this.getDefaultHeight() + height - GO_Y + 22, null, this));
                    // itemButtons[selectedIndex] is null for choices without items, and null slots
                    // are skipped.
                    if (itemButtons[selectedIndex] != null) {
                        for (j = 0; j < itemButtons[selectedIndex].length; ++j) {
                            ScrollBar button = itemButtons[selectedIndex][j];
                            if (button != null) {
                                buttons.addElement(button.createRegionWithData(3000, this, itemSlots[selectedIndex][j]));
                            }
                        }
                    }

                    return buttons;
                }
            case 3:
                if (!detailPanelOpen) {
                    buttons.addElement(panels[choices.mode][0].createRegion(8980, this));
                    return buttons;
                } else {
                    // The open topic's title row sends 8981, which closes the body.
                    buttons.addElement(panels[choices.mode][2].createRegion(8981, this));
                    buttons.addElement(panels[choices.mode][1].createRegion(2030, this));
                    return buttons;
                }
        }
    }
    
    /**
     * Draws mode 1: a frame, then the lesson lines in panels[1][0] with the selected row tinted.
     * g1 to g4 and scheduleScreen all refer to g and this.
     */
    public final void drawSimpleList(ScreenRenderer g) {
        ScreenRenderer g1 = g;
        ScheduleScreen scheduleScreen = this;
        byte left = 9;
        ScreenRenderer g2 = g1;
        int top = this.getDefaultHeight() + 5;
        ScreenRenderer g3 = g2;
        int width = this.width - 8 - 10;
        ScreenRenderer g4 = g3;
        int frameHeight = this.getContentY() - 10;

        scheduleScreen.drawFrameSized(g4, left, top, width, frameHeight, -25, 55, 56);
        drawClipped(g, panels[choices.mode][0]);
        
        for (int row = 0; row < panels[choices.mode][0].cellCount; ++row) {
            if (panels[choices.mode][0].isVisible(row)) {
                // The tint is drawn only when there is at least one line.
                if (panels[choices.mode][0].selectedIndex == row && lessonNames.size() > 0) {
                    g.setTintColor(ScreenRenderer.getColorByCode(-26));
                    g.drawSprite(0, row * panels[choices.mode][0].cellSize, panels[choices.mode][0].width, panels[choices.mode][0].cellSize);
                }

                // Reads lessonNames.get(row) for each visible cell, so cellCount must not exceed
                // the line count; the constructor sizes the panel to that count.
                TextRenderer.drawCenteredText(g, (String) lessonNames.get(row), 5, panels[choices.mode][0].cellSize * row + 6, 0, -1);
            }
        }

        drawContent(g);
    }
    
    /**
     * Mode 2. With notes closed, it draws the choice titles with item icons at the right. With
     * notes open, it draws the title row, the wrapped notes, the go button and the items row.
     */
    public final void drawChoiceList(ScreenRenderer g) {
        if (!notesPanelOpen) {
            drawClipped(g, panels[choices.mode][0]);
            
            for (int row = 0; row < panels[choices.mode][0].cellCount; ++row) {
                if (panels[choices.mode][0].isVisible(row)) {
                    // A pressed row (pendingIndex) gets a pressed box, and its title moves 1 pixel
                    // lower.
                    this.drawBoxStyled(g, 0, row * panels[choices.mode][0].cellSize, panels[choices.mode][0].width, 26, -25, 84, 5, 1, 1, panels[choices.mode][0].pendingIndex == row);
                    Draw.drawIcon(g, 395, 0, 6, row * panels[choices.mode][0].cellSize + 5, 20);
                    if (panels[choices.mode][0].pendingIndex == row) {
                        TextRenderer.drawCenteredText(g, choiceData[0][row], 22, row * panels[choices.mode][0].cellSize + 13, 0, -1);
                    } else {
                        TextRenderer.drawCenteredText(g, choiceData[0][row], 22, row * panels[choices.mode][0].cellSize + 12, 0, -1);
                    }

                    if (itemSlots != null && itemSlots[row] != null) {
                        for (int slot = 0; slot < itemSlots[row].length; ++slot) {
                            if (itemSlots[row][slot] != null) {
                                // Icons are right-aligned in 25-pixel steps: with 3 items on a
                                // panel W wide, the slots start at W - 75, W - 50 and W - 25.
                                ImageTools.drawTile(g, 53, 0, panels[choices.mode][0].width - itemSlots[row].length * 25 + slot * 25, row * panels[choices.mode][0].cellSize + 2, 22, 22);
                                // The icon centre is 12 across and 11 down from the tile's corner,
                                // since the tile sits 2 below the row top and the icon 13.
                                ImageTools.drawItemIcon(g, itemSlots[row][slot].getTemplate().iconId, 0, panels[choices.mode][0].width - itemSlots[row].length * 25 + slot * 25 + 12, row * panels[choices.mode][0].cellSize + 1 + 12, 95, (byte) 3);
                                // Bound items get an overlay 2 pixels in from the tile's corner.
                                if (itemSlots[row][slot].bound) {
                                    ImageTools.drawOverlay(g, 44, 0, panels[choices.mode][0].width - itemSlots[row].length * 25 + slot * 25 + 2, row * panels[choices.mode][0].cellSize + 2 + 2, 80);
                                }
                            }
                        }
                    }
                }
            }

            drawContent(g);
            panels[choices.mode][0].drawScrollIndicator(g, -4, -10);
        } else {
            drawClipped(g, panels[choices.mode][2]);
            // The title row is always drawn pressed. While it is touched (pendingIndex 0), the
            // title drops 1 pixel and the arrow fades to alpha 30.
            this.drawBoxStyled(g, 0, panels[choices.mode][2].cellSize * 0, panels[choices.mode][2].width, 26, -17, 84, 5, 1, 1, true);
            if (panels[choices.mode][2].pendingIndex == 0) {
                TextRenderer.drawCenteredText(g, choiceData[0][selectedIndex], 22, 13, 0, -1);
                g.setAlpha(30);
                Draw.drawIcon(g, 398, 0, panels[choices.mode][2].width - 21, 5, 20);
                g.resetAlpha();
            } else {
                this.drawTitleRow(g, choiceData[0][selectedIndex]);
            }

            this.openTextPanel(g, 6);
            
            // One line per cell; the panel was sized to noteLines.size() when the notes were
            // opened.
            for (int line = 0; line < panels[choices.mode][1].cellCount; ++line) {
                TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, (String) noteLines.get(line), 2, panels[choices.mode][1].cellSize * line + 6, 0, -1, 0);
            }

            this.closeTextPanel(g);
            // The go button (handleInput 1011): the event's NPC, or the arena while it is open.
            ImageTools.drawScaledRect(g, 15, 0, this.width - GO_X, this.getDefaultHeight() + height - GO_Y, 60, 22);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.eventGoLabel, this.width - GO_X + 30, this.getDefaultHeight() + height - GO_Y + 11, 2, -1, -16777216);
            // Items row: heading 47 above the bottom, items 35 pixels apart from x 75, the same x
            // as their tap areas from releaseAnimator.
            if (itemSlots != null && itemSlots.length > 0 && itemSlots[selectedIndex] != null) {
                TextRenderer.drawCenteredText(g, Strings.itemsHeading, 16, this.getDefaultHeight() + height - 47, 0, -1);
                
                for (int slot = 0; slot < itemSlots[selectedIndex].length; ++slot) {
                    if (itemSlots[selectedIndex][slot] != null) {
                        int y = this.getDefaultHeight() + height - 65;
                        Item item = itemSlots[selectedIndex][slot];
                        // The item tapped last is highlighted, found by equals.
                        boolean selected = selectedItem != null && selectedItem.equals(item);
                        TileItemRenderer.drawItem(g, 75 + slot * 35, y, item, selected);
                    }
                }
            }

        }
    }
    
    /**
     * x 59 keeps the list to the right of the day column; the row count is the selected day's
     * entry count.
     */
    public final void rebuildSelectionList() {
        selectionList = new ScrollBar((byte) 1, 59, this.getDefaultHeight() + 10, this.width - 8 - 60, 165, 15, entriesForDay(selectedDay).size());
    }
    
    /**
     * Mode 3: like drawChoiceList, but for guide topics inside a frame, without items or a go
     * button. g1 to g4 and scheduleScreen alias g and this.
     */
    public final void drawDetailList(ScreenRenderer g) {
        ScreenRenderer g1 = g;
        ScheduleScreen scheduleScreen = this;
        byte left = 7;
        ScreenRenderer g2 = g1;
        int top = this.getDefaultHeight() + 5;
        ScreenRenderer g3 = g2;
        int frameWidth = this.width - 8 - 6;
        ScreenRenderer g4 = g3;
        int frameHeight = this.getContentY() - 10;

        scheduleScreen.drawFrameSized(g4, left, top, frameWidth, frameHeight, 4, 55, 56);
        // The closed state draws the topic list and returns before the open-topic path.
        if (!detailPanelOpen) {
            drawClipped(g, panels[choices.mode][0]);
            
            for (int row = 0; row < panels[choices.mode][0].cellCount; ++row) {
                if (panels[choices.mode][0].isVisible(row)) {
                    this.drawFrameWithEdges(g, 0, row * panels[choices.mode][0].cellSize, panels[choices.mode][0].width, 26, -17, 84, 5, 1, 1);
                    Draw.drawIcon(g, 395, 0, 6, panels[choices.mode][0].cellSize * row + 8, 20);
                    if (panels[choices.mode][0].pendingIndex == row) {
                        TextRenderer.drawCenteredText(g, detailData[0][row], 22, row * panels[choices.mode][0].cellSize + 13, 0, -1);
                    } else {
                        TextRenderer.drawCenteredText(g, detailData[0][row], 22, row * panels[choices.mode][0].cellSize + 12, 0, -1);
                    }
                }
            }

            drawContent(g);
            return;
        }

        drawClipped(g, panels[choices.mode][2]);
        this.drawFrameWithEdges(g, 0, panels[choices.mode][2].cellSize * 0, panels[choices.mode][2].width, 26, -17, 84, 5, 1, 1);
        if (panels[choices.mode][2].pendingIndex == 0) {
            TextRenderer.drawCenteredText(g, detailData[0][selectedDetailIndex], 22, 13, 0, -1);
            g.setAlpha(30);
            Draw.drawIcon(g, 398, 0, panels[choices.mode][2].width - 21, 5, 20);
            g.resetAlpha();
        } else {
            this.drawTitleRow(g, detailData[0][selectedDetailIndex]);
        }

        // The title icon sits 8 down here, against 6 in the notes view.
        this.openTextPanel(g, 8);

        for (int line = 0; line < panels[choices.mode][1].cellCount; ++line) {
            TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, (String) detailLines.get(line), 2, panels[choices.mode][1].cellSize * line + 6, 0, -1, 0);
        }

        this.closeTextPanel(g);
    }

    /** The title row's text and arrow while the row is not pressed. */
    private void drawTitleRow(ScreenRenderer g, String title) {
        TextRenderer.drawCenteredText(g, title, 22, 12, 0, -1);
        Draw.drawIcon(g, 398, 0, panels[choices.mode][2].width - 22, 4, 20);
    }

    /** Ends the title row with its icon, iconY down from the row's top, and clips to the text panel. */
    private void openTextPanel(ScreenRenderer g, int iconY) {
        Draw.drawIcon(g, 396, 0, 6, iconY, 20);
        drawContent(g);
        drawClipped(g, panels[choices.mode][1]);
    }

    /** Ends the text panel and draws its scroll indicator. */
    private void closeTextPanel(ScreenRenderer g) {
        drawContent(g);
        panels[choices.mode][1].drawScrollIndicator(g, -12, -10);
    }
    
    @Override
    public final void startWorkers() {
        for (int group = 0; group < panels.length; ++group) {
            for (int index = 0; index < panels[group].length; ++index) {
                if (panels[group][index] != null) {
                    panels[group][index].update();
                }
            }
        }

        if (selectionList != null) {
            selectionList.update();
        }

        if (flashTimer > 0) {
            --flashTimer;
        }

        if (GameClient.getInstance2().mode2 == 0 && GameClient.getInstance2().positionIndex == 0) {
            Game.getInstance().cursor.moveTo(x + this.width - 3, y + 15);
            Game.getInstance().cursor.visible = true;
        }

    }
    
    @Override
    public final void onEventFrom(int eventId, Object data, Listener source) {
        switch (eventId) {
            case 1001:
                try {
                    // Uses the row that was selected when the popup opened. If the lookup or
                    // priority fails after setSelected, tab 2 shows with the old notes, since the
                    // exception is ignored.
                    int index = selectionList.selectedIndex;
                    TimeWindow entry = (TimeWindow) entriesForDay(selectedDay).get(index);
                    this.setSelected(2);
                    // The entry's priority picks the choiceData row, so the details action opens
                    // that entry's notes on tab 2.
                    selectedIndex = entry.priority;
                    String[] noteParts = Util.split(choiceData[1][selectedIndex], "\\n");
                    noteLines.clear();
                    
                    for (int i = 0; i < noteParts.length; ++i) {
                        noteLines.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, noteParts[i], this.width - 8 - 40));
                    }

                    panels[2][1] = new ScrollBar((byte) 1, 13, this.getDefaultHeight() + 45, this.width - 8 - 18, 105, 15, noteLines.size());
                    notesPanelOpen = true;
                } catch (Exception ignored) {
                }
                break;
            case 1002:
                if (pendingLink != null) {
                    GameClient.getInstance2().openLink(pendingLink, 0);
                }
                break;
            case 2001:
                // Each route event goes through navigateTo with fixed arguments, then closes the
                // screen whether or not travel happened.
                navigateTo(57, 958, 443);
                this.onExit();
                break;
            case 2002:
                navigateTo(65, 906, 137);
                this.onExit();
                break;
            case 2003:
                navigateTo(87, 969, 150);
                this.onExit();
                break;
            case 2004:
                navigateTo(79, 1036, 141);
                this.onExit();
                break;
            case 2005:
                navigateTo(73, 751, 178);
                this.onExit();
        }

    }
    
    // Item icons listed under each choice entry, with their flags
    public final void releaseAnimator() {
        // Tables indexed by choice row; rows 0 to 2 get no items. With fewer than 15 choices, the
        // first out-of-range write throws and is logged. With 8 choices, rows 3 to 7 are filled
        // and the write to row 8 throws.
        int[][] itemIds = new int[choiceData[0].length][];
        boolean[][] itemFlags = new boolean[choiceData[0].length][];
        
        try {
            itemIds[3] = new int[] {164, 163, 788};
            itemFlags[3] = new boolean[] {false, true, true};
            itemIds[4] = new int[] {164, 163, 788};
            itemFlags[4] = new boolean[] {false, true, true};
            itemIds[5] = new int[] {566, 313, 164, 788};
            itemFlags[5] = new boolean[] {false, false, false, true};
            itemIds[6] = new int[] {789, 310, 164, 163, 788, 160};
            itemFlags[6] = new boolean[] {false, false, false, true, true, true};
            itemIds[7] = new int[] {562, 313, 164, 163, 788, 790};
            itemFlags[7] = new boolean[] {false, false, false, true, true, true};
            itemIds[8] = new int[] {791, 164, 163, 788, 447};
            itemFlags[8] = new boolean[] {false, false, true, true, true};
            itemIds[9] = new int[] {354, 4, 687, 164, 163, 788};
            itemFlags[9] = new boolean[] {false, false, false, false, true, true};
            itemIds[10] = new int[] {564, 406, 4};
            itemFlags[10] = new boolean[] {false, false, true};
            itemIds[11] = new int[] {33, 38, 43, 48, 53, 4};
            itemFlags[11] = new boolean[] {false, false, false, false, false, false};
            itemIds[12] = new int[] {615, 4};
            itemFlags[12] = new boolean[] {true, true};
            itemIds[13] = new int[] {164, 163, 788};
            itemFlags[13] = new boolean[] {false, true, true};
            itemIds[14] = new int[] {687, 763, 4, 164, 160};
            itemFlags[14] = new boolean[] {false, false, false, false, true};
        } catch (Exception e) {
            Util.logError(e);
        }

        // Both arrays have one slot per choice, so getButtons and drawChoiceList can index them by
        // selectedIndex or row.
        itemSlots = new Item[choiceData[0].length][];
        itemButtons = new ScrollBar[choiceData[0].length][];
        
        for (int choice = 0; choice < choiceData[0].length; ++choice) {
            // Choices without an id table keep null in both arrays, which the draw and button code
            // test for.
            if (itemIds[choice] != null) {
                itemSlots[choice] = new Item[itemIds[choice].length];
                itemButtons[choice] = new ScrollBar[itemIds[choice].length];
                
                for (int slot = 0; slot < itemIds[choice].length; ++slot) {
                    if (itemFlags[choice] != null) {
                        // Each flag becomes the second Item constructor argument for the same
                        // slot.
                        itemSlots[choice][slot] = new Item(itemIds[choice][slot], itemFlags[choice][slot]);
                        // Button x is 75 + 35 * slot, where drawChoiceList draws the item; slot 2,
                        // for example, sits at 145.
                        itemButtons[choice][slot] = new ScrollBar((byte) 1, 75 + 35 * slot, this.getDefaultHeight() + height - 68, 28, 28, 1, 1);
                    }
                }
            }
        }

    }
    
    @Override
    public final void dismissOpenPanel() {
        try {
            if (GameClient.getInstance2().currentItem() != null && GameClient.getInstance2().currentItem().type == 43) {
                GameClient.getInstance2().sendIntPacket(92);
            }
        } catch (Exception ignored) {
        }

        super.dismissOpenPanel();
    }
}
