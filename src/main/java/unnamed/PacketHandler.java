package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Hands each packet from the game server to the class that parses it. The receive thread only
 * queues the packets (onMessage); the game thread takes at most Notice.MAX_PER_FRAME of them a
 * frame (drain, from GameCanvasInput.onUpdate) and dispatches them, so that screens are only
 * touched on the game thread.
 * <p>
 * The table ({@link #dispatch}) is the one place that says which type goes where. A reply comes
 * back under the type of the request it answers: for a wrapper (-112 K, -125 O, -124 H, see
 * Packet) the wrapper's first byte is the request's sub-command, read here before the parser
 * runs. "Open" means: the screen of that class on the shown manager's stack, if there is one, is
 * replaced by a new one built from the packet and pushed; "on the open X" means the packet goes
 * to the X on the stack and is dropped when none is open. Bodies (after the sub-command):
 * <pre>
 *  -113         data tables (GameData)                       reply to the client info (ConnectTask)
 *  -127         save slots: SaveSlotMenu.readSlots, menu shown    reply to the login (ResultUploader)
 *  -125/-127    the character playing: int id, Avatar.readState; the world screen is shown
 *  -124/-128    the same, for a character just made          (load / create, SaveSlotMenu)
 *   62          map: short map, byte channel, short x, short y, short count, count x
 *               Monster.loadFromStream; GameClient.enterMap      reply to travel (62)
 *               then, if the packet goes on, the placed objects (GameClient.readPlacedObjects)
 *   65          a monster appears or changes: Monster.loadFromStream (GameClient.readMonster)
 *   66          short monster number: it attacks the player (GameClient.monsterAttacks)
 *   67          short animation, short x, short y, byte loops: GameClient.showEffect
 *   68          short monster number, Item.readFrom: its drop (GameClient.dropItem)
 *   10, 11, 12  quest: short quest, byte step[, short progress]; GameClient.readQuest
 *               (replies to quest decline/accept/step)
 *   21          string: GameClient.addChatLine                   (chat line 21)
 *   22          byte channel, string sender, string text: ChatConsole.receive (console line 22)
 *    1          RecordCache.trimCache                            (store record 1)
 *   50          int code, then by code: 58 open StoreScreen, 92 open ScheduleScreen  (sendIntPacket)
 *               3, 5, 18, 19, 30, 37, 38: a shop list, ItemGridPanel.readList (string title,
 *               ItemGridPanel.readGoods: short n, n x (Item.readFrom, byte currency, int price,
 *               int stock, int offer size)); 6, 7, 2, 1, 39, 40: ItemCollectionScreen.readTab
 *               (readGoods, for 39 per cell byte k, k x Item.readFrom, boolean buyable; then long,
 *               long timers in seconds); both fill the open screen's tab, else open one
 *               -114: open the top-up form, OptionsPanel.readForm (byte n, n x (string name,
 *               int id)); its confirm sends -112/-114, answered as below
 *   51          int code, int page, then as 50: a paged shop list, ItemGridPanel.readList (51)
 *  -89          string: open MessageScreen (the server's message; closing it sends -89)
 *   88          the mailbox: InboxScreen.readMailbox (short n, n x (short id, string sender,
 *               subject, text, boolean read, long expiry s, int coins, gems, rubies, energy, long
 *               duration ms, boolean + Item.readFrom)); refills the open inbox, else opens one (88)
 *   95          short id: InboxScreen.readClaim, that mail's attachments are taken  (claim 95)
 *   55, 82, 81, 83   the trade with a player, ItemCombineWindow.readTrade: 55 string partner
 *               opens the window (trade request 55); 82 int gold, byte n, n x Item.readFrom: the
 *               partner's offer; 81 the partner confirmed; 83 the trade ended (window closes)
 *  -62          effect texts: short n, n x (short id, string name, string text, byte category,
 *               byte tier, int max) into EffectArgs, then string: the effect list whose lines
 *               the open item panel appends (ItemSlotPanel.pendingText)  (ItemSlotPanel -62)
 *   50          (openInventoryScreen) the inventory screen whose own request has the code: 108
 *               SellScreen, -86 StorageScreen3, -48 StorageWindow, 10 ItemBagScreen, 112
 *               InventoryScreen, -51 StorageScreen, 105 StorageScreen2, -46 SpecialPanel
 *   60, 111, 36, -3   a bag change (readBag: byte n, n x Item.readFrom, each into its container
 *               at its index; quantity 0 empties it)     (use 60, discard 111, bind 36, open -3)
 *  108, 105, -51, -52, 10, -112/-86, -112/-48   the item screens' answers, to the open screen
 *               (readItemScreen), each ending in a bag change: 108 string: SellScreen; 105
 *               Item.readFrom: StorageScreen2; -51 boolean locked, Item.readFrom, -52 nothing
 *               more: StorageScreen; -86 StorageScreen3; -48 StorageWindow; 10 after the quest
 *               fields with the progress: ItemBagScreen
 *   69          the avatar's buffs: byte n, n x (short kind, int index, long elapsed ms, int
 *               duration ms), a buff as Monster.loadFromStream reads it: Avatar.readEffects
 *  -61          short kind, string title, string text: the open ItemInfoPanel (setText)  (-61)
 *   72          GameClient.gameStats: boolean pending, byte row, byte kind, byte cell; opens a
 *               SelectionScreen, or starts a round (startRound(cell)) on the open one
 *   74          the same stats, no round                         (SelectionScreen 74)
 *   -7          open RankingScreen2                              (channel pick -7)
 *  -10, -11     WheelScreen.readState on the open one, else a WheelScreen opens  (wheel -10 / -11)
 *  101         market page on the open ShopScreen (readPage): short page, byte n, n listings
 *               (Item.readFrom, string title, int price, int end in seconds, long id)  (101)
 *  100         the player's side of the open ShopScreen (readOwn): byte n, n listings (tab 1),
 *               byte n, n listings (own, tab 2)              (100; the server resends it after 99, -19)
 * -112/-99, -97, -96, -91, -68   ClanPanel.readState on the open one, else open ClanPanel
 * -112/-90      open EquipmentScreen                            (ItemSlotPanel -90)
 * -112/-85      byte kind: 0 open GachaScreen; 1 results: byte n, n x (int id, byte tier,
 *               byte slot) to GachaScreen.showResults; 2 open GameScreen; 3 int, int, int to
 *               GameScreen.setSelection (both screens send -85 (171))
 * -112/-87      HighScoreScreen.loadRecords on the open one, else open it
 * -112/-57      HistoryScreen.loadEntries on the open one
 * -112/-55      PageListScreen.readDocument on the open one
 * -112/-92      open RankingScreen;  -112/-40 open RecordsScreen;  -112/-83 open ResultScreen;
 * -112/-47      open SaveUploadScreen;  -112/-114 RecordCache.trimCache (purchase, top-up),
 *               then the spinner of the top-up form goes
 * -112/-13, -1, -70, -66, -65, -63, -62   open UpgradeScreen2 (it builds its rows, costs and
 *               buttons from this state), on the tabs the open one had
 * Workshops: the server opens one with 50 and the code of the screen's own request
 *   (openWorkshop); the reply to a request goes to the open screen that sent it (readResult):
 *   50/-15 HomeScreen, 50/-16 SoulScreen,
 *   50/106 CraftMenu, 50/107 EnhanceScreen, 50/104 MenuScreen2, 50/-50 PuzzleScreen,
 *   50/-47 ItemCombineScreen, 50/-18 CraftScreen, 50/-17 byte kind: the GearUpgradeScreen of
 *   that tab, 50/-38 CraftingPanel, 50/-53 ForgeScreen, 50/-20, -34, -39 byte type:
 *   ProductionPanel, 50/87 byte tier: CraftingWindow (the open one takes the tier; the forge
 *   strips send 50/87 when they open it), 50/-82 boolean, 4 x int: UpgradeScreen.readState.
 *   106, 107, 104, -50, -47, -46 and -20/-34/-39: readResult of CraftMenu, EnhanceScreen
 *   (byte result, item), MenuScreen2 (2 items), PuzzleScreen (item), ItemCombineScreen (item,
 *   byte n, n items), CraftingWindow (item), ProductionPanel (byte n, n items); -112/-18
 *   CraftScreen (item, byte n, n items), -112/-17 GearUpgradeScreen (item), -112/-38
 *   CraftingPanel (item), -112/-53 ForgeScreen (byte n, n items); -112/-69 byte tier to
 *   CraftingWindow; -112/-82 closes UpgradeScreen (cancel accepted); -112/-60 byte sector,
 *   int reward, varint spins left: UpgradeScreen2.readSpin (the wheel stops there).
 * Dialogs and story:
 *    7          int total ms, string label: ProgressDialog over the shown manager (a tap
 *               cancels: 7); total 0 closes the open one as finished    (progress 7)
 * -123/-128     bytes picture: the code dialog (ScreenManager.pushConfirm; its OK and back
 *               send -123/-128 and -123/-127 with the code)
 * -123/-127     string player, byte type, bytes picture: the code entry NameInputScreen
 *               (pushNumberInput; its OK sends -112/type with the code)
 *  -121         string text ("\n" between lines), short button, byte command: the server's
 *               message box (MessageDialog) over the screen shown; its one button has that id:
 *               2000-3000 close it and go on to the screen under it, 10001 closes it, 10002
 *               sends -125/command back, 10006 sends -125/-122 and refreshes the login form,
 *               10008 closes it and shows the connection-lost notice, held while a box is open
 * -112/-123     byte mode, string title, string text ("\n" between lines, "id@" before
 *               a line makes character id (the player when negative) say it): TextScreen is
 *               shown; at its end the world comes back, mode 0 also sends -112/-123
 * People:
 *   43, 53, 76, 79, -18   the friend and enemy lists: PlayerListScreen.readLists  (the social
 *               window's 43 when it opens; friend request 53, remove/reject 76, accept 79,
 *               remove enemy -18; a block (ClanPanel) only fills the ignore list here)
 *   41, 42, 44, 46, 47, 56, 57   the player's party: PlayerListScreen.readParty  (party requests)
 *   45          the open parties: PlayerListScreen.readGroups     (refresh of the party list 45)
 *   54          open RankingScreen                               (side menu entry 10: bare 54)
 *  -22          score list: readScores of the open ScoreboardScreen or HistoryScreen (-22)
 *  -54          PageListScreen.readRecords on the open one       (-54)
 * -112/-93, -98, -95, -94   the clan forms' replies: the form closes, then as -112/-99
 * -112/-89, -88 the forms of the high scores (StatsDialog, RenameDialog): the form closes,
 *               then as -112/-87
 *   50          openPeople: -22 ScoreboardScreen, -57 HistoryScreen, -54 PageListScreen,
 *               -7 GridScreen, -28 SettingsScreen2, -110 name form, -33 MessageDialog2, -106
 *               PurchaseScreen (bodies at openPeople)
 * -125/-127, -124/-128   after the world is shown, the code lock remembered for the slot goes
 *               out again (SaveUploadScreen.restoreSave: -112/-47 level 2, code)
 * </pre>
 * A packet of another type is logged and dropped. A parser that throws is logged; the next
 * packet is handled as usual.
 */
public final class PacketHandler implements ConnectionListener {

    private static PacketHandler instance;

    /** Received packets that the game thread has not handled yet. */
    public final Vector queue = new Vector();

    public static PacketHandler getInstance() {
        if (instance == null) {
            instance = new PacketHandler();
        }
        return instance;
    }

    /** Makes this the handler of every connection (Game.start). */
    public static void install() {
        Notice.handler = getInstance();
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError() {
    }

    /** On the receive thread: the packet waits for the game thread. */
    @Override
    public void onMessage(Packet packet) {
        this.queue.addElement(packet);
    }

    /**
     * On the game thread, once a frame: handles up to Notice.MAX_PER_FRAME queued packets in
     * the order they came, then shows the connection-lost notice when one is pending and no
     * server message box is open.
     */
    public void drain() {
        for (int i = 0; i < Notice.MAX_PER_FRAME && !this.queue.isEmpty(); ++i) {
            Packet packet = (Packet) this.queue.remove(0);
            try {
                this.dispatch(packet);
            } catch (Exception e) {
                Util.logException(e);
            } finally {
                packet.releaseStreams();
            }
        }
        Notice notice = Notice.getInstance();
        if (notice.isPending() && !(Game.getInstance().screenManager instanceof LoadingManager)
                && find(MessageDialog.class) == null) {
            notice.show();
        }
    }

    /** The table: see the class comment. */
    public void dispatch(Packet p) throws IOException {
        switch (p.type) {
            case -113:
                GameData.read(p);
                return;
            case -127:
                showSlots(p);
                return;
            case -125:
            case -124: {
                byte sub = p.readByte();
                if (p.type == -125 && sub == -127 || p.type == -124 && sub == -128) {
                    enterWorld(p);
                    return;
                }
                break;
            }
            case 62:
                enterMap(p);
                return;
            case 65:
                GameClient.getInstance2().readMonster(p);
                return;
            case 66:
                GameClient.getInstance2().monsterAttacks(p);
                return;
            case 67:
                GameClient.getInstance2().showEffect(p);
                return;
            case 68:
                GameClient.getInstance2().dropItem(p);
                return;
            case 10:
            case 11:
            case 12:
                GameClient.getInstance2().readQuest(p);
                if (p.type == 10 && p.reader.stream.available() > 0) {
                    readItemScreen(10, p);
                }
                return;
            case 69:
                Avatar.getInstance().readEffects(p);
                return;
            case -61:
                readEffectInfo(p);
                return;
            case 60:
            case 111:
            case 36:
            case -3:
                readBag(p);
                return;
            case 108:
            case 105:
            case -51:
            case -52:
                readItemScreen(p.type, p);
                return;
            case 21:
                GameClient.getInstance2().addChatLine(p.readString());
                return;
            case 22:
                ChatConsole.receive(p.readByte(), p.readString(), p.readString());
                return;
            case 1:
                RecordCache.trimCache(p);
                return;
            case 50: {
                int code = p.readInt();
                if (code == 58) {
                    open(new StoreScreen(manager(), p));
                    return;
                }
                if (code == 92) {
                    open(new ScheduleScreen(manager(), p));
                    return;
                }
                if (openWorkshop(code, p)) {
                    return;
                }
                if (openInventoryScreen(code)) {
                    return;
                }
                if (openPeople(code, p)) {
                    return;
                }
                if (code == -114) {
                    open(OptionsPanel.readForm(p));
                    return;
                }
                if (ItemGridPanel.isListCode(code)) {
                    ItemGridPanel.readList(code, p, false);
                    return;
                }
                for (int i = 0; i < ItemCollectionScreen.TAB_CODES.length; ++i) {
                    if (ItemCollectionScreen.TAB_CODES[i] == code) {
                        ItemCollectionScreen.readTab(code, p);
                        return;
                    }
                }
                break;
            }
            case 51:
                ItemGridPanel.readList(p.readInt(), p, true);
                return;
            case -89:
                open(new MessageScreen(p.readString(), manager()));
                return;
            case -121:
                showMessage(p);
                return;
            case 88:
                InboxScreen.readMailbox(p);
                return;
            case 55:
            case 82:
            case 81:
            case 83:
                ItemCombineWindow.readTrade(p);
                return;
            case 95:
                InboxScreen.readClaim(p);
                return;
            case -62:
                readEffectTexts(p);
                return;
            case 72:
            case 74:
                readGameStats(p);
                return;
            case 43:
            case 53:
            case 76:
            case 79:
            case -18:
                PlayerListScreen.readLists(p);
                return;
            case 41:
            case 42:
            case 44:
            case 46:
            case 47:
            case 56:
            case 57:
                PlayerListScreen.readParty(p);
                return;
            case 45:
                PlayerListScreen.readGroups(p);
                return;
            case 54:
                open(new RankingScreen(manager(), p));
                return;
            case -22:
                readScores(p);
                return;
            case -54: {
                PageListScreen pages = (PageListScreen) find(PageListScreen.class);
                if (pages != null) {
                    pages.readRecords(p);
                }
                return;
            }
            case -7:
                open(new RankingScreen2(manager(), p));
                return;
            case -10:
            case -11: {
                WheelScreen wheel = (WheelScreen) find(WheelScreen.class);
                if (wheel == null) {
                    // The wheel opens (it asks for its state again, -10).
                    wheel = new WheelScreen(manager());
                    open(wheel);
                }
                wheel.readState(p);
                return;
            }
            case 101:
            case 100: {
                ShopScreen market = (ShopScreen) find(ShopScreen.class);
                if (market != null && p.type == 101) {
                    market.readPage(p);
                } else if (market != null) {
                    market.readOwn(p);
                }
                return;
            }
            case 106:
            case 107:
            case 104:
            case -50:
            case -47:
            case -46:
            case -20:
            case -34:
            case -39:
                readWorkshop(p.type, p);
                return;
            case 7:
                showProgress(p);
                return;
            case -123:
                if (askCode(p.readByte(), p)) {
                    return;
                }
                break;
            case -112:
                if (this.dispatchK(p.readByte(), p)) {
                    return;
                }
                break;
            default:
                break;
        }
        Util.logMessage("no handler for packet " + p.type);
    }

    /** The -112 (K) replies, by the request's sub-command. */
    public boolean dispatchK(byte sub, Packet p) throws IOException {
        switch (sub) {
            case -99:
            case -97:
            case -96:
            case -91:
            case -68:
            case -93:
            case -98:
            case -95:
            case -94: {
                closeForm(sub == -93 ? MessageComposeScreen.class : sub == -98 ? ValueInputDialog.class
                        : sub == -95 ? InputDialog2.class : sub == -94 ? ResultScreen2.class : null);
                ClanPanel clan = (ClanPanel) find(ClanPanel.class);
                if (clan != null) {
                    clan.readState(p);
                } else {
                    open(new ClanPanel(manager(), p));
                }
                return true;
            }
            case -90:
                open(new EquipmentScreen(manager(), p));
                return true;
            case -85:
                readSpin(p);
                return true;
            case -89:
            case -88:
            case -87: {
                closeForm(sub == -89 ? StatsDialog.class : sub == -88 ? RenameDialog.class : null);
                HighScoreScreen scores = (HighScoreScreen) find(HighScoreScreen.class);
                if (scores != null) {
                    scores.loadRecords(p);
                } else {
                    open(new HighScoreScreen(manager(), p));
                }
                return true;
            }
            case -57: {
                HistoryScreen history = (HistoryScreen) find(HistoryScreen.class);
                if (history != null) {
                    history.loadEntries(p);
                }
                return true;
            }
            case -55: {
                PageListScreen pages = (PageListScreen) find(PageListScreen.class);
                if (pages != null) {
                    pages.readDocument(p);
                }
                return true;
            }
            case -92:
                open(new RankingScreen(manager(), p));
                return true;
            case -40:
                open(new RecordsScreen(manager(), p));
                return true;
            case -83:
                open(new ResultScreen(manager(), p));
                return true;
            case -47:
                open(new SaveUploadScreen(manager(), p));
                return true;
            case -114:
                RecordCache.trimCache(p);
                // the top-up form's spinner (OptionsPanel) goes
                manager().closeCurrentPopup();
                return true;
            case -13:
            case -1:
            case -70:
            case -66:
            case -65:
            case -63:
            case -62: {
                UpgradeScreen2 events = (UpgradeScreen2) find(UpgradeScreen2.class);
                UpgradeScreen2 fresh = new UpgradeScreen2(manager(), p);
                if (events != null) {
                    for (int tab = 0; tab < fresh.tabs.length; ++tab) {
                        fresh.tabs[tab].data.setSelected(events.tabs[tab].data.selected);
                    }
                    fresh.setSelected(events.choices.selected);
                }
                open(fresh);
                return true;
            }
            case -60:
            case -18:
            case -17:
            case -38:
            case -53:
            case -69:
            case -82:
                readWorkshopK(sub, p);
                return true;
            case -123:
                showStory(p);
                return true;
            case -86:
            case -48:
                readItemScreen(sub, p);
                return true;
            default:
                return false;
        }
    }

    /** The manager being shown: new screens go on its stack and are its dialogs. */
    public static ScreenManager manager() {
        return Game.getInstance().screenManager;
    }

    /** The screen of this class on the shown manager's stack, or null. */
    public static ComponentHost find(Class type) {
        ScreenManager manager = manager();
        if (manager == null) {
            return null;
        }
        for (int i = manager.stack.size() - 1; i >= 0; --i) {
            Object screen = manager.stack.elementAt(i);
            if (type.isInstance(screen)) {
                return (ComponentHost) screen;
            }
        }
        return null;
    }

    /**
     * Pushes a screen built from a reply: it replaces an open screen of its class, and the
     * spinner of the request (LoadingScreen) goes.
     */
    public static void open(ComponentHost screen) {
        ScreenManager manager = manager();
        ComponentHost old = find(screen.getClass());
        if (old != null) {
            manager.removeScreen(old);
        }
        manager.closeCurrentPopup();
        manager.push(screen);
    }

    /** -127: the save slot menu with the account's characters (the one shown, or a new one). */
    static void showSlots(Packet p) throws IOException {
        ScreenManager shown = manager();
        // the spinner of the login (or of a create the server turned down) goes
        shown.closeCurrentPopup();
        SaveSlotMenu menu = shown instanceof SaveSlotMenu ? (SaveSlotMenu) shown : new SaveSlotMenu();
        menu.readSlots(p);
        Game.getInstance().setScreen(menu);
    }

    /** -125/-127, -124/-128: the character to play; the world screen is shown (the map follows, 62). */
    static void enterWorld(Packet p) throws IOException {
        Avatar avatar = Avatar.getInstance();
        avatar.id = p.readInt();
        avatar.readState(p);
        // the lost session is over: the next login of the account picks its character again
        Game.getInstance().sessionLost = false;
        manager().closeCurrentPopup();
        Game.getInstance().setScreen(GameClient.createDefaultMob());
        // The code lock remembered for this slot (aupro<slot>) is sent again (SaveUploadScreen).
        SaveUploadScreen.restoreSave();
    }

    /** 62: the map, the spot on it, and the monsters there. */
    static void enterMap(Packet p) throws IOException {
        GameClient client = GameClient.getInstance2();
        client.enterMap(p.readShort(), p.readByte(), p.readShort(), p.readShort());
        int count = p.readShort();
        for (int i = 0; i < count; ++i) {
            Monster monster = new Monster();
            monster.loadFromStream(p);
            client.objects.addElement(monster);
        }
        client.readPlacedObjects(p);
        client.closeCurrentPopup();
    }

    /** 72, 74: the board game's state; 72 opens the board or starts its round. */
    static void readGameStats(Packet p) throws IOException {
        GameClient.GameStats stats = GameClient.getInstance2().gameStats;
        stats.pending = p.readBoolean();
        stats.resultRow = p.readByte();
        stats.resultKind = p.readByte();
        stats.resultCell = p.readByte();
        if (p.type != 72) {
            return;
        }
        SelectionScreen board = (SelectionScreen) find(SelectionScreen.class);
        if (board == null) {
            open(new SelectionScreen(manager()));
        } else {
            board.startRound(stats.resultCell);
        }
    }

    /** -112/-85: the gacha (GachaScreen) and the spin dialog (GameScreen) share the request. */
    static void readSpin(Packet p) throws IOException {
        byte kind = p.readByte();
        switch (kind) {
            case 0:
                open(new GachaScreen(manager(), p));
                break;
            case 1: {
                GachaScreen gacha = (GachaScreen) find(GachaScreen.class);
                int[] ids = new int[p.readByte()];
                int[] tiers = new int[ids.length];
                int[] slots = new int[ids.length];
                for (int i = 0; i < ids.length; ++i) {
                    ids[i] = p.readInt();
                    tiers[i] = p.readByte();
                    slots[i] = p.readByte();
                }
                if (gacha != null) {
                    gacha.showResults(ids, tiers, slots);
                }
                break;
            }
            case 2:
                open(new GameScreen(manager(), p));
                break;
            case 3: {
                GameScreen spin = (GameScreen) find(GameScreen.class);
                if (spin != null) {
                    spin.setSelection(p.readInt(), p.readInt(), p.readInt());
                }
                break;
            }
            default:
                Util.logMessage("no handler for -112/-85 kind " + kind);
                break;
        }
    }

    /**
     * Inventory screens that the server opens with 50 and the code of the screen's own
     * request: 108 SellScreen, -86 StorageScreen3, -48 StorageWindow, 10 ItemBagScreen, 112
     * InventoryScreen (ring pick), -51 StorageScreen, 105 StorageScreen2, -46 SpecialPanel.
     */
    static boolean openInventoryScreen(int code) {
        ScreenManager owner = manager();
        switch (code) {
            case 108:
                open(new SellScreen(owner));
                return true;
            case -86:
                open(new StorageScreen3(owner));
                return true;
            case -48:
                open(new StorageWindow(owner));
                return true;
            case 10:
                open(new ItemBagScreen(owner));
                return true;
            case 112:
                open(new InventoryScreen(owner));
                return true;
            case -51:
                open(new StorageScreen(owner));
                return true;
            case 105:
                open(new StorageScreen2(owner));
                return true;
            case -46:
                open(new SpecialPanel(owner, null));
                return true;
            default:
                return false;
        }
    }

    /**
     * -62, the effect texts an item panel asked for (ItemSlotPanel.addEffectLines): short n, n x
     * (short id, string name, string text, byte category, byte tier, int max) into the EffectArgs
     * definitions, then the item's effect list (string), whose lines the open item panel appends
     * (ItemSlotPanel.pendingText).
     */
    static void readEffectTexts(Packet p) throws IOException {
        int count = p.readShort();
        for (int i = 0; i < count; ++i) {
            EffectArgs args = EffectArgs.get(p.readShort());
            args.name = p.readString();
            args.text = p.readString();
            args.category = p.readByte();
            args.tier = p.readByte();
            args.max = p.readInt();
        }
        ItemSlotPanel.pendingText = p.readString();
    }

    /** 50 with a workshop's code (see the class comment); false for another code. */
    static boolean openWorkshop(int code, Packet p) throws IOException {
        ScreenManager m = manager();
        switch (code) {
            case 106:
                open(new CraftMenu(m));
                return true;
            case 107:
                open(new EnhanceScreen(m));
                return true;
            case 104:
                open(new MenuScreen2(m));
                return true;
            case -50:
                open(new PuzzleScreen(m));
                return true;
            case -47:
                open(new ItemCombineScreen(m));
                return true;
            case -18:
                open(new CraftScreen(m));
                return true;
            case -17:
                open(GearUpgradeScreen.createTab(m, p.readByte()));
                return true;
            case -38:
                open(new CraftingPanel(m));
                return true;
            case -53:
                open(new ForgeScreen(m));
                return true;
            case -20:
            case -34:
            case -39:
                open(new ProductionPanel(m, new String[]{Strings.cl[0], Strings.itemLabel}, p.readByte()));
                return true;
            case 87: {
                CraftingWindow window = (CraftingWindow) find(CraftingWindow.class);
                if (window != null) {
                    window.tier = p.readByte();
                } else {
                    open(new CraftingWindow(m, p.readByte()));
                }
                return true;
            }
            case -15:
                open(new HomeScreen(m));
                return true;
            case -16:
                open(new SoulScreen(m));
                return true;
            case -82: {
                UpgradeScreen offer = new UpgradeScreen(m);
                offer.readState(p);
                open(offer);
                return true;
            }
            default:
                return false;
        }
    }

    /** The replies to the workshops' plain requests, to the open screen that sent them. */
    static void readWorkshop(int type, Packet p) throws IOException {
        switch (type) {
            case 106: {
                CraftMenu screen = (CraftMenu) find(CraftMenu.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case 107: {
                EnhanceScreen screen = (EnhanceScreen) find(EnhanceScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case 104: {
                MenuScreen2 screen = (MenuScreen2) find(MenuScreen2.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -50: {
                PuzzleScreen screen = (PuzzleScreen) find(PuzzleScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -47: {
                ItemCombineScreen screen = (ItemCombineScreen) find(ItemCombineScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -46: {
                CraftingWindow screen = (CraftingWindow) find(CraftingWindow.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            default: {
                ProductionPanel screen = (ProductionPanel) find(ProductionPanel.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
        }
    }

    /** The replies to the workshops' -112 (K) requests, to the open screen that sent them. */
    static void readWorkshopK(byte sub, Packet p) throws IOException {
        switch (sub) {
            case -60: {
                UpgradeScreen2 screen = (UpgradeScreen2) find(UpgradeScreen2.class);
                if (screen != null) {
                    screen.readSpin(p);
                }
                return;
            }
            case -18: {
                CraftScreen screen = (CraftScreen) find(CraftScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -17: {
                GearUpgradeScreen screen = (GearUpgradeScreen) find(GearUpgradeScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -38: {
                CraftingPanel screen = (CraftingPanel) find(CraftingPanel.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -53: {
                ForgeScreen screen = (ForgeScreen) find(ForgeScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -69: {
                CraftingWindow screen = (CraftingWindow) find(CraftingWindow.class);
                if (screen != null) {
                    screen.tier = p.readByte();
                }
                return;
            }
            default: {
                UpgradeScreen screen = (UpgradeScreen) find(UpgradeScreen.class);
                if (screen != null) {
                    screen.onExit();
                }
                return;
            }
        }
    }

    /** 7: a timed action (ProgressDialog); total 0 ends the open one without a cancel. */
    static void showProgress(Packet p) throws IOException {
        int total = p.readInt();
        String label = p.readString();
        ProgressDialog open = (ProgressDialog) find(ProgressDialog.class);
        if (total <= 0) {
            if (open != null) {
                open.finished = true;
                open.onExit();
            }
            return;
        }
        open(new ProgressDialog(manager(), total, label, 0));
    }

    /** -123 (A): the server asks for the code shown in its picture (-128, -127). */
    static boolean askCode(byte sub, Packet p) throws IOException {
        if (sub == -128) {
            manager().pushConfirm(FileStore.decodeImage(p.readBytes()));
            return true;
        }
        if (sub == -127) {
            String player = p.readString();
            byte type = p.readByte();
            manager().pushNumberInput(player, FileStore.decodeImage(p.readBytes()), type);
            return true;
        }
        return false;
    }

    /** -121: the server's message box over the screen shown (see the class comment). */
    static void showMessage(Packet p) throws IOException {
        ScreenManager shown = manager();
        MessageDialog box = new MessageDialog(Util.split(p.readString(), "\\n"), shown, 0, 0);
        box.inputField.commandId = p.readShort();
        box.mode5 = p.readByte();
        shown.closeCurrentPopup();
        box.child = shown.current;
        open(box);
    }

    /** -112/-123: a story sequence over the whole screen (TextScreen). */
    static void showStory(Packet p) throws IOException {
        byte mode = p.readByte();
        String title = p.readString();
        String text = p.readString();
        ScreenManager shown = manager();
        if (shown != null) {
            shown.closeCurrentPopup();
        }
        Game.getInstance().setScreen(new TextScreen(mode, title, text));
    }

    /**
     * 50 codes that open the people screens, each the type of the screen's own first request:
     * -22 ScoreboardScreen, -57 HistoryScreen, -54 PageListScreen, -7 GridScreen (channels),
     * -28 SettingsScreen2 (byte target), -110 a name form (byte: 0 NameEntryScreen,
     * 1 ConfirmDialog2), -33 MessageDialog2 (string message, byte field type, short command:
     * 300 sends -33 with the value, 100 -93, 101 -92 int, 102 -112/-92; short value), -106
     * PurchaseScreen.
     */
    static boolean openPeople(int code, Packet p) throws IOException {
        ScreenManager m = manager();
        switch (code) {
            case -22:
                open(new ScoreboardScreen(m));
                return true;
            case -57:
                open(new HistoryScreen(m));
                return true;
            case -54:
                open(new PageListScreen(m));
                return true;
            case -7:
                open(new GridScreen(m));
                return true;
            case -28:
                open(new SettingsScreen2(m, p.readByte()));
                return true;
            case -110:
                open(p.readByte() == 1 ? new ConfirmDialog2(m) : new NameEntryScreen(m));
                return true;
            case -33: {
                MessageDialog2 prompt = new MessageDialog2(m, p.readString(), p.readByte(), p.readShort());
                prompt.value = p.readShort();
                open(prompt);
                return true;
            }
            case -106:
                open(new PurchaseScreen(m));
                return true;
            default:
                return false;
        }
    }

    /** -22: a score list for the open scoreboard or ranking lists, whichever is higher up. */
    static void readScores(Packet p) throws IOException {
        ScreenManager manager = manager();
        for (int i = manager.stack.size() - 1; i >= 0; --i) {
            Object screen = manager.stack.elementAt(i);
            if (screen instanceof ScoreboardScreen) {
                ((ScoreboardScreen) screen).readScores(p);
                return;
            }
            if (screen instanceof HistoryScreen) {
                ((HistoryScreen) screen).readRecords(p);
                return;
            }
        }
    }

    /** The reply to a form (a dialog that sends and stays open) closes the open one of that class. */
    static void closeForm(Class form) {
        BaseMenu open = form == null ? null : (BaseMenu) find(form);
        if (open != null) {
            open.onExit();
        }
    }

    /**
     * A bag change: byte n, n x Item.readFrom, each put into its container at its index
     * (Avatar.putItem; a quantity of 0 or less empties that cell); returns the items read.
     */
    public static Item[] readBag(Packet p) throws IOException {
        Item[] items = new Item[p.readByte()];
        for (int i = 0; i < items.length; ++i) {
            items[i] = new Item();
            items[i].readFrom(p);
            Avatar.getInstance().putItem(items[i]);
        }
        return items;
    }

    /**
     * The answer to an item screen's request goes to the open screen that sent it (readResult),
     * which reads its part and the bag change: 108 SellScreen, 105 StorageScreen2, -51 and -52
     * StorageScreen, -112/-86 StorageScreen3, -112/-48 StorageWindow, 10 ItemBagScreen (after
     * the quest). Without the screen only the bag change of 10 is read.
     */
    static void readItemScreen(int type, Packet p) throws IOException {
        switch (type) {
            case 108: {
                SellScreen screen = (SellScreen) find(SellScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case 105: {
                StorageScreen2 screen = (StorageScreen2) find(StorageScreen2.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -51:
            case -52: {
                StorageScreen screen = (StorageScreen) find(StorageScreen.class);
                if (screen != null) {
                    screen.readResult(type == -52, p);
                }
                return;
            }
            case -86: {
                StorageScreen3 screen = (StorageScreen3) find(StorageScreen3.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            case -48: {
                StorageWindow screen = (StorageWindow) find(StorageWindow.class);
                if (screen != null) {
                    screen.readResult(p);
                }
                return;
            }
            default: {
                ItemBagScreen screen = (ItemBagScreen) find(ItemBagScreen.class);
                if (screen != null) {
                    screen.readResult(p);
                } else {
                    readBag(p);
                }
                return;
            }
        }
    }

    /**
     * -61, the texts of a buff kind that ItemInfoPanel asked for: short kind, string title,
     * string description; an open panel of that kind on the world screen shows them (setText).
     */
    static void readEffectInfo(Packet p) throws IOException {
        int kind = p.readShort();
        String text = p.readString();
        String description = p.readString();
        GameClient world = GameClient.getInstance2();
        for (int i = 0; i < world.children.size(); ++i) {
            Object child = world.children.elementAt(i);
            if (child instanceof ItemInfoPanel && ((ItemInfoPanel) child).item.type == kind) {
                ((ItemInfoPanel) child).setText(text, description);
            }
        }
    }
}
