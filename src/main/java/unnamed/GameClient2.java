package unnamed;

import java.util.Vector;

/**
 * The application state singleton: the running app (world) and its size, the exit countdown,
 * the platform's video service and network handler (set through ServiceAccess), and the
 * download of the data files the program needs (DataLoadTask, MapSaver and ActionRunner work
 * for it).
 * <p>
 * Downloads run one file at a time: applyPending starts the first queued entry, and the task
 * reports back with onLoadFinished or onLoadFailed, which start the next one. A file whose
 * name contains "map" is a map (MapSaver, from Game.resourceBase); any other is a data archive
 * (DataLoadTask, from Game.serverUrl + Game.dataPath).
 */
public class GameClient2 {

    private static GameClient2 instance;

    /** reloadResources() has returned. */
    public static volatile boolean resourcesLoaded;
    /** Background of the save slot menu (image "b"), loaded with the resources. */
    public static Bitmap resourceSetE;
    /**
     * Ending the countdown returns to the main screen instead of quitting. The switch, restart,
     * log out and close actions set it with the countdown.
     */
    public static boolean restartRequested;
    /** A download threw: the queue was emptied and the rest of the files are not fetched. */
    public static volatile boolean failed;

    /**
     * Frames left before Game.requestExit(); 0 when no exit is pending. SaveSlotMenu and
     * TextScreen count it down while drawing.
     */
    public int counter;
    /** Margin in logical units kept free along the screen edges (the platform's safe area). */
    public int frameCount;
    /** The platform's video service; a service that is never available until one is set. */
    public AudioSink currentScene = new NoScene();
    /** Receives requests and responses of the platform's network service. */
    public EventAcceptor network;
    /** The running app: its camera (viewport) and setup. */
    public GameApp world;
    /** Data files waiting for download (DataEntry), first one loading. */
    public final Vector pending = new Vector();
    /** Files queued since the start and files done, for the loading bar. */
    public int total;
    public int done;
    /** A task is loading pending's first entry. */
    public boolean loading;

    public GameClient2() {
    }

    public static GameClient2 getInstance() {
        if (instance == null) {
            synchronized (GameClient2.class) {
                if (instance == null) {
                    instance = new GameClient2();
                }
            }
        }
        return instance;
    }

    /** Same as frameCount. */
    public int getCounter() {
        return this.frameCount;
    }

    public int getScaledWidth() {
        return GameApp.getScaledWidth();
    }

    public int getScaledHeight() {
        return GameApp.getScaledHeight();
    }

    /** Screens up to 800 pixels wide get the compact layouts. */
    public boolean isCompact() {
        return GameCanvasInput.isSmallScreen();
    }

    /** Asks for a new screen size in pixels; reload() then applies it. */
    public void setSize(int width, int height) {
        if (GlobalServices.graphics != null) {
            GlobalServices.graphics.setDisplaySize(width, height);
        }
    }

    /** Sets up the app again for the current screen size and lays the shown screens out again. */
    public void reload() {
        try {
            int oldWidth = Game.getInstance().screenWidth;
            int oldHeight = Game.getInstance().screenHeight;
            if (this.world != null) {
                this.world.initialize(false);
            }
            if (this.world instanceof GameCanvas) {
                ((GameCanvas) this.world).updateSize();
            }
            Game.getInstance().updateMetrics();
            GameApp.needsReload = true;
            relayout(oldWidth, oldHeight);
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /**
     * Lays the shown screens out again after the screen size changed from oldWidth x oldHeight:
     * every screen over the shown manager keeps its place in the room around it (a centred one
     * stays centred, one at an edge stays at that edge), and the manager places its own widgets
     * (onLayoutChanged).
     */
    public static void relayout(int oldWidth, int oldHeight) {
        Game game = Game.getInstance();
        ScreenManager shown = game.screenManager;
        if (shown == null) {
            return;
        }
        for (int i = 0; i < shown.stack.size(); ++i) {
            ComponentHost screen = (ComponentHost) shown.stack.elementAt(i);
            if (screen != shown) {
                screen.setPosition(place(screen.x, screen.width, oldWidth, game.screenWidth),
                        place(screen.y, screen.height, oldHeight, game.screenHeight));
            }
        }
        shown.onLayoutChanged();
    }

    /**
     * Where a screen of that size at that place in the old room goes in the new one: one at an
     * edge stays at it, any other moves with the middle (a centred one stays centred, one at the
     * login form's top stays there).
     */
    private static int place(int at, int size, int oldRoom, int newRoom) {
        int oldFree = oldRoom - size;
        if (oldFree > 0 && at <= 0) {
            return at;
        }
        return oldFree > 0 && at >= oldFree ? at + newRoom - oldRoom : at + (newRoom - oldRoom) / 2;
    }

    /** Ends the session's background work: the connection and the music. */
    public static void stop() {
        try {
            Notice.getInstance().disconnect();
            SoundManager.getInstance().stopMusic();
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /** Ends the program. */
    public static void exit() {
        if (GlobalServices.sceneManager != null) {
            GlobalServices.sceneManager.exit();
        }
    }

    public static void shutdown() {
        stop();
        exit();
    }

    /**
     * Loads the client's resources: the background, then the data files of the settings
     * (Game.dataFiles, "id:name:localName" entries separated by ';') that were never stored, one
     * after another. Returns when the queue is empty or a download failed.
     */
    public static void reloadResources() {
        resourceSetE = ImageTools.loadImage("b", null);
        GameClient2 app = getInstance();
        String[] files = Game.getInstance().dataFiles.split(";");
        for (int i = 0; i < files.length; ++i) {
            String[] f = files[i].trim().split(":");
            if (f.length < 2 || FileStore.hasKey("arr_check_" + f[0].trim())) {
                continue;
            }
            DataEntry entry = new DataEntry();
            entry.x = Integer.parseInt(f[0].trim());
            entry.name = f[1].trim();
            entry.value = f.length > 2 ? f[2].trim() : entry.name;
            synchronized (app.pending) {
                app.pending.addElement(entry);
                app.total++;
            }
        }
        applyPending(app);
        while (!failed) {
            synchronized (app.pending) {
                if (app.pending.isEmpty() && !app.loading) {
                    break;
                }
            }
            Util.sleep(100L);
        }
    }

    /** Starts loading the first queued file unless one is loading. */
    public static void applyPending(GameClient2 owner) {
        DataEntry entry;
        synchronized (owner.pending) {
            if (owner.loading || owner.pending.isEmpty()) {
                return;
            }
            owner.loading = true;
            entry = (DataEntry) owner.pending.firstElement();
        }
        Runnable task = entry.name.toLowerCase().contains("map") ? new MapSaver(owner, entry) : new DataLoadTask(owner, entry);
        new Thread(task, "download").start();
    }

    public static Vector getPending(GameClient2 owner) {
        return owner.pending;
    }

    /** The first queued file is in; the next one starts, or the game data is rebuilt. */
    public static void onLoadFinished(GameClient2 owner) {
        boolean last;
        synchronized (owner.pending) {
            if (!owner.pending.isEmpty()) {
                owner.pending.removeElementAt(0);
            }
            owner.done++;
            owner.loading = false;
            last = owner.pending.isEmpty();
        }
        if (last) {
            Draw.setPaused(true);
            new Thread(new ReloadTask(Game.getInstance(), true), "reload").start();
        } else {
            new Thread(new ActionRunner(owner), "download").start();
        }
    }

    /**
     * The first queued file could not be fetched; it is skipped and the next one starts. The
     * loading screen says so (TextInfoScreen: "Menu" goes on, "Thoát" quits).
     */
    public static void onLoadFailed(GameClient2 owner) {
        String name = "";
        synchronized (owner.pending) {
            if (!owner.pending.isEmpty()) {
                name = ((DataEntry) owner.pending.elementAt(0)).name;
                owner.pending.removeElementAt(0);
            }
            owner.done++;
            owner.loading = false;
        }
        showInfo(Strings.downloadFailedText + "\n" + name);
        if (!failed) {
            new Thread(new ActionRunner(owner), "download").start();
        }
    }

    /**
     * Opens the end-of-session screen (TextInfoScreen.showText) with this text over the screen
     * shown, on the game thread: the lost connection (Notice.dismiss), a failed download.
     */
    public static void showInfo(final String text) {
        if (GlobalServices.sceneManager == null || text == null) {
            return;
        }
        GlobalServices.sceneManager.push(() -> {
            ScreenManager shown = Game.getInstance().screenManager;
            if (shown != null) {
                TextInfoScreen info = new TextInfoScreen();
                info.showText(text, shown);
                shown.push(info);
            }
        });
    }

    /** The video service before the platform sets one: never connected, never showing. */
    public static final class NoScene implements AudioSink {
        public boolean isOpen() {
            return false;
        }

        public boolean isClosed() {
            return true;
        }

        public void setListener(SoundListener l) {
        }

        public byte[] transform(byte[] in) {
            return in;
        }

        public void update(byte[] data) {
        }

        public boolean isConnected() {
            return false;
        }

        public boolean isBlocked() {
            return false;
        }

        public boolean isActive() {
            return false;
        }

        /** Nothing will ever call the listener back, so the request is refused. */
        public void setListener(Callback listener) {
            throw new IllegalStateException("no video service");
        }
    }
}
