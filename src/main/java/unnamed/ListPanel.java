/*
 * A drop-down list control over one ActionData model, which is stored under three field names.
 * Collapsed, it shows the selected label in a 20-pixel header row. A tap on the header (-1000)
 * expands it: the panel is sized to the popup and a ScrollBar is created lazily over the item
 * rows. A tap on the header while open (-1001) collapses it. A tap in the list (-1002) starts a
 * short countdown in startWorkers that commits the row to the model, collapses the panel and, when
 * autoClose is set, notifies the host. getButtons supplies the hit regions that match the current
 * state.
 */
package unnamed;

import java.util.Vector;

public class ListPanel extends ClippedWidget {
    public ActionData data;
    /** The same model as data, under the name the screens read. */
    public ActionData model;
    /** The same model again, under the name ItemCombineScreen reads. */
    public ActionData selection;
    public ScrollBar cursor;
    public String[] labels;
    public boolean expanded;
    public boolean autoClose;
    /**
     * The widest measured label plus 30 pixels of padding, raised to at least width; setItems only
     * ever raises it, never lowers it.
     */
    public int maxTextWidth;
    /**
     * Header row plus visibleRows rows plus 1 pixel; for example 5 rows of 20 give 20 + 100 + 1 =
     * 121.
     */
    public int popupHeight;
    public int width;
    public int visibleRows;
    /**
     * 0 places the list below the header (y 21), 1 places it above (y 21 - height - 1); any other
     * value creates no scroll bar.
     */
    public int side;
    /**
     * Ticks left before a tapped row is committed; all input is ignored while this is positive, so
     * a second tap cannot restart it.
     */
    public int closeDelay;
    public short textHeight = 12;
    public int rowHeight = 20;
    public int lastIndex = -1;

    /**
     * width must be set before setItems, because label truncation and maxTextWidth both depend on
     * it.
     */
    public ListPanel(int x, int y, int width, int visibleRows, ActionData data, ComponentHost layout, int side, boolean autoClose) {
        this.setPosition(x, y);
        this.host = layout;
        this.width = width;
        this.autoClose = autoClose;
        this.side = side;
        this.setItems(data, visibleRows);
    }

    @Override
    public void render(ScreenRenderer graphics) {
        if (!this.highlighted) {
            int size = this.textHeight;
            Draw.drawBackground(graphics, -2, -1, this.getPopupWidth() - 14, 22);

            for(int row = 0; row < 1; ++row) {
                if (this.cursor != null && this.cursor.isInView(row)) {
                    graphics.drawFilledRect(30);
                }
            }

            if (this.side == 0) {
                Draw.drawPanelEdge(graphics, (short)size, 0, this.getPopupWidth(), 2, 24);
            } else if (this.side == 1) {
                Draw.drawPanelEdge(graphics, (short)size, 180, this.getPopupWidth(), 2, 24);
            }

            graphics.resetTint();
            // A selection of -1, or one past the item count, draws no header label; the text
            // colours depend on enabled2.
            if (this.data.selected >= 0 && this.data.selected < this.data.items.length) {
                if (this.enabled2) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, this.labels[this.data.selected], 5, 9, 0, -3089954, 0);
                } else {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, this.labels[this.data.selected], 5, 9, 0, -1, -16777216);
                }
            }

            // Rows are drawn inside the scroll bar's clip, centred on cellSize; with cellSize 20,
            // row 3 is drawn at y 3*20 + 10 = 70, and the pending row is nudged 1 pixel right and
            // down.
            if (this.expanded) {
                drawFrameWithEdges(graphics, this.cursor.x, this.cursor.y, this.cursor.width, this.cursor.height, ScreenRenderer.getColorByCode(-11), 84, 5, 1, 1);
                this.drawClipped(graphics, this.cursor);

                for(int index = 0; index < this.data.items.length; ++index) {
                    if (this.cursor.isVisible(index)) {
                        if (index == this.cursor.selectedIndex) {
                            ImageTools.drawScaledRect(graphics, -26, 0, 2, index * this.cursor.cellSize + 1, this.cursor.width - 4, this.cursor.cellSize - 2);
                        }

                        if (index == this.cursor.pendingIndex) {
                            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, this.data.items[index], 6, index * this.cursor.cellSize + 1 + this.cursor.cellSize / 2, 0, -1, -11184811);
                        } else {
                            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, this.data.items[index], 5, index * this.cursor.cellSize + this.cursor.cellSize / 2, 0, -1, -11184811);
                        }
                    }
                }

                if (this.side == 0) {
                    this.cursor.drawScrollIndicator(graphics, -15, this.cursor.current - 30);
                } else {
                    this.cursor.drawScrollIndicator(graphics, -15, this.cursor.current - 10);
                }

                this.drawContent(graphics);
            }
        }

    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        // Input is dropped while the control is disabled, highlighted or waiting to commit.
        if (!this.enabled2 && !this.highlighted && this.closeDelay <= 0) {
            try {
                switch (event.id) {
                    case -1002:
                        // event.source is the scroll bar passed in by getButtons, so a tap on
                        // empty space (selectedIndex < 0) commits nothing.
                        if (event.source.selectedIndex >= 0) {
                            this.closeDelay = 4;
                        }
                        break;
                    case -1001:
                        this.collapse();
                        break;
                    case -1000:
                        this.expanded = true;
                        // The size must be set before the scroll bar is created, because its
                        // geometry reads super.width and super.height; its height is popupHeight -
                        // rowHeight - 1, which is visibleRows * rowHeight, for example 121 - 20 -
                        // 1 = 100.
                        this.setSize(this.maxTextWidth, this.popupHeight);
                        if (this.cursor == null) {
                            if (this.side == 0) {
                                this.cursor = new ScrollBar((byte) 1, 0, 21, super.width, super.height - this.rowHeight - 1, this.rowHeight, this.data.items.length);
                            } else if (this.side == 1) {
                                this.cursor = new ScrollBar((byte) 1, 0, 21 - super.height - 1, super.width, super.height - this.rowHeight - 1, this.rowHeight, this.data.items.length);
                            }
                        }

                        // Scroll to the selected entry when it is outside the visible window
                        if (this.cursor.position >= 0 && this.cursor.position < this.data.items.length) {
                            // With visibleRows 5 the margin is 5/2 + 1 = 3, so for selection 10 a
                            // position from 7 to 13 is kept and any other position jumps to 10.
                            if (this.cursor.position > this.data.selected + this.visibleRows / 2 + 1 || this.cursor.position < this.data.selected - (this.visibleRows / 2 + 1)) {
                                this.cursor.setPosition(this.data.selected);
                            }
                        } else {
                            this.cursor.setPosition(this.data.selected);
                        }

                        this.cursor.selectedIndex = this.data.selected;
                        SoundManager.getInstance().playSound(0);
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public final void startWorkers() {
        if (!this.enabled2) {
            if (this.expanded) {
                this.cursor.update();
            }

            if (this.closeDelay > 0) {
                --this.closeDelay;
                if (this.closeDelay == 0 && this.cursor.selectedIndex >= 0) {
                    this.data.setSelected(this.cursor.selectedIndex);
                    this.collapse();
                    if (this.autoClose) {
                        this.host.onCommandFrom(this.data.id, this.data, this);
                    }
                }
            }
        }

    }

    @Override
    public final Vector getButtons() {
        if (!this.enabled2 && !this.highlighted) {
            Vector regions = new Vector();
            if (!this.expanded) {
                regions.addElement(new Event2(-1000, 0, 0, this.getPopupWidth(), 20, null, this));
            } else {
                regions.addElement(new Event2(-1001, 0, 0, this.getPopupWidth(), 20, null, this));
                regions.addElement(new Event2(-1002, this.cursor.x, this.cursor.y, this.cursor.x + this.cursor.width, this.cursor.y + this.cursor.height, this.cursor, this));
            }

            return regions;
        } else {
            return null;
        }
    }

    /** Same as setSelected. */
    public final void selectItem(int index) {
        this.setSelected(index);
    }

    /**
     * Changes only the model; an open scroll bar keeps its own selectedIndex and position.
     */
    public final void setSelected(int index) {
        this.data.setSelected(index);
    }

    /**
     * Rebuilds the labels and sizes for a new model and collapses the panel. If a scroll bar
     * already exists, it is recreated for the new item count and the old selectedIndex is carried
     * into the new model.
     */
    public final void setItems(ActionData data, int visibleRows) {
        this.visibleRows = visibleRows;
        this.popupHeight = this.rowHeight + visibleRows * this.rowHeight + 1;
        this.data = data;
        this.model = data;
        this.selection = data;
        this.labels = new String[data.items.length];

        // Labels wider than the allowed width are cut and end in "..."
        for(int index = 0; index < data.items.length; ++index) {
            // The measured size of the label decides both the popup width and whether the label is
            // cut.
            int size = TextRenderer.countLines(TextRenderer.STYLE_LARGE, data.items[index]);
            if (size + 30 > this.maxTextWidth) {
                this.maxTextWidth = size + 30;
            }

            // For example, with width 120 any label measuring more than 90 keeps only its first
            // wrapped piece within 90 pixels, followed by "...".
            if (size > this.width - 30) {
                this.labels[index] = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, data.items[index], this.width - 30)[0].toString() + "...";
            } else {
                this.labels[index] = data.items[index];
            }
        }

        if (this.maxTextWidth < this.width) {
            this.maxTextWidth = this.width;
        }

        this.collapse();
        if (this.cursor != null) {
            int selectedIndex = this.cursor.selectedIndex;
            // The panel is resized to the full popup so that the new scroll bar gets popup
            // geometry, just as it does on expand.
            this.setSize(this.maxTextWidth, this.popupHeight);
            if (this.side == 0) {
                this.cursor = new ScrollBar((byte) 1, 0, 21, super.width, super.height - this.rowHeight - 1, this.rowHeight, data.items.length);
            } else if (this.side == 1) {
                this.cursor = new ScrollBar((byte) 1, 0, 21 - super.height - 1, super.width, super.height - this.rowHeight - 1, this.rowHeight, data.items.length);
            }

            // The old index goes back through the model's setSelected before it is reused as the
            // scroll position and highlight.
            data.setSelected(selectedIndex);
            this.cursor.setPosition(data.selected);
            this.cursor.selectedIndex = data.selected;
        }

    }

    /**
     * Returns the panel to the 20-pixel header height; the scroll bar object is kept for the next
     * expand.
     */
    public final void collapse() {
        this.expanded = false;
        this.setSize(this.getPopupWidth(), 20);
    }

    /**
     * Gives the smaller of the two widths; after setItems, maxTextWidth is at least width, so this
     * yields width unless width is changed later.
     */
    public final int getPopupWidth() {
        return this.maxTextWidth > this.width ? this.width : this.maxTextWidth;
    }
}
