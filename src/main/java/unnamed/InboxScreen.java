/*
 * Shows the mails held in GameClient.alerts as a scrolling list, with a check box per row, and
 * supports select-all, delete, collect, open-and-mark-read and reply on top of the compose tabs
 * inherited from MailComposeScreen. rowChecks and rowWidgets run parallel to alerts, index for
 * index. buildRows creates them, and readMailbox calls it again whenever the server replaces the
 * mailbox. getButtons turns visible row check boxes into input regions with ids 8000+i and the
 * list into region 1005. Delete and collect first push a confirmation, and its answer ids 2001 and
 * 2002 lead to sortByPosition, which sends the packet. readClaim clears the attachments of a
 * claimed mail in place.
 */
package unnamed;

import java.util.Vector;

public final class InboxScreen extends MailComposeScreen {
    /**
     * When false, render draws only a titled frame instead of the superclass view, and getButtons
     * drops the first region that the superclass returns; showReply sets it back to true.
     */
    public boolean inMainView = true;
    public CheckBox selectAllBox;
    public ScrollBar messageList;
    /**
     * Index i of rowWidgets and rowChecks belongs to alerts element i; both arrays are sized by
     * buildRows from alerts.size().
     */
    public ScrollBar[] rowWidgets;
    public CheckBox[] rowChecks;

    public InboxScreen(ScreenManager owner) {
        super(owner, new String[]{Strings.A});
        super.owner = owner;
        this.setSize(320, 222);
        this.expanded = false;
        // The select-all box has id 1000, and a toggle on it arrives in onEventFrom, not in
        // handleInput.
        CheckBox selectAllLabel = this.createTextBox(5, this.getDefaultHeight() + 5, Strings.z6, 1000);
        this.selectAllBox = selectAllLabel;
        this.addToGroup(selectAllLabel, 0);
        Button selectAllToggle = this.addLabel(68, this.getDefaultHeight() + 2, Strings.Kg, this, 1001, 7);
        selectAllToggle.setSize(55, 20);
        this.addToGroup(selectAllToggle, 0);
        Button collectButton = this.addLabel(128, this.getDefaultHeight() + 2, Strings.B6, this, 1002, 7);
        collectButton.setSize(55, 20);
        this.addToGroup(collectButton, 0);
        Button deleteButton = this.addLabel(188, this.getDefaultHeight() + 2, Strings.Re, this, 1004, 7);
        deleteButton.setSize(55, 20);
        this.addToGroup(deleteButton, 0);
        // buildRows must run before any render or getButtons call, because both read messageList
        // and the row arrays without null checks. Tab 0 is the only tab that draws and handles the
        // list.
        this.buildRows();
        this.setSelected(0);
    }

    // Sends packet 88 with the count and ids of the given entries.
    public static void sortByPosition(Vector inboxEntries) {
        try {
            Packet reorder = new Packet((byte) 88);
            reorder.writeShort(inboxEntries.size());
            for (int i = 0; i < inboxEntries.size(); i++) {
                reorder.writeShort(((FriendEntry) inboxEntries.elementAt(i)).id);
            }
            reorder.sendIfReady();
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public final void render(ScreenRenderer canvas) {
        try {
            // The current translation is saved so the origin can be put back after the title is
            // drawn at this screen's position.
            int originX = canvas.translateX;
            int originY = canvas.translateY;
            if (this.inMainView) {
                super.render(canvas);
            } else {
                this.drawTextFrame(canvas, this.x, this.y, this.width, this.height, "", (byte) 2, this.expanded);
                this.setOrigin(canvas, this.x, this.y);
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_PLAIN, canvas, Strings.A, this.width / 2, 15, 2, -2560, 0);
                this.setOrigin(canvas, originX, originY);
            }
            if (this.choices.selected == 0) {
                this.drawClipped(canvas, this.messageList);
                // The loop runs over rowChecks but reads alerts by the same index. An exception in
                // one row, such as an index beyond alerts, is swallowed, so the remaining rows
                // still draw.
                for (int i = 0; i < this.rowChecks.length; i++) {
                    try {
                        FriendEntry mail = (FriendEntry) GameClient.getInstance2().alerts.elementAt(i);
                        if (this.messageList.isVisible(i)) {
                            ScrollBar list = this.messageList;
                            int slotH = list.cellSize;
                            // Row i starts at y = cellSize*i and is cellSize-1 high, leaving a
                            // one-pixel gap; with cellSize 30, row 2 spans y 60 to 88 from x 20.
                            this.drawFrameWithEdges(canvas, 20, slotH * i, list.width - 20, slotH - 1, -13, 84, 5, 1, 1);
                            ScrollBar list2 = this.messageList;
                            if (i == list2.selectedIndex) {
                                int slotH2 = list2.cellSize;
                                this.drawBoxStyled(canvas, 20, slotH2 * i, list2.width - 20, slotH2 - 1, -13, 84, 5, 1, 1, true);
                                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, canvas, mail.subject, 60, this.messageList.cellSize * i + 7, 0, -1, -10275328);
                            } else if (i == list2.pendingIndex) {
                                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, canvas, mail.subject, 61, list2.cellSize * i + 8, 0, -1, -10275328);
                            } else {
                                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, canvas, mail.subject, 60, this.messageList.cellSize * i + 7, 0, -1, -10275328);
                            }
                            if (mail.read) {
                                // The icon is centred on the row: for cellSize 30 and row 1, y =
                                // 30 + 15 - 1 = 44.
                                Draw.drawIcon(canvas, 418, 0, 40, this.messageList.cellSize * i + this.messageList.cellSize / 2 - 1, 3);
                            } else {
                                Draw.drawIcon(canvas, 83, 0, 40, this.messageList.cellSize * i + this.messageList.cellSize / 2 - 1, 3);
                            }
                            TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, canvas, mail.sender, 60, this.messageList.cellSize * i + 20, 0, -22360, -10275328);
                            // The time shown is mail.time minus Util.now()/1000, cast to int and
                            // passed to Util.formatTime.
                            TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, canvas, Strings.D6 + Util.formatTime((int) (mail.time - Util.now() / 1000L)), this.messageList.width - 6, this.messageList.cellSize * i + 20, 1, -6488, -10275328);
                            if (mail.isExpired()) {
                                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, canvas, Strings.E6, this.messageList.width - 8, this.messageList.cellSize * i + 8, 1, -2560, -10275328);
                            }
                            // Each check box is drawn relative to the list's current translation.
                            // The origin is shifted by the box's offset and then restored, so the
                            // next row starts from the same base.
                            int rowOriginX = canvas.translateX;
                            int rowOriginY = canvas.translateY;
                            Element rowOffset = this.rowChecks[i];
                            this.setOrigin(canvas, rowOffset.x + rowOriginX, rowOffset.y + rowOriginY);
                            this.rowChecks[i].render(canvas);
                            this.setOrigin(canvas, rowOriginX, rowOriginY);
                        }
                    } catch (Exception ignored) {
                        // skip this row
                    }
                }
                this.drawContent(canvas);
                // The footer count is the full size of alerts, not the number of rows that are
                // visible.
                TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, canvas, Strings.ge + GameClient.getInstance2().alerts.size() + " " + Strings.je, 12, this.height - 11, 0, -1);
                this.messageList.drawScrollIndicator(canvas, -8, -10);
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public final void handleInput(Event2 event, int isKeyEvent, int pressed) {
        super.handleInput(event, isKeyEvent, pressed);
        if (this.choices.selected == 0) {
            int checked;
            // The ids 8000 to 8999 come from the row regions in getButtons, so event.id - 8000 is
            // the row index. After the toggle the boxes are counted: select-all is set only when
            // every row is checked, so 2 of 3 clears it.
            if (event.id >= 8000 && event.id < 9000) {
                int r = event.id - 8000;
                this.rowChecks[r].checked = !this.rowChecks[r].checked;
                checked = 0;
                for (int i = 0; i < this.rowChecks.length; i++) {
                    if (this.rowChecks[i].checked) {
                        checked++;
                    }
                }
                if (checked == this.rowChecks.length) {
                    this.selectAllBox.checked = true;
                } else {
                    this.selectAllBox.checked = false;
                }
            }
            switch (event.id) {
                case 1001:
                    // Every row and the select-all box are checked before deleteSelected(true), so
                    // the confirmation covers all mails.
                    this.selectAllBox.checked = true;
                    for (int i = 0; i < this.rowChecks.length; i++) {
                        this.rowChecks[i].checked = true;
                    }
                    this.deleteSelected(true);
                    return;
                case 1002:
                    this.collectRewards(true);
                    return;
                case 1003:
                    this.showReply(null);
                    return;
                case 1004:
                    // The confirmation answers with 2003, which sends the packet below.
                    this.owner.pushLabel(Strings.Pf, 2003, this);
                    return;
                case 1005:
                    // checked is reused here to hold the list's selected index; a negative value
                    // means no row is selected.
                    checked = event.source.selectedIndex;
                    if (checked >= 0) {
                        try {
                            FriendEntry mail = (FriendEntry) GameClient.getInstance2().alerts.elementAt(checked);
                            InfoDialog dialog = new InfoDialog(this.x + 30, this.y, 0, this, mail);
                            // The dialog's coordinates are relative to this screen, so the limits
                            // subtract this.x and this.y. With a screen width of 480, a dialog
                            // width of 200 and this.x of 100, x is capped at 180.
                            if (dialog.x > Game.getInstance().width - dialog.width - this.x) {
                                dialog.x = (short) (Game.getInstance().width - dialog.width - this.x);
                            }
                            if (dialog.x < -this.x) {
                                dialog.x = (short) -this.x;
                            }
                            if (dialog.y > Game.getInstance().height - dialog.height - this.y) {
                                dialog.y = (short) (Game.getInstance().height - dialog.height - this.y);
                            }
                            // Any earlier InfoDialog is removed first, walking backwards so that
                            // removals do not shift indices not yet visited.
                            for (int i = this.children.size() - 1; i >= 0; i--) {
                                ClippedWidget s = (ClippedWidget) this.children.get(i);
                                if (s instanceof InfoDialog) {
                                    this.removeChild(s);
                                }
                            }
                            this.addChild(dialog);
                            this.modalDialog = dialog;
                            // The mail is flagged read locally before packet 96 goes out, so only
                            // its first opening sends the notice.
                            if (!mail.read) {
                                mail.read = true;
                                Packet markRead = new Packet((byte) 96);
                                markRead.writeShort(mail.id);
                                markRead.sendIfReady();
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            Util.logException(e);
                            return;
                        }
                    }
                    return;
                case 2001:
                    // 2001 and 2002 are the confirmations pushed by deleteSelected(true) and
                    // collectRewards(true); calling with false performs the send.
                    this.deleteSelected(false);
                    return;
                case 2002:
                    this.collectRewards(false);
                    return;
                case 2003:
                    try {
                        Packet.startSmallK((byte) -50).sendIfReady();
                        return;
                    } catch (Exception e) {
                        // A failure while sending is dropped without being logged.
                        return;
                    }
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector ev = super.getButtons();
        try {
            if (!this.inMainView) {
                ev.removeElementAt(0);
            }
            if (this.choices.selected == 0) {
                for (int i = 0; i < this.rowWidgets.length; i++) {
                    ScrollBar l = this.messageList;
                    Element rowOffset = this.rowChecks[i];
                    int borderX = l.x + rowOffset.x;
                    // The row's box is shifted by the list's scroll offset l.current. It gets a
                    // region only when both its top-left and bottom-right corners lie inside the
                    // list, so partly scrolled-out rows take no input.
                    int borderY = rowOffset.y + l.y - l.current;
                    if (Util.contains(l.x, l.y, l.x + l.width, l.height + l.y, borderX, borderY)) {
                        ScrollBar w = this.messageList;
                        short x1 = w.x;
                        short y1 = w.y;
                        int x2 = w.width + x1;
                        int y2 = y1 + w.height;
                        TileItemRenderer rowCheck = this.rowChecks[i];
                        if (Util.contains(x1, y1, x2, y2, rowCheck.width + borderX, borderY + rowCheck.height)) {
                            ScrollBar rowWidget = this.rowWidgets[i];
                            // The row widget is moved to the box's on-screen position before its
                            // region is created.
                            rowWidget.x = (short) borderX;
                            rowWidget.y = (short) borderY;
                            ev.addElement(rowWidget.createRegion(i + 8000, this));
                        }
                    }
                }
                // The list region is added after the row regions.
                ev.addElement(this.messageList.createRegion(1005, this));
            }
        } catch (Exception e) {
            Util.logException(e);
        }
        return ev;
    }

    @Override
    public final void setTiles(Item[] items) {
        // Null and bound items are skipped. Items are appended to tileList without clearing it
        // first.
        for (int i = 0; i < items.length; i++) {
            Item it = items[i];
            if (it != null && !it.bound) {
                this.tileList.add(it);
            }
        }
    }

    public final void composeMessage(String subjectPrefill) {
        this.showReply(null);
        this.subjectField.setText(subjectPrefill);
    }

    public final void showReply(FriendEntry mail) {
        this.inMainView = true;
        // Switches to the last tab (maxIndex()-1); a non-null mail prefills the receiver and the
        // subject.
        this.setSelected(this.maxIndex() - 1);
        if (mail != null) {
            this.receiverField.setText(mail.sender);
            // The prefix is added only when "Re: " appears nowhere in the subject: "Hi" becomes
            // "Re: Hi", while "Re: Hi" stays as it is.
            if (!mail.subject.contains("Re: ")) {
                this.subjectField.setText("Re: " + mail.subject);
            } else {
                this.subjectField.setText(mail.subject);
            }
        }
    }

    /**
     * rowChecks is indexed by the alerts index. A single checked expired mail blocks the whole
     * action with notice F6, even if other checked mails are not expired; with nothing eligible
     * checked the notice is G6.
     */
    public final void deleteSelected(boolean confirm) {
        Vector selected = new Vector();
        int undeletable = 0;
        for (int i = 0; i < GameClient.getInstance2().alerts.size(); i++) {
            FriendEntry mail = (FriendEntry) GameClient.getInstance2().alerts.elementAt(i);
            if (this.rowChecks[i].checked) {
                if (!mail.isExpired()) {
                    selected.add(mail);
                } else {
                    undeletable++;
                }
            }
        }
        if (undeletable > 0) {
            Game.getInstance().screenManager.showNotice(Strings.F6, -65536);
        } else if (selected.size() > 0) {
            if (confirm) {
                Game.getInstance().screenManager.pushLabel(Strings.n6, 2001, this);
            } else {
                sortByPosition(selected);
            }
        } else {
            Game.getInstance().screenManager.showNotice(Strings.G6, -65536);
        }
    }

    public final void collectRewards(boolean confirm) {
        Vector selected = new Vector();
        // Check boxes play no part here: every read mail that is not expired is chosen.
        for (int i = 0; i < GameClient.getInstance2().alerts.size(); i++) {
            FriendEntry mail = (FriendEntry) GameClient.getInstance2().alerts.elementAt(i);
            if (mail.read && !mail.isExpired()) {
                selected.add(mail);
            }
        }
        if (selected.size() <= 0) {
            Game.getInstance().screenManager.showNotice(Strings.G6, -65536);
        } else if (confirm) {
            Game.getInstance().screenManager.pushLabel(Strings.n6, 2002, this);
        } else {
            sortByPosition(selected);
        }
    }

    @Override
    public final void startWorkers() {
        try {
            super.startWorkers();
            // Other tabs only rebuild their tiles. On tab 0 each row is updated and highlighted
            // while its widget has a pendingIndex other than -1.
            if (this.choices.selected != 0) {
                this.rebuildTiles();
                return;
            }
            this.messageList.update();
            for (int i = 0; i < this.rowChecks.length; i++) {
                this.rowChecks[i].startWorkers();
                this.rowWidgets[i].update();
                if (this.rowWidgets[i].pendingIndex != -1) {
                    this.rowChecks[i].alwaysHighlighted = true;
                } else {
                    this.rowChecks[i].alwaysHighlighted = false;
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    public final void buildRows() {
        // The list sits at x 4, y = getDefaultHeight() + 25, is this.width - 13 wide and 150 high,
        // uses a cell size of 30, and holds alerts.size() entries.
        this.messageList = new ScrollBar((byte) 1, 4, this.getDefaultHeight() + 25, this.width - 8 - 5, 150, 30, GameClient.getInstance2().alerts.size());
        this.rowChecks = new CheckBox[GameClient.getInstance2().alerts.size()];
        this.rowWidgets = new ScrollBar[GameClient.getInstance2().alerts.size()];
        for (int i = 0; i < GameClient.getInstance2().alerts.size(); i++) {
            // The check box sits 7 pixels into its row; its row widget is a Cell of the same size,
            // tied to messageList.
            this.rowChecks[i] = new CheckBox(1, this.messageList.cellSize * i + 7, "", this, 0);
            TileItemRenderer rowCheck = this.rowChecks[i];
            int rowHeight = rowCheck.height;
            this.rowWidgets[i] = new Cell((byte) 1, 0, 0, rowCheck.width, rowHeight, rowHeight, 1, this.messageList);
        }
    }

    /**
     * The mailbox from the server (88; also its answer to a delete): short n, then per mail the id
     * (short), sender, subject, text (strings), read (boolean), expiry (long, seconds since the
     * epoch), the attachments coins, gems, rubies, energy (ints), a duration (long, ms) and an item
     * (boolean, then Item.readFrom). It replaces GameClient.alerts; the open inbox lists it anew,
     * else an inbox opens.
     */
    public static void readMailbox(Packet packet) throws java.io.IOException {
        // Fields must be read in exactly the order the server writes them, or every later field
        // and mail is misread.
        Vector mails = new Vector();
        int count = packet.readShort();
        for (int i = 0; i < count; i++) {
            FriendEntry mail = new FriendEntry();
            mail.id = packet.readShort();
            mail.sender = packet.readString();
            mail.subject = packet.readString();
            mail.title = mail.subject;
            mail.text = packet.readString();
            mail.read = packet.readBoolean();
            mail.time = packet.readLong();
            mail.coins = packet.readInt();
            mail.gems = packet.readInt();
            mail.rubies = packet.readInt();
            mail.energy = packet.readInt();
            mail.duration = packet.readLong();
            if (packet.readBoolean()) {
                mail.item = new Item();
                mail.item.readFrom(packet);
            }
            mails.addElement(mail);
        }
        // The whole list is replaced. An open inbox rebuilds its rows, which creates new,
        // unchecked boxes, and clears select-all to match.
        GameClient.getInstance2().alerts = mails;
        InboxScreen inbox = (InboxScreen) PacketHandler.find(InboxScreen.class);
        if (inbox == null) {
            PacketHandler.open(new InboxScreen(PacketHandler.manager()));
        } else {
            inbox.buildRows();
            inbox.selectAllBox.checked = false;
        }
    }

    /** The server's answer to a claim (95): short id; that mail's attachments are taken. */
    public static void readClaim(Packet packet) throws java.io.IOException {
        int id = packet.readShort();
        Vector mails = GameClient.getInstance2().alerts;
        for (int i = 0; i < mails.size(); i++) {
            FriendEntry mail = (FriendEntry) mails.elementAt(i);
            if (mail.id == id) {
                // Every entry with a matching id is cleared, not just the first one found.
                mail.coins = mail.gems = mail.rubies = mail.energy = 0;
                mail.duration = 0L;
                mail.item = null;
            }
        }
    }

    @Override
    public final void onEventFrom(int eventCode, Object source, Listener returnTo) {
        // When not every row is checked, all rows become checked; when all are checked, all become
        // unchecked. Two of three checked gives all checked, and three of three gives none. With
        // no rows the count equals the length, 0, so nothing changes.
        boolean all = false;
        switch (this.choices.selected) {
            case 0:
                switch (eventCode) {
                    case 1000:
                        int checked = 0;
                        for (int i = 0; i < this.rowChecks.length; i++) {
                            if (this.rowChecks[i].checked) {
                                checked++;
                            }
                        }
                        if (checked != this.rowChecks.length) {
                            all = true;
                        }
                        for (int i = 0; i < this.rowChecks.length; i++) {
                            this.rowChecks[i].checked = all;
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public final void dismissOpenPanel() {
        // Only delegates to the superclass.
        super.dismissOpenPanel();
    }
}
