package unnamed;

import java.util.Vector;

/**
 * A tabbed social window (ClanPanel, PlayerListScreen) that opens in its own screen phase, so
 * pushing it replaces an open window of the same phase (ScreenManager.push).
 * <p>
 * The console tabs are the labels given to the constructor followed by a chat tab, the last tab
 * (getChatTabIndex). The tab strip along the top (the header) reports {@link #EVT_TABS}; its
 * region is the first of getButtons, so a subclass that hides the header drops that region. The
 * model of the tabs is {@link #tabSelection} (index = selected = the open tab). Each tab owns a
 * group of widgets (panels, filled with addToGroup): only the open tab's group is in children.
 * <p>
 * The chat tab shows the console chat log (history, shared by every console), a strip of log
 * filters (frameTabs), the channel strip of the line being typed (modeTabs), the input field, a
 * colour button (ColorPickerPanel: the colour code in GameClient.chatInput2 starts every line
 * sent) and a send button. A line goes out as packet {@link #CHANNEL_CHAT}: byte channel, string
 * target (the whisper target, ChatPanel.whisperTarget, on the private channel; "" otherwise),
 * string text.
 */
public abstract class ChatConsole extends BaseScreen {

    /** Chat line of a console: byte channel, string target, string text. */
    public static final byte CHANNEL_CHAT = 22;

    /** Channels (entries of modeTabs): world, map, private (whisper), party, clan. */
    public static final int CHANNEL_WORLD = 0;
    public static final int CHANNEL_MAP = 1;
    public static final int CHANNEL_PRIVATE = 2;
    public static final int CHANNEL_PARTY = 3;
    public static final int CHANNEL_CLAN = 4;
    /** Channel of server messages; shown under the second filter. */
    public static final int CHANNEL_SYSTEM = -1;

    /** Region and command ids of the console. */
    public static final int EVT_TABS = -1000;
    public static final int EVT_CHANNEL = 1901;
    public static final int EVT_FILTER = 1902;
    public static final int EVT_SEND = 1903;
    public static final int EVT_COLOR = 1904;
    public static final int EVT_LOG = 1905;

    /** Lines kept in the console log. */
    public static final int MAX_HISTORY = 60;
    /** Height of a log line. */
    public static final int LINE_HEIGHT = 14;

    /** The console log, oldest first (Line), shared by every console. */
    public static Vector history = new Vector();
    /** Lines received into history so far; grows even while history is capped. */
    private static int receivedCount = 0;

    /** Passed to the frame drawing as its enabled flag: true draws the framed (active) look. */
    public boolean framed;
    /** Model of the console tabs; the last entry is the chat tab. */
    public ActionData tabSelection;
    /** The tab strip along the top of the window, over tabSelection. */
    public Board header;
    /** The widgets of each console tab. */
    public Vector[] panels;
    /** Channel of the line being typed (CHANNEL_WORLD ... CHANNEL_CLAN). */
    public Board modeTabs;
    /** Which lines the log shows: 0 all, 1 system, 2 + channel one channel. */
    public Board frameTabs;
    public TextField chatField;
    public Button colorButton;
    public Button sendButton;
    /** The log view of the chat tab, one cell per wrapped line. */
    public ScrollBar chatList;
    /** Wrapped lines of the log for the current filter (String). */
    public Vector chatLines = new Vector();
    /** Lines received into history when chatLines was built; a change rebuilds it. */
    public int shownHistory = -1;
    /** Width the layout was built for. */
    public int layoutWidth = -1;

    /** One line of the console log. */
    public static final class Line {
        public final int channel;
        public final String sender;
        public final String text;

        public Line(int channel, String sender, String text) {
            this.channel = channel;
            this.sender = sender == null ? "" : sender;
            this.text = text == null ? "" : text;
        }
    }

    /**
     * @param owner the screen manager
     * @param phase the screen phase (ClanPanel 1, under its own dialogs; PlayerListScreen 5, which
     *              a push of any other screen closes); ScreenManager.push keeps one screen per
     *              non-zero phase
     * @param labels the labels of the console's own tabs; the chat tab is added after them
     */
    public ChatConsole(ScreenManager owner, int phase, String[] labels) {
        this.owner = owner;
        this.phase = (byte) phase;
        this.expanded = false;
        String[] all = new String[labels.length + 1];
        System.arraycopy(labels, 0, all, 0, labels.length);
        all[labels.length] = Strings.chatTabLabel;
        this.tabSelection = new ActionData(EVT_TABS, all);
        this.panels = new Vector[all.length];
        for (int i = 0; i < all.length; i++) {
            this.panels[i] = new Vector();
        }
        this.setSize(300, 220);
    }

    /** Adds a line to the console log (the packet handler calls it for received chat). */
    public static void receive(int channel, String sender, String text) {
        history.addElement(new Line(channel, sender, text));
        receivedCount++;
        while (history.size() > MAX_HISTORY) {
            history.removeElementAt(0);
        }
    }

    /** The chat tab is the last tab. */
    public final int getChatTabIndex() {
        return this.tabSelection.size() - 1;
    }

    /**
     * Builds the header and the chat tab's widgets for the current size; does nothing while the
     * size is the one they were built for, unless forced.
     */
    public final void layoutConsole(boolean force) {
        if (!force && this.header != null && this.layoutWidth == this.width) {
            return;
        }
        this.layoutWidth = this.width;
        int inner = this.width - 8;
        int tabs = this.tabSelection.size();
        // The header tabs share the top strip; narrow windows scroll it.
        int tabWidth = Math.max(60, Math.min(90, (inner - 40) / tabs));
        this.header = new Board(this.tabSelection, 20, 2, inner - 40, 25, tabWidth, this);

        int chatTab = this.getChatTabIndex();
        if (this.chatField != null) {
            Vector group = this.panels[chatTab];
            group.removeElement(this.chatField);
            group.removeElement(this.colorButton);
            group.removeElement(this.sendButton);
            this.children.removeElement(this.chatField);
            this.children.removeElement(this.colorButton);
            this.children.removeElement(this.sendButton);
        }
        int top = this.getDefaultHeight();
        int filter = this.frameTabs == null ? 0 : this.frameTabs.selection.selected;
        int channel = this.modeTabs == null ? CHANNEL_WORLD : this.modeTabs.selection.selected;
        this.frameTabs = new Board(new ActionData(EVT_FILTER, Strings.chatFilterLabels), 4, top, inner, 22, 56, this);
        this.frameTabs.select(filter);
        this.modeTabs = new Board(new ActionData(EVT_CHANNEL, Strings.chatChannelLabels), 4, this.height - 56, inner, 22, 56, this);
        this.modeTabs.select(channel);
        int rowY = this.height - 30;
        this.sendButton = new Button(inner - 50, rowY, 54, 22, Strings.sendLabel, this, EVT_SEND, 15);
        this.colorButton = new Button(inner - 80, rowY, 26, 22, "", this, EVT_COLOR, 15);
        this.chatField = new TextField(4, rowY, inner - 88, Strings.chatHint, this, EVT_SEND, 0);
        this.chatField.maxLength = 100;
        this.addToGroup(this.chatField, chatTab);
        this.addToGroup(this.colorButton, chatTab);
        this.addToGroup(this.sendButton, chatTab);
        this.shownHistory = -1;
        this.rebuildLines();
    }

    /** Puts a widget on a console tab; it is a child only while that tab is open. */
    public final void addToGroup(ClippedWidget widget, int tab) {
        if (widget == null || tab < 0 || tab >= this.panels.length) {
            return;
        }
        if (!this.panels[tab].contains(widget)) {
            this.panels[tab].addElement(widget);
        }
        if (tab == this.tabSelection.selected) {
            this.addChild(widget);
        } else {
            this.children.removeElement(widget);
        }
    }

    /** Shows console tab {@code tab}: its widget group becomes the visible children. */
    public void selectTab(int tab) {
        if (tab < 0 || tab >= this.panels.length) {
            tab = 0;
        }
        this.layoutConsole(false);
        this.header.select(tab);
        for (int i = 0; i < this.panels.length; i++) {
            for (int j = 0; j < this.panels[i].size(); j++) {
                this.children.removeElement(this.panels[i].elementAt(j));
            }
        }
        for (int j = 0; j < this.panels[tab].size(); j++) {
            this.addChild((ClippedWidget) this.panels[tab].elementAt(j));
        }
        if (this.modalDialog != null) {
            this.removeChild(this.modalDialog);
        }
        if (tab == this.getChatTabIndex()) {
            this.activateChatTab();
        }
    }

    /** A tab was picked (on the header, or by a subclass); the base shows it. */
    public void onTabChanged(int tab) {
        this.selectTab(tab);
    }

    /** Called by a subclass when the window is (re)entered; the base has nothing to restore. */
    public void onEnter() {
    }

    /**
     * Puts the window back in its place at its size and lays the header and the chat widgets out
     * again (after a subclass showed its window without the header).
     */
    public final void resetLayout() {
        this.centerOnScreen();
        this.layoutConsole(true);
        int tab = this.tabSelection.selected;
        for (int j = 0; j < this.panels[tab].size(); j++) {
            this.addChild((ClippedWidget) this.panels[tab].elementAt(j));
        }
    }

    /** Reads the log again for the current filter and scrolls it to the newest line. */
    public final void refreshSettings() {
        this.layoutConsole(false);
        this.shownHistory = -1;
        this.rebuildLines();
    }

    /** Opens the chat: the log is brought up to date and the input field takes the keys. */
    public final void activateChatTab() {
        this.layoutConsole(false);
        // A subclass may set the filter by writing the model's index (PlayerListScreen opens the
        // party lines that way); the strip is moved to it.
        ActionData filter = this.frameTabs.selection;
        if (filter.index != filter.selected) {
            this.frameTabs.select(filter.index);
        }
        this.refreshSettings();
        if (this.tabSelection.selected == this.getChatTabIndex()) {
            this.bringToFront(this.chatField);
        }
    }

    /** Whether a line passes the log filter. */
    public final boolean isShown(Line line) {
        int filter = this.frameTabs.selection.selected;
        if (filter <= 0) {
            return true;
        }
        if (filter == 1) {
            return line.channel == CHANNEL_SYSTEM;
        }
        return line.channel == filter - 2;
    }

    /** Wraps the lines of the log that pass the filter and scrolls to the newest. */
    public final void rebuildLines() {
        if (this.frameTabs == null || this.shownHistory == receivedCount) {
            return;
        }
        this.shownHistory = receivedCount;
        this.chatLines.removeAllElements();
        int wrap = this.width - 8 - 24;
        for (int i = 0; i < history.size(); i++) {
            Line line = (Line) history.elementAt(i);
            if (!this.isShown(line)) {
                continue;
            }
            String prefix = line.channel == CHANNEL_SYSTEM ? "" : "[" + Strings.chatChannelLabels[Math.max(0, Math.min(line.channel, Strings.chatChannelLabels.length - 1))] + "] ";
            if (line.sender.length() > 0) {
                prefix = prefix + line.sender + ": ";
            }
            this.chatLines.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_NORMAL, prefix + line.text, wrap));
        }
        int top = this.frameTabs.getBottom() + 4;
        int listHeight = this.modeTabs.y - 4 - top;
        listHeight -= listHeight % LINE_HEIGHT;
        this.chatList = new ScrollBar((byte) 1, 8, top, this.width - 8 - 18, listHeight, LINE_HEIGHT, this.chatLines.size());
        this.chatList.owner = this;
        this.chatList.setPosition(Math.max(0, this.chatLines.size() - listHeight / LINE_HEIGHT));
    }

    /**
     * Sends the typed line on the channel of modeTabs; a line for the private channel needs a
     * whisper target. The field is emptied once the line is handed over.
     */
    public final void sendChatLine() {
        String text = this.chatField.getText().trim();
        if (text.length() == 0) {
            return;
        }
        int channel = this.modeTabs.selection.selected;
        String target = channel == CHANNEL_PRIVATE ? ChatPanel.whisperTarget : "";
        if (channel == CHANNEL_PRIVATE && (target == null || target.length() == 0)) {
            this.owner.showNotice(Strings.noWhisperTargetMessage, -65536);
            return;
        }
        this.chatField.setText("");
        sendLine(channel, target, GameClient.getInstance2().chatInput2 + text);
    }

    /**
     * Sends one chat line (packet CHANNEL_CHAT). The server passes channel lines to every member,
     * the sender too; a whisper goes only to its target, so it is put in the log here.
     */
    public static boolean sendLine(int channel, String target, String text) {
        try {
            Packet packet = new Packet(CHANNEL_CHAT);
            packet.writeByte(channel);
            packet.writeString(target == null ? "" : target);
            packet.writeString(text);
            packet.sendIfReady();
        } catch (Exception e) {
            Util.logException(e);
            return false;
        }
        if (channel == CHANNEL_PRIVATE) {
            receive(CHANNEL_PRIVATE, Strings.whisperToPrefix + target, text);
        }
        return true;
    }

    @Override
    public void render(ScreenRenderer g) {
        this.layoutConsole(false);
        this.drawTextFrame(g, this.x, this.y, this.width, this.height, "", (byte) 20, this.framed);
        this.header.render(g);
        if (this.tabSelection.selected != this.getChatTabIndex()) {
            return;
        }
        this.frameTabs.render(g);
        this.modeTabs.render(g);
        // The picked chat colour, on the colour button.
        g.setTintColor(GameClient.getInstance2().focusedWidget);
        g.drawSprite(this.colorButton.x + 6, this.colorButton.y + 6, this.colorButton.width - 12, this.colorButton.height - 12);
        g.resetColor();
        if (this.modeTabs.selection.selected == CHANNEL_PRIVATE) {
            String target = ChatPanel.whisperTarget == null ? "" : ChatPanel.whisperTarget;
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_NORMAL, g, Strings.whisperToPrefix + target, 8, this.modeTabs.y - 8, 0, -3089954);
        }
        this.drawClipped(g, this.chatList);
        for (int i = 0; i < this.chatLines.size(); i++) {
            if (this.chatList.isVisible(i)) {
                TextRenderer.drawTextWithStyle(TextRenderer.STYLE_NORMAL, g, (String) this.chatLines.elementAt(i), 2, i * LINE_HEIGHT + LINE_HEIGHT / 2, 0, -1);
            }
        }
        this.drawContent(g);
        this.chatList.drawScrollIndicator(g, -12, -20);
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        switch (event.id) {
            case EVT_TABS:
                if (event.source != null && event.source.selectedIndex >= 0) {
                    this.onTabChanged(event.source.selectedIndex);
                }
                return;
            case EVT_CHANNEL:
                if (event.source != null && event.source.selectedIndex >= 0) {
                    this.modeTabs.select(event.source.selectedIndex);
                }
                return;
            case EVT_FILTER:
                if (event.source != null && event.source.selectedIndex >= 0) {
                    this.frameTabs.select(event.source.selectedIndex);
                    this.refreshSettings();
                }
                return;
            case EVT_SEND:
                this.sendChatLine();
                return;
            case EVT_COLOR:
                this.modalDialog = new ColorPickerPanel(this.colorButton.x - 54, this.colorButton.y - 86, 0, this);
                this.addChild(this.modalDialog);
                return;
            default:
                super.handleInput(event, x, y);
        }
    }

    @Override
    public Vector getButtons() {
        this.layoutConsole(false);
        Vector regions = new Vector();
        // The header comes first: a subclass that hides it removes element 0.
        regions.addElement(this.header.createRegion());
        Vector frame = super.getButtons();
        for (int i = 0; i < frame.size(); i++) {
            regions.addElement(frame.elementAt(i));
        }
        if (this.tabSelection.selected == this.getChatTabIndex()) {
            regions.addElement(this.frameTabs.createRegion());
            regions.addElement(this.modeTabs.createRegion());
            regions.addElement(this.chatList.createRegion(EVT_LOG, this));
        }
        return regions;
    }

    @Override
    public void startWorkers() {
        this.layoutConsole(false);
        this.header.startWorkers();
        if (this.tabSelection.selected == this.getChatTabIndex()) {
            this.frameTabs.startWorkers();
            this.modeTabs.startWorkers();
            this.rebuildLines();
            this.chatList.update();
        }
    }

    /** Picks from the console's popups go to the subclass; the base has none of its own. */
    @Override
    public void onEventFrom(int id, Object data, Listener source) {
    }
}
