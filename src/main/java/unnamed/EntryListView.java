/*
 * Shows a scrollable list of entries, each a String[] whose first element is the row text, with a
 * remove button on every row. Pressing a remove button deletes that entry and rewrites all
 * remaining entries to the "arr_acc" file; clicking a row picks it. Either emptying the list or
 * picking a row starts a four-tick countdown in startWorkers. When the countdown ends the screen
 * exits and sends command 1014 to the owner, with the picked entry or null. getButtons rebuilds
 * the clickable regions for the current scroll position.
 */
package unnamed;

import java.util.Vector;

import lombok.SneakyThrows;

public final class EntryListView extends BaseScreen {

    /**
     * Row index sent to the owner on close, or -1 when the list was emptied; handleInput always
     * sets it before starting the countdown.
     */
    public int selectedIndex;
    /**
     * Ticks left before closing; while it is positive, all input is ignored.
     */
    public int closeDelay;
    public ScrollBar listLayout;
    public Button[] itemButtons;
    public ScrollBar[] itemSelectors;
    /**
     * Each element is a String[]: index 0 is shown and saved, index 1 is only saved.
     */
    public Vector items;

    public EntryListView(Vector vector2, ScreenManager gameScreen, int j) {
        owner = gameScreen;
        selectedIndex = 1014;
        expanded = false;
        showAt(200, 200);
        items = vector2;
        // Rows are 26 px tall in a 156 px viewport, so six rows show at once (156 / 26).
        listLayout = new ScrollBar((byte) 1, 10, getDefaultHeight() + 5, width - 18, 156, 26, vector2.size());
        itemButtons = new Button[vector2.size()];
        itemSelectors = new ScrollBar[vector2.size()];
        for(int k = 0; k < itemButtons.length; k++)
        {
            // The id is 3000 + row, so handleInput gets the row back by subtracting 3000; x and y
            // are in list-local coordinates.
            itemButtons[k] = new Button(width - 52, k * listLayout.cellSize + 4, 0, 0, Strings.removeButton, this, k + 3000, 15);
            itemButtons[k].setSize(30, 18);
            // Hit cell with the button's bounds; getButtons moves it to screen coordinates, and
            // its pendingIndex drives the button highlight.
            itemSelectors[k] = new Cell((byte) 1, itemButtons[k].x, itemButtons[k].y, itemButtons[k].width, itemButtons[k].height, itemButtons[k].height, 1, listLayout);
        }

    }

    @Override
    public final void render(ScreenRenderer gc) {
        drawTextFrame(gc, x, y, width, height, Strings.entryListTitle, (byte) 2, expanded);
        drawClipped(gc, listLayout);
        int translateX = gc.translateX,
                translateY = gc.translateY;
        for(int i = 0; i < listLayout.cellCount; i++)
            if(listLayout.isVisible(i))
            {
                try {
                    String row[] = (String[])items.elementAt(i);
                    drawFrameWithEdges(gc, 0, i * listLayout.cellSize + 1, listLayout.width, 24, -13, 84, 5, 1, 1);
                    int drawY = i * listLayout.cellSize + 12;
                    int textX = 8;
                    // The pressed row's text is shifted one pixel right and down.
                    if(i == listLayout.pendingIndex)
                    {
                        drawY++;
                        textX++;
                    }
                    // If the first wrapped line differs from the full text, the text did not fit
                    // in width - 60 and is drawn cut with "..." appended.
                    String cut[] = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, row[0], listLayout.width - 60);
                    if(!cut[0].equals(row[0]))
                        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, gc, cut[0] + "...", textX, drawY, 0, -1);
                    else
                        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, gc, cut[0], textX, drawY, 0, -1);
                    Element btn = itemButtons[i];
                    // Moves the origin to the button inside the list, then restores it so the next
                    // row draws in list space.
                    setOrigin(gc, btn.x + translateX, btn.y + translateY);
                    itemButtons[i].render(gc);
                    setOrigin(gc, translateX, translateY);
                }
                catch(Exception exception) { }
            }
        drawContent(gc);
    }

    @Override
    @SneakyThrows
    public final void handleInput(Event2 event, int mouseX, int mouseY) {
        if(closeDelay > 0)
            return;
        super.handleInput(event, mouseX, mouseY);
        int index;
        // row buttons report 3000 + row index
        if(event.id >= 3000 & event.id < 4000 & event.id - 3000 < items.size())
        {
            items.remove(event.id - 3000);
            DataWriter dataoutputstream = null;
            try {
                dataoutputstream = new DataWriter();
                Vector modifiers = items;
                // File layout: a short count, then two encoded strings per remaining entry.
                dataoutputstream.writeShort(modifiers.size());
                for(int k = 0; k < items.size(); k++)
                {
                    String as[] = (String[])items.elementAt(k);
                    dataoutputstream.writeString(Util.encode(as[0]));
                    dataoutputstream.writeString(Util.encode(as[1]));
                }

                dataoutputstream.saveToFile("arr_acc");
            }
            catch(Exception exception2) {
                Util.logException(exception2);
            }
            finally {
                if(dataoutputstream != null)
                    dataoutputstream.close();
            }
            // An emptied list closes with index -1, so the owner gets null; otherwise the screen
            // stays open.
            if(items.size() == 0)
                closeDelay = 4;
            else
                return;
            index = -1;
        } else
        if(event.id == 1002)
        {
            index = event.source.selectedIndex;
            // Out-of-range picks from the list region are ignored.
            if(index < 0 || index >= items.size())
                return;
            closeDelay = 4;
        } else
        {
            return;
        }
        selectedIndex = index;
    }

    @Override
    public final Vector getButtons() {
        Vector vec = super.getButtons();
        for(int i = 0; i < itemButtons.length; i++)
        {
            // Screen position = list origin + button offset - scroll offset, e.g. row 1 (y 30)
            // scrolled by 20 sits 10 px below the list top.
            int itemX = listLayout.x + itemButtons[i].x;
            int itemY = listLayout.y + itemButtons[i].y - listLayout.current;
            // The region is added only if both corners of the button lie inside the viewport, so
            // partly scrolled-out buttons can't be clicked.
            if(!Util.contains(listLayout.x, listLayout.y, listLayout.x + listLayout.width, listLayout.y + listLayout.height, itemX, itemY) || !Util.contains(listLayout.x, listLayout.y, listLayout.x + listLayout.width, listLayout.y + listLayout.height, itemX + itemButtons[i].width, itemY + itemButtons[i].height))
                continue;
            itemSelectors[i].x = (short)itemX;
            itemSelectors[i].y = (short)itemY;
            vec.addElement(new Event2(3000 + i, itemSelectors[i].x, itemSelectors[i].y, itemSelectors[i].x + itemSelectors[i].width, itemSelectors[i].y + itemSelectors[i].height, itemSelectors[i], this));
        }

        vec.addElement(listLayout.createRegion(1002, this));
        return vec;
    }

    @Override
    public final void startWorkers() {
        listLayout.update();
        // The check short-circuits, so nothing is decremented at zero; starting from 4, the fourth
        // tick closes the screen.
        if(closeDelay > 0 && --closeDelay == 0)
        {
            onExit();
            if(selectedIndex == -1)
                owner.onCommandFrom(1014, null, this);
            else
                owner.onCommandFrom(1014, items.get(selectedIndex), this);
        }
        for(int i = 0; i < itemButtons.length; i++)
        {
            itemButtons[i].startWorkers();
            itemButtons[i].startWorkers();
            // The button looks selected while its hit cell has a pending press.
            if(itemSelectors[i].pendingIndex != -1)
                itemButtons[i].selected = true;
            else
                itemButtons[i].selected = false;
        }

    }

    /**
     * Events from children are ignored.
     */
    @Override
    public final void onEventFrom(int i, Object obj, Listener listener) {
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
    }
}
