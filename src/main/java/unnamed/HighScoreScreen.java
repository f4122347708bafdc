/*
 * Shows a 300x220 table of score records read from a packet, with rank, name and two numeric
 * columns, plus three buttons along the bottom. The constructor creates the buttons before it
 * calls loadRecords, because loadRecords enables or disables them from the packet. loadRecords
 * also builds scrollList, which render, getButtons and startWorkers all use, so it must run before
 * any of them. handleInput maps button ids to actions: 100 and 101 push a dialog onto the owning
 * ScreenManager, and 102 sends a one-byte request packet and pushes nothing.
 */
package unnamed;

import java.util.Vector;

public final class HighScoreScreen extends BaseScreen {
    public Button backButton;
    public Button clearButton;
    public Vector records = new Vector<>();
    public ScrollBar scrollList;

    public HighScoreScreen(ScreenManager screenManager, Packet packet) {
        this.kind = 1;
        this.owner = screenManager;
        this.expanded = false;
        setSize(300, 220);
        // Buttons sit 27 pixels above the bottom of the content area. Id 100 is the one
        // handleInput turns into a StatsDialog.
        this.backButton = addLabel(8, getDefaultHeight() + getContentY() - 27, Strings.highScoreStatsLabel, this, 100, 15);
        this.backButton.setSize(60, this.backButton.height);
        // The rename button (id 101) is kept only as a local, so loadRecords never changes whether
        // it is enabled.
        TileItemRenderer addLabel = addLabel(71, getDefaultHeight() + getContentY() - 27, Strings.highScoreRenameLabel, this, 101, 15);
        addLabel.setSize(60, addLabel.height);
        // The x position works out to width - 74, which is 226 for the 300-pixel width. The width
        // is set to 64, and the height is taken from the rename button.
        this.clearButton = addLabel((this.width - 8) + 4 + -70, getDefaultHeight() + getContentY() - 27, Strings.highScoreClearLabel, this, 102, 15);
        this.clearButton.setSize(64, addLabel.height);
        loadRecords(packet);
    }

    @Override
    public final void render(ScreenRenderer screenRenderer) {
        drawTextFrame(screenRenderer, this.x, this.y, this.width, this.height, Strings.highScoreTitle, (byte) 2, this.expanded);
        drawFrameSized(screenRenderer, 4, getDefaultHeight(), this.width - 8, 28, 4, 55, 56);
        // Headers sit at x 19, 59, 129 and 209, and the row values below use 24, 74, 154 and 229.
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, screenRenderer, Strings.highScoreRankHeader, 19, getDefaultHeight() + 13, 0, -12748339, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, screenRenderer, Strings.highScoreNameHeader, 59, getDefaultHeight() + 13, 0, -12748339, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, screenRenderer, Strings.highScoreFirstValueHeader, 129, getDefaultHeight() + 13, 0, -12748339, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, screenRenderer, Strings.highScoreSecondValueHeader, 209, getDefaultHeight() + 13, 0, -12748339, -16777216);
        drawClipped(screenRenderer, this.scrollList);
        // Rows are 18 pixels apart, the same row height given to scrollList. For example, the
        // third record (i=2) is drawn at y 43 with rank "3".
        for (int i = 0; i < this.records.size(); i++) {
            TextRecord textRecord = (TextRecord) this.records.get(i);
            TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, screenRenderer, "" + (i + 1), 24, (i * 18) + 7, 2, -1, -16777216);
            TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, screenRenderer, textRecord.text, 74, (i * 18) + 7, 2, -1, -16777216);
            TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, screenRenderer, Util.formatNumber(textRecord.left), 154, (i * 18) + 7, 2, -1, -16777216);
            TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, screenRenderer, Util.formatNumber(textRecord.top) + Strings.highScoreSecondValueSuffix, 229, (i * 18) + 7, 2, -1, -16777216);
        }
        drawContent(screenRenderer);
    }

    @Override
    public final void handleInput(Event2 event2, int i, int i2) {
        BaseScreen baseScreen;
        // Only ids 100 and 101 reach the push below. Case 102 returns early, and any exception
        // from building or sending its packet is swallowed.
        switch (event2.id) {
            case 100:
                baseScreen = new StatsDialog(this.owner);
                break;
            case 101:
                baseScreen = new RenameDialog(this.owner);
                break;
            case 102:
                try {
                    Packet startSmallK = Packet.startSmallK((byte) -87);
                    startSmallK.sendIfReady();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
        this.owner.push(baseScreen);
    }

    @Override
    public final Vector getButtons() {
        // The superclass result is discarded. Input regions come only from the scroll list, under
        // id 1003.
        super.getButtons();
        Vector vector = new Vector();
        vector.addElement(this.scrollList.createRegion(1003, this));
        return vector;
    }

    @Override
    public final void onEventFrom(int i, Object obj, Listener listener) {
    }

    @Override
    public final void startWorkers() {
        this.scrollList.update();
    }

    /**
     * Expected packet layout is a boolean, a signed byte count, and then per record a string and
     * three ints. True disables the back button and enables clear, and false does the reverse. A
     * count above 127 reads as negative, so no records are added. If reading fails partway, the
     * records read so far are kept.
     */
    public final void loadRecords(Packet packet) {
        try {
            // Clearing first keeps a reload from appending to the old rows.
            this.records.clear();
            boolean readBoolean = packet.reader.readBoolean();
            this.backButton.setDisabled(readBoolean);
            this.clearButton.setDisabled(!readBoolean);
            byte readByte = packet.reader.readByte();
            for (int i = 0; i < readByte; i++) {
                TextRecord textRecord = new TextRecord();
                textRecord.text = packet.reader.readString();
                textRecord.left = packet.reader.readInt();
                textRecord.top = packet.reader.readInt();
                textRecord.count = packet.reader.readInt();
                this.records.add(textRecord);
            }
        } catch (Exception e) {
        }
        // The list is built after the try, so it exists even when reading fails. Its 126-pixel
        // view holds 7 rows of 18.
        this.scrollList = new ScrollBar((byte) 1, 4, getDefaultHeight() + 30, this.width - 8, 126, 18, this.records.size());
    }
}
