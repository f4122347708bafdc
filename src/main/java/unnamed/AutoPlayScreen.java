/*
 * Builds and drives a tabbed settings screen for automatic play. Its choices live in a 50-byte
 * array saved per user under "arr_auto_" plus the user id, while display, sound and control
 * choices are mirrored into ConfigStore. The constructor lays out the widgets for every menu page,
 * syncControls pushes the stored bytes into those widgets, and onEventFrom writes widget changes
 * back into the bytes, saving them while the current page index is 2 or lower. handleInput handles
 * tab switching, closing, mode starts and key-binding edits, and getButtons and render expose and
 * draw the desktop key-binding list. Other code reads the choices through the small query methods
 * and the static session fields, and getInstance keeps one shared screen that is rebuilt after a
 * language change clears it.
 */
package unnamed;

import java.util.Vector;

public final class AutoPlayScreen extends BaseScreen {
    /**
     * Seven popup option sets with event codes 400 to 406. Every constructor call rebuilds them
     * and the percent getters read them, so those getters need a screen to have been built first.
     */
    public static ActionData[] optionLists;
    /**
     * Shared screen returned by getInstance. It is set at the very start of the constructor, and
     * cleared by clearInstance or by a language change so that the next getInstance builds fresh
     * widgets.
     */
    public static AutoPlayScreen instance;
    /**
     * Snapshot that beginSession(true) takes of the client's action code and the avatar's
     * position; -1 means nothing recorded. Stopping a session does not reset these three.
     */
    public static int savedLevel = -1;
    public static int savedX = -1;
    public static int savedY = -1;
    /**
     * Monster type id of the current target, captured by beginSession; -1 when there is none or
     * after a session is stopped.
     */
    public static int savedDetail = -1;
    /**
     * Raised by the start-mode events 3000, 3001 and 3002 just before the screen exits;
     * resetStartFlags clears all three together.
     */
    public static boolean pendingModeA;
    public static boolean pendingModeB;
    public static boolean pendingModeC;
    public static boolean shortageWarningPending;
    /**
     * Static copy of sessionActive taken after each beginSession, so it can be read without the
     * instance.
     */
    public static boolean wasSessionActive;
    /**
     * Raised after the mobile control selector or toggle F changes.
     */
    public static boolean needsRefresh;
    /**
     * Stored choices, one byte each, usually -1 for off and 0 for on. Bytes 0 to 9 and 40 to 43
     * hold the main-page options, 10 to 16 the popup selections, 17 sound, 20 to 29 the ten slot
     * checkboxes, and 30 onward the second checkbox group.
     */
    public byte[] settings;
    /**
     * Goes from 0 to 1 once, when startWorkers first reaches the cursor branch on page 0.
     */
    public int initState;
    /**
     * Last language index applied by event 1007; the switch runs only when a new value differs
     * from it.
     */
    public int lastMode;
    /**
     * True between beginSession(true) and beginSession(false); it gates getLimitPercent and
     * canUseAutoPlay.
     */
    public boolean sessionActive;
    public final String keyPrefix = "arr_auto_";
    public String[][] labels = new String[3][];
    /**
     * Action code captured at session start, and -1 otherwise.
     */
    public short savedKind = -1;
    /**
     * Slot checkboxes shown on page 2, in display order. populateSlots fills it, and render shows
     * a placeholder when it is empty.
     */
    public Vector selectedSlots = new Vector();

    /**
     * Layout origin and row pitch for the option rows. The constructor raises baseY while placing
     * the client selectors and sets rowHeight to 24 for the desktop key list, so widgets placed
     * later read the changed values.
     */
    public int baseX;
    public int baseY;
    public int rowHeight;
    public ButtonMenu menu;
    /**
     * Checkbox groups: 0 holds the main options with event codes from 300, 1 the second group with
     * codes from 101, and 2 the ten slot boxes with codes 200 to 209.
     */
    public CheckBox[][] buttons;
    public MenuButton[][] slotCells;
    /**
     * Choice lists whose flags are read by event codes 100 and 1007.
     */
    public ChoiceList[] actions;
    public CheckBox titleButton;
    /**
     * Popups built from optionLists; popup j keeps its selection in settings[10 + j].
     */
    public ListPanel[] sliders;
    public CheckBox toggleA;
    public CheckBox toggleB;
    public CheckBox toggleC;
    public CheckBox toggleD;
    public CheckBox toggleE;
    /**
     * Client-only selectors: 0 is the device control scheme, 1 render quality, 2 control mode and
     * 3 action-button layout.
     */
    public ListPanel[] selectors;
    public CheckBox toggleF;
    /**
     * Field kept off-screen and moved into view, then handed to the input dialog, when a key
     * binding is edited.
     */
    public TextField nameField;
    public ScrollBar[] itemSlotViews; // per-slot touch regions
    /**
     * Scrolling list of key-binding rows, with one cell per label.
     */
    public ScrollBar itemList;
    public Button[] itemWidgets;
    /**
     * Key code for each binding row, in the order saveItemKeys writes them.
     */
    public short[] itemTypes;
    public Button backButton;

    /**
     * Lays out every page in one pass, assigning each widget to a menu page through menu.add, then
     * restores the stored values and the last viewed tab. Exceptions are logged, and because
     * instance is already set, getInstance then returns the partly built screen.
     */
    public AutoPlayScreen() {
        try {
            instance = this;
            // Settings must be loaded before the checkboxes below read them for their initial
            // state.
            loadSettings();
            this.owner = GameClient.getInstance2();
            int screenHeight = 210;
            setSize(260, screenHeight);
            this.expanded = false;
            this.baseX = 16;
            this.baseY = getDefaultHeight() + 9 + 25;
            this.rowHeight = 20;

            // --- Menu tabs ---
            String[] menuTabs;
            if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
                menuTabs = Strings.autoTabs;
            } else {
                // Off the desktop the last tab name is dropped, so one page fewer is shown; the
                // key-binding widgets are likewise built only on desktop.
                menuTabs = new String[Strings.autoTabs.length - 1];
                for (int i = 0; i < menuTabs.length; i++) {
                    menuTabs[i] = Strings.autoTabs[i];
                }
            }
            // The tab bar reports page changes as event 2000, which handleInput handles.
            menu = new ButtonMenu(new ActionData(2000, menuTabs), this);
            buttons = new CheckBox[4][];
            slotCells = new MenuButton[3][];
            actions = new ChoiceList[4];

            // Close button raising event 2001, shown on page 0.
            Button exitButton = this.addLabel(this.width - 64, this.height - 22,
                    Strings.closeLabel, this, 2001, 7);
            exitButton.setSize(60, 20);
            this.menu.add(exitButton, 0);

            // --- Group 0 options ---
            int yOffset;
            buttons[0] = new CheckBox[Strings.mainOptionLabels.length];
            for (int i = 0; i < buttons[0].length; i++) {
                // Default row: options 0 and 1 move down one row and options after 4 move up one
                // in the else branch. Option 0 therefore lands on row 1 and option 5 on row 4.
                yOffset = i <= 1 ? i + 1 : i;
                // Options 4, 8 and 10 to 13 go into the right column at x 131, and option 9 sits
                // on row 6 of the left column; each takes a fixed row instead of the computed one.
                if (i == 4) {
                    this.buttons[0][i] = this.addWidget(131, this.baseY + (i - 1) * this.rowHeight,
                            Strings.mainOptionLabels[i], this, i + 300);
                } else if (i == 8) {
                    this.buttons[0][i] = this.addWidget(131, this.baseY + this.rowHeight * 4,
                            Strings.mainOptionLabels[i], this, i + 300);
                } else if (i == 12) {
                    this.buttons[0][i] = this.addWidget(131, this.baseY + this.rowHeight * 5,
                            Strings.mainOptionLabels[i], this, i + 300);
                } else if (i == 9) {
                    this.buttons[0][i] = this.addWidget(this.baseX, this.baseY + this.rowHeight * 6,
                            Strings.mainOptionLabels[i], this, i + 300);
                } else if (i == 10) {
                    this.buttons[0][i] = this.addWidget(131, this.baseY + this.rowHeight * 0,
                            Strings.mainOptionLabels[i], this, i + 300);
                } else if (i == 11) {
                    this.buttons[0][i] = this.addWidget(131, this.baseY + this.rowHeight * 3,
                            Strings.mainOptionLabels[i], this, i + 300);
                } else if (i == 13) {
                    this.buttons[0][i] = this.addWidget(131, this.baseY + this.rowHeight * 6,
                            Strings.mainOptionLabels[i], this, i + 300);
                } else {
                    if (i > 4) {
                        yOffset = i - 1;
                    }
                    this.buttons[0][i] = this.addWidget(this.baseX, this.baseY + yOffset * this.rowHeight,
                            Strings.mainOptionLabels[i], this, i + 300);
                }
                // Each option's event code is its index plus 300, which onEventFrom maps back to a
                // settings byte.
                this.menu.add(this.buttons[0][i], 0);
            }
            // Options 2, 4 and 7 are always highlighted, and option 9 only for avatars without a
            // VIP level; startWorkers refreshes the VIP case each time it runs.
            this.buttons[0][2].setHighlighted(true);
            this.buttons[0][4].setHighlighted(true);
            this.buttons[0][7].setHighlighted(true);
            this.buttons[0][9].setHighlighted(Avatar.getInstance().vipLevel <= 0);

            // --- Group 1 options ---
            this.buttons[1] = new CheckBox[Strings.secondaryOptionLabels.length];
            for (int i = 0; i < this.buttons[1].length; i++) {
                // yOffset holds the x position here: every entry after the first is indented 25
                // pixels.
                yOffset = this.baseX + (i > 0 ? 25 : 0);
                this.buttons[1][i] = this.addWidget(yOffset, this.baseY + this.rowHeight * i,
                        Strings.secondaryOptionLabels[i], this, i + 101);
                // Entry 0 reflects sound in settings[17]; the others read settings[30 + i], where
                // 0 means checked.
                this.buttons[1][i].checked = i == 0 ? this.isSoundOn() : this.settings[i + 30] == 0;
                this.menu.add(this.buttons[1][i], 1);
            }
            // Title toggle mirroring ConfigStore flag 31; it raises event 900.
            this.titleButton = this.addWidget(15, this.getDefaultHeight() + 35, Strings.titleToggleLabel, this, 900);
            this.titleButton.checked = ConfigStore.get().isSet(31);
            this.menu.add(this.titleButton, 2);

            // --- Group 2: slot checkboxes (10) ---
            this.buttons[2] = new CheckBox[10];
            for (int i = 0; i < this.buttons[2].length; i++) {
                // Slot boxes start blank and stacked. populateSlots later labels, unhighlights and
                // repositions the ones backed by a mission slot.
                this.buttons[2][i] = this.addWidget(this.baseX - 3, this.baseY + this.rowHeight * i,
                        "", this, i + 200);
                // A box counts as checked for any stored value of 0 or more, because onEventFrom
                // stores the box index when checked.
                this.buttons[2][i].checked = this.settings[i + 20] >= 0;
                this.menu.add(this.buttons[2][i], 2);
            }

            // --- Option lists (for popups) ---
            AutoPlayScreen.optionLists = new ActionData[7];
            // Shared by the first two popups. getPrimaryPercent and getSecondaryPercent parse each
            // label's number back out, so index 4 means 25.
            String[] pctOptions = new String[]{"5%", "10%", "15%", "20%", "25%", "30%", "35%", "40%", "45%",
                    "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%"};
            AutoPlayScreen.optionLists[0] = new ActionData(400, pctOptions);
            AutoPlayScreen.optionLists[1] = new ActionData(401, pctOptions);
            AutoPlayScreen.optionLists[2] = new ActionData(402, Strings.limitOptions);
            AutoPlayScreen.optionLists[3] = new ActionData(403, Strings.slotChoices);
            AutoPlayScreen.optionLists[4] = new ActionData(404, Strings.slotChoices);
            AutoPlayScreen.optionLists[5] = new ActionData(405, Strings.modeOptions);
            AutoPlayScreen.optionLists[6] = new ActionData(406, Strings.vipOptions);

            // Each popup is placed by hand; the last argument is 1 only for the two popups at y
            // 181.
            this.sliders = new ListPanel[AutoPlayScreen.optionLists.length];
            for (int i = 0; i < this.sliders.length; i++) {
                if (i == 0) {
                    this.sliders[i] = this.addPanel(159, this.baseY + i * this.rowHeight + this.rowHeight - 1,
                            55, 5, AutoPlayScreen.optionLists[i], this, 0);
                } else if (i == 1) {
                    this.sliders[i] = this.addPanel(159, this.baseY + this.rowHeight + this.rowHeight - 1,
                            55, 5, AutoPlayScreen.optionLists[i], this, 0);
                } else if (i == 2) {
                    this.sliders[i] = this.addPanel(this.width - 8 - 180,
                            this.baseY + i * this.rowHeight - 2 - this.rowHeight * 2,
                            55, 5, AutoPlayScreen.optionLists[i], this, 0);
                } else if (i == 3) {
                    this.sliders[i] = this.addPanel(129, this.baseY - 1 + this.rowHeight,
                            125, 5, AutoPlayScreen.optionLists[i], this, 0);
                } else if (i == 4) {
                    this.sliders[i] = this.addPanel(129, this.baseY + this.rowHeight + this.rowHeight - 1,
                            125, 5, AutoPlayScreen.optionLists[i], this, 0);
                } else if (i == 5) {
                    this.sliders[i] = this.addPanel(129, 181, 125, 5, AutoPlayScreen.optionLists[i], this, 1);
                } else if (i == 6) {
                    this.sliders[i] = this.addPanel(this.width - 8 - 170, 181, 64, 5,
                            AutoPlayScreen.optionLists[i], this, 1);
                }
                this.menu.add(this.sliders[i], 0);
            }
            this.sliders[3].setHighlighted(true);
            this.sliders[4].setHighlighted(true);

            // Group 3: toggles
            this.toggleA = this.createTextBox(this.baseX, this.baseY, Strings.musicLabel, 1001);
            this.toggleA.checked = ConfigStore.get().isSet(1);
            this.menu.add(this.toggleA, 3);
            this.toggleB = this.createTextBox(this.baseX, this.baseY + 20, Strings.soundLabel, 1002);
            this.toggleB.checked = ConfigStore.get().isSet(0);
            this.menu.add(this.toggleB, 3);
            this.toggleC = this.createTextBox(135, this.baseY, Strings.toggleCLabel, 1004);
            this.toggleC.checked = ConfigStore.get().isSet(11);
            this.menu.add(this.toggleC, 3);

            // Vertical step of 25 pixels for the client-only selectors, 0 otherwise; it is used
            // only inside the branch below.
            yOffset = this.owner instanceof GameClient ? 25 : 0;
            // Toggles D and E and all four selectors exist only when the owner is a GameClient;
            // otherwise selectors stays null.
            if (this.owner instanceof GameClient) {
                this.toggleD = this.createTextBox(135, this.baseY + 20, Strings.toggleDLabel, 1003);
                this.toggleD.checked = ConfigStore.get().isSet(10);
                this.menu.add(this.toggleD, 3);
                this.toggleE = this.createTextBox(135, this.baseY + 20 + 20, Strings.toggleELabel, 1008);
                this.toggleE.checked = ConfigStore.get().isSet(28);
                this.menu.add(this.toggleE, 3);

                this.selectors = new ListPanel[4];
                ActionData effectOptions = new ActionData(800, Strings.renderOptions);
                RenderManager.getInstance();
                // Render quality shows three rows when TileItemRenderer reports limited mode and
                // four otherwise, and stores its choice as config value 25.
                this.selectors[1] = this.addPanel(135, this.baseY + 20 + 20 + yOffset, 105,
                        TileItemRenderer.isLimited() ? 3 : 4, effectOptions, this, 0);
                this.selectors[1].setSelected(ConfigStore.get().getValue(25));
                this.menu.add(this.selectors[1], 3);

                effectOptions = new ActionData(1000, new String[]{Strings.controlModeFirst, Strings.controlModeSecond});
                // Desktop offers a third control-mode choice.
                if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
                    effectOptions = new ActionData(1000, new String[]{Strings.controlModeFirst, Strings.controlModeSecond,
                            Strings.controlModeDesktop});
                }
                this.selectors[2] = this.addPanel(this.baseX, this.baseY + 20 + 20 + yOffset, 105,
                        effectOptions.options.length, effectOptions, this, 0);
                this.selectors[2].setSelected(ConfigStore.get().getValue(9));
                this.menu.add(this.selectors[2], 3);

                effectOptions = new ActionData(1005, Strings.actionButtonOptions);
                this.selectors[3] = this.addPanel(this.baseX, this.baseY + 20 + 20 + yOffset * 2, 105,
                        effectOptions.options.length, effectOptions, this, 0);
                this.selectors[3].setSelected(ConfigStore.get().getValue(12));
                this.menu.add(this.selectors[3], 3);

                this.toggleF = this.createTextBox(this.baseX, this.baseY + 20 + 20, Strings.toggleFLabel, 1006);
                this.toggleF.checked = ConfigStore.get().isSet(18);
                this.menu.add(this.toggleF, 3);

                // baseY changes permanently here, moving selector 0 down one row on desktop and
                // two rows elsewhere.
                this.baseY += 20;
                ListPanel activeSelector;
                if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
                    effectOptions = new ActionData(600, Strings.desktopOptions);
                    this.selectors[0] = this.addPanel(135, 20 + this.baseY, 105, 5, effectOptions, this, 0);
                    // A stored value of 0 or below falls back to choice 0. Desktop keeps its
                    // scheme in config value 19, other devices in value 18.
                    this.selectors[0].setSelected(ConfigStore.get().getValue(19) > 0
                            ? (int) ConfigStore.get().getValue(19) : 0);
                    this.menu.add(this.selectors[0], 3);
                    activeSelector = this.selectors[0];
                } else {
                    this.baseY += 20;
                    effectOptions = new ActionData(700, Strings.mobileOptions);
                    this.selectors[0] = this.addPanel(this.baseX, 20 + this.baseY, 105,
                            Strings.mobileOptions.length, effectOptions, this, 0);
                    this.selectors[0].setSelected(ConfigStore.get().getValue(18) > 0
                            ? (int) ConfigStore.get().getValue(18) : 0);
                    this.menu.add(this.selectors[0], 3);
                    activeSelector = this.selectors[0];
                }
                activeSelector.setHighlighted(true);
            }

            // Group 4: key bindings (desktop only)
            if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
                // Key rows are 24 pixels tall, which also makes the buttons from buildItemWidgets
                // 20 pixels high.
                this.rowHeight = 24;
                // Parked off-screen; handleInput moves it into view only when a binding is edited.
                this.nameField = this.addTextField(-200, -200, 100, "", this, 1083, 0);
                this.nameField.inputType = 1;
                this.nameField.setHighlighted(true);
                this.nameField.captureKeys = true;
                this.itemSlotViews = new ScrollBar[Strings.keyBindingLabels.length];
                // The viewport is five row heights tall, and the list's cellCount sizes
                // itemWidgets.
                this.itemList = new ScrollBar((byte) 1, 9, this.getDefaultHeight() + 28 + 5,
                        this.width - 10, this.rowHeight * 5, this.rowHeight, Strings.keyBindingLabels.length);
                this.itemWidgets = new Button[this.itemList.cellCount];
                // The loaded table feeds buildItemWidgets straight away.
                this.itemTypes = FileStore.loadShorts();
                this.buildItemWidgets();
                // Reset button on page 4 raising event 5000.
                this.backButton = this.addLabel(this.width / 2 - 30, this.height - 25,
                        Strings.resetLabel, this, 5000, -8);
                this.menu.add(this.backButton, 4);
            }

            // syncControls needs every group and popup built above, and it also runs
            // populateSlots.
            this.syncControls();
            // Reopens the tab that startWorkers last recorded in GameClient.frameTime.
            this.menu.setPage(GameClient.frameTime);
        } catch (Exception exception) {
            Util.logException(exception);
        }
    }

    /**
     * Fixed at 2, independent of any screen state.
     */
    public static int getSlotCount() {
        return 2;
    }

    /**
     * Clears the shared screen; the argument is ignored.
     */
    public static void clearInstance(AutoPlayScreen screen) {
        AutoPlayScreen.instance = null;
    }

    /**
     * Static accessors exposing a given screen's key table and widgets and its rebuild and save
     * steps.
     */
    public static short[] getItemTypes(AutoPlayScreen screen) {
        return screen.itemTypes;
    }

    public static Button[] getItemWidgets(AutoPlayScreen screen) {
        return screen.itemWidgets;
    }

    public static void refreshItems(AutoPlayScreen screen) {
        screen.buildItemWidgets();
    }

    public static void triggerKeySave(AutoPlayScreen screen) {
        screen.saveItemKeys();
    }

    /**
     * Builds the screen on first use and reuses it afterwards. Each call reloads settings from
     * storage and re-syncs the widgets, so changes stored elsewhere show up.
     */
    public static AutoPlayScreen getInstance() {
        if (AutoPlayScreen.instance == null) {
            AutoPlayScreen.instance = new AutoPlayScreen();
            AutoPlayScreen.instance.loadSettings();
        }
        AutoPlayScreen.instance.syncControls();
        return AutoPlayScreen.instance;
    }

    /** Reset all pending start flags. */
    public static void resetStartFlags() {
        AutoPlayScreen.pendingModeB = false;
        AutoPlayScreen.pendingModeA = false;
        AutoPlayScreen.pendingModeC = false;
    }

    @Override
    public final void render(final ScreenRenderer gc) {
        drawTextFrame(gc, this.x, this.y, this.width, this.height, Strings.autoTitle, (byte) 2, this.expanded);
        this.menu.drawCenteredText(gc, 61);
        switch (this.menu.current.index) {
            case 0: {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, Strings.mainOptionLabels[2], 16, 70, 0, -1, -16777216);
                break;
            }
            case 2: {
                // Shown when populateSlots found no eligible mission slot.
                if (this.selectedSlots.size() == 0) {
                    Game.getInstance();
                    TextRenderer.drawTextRepeated(TextRenderer.STYLE_LARGE, gc, Strings.emptySlotsText,
                            (this.width - 8) / 2 + 44 - 40, this.getDefaultHeight() + this.getContentY() / 2,
                            2, -2560, 2, 1, 3);
                    break;
                }
                break;
            }
            case 4: {
                this.drawFrameWithEdges(gc, 30, this.getDefaultHeight() + 30, this.width - 8 - 60,
                        this.height - 72, 80, 84, 5, 1, 1);
                this.drawClipped(gc, this.itemList);
                // The translation is saved because each row's button is drawn at its own origin;
                // restoring it afterwards keeps later rows and drawContent aligned.
                final int tx = gc.translateX;
                final int ty = gc.translateY;
                for (int i = 0; i < this.itemList.cellCount; ++i) {
                    // Only rows whose top offset, cellSize * i, is inside the scrolled view are
                    // drawn.
                    if (this.itemList.isInView(this.itemList.cellSize * i)) {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, Strings.keyBindingLabels[i], 50,
                                this.itemList.cellSize * i + 10, 0, -1, -16777216);
                        final Button widget = this.itemWidgets[i];
                        this.setOrigin(gc, widget.x + tx, widget.y + ty);
                        this.itemWidgets[i].render(gc);
                        this.setOrigin(gc, tx, ty);
                    }
                }
                this.drawContent(gc);
                this.itemList.drawScrollIndicator(gc, -57, -12);
                break;
            }
        }
    }

    @Override
    public final void handleInput(final Event2 event, final int param1, final int param2) {
        int eventId = event.id;
        if (eventId >= 4000 && eventId < 5000) {
            // The event id is rewritten to the row index before the event reaches the callback, so
            // code 4003 arrives as row 3.
            event.id = eventId - 4000;
            this.nameField.setText("");
            this.nameField.setHighlighted(false);
            // Centres the field horizontally 122 pixels above the bottom of the game area before
            // the dialog opens.
            this.nameField.setPosition((this.width - 8) / 2 - this.nameField.width / 2,
                    Game.getInstance().height - 122);
            ImageTools.openDialog(this.nameField, "", "", nameField.inputType,
                    this.nameField.maxLength);
            ImageTools.dialog.listener = new KeyBindingCallback(this, event);
        }
        else if (eventId != 2000) {
            if (eventId == 2001) {
                GameClient.getInstance2().closeMenu();
                return;
            }
            if (eventId != 5000) {
                switch (eventId) {
                    case 3000: {
                        // Each start mode needs a computed level of at least 10; below that only a
                        // warning is shown.
                        if (Avatar.getInstance().computeLevel() < 10) {
                            Game.getInstance().screenManager.showWarning(Strings.levelTooLowText, -2560);
                            return;
                        }
                        // Any running session is stopped first, which clears the saved target and
                        // action code. The mode flag is then raised and the screen closes.
                        beginSession(false);
                        AutoPlayScreen.pendingModeA = true;
                        GameClient.getInstance2().placeEntity(99);
                        onExit();
                        return;
                    }
                    case 3001: {
                        if (Avatar.getInstance().computeLevel() < 10) {
                            Game.getInstance().screenManager.showWarning(Strings.levelTooLowText, -2560);
                            return;
                        }
                        beginSession(false);
                        AutoPlayScreen.pendingModeB = true;
                        // Mode B places entity 28, while modes A and C place 99.
                        GameClient.getInstance2().placeEntity(28);
                        onExit();
                        return;
                    }
                    case 3002: {
                        if (Avatar.getInstance().computeLevel() < 10) {
                            Game.getInstance().screenManager.showWarning(Strings.levelTooLowText, -2560);
                            return;
                        }
                        beginSession(false);
                        AutoPlayScreen.pendingModeC = true;
                        GameClient.getInstance2().placeEntity(99);
                        onExit();
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            else {
                // Default table of 14 codes. saveItemKeys writes exactly 14 entries, so this
                // length has to stay in step with it.
                this.itemTypes = new short[]{45, 51, 33, 46, 48, 19, 20, 21, 22, 34, 29, 30, 36, 62};
                this.buildItemWidgets();
                // The codes take effect at once and are then persisted; saveItemKeys applies the
                // stored table again.
                KeyInputHandler.initKeyCodes(this.itemTypes);
                this.saveItemKeys();
                Tooltip3.getInstance().addMessage(Strings.keysResetText,
                        TextRenderer.STYLE_LARGE, -1);
            }
        }
        else {
            // A negative selection means no tab was picked. Switching to page 2 refreshes the slot
            // labels from the client's current slots.
            int n = event.source.selectedIndex;
            if (n >= 0) {
                this.menu.setPage(n);
                if (this.menu.current.index == 2) {
                    this.populateSlots();
                }
            }
        }
    }

    @Override
    public final Vector getButtons() {
        final Vector regions = super.getButtons();
        regions.addElement(this.menu.getEvents());
        if (this.menu.current.index == 4) {
            for (int i = 0; i < this.itemWidgets.length; ++i) {
                final int x1 = this.itemList.x;
                final int y1 = this.itemList.y;
                final int x2 = this.itemList.x + this.itemList.width;
                final int y2 = this.itemList.y + this.itemList.height;
                final int x3 = x1 + this.itemWidgets[i].x;
                // Button position converted to screen space minus the scroll offset: with list y
                // 60, row y 48 and scroll 24, the button sits at y 84.
                final int y3 = y1 + this.itemWidgets[i].y - this.itemList.current;
                if (Util.contains(x1, y1, x2, y2, x3, y3)) {
                    final int x4 = x1 + this.itemList.width;
                    final int y4 = y1 + this.itemList.height;
                    final Button widget = this.itemWidgets[i];
                    // Only buttons wholly inside the list bounds get a region, so a half-scrolled
                    // row cannot be clicked.
                    if (Util.contains(x1, y1, x4, y4, x3 + widget.width, y3 + widget.height)) {
                        // The row's slot view is moved to the computed spot and reused as the
                        // target of the region with code 4000 plus the row index.
                        final ScrollBar slotView = this.itemSlotViews[i];
                        final short x5 = (short)x3;
                        slotView.x = x5;
                        final short y5 = (short)y3;
                        slotView.y = y5;
                        regions.addElement(new Event2(4000 + i, x5, y5, x5 + slotView.width, y5 + slotView.height, slotView, this));
                    }
                }
            }
            // Region for the whole list, code 1002, added after the rows.
            regions.addElement(new Event2(1002, this.itemList.x, this.itemList.y,
                    this.itemList.x + this.itemList.width, this.itemList.y + this.itemList.height,
                    this.itemList, this));
        }
        return regions;
    }

    /**
     * Copies the music and sound flags from ConfigStore back into the page-3 toggles.
     */
    public final void refreshToggles() {
        this.toggleA.checked = ConfigStore.get().isSet(1);
        this.toggleB.checked = ConfigStore.get().isSet(0);
    }

    public final void populateSlots() {
        // Runs only when the client has slots and the screen manager is a GameClient; otherwise
        // the slot page keeps its previous state.
        if (GameClient.getInstance2().slots != null && Game.getInstance().screenManager instanceof GameClient) {
            this.selectedSlots.clear();
            for (int i = 0; i < this.buttons[2].length; ++i) {
                // Every slot box starts highlighted, and only the boxes matched below are
                // unhighlighted.
                this.buttons[2][i].setHighlighted(true);
            }
            final Vector<MissionSlot> vector = new Vector<MissionSlot>();
            for (int j = 0; j < GameClient.getInstance2().slots.length; ++j) {
                // A slot is eligible when its level and category are above 0, it is not locked and
                // its type id is not 30.
                if (GameClient.getInstance2().slots[j].level > 0 && GameClient.getInstance2().slots[j].getDefinition().category > 0 && !GameClient.getInstance2().slots[j].isLocked() && GameClient.getInstance2().slots[j].typeId != 30) {
                    vector.add(GameClient.getInstance2().slots[j]);
                }
            }
            CheckBox lastSlot = null;
            for (int n = 0; n < this.buttons[2].length; ++n) {
                CheckBox slotButton = this.buttons[2][n];
                for (int k = 0; k < vector.size(); ++k) {
                    final MissionSlot slot = vector.get(k);
                    // Box n takes the first remaining slot whose category / 5 equals n, so
                    // categories 10 to 14 go to box 2 and categories of 50 or more match no box. A
                    // matched slot is removed, so each slot fills at most one box.
                    if (slot.getDefinition().category / 5 == n) {
                        if (slot.typeId == 1) {
                            lastSlot = slotButton;
                        }
                        slotButton.setLabel(slot.getDefinition().name);
                        slotButton.setHighlighted(false);
                        // The checked state comes from settings[20 + n], the same byte onEventFrom
                        // writes for box n.
                        slotButton.checked = (this.settings[20 + n] != -1);
                        this.selectedSlots.add(slotButton);
                        vector.remove(k);
                        break;
                    }
                }
            }
            // The box holding a slot of type 1 is moved to the end of the display order.
            if (lastSlot != null) {
                this.selectedSlots.remove(lastSlot);
                this.selectedSlots.add(lastSlot);
            }
            for (int l = 0; l < this.selectedSlots.size(); ++l) {
                final CheckBox checkBox = (CheckBox)this.selectedSlots.get(l);
                int n2;
                int n3;
                // The first six boxes form a column at x 15 and the rest a column at x 140 from
                // the same top. Entry 7 lands at x 140, one 20-pixel row below the top.
                if (l > 5) {
                    n2 = 140;
                    n3 = this.getDefaultHeight() + 55 + (l - 6) * 20;
                }
                else {
                    n2 = 15;
                    n3 = this.getDefaultHeight() + 55 + l * 20;
                }
                checkBox.setPosition(n2, n3);
            }
        }
    }

    /**
     * Writes the first 14 key codes as shorts in row order, stores them under "arr_keys" and
     * applies the table read back through FileStore.loadShorts. Errors are logged, and the writer
     * is closed either way.
     */
    public final void saveItemKeys() {
        DataWriter writer = null;
        try {
            writer = new DataWriter();
            writer.writeShort(this.itemTypes[0]);
            writer.writeShort(this.itemTypes[1]);
            writer.writeShort(this.itemTypes[2]);
            writer.writeShort(this.itemTypes[3]);
            writer.writeShort(this.itemTypes[4]);
            writer.writeShort(this.itemTypes[5]);
            writer.writeShort(this.itemTypes[6]);
            writer.writeShort(this.itemTypes[7]);
            writer.writeShort(this.itemTypes[8]);
            writer.writeShort(this.itemTypes[9]);
            writer.writeShort(this.itemTypes[10]);
            writer.writeShort(this.itemTypes[11]);
            writer.writeShort(this.itemTypes[12]);
            writer.writeShort(this.itemTypes[13]);
            FileStore.save("arr_keys", writer.toBytes());
            // Keys are applied from the stored copy, so a failed save skips applying them.
            KeyInputHandler.initKeyCodes(FileStore.loadShorts());
        }
        catch (Exception exception) {
            Util.logException(exception);
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Starts (true) or stops (false) an auto session. It always drops the pending target, records
     * the current monster's type id, mirrors the state into wasSessionActive and clears the
     * client's history. Starting also snapshots the action code and avatar position and saves
     * settings; stopping resets the saved kind and monster id to -1.
     */
    public final void beginSession(final boolean sessionActive) {
        GameClient.getInstance2().pendingTargetId = -1;
        if (GameClient.getInstance2().currentTarget instanceof Monster) {
            AutoPlayScreen.savedDetail = ((Monster)GameClient.getInstance2().currentTarget).typeId;
        }
        this.sessionActive = sessionActive;
        if (this.sessionActive) {
            // MissionSlot warns once per session about a skill the avatar lacks points for.
            AutoPlayScreen.shortageWarningPending = true;
            this.savedKind = GameClient.getInstance2().actionCode;
            // savedKind keeps the short, and savedLevel the same value widened to int.
            AutoPlayScreen.savedLevel = (int) GameClient.getInstance2().actionCode;
            AutoPlayScreen.savedX = Avatar.getInstance().x;
            AutoPlayScreen.savedY = Avatar.getInstance().y;
            GameClient.getInstance2().syncPlayerPosition();
            // Persists the option bytes at session start, including byte 2, which onEventFrom has
            // just set.
            this.saveSettings();
        }
        else {
            this.savedKind = -1;
            AutoPlayScreen.savedDetail = -1;
        }
        AutoPlayScreen.wasSessionActive = this.sessionActive;
        GameClient.getInstance2().history.clear();
    }

    /**
     * Reads the slot box that populateSlots assigns to the slot's category divided by 5, so
     * category 23 checks box 4.
     */
    public final boolean isSlotChecked(final MissionSlot slot) {
        return this.buttons[2][slot.getDefinition().category / 5].checked;
    }

    /**
     * 0 means on and -1 off, matching isSoundOn; the value is saved at once.
     */
    public final void setSoundOn(final boolean b) {
        this.settings[17] = (byte)(b ? 0 : -1);
        this.saveSettings();
    }

    /**
     * Copies the settings bytes into the widgets. Main options 10 to 13 read bytes 40 to 43 and
     * the others their own index; popup j reads byte 10 + j, with negatives shown as 0. It then
     * refreshes sound and runs populateSlots for the slot boxes.
     */
    public final void syncControls() {
        for (int i = 0; i < this.buttons[0].length; ++i) {
            CheckBox checkBox;
            boolean checked;
            if (i == 10) {
                checkBox = this.buttons[0][i];
                checked = (this.settings[40] != -1);
            }
            else if (i == 11) {
                checkBox = this.buttons[0][i];
                checked = (this.settings[41] != -1);
            }
            else if (i == 12) {
                checkBox = this.buttons[0][i];
                checked = (this.settings[42] != -1);
            }
            else if (i == 13) {
                checkBox = this.buttons[0][i];
                checked = (this.settings[43] != -1);
            }
            else {
                checkBox = this.buttons[0][i];
                checked = (this.settings[i] != -1);
            }
            checkBox.checked = checked;
        }
        for (int j = 0; j < this.sliders.length; ++j) {
            byte selection = this.settings[10 + j];
            if (selection < 0) {
                selection = 0;
            }
            if (this.sliders[j] != null) {
                this.sliders[j].setSelected(selection);
            }
        }
        this.buttons[1][0].checked = this.isSoundOn();
        this.populateSlots();
    }

    public final void saveSettings() {
        // Writes the whole array under the per-user key that loadSettings reads.
        FileStore.save("arr_auto_" + Avatar.getInstance().userId, this.settings);
    }

    public final boolean isSessionActive() {
        return this.sessionActive;
    }

    public final int getSecondaryPercent() {
        // Returns 0 while option 1 is off. Otherwise byte 11 picks a percent label, after an
        // out-of-range index is reset to 0, so index 3 gives 20.
        if (this.settings[1] == -1) {
            return 0;
        }
        if (this.settings[11] < 0 || this.settings[11] >= AutoPlayScreen.optionLists[1].options.length) {
            this.settings[11] = 0;
        }
        return Integer.parseInt(AutoPlayScreen.optionLists[1].options[this.settings[11]].replaceAll("%", ""));
    }

    public final int getPrimaryPercent() {
        // Same as above, using option 0 and byte 10; the default index of 4 gives 25.
        if (this.settings[0] == -1) {
            return 0;
        }
        if (this.settings[10] < 0 || this.settings[10] >= AutoPlayScreen.optionLists[0].options.length) {
            this.settings[10] = 0;
        }
        return Integer.parseInt(AutoPlayScreen.optionLists[0].options[this.settings[10]].replaceAll("%", ""));
    }

    public final boolean isOption43Enabled() {
        // True only when main option 13 is checked, which is stored in byte 43.
        return this.settings[43] == 0;
    }

    public final int getLimitPercent() {
        // Returns 0 outside a session. Byte 12 picks a limit entry: the last entry gives 100000,
        // and any other is parsed as a number with percent signs removed. An out-of-range index is
        // reset to 0 first.
        if (!this.sessionActive) {
            return 0;
        }
        if (this.settings[12] < 0 || this.settings[12] >= AutoPlayScreen.optionLists[2].options.length) {
            this.settings[12] = 0;
        }
        return (this.settings[12] == AutoPlayScreen.optionLists[2].options.length - 1) ? 100000 : Integer.parseInt(AutoPlayScreen.optionLists[2].options[this.settings[12]].replaceAll("%", ""));
    }

    public final boolean isOption3Set() {
        // True unless the option's byte is -1.
        return this.settings[3] != -1;
    }

    public final boolean isOption5Set() {
        return this.settings[5] != -1;
    }

    @Override
    public final void startWorkers() {
        this.menu.startWorkers();
        GameClient.frameTime = this.menu.current.index;
        if (this.itemList != null) {
            this.itemList.update();
        }
        if (GameClient.getInstance2().mode2 == 10 && GameClient.getInstance2().positionIndex == 0) {
            // With options 0 and 1 both checked, the cursor goes near the top-right corner.
            // Otherwise, on page 0 and while no popup is open, it points at whichever of those two
            // is still unchecked.
            if (this.buttons[0][0].checked && this.buttons[0][1].checked) {
                Game.getInstance().cursor.setPosition(this.x + this.width - 3, this.y + 15);
                Game.getInstance().cursor.visible = true;
            }
            else if (this.menu.current.index == 0) {
                if (this.initState == 0) {
                    ++this.initState;
                }
                boolean b = false;
                for (int i = 0; i < this.sliders.length; ++i) {
                    if (this.sliders[i].expanded) {
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    if (!this.buttons[0][0].checked) {
                        // Offsets 90 and 110 are 20 pixels apart, the row pitch between options 0
                        // and 1.
                        Game.getInstance().cursor.setPosition(this.x + 23, this.y + 90);
                        Game.getInstance().cursor.visible = true;
                    }
                    else if (!this.buttons[0][1].checked) {
                        Game.getInstance().cursor.setPosition(this.x + 23, this.y + 110);
                        Game.getInstance().cursor.visible = true;
                    }
                }
            }
            else {
                Game.getInstance().cursor.setPosition(this.x + 60, this.y + 42);
                Game.getInstance().cursor.visible = true;
            }
        }
        // The VIP-dependent highlights are refreshed here, so a VIP change shows without
        // rebuilding the screen.
        this.buttons[0][9].setHighlighted(Avatar.getInstance().vipLevel <= 0);
        this.sliders[5].setHighlighted(true);
        this.sliders[6].setHighlighted(Avatar.getInstance().vipLevel <= 0);
    }

    public final int getOption14Value() {
        // A negative byte 14 reads as 0; otherwise it returns the stored index for popup 4.
        return (this.settings[14] < 0) ? 0 : this.settings[14];
    }

    public final boolean isSoundOn() {
        // Sound is on when byte 17 is 0 or more, and the default of 0 means on.
        return this.settings[17] >= 0;
    }

    @Override
    public final void onEventFrom(final int n, final Object o, final Listener listener) {
        try {
            if (n == 100) {
                try {
                    final Packet packet = new Packet((byte)-15);
                    int n2 = 0;
                    // The packet byte is 0 when flags are 0 and flags plus 1 otherwise, so flags
                    // of 2 send 3. A failure while building or sending still lets the screen
                    // close.
                    if (this.actions[2].flags != 0) {
                        n2 = this.actions[2].flags + 1;
                    }
                    packet.writeByte(n2);
                    packet.sendIfReady();
                }
                catch (Exception ex) {
                    // Ignored
                }
                this.onExit();
            }
            else if (n == 200 && o instanceof ChoiceList) {
                final ChoiceList choiceList = (ChoiceList)o;
                this.settings[16] = (byte)choiceList.flags;
            }
            // If the button event code is between 101 and 200
            else if (n >= 101 && n < 200) {
                // Box 0 of the second group controls sound byte 17, and box k above 0 writes byte
                // 30 + k.
                if (n - 101 != 0) {
                    this.settings[n - 101 + 30] = (byte)((buttons[1][n - 101].checked) ? 0 : -1);
                }
                else {
                    this.settings[17] = (byte)((buttons[1][0].checked) ? 0: -1);
                }
                GameClient.getInstance2().history.clear();
            }
            else if (n >= 200 && n < 210) {
                // A checked slot box stores its own index, so box 3 writes 3 into byte 23; an
                // unchecked box stores -1.
                this.settings[n - 200 + 20] = (byte)((buttons[2][n - 200].checked) ? (n - 200) : -1);
            }
            else {
                // Check if between 300 and 400...
                if (n >= 300 && n < 400) {
                    // Options 10 to 13 are stored at bytes 40 to 43, and all others at their own
                    // index.
                    if (n - 300 == 10) {
                        this.settings[40] = (byte)((buttons[0][n - 300].checked) ? 0 : -1);
                    }
                    else if (n - 300 == 11) {
                        this.settings[41] = (byte)((buttons[0][n - 300].checked) ? 0 : -1);
                    }
                    else if (n - 300 == 12) {
                        this.settings[42] = (byte)((buttons[0][n - 300].checked) ? 0 : -1);
                    }
                    else if (n - 300 == 13) {
                        this.settings[43] = (byte)((buttons[0][n - 300].checked) ? 0 : -1);
                    }
                    else {
                        this.settings[n - 300] = (byte)((buttons[0][n - 300].checked) ? 0 : -1);
                    }
                    
                    // Option 2 starts or stops the session to match its box.
                    if (n - 300 == 2) {
                        this.beginSession(this.buttons[0][n - 300].checked);
                    }
                    if (n - 300 == 7 && this.buttons[0][n - 300].checked) {
                        Game.getInstance().screenManager.showNotice(Strings.option7Notice, -2560);
                    }
                    if (n - 300 == 9 && this.buttons[0][n - 300].checked) {
                        Game.getInstance().screenManager.showNotice(Strings.option9Notice, -2560);
                    }
                    // Options 5 and 8 exclude each other: checking one unchecks the other and
                    // stores -1 for it.
                    if (n - 300 == 8 && this.buttons[0][n - 300].checked) {
                        this.buttons[0][n - 300 + -3].checked = false;
                        this.settings[5] = -1;
                    }
                    if (n - 300 == 5 && this.buttons[0][n - 300].checked) {
                        this.buttons[0][n - 300 + 3].checked = false;
                        this.settings[8] = -1;
                    }
                }
                else // If it's between 400-500
                if (n >= 400 && n < 500) {
                    // Popup code 400 + j stores its selection in byte 10 + j, so code 402 sets
                    // byte 12.
                    this.settings[n - 400 + 10] = (byte) this.sliders[n - 400].model.selected;
                }
                else {
                    if (n >= 500 && n < 600) {
                        GameClient.getInstance2().history.clear();
                    }
                    else if (n == 600) {
                        ConfigStore.get().setValue(19, this.selectors[0].model.selected);
                    }
                    else if (n == 700) {
                        ConfigStore.get().setValue(18, this.selectors[0].model.selected);
                        // Choosing mobile option 2 closes the screen right after the choice is
                        // stored.
                        if (this.selectors[0].model.selected == 2) {
                            this.onExit();
                        }
                        AutoPlayScreen.needsRefresh = true;
                    }
                    else if (n == 800) {
                        // An unchanged render quality returns early, skipping both the cache reset
                        // and the save at the end.
                        if (this.selectors[1].model.selected == ConfigStore.get().getValue(25)) {
                            return;
                        }
                        ConfigStore.get().setValue(25, this.selectors[1].model.selected);
                        ScreenRenderer.resetCache();
                    }
                    else if (n == 900) {
                        ConfigStore.get().setFlag(31, this.titleButton.checked);
                    }
                    else if (n == 1000) {
                        ConfigStore.get().setValue(9, this.selectors[2].model.selected);
                    }
                    else if (n == 1005) {
                        ConfigStore.get().setValue(12, this.selectors[3].model.selected);
                        Game.getInstance().inputLocked = false;
                        GameClient.getInstance2().actionButton.reset();
                    }
                    else if (n == 1006) {
                        ConfigStore.get().setFlag(18, this.toggleF.checked);
                        AutoPlayScreen.needsRefresh = true;
                    }
                    else if (n == 1007) {
                        // Only a different language index triggers the switch. The instance is
                        // cleared so that the next getInstance builds widgets with the new
                        // strings, a -7 packet reports the index, and send failures are ignored.
                        if (this.lastMode != this.actions[3].flags) {
                            this.lastMode = this.actions[3].flags;
                            Util.setLanguage(this.lastMode);
                            ScreenRenderer.resetCache();
                            GameClient.getInstance2().activeTarget.rebuildItems();
                            Game.getInstance().inputLocked = false;
                            GameClient.getInstance2().clearPaths();
                            AutoPlayScreen.instance = null;
                            try {
                                final Packet languagePacket = Packet.startSmallK((byte)-7);
                                languagePacket.writeByte(this.lastMode);
                                languagePacket.sendIfReady();
                            }
                            catch (Exception ex2) {
                                // Ignored
                            }
                            if (Avatar.getInstance().menuLabels != null && Avatar.getInstance().menuLabels.length > 0) {
                                Avatar.getInstance().menuLabels[0].text = Strings.firstMenuLabel;
                            }
                            // Every non-null tooltip in the client's effect list has startWorkers
                            // run again.
                            for (int i = 0; i < GameClient.getInstance2().effectList.size(); ++i) {
                                final Tooltip tooltip = (Tooltip)GameClient.getInstance2().effectList.elementAt(i);
                                if (tooltip != null) {
                                    tooltip.startWorkers();
                                }
                            }
                        }
                    }
                    else if (n == 1008) {
                        ConfigStore.get().setFlag(28, this.toggleE.checked);
                    }
                    else if (n == 1001) {
                        SoundManager.getInstance().loadMusic(this.toggleA.checked);
                    }
                    else if (n == 1002) {
                        SoundManager.getInstance().loadSounds(this.toggleB.checked);
                    }
                    else if (n == 1003) {
                        ConfigStore.get().setFlag(10, this.toggleD.checked);
                    }
                    else if (n == 1004) {
                        ConfigStore.get().setFlag(11, this.toggleC.checked);
                    }
                }
            }
            // Code 100 never saves here. Events raised while page 3 or 4 is current go to
            // ConfigStore or the key table instead, so only pages 0 to 2 write the settings file.
            if (n != 100 && this.menu.current.index <= 2) {
                this.saveSettings();
            }
        }
        // Ignore exception
        catch (Exception exception) {}
    }

    public final boolean isOption31Set() {
        // True when byte 31 is 0 or more. Bytes 31 to 35 hold second-group boxes 1 to 5 and
        // default to 0.
        return this.settings[31] >= 0;
    }

    public final boolean isOption32Set() {
        return this.settings[32] >= 0;
    }

    public final boolean isOption33Set() {
        return this.settings[33] >= 0;
    }

    public final boolean isOption34Set() {
        return this.settings[34] >= 0;
    }

    public final boolean isOption35Set() {
        return this.settings[35] >= 0;
    }

    /**
     * Reads the per-user array. A missing array, or one shorter than 50 bytes, is replaced by
     * defaults and the stored bytes are discarded. Defaults are -1 for most bytes, 0 for options 3
     * and 6, popup indices 4, 4 and 3 in bytes 10 to 12, and 0 in bytes 13 to 17, 19 and 20 to 35.
     */
    public final void loadSettings() {
        this.settings = FileStore.load("arr_auto_" + Avatar.getInstance().userId);
        if (this.settings == null || this.settings.length < 50) {
            this.settings = new byte[50];
            for (int i = 0; i < this.settings.length; ++i) {
                this.settings[i] = -1;
                // Bytes 3 and 6 keep 0 because neither matches any branch below.
                if (i == 3 || i == 6) {
                    this.settings[i] = 0;
                }
                if (i == 10 || i == 11) {
                    this.settings[i] = 4;
                }
                else if (i == 12) {
                    this.settings[i] = 3;
                }
                else if (i == 15) {
                    this.settings[i] = 0;
                }
                else if (i >= 10 && i <= 16) {
                    this.settings[i] = 0;
                }
                else if (i == 17) {
                    this.settings[i] = 0;
                }
                else if (i == 19) {
                    this.settings[i] = 0;
                }
                else if (i >= 31 && i <= 35) {
                    this.settings[i] = 0;
                }
                else if (i == 30) {
                    this.settings[i] = 0;
                }
                else if (i >= 20 && i < 30) {
                    this.settings[i] = 0;
                }
            }
        }
    }

    public final boolean canUseAutoPlay() {
        // Requires no combat, an active session and main option 10 checked (byte 40).
        return !GameClient.getInstance2().isInCombat() && this.sessionActive && this.settings[40] == 0;
    }

    /**
     * Rebuilds one button and one touch cell per key row, placing each button 110 pixels in from
     * the right edge at its row's offset. Codes 19 to 22 get an empty label and a last argument of
     * minus the code; any other code gets its ItemText label and -23.
     */
    public final void buildItemWidgets() {
        // itemTypes must hold at least itemList.cellCount entries.
        for (int i = 0; i < this.itemList.cellCount; ++i) {
            switch (this.itemTypes[i]) {
                case 19: {
                    this.itemWidgets[i] = new Button(this.width - 30 - 80, i * this.itemList.cellSize, 0, 0, "", this, 1000, -19);
                    break;
                }
                case 22: {
                    this.itemWidgets[i] = new Button(this.width - 30 - 80, i * this.itemList.cellSize, 0, 0, "", this, 1000, -22);
                    break;
                }
                case 21: {
                    this.itemWidgets[i] = new Button(this.width - 30 - 80, i * this.itemList.cellSize, 0, 0, "", this, 1000, -21);
                    break;
                }
                case 20: {
                    this.itemWidgets[i] = new Button(this.width - 30 - 80, i * this.itemList.cellSize, 0, 0, "", this, 1000, -20);
                    break;
                }
                default: {
                    this.itemWidgets[i] = new Button(this.width - 30 - 80, i * this.itemList.cellSize, 0, 0, ItemText.instance.getLabel(this.itemTypes[i]), this, 1000, -23);
                    break;
                }
            }
            // Buttons are 30 pixels wide and 4 pixels shorter than a row. Each touch cell matches
            // its button and belongs to itemList, and getButtons positions it later.
            this.itemWidgets[i].setSize(30, this.rowHeight - 4);
            this.itemSlotViews[i] = new Cell((byte)1, 0, 0, this.itemWidgets[i].width, this.itemWidgets[i].height, this.itemWidgets[i].height, 1, this.itemList);
        }
    }

    public final boolean isOption41Enabled() {
        // True only when main option 11 is checked, which is stored in byte 41.
        return this.settings[41] == 0;
    }

    public final boolean isOption9Enabled() {
        // Option 9 counts only for avatars with a VIP level above 0, matching the VIP highlight on
        // its box.
        return this.settings[9] == 0 && Avatar.getInstance().vipLevel > 0;
    }

    public final boolean isOption8Enabled() {
        // True only when main option 8 is checked.
        return this.settings[8] == 0;
    }
}
