/*
 * A settings panel whose pages are tabs in a ButtonMenu. When Util.getLanguage returns -1
 * (noSavedOption), the constructor builds only one page, with load, save and delete buttons
 * sharing slotChoice; closing the panel then applies slot 0. Otherwise it builds these pages: page
 * 0 holds the music, sound and effects check boxes, a slider panel and a quality panel; page 1
 * holds mode buttons that depend on the game level; on desktop, page 2 holds five resolution
 * buttons and page 3 the slot buttons, while elsewhere the slot buttons are on page 2. onEventFrom
 * stores or applies each change at once, except mode changes, which wait for a confirm panel that
 * answers with 2002 or 2003 through handleInput.
 */
package unnamed;

import java.util.Vector;

public final class SettingsScreen extends BaseScreen
{

    /**
     * Set once a slot choice has been applied just before the screen is left.
     */
    public boolean applied;
    public ButtonMenu menu;
    public CheckBox musicCheck;
    public CheckBox soundCheck;
    public CheckBox effectsCheck;
    public CheckBox optionCheck;
    public ListPanel sliderPanel;
    public ListPanel qualityPanel;
    /**
     * Index of the current resolution in resolutionChoice, starting at 2. Case 1005 compares
     * against it so that only a real change resizes the display.
     */
    public int savedResolution;
    public ChoiceList resolutionChoice;
    public ChoiceList modeChoice;
    public ChoiceList slotChoice;
    public MenuButton modeButtons[];
    /**
     * Mode waiting for confirmation. ConfigStore key 2 holds the confirmed mode.
     */
    public int modeValue;
    /**
     * Value from Util.getLanguage; -1 means no saved choice. applySavedOption compares slotChoice
     * against it.
     */
    public int savedSlot;
    public boolean noSavedOption;

    public SettingsScreen(ScreenManager screenmanager)
    {
        savedResolution = 2;
        try
        {
            owner = screenmanager;
            if(Game.getInstance().level == 3)
            {
                setSize(240, 214);
            } else
            {
                setSize(220, 160);
            }
            // savedSlot is assigned inside the test, and noSavedOption is true only when it is -1.
            noSavedOption = (savedSlot = Util.getLanguage()) == -1;
            if(!noSavedOption)
            {
                String as[] = Strings.resolutionLabels;
                // Outside desktop there is one tab fewer, so the resolution label is dropped.
                if(GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.Desktop)
                {
                    int k = Strings.resolutionLabels.length - 1;
                    as = new String[k];
                    for(int i1 = 0; i1 < k; i1++)
                    {
                        // Indices 2 and up map to the next label, so index 2 is skipped. For
                        // example, with labels 0 to 4 the tabs are labels 0, 1, 3 and 4.
                        as[i1] = Strings.resolutionLabels[i1 < 2 ? i1 : i1 + 1];
                    }
                }
                menu = new ButtonMenu(new ActionData(2000, as), this);
                musicCheck = createTextBox(15, 63, Strings.musicLabel, 1001);
                musicCheck.checked = ConfigStore.get().isSet(1);
                soundCheck = createTextBox(15, 83, Strings.soundLabel, 1002);
                soundCheck.checked = ConfigStore.get().isSet(0);
                effectsCheck = createTextBox(130, 63, Strings.effectsLabel, 1004);
                effectsCheck.checked = ConfigStore.get().isSet(11);
                ActionData data1 = new ActionData(600, Strings.sliderItems);
                GameClient2.getInstance();
                sliderPanel = addPanel(130, 108, 100, DeviceInfo.isTouch() ? 4 : 6, data1, this, 0);
                sliderPanel.setSelected(ConfigStore.get().getValue(25));
                resolutionChoice = new ChoiceList(1005, 1);
                // Stored width and height map to indices 0 to 4, in the same order case 1005 uses.
                // Any other size leaves flags as the ChoiceList constructor set it.
                short as5[] = FileStore.loadResolution();
                short width0 = as5[0];
                if(width0 == 400 && as5[1] == 240)
                {
                    resolutionChoice.flags = 0;
                } else
                if(width0 == 800 && as5[1] == 480)
                {
                    resolutionChoice.flags = 1;
                } else
                if(width0 == 960 && as5[1] == 640)
                {
                    resolutionChoice.flags = 2;
                } else
                if(width0 == 1024 && as5[1] == 600)
                {
                    resolutionChoice.flags = 3;
                } else
                if(width0 == 1200 && as5[1] == 720)
                {
                    resolutionChoice.flags = 4;
                }
                ActionData as6 = new ActionData(1000, new String[] {Strings.optionLow, Strings.optionMedium});
                DeviceInfo.DeviceType type = GlobalServices.sceneManager.getDeviceType();
                DeviceInfo.DeviceType desktop = DeviceInfo.DeviceType.Desktop;
                // Desktop gets a third, High, option, and the label count sets the quality panel's
                // row count.
                ActionData as7 = type == desktop ? new ActionData(1000, new String[] {Strings.optionLow, Strings.optionMedium, Strings.optionHigh}) : as6;
                qualityPanel = addPanel(15, 108, 105, as7.labels.length, as7, this, 0);
                qualityPanel.setSelected(ConfigStore.get().getValue(9));
                menu.addItem(qualityPanel, 0);
                if(GlobalServices.sceneManager.getDeviceType() == desktop)
                {
                    // flags was set before these buttons are added, so the MenuButton at that
                    // index starts selected. The buttons are 25 pixels apart, in index order 0 to
                    // 4.
                    MenuButton ccontrol1 = addList(15, 82, Strings.resolutionOptions[0], this, resolutionChoice);
                    MenuButton ccontrol2 = addList(15, 107, Strings.resolutionOptions[1], this, resolutionChoice);
                    MenuButton ccontrol3 = addList(15, 132, Strings.resolutionOptions[2], this, resolutionChoice);
                    MenuButton ccontrol4 = addList(15, 157, Strings.resolutionOptions[3], this, resolutionChoice);
                    MenuButton ccontrol5 = addList(15, 182, Strings.resolutionOptions[4], this, resolutionChoice);
                    menu.addItem(ccontrol1, 2);
                    menu.addItem(ccontrol2, 2);
                    menu.addItem(ccontrol3, 2);
                    menu.addItem(ccontrol4, 2);
                    menu.addItem(ccontrol5, 2);
                }
                // Records the index matched from the stored size, which is what case 1005 compares
                // against.
                savedResolution = resolutionChoice.flags;
                ButtonMenu textmenu = menu;
                if(textmenu != null)
                {
                    textmenu.addItem(musicCheck, 0);
                    menu.addItem(soundCheck, 0);
                    menu.addItem(effectsCheck, 0);
                    menu.addItem(sliderPanel, 0);
                    modeChoice = new ChoiceList(100);
                    // The stored mode goes into modeValue and into flags before the buttons are
                    // made, so the matching button starts selected.
                    byte byte27 = (byte) (modeValue = ConfigStore.get().getValue(2));
                    modeChoice.flags = byte27;
                    // Button count and order depend on the level, and array order is not the same
                    // as top-to-bottom order. For example, at level 2, button 2 sits at the top,
                    // at y 73.
                    switch(Game.getInstance().level)
                    {
                    default:
                        break;

                    case 1: // '\001'
                        modeButtons = new MenuButton[1];
                        modeButtons[0] = addList(15, 73, Strings.choiceA, this, modeChoice);
                        break;

                    case 2: // '\002'
                        modeButtons = new MenuButton[3];
                        modeButtons[0] = addList(15, 98, Strings.choiceB, this, modeChoice);
                        modeButtons[1] = addList(15, 123, Strings.choiceA, this, modeChoice);
                        modeButtons[2] = addList(15, 73, Strings.choiceC, this, modeChoice);
                        break;

                    case 3: // '\003'
                        modeButtons = new MenuButton[4];
                        modeButtons[0] = addList(15, 98, Strings.choiceC, this, modeChoice);
                        modeButtons[1] = addList(15, 123, Strings.choiceB, this, modeChoice);
                        modeButtons[2] = addList(15, 148, Strings.choiceA, this, modeChoice);
                        modeButtons[3] = addList(15, 73, Strings.choiceD, this, modeChoice);
                        break;

                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        modeButtons = new MenuButton[3];
                        modeButtons[0] = addList(15, 73, Strings.choiceC, this, modeChoice);
                        modeButtons[1] = addList(15, 98, Strings.choiceB, this, modeChoice);
                        modeButtons[2] = addList(15, 123, Strings.choiceA, this, modeChoice);
                        break;
                    }
                    for(int i = 0; i < modeButtons.length; i++)
                    {
                        menu.addItem(modeButtons[i], 1);
                    }

                    ChoiceList choice4 = modeChoice;
                    int k2 = choice4.flags;
                    // Values of 0 or less, and values past the last button, reset the mode to 0
                    // and store 0. For example, at level 1 a stored 2 becomes 0.
                    if(k2 <= 0 || k2 >= modeButtons.length)
                    {
                        choice4.flags = 0;
                        modeValue = 0;
                        ConfigStore.get().setValue(2, modeValue);
                        for(int i1 = 0; i1 < modeButtons.length; i1++)
                        {
                            modeButtons[i1].selected = false;
                        }

                        modeButtons[modeChoice.flags].selected = true;
                    }
                    // Starts at savedSlot so that the button for the current slot starts selected.
                    // The slot buttons go on page 3 on desktop and on page 2 elsewhere.
                    slotChoice = new ChoiceList(1007, savedSlot);
                    if(GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop)
                    {
                        menu.addItem(addList(15, 78, Strings.loadLabel, this, slotChoice), 3);
                        menu.addItem(addList(15, 100, Strings.saveLabel, this, slotChoice), 3);
                    } else
                    {
                        ChoiceList choice11 = slotChoice = new ChoiceList(1007, savedSlot);
                        menu.addItem(addList(15, 78, Strings.loadLabel, this, choice11), 2);
                        menu.addItem(addList(15, 100, Strings.saveLabel, this, slotChoice), 2);
                    }
                    // build runs after every item has been added, and the mode page, page 1, opens
                    // first.
                    menu.build();
                    menu.selectAt(1);
                    return;
                }
                return;
            }
            // Path with no saved option: a single tab labelled resolutionLabels[3], whose three
            // slot buttons all sit on page 0 and share slotChoice, which starts at 0.
            ActionData actiondata4 = new ActionData(2000, new String[] {Strings.resolutionLabels[3]});
            menu = new ButtonMenu(actiondata4, this);
            ChoiceList choice14 = slotChoice = new ChoiceList(1007, 0);
            menu.addItem(addList(15, 93, Strings.loadLabel, this, choice14), 0);
            menu.addItem(addList(15, 115, Strings.saveLabel, this, slotChoice), 0);
            menu.addItem(addList(15, 137, Strings.deleteLabel, this, slotChoice), 0);
        }
        catch(Exception exception)
        {
            // The stack trace is printed and the panel keeps whatever was built before the
            // failure.
            exception.printStackTrace();
        }
    }

    @Override
    public final void render(ScreenRenderer A)
    {
        Game.getInstance();
        drawTextFrame(A, x, y, width, height, Strings.resolutionLabels[1], (byte) 2, false);
        // the tab strip and the frame of the open page (as OptionsScreen2)
        menu.draw(A, 61);
        // With no saved option, three fixed hint lines replace the page text.
        if(noSavedOption)
        {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.hintLine1, 14, 75, 0, -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.hintLine2, 14, 170, 0, -1, -2560);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.hintLine3, 14, 185, 0, -1, -2560);
        } else
        {
            ButtonMenu textmenu = menu;
            // selection.flags is the index of the open page.
            int i = textmenu.selection.flags;
            if(i == 1)
            {
                // The two labels sit above the mode buttons: j - 20 is menu y + 17, and the second
                // line is 14 pixels lower, at y + 31.
                int j = textmenu.y + 7 + 30;
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.dataLabel1, modeButtons[0].x, j - 20, 0, -2560, -16777216);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.dataLabel2, modeButtons[0].x, (j + 14) - 20, 0, -2560, -16777216);
                // Each caption is drawn 18 pixels right of its button and 1 pixel down, and the
                // cases follow the same level layouts as the constructor.
                switch(Game.getInstance().level)
                {
                default:
                    break;

                case 1: // '\001'
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[0], modeButtons[0].x + 18, modeButtons[0].y + 1, 0, -6488, -10275328);
                    break;

                case 2: // '\002'
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[2], modeButtons[0].x + 18, modeButtons[0].y + 1, 0, -6488, -10275328);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[3], modeButtons[1].x + 18, modeButtons[1].y + 1, 0, -6488, -10275328);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[1], modeButtons[2].x + 18, modeButtons[2].y + 1, 0, -6488, -10275328);
                    break;

                case 3: // '\003'
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[3], modeButtons[0].x + 18, modeButtons[0].y + 1, 0, -6488, -10275328);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[4], modeButtons[1].x + 18, modeButtons[1].y + 1, 0, -6488, -10275328);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[5], modeButtons[2].x + 18, modeButtons[2].y + 1, 0, -6488, -10275328);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[1], modeButtons[3].x + 18, modeButtons[3].y + 1, 0, -6488, -10275328);
                    break;

                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[5], modeButtons[0].x + 18, modeButtons[0].y + 1, 0, -6488, -10275328);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[6], modeButtons[1].x + 18, modeButtons[1].y + 1, 0, -6488, -10275328);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.choiceTexts[7], modeButtons[2].x + 18, modeButtons[2].y + 1, 0, -6488, -10275328);
                    break;
                }
                return;
            }
            boolean desktopTabs = GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop;
            // Page 2 on desktop is the resolution page, so it gets its caption above the buttons.
            if(i == 2 && desktopTabs)
            {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.resolutionOptions[5], 15, (textmenu.y + 7) - 20, 0, -1, -16777216);
                return;
            }
            // The slot page, which is page 3 on desktop and page 2 elsewhere, shows hintLine1.
            if(i == 3 || i == 2)
            {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, A, Strings.hintLine1, 14, 65, 0, -1, -16777216);
            }
        }
    }

    @Override
    public final void handleInput(Event2 k, int j, int l)
    {
        int i = k.id;
        // 2000 is the tab strip's ActionData id. A negative index leaves the page unchanged.
        if(i == 2000)
        {
            int i3 = k.source.selectedIndex;
            if(i3 >= 0)
            {
                menu.selectAt(i3);
            }
            return;
        }
        if(i == 2002)
        {
            // change confirmed: store the new mode and mark its button
            for(int j1 = 0; j1 < modeButtons.length; j1++)
            {
                modeButtons[j1].selected = false;
            }

            ConfigStore.get().setValue(2, modeValue);
            // The button is picked by the value just stored, so it matches modeValue.
            modeButtons[ConfigStore.get().getValue(2)].selected = true;
            FileStore.clearCache();
            return;
        }
        // 2003 is the other answer from the confirm panel. onEventFrom put the old mode back into
        // modeChoice.flags, so this drops the pending mode.
        if(i == 2003)
        {
            modeValue = modeChoice.flags;
        }
    }

    @Override
    public final Vector getButtons()
    {
        Vector buttons = super.getButtons();
        // Every menu region is added as one element.
        buttons.addElement(menu.getItems());
        return buttons;
    }

    /**
     * With false, slot 0 is applied. With true, slotChoice.flags is applied only when it differs
     * from savedSlot, and the render cache is reset. For example, savedSlot 0 and a click on slot
     * 1 apply 1, while clicking the current slot returns early. Applying always leaves for the
     * main menu.
     */
    public final void applySavedOption(boolean flag)
    {
        if(!flag)
        {
            savedSlot = 0;
            Util.setLanguage(0);
        } else
        {
            int i = savedSlot;
            int j = slotChoice.flags;
            if(i == j)
            {
                return;
            }
            savedSlot = j;
            Util.setLanguage(j);
            ScreenRenderer.resetCache();
        }
        noSavedOption = false;
        applied = true;
        onExit();
        Game.getInstance().setScreen(Texts.getMainMenu());
    }

    @Override
    public final void startWorkers()
    {
        // The menu does the per-tick work for the open page.
        menu.startWorkers();
    }

    @Override
    public final void onEventFrom(int i, Object obj, Listener listener)
    {
        switch(i)
        {
        // For example, with stored mode 1 and a click on button 2: modeValue becomes 2, the marks
        // and flags go back to mode 1, and a confirm panel is pushed that answers 2002 or 2003.
        case 100:
            int k = modeChoice.flags;
            int i1 = modeValue;
            if(k != i1)
            {
                // keep the old mode shown until the change is confirmed
                modeValue = k;
                for(int j1 = 0; j1 < modeButtons.length; j1++)
                {
                    modeButtons[j1].selected = false;
                }

                modeButtons[ConfigStore.get().getValue(2)].selected = true;
                modeChoice.flags = i1;
                Game.getInstance().screenManager.pushPanel(Strings.screenTitle, 2002, 2003, this);
            }
            return;

        case 600:
            // Slider choice is stored under key 25, and the render cache is reset so the change
            // shows.
            ConfigStore.get().setValue(25, sliderPanel.model.flags);
            ScreenRenderer.resetCache();
            return;

        case 1000:
            ConfigStore.get().setValue(9, qualityPanel.model.flags);
            return;

        case 1001:
            // Music and sounds are loaded or turned off to match each check box as soon as it
            // changes.
            SoundManager.getInstance().loadMusic(musicCheck.checked);
            return;

        case 1002:
            SoundManager.getInstance().loadSounds(soundCheck.checked);
            return;

        case 1004:
            ConfigStore.get().setFlag(11, effectsCheck.checked);
            return;

        case 1005:
            // Runs only when the selection changed. The size starts as 1024 by 600, which is kept
            // if findSelectedIndex returns anything outside 0 to 4.
            int k2 = savedResolution;
            ChoiceList choice = resolutionChoice;
            int l2 = choice.flags;
            if(k2 != l2)
            {
                savedResolution = l2;
                short aword0[] = {1024, 600};
                switch(choice.findSelectedIndex())
                {
                case 0: // '\0'
                    GlobalServices.graphics.setDisplaySize(400, 240);
                    aword0 = new short[] {400, 240};
                    break;

                case 1: // '\001'
                    GlobalServices.graphics.setDisplaySize(800, 480);
                    aword0 = new short[] {800, 480};
                    break;

                case 2: // '\002'
                    GlobalServices.graphics.setDisplaySize(960, 640);
                    aword0 = new short[] {960, 640};
                    break;

                case 3: // '\003'
                    GlobalServices.graphics.setDisplaySize(1024, 600);
                    aword0 = new short[] {1024, 600};
                    break;

                case 4: // '\004'
                    GlobalServices.graphics.setDisplaySize(1200, 720);
                    aword0 = new short[] {1200, 720};
                    break;
                }
                // The size is saved as two shorts. Save errors are ignored, the writer is closed
                // in finally, and the client is resized and reloaded anyway.
                DataWriter datawriter = null;
                try
                {
                    datawriter = new DataWriter();
                    datawriter.writeShort(aword0[0]);
                    datawriter.writeShort(aword0[1]);
                    FileStore.save("arr_sc", datawriter.toBytes());
                    GameClient2.getInstance();
                }
                catch(Exception exception)
                {
                }
                finally
                {
                    if(datawriter != null)
                    {
                        datawriter.close();
                    }
                }
                GameClient2.getInstance().setSize(aword0[0], aword0[1]);
                GameClient2.getInstance().reload();
                if(GameClient.getInstance2() != null)
                {
                    // The chat state is cleared after the reload.
                    GameClient.getInstance2().chatState = null;
                }
            }
            return;

        case 1006:
            ConfigStore.get().setFlag(28, optionCheck.checked);
            return;

        case 1007:
            // The slot buttons report 1007, which applies the chosen slot and leaves the screen.
            applySavedOption(true);
            return;

        default:
            break;
        }
    }

    @Override
    public final void dismissOpenPanel()
    {
        super.dismissOpenPanel();
        // With no saved option, closing the panel applies slot 0, so the language is set even when
        // the user picks none.
        if(noSavedOption)
        {
            applySavedOption(false);
        }
    }
}
