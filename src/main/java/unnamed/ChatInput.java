/*
 * Drop-down picker: collapsed, it draws the chosen entry's icon; expanded, it opens a ScrollBar
 * list with one row per label, below or above itself, and hands that list to ListPanel as its
 * cursor. render draws the collapsed icon and, while expanded, the framed list with a selection
 * highlight, the pressed row and an animated marker on entry 2. handleInput reacts to three event
 * ids: -1000 expands, -1001 collapses and -1002 commits a pick, after which input is ignored while
 * closeDelay stays above zero. model.selectedIndex is the chosen entry, and
 * popupBounds.selectedIndex is set from it on every expand.
 */
package unnamed;

public final class ChatInput extends ListPanel {
    /** The expanded list of entries (the same ScrollBar as cursor once it is built). */
    public ScrollBar popupBounds;

    public ChatInput(int x, int y, int width, int height, int visibleRows, ActionData buttonDef, ComponentHost display, boolean flags) {
        super(x, y, 20, visibleRows, buttonDef, display, 1, true);

        labels = new String[buttonDef.labels.length];
        set(x, y);
        // 100 is the width the panel takes when expanded (setSize in handleInput).
        maxTextWidth = 100;

        int defaultHeight = rowHeight;
        // Expanded height is one row fewer than visibleRows: with 6 rows of 20 pixels it is 6 * 20
        // - 20 = 100.
        popupHeight = visibleRows * defaultHeight - defaultHeight;

        // These labels start empty, one per entry of buttonDef; render draws entry text from
        // model.labels, not from this array.
        for (int i = 0; i < labels.length; i++) {
            labels[i] = "";
            TextRenderer.measureLines(TextRenderer.STYLE_LARGE, buttonDef.labels[i]);
        }
    }

    @Override
    public final void render(ScreenRenderer g) {
        // An out-of-range selection, including -1, falls back to entry 0, so the icons lookup
        // below stays inside the array.
        if (model.selectedIndex < 0 || model.selectedIndex >= model.icons.length) {
            model.setSelected(0);
        }

        short iconId = model.icons[model.selectedIndex];

        // While region 0 is held, a filled backdrop shows the press.
        if (isHolding(0)) {
            g.drawFilledRect(30);
        }

        int iconX = getPopupWidth() - 1;
        int iconY = 2;
        Draw.drawIcon(g, iconId, 0, iconX, iconY, 24);
        g.resetTint();

        if (expanded) {
            ScrollBar cursor = popupBounds;
            
            int color = ScreenRenderer.getColorByCode(-11);
            // The frame uses the list's own bounds, so it surrounds exactly the scrolled area.
            drawFrameWithEdges(g, cursor.x, cursor.y, cursor.width, cursor.height, color, 84, 5, 1, 1);
            
            // Rows below are placed in list-local coordinates, row i starting at i * cellSize.
            drawClipped(g, popupBounds);

            try {
                for (int i = 0; i < model.labels.length; i++) {
                    // Only rows inside the scrolled window are drawn.
                    if (popupBounds.isVisible(i)) {
                        if (i == popupBounds.selectedIndex) {
                            ImageTools.drawScaledRect(g, -26, 0, 2, 
                                i * popupBounds.cellSize + 1,
                                popupBounds.width - 4, 
                                popupBounds.cellSize - 2);
                        }

                        // The pending row is drawn one pixel right and one pixel down from its
                        // resting place (icon x 11 against 10, text x 26 against 25), which reads
                        // as a press.
                        if (i == popupBounds.pendingIndex) {
                            short itemIcon = model.icons[i];
                            Draw.drawIcon(g, itemIcon, 0, 11, 
                                i * popupBounds.cellSize + 1 + popupBounds.cellSize / 2, 3);
                            
                            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, 
                                model.labels[i], 26, 
                                i * popupBounds.cellSize + 0 + popupBounds.cellSize / 2, 
                                0, -1, -11184811);
                        } else {
                            short itemIcon = model.icons[i];
                            Draw.drawIcon(g, itemIcon, 0, 10, 
                                i * popupBounds.cellSize + popupBounds.cellSize / 2, 3);
                            
                            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, 
                                model.labels[i], 25, 
                                i * popupBounds.cellSize - 1 + popupBounds.cellSize / 2, 
                                0, -1, -11184811);
                        }

                        // Entry 2 gets an animated marker: tick / 10 % 4 steps through icons 752
                        // to 755, each held for 10 ticks; at tick 37 it shows 755.
                        if (i == 2) {
                            int animFrame = Game.getInstance().tick / 10 % 4;
                            int iconId2 = 752 + animFrame;
                            int iconX2 = popupBounds.width - 3;
                            int iconY2 = i * popupBounds.cellSize + 2 + popupBounds.cellSize / 2 - 3;
                            Draw.drawIcon(g, iconId2, 0, iconX2, iconY2, 10);
                        }
                    }
                }
            } catch (Exception ex) {
                // The log line carries both array lengths, since the loop reads icons and labels
                // by the same index.
                Util.logMessage("loiiii: " + model.icons.length + ", " + model.labels.length + ", iii: 0");
                Util.logException(ex);
            }

            // drawContent resets the origin, restores a full-screen clip and moves back to this
            // widget's position.
            drawContent(g);
        }
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        // closeDelay, set to 4 on a pick, blocks every event until it is back at zero or below.
        if (closeDelay <= 0) {
            try {
                switch (event.id) {
                    case -1002:
                        // Only a real index (not -1) starts the delay and the notices for entries
                        // 7 and 2.
                        if (event.source.selectedIndex >= 0) {
                            closeDelay = 4;
                            
                            int selectedIndex = popupBounds.selectedIndex;
                            if (selectedIndex == 7) {
                                GameClient.getInstance2().showNotice(Strings.entrySevenNotice, -260976);
                            } else if (selectedIndex == 2) {
                                GameClient.getInstance2().showNotice(Strings.entryTwoNotice, -16711681);
                            }
                        }
                        break;

                    case -1001:
                        collapse();
                        break;

                    case -1000:
                        expanded = true;
                        setSize(maxTextWidth, popupHeight);

                        // The list is built once and kept; side 0 opens it below the 21-pixel
                        // collapsed row, side 1 above the panel at 21 - height - 2, with one
                        // rowHeight cell per label.
                        if (popupBounds == null) {
                            if (side == 0) {
                                popupBounds = new ScrollBar((byte) 1, 0, 21, 
                                    width, height - rowHeight, 
                                    rowHeight, model.labels.length);
                            } else if (side == 1) {
                                popupBounds = new ScrollBar((byte) 1, 0, 21 - height - 2, 
                                    width, height - rowHeight, 
                                    rowHeight, model.labels.length);
                            }
                        }
                        // The list is also ListPanel's cursor, which ticks it and commits the pick.
                        cursor = popupBounds;

                        // The scroll position is kept if it lies within half a page plus one of
                        // the selection; otherwise it recentres. With visibleRows 6 the margin is
                        // 4: selection 10 keeps positions 6 to 14, while 15 or -1 jumps to 10.
                        if (popupBounds.position >= 0 && popupBounds.position < model.labels.length) {
                            if (popupBounds.position > model.selectedIndex + visibleRows / 2 + 1 || 
                                popupBounds.position < model.selectedIndex - (visibleRows / 2 + 1)) {
                                popupBounds.setPosition(model.selectedIndex);
                            }
                        } else {
                            popupBounds.setPosition(model.selectedIndex);
                        }

                        // The list highlight starts on the committed choice.
                        popupBounds.selectedIndex = model.selectedIndex;
                        break;
                }
            } catch (Exception ex) {
                // Ignore
            }
        }
    }

    public final void setModelIndex(byte index) {
        model.setSelected(index);
    }

    public final byte getClampedIndex() {
        // Maps the choice to a byte code: 0 to 6 stay as they are, 7 becomes 8, and anything from
        // 8 up becomes 9.
        if (model.selectedIndex >= 8) {
            return 9;
        }
        return (byte) (model.selectedIndex < 7 ? model.selectedIndex : 8);
    }
}
