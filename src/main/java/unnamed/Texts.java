package unnamed;

import java.util.Vector;

/**
 * The login form, the main screen of the program (Game.setScreen shows it once the data is
 * loaded, and again after a restart). It shows the chosen game server with its reachability
 * (ConnectionWatcher), the account and password fields, the terms check box and the buttons:
 * log in, pick another server (ServerSelectScreen, which reports 1005 with the server), pick a
 * saved account (EntryListView, which reports 1014 with {name, password} or null), settings and
 * exit.
 * <p>
 * Logging in (submitForm) saves the account at the front of the saved accounts (record
 * {@link #ACCOUNTS_KEY}: a short count, then name and password of each, Util.encode'd) and starts
 * ResultUploader, which connects and sends the login request -127; a spinner (LoadingScreen)
 * shows until the server answers with the save slots (SaveSlotMenu) or the spinner times out.
 * Enter moves from the account field to the password field and then submits (KeyInputHandler).
 */
public final class Texts extends ScreenManager {

    /** Record of the saved accounts (EntryListView writes the same layout). */
    public static final String ACCOUNTS_KEY = "arr_acc";
    /** Record of the last server picked, "host:port" (ServerSelectScreen lists it first). */
    public static final String SERVER_KEY = "arr_server";
    /** Record of the terms check box. */
    public static final String AGREE_KEY = "arr_agree";
    /** Most saved accounts kept; the oldest go first. */
    public static final int MAX_ACCOUNTS = 10;

    public static final int PANEL_WIDTH = 250;
    public static final int PANEL_HEIGHT = 200;

    public static final int CMD_LOGIN = 1001;
    public static final int CMD_SERVER = 1002;
    public static final int CMD_ACCOUNTS = 1003;
    public static final int CMD_SETTINGS = 1004;
    /** ServerSelectScreen reports the picked server (a Session) with this id. */
    public static final int CMD_SERVER_PICKED = 1005;
    public static final int CMD_EXIT = 1006;
    public static final int CMD_AGREE = 1007;
    /** EntryListView reports the picked account (String[] {name, password}, or null) with this id. */
    public static final int CMD_ACCOUNT_PICKED = 1014;
    /** The quit confirmation reports this to handleInput. */
    public static final int CMD_QUIT_CONFIRMED = 2002;

    /** Account name and password. */
    public TextField firstField;
    public TextField secondField;
    public CheckBox agreeBox;
    public Button loginButton;
    /** The saved accounts, String[] {name, password}, most recent first. */
    public Vector accounts = new Vector();
    /** Top left corner of the framed panel. */
    public int panelX;
    public int panelY;
    /** Sends the login; a new login waits until it ended. */
    public Thread loginThread;

    public Texts() {
        Game game = Game.getInstance();
        this.panelX = (game.screenWidth - PANEL_WIDTH) / 2;
        this.panelY = (game.screenHeight - PANEL_HEIGHT) / 2;
        int px = this.panelX;
        int py = this.panelY;
        this.addLabel(px + PANEL_WIDTH - 52, py + 36, Strings.loginChangeServerLabel, this, CMD_SERVER, 7).setSize(44, 20);
        this.firstField = this.addTextField(px + 84, py + 62, 120, Strings.loginUserHint, this, -11, 0);
        this.firstField.maxLength = 30;
        this.secondField = new PasswordField(px + 84, py + 90, 120, Strings.loginPasswordHint, this);
        this.secondField.maxLength = 30;
        this.addChild(this.secondField);
        this.addLabel(px + 208, py + 62, Strings.loginAccountsLabel, this, CMD_ACCOUNTS, 7).setSize(34, 22);
        this.agreeBox = this.addWidget(px + 14, py + 120, Strings.loginAgreeLabel, this, CMD_AGREE);
        this.agreeBox.checked = FileStore.getBoolean(AGREE_KEY);
        this.loginButton = this.addLabel(px + PANEL_WIDTH / 2 - 40, py + 146, Strings.loginButtonLabel, this, CMD_LOGIN, 7);
        this.loginButton.setSize(80, 24);
        this.addLabel(px + 10, py + PANEL_HEIGHT - 30, Strings.loginSettingsLabel, this, CMD_SETTINGS, 7).setSize(60, 22);
        this.addLabel(px + PANEL_WIDTH - 70, py + PANEL_HEIGHT - 30, Strings.loginExitLabel, this, CMD_EXIT, 7).setSize(60, 22);

        this.restoreServer();
        this.accounts = loadAccounts();
        if (!this.accounts.isEmpty()) {
            this.fillAccount((String[]) this.accounts.elementAt(0));
        }
        this.firstField.active = this.firstField.getText().length() == 0;
        this.secondField.active = !this.firstField.active;
        this.watchServer();
    }

    /**
     * The main screen: a new login form, with the settings screen open on it while no language
     * has been chosen yet (the first run), so that the player picks one first.
     */
    public static ScreenManager createMainScreen() {
        Texts form = new Texts();
        if (Util.getLanguage() < 0) {
            form.openSettings();
        }
        return form;
    }

    /**
     * Opens the settings screen over the form, centred across and at the form's top, so that its
     * title strip lies over the form's own (one title shows, not the two stacked).
     */
    void openSettings() {
        SettingsScreen settings = new SettingsScreen(this);
        settings.centerOnScreen();
        settings.setPosition(settings.x, this.panelY);
        this.push(settings);
    }

    /** The main screen after OptionsScreen applied a language: same as createMainScreen(). */
    public static ScreenManager mainMenu() {
        return createMainScreen();
    }

    /** The main screen after SettingsScreen applied a language: same as createMainScreen(). */
    public static ScreenManager getMainMenu() {
        return createMainScreen();
    }

    /** The main screen after OptionsScreen2 applied a language: same as createMainScreen(). */
    public static ScreenManager createOptionsScreen() {
        return createMainScreen();
    }

    /** The account name typed in the form (ResultUploader sends it). */
    public static String getUserName(Texts form) {
        return form.firstField.getText().trim();
    }

    public static String getPassword(Texts form) {
        return form.secondField.getText();
    }

    /** Whether the player ticked the terms box (sent with the login). */
    public static boolean isAgreed(Texts form) {
        return form.agreeBox.checked;
    }

    /** The saved accounts (String[] {name, password}); empty when there are none. */
    public static Vector loadAccounts() {
        Vector list = new Vector();
        DataReader reader = null;
        try {
            reader = FileStore.open(ACCOUNTS_KEY);
            if (reader != null) {
                int count = reader.readShort();
                for (int i = 0; i < count; ++i) {
                    String name = Util.decode(reader.readString());
                    String password = Util.decode(reader.readString());
                    list.addElement(new String[] {name, password});
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return list;
    }

    /** Writes the accounts in the layout loadAccounts reads (and EntryListView writes). */
    public static void saveAccounts(Vector list) {
        DataWriter writer = null;
        try {
            writer = new DataWriter();
            writer.writeShort(list.size());
            for (int i = 0; i < list.size(); ++i) {
                String[] account = (String[]) list.elementAt(i);
                writer.writeString(Util.encode(account[0]));
                writer.writeString(Util.encode(account[1]));
            }
            writer.saveToFile(ACCOUNTS_KEY);
        } catch (Exception e) {
            Util.logException(e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Logs in with the typed account: an empty field gets the focus and a notice instead. The
     * account goes to the front of the saved ones (the password with it), the terms box is kept,
     * and ResultUploader connects to the chosen server and sends the login. Nothing happens while
     * an earlier login is still being sent.
     */
    public void submitForm() {
        if (this.loginThread != null && this.loginThread.isAlive()) {
            return;
        }
        String user = this.firstField.getText().trim();
        String password = this.secondField.getText();
        if (user.length() == 0) {
            this.focus(this.firstField);
            this.showNotice(Strings.loginEmptyUserText, -65536);
            return;
        }
        if (password.length() == 0) {
            this.focus(this.secondField);
            this.showNotice(Strings.loginEmptyPasswordText, -65536);
            return;
        }
        if (Game.getInstance().session == null) {
            this.showNotice(Strings.loginNoServerText, -65536);
            return;
        }
        this.firstField.setText(user);
        this.rememberAccount(user, password);
        FileStore.putBoolean(AGREE_KEY, this.agreeBox.checked);
        this.pushMenu();
        this.loginThread = new Thread(new ResultUploader(this), "login");
        this.loginThread.setDaemon(true);
        this.loginThread.start();
    }

    /**
     * The form takes input again after a dialog over it sent a request about the login: the
     * spinner goes, the saved accounts are read again and the server is checked again.
     */
    @Override
    public void refresh() {
        this.closeCurrentPopup();
        this.accounts = loadAccounts();
        this.watchServer();
    }

    /** The screen size changed (GameClient2.reload): the panel and its widgets are centred again. */
    @Override
    public void onLayoutChanged() {
        Game game = Game.getInstance();
        int dx = (game.screenWidth - PANEL_WIDTH) / 2 - this.panelX;
        int dy = (game.screenHeight - PANEL_HEIGHT) / 2 - this.panelY;
        this.panelX += dx;
        this.panelY += dy;
        for (int i = 0; i < this.children.size(); ++i) {
            ClippedWidget child = (ClippedWidget) this.children.elementAt(i);
            child.setPosition(child.x + dx, child.y + dy);
        }
    }

    /** Puts the account first in the saved accounts (replacing an entry of the same name). */
    public final void rememberAccount(String user, String password) {
        for (int i = this.accounts.size() - 1; i >= 0; --i) {
            if (((String[]) this.accounts.elementAt(i))[0].equalsIgnoreCase(user)) {
                this.accounts.removeElementAt(i);
            }
        }
        this.accounts.insertElementAt(new String[] {user, password}, 0);
        while (this.accounts.size() > MAX_ACCOUNTS) {
            this.accounts.removeElementAt(this.accounts.size() - 1);
        }
        saveAccounts(this.accounts);
    }

    public final void fillAccount(String[] account) {
        this.firstField.setText(account[0]);
        this.secondField.setText(account[1]);
    }

    /** Makes the field the one that takes the typed keys. */
    public final void focus(TextField field) {
        this.firstField.active = false;
        this.secondField.active = false;
        this.bringToFront(field);
    }

    /** Takes the last server picked (SERVER_KEY) as the session when it is in the server list. */
    public final void restoreServer() {
        Game game = Game.getInstance();
        try {
            String saved = FileStore.read(SERVER_KEY);
            if (saved == null) {
                return;
            }
            String[] parts = saved.split(":");
            for (int g = 0; g < game.groups.length; ++g) {
                Session[] servers = game.groups[g].items;
                for (int i = 0; i < servers.length; ++i) {
                    if (servers[i].host.equalsIgnoreCase(parts[0]) && servers[i].port == Integer.parseInt(parts[1])) {
                        game.session = servers[i];
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /** Starts checking whether the session's server is reachable, unless a check is running. */
    public final void watchServer() {
        Game game = Game.getInstance();
        if (game.session == null || game.running) {
            return;
        }
        game.running = true;
        Thread watcher = new Thread(new ConnectionWatcher(game), "server-check");
        watcher.setDaemon(true);
        watcher.start();
    }

    @Override
    public void render(ScreenRenderer g) {
        Game game = Game.getInstance();
        g.resetTranslation();
        Bitmap image = GameClient2.resourceSetE;
        if (image != null) {
            g.drawImageInternal(image, 0, 0, image.width, image.height, 0, 0, 0, game.screenWidth * game.scale, game.screenHeight * game.scale, 0);
        } else {
            g.setTintColor(0);
            g.drawSprite(0, 0, game.screenWidth, game.screenHeight);
            g.resetTint();
        }
        this.drawTextFrame(g, this.panelX, this.panelY, PANEL_WIDTH, PANEL_HEIGHT, Strings.loginTitle, (byte) 2, false);
        this.setOrigin(g, this.panelX, this.panelY);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.loginServerLabel, 14, 46, 0, -1, -16777216);
        Session server = game.session;
        String serverText = server == null ? Strings.loginNoServerText : server.label();
        String[] cut = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, serverText, PANEL_WIDTH - 150);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, cut.length > 1 ? cut[0] + "..." : serverText, 84, 46, 0, -2560, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.loginUserLabel, 14, 73, 0, -1, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.loginPasswordLabel, 14, 101, 0, -1, -16777216);
        this.setOrigin(g, 0, 0);
    }

    /** The form's own regions: none (its widgets take the taps). */
    @Override
    public Vector getButtons() {
        return new Vector();
    }

    /** The quit confirmation (pushLabel with this form as the listener). */
    @Override
    public void handleInput(Event2 event, int x, int y) {
        if (event.id == CMD_QUIT_CONFIRMED) {
            GameClient2.shutdown();
        }
    }

    @Override
    public void startWorkers() {
    }

    /** The back key asks whether to quit. */
    @Override
    public void layout() {
        this.pushLabel(Strings.optionSix, CMD_QUIT_CONFIRMED, this);
    }

    @Override
    public void onEvent(int id, Object data) {
        this.onEventFrom(id, data, null);
    }

    /** The form's buttons, and the picks of the server and account lists. */
    @Override
    public void onEventFrom(int id, Object data, Listener source) {
        switch (id) {
            case CMD_LOGIN:
                this.submitForm();
                break;
            case CMD_SERVER:
                this.push(new ServerSelectScreen(Game.getInstance().session, this, 0));
                break;
            case CMD_SERVER_PICKED:
                if (data instanceof Session) {
                    Session server = (Session) data;
                    Game game = Game.getInstance();
                    if (game.session == null || !game.session.host.equals(server.host) || game.session.port != server.port) {
                        // a connection to the server picked before is not reused
                        Notice.getInstance().disconnect();
                    }
                    game.session = server;
                    FileStore.write(SERVER_KEY, server.host + ":" + server.port);
                    this.watchServer();
                }
                break;
            case CMD_ACCOUNTS:
                if (this.accounts.isEmpty()) {
                    this.showNotice(Strings.loginNoAccountsText, -1);
                } else {
                    this.push(new EntryListView(this.accounts, this, 0));
                }
                break;
            case CMD_ACCOUNT_PICKED:
                if (data instanceof String[]) {
                    this.fillAccount((String[]) data);
                    this.focus(this.secondField);
                } else {
                    this.fillAccount(new String[] {"", ""});
                    this.focus(this.firstField);
                }
                break;
            case CMD_SETTINGS:
                this.openSettings();
                break;
            case CMD_EXIT:
                this.layout();
                break;
            default:
                break;
        }
    }

    /** The password field: edited like any field, drawn as stars. */
    public static final class PasswordField extends TextField {

        public PasswordField(int x, int y, int width, String hint, ComponentHost host) {
            super(x, y, width, hint, host, -11, 0);
        }

        @Override
        protected String shownText() {
            char[] stars = new char[this.text.length()];
            java.util.Arrays.fill(stars, '*');
            return new String(stars);
        }
    }
}
