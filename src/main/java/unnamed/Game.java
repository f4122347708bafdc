package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game state singleton: the screen being shown and its size and scale, the frame counter,
 * the tutorial cursor, the data tables the server sends, the values of the login handshake and
 * the addresses of the game servers and download hosts.
 * <p>
 * Sizes are in logical units: screenWidth by screenHeight is the screen divided by baseScale,
 * and everything is drawn at scale (= drawScale) pixels per unit. The server list and the
 * download hosts are settings shipped with the program (game.properties in the resources).
 */
public final class Game {

    public static final String SETTINGS = "/game.properties";
    /** The tutorial quests are 0 to this one (GameClient.mode2); later quests have no hints. */
    public static final int LAST_TUTORIAL_QUEST = 14;

    private static Game instance;

    /** Set once start() has shown the first screen; ExitWatcher waits for it. */
    public static volatile boolean initialized;
    /** The world action to run once the world screen shows; 0 for none. */
    public static int nextAction;
    /** Automatic login on the save slot menu: 0 off, 1 waiting, 2 done (SaveSlotMenu). */
    public static int connectState;
    /** Frames before the world accepts the next dialog command; cleared by DialogScreen. */
    public static int cooldown;

    // Screen

    /** The screen manager being shown; receives input and draws every frame. */
    public ScreenManager screenManager;
    /** The screen shown before screenManager, where back() returns. */
    public ScreenManager previousScreen;
    /** The tutorial pointer, drawn over everything by GameApp. */
    public Cursor2 cursor = new Cursor2();
    /** True while the world menu is open; cleared when the last menu panel closes. */
    public boolean menuShown;
    /** Blocks world input until a setting that changes it is confirmed (AutoPlayScreen). */
    public boolean inputLocked;
    /** Input of the current frame was taken by a screen; TextScreen clears it every tick. */
    public InputState inputState = new InputState();
    /** The server's notice was opened (MessageDialog) by the player. */
    public boolean noticeOpened;
    /**
     * The connection broke while in use (Notice.fail); when the same account logs in again
     * (reset), the save slot menu loads the same character by itself (connectState 1). Kept
     * through failed logins until a character is in the world again (PacketHandler.enterWorld).
     */
    public boolean sessionLost;
    /** Set by reload(); the save slot menu then skips one automatic login. */
    public boolean reloadPending;
    /** A data file was downloaded since the last reload (MapSaver). */
    public boolean updated;
    /** A reachability check of the session's server is running (ConnectionWatcher). */
    public volatile boolean running;

    // Size and scale

    public int screenWidth = 320;
    public int screenHeight = 240;
    /** Same as screenWidth and screenHeight (kept in step by updateMetrics()). */
    public int width = 320;
    public int height = 240;
    /** The frame in pixels: screenWidth * scale by screenHeight * scale. */
    public int viewWidth = 320;
    public int viewHeight = 240;
    /** Pixels per unit the frame is drawn at; set by GameApp.updateScaleLevel(). */
    public int drawScale = 1;
    /** Screen pixels per unit before the quality reduction (GameApp); touches are divided by it. */
    public int baseScale = 1;
    /** Same as drawScale (kept in step by updateMetrics()); images and fonts are made at it. */
    public int scale = 1;
    public int pixelScale = 1;
    /** Device quality tier 1 to 6: how many quality choices the options screens offer. */
    public int level = 1;
    /** Extra width of a character cell (Line). */
    public int spacing = 1;
    /** Where the HUD is drawn from (RadialMenu); moved by the safe area. */
    public Element origin = new Element();
    public int tick;

    // World view (GameClient scrolls it)

    public int cameraX;
    public int cameraY;
    /** The world rows on screen: cameraY to cameraY + screenHeight. */
    public int viewTop;
    public int viewBottom = 240;

    // Login and handshake

    /** The selected server, a server typed in by hand, and the server list. */
    public Session session;
    public Session pendingSession;
    public ItemGroup[] groups = new ItemGroup[0];
    /** Account name of the session (set at login). */
    public String userName = "";
    public int clientVersion;
    public int clientBuild;
    /** Which build this is (1 Android, 2 iOS, 3 desktop) and which store it came from. */
    public int clientType;
    public int storeType;
    /** Where a new account enters the world, and where the local player enters. */
    public Element spawnPoint = new Element();
    public int playerX = -1;
    public int playerY = -1;
    public byte language;
    public byte region;
    public short dpi = 160;
    public short density = 100;
    /** DeviceInfo.DeviceType ordinal of this device. */
    public byte deviceClass;
    /** Account values the server asked the client to keep; sent back in the handshake. */
    public int score;
    public int coins;
    public int gems;

    // Download hosts (game.properties)

    /** Data archives: serverUrl + dataPath + (folderIndex(name) + 1) + "/" + name. */
    public String serverUrl = "";
    public String dataPath = "";
    /** Map files: resourceBase + name. */
    public String resourceBase = "";
    /**
     * Data files fetched at start unless already stored (data.files): "id:name[:localName]"
     * entries separated by ';' (GameClient2.reloadResources).
     */
    public String dataFiles = "";
    public int dataFolders = 1;
    public boolean downloadEnabled = true;
    public boolean textureCacheEnabled;
    public boolean defaultFontEnabled;

    // Data tables, filled from the server's data

    public Item[] items = new Item[0];
    /** Recipes: items whose type says what they make. */
    public Item[] records = new Item[0];
    public LayoutSpec[] itemDefs = new LayoutSpec[0];
    public MonsterType[] monsterTypes = new MonsterType[0];
    public MonsterType[] characters = new MonsterType[0];
    /** The units quest tasks name ("go to", "talk to"). */
    public MonsterType[] unitDefs = new MonsterType[0];
    public Glyph[] glyphTemplates = new Glyph[0];
    public QuestStep[] quests = new QuestStep[0];
    public MapData[] maps = new MapData[0];
    public SlotDefinition[] slotDefinitions = new SlotDefinition[0];
    public LevelData[] frameSets = new LevelData[0];
    public FrameTable[] frameTables = new FrameTable[0];
    /** Shot and trap kinds by typeId (Trig.getType()); type 0 stands in for unknown ones. */
    public LevelData2[] levelTypes = new LevelData2[0];
    /** Character types by typeIndex (ranking rows and member lists print the label). */
    public NamedCode[] types = new NamedCode[0];
    /** Save slot scripts; entry 0 is not offered. */
    public ScriptEntry[] scripts = new ScriptEntry[0];
    public RecordEntry[] descriptions = new RecordEntry[0];
    /** Named values: name is the key (ColorSpec looks up text colours by it). */
    public DataEntry[] entries = new DataEntry[0];
    public ResultInfo[] skills = new ResultInfo[0];
    public ResultInfo[] places = new ResultInfo[0];
    public ResultInfo[] classes = new ResultInfo[0];
    public ResultInfo[] titles = new ResultInfo[0];
    public ResultInfo[] regions = new ResultInfo[0];
    public ResultInfo[] spellDefs = new ResultInfo[0];
    /** Looks by teamId: icon and the layers of the character picture. */
    public Emblem[] teams = new Emblem[0];
    /** Shared pictures of UiElement slots. */
    public Emblem[] elements = new Emblem[0];
    public Upgrade[] upgrades = new Upgrade[0];
    /** What gem step k needs, as text, at k (GameData NAMES). */
    public String[] names = new String[0];
    /** Prize per kind (rows 0-3; row 4 is the bonus) and result row (SelectionScreen). */
    public int[][] payoutTable = new int[5][0];
    /** Experience needed for each level after the first. */
    public int[] levelThresholds = new int[0];
    /** Points that item level k costs (index k). */
    public int[] levelCosts = new int[0];
    /** Value a sell pile must pass for each tier, and what reaching it costs. */
    public int[] tierValues = new int[0];
    public int[] tierCosts = new int[0];
    /** Coin values, largest last, a stored value is paid out in. */
    public int[] itemValues = new int[0];
    /** By upgrade level: points and value of a dismantled item, enhance cost and target value. */
    public int[] weaponPoints = new int[0];
    public int[] weaponValues = new int[0];
    public int[] weaponEnhanceCosts = new int[0];
    public int[] weaponEnhanceValues = new int[0];
    public int[] armorPoints = new int[0];
    public int[] armorValues = new int[0];
    public int[] armorEnhanceCosts = new int[0];
    public int[] armorEnhanceValues = new int[0];
    public int[] accessoryPoints = new int[0];
    public int[] accessoryValues = new int[0];
    public int[] accessoryEnhanceCosts = new int[0];
    public int[] accessoryEnhanceValues = new int[0];

    public Game() {
        this.loadSettings();
    }

    public static Game getInstance() {
        if (instance == null) {
            synchronized (Game.class) {
                if (instance == null) {
                    instance = new Game();
                }
            }
        }
        return instance;
    }

    /** The same as getInstance(). */
    public static Game getGame() {
        return getInstance();
    }

    /** No tutorial hints: no world yet, or the quest is past the tutorial. */
    public static boolean isTutorialDone() {
        GameClient client = GameClient.getInstance2();
        return client == null || client.mode2 < 0 || client.mode2 > LAST_TUTORIAL_QUEST;
    }

    /** The data is still loading, or the loading screen is shown. */
    public static boolean isLoading() {
        return !GameClient2.resourcesLoaded || getInstance().screenManager instanceof LoadingManager;
    }

    public static boolean isPaused() {
        return GameClient.paused;
    }

    /** The connection to the game server is open and past its opening request. */
    public static boolean isConnected() {
        return Notice.getInstance().isReady();
    }

    public static boolean isDownloadEnabled() {
        Game game = getInstance();
        return game.downloadEnabled && game.serverUrl.length() > 0;
    }

    /** The background comes from the platform's texture cache instead of the program's files. */
    public static boolean useTextureCache() {
        return getInstance().textureCacheEnabled && GlobalServices.textureCache != null;
    }

    /** Every text style uses font.ttf instead of its own font file. */
    public static boolean useDefaultFont() {
        return getInstance().defaultFontEnabled;
    }

    /** The account of this session is the one already logged in during this run. */
    public static boolean hasSession(String name) {
        Game game = getInstance();
        return name != null && name.length() > 0 && game.userName != null && name.equalsIgnoreCase(game.userName);
    }

    /**
     * The download folder of a data file: the sum of its name's characters modulo the number of
     * folders (data.folders), so a file keeps its folder across runs.
     */
    public static int folderIndex(String name) {
        int folders = Math.max(1, getInstance().dataFolders);
        int sum = 0;
        for (int i = 0; i < name.length(); ++i) {
            sum += name.charAt(i);
        }
        return sum % folders;
    }

    /**
     * Runs once the program's app is set up: sizes, starts loading the data and shows the
     * loading screen; LoadingManager shows the main screen when the data is in.
     */
    public void start(GameApp app) {
        GameClient2.getInstance().world = app;
        this.updateMetrics();
        if (GlobalServices.sceneManager != null) {
            this.deviceClass = (byte) GlobalServices.sceneManager.getDeviceType().ordinal();
        }
        if (GlobalServices.graphics != null) {
            float d = GlobalServices.graphics.getDensity();
            this.density = (short) (d * 100.0f);
            this.dpi = (short) (d * 160.0f);
        }
        // The text styles take their fonts before the first frame: the task runs on the frame
        // thread right after FontLoader, which GameApp's setup pushed.
        GlobalServices.sceneManager.push(new ReloadTask(this, false));
        PacketHandler.install();
        this.setScreen(new LoadingManager());
        initialized = true;
        Thread loader = new Thread(new ExitWatcher(), "resources");
        loader.setDaemon(true);
        loader.start();
    }

    /**
     * Takes the size and scale from GameApp (after it set drawScale and baseScale) and sizes
     * the screen being shown to match.
     */
    public void updateMetrics() {
        this.scale = this.pixelScale = Math.max(1, this.drawScale);
        this.baseScale = Math.max(1, this.baseScale);
        this.screenWidth = this.width = GameApp.getScaledWidth();
        this.screenHeight = this.height = GameApp.getScaledHeight();
        this.viewWidth = this.screenWidth * this.scale;
        this.viewHeight = this.screenHeight * this.scale;
        this.level = Math.max(1, Math.min(6, this.baseScale));
        this.spacing = 1;
        this.viewTop = this.cameraY;
        this.viewBottom = this.cameraY + this.screenHeight;
        SafeAreaInsets insets = new SafeAreaInsets();
        this.origin.set((int) insets.horizontal / this.baseScale, (int) insets.vertical / this.baseScale);
        GameClient2.getInstance().frameCount = (int) insets.vertical / this.baseScale;
        if (this.screenManager != null) {
            this.screenManager.setSize(this.screenWidth, this.screenHeight);
        }
    }

    /** Shows another screen manager; the one shown so far is kept for back(). */
    public void setScreen(ScreenManager screen) {
        if (screen == null || screen == this.screenManager) {
            return;
        }
        if (this.screenManager != null && !(this.screenManager instanceof LoadingManager)) {
            this.previousScreen = this.screenManager;
        }
        this.screenManager = screen;
        this.menuShown = false;
        this.cursor.visible = false;
        screen.onShow();
    }

    /** Returns to the screen shown before the current one, if there was one. */
    public void back() {
        ScreenManager previous = this.previousScreen;
        if (previous != null) {
            this.previousScreen = null;
            this.setScreen(previous);
        }
    }

    /**
     * Called when the exit countdown (GameClient2.counter) runs out: the session ends. After a
     * restart request the main screen opens again; otherwise the program quits.
     */
    public void requestExit() {
        if (!GameClient2.restartRequested) {
            GameClient2.shutdown();
            return;
        }
        GameClient2.restartRequested = false;
        Notice.getInstance().disconnect();
        this.reset();
        this.setScreen(Texts.createMainScreen());
        this.previousScreen = null;
    }

    /**
     * Forgets the state of the last session: position, camera, hints and pending actions. When
     * the same account logs in again (ResultUploader) after a lost session, the automatic login
     * waits (connectState 1).
     */
    public void reset() {
        this.playerX = -1;
        this.playerY = -1;
        this.cameraX = this.cameraY = 0;
        this.viewTop = 0;
        this.viewBottom = this.screenHeight;
        this.menuShown = false;
        this.inputLocked = false;
        this.cursor.visible = false;
        nextAction = 0;
        cooldown = 0;
        connectState = this.sessionLost ? 1 : 0;
    }

    /** Opens the connection to the session's server (the first server when none is chosen). */
    public void connect() {
        if (this.session == null && this.groups.length > 0 && this.groups[0].items.length > 0) {
            this.session = this.groups[0].items[0];
        }
        if (this.session != null) {
            Notice.connect(this.session.host, this.session.port);
        }
    }

    /**
     * Rebuilds what was made from the data files once they changed (force: even if not).
     * ReloadTask then clears the image cache and lets drawing go on.
     */
    public void reload(boolean force) {
        if (!force && !this.updated) {
            return;
        }
        this.updated = false;
        ScreenRenderer.resetCache();
        this.reloadPending = true;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Reads game.properties: the server list (servers.N.name and servers.N.list of
     * "name,host,port[,tag]" entries separated by ';'), the download hosts and the build values.
     */
    public void loadSettings() {
        Properties p = new Properties();
        try (InputStream in = Game.class.getResourceAsStream(SETTINGS)) {
            if (in != null) {
                p.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (Exception e) {
            Util.logException(e);
        }
        this.serverUrl = p.getProperty("data.url", "");
        this.dataPath = p.getProperty("data.path", "");
        this.resourceBase = p.getProperty("map.url", "");
        this.dataFiles = p.getProperty("data.files", "");
        this.dataFolders = Integer.parseInt(p.getProperty("data.folders", "1").trim());
        this.downloadEnabled = Boolean.parseBoolean(p.getProperty("data.download", "true").trim());
        this.textureCacheEnabled = Boolean.parseBoolean(p.getProperty("background.fromCache", "false").trim());
        this.defaultFontEnabled = Boolean.parseBoolean(p.getProperty("font.defaultOnly", "false").trim());
        this.clientVersion = Integer.parseInt(p.getProperty("client.version", "1").trim());
        this.clientBuild = Integer.parseInt(p.getProperty("client.build", "1").trim());
        this.clientType = Integer.parseInt(p.getProperty("client.type", "3").trim());
        this.storeType = Integer.parseInt(p.getProperty("store.type", "0").trim());
        this.language = Byte.parseByte(p.getProperty("language", "0").trim());
        this.region = Byte.parseByte(p.getProperty("region", "0").trim());
        this.spawnPoint = Element.parse(p.getProperty("spawn", "0_0").trim());
        int count = Integer.parseInt(p.getProperty("servers.groups", "0").trim());
        this.groups = new ItemGroup[count];
        for (int g = 0; g < count; ++g) {
            ItemGroup group = new ItemGroup();
            group.groupName = p.getProperty("servers." + g + ".name", "");
            String[] list = p.getProperty("servers." + g + ".list", "").split(";");
            java.util.Vector servers = new java.util.Vector();
            for (int i = 0; i < list.length; ++i) {
                String[] f = list[i].split(",");
                if (f.length >= 3) {
                    Session server = new Session(f[0].trim(), f[1].trim(), Integer.parseInt(f[2].trim()));
                    if (f.length > 3) {
                        server.tag = f[3].trim();
                    }
                    servers.addElement(server);
                }
            }
            group.items = new Session[servers.size()];
            servers.copyInto(group.items);
            this.groups[g] = group;
        }
        if (this.groups.length > 0 && this.groups[0].items.length > 0) {
            this.session = this.groups[0].items[0];
        }
    }

    /** A picture of the sprite sheet: a team's look (icon and picture layers) or a UI piece. */
    public static final class Emblem {
        public String name = "";
        public int iconId;
        /** The layers of the character picture (teams only); null for none. */
        public ElementFilter elements;

        /** Draws the icon with its top left corner at x, y. */
        public void draw(ScreenRenderer g, int x, int y) {
            Draw.drawIcon(g, this.iconId, 0, x, y, 20);
        }
    }

    /**
     * A base upgrade (UpgradeScreen2): its costs per level in the four materials (items 190, 192,
     * 191 and 163), the highest level, and an item each level also takes.
     */
    public static final class Upgrade {
        public String name = "";
        public int maxLevel = 1;
        public int costA;
        public int costB;
        public int costC;
        public int costD;
        /** Id of the extra item, -1 for none, and how many of it. */
        public int requiredItemId = -1;
        public int requiredCount;

        /** The extra item as a cost entry, or null when the upgrade takes none. */
        public Item getRequiredItem() {
            if (this.requiredItemId < 0 || this.requiredCount <= 0) {
                return null;
            }
            return new Item(this.requiredItemId, false, this.requiredCount);
        }
    }
}
