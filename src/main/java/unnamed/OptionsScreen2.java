/*
 * Builds and runs an options screen whose controls live on the tabs of one ButtonMenu, and
 * persists each change as it happens. When Util.getLanguage returns -1, the constructor builds
 * only a single tab of three screen-mode choices. Otherwise it builds tabs for toggles and
 * selectors, skin options, resolutions (desktop only) and screen mode. Controls report back
 * through onEventFrom by numeric id, and most ids write straight to ConfigStore. Skin changes go
 * through a confirmation panel whose answers arrive in handleInput. A screen-mode change rebuilds
 * the whole screen through applySettings.
 */
package unnamed;

import java.util.Vector;

public final class OptionsScreen2 extends BaseScreen {
   public ButtonMenu buttonMenu;
   public CheckBox musicToggle;
   public CheckBox effectsToggle;
   public CheckBox languageButton;
   public CheckBox brightnessButton;
   public ListPanel resolutionSelector;
   public ChoiceList resolutionSetting;
   public ListPanel languageSelector;
   public ChoiceList screenModeSetting;
   public ChoiceList skinSetting;
   public MenuButton[] skinOptions;
   /**
    * Skin index last accepted by the user; during a pending confirmation it holds the proposed
    * skin rather than the one shown as selected.
    */
   public int skinIndex;
   /**
    * Resolution flags value in effect, compared in onEventFrom so an unchanged choice does not
    * resize or rewrite the stored size.
    */
   public int savedResolution = 2;
   public int screenMode;
   public boolean noSavedMode;
   public boolean settingsChanged;

   /**
    * Any exception while building is printed and swallowed, leaving the screen with whichever
    * controls were created before it.
    */
   public OptionsScreen2(ScreenManager manager) {
      try {
         this.owner = manager;
         // Level 3 gets the taller frame because its four skin options reach down to y 168.
         if (Game.getInstance().level == 3) {
            this.setSize(240, 214);
         } else {
            this.setSize(240, 210);
         }

         this.screenMode = Util.getLanguage();
         this.noSavedMode = this.screenMode == -1;
         // With no stored mode, the single tab holds just the three screen-mode choices; picking
         // one raises id 1007, which calls applySettings(true).
         if (this.noSavedMode) {
            ActionData tabs = new ActionData(2000, new String[]{Strings.TAB_TITLES[3]});
            this.buttonMenu = new ButtonMenu(tabs, this);
            this.screenModeSetting = new ChoiceList(1007, 0);
            this.buttonMenu.add(this.addList(15, 93, Strings.SCREEN_MODE_OPTION_1, this, this.screenModeSetting), 0);
            this.buttonMenu.add(this.addList(15, 115, Strings.SCREEN_MODE_OPTION_2, this, this.screenModeSetting), 0);
            this.buttonMenu.add(this.addList(15, 137, Strings.SCREEN_MODE_OPTION_3, this, this.screenModeSetting), 0);
         } else {
            String[] tabTitles = Strings.TAB_TITLES;
            // the resolution tab is only offered on desktop
            if (GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.Desktop) {
               // Copies every title except the resolution one.
               tabTitles = new String[Strings.TAB_TITLES.length - 1];

               for(int tab = 0; tab < tabTitles.length; ++tab) {
                  // Indices from 2 on are shifted by one to skip title 2; with four titles the
                  // copy holds titles 0, 1 and 3.
                  tabTitles[tab] = Strings.TAB_TITLES[tab < 2 ? tab : tab + 1];
               }
            }

            ActionData tabs = new ActionData(2000, tabTitles);
            this.buttonMenu = new ButtonMenu(tabs, this);
            this.musicToggle = this.createTextBox(15, 63, Strings.MUSIC_LABEL, 1001);
            this.musicToggle.checked = ConfigStore.get().isSet(1);
            this.effectsToggle = this.createTextBox(15, 83, Strings.SOUND_LABEL, 1002);
            this.effectsToggle.checked = ConfigStore.get().isSet(0);
            this.languageButton = this.createTextBox(130, 63, Strings.LANGUAGE_TOGGLE_LABEL, 1004);
            this.languageButton.checked = ConfigStore.get().isSet(11);
            this.brightnessButton = this.createTextBox(130, 83, Strings.BRIGHTNESS_LABEL, 1006);
            this.brightnessButton.checked = ConfigStore.get().isSet(28);
            ActionData choices = new ActionData(600, Strings.RESOLUTION_CHOICES);
            GameClient2.getInstance();
            // Visible rows are 4 on touch devices and 6 otherwise.
            this.resolutionSelector = this.addPanel(130, 108, 100, DeviceInfo.isTouch() ? 4 : 6, choices, this, 0);
            this.resolutionSelector.setSelected(ConfigStore.get().getValue(25));
            this.resolutionSetting = new ChoiceList(1005, 1);
            // The stored width and height are matched against the same five sizes that case 1005
            // writes; an unmatched pair leaves flags as the ChoiceList constructor set it.
            short[] storedSize = FileStore.loadResolution();
            if (storedSize[0] == 400 && storedSize[1] == 240) {
               this.resolutionSetting.flags = 0;
            } else if (storedSize[0] == 800 && storedSize[1] == 480) {
               this.resolutionSetting.flags = 1;
            } else if (storedSize[0] == 960 && storedSize[1] == 640) {
               this.resolutionSetting.flags = 2;
            } else if (storedSize[0] == 1024 && storedSize[1] == 600) {
               this.resolutionSetting.flags = 3;
            } else if (storedSize[0] == 1200 && storedSize[1] == 720) {
               this.resolutionSetting.flags = 4;
            }

            // Desktop gets a third language choice, and the panel height follows the choice count.
            choices = new ActionData(1000, new String[]{Strings.LANGUAGE_CHOICE_1, Strings.LANGUAGE_CHOICE_2});
            if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
               choices = new ActionData(1000, new String[]{Strings.LANGUAGE_CHOICE_1, Strings.LANGUAGE_CHOICE_2, Strings.LANGUAGE_CHOICE_3});
            }

            this.languageSelector = this.addPanel(15, 108, 105, choices.items.length, choices, this, 0);
            this.languageSelector.setSelected(ConfigStore.get().getValue(9));
            this.buttonMenu.add(this.languageSelector, 0);
            if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
               MenuButton option400 = this.addList(15, 82, Strings.RESOLUTION_TEXTS[0], this, this.resolutionSetting);
               MenuButton option800 = this.addList(15, 107, Strings.RESOLUTION_TEXTS[1], this, this.resolutionSetting);
               MenuButton option960 = this.addList(15, 132, Strings.RESOLUTION_TEXTS[2], this, this.resolutionSetting);
               MenuButton option1024 = this.addList(15, 157, Strings.RESOLUTION_TEXTS[3], this, this.resolutionSetting);
               MenuButton option1200 = this.addList(15, 182, Strings.RESOLUTION_TEXTS[4], this, this.resolutionSetting);
               this.buttonMenu.add(option400, 2);
               this.buttonMenu.add(option800, 2);
               this.buttonMenu.add(option960, 2);
               this.buttonMenu.add(option1024, 2);
               this.buttonMenu.add(option1200, 2);
            }

            // Taken after the stored size has been matched, so the first selection of the same
            // resolution is ignored by case 1005.
            this.savedResolution = this.resolutionSetting.flags;
            if (this.buttonMenu != null) {
               this.buttonMenu.add(this.musicToggle, 0);
               this.buttonMenu.add(this.effectsToggle, 0);
               this.buttonMenu.add(this.languageButton, 0);
               this.buttonMenu.add(this.brightnessButton, 0);
               this.buttonMenu.add(this.resolutionSelector, 0);
               this.skinSetting = new ChoiceList(100);
               // The stored skin value is cast to byte for flags, while skinIndex keeps the full
               // int.
               byte skin = (byte)(this.skinIndex = ConfigStore.get().getValue(2));
               this.skinSetting.flags = skin;
               // Each level offers a different number of skins in its own order, and render's
               // description lines assume this same order and count per level.
               switch(Game.getInstance().level) {
               case 1:
                  this.skinOptions = new MenuButton[1];
                  this.skinOptions[0] = this.addList(15, 93, Strings.SKIN_OPTION_1, this, this.skinSetting);
                  break;
               case 2:
                  this.skinOptions = new MenuButton[3];
                  this.skinOptions[0] = this.addList(15, 118, Strings.SKIN_OPTION_2, this, this.skinSetting);
                  this.skinOptions[1] = this.addList(15, 143, Strings.SKIN_OPTION_1, this, this.skinSetting);
                  this.skinOptions[2] = this.addList(15, 93, Strings.SKIN_OPTION_3, this, this.skinSetting);
                  break;
               case 3:
                  this.skinOptions = new MenuButton[4];
                  this.skinOptions[0] = this.addList(15, 118, Strings.SKIN_OPTION_3, this, this.skinSetting);
                  this.skinOptions[1] = this.addList(15, 143, Strings.SKIN_OPTION_2, this, this.skinSetting);
                  this.skinOptions[2] = this.addList(15, 168, Strings.SKIN_OPTION_1, this, this.skinSetting);
                  this.skinOptions[3] = this.addList(15, 93, Strings.SKIN_OPTION_4, this, this.skinSetting);
                  break;
               case 4:
               case 5:
               case 6:
                  this.skinOptions = new MenuButton[3];
                  this.skinOptions[0] = this.addList(15, 93, Strings.SKIN_OPTION_3, this, this.skinSetting);
                  this.skinOptions[1] = this.addList(15, 118, Strings.SKIN_OPTION_2, this, this.skinSetting);
                  this.skinOptions[2] = this.addList(15, 143, Strings.SKIN_OPTION_1, this, this.skinSetting);
               }

               for(int option = 0; option < this.skinOptions.length; ++option) {
                  this.buttonMenu.add(this.skinOptions[option], 1);
               }

               // Out-of-range stored skins fall back to option 0 and are written back; for example
               // a stored 5 with three options becomes 0. A stored 0 also takes this path and is
               // simply rewritten as 0.
               if (this.skinSetting.flags <= 0 || this.skinSetting.flags >= this.skinOptions.length) {
                  this.skinSetting.flags = 0;
                  this.skinIndex = 0;
                  ConfigStore.get().setValue(2, this.skinIndex);

                  for(int option = 0; option < this.skinOptions.length; ++option) {
                     this.skinOptions[option].selected = false;
                  }

                  // flags is 0 here, so option 0 is the one marked.
                  this.skinOptions[this.skinSetting.flags].selected = true;
               }

               this.screenModeSetting = new ChoiceList(1007, this.screenMode);
               // Screen-mode choices go on tab 3 on desktop, where tab 2 holds resolutions, and on
               // tab 2 elsewhere, since that tab title was dropped.
               if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
                  this.buttonMenu.add(this.addList(15, 78, Strings.SCREEN_MODE_OPTION_1, this, this.screenModeSetting), 3);
                  this.buttonMenu.add(this.addList(15, 100, Strings.SCREEN_MODE_OPTION_2, this, this.screenModeSetting), 3);
                  this.buttonMenu.add(this.addList(15, 122, Strings.SCREEN_MODE_OPTION_3, this, this.screenModeSetting), 3);
               } else {
                  this.screenModeSetting = new ChoiceList(1007, this.screenMode);
                  this.buttonMenu.add(this.addList(15, 78, Strings.SCREEN_MODE_OPTION_1, this, this.screenModeSetting), 2);
                  this.buttonMenu.add(this.addList(15, 100, Strings.SCREEN_MODE_OPTION_2, this, this.screenModeSetting), 2);
                  this.buttonMenu.add(this.addList(15, 122, Strings.SCREEN_MODE_OPTION_3, this, this.screenModeSetting), 2);
               }

               // The rowFlags entry set is the same tab index that received the screen-mode
               // choices.
               if (GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.Desktop) {
                  this.buttonMenu.rowFlags[2] = true;
               } else {
                  this.buttonMenu.rowFlags[3] = true;
               }

               // Runs after every control has been added so layout covers all tabs, then opens on
               // the first tab.
               this.buttonMenu.arrange();
               this.buttonMenu.select(0);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      this.drawTextFrame(renderer, this.x, this.y, this.width, this.height, Strings.SCREEN_TITLES[3], (byte)2, false);
      // With no stored mode, only the single screen-mode tab exists, so the per-tab hints below
      // are skipped.
      this.buttonMenu.draw(renderer, 61);
      if (!this.noSavedMode) {
         // Extra hints depend on the open tab: 1 for skins, 2 for resolution (screen mode off
         // desktop), 3 for screen mode.
         switch(this.buttonMenu.selection.selected) {
         case 1:
            // The two hint lines sit 30 and 44 pixels below the menu top plus 7, at the x of the
            // first skin option.
            int hintY = this.buttonMenu.top + 7 + 30;
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_HINT_1, this.skinOptions[0].x, hintY, 0, -2560, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_HINT_2, this.skinOptions[0].x, hintY + 14, 0, -2560, -16777216);
            switch(Game.getInstance().level) {
            // Each description is drawn 18 px right of and 21 px below its option, and indices
            // follow the option order built in the constructor.
            case 1:
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[0], this.skinOptions[0].x + 18, this.skinOptions[0].y + 21, 0, -6488, -10275328);
               break;
            case 2:
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[2], this.skinOptions[0].x + 18, this.skinOptions[0].y + 21, 0, -6488, -10275328);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[3], this.skinOptions[1].x + 18, this.skinOptions[1].y + 21, 0, -6488, -10275328);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[1], this.skinOptions[2].x + 18, this.skinOptions[2].y + 21, 0, -6488, -10275328);
               break;
            case 3:
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[3], this.skinOptions[0].x + 18, this.skinOptions[0].y + 21, 0, -6488, -10275328);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[4], this.skinOptions[1].x + 18, this.skinOptions[1].y + 21, 0, -6488, -10275328);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[5], this.skinOptions[2].x + 18, this.skinOptions[2].y + 21, 0, -6488, -10275328);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[1], this.skinOptions[3].x + 18, this.skinOptions[3].y + 21, 0, -6488, -10275328);
               break;
            case 4:
            case 5:
            case 6:
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[5], this.skinOptions[0].x + 18, this.skinOptions[0].y + 21, 0, -6488, -10275328);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[6], this.skinOptions[1].x + 18, this.skinOptions[1].y + 21, 0, -6488, -10275328);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SKIN_DESCRIPTIONS[7], this.skinOptions[2].x + 18, this.skinOptions[2].y + 21, 0, -6488, -10275328);
               break;
            default:
               break;
            }
            break;
         case 2:
            if (GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.Desktop) {
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SCREEN_MODE_HINT, 14, 65, 0, -1, -16777216);
            } else {
               // On desktop tab 2 holds resolutions, so the sixth resolution text serves as its
               // hint.
               TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.RESOLUTION_TEXTS[5], 15, this.buttonMenu.top + 7 + 30, 0, -1, -16777216);
            }
            break;
         case 3:
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SCREEN_MODE_HINT, 14, 65, 0, -1, -16777216);
         }

      } else {
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SCREEN_MODE_HINT, 14, 75, 0, -1, -16777216);
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SCREEN_MODE_NOTE_1, 14, 170, 0, -1, -2560);
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.SCREEN_MODE_NOTE_2, 14, 185, 0, -1, -2560);
      }
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      switch(event.id) {
      // Switches tabs only for a non-negative selected index.
      case 2000:
         int tab = event.source.selectedIndex;
         if (tab >= 0) {
            this.buttonMenu.select(tab);
         }
         break;
      // Answer to the skin confirmation panel: commits skinIndex, which case 100 set to the
      // proposed skin, marks the stored option as selected and clears the file cache.
      case 2002:
         for(int option = 0; option < this.skinOptions.length; ++option) {
            this.skinOptions[option].selected = false;
         }

         ConfigStore.get().setValue(2, this.skinIndex);
         this.skinOptions[ConfigStore.get().getValue(2)].selected = true;
         FileStore.clearCache();
         break;
      // Other answer to the confirmation panel: flags was restored to the previous skin in case
      // 100, so this puts skinIndex back to it and nothing is stored.
      case 2003:
         this.skinIndex = this.skinSetting.flags;
      }

   }

   @Override
   public final Vector getButtons() {
      Vector items;
      (items = super.getButtons()).addElement(this.buttonMenu.getItems());
      return items;
   }

   /**
    * With keepSelection false, mode 0 is forced; with true, the chosen screen mode is applied and
    * the method returns early if it equals the current one, so nothing is rebuilt.
    */
   public final void applySettings(boolean keepSelection) {
      if (!keepSelection) {
         this.screenMode = 0;
         Util.setLanguage(0);
      } else {
         if (this.screenMode == this.screenModeSetting.flags) {
            return;
         }

         this.screenMode = this.screenModeSetting.flags;
         Util.setLanguage(this.screenModeSetting.flags);
         ScreenRenderer.resetCache();
      }

      this.noSavedMode = false;
      this.settingsChanged = true;
      // The screen is replaced by a fresh options screen so the constructor runs again with the
      // mode just passed to Util.setLanguage.
      this.onExit();
      Game.getInstance().setScreen(Texts.createOptionsScreen());
   }

   @Override
   public final void startWorkers() {
      if (this.buttonMenu != null) {
         this.buttonMenu.startWorkers();
      }

   }

   @Override
   public final void onEventFrom(int id, Object data, Listener listener) {
      switch(id) {
      // Skin choice made: the new skin is held in skinIndex, while the display and flags go back
      // to the stored skin until the panel raises 2002 or 2003.
      case 100:
         int previousSkin = this.skinIndex;
         if (this.skinSetting.flags != previousSkin) {
            this.skinIndex = this.skinSetting.flags;

            for(int option = 0; option < this.skinOptions.length; ++option) {
               this.skinOptions[option].selected = false;
            }

            // show the stored skin again until the change is confirmed
            this.skinOptions[ConfigStore.get().getValue(2)].selected = true;
            this.skinSetting.flags = previousSkin;
            Game.getInstance().screenManager.pushPanel(Strings.SKIN_CONFIRM_TEXT, 2002, 2003, this);
         }
         break;
      case 600:
         // Stores the selector's index, then resets the renderer cache so the change takes effect
         // on the next draw.
         ConfigStore.get().setValue(25, this.resolutionSelector.model.selected);
         ScreenRenderer.resetCache();
         break;
      case 1000:
         ConfigStore.get().setValue(9, this.languageSelector.model.selected);
         break;
      case 1001:
         SoundManager.getInstance().loadMusic(this.musicToggle.checked);
         break;
      case 1002:
         SoundManager.getInstance().loadSounds(this.effectsToggle.checked);
         break;
      case 1004:
         ConfigStore.get().setFlag(11, this.languageButton.checked);
         break;
      case 1005:
         // Example: choosing the third resolution gives index 2, so the display is set to 960 by
         // 640 and that pair is saved; an index outside 0 to 4 keeps the default 1024 by 600
         // without setting the display size.
         if (this.savedResolution != this.resolutionSetting.flags) {
            this.savedResolution = this.resolutionSetting.flags;
            short[] size = new short[]{1024, 600};
            switch(this.resolutionSetting.findSelectedIndex()) {
            case 0:
               size = new short[]{400, 240};
               GlobalServices.graphics.setDisplaySize(400, 240);
               break;
            case 1:
               size = new short[]{800, 480};
               GlobalServices.graphics.setDisplaySize(800, 480);
               break;
            case 2:
               size = new short[]{960, 640};
               GlobalServices.graphics.setDisplaySize(960, 640);
               break;
            case 3:
               size = new short[]{1024, 600};
               GlobalServices.graphics.setDisplaySize(1024, 600);
               break;
            case 4:
               size = new short[]{1200, 720};
               GlobalServices.graphics.setDisplaySize(1200, 720);
            }

            // A failed save is ignored, the writer is still closed, and the client is resized
            // anyway.
            DataWriter writer = null;

            try {
               writer = new DataWriter();
               writer.writeShort(size[0]);
               writer.writeShort(size[1]);
               FileStore.save("arr_sc", writer.toBytes());
               GameClient2.getInstance();
            } catch (Exception ignored) {
            } finally {
               if (writer != null) {
                  writer.close();
               }

            }

            // Resizing and reloading the client, then dropping the chat state, follows the saved
            // size.
            GameClient2.getInstance().setSize(size[0], size[1]);
            GameClient2.getInstance().reload();
            if (GameClient.getInstance2() != null) {
               GameClient.getInstance2().chatState = null;
            }
         }
         break;
      case 1006:
         ConfigStore.get().setFlag(28, this.brightnessButton.checked);
         break;
      case 1007:
         // Screen-mode choice; applySettings rebuilds the screen only if the mode changed.
         this.applySettings(true);
      }

   }

   @Override
   public final void dismissOpenPanel() {
      super.dismissOpenPanel();
      // Closing the screen without having chosen a mode applies mode 0, so the screen is rebuilt
      // with a stored mode.
      if (this.noSavedMode) {
         this.applySettings(false);
      }

   }
}
