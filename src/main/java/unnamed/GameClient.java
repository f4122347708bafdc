package unnamed;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The in-game world screen and the root screen manager of a play session. It holds the state of
 * the current map (tiles, walkable platforms and their path links, the objects on it, the target),
 * the quest progress, the lists the server sends (mail, friends, ignore list, shop pages, party),
 * the small HUD (menu, chat and shortcut buttons, the chat line, the move cursor) and the requests
 * the other screens send through it.
 * <p>
 * It is the first screen of its own stack (phase 0), so GameCanvasInput draws the world through
 * {@link #render} as the bottom layer, under every screen pushed on top of it, and ticks it
 * through {@link #startWorkers}. {@link #update} runs once per frame before the layers tick.
 * <p>
 * Requests written here (all plain {@code new Packet(type)}; strings with writeString):
 * <ul>
 * <li>{@link #REQ_OPEN} (50) int code: open or list something by code (sendIntPacket);</li>
 * <li>{@link #REQ_OPEN_PAGE} (51) int code, int page (sendIntPair);</li>
 * <li>{@link #REQ_PANEL} (52) byte value (sendInt);</li>
 * <li>53-59, one string (a player name): friend request, chat, message, party request, join
 * group, look up, invite;</li>
 * <li>{@link #REQ_USE_ITEM} (60) short item index, short item id (sendPickup);</li>
 * <li>{@link #REQ_EQUIP} (61) short item index, boolean equip (sendToggle);</li>
 * <li>{@link #REQ_TRAVEL} (62) short map, int, int (travelTo);</li>
 * <li>{@link #REQ_GOTO_NPC} (63) short npc id (placeEntity);</li>
 * <li>{@link #REQ_TARGET} (64) byte kind (0 none, 1 monster: short number, 2 player: name, 3
 * other: short x, short y) (setTarget);</li>
 * <li>chat: packet {@link #CHAT} (21) with the text (handleChatInput).</li>
 * </ul>
 */
public class GameClient extends Mob {

	public static final byte CHAT = 21;
	public static final byte REQ_OPEN = 50;
	public static final byte REQ_OPEN_PAGE = 51;
	public static final byte REQ_PANEL = 52;
	public static final byte REQ_FRIEND = 53;
	public static final byte REQ_CHAT = 54;
	public static final byte REQ_MESSAGE = 55;
	public static final byte REQ_PARTY = 56;
	public static final byte REQ_JOIN = 57;
	public static final byte REQ_LOOKUP = 58;
	public static final byte REQ_INVITE = 59;
	public static final byte REQ_USE_ITEM = 60;
	public static final byte REQ_EQUIP = 61;
	public static final byte REQ_TRAVEL = 62;
	public static final byte REQ_GOTO_NPC = 63;
	public static final byte REQ_TARGET = 64;

	/** Side of one map cell in world pixels (MapData.tiles is [row][column], 0 = free). */
	public static final int TILE = 24;
	/** Height of the HUD bar at the bottom of the world screen. */
	public static final int HEADER_HEIGHT = 30;
	/** Maps with a battle timer and a score; targeting uses rows and columns there. */
	public static final int[] BATTLE_MAPS = {4, 5, 6, 8, 17, 19, 20, 21};

	/** Handle offset (both axes) under which the move cursor does not steer. */
	public static final int STEER_DEAD_ZONE = 8;
	/** The joystick's handle stays within this many pixels of its centre (DragHandle). */
	public static final int STEER_REACH = 33;

	/** HUD event ids (Button commandId, reported to onEventFrom). */
	public static final int EVT_MENU = 7001;
	public static final int EVT_CHAT = 7002;
	public static final int EVT_SHORTCUT = 7003;
	/** The bag button of the HUD: opens the inventory (MainScreen). */
	public static final int EVT_BAG = 7004;
	/** The event guide button: asks the server for the guide (sendIntPacket(92), ScheduleScreen). */
	public static final int EVT_EVENTS = 7005;
	/** The friends button of the HUD: opens the social window (PlayerListScreen). */
	public static final int EVT_FRIENDS = 7006;

	/**
	 * Action codes of the game menu (ActionMenu), in the order of Strings.gameMenuLabels; the menu
	 * has room for 10 rows (a tap beside it closes it).
	 */
	public static final short[] MENU_ACTIONS = {12, 9, 14, 11, 7, 10, 0, 1, 13, 6};

	public static GameClient instance;

	/** Set while a channel change (-7) is pending: position reports stop until the next map. */
	public static boolean paused;
	/** Tab last shown by the auto-play screen (AutoPlayScreen writes and reopens it). */
	public static int frameTime;
	/** Background image "c" of MessageDialog3, loaded on first use. */
	public static Bitmap fontLarge;
	/** Background image "d" of LoadingBar, loaded by ImageLoadTask. */
	public static Bitmap fontMedium;
	/** Opens web links; the Android activity and the desktop start set it. */
	public static NetService linkService;

	// ---- quest (tutorial) progress: quest index and step index in Game.quests
	public int mode2;
	/** Step of quest mode2 (index in its actions), -1 before the first step. */
	public int positionIndex = -1;
	/** How much of the current step is done (kills, items); the step ends at its amount. */
	public int poisonLevel;
	public String hintText = "";
	/** Quest-board trackers of the status screen (lives, deaths, shield, amulet, ring, charm). */
	public Objective equipHead;
	public Objective animator2;
	public Objective equipWeapon;
	public Objective equipLegs;
	public Objective equipFeet;
	public Objective equipHand;

	// ---- current map
	/** Id of the current map (an index of Game.maps), -1 before the first map. */
	public short actionCode = -1;
	/** Current channel of the map (GridScreen, RankingScreen2 slots). */
	public int health;
	public int mapWidth;
	public int mapHeight;
	public TileMap worldMap = new TileMap();
	/** Area where objects may not stand (GameObject.isBlocked); none until a map sets one. */
	public Polygon excludedArea = emptyArea();
	/** Path graph: key "x_y" of a platform end or link point to its CellEntry. */
	public Hashtable effectCache = new Hashtable();
	/** Walkable platforms, each {left end, right end} in world pixels. */
	public Vector platforms = new Vector();
	/** Everything standing on the map (monsters, NPCs, other players, labels), drawn by depth. */
	public Vector objects = new Vector();
	/** Other players on the map (Avatar), listed by the player screen. */
	public Vector achievementList = new Vector();
	/** Walking sprites (WalkingSprite); each removes itself when done. */
	public Vector buttons2 = new Vector();
	/** Shots (Trig) in flight; a shot leaves the list once it has hit. */
	public Vector particles = new Vector();
	/** Hit effects (Effect2, the floating damage numbers) that shots (Trig) queue on a hit. */
	public Vector activeWidgets = new Vector();
	/** Map labels (Tooltip), refreshed when the language changes. */
	public Vector effectList = new Vector();
	/** Monsters held on their spot while auto-play runs. */
	public Vector heldMonsters = new Vector();
	/** Objects targeted since auto-play or the menu last cleared it. */
	public Vector history = new Vector();
	/** Bitmaps loaded for this map (icons, small map); released when the map changes. */
	public Vector messageLog = new Vector();
	/** Download jobs; stopped while the game is paused and restarted on resume. */
	public Vector pendingList = new Vector();
	/** Objects of the small-map screen (MapScreen). */
	public Vector widgets = new Vector();
	/** Definitions of the map's static objects (Enemy2.typeIndex). */
	public LocDefinition[] players;
	/** heroes[0] is the object whose row targeting prefers (the local avatar). */
	public GameObject[] heroes = new GameObject[1];
	public GameObject currentTarget;
	/** Object of the last tap, whose kind the enemy drawing filter keeps (config flag 11). */
	public Enemy focusedObject;
	/** Type of the last monster targeted; targeting prefers that kind. */
	public int lastKind = -1;
	public int pendingTargetId = -1;
	/** Destination of the current auto travel (StationMenu, placeEntity), or null. */
	public FrameData travelTarget;
	/** Play settings: which monsters auto targeting may pick, and the alert flags (Tooltip3). */
	public GameSettings inventory = new GameSettings();
	/** Battle maps: stage reached, score, time limit (ms) counted from lastTickTime. */
	public int fieldX;
	public int cursorX;
	public long kills;
	public long lastTickTime;
	/** Memory round on map type 6: 1 keeps sword monsters out of reach, 2 bow monsters. */
	public int memoryCount;
	public int tickCounter;
	public int hitPoints;
	public int castCount;
	/** Balances of currencies 7 and 4 (shop prices). */
	public int nextSlot;
	public int cursorX2;
	public int playerLevel;
	public int screenState;
	/** Auto-action mode of the quest board: -1 once an entry is picked, 0 after a setting change. */
	public int cursorMode;
	/** Frames left during which the touch cursor stays hidden after a handled tap. */
	public int clickCount;
	/** True when the last tap hit an object. */
	public boolean selectionHit;
	/** Set while a map change is awaited: no position reports, no overlay. */
	public boolean busy;
	public boolean multiplayer;
	public boolean fullscreenMode;
	public boolean autoAttackEnabled;
	/** A caption appeared over a monster this frame. */
	public boolean dirty3;
	/** Auto-accept toggle of the player screen. */
	public boolean dirty4;
	public int musicTrack = -1;
	public int slotLimit = 3;
	/** The map whose data arrived during a map change; the loading bar clears it when it closes. */
	public Object dialogState;
	/** Loading bar shown from a travel request until the new map is in. */
	public LoadingBar loadingBar;
	public long expiryTime;

	// ---- lists sent by the server
	public Vector alerts = new Vector();
	/** Friends (RankedItem). */
	public Vector flags = new Vector();
	/** Ignore list (SortableName). */
	public Vector nearbyNpcs = new Vector();
	/** The player's party (PlayerListScreen.readParty); no members = no party. */
	public AccessFilter accessFilter = new AccessFilter();
	public Vector entities = new Vector();
	public EntryRecord[] shopList = new EntryRecord[0];
	public EntryRecord[] sprites = new EntryRecord[0];
	public EntryRecord[] playerList = new EntryRecord[0];
	/** Filter flags of the player shop list. */
	public int shakeTimer;
	public MissionSlot[] slots;
	/** Skill cooldowns shown on the HUD (MissionSlot). */
	public Vector buttonList = new Vector();
	public GameStats gameStats = new GameStats();

	// ---- settings remembered between screens
	public byte tileSize;
	public byte brightness;
	public int shortcutItemId = -1;
	/** Chat colour chosen in the colour picker, and its colour code. */
	public int focusedWidget = -1;
	public String chatInput2 = "";

	// ---- HUD
	public Button menuButton;
	public Button chatButton;
	public Button shortcutButton;
	/** Opens the bag (MainScreen, the inventory panel alone), beside the chat button. */
	public Button bagButton;
	public Button eventButton;
	/** Opens the social window (friends, party, enemies and the chat console), beside the event button. */
	public Button friendsButton;
	public TextField chatLine;
	public MapCursor moveCursor;
	/** Handle of the move cursor, reset when the control mode changes. */
	public DragHandle actionButton;
	/** Target marker drawn over the selected object. */
	public Cursor2 leftEdge = new Cursor2();
	/** The player HUD (kind 4: bars, target, battle timer, effects) and the group of its buttons. */
	public RadialMenu actionQueue;
	/** Quest board of the HUD; rebuilt when the quest or the language changes. */
	public StationMenu activeTarget;
	/** Recent chat lines and their wrapping for the current screen width (null after a resize). */
	public Vector chatLog = new Vector();
	public Vector chatState;

	public GameClient() {
		super();
		instance = this;
		this.actionQueue = new RadialMenu(this, (byte) 0, 4);
		this.heroes[0] = Avatar.getInstance();
		this.buildHud();
		MoveController.startWorker();
	}

	/** The world screen, built on first use (Game must be started: it reads the screen size). */
	public static GameClient getInstance2() {
		if (instance == null) {
			new GameClient();
		}
		return instance;
	}

	/**
	 * The world screen as it is, to show with Game.setScreen (a menu's "back to the world"
	 * command). The screen fades in over the duration given to setDuration.
	 */
	public static Mob createScreen() {
		return getInstance2();
	}

	/**
	 * The world screen with every screen on top of it closed and the target, route and pending
	 * travel dropped, to show with Game.setScreen when the player starts over in the world.
	 */
	public static Mob createDefaultMob() {
		GameClient client = getInstance2();
		client.closeMenu();
		client.resetSelection();
		return client;
	}

	/** A closed flat polygon off the map (its two edges hold only the line y = -1000). */
	public static Polygon emptyArea() {
		Polygon area = new Polygon();
		area.vertices = new Element[] {Element.of(-1000, -1000), Element.of(-999, -1000), Element.of(-1000, -1000)};
		return area;
	}

	// =============================================================================== requests

	private static void sendName(byte type, String name) {
		try {
			Packet packet = new Packet(type);
			packet.writeString(name);
			packet.sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/** Asks the server to open or list the thing with this code (a shop tab, a board, a reward). */
	public static void sendIntPacket(int code) {
		try {
			Packet packet = new Packet(REQ_OPEN);
			packet.writeInt(code);
			packet.sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/** As sendIntPacket, for a paged list: page is 1-based. */
	public static void sendIntPair(int code, int page) {
		try {
			Packet packet = new Packet(REQ_OPEN_PAGE);
			packet.writeInt(code);
			packet.writeInt(page);
			packet.sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/** Asks for a refresh of panel content: 0 the bag, 1 the upgrade slots. */
	public static void sendInt(int value) {
		try {
			Packet packet = new Packet(REQ_PANEL);
			packet.writeByte(value);
			packet.sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/** Sends a bare request of this packet type; the server answers with the game's state. */
	public static void syncSelection(int type) {
		try {
			new Packet((byte) type).sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/**
	 * Asks the player to be a friend: the name is listed at once as a request waiting for an
	 * answer (the server's reply, the lists, replaces it).
	 */
	public static void sendString(String name) {
		if (instance != null && !instance.isFriend(name)) {
			RankedItem entry = new RankedItem();
			entry.name = name;
			entry.status = 2;
			instance.flags.addElement(entry);
		}
		sendName(REQ_FRIEND, name);
	}

	/** Blocks the player: the name goes on the ignore list (the enemies tab) of this client. */
	public final void addIgnore(String name) {
		if (!this.isIgnored(name)) {
			SortableName entry = new SortableName();
			entry.name = name;
			this.nearbyNpcs.addElement(entry);
		}
	}

	/** Opens a chat with the player. */
	public static void sendChat(String name) {
		sendName(REQ_CHAT, name);
	}

	/** Sends the player a message request (mail box or trade, as the server decides). */
	public static void sendPlayerMessage(String name) {
		sendName(REQ_MESSAGE, name);
	}

	/** Asks the player to join the party (or to let us join theirs). */
	public static void sendFriendRequest(String name) {
		sendName(REQ_PARTY, name);
	}

	/** Joins the group of the player. */
	public static void sendSlashCommand(String name) {
		sendName(REQ_JOIN, name);
	}

	/** Asks for the player's details. */
	public static void sendNameLookup(String name) {
		sendName(REQ_LOOKUP, name);
	}

	/** Invites the player. */
	public static void sendNameRequest(String name) {
		sendName(REQ_INVITE, name);
	}

	/** Uses the item (a quest item, a potion, equipment to put on). */
	public static void sendPickup(Item item) {
		if (item == null) {
			return;
		}
		try {
			Packet packet = new Packet(REQ_USE_ITEM);
			packet.writeShort(item.index);
			packet.writeShort(item.id);
			packet.sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/** Puts the item on (true) or takes it off (false). */
	public static void sendToggle(Item item, boolean equip) {
		if (item == null) {
			return;
		}
		try {
			Packet packet = new Packet(REQ_EQUIP);
			packet.writeShort(item.index);
			packet.writeBoolean(equip);
			packet.sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/**
	 * Sends the text of the field as a chat line and empties the field first, so a failed send
	 * loses the text. An empty field sends nothing.
	 */
	public static void handleChatInput(TextField field) {
		try {
			String text = field.getText();
			if (text.length() > 0) {
				field.setText("");
				try {
					Packet packet = new Packet(CHAT);
					packet.writeString(text);
					packet.sendIfReady();
				} catch (Exception e) {
					Util.logException(e);
				}
			}
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/**
	 * The connection is up: position reports may go out again, and the next one is absolute (the
	 * last reported spot is forgotten).
	 */
	public static void onConnected() {
		paused = false;
		PositionSync.lastX = 0;
		PositionSync.lastY = 0;
	}

	/** Opens the account page of the game's site in the browser. */
	public static void openLoginPage() {
		if (instance != null) {
			instance.openLink(Game.getInstance().serverUrl, 0);
		}
	}

	/**
	 * Gives an entry without a destination map (width &lt; 0) the map and spot of the current
	 * quest, so the route leads there; an entry that already has a map is left alone.
	 */
	public static void findBestSpell(FrameData entry) {
		if (entry == null || entry.width >= 0 || instance == null) {
			return;
		}
		QuestStep quest = instance.getCurrentArea();
		if (quest != NO_QUEST) {
			entry.width = quest.x;
			entry.extentY = quest.y;
			entry.extentZ = quest.z;
		}
	}

	/**
	 * Which tabs of the selection board have news, as bits: 1 a spin is waiting, 2 a prize (row
	 * 6 or more) is waiting to be claimed.
	 */
	public static int countTier() {
		if (instance == null || instance.gameStats == null) {
			return 0;
		}
		int tier = 0;
		if (instance.gameStats.pending) {
			tier |= 1;
		}
		if (instance.gameStats.resultRow >= 6) {
			tier |= 2;
		}
		return tier;
	}

	/**
	 * Goes to the map with this id: width is the map, extentY and extentZ two values for the
	 * server (a spot, or a schedule's cooldown and instance). Position reports stop until the map
	 * arrives (enterMap).
	 */
	public final void travelTo(FrameData destination) {
		try {
			Packet packet = new Packet(REQ_TRAVEL);
			packet.writeShort(destination.width);
			packet.writeInt(destination.extentY);
			packet.writeInt(destination.extentZ);
			packet.sendIfReady();
			this.busy = true;
			this.showLoading();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/**
	 * Goes to the NPC with this id: on this map the avatar walks to it and targets it, otherwise
	 * the server moves the player there.
	 */
	public final void placeEntity(int npcId) {
		Monster npc = this.findChatById(npcId);
		if (npc != null) {
			this.setTarget(npc);
			MoveController.requestMove(0, npc.x, npc.y);
			return;
		}
		try {
			Packet packet = new Packet(REQ_GOTO_NPC);
			packet.writeShort(npcId);
			packet.sendIfReady();
			this.busy = true;
			this.showLoading();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/** Shows the loading bar of a map change; enterMap lets it fill, and it closes when full. */
	public final void showLoading() {
		this.dialogState = null;
		if (this.loadingBar == null) {
			this.loadingBar = new LoadingBar(this);
			this.push(this.loadingBar);
		}
	}

	/** Opens the link in the browser; without a browser the address is shown as a notice. */
	public final void openLink(String url, int mode) {
		if (url == null || url.length() == 0) {
			return;
		}
		boolean opened = false;
		try {
			if (linkService != null) {
				opened = linkService.openUrl(url);
			}
		} catch (Exception e) {
			Util.logException(e);
		}
		if (!opened) {
			this.showNotice(url, -1);
		}
	}

	/** Starts a whisper to the player; a whisper box that is not shown yet is pushed. */
	public final void startWhisper(String name, ComponentHost box) {
		ChatPanel.whisperTarget = name;
		if (box != null && !(box instanceof ChatConsole) && !this.stack.contains(box)) {
			this.push(box);
		}
	}

	/** Whether the name is on the friend list (case is ignored). */
	public final boolean isFriend(String name) {
		for (int i = 0; i < this.flags.size(); ++i) {
			if (((RankedItem) this.flags.elementAt(i)).name.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the name is on the ignore list (case is ignored). */
	public final boolean isIgnored(String name) {
		if (name == null) {
			return false;
		}
		for (int i = 0; i < this.nearbyNpcs.size(); ++i) {
			SortableName entry = (SortableName) this.nearbyNpcs.elementAt(i);
			if (entry != null && name.equalsIgnoreCase(entry.name)) {
				return true;
			}
		}
		return false;
	}

	// =============================================================================== quest

	/** What getCurrentArea gives while the player has no quest: a quest without actions. */
	public static final QuestStep NO_QUEST = new QuestStep();

	/**
	 * The current quest, or NO_QUEST (no actions) when mode2 is past the quest list: the quest
	 * bag (ItemBagScreen) reads the actions of what this returns.
	 */
	public final QuestStep getCurrentArea() {
		try {
			QuestStep[] quests = Game.getInstance().quests;
			if (this.mode2 >= 0 && this.mode2 < quests.length) {
				return quests[this.mode2];
			}
		} catch (Exception e) {
		}
		return NO_QUEST;
	}

	/** The current step of the current quest, or null before the first or after the last. */
	public final Action2 currentItem() {
		QuestStep quest = this.getCurrentArea();
		if (quest == null || quest.actions == null || this.positionIndex < 0 || this.positionIndex >= quest.actions.size()) {
			return null;
		}
		return (Action2) quest.actions.elementAt(this.positionIndex);
	}

	/** The server moved the quest on: shows the new quest and step on the quest board. */
	public final void setQuest(int quest, int step) {
		this.mode2 = quest;
		this.positionIndex = step;
		this.poisonLevel = 0;
		if (this.activeTarget == null) {
			this.activeTarget = new StationMenu(Game.getInstance().screenWidth - 114, 40, 110, 70, this);
			this.activeTarget.animation = this.actionQueue;
			this.addChild(this.activeTarget);
		} else {
			this.activeTarget.rebuildItems();
		}
	}

	/**
	 * 10, 11, 12: short quest, byte step, and when the packet goes on a short progress of the step
	 * (poisonLevel: monsters defeated or items brought so far); the quest board shows them.
	 */
	public final void readQuest(Packet p) throws java.io.IOException {
		this.setQuest(p.readShort(), p.readByte());
		if (p.reader.stream.available() > 0) {
			this.poisonLevel = p.readShort();
			this.activeTarget.rebuildItems();
		}
	}

	/** Tile the current step points at, or null without a step. */
	public final MapPoint getQuestTarget() {
		Action2 step = this.currentItem();
		if (step == null) {
			return null;
		}
		return new MapPoint(step.x / TILE, step.y / TILE);
	}

	/**
	 * Routes the player to an entry of the quest board: width is the map, extentY and extentZ the
	 * spot, extentX a monster to target there (0 or less for none). Another map is asked of the
	 * server first; the route goes on when it arrives.
	 */
	public final void setTargetInfo(FrameData destination) {
		if (destination == null) {
			return;
		}
		this.travelTarget = destination;
		if (destination.width >= 0 && destination.width != this.actionCode) {
			this.travelTo(destination);
			return;
		}
		this.continueTravel();
	}

	/** Walks to the travel target on this map and targets its monster when one is ready there. */
	public final void continueTravel() {
		FrameData destination = this.travelTarget;
		if (destination == null) {
			return;
		}
		if (destination.extentX > 0) {
			Monster monster = this.findReadyItem(destination.extentX);
			if (monster != null) {
				this.setTarget(monster);
			}
		}
		if (destination.extentY >= 0 && destination.extentZ >= 0) {
			MoveController.requestMove(0, destination.extentY, destination.extentZ);
		}
	}

	/** Drops the pending travel target and target id, keeping the current route. */
	public final void resetPendingState() {
		this.travelTarget = null;
		this.pendingTargetId = -1;
	}

	/** Cancels the current action: no target, no route. */
	public final void resetSelection() {
		this.setTarget(null);
		this.resetPendingState();
		this.clearPaths();
	}

	public final void setActiveMode(int mode) {
		this.cursorMode = mode;
	}

	// =============================================================================== world

	/** The current map, or null before the first one. */
	public final MapData getWorldInfo() {
		try {
			MapData[] maps = Game.getInstance().maps;
			if (this.actionCode >= 0 && this.actionCode < maps.length) {
				return maps[this.actionCode];
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** Whether the current map is a battle map (timer, score, row and column targeting). */
	public final boolean isInCombat() {
		MapData map = this.getWorldInfo();
		if (map == null) {
			return false;
		}
		for (int i = 0; i < BATTLE_MAPS.length; ++i) {
			if (BATTLE_MAPS[i] == map.mapType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the map with this id (an index of Game.maps) on the given channel: builds the tile
	 * grid, the platforms and their path links from MapData.tiles, drops the objects and bitmaps of
	 * the old map, puts the avatar on the spot and goes on with a pending travel.
	 */
	public final void enterMap(int mapId, int channel, int x, int y) {
		for (int i = 0; i < this.messageLog.size(); ++i) {
			try {
				((Bitmap) this.messageLog.elementAt(i)).dispose();
			} catch (Exception e) {
			}
		}
		this.messageLog.removeAllElements();
		this.objects.removeAllElements();
		this.achievementList.removeAllElements();
		this.buttons2.removeAllElements();
		this.particles.removeAllElements();
		this.activeWidgets.removeAllElements();
		this.effectList.removeAllElements();
		this.heldMonsters.removeAllElements();
		this.excludedArea = emptyArea();
		this.players = WorldData.placedKinds;
		this.currentTarget = null;
		this.actionCode = (short) mapId;
		this.health = channel;
		// The map's music: SoundManager.loadMusic picks the track by map id, and a story screen
		// (TextScreen) returns to musicTrack when it closes.
		this.musicTrack = mapId;
		SoundManager.getInstance().setTrackId(mapId);
		MapData map = this.getWorldInfo();
		this.worldMap = new TileMap();
		if (map != null && map.tiles != null) {
			this.worldMap.cells = map.tiles;
		}
		this.mapWidth = this.worldMap.columns() * TILE;
		this.mapHeight = this.worldMap.cells.length * TILE;
		if (this.mapWidth == 0 && map != null) {
			this.mapWidth = map.width;
			this.mapHeight = map.height;
		}
		this.buildPlatforms();
		MoveController.reset();
		Avatar avatar = Avatar.getInstance();
		if (avatar != null) {
			avatar.x = (short) x;
			avatar.y = (short) y;
			avatar.currentPath = null;
			this.heroes[0] = avatar;
		}
		PositionSync.lastX = (short) x;
		PositionSync.lastY = (short) y;
		this.busy = false;
		paused = false;
		this.dialogState = map;
		if (this.loadingBar != null) {
			this.loadingBar.fastFill = true;
		}
		this.followCamera(true);
		this.continueTravel();
	}

	/**
	 * One platform per run of free cells standing on a blocked cell (or on the map's bottom):
	 * its ends are the left and right foot points of the run. The ends of a platform are linked
	 * both ways; an end that can drop or jump (within 3 cells up) to another platform is linked to
	 * the nearest point there.
	 */
	public final void buildPlatforms() {
		this.platforms.removeAllElements();
		this.effectCache.clear();
		byte[][] cells = this.worldMap.cells;
		for (int row = 0; row < cells.length; ++row) {
			int start = -1;
			for (int col = 0; col <= cells[row].length; ++col) {
				boolean standing = col < cells[row].length && cells[row][col] == 0
						&& (row + 1 >= cells.length || col >= cells[row + 1].length || cells[row + 1][col] != 0);
				if (standing && start < 0) {
					start = col;
				} else if (!standing && start >= 0) {
					int footY = row * TILE + TILE - 1;
					Element[] ends = {Element.of(start * TILE + TILE / 2, footY), Element.of((col - 1) * TILE + TILE / 2, footY)};
					this.platforms.addElement(ends);
					this.addTileLink(ends[0], ends[1], true);
					start = -1;
				}
			}
		}
		for (int i = 0; i < this.platforms.size(); ++i) {
			Element[] from = (Element[]) this.platforms.elementAt(i);
			for (int e = 0; e < 2; ++e) {
				Element end = from[e];
				int edgeX = end.x + (e == 0 ? -TILE : TILE);
				for (int j = 0; j < this.platforms.size(); ++j) {
					if (i == j) {
						continue;
					}
					Element[] to = (Element[]) this.platforms.elementAt(j);
					int dy = to[0].y - end.y;
					if (dy < -3 * TILE || edgeX < to[0].x - TILE || edgeX > to[1].x + TILE) {
						continue;
					}
					int landX = Math.max(to[0].x, Math.min(to[1].x, edgeX));
					this.addTileLink(end, Element.of(landX, to[0].y), dy >= -3 * TILE && dy <= 3 * TILE);
					this.addTileLink(Element.of(landX, to[0].y), to[0], true);
					this.addTileLink(Element.of(landX, to[0].y), to[1], true);
				}
			}
		}
	}

	/** Links the point a to b in the path graph (and b to a when both is set), creating the cells. */
	public final void addTileLink(Element a, Element b, boolean both) {
		String keyA = a.x + "_" + a.y;
		String keyB = b.x + "_" + b.y;
		if (keyA.equals(keyB)) {
			return;
		}
		CellEntry cellA = this.cellAt(keyA);
		this.cellAt(keyB);
		cellA.addNeighbor(keyB);
		if (both) {
			this.cellAt(keyB).addNeighbor(keyA);
		}
	}

	private CellEntry cellAt(String key) {
		CellEntry cell = (CellEntry) this.effectCache.get(key);
		if (cell == null) {
			cell = new CellEntry(key);
			this.effectCache.put(key, cell);
		}
		return cell;
	}

	/**
	 * The ends of the platform under the point: the first one whose span holds x and whose surface
	 * is at or below y. The same array is returned for the same platform. Off every platform, the
	 * point itself is both ends.
	 */
	public final Element[] getTilesAt(int x, int y) {
		Element[] best = null;
		for (int i = 0; i < this.platforms.size(); ++i) {
			Element[] ends = (Element[]) this.platforms.elementAt(i);
			if (x >= ends[0].x - TILE / 2 && x <= ends[1].x + TILE / 2 && ends[0].y >= y - TILE / 2
					&& (best == null || ends[0].y < best[0].y)) {
				best = ends;
			}
		}
		if (best == null) {
			Element point = Element.of(x, y);
			best = new Element[] {point, point};
		}
		return best;
	}

	/** The ends of the first platform whose surface crosses the rectangle, or null. */
	public final Element[] getTilesInRect(int left, int top, int right, int bottom) {
		for (int i = 0; i < this.platforms.size(); ++i) {
			Element[] ends = (Element[]) this.platforms.elementAt(i);
			if (ends[0].y >= top && ends[0].y <= bottom && ends[0].x <= right && ends[1].x >= left) {
				return ends;
			}
		}
		return null;
	}

	/** A ready monster of this type: the nearest one that is not busy (attacking, hit, dying). */
	public final Monster findReadyItem(int typeId) {
		Monster best = null;
		int bestDistance = Integer.MAX_VALUE;
		Avatar avatar = Avatar.getInstance();
		for (int i = 0; i < this.objects.size(); ++i) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Monster && ((Monster) o).typeId == typeId && !((Monster) o).isBusy()) {
				Monster monster = (Monster) o;
				int distance = avatar == null ? 0 : Util.abs(monster.x - avatar.x) + Util.abs(monster.y - avatar.y);
				if (distance < bestDistance) {
					best = monster;
					bestDistance = distance;
				}
			}
		}
		return best;
	}

	// =============================================================================== world events

	/** The monster with this number (GameObject.tickCounter, as the server numbers them), or null. */
	public final Monster findMonster(int number) {
		for (int i = 0; i < this.objects.size(); ++i) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Monster && ((Monster) o).tickCounter == number) {
				return (Monster) o;
			}
		}
		return null;
	}

	/**
	 * 65: a monster (Monster.loadFromStream) appears, or replaces the one with its number: the
	 * new state (health, state 4 dead) takes its place in the list, and a target on the old one
	 * and its pending drops pass to it.
	 */
	public final Monster readMonster(Packet p) throws java.io.IOException {
		Monster monster = new Monster();
		monster.loadFromStream(p);
		Monster old = this.findMonster(monster.tickCounter);
		if (old == null) {
			this.objects.addElement(monster);
			return monster;
		}
		this.objects.setElementAt(monster, this.objects.indexOf(old));
		monster.events = old.events;
		if (this.currentTarget == old) {
			this.currentTarget = monster;
		}
		return monster;
	}

	/** 66: short number: that monster attacks the player (Monster.startAttack: a lunge and a shot, Trig). */
	public final void monsterAttacks(Packet p) throws java.io.IOException {
		Monster monster = this.findMonster(p.readShort());
		if (monster != null && Avatar.getInstance() != null) {
			monster.startAttack(Avatar.getInstance());
		}
	}

	/**
	 * 67: short animation (Game.frameSets), short x, short y, byte loops (-1 for ever): an
	 * animation plays there (SpriteEffect) and leaves the map when it is done.
	 */
	public final SpriteEffect showEffect(Packet p) throws java.io.IOException {
		SpriteEffect effect = new SpriteEffect();
		int animation = p.readShort();
		int x = p.readShort();
		int y = p.readShort();
		effect.target = new Enemy(animation, x, y, p.readByte());
		effect.set(x, y);
		effect.container = this.objects;
		this.objects.addElement(effect);
		return effect;
	}

	/**
	 * 68: short monster number, then the item (Item.readFrom) it drops: the item waits with the
	 * monster and flies from it to the player once it dies (WalkingSprite, Monster.update).
	 */
	public final WalkingSprite dropItem(Packet p) throws java.io.IOException {
		Monster monster = this.findMonster(p.readShort());
		Item item = new Item();
		item.readFrom(p);
		Avatar avatar = Avatar.getInstance();
		if (monster == null || avatar == null) {
			return null;
		}
		WalkingSprite drop = new WalkingSprite();
		drop.host = item;
		drop.targetX = avatar.x;
		drop.targetY = (short) avatar.getCenterY();
		drop.retreating = true;
		monster.events.addElement(drop);
		return drop;
	}

	/**
	 * The placed objects of a map (Enemy2), after the monsters of 62 when the packet goes on:
	 * short count, then per object its kind (short, WorldData.placedKinds), x, y (shorts) and team
	 * (byte).
	 */
	public final void readPlacedObjects(Packet p) throws java.io.IOException {
		if (p.reader.stream.available() <= 0) {
			return;
		}
		int count = p.readShort();
		for (int i = 0; i < count; ++i) {
			Enemy2 object = new Enemy2(p.readShort());
			object.set(p.readShort(), p.readShort());
			object.team = p.readByte();
			this.objects.addElement(object);
		}
	}

	/** The NPC (an interactable monster) with this type on the map, or null. */
	public final Monster findChatById(int npcId) {
		for (int i = 0; i < this.objects.size(); ++i) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Monster && ((Monster) o).typeId == npcId && ((Monster) o).isInteractable()) {
				return (Monster) o;
			}
		}
		return null;
	}

	/** Selects the object (null clears) and tells the server. */
	public final void setTarget(GameObject target) {
		if (target == this.currentTarget) {
			return;
		}
		this.currentTarget = target;
		if (target instanceof Monster) {
			this.lastKind = ((Monster) target).typeId;
			this.history.addElement(target);
		}
		try {
			Packet packet = new Packet(REQ_TARGET);
			if (target instanceof Monster) {
				packet.writeByte(1);
				packet.writeShort(((Monster) target).tickCounter);
			} else if (target instanceof Avatar) {
				packet.writeByte(2);
				packet.writeString(((Avatar) target).nameText);
			} else if (target != null) {
				packet.writeByte(3);
				packet.writeShort(target.x);
				packet.writeShort(target.y);
			} else {
				packet.writeByte(0);
			}
			packet.sendIfReady();
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/**
	 * A tap on the world at world coordinates: the topmost selectable object there becomes the
	 * target; elsewhere the avatar walks to the spot unless only a target was wanted.
	 */
	public final void handleClickAt(int worldX, int worldY, boolean targetOnly) {
		GameObject hit = null;
		for (int i = this.objects.size() - 1; i >= 0 && hit == null; --i) {
			Object o = this.objects.elementAt(i);
			if (o instanceof GameObject) {
				GameObject object = (GameObject) o;
				if (worldX >= object.getLeft() && worldX <= object.getRight() && worldY >= object.getTop()
						&& worldY <= object.getBottom() && (!(o instanceof Monster) || ((Monster) o).canSelect())) {
					hit = object;
				}
			}
		}
		this.selectionHit = hit != null;
		this.clickCount = 10;
		if (hit instanceof Enemy) {
			this.focusedObject = (Enemy) hit;
		}
		if (hit != null) {
			// a tap on the target asks the server again, as the first did (a closed workshop opens again)
			if (hit == this.currentTarget) {
				this.currentTarget = null;
			}
			this.setTarget(hit);
			return;
		}
		if (!targetOnly) {
			this.travelTarget = null;
			MoveController.requestMove(0, worldX, worldY);
			// the marker of the spot (CursorLayer draws it on the screen)
			SpinnerIcon.getInstance().activate(worldX - Game.getInstance().cameraX, worldY - Game.getInstance().cameraY);
		}
	}

	/** Whether the last tap hit an object (the touch cursor is then not drawn). */
	public final boolean canInteractAtSelection() {
		return this.selectionHit;
	}

	/** Stops the avatar: no search, no queued points, no current leg. */
	public final void clearPaths() {
		MoveController.reset();
		Avatar avatar = Avatar.getInstance();
		if (avatar != null) {
			avatar.currentPath = null;
		}
	}

	/** Reports the avatar's position now. */
	public final void syncPlayerPosition() {
		PositionSync.sendPosition(true);
	}

	/** Closes every screen on top of the world. */
	public final void closeMenu() {
		for (int i = this.stack.size() - 1; i >= 0; --i) {
			if (this.stack.elementAt(i) != this) {
				this.stack.removeElementAt(i);
			}
		}
		this.refreshCurrent();
	}

	public final int getHeaderHeight() {
		return HEADER_HEIGHT;
	}

	/**
	 * Width of the free strip of the HUD between the move cursor's handle and the menu button,
	 * where notices are centred (Tooltip3).
	 */
	public final int getRelativeX() {
		if (this.actionButton == null || this.menuButton == null) {
			return 0;
		}
		return this.menuButton.x - (this.actionButton.x + this.actionButton.width + 5);
	}

	/** The overlay layers are drawn while a map is shown and no map change is awaited. */
	public final boolean isOverlayEnabled() {
		return this.actionCode >= 0 && !this.busy;
	}

	/** Adds a received chat line (kept to the last 20); the wrapped lines are rebuilt. */
	public final void addChatLine(String line) {
		this.chatLog.addElement(line);
		while (this.chatLog.size() > 20) {
			this.chatLog.removeElementAt(0);
		}
		this.chatState = null;
	}

	// =============================================================================== screen

	private void buildHud() {
		int w = Game.getInstance().screenWidth;
		int h = Game.getInstance().screenHeight;
		this.menuButton = new Button(w - 64, h - 26, 60, 22, Strings.menuTitle, this, EVT_MENU, 15);
		this.chatButton = new Button(4, h - 26, 60, 22, Strings.chatLabel, this, EVT_CHAT, 15);
		this.shortcutButton = new Button(w - 94, h - 26, 26, 22, "", this, EVT_SHORTCUT, 15);
		this.shortcutButton.setHidden(true);
		this.addChild(this.menuButton);
		this.addChild(this.chatButton);
		this.addChild(this.shortcutButton);
		this.bagButton = new Button(68, h - 26, 60, 22, Strings.bagLabel, this, EVT_BAG, 15);
		this.addChild(this.bagButton);
		this.actionQueue.items.addElement(this.bagButton);
		this.eventButton = new Button(132, h - 26, 60, 22, Strings.eventGuideLabel, this, EVT_EVENTS, 15);
		this.addChild(this.eventButton);
		this.actionQueue.items.addElement(this.eventButton);
		this.friendsButton = new Button(196, h - 26, 60, 22, Strings.friendsLabel, this, EVT_FRIENDS, 15);
		this.addChild(this.friendsButton);
		this.actionQueue.items.addElement(this.friendsButton);
		this.actionQueue.items.addElement(this.menuButton);
		this.actionQueue.items.addElement(this.chatButton);
		this.actionQueue.items.addElement(this.shortcutButton);
		// The chat line waits off screen until the chat button brings it in.
		this.chatLine = this.addTextField(-200, -200, w / 2, "", this, -11, 0);
		// Enter on the chat line sends it as chat (TextField.alternate).
		this.chatLine.alternate = true;
		this.chatLine.maxLength = 100;
		try {
			this.activeTarget = new StationMenu(w - 114, 40, 110, 70, this);
			this.activeTarget.animation = this.actionQueue;
			this.addChild(this.activeTarget);
		} catch (Exception e) {
			// Without quest data the board is built by the first setQuest.
			Util.logException(e);
		}
		this.moveCursor = this.addButton(0, 0, "", this, 1011, 20, 19);
		this.actionButton = this.moveCursor.marker;
		// MapCursor draws its base with iconId (the face image 20) and its knob with frame 19.
		this.moveCursor.iconId = (short) this.moveCursor.style;
		this.placeMoveCursor();
	}

	/**
	 * The move cursor's home: the bottom left corner above the chat button (config value 12 then
	 * decides whether it is shown, and mode 2 makes it the left part of the screen).
	 */
	public final void placeMoveCursor() {
		MapCursor cursor = this.moveCursor;
		cursor.setSize(cursor.baseWidth, cursor.baseHeight);
		cursor.homeX = 8;
		cursor.homeY = Game.getInstance().screenHeight - HEADER_HEIGHT - cursor.baseHeight - 8;
		cursor.resetState();
	}

	/**
	 * The joystick: while the move cursor is held with its handle off the centre, the avatar walks
	 * that way, a new route (three times the handle's offset from the avatar) whenever the last
	 * one is walked. A handle within the dead zone does nothing. Let go (or dragged off), the
	 * cursor goes back home with its handle centred; the leg being walked is finished.
	 */
	public final void steerByCursor() {
		MapCursor cursor = this.moveCursor;
		Avatar avatar = Avatar.getInstance();
		if (cursor == null || avatar == null) {
			return;
		}
		if (!cursor.isPressed(0)) {
			if (cursor.moving || cursor.offsetX != 0 || cursor.offsetY != 0 || cursor.marker.x != cursor.marker.baseX
					|| cursor.marker.y != cursor.marker.baseY) {
				cursor.onReset();
			}
			return;
		}
		this.steer(cursor.marker.x - (cursor.offsetX + cursor.width / 2), cursor.marker.y - (cursor.offsetY + cursor.height / 2));
	}

	/**
	 * The direction keys (the bound up, down, left and right: Input.keyPressed, InputState) walk
	 * the avatar while the world takes the input, as the joystick does with its handle held on
	 * its circle (STEER_REACH) that way.
	 */
	public final void steerByKeys() {
		if (this.current != this) {
			return;
		}
		boolean[] keys = Input.keyPressed;
		int dx = (keys[InputState.RIGHT] ? STEER_REACH : 0) - (keys[InputState.LEFT] ? STEER_REACH : 0);
		int dy = (keys[InputState.DOWN] ? STEER_REACH : 0) - (keys[InputState.UP] ? STEER_REACH : 0);
		this.steer(dx, dy);
	}

	/**
	 * A new route three times the handle's offset dx, dy from the avatar, once the last one is
	 * walked; an offset within the dead zone does nothing.
	 */
	public final void steer(int dx, int dy) {
		Avatar avatar = Avatar.getInstance();
		if (avatar == null || Util.abs(dx) < STEER_DEAD_ZONE && Util.abs(dy) < STEER_DEAD_ZONE || avatar.currentPath != null
				|| MoveController.searching || MoveController.hasPendingPoints()) {
			return;
		}
		this.travelTarget = null;
		MoveController.requestMove(0, avatar.x + dx * 3, avatar.y + dy * 3);
	}

	/** The game menu of the world screen. */
	public final ActionMenu createMenu() {
		return new ActionMenu(this, new ActionData(0, MENU_ACTIONS, Strings.gameMenuLabels), 0);
	}

	/** Back on the world opens the game menu. */
	@Override
	public void layout() {
		this.push(this.createMenu());
	}

	/**
	 * Lays the world screen out again for the current screen size: the HUD buttons in the bottom
	 * corners, the quest board at the top right with its rows rebuilt, and the chat lines wrapped
	 * anew (DialogScreen, after a request that changes them).
	 */
	@Override
	public void refresh() {
		int w = Game.getInstance().screenWidth;
		int h = Game.getInstance().screenHeight;
		this.setSize(w, h);
		if (this.menuButton != null) {
			this.menuButton.setPosition(w - 64, h - 26);
		}
		if (this.chatButton != null) {
			this.chatButton.setPosition(4, h - 26);
		}
		if (this.shortcutButton != null) {
			this.shortcutButton.setPosition(w - 94, h - 26);
		}
		if (this.eventButton != null) {
			this.eventButton.setPosition(132, h - 26);
		}
		if (this.friendsButton != null) {
			this.friendsButton.setPosition(196, h - 26);
		}
		if (this.bagButton != null) {
			this.bagButton.setPosition(68, h - 26);
		}
		if (this.activeTarget != null) {
			this.activeTarget.setPosition(w - 114, 40);
			this.activeTarget.rebuildItems();
		}
		if (this.moveCursor != null) {
			this.placeMoveCursor();
		}
		this.chatState = null;
	}

	/** Shown again (after the login form, whose settings may have changed the size): laid out anew. */
	@Override
	public void onShow() {
		super.onShow();
		this.refresh();
	}

	/** The screen size changed while the world is shown (GameClient2.relayout). */
	@Override
	public void onLayoutChanged() {
		this.refresh();
	}

	/**
	 * Once per frame, before the layers tick: keeps the current screen (the one that gets input)
	 * in step with the top of the stack.
	 */
	@Override
	public void update() {
		// the exit countdown of a restart asked from the game menu (ActionMenu, DialogScreen)
		GameClient2 app = GameClient2.getInstance();
		if (app.counter > 0 && --app.counter == 0) {
			// the restart notice does not stay on the world for the next session
			this.closeMenu();
			Game.getInstance().requestExit();
			return;
		}
		if (!this.stack.isEmpty()) {
			ComponentHost top = (ComponentHost) this.stack.lastElement();
			if (top != this.current) {
				this.refreshCurrent();
			}
		}
	}

	/**
	 * The world tick: the route, every object on the map, the camera, and a position report every
	 * fifth frame. Runs as the world's layer tick, and from screens that keep the world going
	 * behind them (TextScreen).
	 */
	@Override
	public void startWorkers() {
		if (this.clickCount > 0) {
			--this.clickCount;
		}
		LoadingBar bar = this.loadingBar;
		if (bar != null && bar.progress >= bar.total && this.dialogState == null) {
			this.loadingBar = null;
			this.removeScreen(bar);
		}
		this.dirty3 = false;
		if (this.actionCode < 0) {
			return;
		}
		try {
			this.steerByCursor();
			this.steerByKeys();
			MoveController.advanceToNextPoint();
		} catch (Exception e) {
			Util.logException(e);
		}
		Avatar avatar = Avatar.getInstance();
		if (avatar != null && !this.objects.contains(avatar)) {
			tickObject(avatar);
		}
		tickAll(this.objects);
		tickAll(this.achievementList);
		tickAll(this.buttons2);
		tickAll(this.particles);
		Object[] effects = this.activeWidgets.toArray();
		for (int i = 0; i < effects.length; ++i) {
			if (effects[i] instanceof Effect2) {
				Effect2 effect = (Effect2) effects[i];
				effect.update();
				if (effect.isFinished()) {
					this.activeWidgets.removeElement(effect);
				}
			}
		}
		if (this.currentTarget instanceof Monster && ((Monster) this.currentTarget).health <= 0) {
			this.setTarget(null);
		}
		this.followCamera(false);
		this.actionQueue.update();
		if (Game.getInstance().tick % 5 == 0) {
			PositionSync.sendPosition(false);
		}
	}

	private static void tickAll(Vector list) {
		// A copy, since objects remove themselves while ticking.
		Object[] items = list.toArray();
		for (int i = 0; i < items.length; ++i) {
			tickObject(items[i]);
			// A shot that reached its goal has queued its hit effect and is done.
			if (items[i] instanceof Trig && ((Trig) items[i]).reached) {
				list.removeElement(items[i]);
			}
		}
	}

	/** One tick of a map object, by its kind's tick method (a shot moves, then tries to hit). */
	private static void tickObject(Object o) {
		try {
			if (o instanceof Monster) {
				((Monster) o).update();
			} else if (o instanceof WalkingSprite) {
				((WalkingSprite) o).update();
			} else if (o instanceof Avatar) {
				((Avatar) o).update();
			} else if (o instanceof Trig) {
				((Trig) o).advance();
				((Trig) o).tryFire();
			} else if (o instanceof MovingEntity) {
				((MovingEntity) o).startWorkers();
			} else if (o instanceof Enemy2) {
				((Enemy2) o).updateAttack();
			} else if (o instanceof SpriteEffect) {
				((SpriteEffect) o).startWorkers();
			} else if (o instanceof Enemy) {
				((Enemy) o).advanceFrame();
			}
		} catch (Exception e) {
			Util.logException(e);
		}
	}

	/** Centres the camera on the avatar, inside the map: at once when snap is set, else easing. */
	public final void followCamera(boolean snap) {
		Avatar avatar = Avatar.getInstance();
		Game game = Game.getInstance();
		if (avatar == null) {
			return;
		}
		int cx = avatar.x - game.screenWidth / 2;
		int cy = avatar.y - game.screenHeight / 2;
		cx = Math.max(0, Math.min(cx, this.mapWidth - game.screenWidth));
		cy = Math.max(0, Math.min(cy, this.mapHeight - game.screenHeight));
		if (snap) {
			game.cameraX = cx;
			game.cameraY = cy;
		} else {
			// Eases a quarter of the way each frame.
			game.cameraX += (cx - game.cameraX) / 4;
			game.cameraY += (cy - game.cameraY) / 4;
		}
		game.viewTop = game.cameraY;
		game.viewBottom = game.cameraY + game.screenHeight;
	}

	/**
	 * Draws the world: the ground cells, then everything on the map by depth (the avatar among
	 * them), shots and hit numbers, and on the screen the HUD (bars, target, timers, effects), the hint and the last
	 * chat lines. The HUD buttons are children, drawn after this.
	 */
	@Override
	public void render(ScreenRenderer g) {
		Game game = Game.getInstance();
		g.resetTranslation();
		g.setTintColor(-12100740);
		g.drawSprite(0, 0, game.screenWidth, game.screenHeight);
		if (this.actionCode < 0) {
			g.resetTint();
			return;
		}
		int camX = game.cameraX;
		int camY = game.cameraY;
		g.translate(-camX, -camY);
		byte[][] cells = this.worldMap.cells;
		g.setTintColor(-9807050);
		int firstRow = Math.max(0, camY / TILE);
		int lastRow = Math.min(cells.length - 1, (camY + game.screenHeight) / TILE);
		for (int row = firstRow; row <= lastRow; ++row) {
			int firstCol = Math.max(0, camX / TILE);
			int lastCol = Math.min(cells[row].length - 1, (camX + game.screenWidth) / TILE);
			for (int col = firstCol; col <= lastCol; ++col) {
				if (cells[row][col] != 0) {
					g.drawSprite(col * TILE, row * TILE, TILE, TILE);
				}
			}
		}
		g.resetTint();
		Vector drawn = new Vector(this.objects);
		drawn.addAll(this.achievementList);
		drawn.addAll(this.buttons2);
		Avatar avatar = Avatar.getInstance();
		if (avatar != null && !drawn.contains(avatar)) {
			drawn.addElement(avatar);
		}
		try {
			Collections.sort(drawn, Element.yComparator);
		} catch (Exception e) {
		}
		for (int i = 0; i < drawn.size(); ++i) {
			try {
				((GameObject) drawn.elementAt(i)).draw(g);
			} catch (Exception e) {
				Util.logException(e);
			}
		}
		for (int i = 0; i < drawn.size(); ++i) {
			try {
				((GameObject) drawn.elementAt(i)).drawOverlay(g);
			} catch (Exception e) {
				Util.logException(e);
			}
		}
		for (int i = 0; i < this.particles.size(); ++i) {
			Object o = this.particles.elementAt(i);
			try {
				if (o instanceof GameObject) {
					((GameObject) o).draw(g);
				}
			} catch (Exception e) {
				Util.logException(e);
			}
		}
		for (int i = 0; i < this.activeWidgets.size(); ++i) {
			Object o = this.activeWidgets.elementAt(i);
			try {
				if (o instanceof Effect2) {
					((Effect2) o).draw(g);
				}
			} catch (Exception e) {
				Util.logException(e);
			}
		}
		g.resetTranslation();
		try {
			this.actionQueue.draw(g);
			this.actionQueue.drawTimers(g);
			RadialMenu.drawItemIcons(g);
		} catch (Exception e) {
			Util.logException(e);
		}
		g.resetTranslation();
		if (this.hintText != null && this.hintText.length() > 0) {
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.hintText, game.screenWidth / 2, 6, 2, -1, -16777216);
		}
		this.drawChat(g);
		// the fade-in of a world screen just shown (Mob)
		super.render(g);
	}

	private void drawChat(ScreenRenderer g) {
		Game game = Game.getInstance();
		if (this.chatState == null) {
			this.chatState = new Vector();
			for (int i = 0; i < this.chatLog.size(); ++i) {
				this.chatState.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_NORMAL, (String) this.chatLog.elementAt(i), game.screenWidth / 2));
			}
		}
		int y = game.screenHeight - HEADER_HEIGHT - 4;
		for (int i = this.chatState.size() - 1; i >= 0 && i >= this.chatState.size() - 5; --i) {
			y -= 14;
			TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, g, String.valueOf(this.chatState.elementAt(i)), 6, y, 0, -1, -16777216);
		}
	}

	/** Hit regions of the world: a tap anywhere on the map area. */
	@Override
	public Vector getButtons() {
		Vector regions = new Vector();
		Game game = Game.getInstance();
		regions.addElement(new Event2(0, 0, 0, game.screenWidth, game.screenHeight - HEADER_HEIGHT, null, this));
		return regions;
	}

	/**
	 * A tap on the world (event 0) goes to handleClickAt in world coordinates, unless it is on a
	 * buff icon of the HUD (openEffectInfo).
	 */
	@Override
	public void handleInput(Event2 event, int x, int y) {
		if (event != null && event.id == 0 && !this.openEffectInfo(x, y)) {
			this.handleClickAt(x + Game.getInstance().cameraX, y + Game.getInstance().cameraY, false);
		}
	}

	/**
	 * A tap on a buff icon (RadialMenu.drawItemIcons keeps where each was drawn, 18 apart) opens
	 * the buff's text (ItemInfoPanel, which asks the server for it, -61) under the icon; true when
	 * an icon was hit.
	 */
	public final boolean openEffectInfo(int x, int y) {
		Vector effects = Avatar.getInstance().effects;
		for (int i = 0; i < effects.size(); ++i) {
			Effect effect = (Effect) effects.elementAt(i);
			if (x >= effect.x && x < effect.x + 18 && y >= effect.y && y < effect.y + 18) {
				ItemInfoPanel panel = new ItemInfoPanel(150, 62, this, effect);
				panel.setPosition(Math.min(effect.x, Game.getInstance().screenWidth - panel.width), effect.y + 18);
				this.addChild(panel);
				this.modalDialog = panel;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(int id, Object data) {
		this.onEventFrom(id, data, null);
	}

	/** HUD buttons: menu, chat (brings the chat line in), shortcut item. */
	@Override
	public void onEventFrom(int id, Object data, Listener source) {
		switch (id) {
			case EVT_MENU:
				this.push(this.createMenu());
				break;
			case EVT_CHAT:
				this.chatLine.setPosition(this.chatButton.x + this.chatButton.width + 4, this.chatButton.y);
				this.chatLine.setHighlighted(false);
				this.bringToFront(this.chatLine);
				break;
			case EVT_BAG:
				this.push(new MainScreen(this));
				break;
			case EVT_EVENTS:
				sendIntPacket(92);
				break;
			case EVT_FRIENDS:
				this.push(new PlayerListScreen(this));
				break;
			case EVT_SHORTCUT:
				if (this.shortcutItemId >= 0 && Avatar.getInstance() != null) {
					sendPickup(Avatar.getInstance().findItem(this.shortcutItemId));
				}
				break;
			default:
				break;
		}
	}

	// =============================================================================== types

	/** State of the selection board game (SelectionScreen), set from the server's replies. */
	public static final class GameStats {
		/** A spin was paid and waits to be played. */
		public boolean pending;
		/** Row the last spin landed on, -1 for none; 6 and more are prizes. */
		public int resultRow = -1;
		public int resultKind = -1;
		/** Board cell the last spin stopped on. */
		public int resultCell;
	}

	/** One tracker of the quest board: a named task with a count, a spot and a spell. */
	public static final class Objective {
		public String name = "";
		public int type;
		public int count;
		public int maxCount;
		/** Spell index (Game.spellDefs), -1 for none. */
		public int index = -1;
		/** NPC (Game.unitDefs) and item (Game.itemDefs) the task needs. */
		public int unitIndex;
		public int itemIndex;
		/** Where to go: npc, spot and map, as a quest-board entry (FrameData order). */
		public int posX = -1;
		public int posY = -1;
		public int extentX = -1;
		public int width = -1;
		public int extentY = -1;
		public boolean done;
		public boolean hidden;
		/** Definition (name, maxCount) of a charged tracker such as the shield; itself when null. */
		public Objective def;

		public boolean isDone() {
			return this.done;
		}

		/** No charge left. */
		public boolean isExhausted() {
			return this.count <= 0;
		}

		public Objective getDef() {
			return this.def != null ? this.def : this;
		}
	}

	/** Blocked cells of the current map, queried in world pixels. */
	public static final class TileMap {
		public byte[][] cells = new byte[0][];

		public int columns() {
			return this.cells.length == 0 ? 0 : this.cells[0].length;
		}

		/** Inside a blocked cell; outside the map counts as blocked. */
		public boolean isBlocked(int x, int y) {
			if (x < 0 || y < 0) {
				return true;
			}
			int row = y / TILE;
			int col = x / TILE;
			if (row >= this.cells.length || col >= this.cells[row].length) {
				return true;
			}
			return this.cells[row][col] != 0;
		}

		/** The nearest free spot above a blocked point: the foot of the first free cell up. */
		public Element getTileAt(int x, int y) {
			int row = Math.max(0, Math.min(y / TILE, this.cells.length - 1));
			while (row > 0 && this.isBlocked(x, row * TILE)) {
				--row;
			}
			return Element.of(x, row * TILE + TILE - 1);
		}
	}
}
