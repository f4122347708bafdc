/*
 * Runs a two-tab panel. Tab 0 is a ring of 22 board cells with an animated selector, three stake
 * buttons and a result readout. Tab 1 shows figures for the entries chosen in two lists. The
 * constructor builds the ring and the widgets. getButtons exposes each cell as a hit area with id
 * 3000 plus its index, and handleInput turns those ids into tooltips and turns button ids
 * 1001–1003 and 200 into outgoing packets. During a round, each startWorkers call may step
 * selectedCell around the ring, stepping less often as level rises; outside a round it copies the
 * result from gameStats and sets the buttons to match. render draws from those same fields, and
 * input is ignored until a round started by startRound stops.
 */
package unnamed;

import java.util.Vector;

public final class SelectionScreen extends TeamPanel
{
    public Avatar player;
    /**
     * Calls counted after a round before the result is read from gameStats; held at 0 while a
     * round runs.
     */
    public int waitFrames;

    public ChoiceList selection;
    /**
     * Keeps the selector drawn on selectedCell outside a round. It is set when the screen opens
     * with a stored or pending result, and when an animation stops.
     */
    public boolean hasPending;
    public ListPanel leftList;
    public ListPanel rightList;
    /**
     * Border cells in ring order, clockwise from the top-left corner. The array index is the cell
     * id used by hoverCell, selectedCell, iconIds and the 3000+ input ids.
     */
    public SlotRef[] cells;
    /**
     * The 2, 10 and 50 stake buttons, indexed by selection.flags in startWorkers.
     */
    public MenuButton[] buttons;
    public int columns = 7;
    public int rows = 6;
    public int cellSize = 32;
    public int originX;
    public int originY;
    public Item cursorSprite;
    public Button buttonA;
    public Button buttonB;
    public Button confirmButton;
    /**
     * Speed stage: 0 to 3, then 5 once roundOver is set. A step happens on every (level + 1)th
     * startWorkers call.
     */
    public int level = 0;
    /**
     * Ring index under the pointer, or -1 for none.
     */
    public int hoverCell;
    /**
     * Ring index of the selector; it wraps to 0 at cells.length.
     */
    public int selectedCell = 0;
    public int attemptsLeft = 4;
    public boolean roundOver;
    /**
     * One icon per ring cell, so its 22 entries must match cells.length for the 7 by 6 board.
     */
    public int[] iconIds=new int[] {295, 294, 292, 278, 296, 292, 291, 289, 298, 295, 293, 289, 300, 298, 277, 290, 298, 297, 295, 292, 289, 299};
    public int frameCounter = 0;
    public int tickCounter = 0;
    public boolean inRound;
    public int maxRounds;
    /**
     * resultRow recorded by startRound; -1 means no round has started yet.
     */
    public int lastRound;
    /**
     * -1 shows no result line, -2 shows the no-result text, and 0 or more picks the payoutTable
     * entry and the highlighted row.
     */
    public int selectedRow;
    /**
     * The resultKind copied with selectedRow; it picks the payoutTable row (0–3) and the text of
     * the result line.
     */
    public int selectedKind;

    public SelectionScreen(ScreenManager parent)
    {
        super(parent, Strings.selectionTitle);
        // cells run clockwise around the edge of the board
        SlotRef[] sr = new SlotRef[(columns + rows - 2) * 2];

        // top row
        for (int i = 0; i < columns; i++)
            sr[i] = new SlotRef(this, i, 0);

        // right column
        for (int i = 0; i < rows - 1; i++)
            sr[i + columns] = new SlotRef(this, columns - 1, i + 1);

        // bottom row
        for (int i = 0; i < columns - 1; i++)
            sr[columns + rows - 1 + i] = new SlotRef(this, columns - 2 - i, rows - 1);

        // left column
        for (int i = 0; i < rows - 2; i++)
            sr[columns + rows - 1 + columns - 1 + i] = new SlotRef(this, 0, rows - 2 - i);
        // The ring holds (columns + rows - 2) * 2 border cells. For 7 by 6 that is 7 + 5 + 6 + 4 =
        // 22, because each side skips the corner already taken by the previous side. The bottom
        // row runs right to left and the left column bottom to top, so indices keep going
        // clockwise.
        this.cells = sr;

        // Placeholder until startRound supplies the cell index the selector must stop on.
        maxRounds = 10;

        lastRound = -1;
        inRound = false;
        // With both at -1, no result text is drawn until startWorkers copies a result in.
        selectedRow = selectedKind = -1;
        this.buttons = new MenuButton[3];
        this.setSize(350, 230);
        this.expanded = false;
        this.originX = 6;
        // Board drawing starts just below the header height.
        this.originY = this.getDefaultHeight() + 2;
        this.cursorSprite = new Item(-1);
        // buttonA and buttonB sit 55 pixels apart near the bottom right. With width 350 their left
        // edges fall at 236 and 291. They fire ids 1002 and 1003.
        this.buttonA = this.addLabel(this.width - 8 + 4 - 110, this.getDefaultHeight() + this.getContentY() - 28, Strings.selectionLabels[4], this, 1002, 15);
        this.buttonA.setSize(50, 20);
        // Group 0 collects the widgets of the board tab and group 1 those of the list tab,
        // matching the two cases of choices.selected in render.
        addToGroup(buttonA, 0);
        this.hoverCell = -1;
        this.buttonB = this.addLabel(this.width - 8 + 4 - 55, this.getDefaultHeight() + this.getContentY() - 28, Strings.selectionLabels[5], this, 1003, 15);
        this.buttonB.setSize(50, 20);
        addToGroup(buttonB, 0);
        // The confirm button fires id 1001; startWorkers replaces its label to match gameStats.
        this.addToGroup(this.confirmButton = this.addLabel(this.width - 8 + 4 - 85, this.getDefaultHeight() + this.getContentY() - 60, Strings.selectionLabels[2], this, 1001, -8), 0);
        // The three stake buttons share this group. Its flags value (0, 1 or 2) is both the index
        // of the chosen button and the byte sent with packet 72.
        this.selection = new ChoiceList(0);
        // The stakes stack right of the board at x = 6 + 32 * 7 + 16 = 246, 20 pixels apart.
        this.buttons[0] = this.addList(this.originX + this.cellSize * this.columns + 16, this.getDefaultHeight() + 70, "2 " + Strings.selectionLabels[3], this, this.selection);
        this.buttons[1] = this.addList(this.originX + this.cellSize * this.columns + 16, this.getDefaultHeight() + 90, "10 " + Strings.selectionLabels[3], this, this.selection);
        this.buttons[2] = this.addList(this.originX + this.cellSize * this.columns + 16, this.getDefaultHeight() + 110, "50 " + Strings.selectionLabels[3], this, this.selection);
        addToGroup(buttons[0], 0);
        addToGroup(buttons[1], 0);
        addToGroup(buttons[2], 0);
        // Initial state: stakes and confirm usable, the two result buttons off. startWorkers
        // resets these on every call outside a round.
        this.buttons[0].setDisabled(false);
        this.buttons[1].setDisabled(false);
        this.buttons[2].setDisabled(false);
        this.confirmButton.setDisabled(false);
        this.buttonA.setDisabled(true);
        this.buttonB.setDisabled(true);
        // A result row or pending state left from earlier means the selector should show where
        // that result landed, so the stored resultCell is restored.
        if(GameClient.getInstance2().gameStats.resultRow >= 0 || GameClient.getInstance2().gameStats.pending)
        {
            this.hasPending = true;
            this.selectedCell = GameClient.getInstance2().gameStats.resultCell;
        }

        // The left list starts empty; showIntro fills it at the end of the constructor.
        String[] options = new String[0];
        ListPanel combo1 = this.addPanel(100, 85, 150,  0, new ActionData(100000, options), this, 0);
        this.leftList = combo1;
        combo1.lastIndex = -7;
        addToGroup(combo1, 1);
        options = Strings.rightListOptions;
        ListPanel combo2 = this.addPanel(100, 110, 150,  options.length, new ActionData(100000, options), this, 0);
        this.rightList = combo2;
        this.rightList.lastIndex = -7;
        addToGroup(combo2, 1);
        // The apply label fires id 200, which releaseAnimator answers by sending both list
        // choices.
        this.addToGroup(this.addLabel(139, height - 41, Strings.applyLabel, this, 200, -8), 1);
        this.player = Avatar.getInstance();
        // Opens on the board tab, and setSelected also clears hoverCell.
        this.setSelected(0);
        this.showIntro();
    }

    @Override
    public final void render(ScreenRenderer renderer)
    {
        super.render(renderer);

        switch(this.choices.selected)
        {
            case 0:
                Util.prepareDraw();

                for (int index = 0; index < this.cells.length; index++)
                {
                    SlotRef slot = this.cells[index];
                    TileItemRenderer.drawItemSimple(renderer, originX + slot.x * cellSize,
                            originY + slot.y * cellSize,
                            cursorSprite,
                            hoverCell == index);

                    // The animated selector shows only while a round runs or a result is held.
                    if (selectedCell == index && (inRound || hasPending))
                    {
                        // Cycles nine frames, each held for two ticks: ticks 0–1 show the first
                        // frame, tick 17 the last, and tick 18 the first again.
                        int selectorFrame = 3563 + Game.getInstance().tick / 2 % 9;

                        Draw.drawSprite(renderer, selectorFrame, 0,
                                originX + slot.x * cellSize,
                                originY + slot.y * cellSize,
                                20);
                    }

                    int iconSprite = iconIds[index];
                    Draw.drawIcon(renderer, iconSprite, 0,
                            originX + slot.x * cellSize + cellSize / 2 + 5,
                            originY + slot.y * cellSize + 15,
                            3);
                }

                // While gameStats is pending and no round runs, the pending text blinks in place
                // of a result. Ticks with tick % 10 from 0 to 5 use the first color and 6 to 9 the
                // other, so the first color shows 6 of every 10 ticks.
                if(!this.inRound && GameClient.getInstance2().gameStats != null && GameClient.getInstance2().gameStats.pending)
                {
                    if(Game.getInstance().tick % 10 <= 5)
                    {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.pendingText, this.originX + 110, this.originY + 41, 2, -2560, -16777216);
                    }
                    else
                    {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.pendingText, this.originX + 110, this.originY + 41, 2, -1, -16777216);
                    }
                }
                else
                {
                    // A row of 0 or more builds a line from payoutTable[selectedKind][row] and
                    // payoutTable[4][row], joined by text chosen by the kind.
                    if(this.selectedRow >= 0)
                    {
                        String selectedTail = "";

                        // Rows 0 and 1 get the prefix, except for kind 3.
                        if(this.selectedRow < 2 && this.selectedKind != 3)
                        {
                            selectedTail = Strings.resultPrefix;
                        }

                        // A kind outside 0–3 leaves only the prefix, or an empty line.
                        if(this.selectedKind == 0)
                        {
                            selectedTail = selectedTail + " " + Util.formatNumber(Game.getInstance().payoutTable[this.selectedKind][this.selectedRow]) + Strings.kindZeroText + Util.formatNumber(Game.getInstance().payoutTable[4][this.selectedRow]) + Strings.resultSuffix;
                        }
                        else if(this.selectedKind == 1)
                        {
                            selectedTail = selectedTail + " " + Util.formatNumber(Game.getInstance().payoutTable[this.selectedKind][this.selectedRow]) + Strings.kindOneText + Util.formatNumber(Game.getInstance().payoutTable[4][this.selectedRow]) + Strings.resultSuffix;
                        }
                        else if(this.selectedKind == 2)
                        {
                            selectedTail = selectedTail + " " + Util.formatNumber(Game.getInstance().payoutTable[this.selectedKind][this.selectedRow]) + Strings.kindTwoText + Util.formatNumber(Game.getInstance().payoutTable[4][this.selectedRow]) + Strings.resultSuffix;
                        }
                        else if (this.selectedKind == 3)
                        {
                            // Kind 3 adds a second text piece before the payoutTable[4] number.
                            selectedTail += " "
                                    + Util.formatNumber(Game.getInstance().payoutTable[this.selectedKind][this.selectedRow])
                                    + Strings.kindThreeText
                                    + Strings.kindThreeSuffix
                                    + Util.formatNumber(Game.getInstance().payoutTable[4][this.selectedRow])
                                    + Strings.resultSuffix;
                        }

                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, selectedTail, this.originX + 110, this.originY + 41, 2, -1, -16777216);
                        renderer.setTintColor(-2560);
                        // Boxes the result's row at 16 pixels per row; row 2 puts the box top at
                        // originY + 78.
                        renderer.drawBorderRect(this.originX + 35, this.originY + 46 + this.selectedRow * 16, 150, 14);
                    }
                    else if(this.selectedRow == -2)
                    {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.noResultText, this.originX + 110, this.originY + 41, 2, -1, -16777216);
                    }
                }

                renderer.setColorById(-12212554);

                // Draws a triangle of 1 + 2 + … + 7 = 28 frames. Row r holds r frames and is
                // centred by shifting r * 15 / 2 left, so row 4 starts at originX + 119 - 30.
                for(int rowIndex = 1; rowIndex <= 7; ++rowIndex)
                {
                    for(int colIndex = 0; colIndex < rowIndex; ++colIndex)
                    {
                        ImageTools.drawFrameByte(renderer, 422, 0, this.originX + 119 + colIndex * 15 - rowIndex * 15 / 2, this.originY + 37 + rowIndex * 16, 85, (byte) 3);
                    }
                }

                renderer.resetColor();
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.selectionLabels[8], this.originX + this.cellSize + 3, this.originY + this.cellSize + 5, 0, -1, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.selectionLabels[0], this.originX + this.cellSize * 7 + 13, this.originY + 5, 0, -1, -16777216);
                drawBoxStyled(renderer, this.originX + this.cellSize * 7 + 13 + 2, this.originY + 35 - 21, 88, 21, -13, 84, 5, 1, 1, true);
                ImageTools.drawFrame(renderer, 228, 0, this.originX + this.cellSize * 7 + 18, this.originY + 17, 80);
                // Shows how many of item 176 the player holds.
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Util.formatNumber(Avatar.getInstance().countItems(176)), this.originX + this.cellSize * 7 + 43, this.originY + 24, 0, -1, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.selectionLabels[1], this.originX + this.cellSize * 7 + 13, this.originY + 55, 0, -1, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Util.format(Strings.playerLevelFormat, String.valueOf(GameClient.getInstance2().playerLevel)), 115, this.getContentY() + this.getDefaultHeight(), 2, -6488, -16777216);
                break;

            case 1:
                try
                {
                    int slotCost;
                    drawFrameSized(renderer, this.width / 2 - 110, this.getDefaultHeight() + 3, 220, this.getContentY() - 6, 80, 55, 56);
                    // Level and progress come from player.maxMp in steps of 100; maxMp 250 shows
                    // level 3 and progress 50/100.
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, renderer, Strings.levelLabel + (this.player.maxMp / 100 + 1), 100, 55, 0, -6488, 0);
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, renderer, Strings.progressLabel + this.player.maxMp % 100 + "/100", 100, 70, 0, -6488, 0);
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, renderer, Strings.costHeader, 100, this.height - 74, 0, -6488, 0);
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, renderer, "- " + Util.formatNumber(this.player.maxHp) + Strings.costSuffix, 100, this.height - 62, 0, -6488, 0);

                    // Maps the left list entry to the item whose count and name are shown. Entries
                    // 0–4 share one item, 5–8 each have their own, and any other index uses item
                    // 0.
                    switch (this.leftList.model.selectedIndex)
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            slotCost = 475;
                            break;
                        case 8:
                            slotCost = 566;
                            break;
                        case 7:
                            slotCost = 562;
                            break;
                        case 6:
                            slotCost = 564;
                            break;
                        case 5:
                            slotCost = 354;
                            break;
                        default:
                            slotCost = 0;
                    }

                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, renderer, "- " + Util.formatNumber(this.player.countItems(slotCost)) + " " + Game.getInstance().items[slotCost].name, 100, this.height - 50, 0, -6488, 0);
                    // The description sits at y 115 when rightList is highlighted (left entry 5 or
                    // more) and at 140 otherwise.
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, renderer, Strings.optionDescriptions[this.leftList.model.selectedIndex], 100, 55 + (this.rightList.highlighted ? 60 : 85), 0, -6488, 0);
                }
                catch (Exception e)
                {
                    // Any failure while drawing this tab, such as an index with no description,
                    // calls onExit instead of leaving a partial tab.
                    this.onExit();
                }
        }
    }

    @Override
    public final void handleInput(Event2 event, int touchX, int touchY)
    {
        // All input, including the inherited widgets, is ignored while the ring animates.
        if(!this.inRound)
        {
            super.handleInput(event, touchX, touchY);

            switch (this.choices.selected)
            {
                case 0:
                    // Ids from 3000 come from the hit areas added by getButtons, so cellIndex is a
                    // ring index from 0 to 21.
                    if (event.id >= 3000 && event.id < 4000)
                    {
                        int cellIndex = event.id - 3000;
                        this.hoverCell = cellIndex;
                        int mouseX = event.pointerX;
                        int mouseY = event.pointerY;
                        int itemSprite = this.iconIds[cellIndex];
                        MessageBox tooltip = new MessageBox(mouseX, mouseY, 180, this, new Item(itemSprite).getName());

                        // keep the tooltip inside the screen
                        if (tooltip.x > Game.getInstance().screenWidth - tooltip.width - this.x)
                        {
                            mouseX -= 32;
                            mouseX -= 3;
                            tooltip.x = (short) (mouseX - tooltip.width);
                        }
                        else if (tooltip.x < mouseX - 16)
                        {
                            int tipWidth = tooltip.width;
                            tipWidth += 3;
                            tooltip.x = (short) (mouseX - tipWidth);
                        }

                        // Holds the tooltip at the screen's left edge, which is -this.x in panel
                        // coordinates.
                        if (tooltip.x < -this.x)
                        {
                            tooltip.x = (short) (-this.x);
                        }

                        // Within 32 pixels of the bottom, the tooltip is raised so its bottom
                        // meets the screen bottom.
                        if (tooltip.y > Game.getInstance().screenHeight - tooltip.height - this.y - 32)
                        {
                            tooltip.y = (short) (Game.getInstance().screenHeight - tooltip.height - this.y);
                        }

                        addChild(tooltip);
                        this.modalDialog = tooltip;
                        // Returning keeps the button switch below from also handling a cell event.
                        return;
                    }
                    break;

                case 1:
                {
                    switch (event.id)
                    {
                        case 200:
                            releaseAnimator();
                            return;
                    }
                    break;
                }
            }

            // Handles the board tab's buttons; tab 1 has nothing here, and its id 200 has already
            // returned above.
            switch (this.choices.selected)
            {
                case 0:
                {
                    switch (event.id)
                    {
                        case 200:
                            this.releaseAnimator();
                            return;

                        case 1001:
                        {
                            try
                            {
                                // While gameStats is pending, confirm sends packet 74 with no
                                // payload instead of a stake.
                                if (GameClient.getInstance2().gameStats.pending)
                                {
                                    (new Packet((byte) 74)).sendIfReady();
                                    return;
                                }

                                Packet packet;
                                (packet = new Packet((byte) 72)).writeByte(this.selection.flags);
                                packet.sendIfReady();
                                return;
                            }
                            catch (Exception e)
                            {
                                // Send failures are only logged; no screen state changes.
                                Util.logException(e);
                                return;
                            }
                        }

                        case 1002:
                        {
                            try
                            {
                                Packet packet;
                                (packet = new Packet((byte) 74)).writeByte(0);
                                packet.sendIfReady();
                                return;
                            }
                            catch (Exception e)
                            {
                                Util.logException(e);
                                return;
                            }
                        }

                        case 1003:
                        {
                            try
                            {
                                Packet packet;
                                (packet = new Packet((byte) 74)).writeByte(1);
                                packet.sendIfReady();
                                return;
                            }
                            catch (Exception e)
                            {
                                Util.logException(e);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onEventFrom(int id, Object source, Listener listener)
    {
    }

    /**
     * Sends packet -24 with the left list index followed by the right list index, one byte each;
     * failures are only logged.
     */
    public final void releaseAnimator()
    {
        try
        {
            Packet packet;
            (packet = new Packet((byte) -24)).writeByte(this.leftList.model.selectedIndex);
            packet.writeByte(this.rightList.model.selectedIndex);
            packet.sendIfReady();
        }
        catch (Exception e)
        {
            Util.logException(e);
        }
    }

    /**
     * On the board tab only, adds one cellSize square hit area per ring cell at the position
     * render uses, with id 3000 + index for handleInput to map back.
     */
    @Override
    public final Vector getButtons()
    {
        Vector list = super.getButtons();
        if(this.choices.selected == 0)
        {
            for (int j = 0; j < this.cells.length; ++j)
            {
                SlotRef slot = this.cells[j];
                int tileX = this.originX + slot.x * this.cellSize;
                int tileY = this.originY + slot.y * this.cellSize;

                list.add(new Event2(j + 3000, tileX, tileY,
                        tileX + this.cellSize,
                        tileY + this.cellSize,
                        null,
                        this));
            }
        }
        return list;
    }

    @Override
    public final void setSelected(int index)
    {
        super.setSelected(index);
        // Clears the hover so no cell stays highlighted across a tab switch.
        this.hoverCell = -1;
    }

    /**
     * Switches all six board-tab buttons together; startRound uses it to lock them for the
     * animation.
     */
    public final void setButtonsDisabled(boolean disabled)
    {
        this.confirmButton.setDisabled(disabled);
        this.buttonA.setDisabled(disabled);
        this.buttonB.setDisabled(disabled);
        this.buttons[0].setDisabled(disabled);
        this.buttons[1].setDisabled(disabled);
        this.buttons[2].setDisabled(disabled);
    }

    /**
     * Starts the ring animation: resets speed, counters and attempts, records the current
     * resultRow and locks the buttons. maxRounds is the cell index the selector must stop on. The
     * selector keeps its last position, except on the first round (lastRound -1), when it starts
     * from cell 0.
     */
    public final void startRound(int maxRounds)
    {
        if(this.lastRound < 0)
        {
            this.selectedCell = 0;
        }

        this.lastRound = GameClient.getInstance2().gameStats.resultRow;
        this.inRound = true;
        this.roundOver = false;
        this.hasPending = false;
        this.maxRounds = maxRounds;
        this.frameCounter = 0;
        this.tickCounter = 0;
        this.level = 0;
        this.attemptsLeft = 4;
        this.setButtonsDisabled(true);
    }

    /**
     * Fills the left list, which is empty until this call.
     */
    public final void showIntro()
    {
        this.leftList.setItems(new ActionData(100000, Strings.leftListOptions), 6);
    }

    @Override
    public final void startWorkers()
    {
        super.startWorkers();
        GameClient.getInstance2();
        // Tier 1 sets flagged[0], tier 2 sets flagged[1], tier 3 sets both, and other values set
        // neither.
        int tier = GameClient.countTier();

        // Clears every flag except the last one before tier sets them.
        for(int i = 0; i < this.flagged.length - 1; ++i)
        {
            this.flagged[i] = false;
        }

        if(tier == 1 || tier == 3)
        {
            this.flagged[0] = true;
        }

        if(tier == 2 || tier == 3)
        {
            this.flagged[1] = true;
        }

        // Re-syncs the stake buttons to selection.flags on every call, so flags must stay within
        // 0–2.
        for(int i = 0; i < this.buttons.length; ++i)
        {
            this.buttons[i].selected = false;
        }

        if(this.leftList != null)
        {
            // Highlights rightList for left entries 5 and above, which also moves the description
            // in tab 1.
            this.rightList.setHighlighted(this.leftList.model.selectedIndex >= 5);
        }

        this.buttons[this.selection.flags].selected = true;
        if(this.inRound)
        {
            this.waitFrames = 0;
            // A leftover no-result marker is reset so the wait after the round starts clean.
            if(this.selectedRow == -2)
            {
                this.selectedRow = this.selectedKind = -1;
            }

            // The stop check runs before stepping. Once roundOver is set, the selector keeps
            // moving until it lands on cell maxRounds, then holds the result and accepts input. A
            // maxRounds outside 0–21 never matches.
            if(this.roundOver && this.selectedCell == this.maxRounds)
            {
                this.hasPending = true;
                this.inRound = false;
            }

            // frameCounter spaces steps: level 0 steps every call, level 5 every sixth call.
            if(++this.frameCounter > this.level)
            {
                this.frameCounter = 0;
                // Steps per stage are a count from Util.randomRange(10, 25) for levels 0 and 1, 5
                // for levels 2 and 3, and 2 at level 5. Reaching 4 jumps straight to 5 and sets
                // roundOver, so the last stage is the slowest.
                if(++this.tickCounter >= (this.level < 2 ? Util.randomRange(10, 25) : (this.level < 4 ? 5 : (this.level >= 5 ? 2 : 3))))
                {
                    this.tickCounter = 0;
                    if(++this.level >= 4)
                    {
                        this.level = 5;
                        this.roundOver = true;
                    }
                }

                // Each step moves the selector one cell clockwise, wrapping from 21 to 0.
                ++this.selectedCell;

                if(this.selectedCell >= this.cells.length)
                {
                    this.selectedCell = 0;
                }

                // One attempt is used per step, never going below 0.
                --this.attemptsLeft;

                if(this.attemptsLeft < 0)
                {
                    this.attemptsLeft = 0;
                }
            }

        }
        else
        {
            // After a round, three calls pass before the result is read.
            if(this.waitFrames < 3)
            {
                ++this.waitFrames;
            }
            else
            {
                // Copies a result when gameStats has one. If none is left but a row was showing,
                // -2 switches render to the no-result text.
                if(GameClient.getInstance2().gameStats != null && GameClient.getInstance2().gameStats.resultRow >= 0)
                {
                    this.selectedRow = GameClient.getInstance2().gameStats.resultRow;
                    this.selectedKind = GameClient.getInstance2().gameStats.resultKind;
                }
                else if(this.selectedRow >= 0)
                {
                    this.selectedRow = this.selectedKind = -2;
                }
            }
            // Button states follow gameStats in priority order: pending first, then a row of 6 or
            // more, then no row, then rows 0–5.
            if(GameClient.getInstance2().gameStats.pending)
            {
                this.confirmButton.label = Strings.confirmPendingLabel;
                this.confirmButton.setDisabled(false);
                this.buttonA.setDisabled(true);
                this.buttonB.setDisabled(true);
                this.buttons[0].setDisabled(true);
                this.buttons[1].setDisabled(true);
                this.buttons[2].setDisabled(true);
            }
            else if(GameClient.getInstance2().gameStats.resultRow >= 6)
            {
                this.confirmButton.label = Strings.confirmReadyLabel;
                this.confirmButton.setDisabled(true);
                this.buttonA.setDisabled(false);
                this.buttonB.setDisabled(false);
                this.buttons[0].setDisabled(true);
                this.buttons[1].setDisabled(true);
                this.buttons[2].setDisabled(true);
            }
            else if(GameClient.getInstance2().gameStats.resultRow < 0)
            {
                this.confirmButton.label = Strings.confirmIdleLabel;
                this.confirmButton.setDisabled(false);
                this.buttonA.setDisabled(true);
                this.buttonB.setDisabled(true);
                this.buttons[0].setDisabled(false);
                this.buttons[1].setDisabled(false);
                this.buttons[2].setDisabled(false);
            }
            else
            {
                this.confirmButton.label = Strings.confirmWaitLabel;
                this.confirmButton.setDisabled(false);
                this.buttonA.setDisabled(false);
                this.buttonB.setDisabled(false);
                this.buttons[0].setDisabled(true);
                this.buttons[1].setDisabled(true);
                this.buttons[2].setDisabled(true);
            }
        }
    }
}
