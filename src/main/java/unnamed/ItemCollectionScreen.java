/*
 * Shows a six-tab grid of goods sent by the server and loads each tab only when it is needed.
 * Selecting a tab runs releaseAnimator. If that tab holds no items, it locks the tab and sends the
 * tab's request code. The reply arrives in readTab, which reads the goods. If that tab is still
 * shown, readTab hands them to buildGroup, which lays out items, buttons and cell frames and
 * unlocks the tab. render, getButtons and startWorkers all work on the shown tab's arrays.
 * getButtons turns each fully visible cell into click regions (2000 + n) and tooltip regions (3000
 * + n), which handleInput decodes.
 */
package unnamed;

import java.util.Vector;

public final class ItemCollectionScreen extends BaseScreen   {

    /**
     * Column width in pixels for every tab; cells are drawn 3 px narrower so a gap shows between
     * columns.
     */
    public int cellWidth;
    /**
     * Row pitch for tabs 0 to 3; buildGroup uses 75 instead for tabs 4 and 5.
     */
    public int rowHeight;
    /**
     * Row pitch of the rebuilt tab-4 grid; its cells are drawn 3 px shorter.
     */
    public int cellHeight;
    /**
     * Frame width less both side margins: 320 - 8 - 5 = 307 with the constructor's size.
     */
    public int listWidth;

    public ButtonMenu tabs;
    public int topOffset;
    /**
     * Goods per tab, indexed by tab then cell; a null row means the tab is not loaded and makes
     * releaseAnimator send a request.
     */
    public Item[][] items;
    /**
     * Buttons parallel to items; their x and y are offsets inside the panel, not screen
     * coordinates.
     */
    public Button[][] itemButtons;
    /**
     * Click frames parallel to items; getButtons moves each one to its cell's current screen
     * position before using it as an event source.
     */
    public ScrollBar[][] cellFrames;
    /**
     * Scrolling grid per tab, null until buildGroup runs for that tab.
     */
    public SlotGrid[] panels;
    /**
     * True while a tab's request is outstanding; render, handleInput, getButtons and startWorkers
     * skip cell work for a locked tab.
     */
    public boolean[] locked;
    /**
     * Cell index of the tooltip region from the latest event, -1 for none; render highlights the
     * matching item.
     */
    public int selectedGroup;
    public int selectedCell;
    /**
     * Item index inside a tab-4 cell for its tooltip, -1 for none.
     */
    public int selectedItem;
    public Button backButton;
    /**
     * Tab-4 cells, one per item, each holding its items, display name and enabled flag.
     */
    public ItemBundle[] groups;
    /**
     * Footer timers written by readTab, -1 when absent, shown through Util.formatTime.
     */
    public long firstTime;
    public long secondTime;
    /**
     * Button of the last tab-4 cell whose request was sent; cleared on the next input.
     */
    public Button selectedButton;

    public ItemCollectionScreen(ScreenManager screenManager) {
        
        this.cellWidth = 102;
        this.rowHeight = 50;
        this.cellHeight = 75;
        this.selectedGroup = -1;
        this.selectedCell = -1;
        this.selectedItem = -1;
        this.firstTime = -1;
        this.secondTime = -1;
        
        this.owner = screenManager;
        this.expanded = false;
        this.setSize(320, 235);

        this.listWidth = width - 8 - 5;
        // Tab changes come back as event 1001, and the number of tab names sets the size of every
        // per-tab array below.
        this.tabs = new ButtonMenu(new ActionData(1001, Strings.collectionTabs), this);
        
        topOffset = getDefaultHeight() + 5;

        String[] options = tabs.selection.names;
        this.items = new Item[options.length][];
        this.itemButtons = new Button[options.length][];
        this.cellFrames = new ScrollBar[options.length][];
        this.panels = new SlotGrid[options.length];
        this.locked = new boolean[options.length];

        this.tabs.selectTab(0);
        
        // Builds the shown tab from the goods already in GameClient's entities; readTab creates
        // this screen right after reading a code-6 reply. Because that row is now filled,
        // releaseAnimator below finds nothing to request.
        buildGroup(this.tabs.selection.index, null, null);
        this.releaseAnimator();
        InputState.reset();

        // The back label posts event 999, which handleInput maps to GameClient.openLoginPage; it
        // sits 7 px from the right edge, 25 px above the bottom, and is widened to 45 px.
        this.backButton = addLabel(width - 45 - 7, height - 25, Strings.backLabel, this, 999, -8);
        backButton.setSize(45, backButton.height);
    }

    @Override
    public final void render(ScreenRenderer rendererSM) {
        drawTextFrame(rendererSM, x, y, this.width, this.height, Strings.collectionTitle, (byte)2, expanded);
        this.tabs.drawOverlay(rendererSM, 61);

        // Nothing beyond the frame and tabs is drawn until the shown tab has a panel.
        SlotGrid panel = panels[getCurrentIndex()];

        if (panel != null)
        {
            if (getCurrentIndex() == 4)
            {
                // A locked tab 4 draws only the frame and the tabs.
                if (locked[getCurrentIndex()])
                    return;

                drawClipped(rendererSM, panel);

                boolean gold = false;
                boolean mofo = false;
                int n = 0;

                // Walks cells row by row with n as the running cell index, the same order
                // buildGroup filled them in, so n addresses the same cell in items, itemButtons
                // and groups.
                for (int row = 0; row < panels[tabs.selection.index].rowCount; row++)
                {
                    int rowY = row * 75;

                    for (int col = 0; col < panels[tabs.selection.index].columnCount; col++)
                    {
                        int cellX = col * cellWidth;

                        // Ids 720-721 set gold; 716-719, 742 and 762 set mofo; any other id clears
                        // both. The flags are overwritten per cell, so after the loop gold
                        // reflects only the last cell visited, and that decides the footer.
                        if (items[getCurrentIndex()][n].id >= 720 && items[getCurrentIndex()][n].id <= 721)
                        {
                            gold = true;
                            mofo = false;
                        }
                        else if ((items[getCurrentIndex()][n].id < 716 || items[getCurrentIndex()][n].id > 719) && (items[getCurrentIndex()][n].id != 742) && (items[getCurrentIndex()][n].id != 762))
                        {
                            gold = false;
                            mofo = false;
                        }
                        else
                        {
                            gold = false;
                            mofo = true;
                        }

                        // Hidden rows still advance n, so later cells keep their index.
                        if (panel.isVisible(row))
                        {
                            Draw.drawCell(rendererSM, cellX, rowY, cellWidth - 3, cellHeight - 3);

                            TextRenderer textRenderer;
                            String groupName;
                            int textX;
                            int textY;
                            int textColor;

                            // The same id classes pick the name color: one for the mofo ids, one
                            // for ids outside 720-721, and one for 720-721.
                            if ((items[getCurrentIndex()][n].id >= 716 && items[getCurrentIndex()][n].id <= 719) || (items[getCurrentIndex()][n].id == 742) || (items[getCurrentIndex()][n].id == 762))
                            {
                                textRenderer = TextRenderer.STYLE_NORMAL;
                                groupName = groups[n].name;
                                textX = cellX + 5;
                                textY = rowY + 9;
                                textColor = -16711681;
                            }
                            else if ((items[getCurrentIndex()][n].id != 720) && (items[getCurrentIndex()][n].id != 721))
                            {
                                textRenderer = TextRenderer.STYLE_NORMAL;
                                groupName = groups[n].name;
                                textX = cellX + 5;
                                textY = rowY + 9;
                                textColor = -6488;
                            }
                            else
                            {
                                textRenderer = TextRenderer.STYLE_NORMAL;
                                groupName = groups[n].name;
                                textX = cellX + 5;
                                textY = rowY + 9;
                                textColor = -2560;
                            }

                            TextRenderer.drawTextWithOffset(textRenderer, rendererSM, groupName, textX, textY, 0, textColor, -10275328);

                            // Items sit in a strip 31 px apart, starting 4 px in; getButtons
                            // places the matching 28 px tooltip squares with the same 31 px step.
                            for (int i = 0; i < groups[n].items.length; i++)
                            {
                                if ((mofo) && (i == 0))
                                {
                                    // The first item of a mofo cell gets an Enemy overlay created
                                    // once and kept on the item, so later frames reuse it.
                                    if (groups[n].items[i].overlay == null)
                                        groups[n].items[i].overlay = new Enemy(378, 0, 0, -1);
                                }
                                // An item is highlighted only when both the hovered cell and the
                                // hovered item index match.
                                TileItemRenderer.drawItemSimple(rendererSM, cellX + 4 + i * 31, rowY + 16, groups[n].items[i], selectedGroup == n && selectedItem == i);
                            }
                            TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, rendererSM, Strings.bonusCellLabel, cellX + 5, rowY + 53, 0, -1, -11184811);
                            TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, rendererSM, Util.formatNumber(items[getCurrentIndex()][n].getQuantity()) + Strings.quantitySuffix, cellX + 7, rowY + 63, 0, -1, -11184811);
                            int oldOriginX = rendererSM.originX;
                            int oldOriginY = rendererSM.originY;
                            Element coord = itemButtons[getCurrentIndex()][n];
                            // The button is drawn with the renderer origin shifted to the button's
                            // offset and then restored, so its coordinates stay relative to the
                            // cell.
                            setOrigin(rendererSM, coord.x + oldOriginX, coord.y + oldOriginY);
                            itemButtons[getCurrentIndex()][n].render(rendererSM);
                            setOrigin(rendererSM, oldOriginX, oldOriginY);
                        }

                        n++;

                        // Stops after the last cell; the grid has ceilDiv(count, 3) rows, so the
                        // final row may be partly filled, e.g. 7 cells give 3 rows with one cell
                        // in the last.
                        if (n >= itemButtons[getCurrentIndex()].length)
                            break;
                    }

                    if (n >= itemButtons[getCurrentIndex()].length)
                        break;
                }

                drawContent(rendererSM);
                panels[getCurrentIndex()].drawScrollIndicator(rendererSM, -10, -12);

                String timerText = Strings.bonusFooter;

                // Without a gold cell the footer is always the plain text.
                if (!gold)
                {
                    TextRenderer.drawCenteredText(rendererSM, timerText, 10, height - 15, 0, -1);
                    return;
                }

                int textY;
                int textColor;

                // every three seconds the footer alternates between the timers and the plain footer text
                if (Util.now() % 6000 > 3000)
                {
                    String firstText;
                    String secondText;

                    // A negative timer gives no text, and the separator is added only when both
                    // exist. The prefix is added only when text remains, so with both at -1 this
                    // half of the cycle draws an empty string.
                    if (firstTime >= 0)
                        firstText = Util.formatTime(firstTime);
                    else
                        firstText = "";

                    if (secondTime >= 0)
                        secondText = Util.formatTime(secondTime);
                    else
                        secondText = "";

                    if ((firstTime >= 0) && (secondTime >= 0))
                        firstText += " " + Strings.timerSeparator + " ";

                    timerText = firstText + secondText;

                    if (timerText.length() > 0)
                        timerText = Strings.timerPrefix + timerText;

                    textY = height - 15;
                    textColor = -2560;
                }
                else
                {
                    textY = height - 15;
                    textColor = -1;
                }
                TextRenderer.drawCenteredText(rendererSM, timerText, 10, textY, 0, textColor);
            }
            else if (getCurrentIndex() == 5)
            {
                // Tab 5 draws its own grid and its own timer line.
                drawGroupDetails(rendererSM);
            }
            else
            {
                // Tabs 0 to 3 share the plain item list.
                drawItemList(rendererSM);
            }
        }
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        // Every input clears the selection first, so a highlight or tooltip index lasts only until
        // the next event that does not set it again.
        selectedButton = null;
        selectedItem = -1;
        selectedCell = -1;
        selectedGroup = -1;

        if (!locked[getCurrentIndex()])
        {
            // Cell events are decoded only for an unlocked tab; ids from 3000 are tooltip regions
            // and 2000 to 2999 are click regions, each offset by the cell index from getButtons.
            if (event.id >= 3000)
            {
                selectedGroup = event.id - 3000;

                if (this.tabs.selection.index == 4)
                {
                    // The tab-4 tooltip region carries the item's index within its cell as Integer
                    // data.
                    selectedItem = (Integer)event.data;

                    if (selectedItem >= 0)
                    {
                        // tooltip for an item inside a group cell
                        ItemBundle grp = groups[selectedGroup];
                        Item item = grp.items[selectedItem];
                        this.modalDialog = TileItemRenderer.createItemTooltip(this, event.x1 + 4, event.y1, 32, item);
                    }
                }
                else
                {
                    // The tooltip is placed from the button's position inside the panel and moved
                    // up by the scroll offset; -35 + 30 nets to 5 px left of the button.
                    this.modalDialog = TileItemRenderer.createItemTooltip(this,
                            (panels[getCurrentIndex()].x + itemButtons[getCurrentIndex()][selectedGroup].x) - 35 + 30,
                            (panels[getCurrentIndex()].y + itemButtons[getCurrentIndex()][selectedGroup].y) - panels[getCurrentIndex()].current - 9,
                            28, items[getCurrentIndex()][selectedGroup]);
                }
            }
            else if (event.id >= 2000)
            {
                selectedCell = event.id - 2000;
                SoundManager.getInstance().playSound(0);

                if (getCurrentIndex() == 4)
                {
                    try
                    {
                        // A tab-4 click sends request 121 with the cell item's id and 1; if
                        // building or sending fails, the error is ignored and selectedButton stays
                        // null.
                        Packet packet = new Packet((byte)121);
                        packet.writeShort(items[getCurrentIndex()][selectedCell].id);
                        packet.writeShort(1);
                        packet.sendIfReady();
                        selectedButton = itemButtons[getCurrentIndex()][selectedCell];
                    }
                    catch (Exception ex)
                    {
                    }
                }
                else if (getCurrentIndex() == 5)
                {
                    // Tab 5 and the other tabs both open the item in a ShopItemPanel, differing
                    // only in the byte passed (40 versus 6).
                    this.owner.push(new ShopItemPanel(this.owner, items[getCurrentIndex()][selectedCell], (byte)40));
                }
                else
                {
                    this.owner.push(new ShopItemPanel(this.owner, items[getCurrentIndex()][selectedCell], (byte)6));
                }
            }
        }

        // The fixed ids are below 2000, so only this switch handles them; 1002, the panel region,
        // falls to default.
        switch (event.id)
        {
            default:
                break;
            case 998:
                GameClient.getInstance2();
                GameClient.sendIntPacket(86);
                break;
            case 999:
                GameClient.getInstance2();
                GameClient.openLoginPage();
                break;
            case 1001:
                // The parameter x is reused for the tab index picked in the menu; a negative index
                // means no tab and is ignored.
                x = event.source.selectedIndex;
                if (x >= 0)
                {
                    tabs.selectTab(x);
                    // Requests the new tab's goods if it has none yet.
                    releaseAnimator();
                }
                break;
        }
    }

    @Override
    public final Vector getButtons() {
        Vector events = super.getButtons();

        int index = getCurrentIndex();
        // A locked tab exposes only the tab menu, so no cell can be clicked while its reply is
        // pending.
        boolean locked = this.locked[index];

        if (locked) {

            events.addElement(this.tabs.getTabEvent());

        } else {

            // g advances with n, so it always equals n.
            for (int n = 0, g = 0; n < itemButtons[index].length; n++, g++)
            {
                SlotGrid panel = panels[index];
                Button itemBtn = itemButtons[index][n];
                // Converts the button's panel offset to screen coordinates, subtracting the scroll
                // position panel.current from y.
                int itemX = panel.x + itemBtn.x;
                int panelY = itemBtn.y + panel.y - panel.current;

                // events only for cells whose both corners lie inside the panel
                if (Util.contains(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, itemX, panelY) &&
                        Util.contains(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, itemBtn.width + itemX, panelY + itemBtn.height))
                {
                    ScrollBar frame = cellFrames[index][n];
                    // The frame is moved to the cell's screen position, narrowed to short, so the
                    // event reports where the cell is now.
                    short frameX = (short) itemX;
                    frame.x = frameX;
                    short frameY = (short) panelY;
                    frame.y = frameY;

                    // Buttons flagged enabled2 or highlighted get no click region;
                    // drawGroupDetails highlights the buttons of zero-stock items, which keeps
                    // them from being clicked.
                    if (!itemBtn.enabled2 && !itemBtn.highlighted)
                        events.addElement(new Event2(n + 2000, frameX, frameY, frameX + frame.width, frameY + frame.height, frame, this));

                    // tooltip regions for the items inside each group cell
                    if (index == 4)
                    {
                        if ((groups != null) && (groups[g] != null))
                        {
                            for (int i = 0; i < groups[g].items.length; i++)
                            {
                                // Each item gets a 28 px square, 31 px after the previous one,
                                // starting 48 px left of and 30 px above the button; with itemX
                                // 100, item 1 spans x 83 to 111.
                                int x1 = i * 31 + (itemX - 48);
                                int y1 = panelY - 30;
                                events.addElement(new Event2(n + 3000, x1, y1, x1 + 28, y1 + 28, panels[tabs.selection.index], this, Integer.valueOf(i)));
                            }
                        }
                    }
                    else
                    {
                        if (index == 5)
                        {
                            // Tab 5 shifts its tooltip region 2 px right and 23 px up.
                            itemX += 2;
                            panelY -= 23;
                        }
                        events.addElement(new Event2(n + 3000, itemX - 35, panelY - 9, itemX - 35 + 28, panelY - 9 + 28, panels[index], this));
                    }
                }
            }

            events.addElement(tabs.getTabEvent());
            SlotGrid panel = panels[index];
            // Region 1002 covers the whole panel.
            events.addElement(new Event2(1002, panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, panel, this));
        }

        return events;
    }

    @Override
    public final void onEventFrom(int type, Object source, Listener widget) {
    }

    /**
     * Lays out the shown tab once, from GameClient's entities as left by the last reply: one item
     * per entity in three columns, with a button and click frame per cell. readTab calls it only
     * with the shown tab's index, so the guard and index name the same tab. For tab 4 it then
     * builds one ItemBundle per cell from groupItems and groupEnabled, whose lengths must match
     * the entity count. It also rebuilds the panel and buttons for the taller group cells.
     * Clearing locked is what lets the other methods use the tab.
     */
    public final void buildGroup(int index, Item[][] groupItems, boolean[] groupEnabled) {
        if (items[tabs.selection.index] == null) {
            locked[index] = false;
            items[index] = new Item[GameClient.getInstance2().entities.size()];
            int columnWidth = cellWidth;
            int rowSize = rowHeight;
            int visibleRows;

            // Tabs 4 and 5 show two 75 px rows and tabs 0 to 3 show three 50 px rows, so the
            // viewport is 150 px tall either way.
            if (index >= 4) {
                visibleRows = 2;
                rowSize = 75;
            } else {
                visibleRows = 3;
            }

            // Panel at x 8, three columns of cellWidth; e.g. 10 entities give ceilDiv(10, 3) = 4
            // rows.
            panels[index] = new SlotGrid((byte) 1, 8, topOffset + 3 + 19 + 3, columnWidth * 3, rowSize * visibleRows, rowSize, Util.ceilDiv(items[index].length, 3), 3);
            itemButtons[index] = new Button[items[index].length];
            cellFrames[index] = new ScrollBar[items[index].length];
            int n = 0;

            for (int row = 0; row < panels[index].rowCount; row++) {
                int rowY = row * rowSize;

                for (int col = 0; col < panels[index].columnCount; col++) {
                    int x1 = col * columnWidth;
                    this.items[index][n] = (Item) GameClient.getInstance2().entities.elementAt(n);

                    // Tab 3 shows each item's baseValue as its display value.
                    if (index == 3) {
                        items[index][n].displayValue = items[index][n].baseValue;
                    }

                    int itemId = items[index][n].getId();

                    // The button offsets differ because group and detail cells are 75 px tall.
                    if (index >= 4) {
                        itemButtons[index][n] = new Button(x1 + 38, rowY + 47, 0, 0, "", this, 1000, itemId);
                    } else {
                        itemButtons[index][n] = new Button(x1 + 40, rowY + 14, 0, 0, "", this, 1000, itemId);
                    }

                    cellFrames[index][n] = new Cell((byte) 1, 0, 0, itemButtons[index][row].width, itemButtons[index][row].height, itemButtons[index][row].height, 1, panels[index]);
                    n++;

                    if (n >= itemButtons[index].length) {
                        break;
                    }
                }

                if (n >= itemButtons[index].length) {
                    break;
                }
            }

            // Tab 4 replaces the layout built above while keeping the same items.
            if (index == 4) {
                groups = new ItemBundle[items[index].length];

                // groupItems needs a row for each entity, which readTab provides for tab 4.
                for (int i = 0; i < groupItems.length; i++) {
                    groups[i] = new ItemBundle(Strings.groupNamePrefix + (i + 1), groupItems[i], groupEnabled[i]);
                }

                locked[index] = false;
                // The rebuilt panel sits 1 px further left, is placed from the default header
                // height, and uses 75 px rows.
                panels[index] = new SlotGrid((byte) 1, 7, getDefaultHeight() + 3 + 22, columnWidth * 3, rowSize * visibleRows, cellHeight, Util.ceilDiv(this.groups.length, 3), 3);
                cellFrames[index] = new ScrollBar[this.groups.length];
                n = 0;

                for (int row = 0; row < panels[index].rowCount; row++) {
                    int rowY = row * cellHeight;

                    for (int col = 0; col < panels[index].columnCount; col++) {
                        this.items[index][n] = (Item) GameClient.getInstance2().entities.elementAt(n);
                        int x1 = col * columnWidth;
                        itemButtons[index][n] = new Button(x1 + 51, rowY + 48, 0, 0, "", this, 1000, items[index][n].getId());
                        // Each cell button's disabled state follows its group's flag.
                        itemButtons[index][n].setDisabled(groups[n].enabled);
                        cellFrames[index][n] = new Cell((byte) 1, 0, 0, itemButtons[index][row].width, itemButtons[index][row].height, itemButtons[index][row].height, 1, panels[index]);
                        n++;

                        if (n >= itemButtons[index].length) {
                            break;
                        }
                    }
                    if(n >= this.itemButtons[index].length) {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Draws tabs 0 to 3: each 47 px cell on a 50 px row shows the item icon and its name through
     * Util.truncate with 30. A quantity label is drawn 6 px above the cell's button.
     */
    public final void drawItemList(ScreenRenderer rendererSM) {
        drawClipped(rendererSM, panels[tabs.selection.index]);
        int index = 0;

        for (int row = 0; row < panels[tabs.selection.index].rowCount; row++) {
            int rowY = row * rowHeight;

            for (int col = 0; col < panels[tabs.selection.index].columnCount; col++) {
                int cellX = col * cellWidth;
                SlotGrid currentPanel = panels[tabs.selection.index];

                if (currentPanel.isVisible(row)) {
                    Draw.drawCell(rendererSM, cellX, rowY, cellWidth - 3, 47);
                    int itemX = cellX + 5;
                    TileItemRenderer.drawItemSimple(rendererSM, itemX, rowY + 5, items[tabs.selection.index][index], selectedGroup == index);
                    int oldOriginX = rendererSM.originX;
                    int oldOriginY = rendererSM.originY;
                    TextRenderer.drawTextLabel(TextRenderer.STYLE_NORMAL, rendererSM, Util.truncate(items[tabs.selection.index][index].getName(), 30), itemX, rowY + 39, 0, -6488, -10275328);
                    Element coord = itemButtons[tabs.selection.index][index];
                    setOrigin(rendererSM, coord.x + oldOriginX, coord.y + oldOriginY);
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, rendererSM, Strings.quantityLabel + " " + Util.formatNumber(items[tabs.selection.index][index].getQuantity()), 0, -6, 0, -1, -11184811);
                    itemButtons[tabs.selection.index][index].render(rendererSM);
                    setOrigin(rendererSM, oldOriginX, oldOriginY);
                }
                // index counts hidden cells too, which keeps it aligned with items and
                // itemButtons.
                index++;
                if (index >= itemButtons[tabs.selection.index].length) {
                    break;
                }
            }
            if (index >= itemButtons[tabs.selection.index].length) {
                break;
            }
        }
        drawContent(rendererSM);
        panels[tabs.selection.index].drawScrollIndicator(rendererSM, -10, -12);
    }


    /**
     * The shown tab index, used to pick every per-tab array.
     */
    public final int getCurrentIndex() {
        return tabs.selection.index;
    }

    /**
     * Draws tab 5: a timer line, then per cell the name, maxStock, quantity, a stock line and a
     * discount figure, or a centered notice when the tab has no items.
     */
    public final void drawGroupDetails(ScreenRenderer rendererSM) {
        if (items[tabs.selection.index].length != 0) {
            String firstText;
            String secondText = "";

            // Each timer gets its own label, and the dash goes between them only when both are
            // present.
            if (firstTime >= 0) {
                firstText = Strings.firstTimerLabel + Util.formatTime(firstTime);
            } else {
                firstText = "";
            }

            if (secondTime >= 0) {
                secondText = Strings.secondTimerLabel + Util.formatTime(secondTime);
            }

            String stockInfoText = "";

            if ((firstTime >= 0) && (secondTime >= 0)) {
                stockInfoText += " - ";
            }

            String timerInfoText = firstText + stockInfoText + secondText;
            TextRenderer.drawCenteredText(rendererSM, timerInfoText, 10, height - 15, 0, -2560);
            drawClipped(rendererSM, panels[tabs.selection.index]);
            int index = 0;

            for (int row = 0; row < panels[tabs.selection.index].rowCount; row++) {
                int rowY = row * 75;

                for (int col = 0; col < panels[tabs.selection.index].columnCount; col++) {
                    int cellX = col * cellWidth;
                    SlotGrid currentPanel = panels[tabs.selection.index];

                    if (currentPanel.isVisible(row)) {
                        Draw.drawCell(rendererSM, cellX, rowY, cellWidth - 3, 72);
                        TextRenderer.drawTextLabel(TextRenderer.STYLE_NORMAL, rendererSM, Util.truncate(items[tabs.selection.index][index].getName(), 30), cellX + 5, rowY + 8, 0, -6488, -10275328);
                        TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, rendererSM, Strings.groupDetailLabels[0] + Util.formatNumber(items[tabs.selection.index][index].maxStock), cellX + 38, rowY + 19, 0, -1, -10275328);
                        TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, rendererSM, Strings.groupDetailLabels[1] + Util.formatNumber(items[tabs.selection.index][index].getQuantity()), cellX + 38, rowY + 28, 0, -1, -10275328);

                        // Zero stock shows label 3 in the large style; positive stock fills label
                        // 2 with the count; negative stock shows neither.
                        if (items[tabs.selection.index][index].stock == 0) {
                            TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, rendererSM, Strings.groupDetailLabels[3], cellX + 38, rowY + 39, 0, -65536, -11184811);
                        } else if (items[tabs.selection.index][index].stock > 0) {
                            TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, rendererSM, Util.format(Strings.groupDetailLabels[2], "" + items[tabs.selection.index][index].stock), cellX + 38, rowY + 37, 0, -16711681, -10275328);
                        }

                        TileItemRenderer.drawItemSimple(rendererSM, cellX + 5, rowY + 15, items[tabs.selection.index][index], selectedGroup == index);
                        Draw.drawIcon(rendererSM, 757, 0, cellX + 7, rowY + 40, 20);
                        // The discount is 100 minus quantity as a whole percent of maxStock, using
                        // integer division; quantity 30 of 40 gives 3000 / 40 = 75, shown as -25%.
                        // maxStock must be nonzero.
                        TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, rendererSM, "-" + (100 - (items[tabs.selection.index][index].getQuantity() * 100 / items[tabs.selection.index][index].maxStock)) + "%", cellX + 18, rowY + 59, 2, -1, -10275328);
                        int oldOriginX = rendererSM.originX;
                        int oldOriginY = rendererSM.originY;
                        Element coord = itemButtons[tabs.selection.index][index];
                        setOrigin(rendererSM, coord.x + oldOriginX, coord.y + oldOriginY);

                        // A sold-out cell's button is marked highlighted instead of drawn, which
                        // also makes getButtons skip its click region.
                        if (items[tabs.selection.index][index].stock == 0) {
                            itemButtons[tabs.selection.index][index].setHighlighted(true);
                        } else {
                            itemButtons[tabs.selection.index][index].render(rendererSM);
                        }

                        setOrigin(rendererSM, oldOriginX, oldOriginY);
                    }

                    index++;

                    if (index >= itemButtons[tabs.selection.index].length) {
                        break;
                    }
                }
                if (index >= itemButtons[tabs.selection.index].length) {
                    break;
                }
            }
            drawContent(rendererSM);
            panels[tabs.selection.index].drawScrollIndicator(rendererSM, -10, -12);
        } else {
            TextRenderer.drawTextRepeated(TextRenderer.STYLE_LARGE, rendererSM, Strings.emptyGroupsText, this.width/2, height/2 + 10, 2, -2560, 1, 1, 3);
        }
    }

    @Override
    public final void startWorkers() {
        this.tabs.startWorkers();

        // Cell work runs only once the shown tab is loaded.
        if (!locked[getCurrentIndex()]) {
            this.panels[getCurrentIndex()].update();

            for (int n = 0; n < itemButtons[getCurrentIndex()].length; n++)
            {
                itemButtons[getCurrentIndex()][n].startWorkers();
                // The frame is updated before its current value decides whether the button is
                // visible.
                cellFrames[getCurrentIndex()][n].update();

                // an item button is shown only while its cell frame is in use
                if (cellFrames[getCurrentIndex()][n].current != -1)
                    itemButtons[getCurrentIndex()][n].visible = true;
                else
                    itemButtons[getCurrentIndex()][n].visible = false;
            }

            // bottom panel buttons
            if (GameClient.getInstance2().mode2 == 10 && GameClient.getInstance2().positionIndex == 1)
            {
                Game.getInstance().cursor.show(x + width - 3, y + 15);
                Game.getInstance().cursor.visible = true;
            }
        }
    }

    /** The request code of each tab (releaseAnimator): the server's reply 50 carries it back. */
    public static final int[] TAB_CODES = {6, 7, 2, 1, 39, 40};

    /**
     * A tab's goods from the server (reply 50: int code, read by the caller, ItemGridPanel.readGoods; for the group
     * tab then per cell a byte count of items (Item.readFrom) and a flag, true when it cannot be bought; last
     * the two timers in seconds, -1 for none). The open screen fills that tab if it is the one
     * shown; with none open, the first tab's reply (6) opens the screen.
     */
    public static void readTab(int code, Packet packet) throws java.io.IOException {
        int tab = 0;
        // Maps the reply code to its tab by position; the code must be in TAB_CODES or the search
        // runs past the array.
        while (TAB_CODES[tab] != code) {
            tab++;
        }
        ItemGridPanel.readGoods(packet);
        // The cell count is read after readGoods, so it is the count of the goods just read.
        int cells = GameClient.getInstance2().entities.size();
        Item[][] groupItems = new Item[cells][];
        boolean[] groupEnabled = new boolean[cells];
        // Only the group tab carries per-cell item lists; for other tabs groupItems keeps null
        // rows and buildGroup does not read them.
        for (int i = 0; tab == 4 && i < cells; i++) {
            groupItems[i] = new Item[packet.readByte()];
            for (int j = 0; j < groupItems[i].length; j++) {
                groupItems[i][j] = new Item();
                groupItems[i][j].readFrom(packet);
            }
            groupEnabled[i] = packet.readBoolean();
        }
        ItemCollectionScreen open = (ItemCollectionScreen) PacketHandler.find(ItemCollectionScreen.class);
        // A reply for a tab that is not shown is read and dropped; that tab's items stay null, so
        // showing it again sends its request anew.
        if (open == null && code == 6) {
            open = new ItemCollectionScreen(PacketHandler.manager());
            PacketHandler.open(open);
        } else if (open != null && open.getCurrentIndex() == tab) {
            open.buildGroup(tab, groupItems, groupEnabled);
        }
        // The timers are stored whichever tab the reply was for, and are read only when a screen
        // is open.
        if (open != null) {
            open.firstTime = packet.readLong();
            open.secondTime = packet.readLong();
        }
    }

    /**
     * Clears the selection. When the shown tab has no items, it locks the tab and sends that tab's
     * request code, the same value as TAB_CODES at its index: tab 4 sends 39, and readTab maps
     * reply 39 back to tab 4.
     */
    public final void releaseAnimator() {
        selectedItem = -1;
        selectedCell = -1;
        selectedGroup = -1;

        // request the contents of a tab that has not been loaded yet
        if (items[tabs.selection.index] == null)
        {
            locked[tabs.selection.index] = true;

            if (tabs.selection.index == 0)
            {
                GameClient.getInstance2();
                GameClient.sendIntPacket(6);
            }
            else if (tabs.selection.index == 1)
            {
                GameClient.getInstance2();
                GameClient.sendIntPacket(7);
            }
            else if (tabs.selection.index == 2)
            {
                GameClient.getInstance2();
                GameClient.sendIntPacket(2);
            }
            else if (tabs.selection.index == 3)
            {
                GameClient.getInstance2();
                GameClient.sendIntPacket(1);
            }
            else if (tabs.selection.index == 4)
            {
                GameClient.getInstance2();
                GameClient.sendIntPacket(39);
            }
            else if (tabs.selection.index == 5)
            {
                GameClient.getInstance2();
                GameClient.sendIntPacket(40);
            }
        }
    }
}
