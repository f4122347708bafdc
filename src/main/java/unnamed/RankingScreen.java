/*
 * Reads a count and that many records from a packet and shows them as a table with a header row
 * and one button per row. A row button sends the row's label in packet -92 and closes the screen.
 * Clicking a row opens a popup with three options, whose choice comes back through onEventFrom as
 * 2002–2004 carrying the row index. The bottom button (id 100) uses item 301 if held, or opens a
 * shop panel for it. releaseAnimator sizes the list and buttons from stats, so it must run after
 * the records are read.
 */
package unnamed;

import java.util.Vector;

public final class RankingScreen extends BaseScreen {

    public Button itemButtons[];
    public ScrollBar listLayout;
    public ScrollBar itemSelectors[];
    /**
     * Rows in packet order; index holds the 1-based position.
     */
    public NpcDef stats[];
    public Button confirmButton;

    public RankingScreen(ScreenManager gameScreen, Packet packet) {
        // Empty first, so rendering and layout still work if the packet read fails.
        stats = new NpcDef[0];
        try {
            owner = gameScreen;
            setSize(315, 218);
            expanded = false;
            // A bad or negative count throws and is caught, leaving an empty table, as does any
            // failure partway through.
            stats = new NpcDef[packet.reader.readInt()];
            for(int i = 0; i < stats.length; i++)
            {
                stats[i] = new NpcDef();
                stats[i].index = i + 1;
                stats[i].name = packet.reader.readString();
                stats[i].gain = packet.reader.readInt();
                // Stored as text, e.g. 12 becomes "12%".
                stats[i].gainPercent = packet.reader.readInt() + "%";
                stats[i].current = packet.reader.readInt();
                stats[i].max = packet.reader.readInt();
                stats[i].label = packet.reader.readString();
            }
        }
        catch(Exception exception) {
            stats = new NpcDef[0];
        }
        // Its id 100 is handled in handleInput; startWorkers updates its label and enabled state
        // every tick.
        confirmButton = addLabel(8, height - 27, Strings.buyItemLabel, this, 100, 15);
        releaseAnimator();
    }

    @Override
    public final void render(ScreenRenderer gc)
    {
        drawTextFrame(gc, x, y, width, height, Strings.rankingTitle, (byte) 2, expanded);
        // The header row is drawn 27 px above the list origin; column x positions 40, 90, 158 and
        // 224 match the row text below.
        drawOffset(gc, listLayout);
        drawFrameSized(gc, 0, -27, listLayout.width, 26, -11, 55, 56);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, gc, Strings.labelHeader, 40, -15, 2, 0xffffe6a8, 0xff633600);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, gc, Strings.gainHeader, 90, -15, 2, 0xffffe6a8, 0xff633600);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, gc, Strings.progressHeader, 158, -15, 2, 0xffffe6a8, 0xff633600);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, gc, Strings.nameHeader, 224, -15, 2, 0xffffe6a8, 0xff633600);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, gc, Strings.actionHeader, 279, -15, 2, 0xffffe6a8, 0xff633600);
        drawClipped(gc, listLayout);
        int translateX = gc.translateX,
                translateY = gc.translateY;
        for(int i = 0; i < listLayout.cellCount; i++)
        {
            if(!listLayout.isVisible(i))
                continue;
            // The highlight stops 50 px short of the right edge, leaving the row button uncovered.
            if(i == listLayout.selectedIndex)
            {
                gc.setTintColor(ColorCodes.getSecondaryColor());
                gc.drawSprite(0, i * listLayout.cellSize, listLayout.width - 50, listLayout.cellSize);
            }
            NpcDef stat = stats[i];
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, stat.label, 40, i * listLayout.cellSize + 8, 2, 0xffc8ff87, 0xff000000);
            // e.g. gain 5 and "12%" draw as "5+12%".
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, stat.gain + "+" + stat.gainPercent, 90, i * listLayout.cellSize + 8, 2, 0xffc8ff87, 0xff000000);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, stat.current + "/" + stat.max, 158, i * listLayout.cellSize + 8, 2, 0xffc8ff87, 0xff000000);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, stat.name, 224, i * listLayout.cellSize + 8, 2, 0xffc8ff87, 0xff000000);
            Element btn = itemButtons[i];
            setOrigin(gc, btn.x + translateX, btn.y + translateY);
            itemButtons[i].render(gc);
            setOrigin(gc, translateX, translateY);
        }

        drawContent(gc);
        listLayout.drawScrollIndicator(gc, -15, -10);
    }

    @Override
    public final void handleInput(Event2 event, int mouseX, int mouseY) {
        super.handleInput(event, mouseX, mouseY);
        // row buttons report 3000 + row index
        if(event.id >= 3000 & event.id < 4000)
            try {
                SoundManager.getInstance().playSound(0);
                Packet packet = Packet.startSmallK((byte) -92);
                packet.writeString(stats[event.id - 3000].label);
                packet.sendIfReady();
                onExit();
                return;
            }
            catch(Exception exception) { }
        if(event.id == 100)
        {
            // When item 301 is held it is sent via sendPickup; otherwise a shop panel opens for it
            // at price 580, quantity 100.
            Item item = Avatar.getInstance().findItem(301);
            if(item != null)
                GameClient.getInstance2().sendPickup(item);
            else
            {
                Item item2 = new Item(301);
                item2.price = 580;
                item2.quantity = 100;
                owner.push(new ShopItemPanel(owner, item2, (byte) 40));
            }
            return;
        }
        if(event.id == 1003)
        {
            // Row chosen in the list region (id 1003); negative means no row.
            int index = event.source.selectedIndex;
            if(index >= 0)
            {
                Vector vec = new Vector();
                vec.addElement(new PriorityItem(2002, Strings.messageOption));
                vec.addElement(new PriorityItem(2003, Strings.sendOption));
                vec.addElement(new PriorityItem(2004, Strings.whisperOption));
                // Always true, since three options were just added.
                if(vec.size() > 0)
                {
                    // Parallel arrays of option text and option ids, passed with the row index so
                    // onEventFrom knows which row and which action.
                    String pptions[] = new String[vec.size()];
                    short priorities[] = new short[vec.size()];
                    for(int j = 0; j < vec.size(); j++)
                    {
                        PriorityItem labelentry = (PriorityItem)vec.elementAt(j);
                        pptions[j] = labelentry.name;
                        priorities[j] = (short)labelentry.priority;
                    }

                    modalDialog = TileItemRenderer.createStatusPopup(this, mouseX + 25, mouseY, new ActionData(index, priorities, pptions));
                }
                return;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector vec = super.getButtons();
        // Same visibility and screen-coordinate rule as the row buttons in the list, with row
        // regions using id 3000 + row.
        for(int i = 0; i < itemButtons.length; i++)
        {
            int itemX = listLayout.x + itemButtons[i].x;
            int itemY = listLayout.y + itemButtons[i].y - listLayout.current;
            if(!Util.contains(listLayout.x, listLayout.y, listLayout.x + listLayout.width, listLayout.y + listLayout.height, itemX, itemY) || !Util.contains(listLayout.x, listLayout.y, listLayout.x + listLayout.width, listLayout.y + listLayout.height, itemX + itemButtons[i].width, itemY + itemButtons[i].height))
                continue;
            itemSelectors[i].x = (short)itemX;
            itemSelectors[i].y = (short)itemY;
            vec.addElement(new Event2(3000 + i, itemSelectors[i].x, itemSelectors[i].y, itemSelectors[i].x + itemSelectors[i].width, itemSelectors[i].y + itemSelectors[i].height, itemSelectors[i], this));
        }

        vec.addElement(listLayout.createRegion(1003, this));
        return vec;
    }

    @Override
    public final void startWorkers() {
        listLayout.update();
        for(int i = 0; i < itemButtons.length; i++)
        {
            itemButtons[i].startWorkers();
            itemButtons[i].startWorkers();
            if(itemSelectors[i].pendingIndex != -1)
                itemButtons[i].selected = true;
            else
                itemButtons[i].selected = false;
        }

        // Recomputed every tick: the label reads "use" once item 301 is held, and the button is
        // enabled from level 15.
        String s = Strings.buyItemLabel;
        if(Avatar.getInstance().findItem(301) != null)
            s = Strings.useItemLabel;
        confirmButton.label = s;
        confirmButton.setDisabled(Avatar.getInstance().computeLevel() < 15);
        // In this client state the cursor is placed near the screen's top-right corner and shown.
        if(GameClient.getInstance2().mode2 == 14 && GameClient.getInstance2().positionIndex == 0)
        {
            Game.getInstance().cursor.moveTo(x + width - 3, y + 15);
            Game.getInstance().cursor.visible = true;
        }
    }

    @Override
    public final void onEventFrom(int i, Object obj, Listener listener) {
        // action.id is the row index from the popup; an index that is no longer valid is caught
        // and ignored.
        switch (i) {
            case 2002: {
                ActionData action = (ActionData) obj;
                try {
                    GameClient.getInstance2().sendPlayerMessage(stats[action.id].name);
                }
                catch(Exception exception) { }
                break;
            }
            case 2003: {
                ActionData action = (ActionData) obj;
                try {
                    GameClient.getInstance2().sendString(stats[action.id].name);
                }
                catch(Exception exception)
                {
                    return;
                }
                break;
            }
            case 2004: {
                ActionData action = (ActionData) obj;
                try {
                    // The whisper target is set before the whisper starts.
                    ChatPanel.whisperTarget = stats[action.id].name;
                    Dialog glcanvas = new Dialog(GameClient.getInstance2(), 6);
                    GameClient.getInstance2().startWhisper(stats[action.id].name, glcanvas);
                    return;
                }
                catch(Exception exception) { }
                break;
            }
            default:
                break;
        }
    }

    public final void releaseAnimator() {
        // Rows are 22 px tall in a 154 px viewport, so seven show at once; buttons sit at x 261,
        // 37 × 18, with ids 3000 + row.
        listLayout = new ScrollBar((byte) 1, 4, getDefaultHeight() + 28, width - 8, 154, 22, stats.length);
        itemButtons = new Button[stats.length];
        itemSelectors = new ScrollBar[stats.length];
        for(int i = 0; i < itemButtons.length; i++)
        {
            itemButtons[i] = new Button(261, i * listLayout.cellSize, 0, 0, Strings.rowButtonLabel, this, 3000 + i, 15);
            itemButtons[i].setSize(37, 18);
            itemSelectors[i] = new Cell((byte) 1, itemButtons[i].x, itemButtons[i].y, itemButtons[i].width, itemButtons[i].height, itemButtons[i].height, 1, listLayout);
        }

    }

    @Override
    public final void dismissOpenPanel() {
        try {
            // If the current item has type 44, int packet 93 is sent; a failure here is swallowed
            // so the panel still closes.
            if(GameClient.getInstance2().currentItem() != null && GameClient.getInstance2().currentItem().type == 44)
                GameClient.getInstance2().sendIntPacket(93);
        }
        catch(Exception exception) {
        }
        super.dismissOpenPanel();
    }
}
