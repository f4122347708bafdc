/*
 * Builds and runs a paged options dialog of check boxes, list panels and radio-style button groups
 * inside a ButtonMenu, whose page index comes from buttonMenu.menuChoice.flags. The constructor
 * reads stored values from ConfigStore, FileStore and Util.getLanguage() and places each control
 * on a page. onEventFrom receives each control's event id and writes the new value back. A
 * difficulty change goes through a confirmation panel: onEventFrom opens it with ids 2002 and
 * 2003, and handleInput then receives those ids. When Util.getLanguage() returns -1, only a slot
 * picker is built, and picking or dismissing it ends in applySlot, which leaves for the main menu.
 */
package unnamed;

import java.util.Vector;

public final class OptionsScreen extends BaseScreen {
   public ButtonMenu buttonMenu;
   public CheckBox soundButton;
   public CheckBox musicButton;
   public CheckBox vibrateButton;
   public ListPanel difficultySelector;
   public ListPanel resolutionSelector;
   public ChoiceList slotOption;
   public ChoiceList resolutionOption;
   public ChoiceList difficultyOption;
   public CheckBox backButton;

   /**
    * Value read from Util.getLanguage(); -1 marks the first run, and 1007 events replace it with
    * slotOption.flags.
    */
   public int saveSlot;
   /**
    * Difficulty value waiting for confirmation; it differs from difficultyOption.flags only while
    * the confirmation panel is open.
    */
   public int difficulty;
   /**
    * Resolution index last applied, compared in the 1005 handler so that picking the current size
    * again does nothing.
    */
   public int lastResolution;
   public boolean changed;
   public boolean firstRun;
   /**
    * One button per difficulty. How many depends on Game.level, and render pairs each index with a
    * level name.
    */
   public MenuButton[] levelButtons;

   public OptionsScreen(ScreenManager manager) {
      // Set before the try so the field has a value on the first-run path and if construction
      // throws.
      lastResolution = 2;
      try {
         super.owner = manager;
         setSize(240, 190);

         saveSlot = Util.getLanguage();
         firstRun = (saveSlot == -1);

         if (!firstRun) {
            String[] labels = Strings.menuItems;
            // Outside desktop the resolution tab is left out
            if (GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.Desktop) {
               // Copies every label except the resolution one. Off desktop there is then no page 3, so the
               // slot buttons move to page 2 further down.
               String[] trimmed = new String[Strings.menuItems.length - 1];
               for (int i = 0; i < trimmed.length; i++) {
                  trimmed[i] = Strings.menuItems[i < 2 ? i : i + 1];
               }
               labels = trimmed;
            }
            // 0x7D0 is 2000, the id handleInput uses to switch pages.
            buttonMenu = new ButtonMenu(new ActionData(0x7D0, labels), this);

            // Ids 0x3E9, 0x3EA and 0x3EC are 1001, 1002 and 1004, matching the onEventFrom cases.
            // The checked states come from config bits 0, 1 and 11.
            soundButton = createTextBox(15, 63, Strings.soundText, 0x3E9 );
            soundButton.checked = ConfigStore.get().isSet(0);

            musicButton = createTextBox(15, 83, Strings.musicText, 0x3EA );
            musicButton.checked = ConfigStore.get().isSet(1);

            vibrateButton = createTextBox(0x82 , 63, Strings.vibrateText, 0x3EC );
            vibrateButton.checked = ConfigStore.get().isSet(11 );

            // Panel id 600. Its handler writes config key 25, which also seeds the selection
            // below.
            ActionData resData = new ActionData(600, Strings.frameRateNames);
            GameClient2.getInstance();
            byte panelHeight = 4;
            // Large screens show 4 rows of the panel and smaller ones 6.
            if (!DisplayInfo.isLargeScreen()) {
               panelHeight = 6;
            }
            resolutionSelector = addPanel(0x82, 0x6C , 100, panelHeight, resData, this, 0);
            resolutionSelector.setSelected(ConfigStore.get().getValue(25));

            // Id 1005 sends picks to the resolution handler in onEventFrom.
            resolutionOption = new ChoiceList(1005, 1);
            short[] res = FileStore.loadResolution();
            // Maps the saved width and height pair to a button index. A saved size that is not
            // listed keeps the value the constructor gave.
            if (res[0] == 400 && res[1] == 240) resolutionOption.flags = 0;
            else if (res[0] == 800 && res[1] == 480) resolutionOption.flags = 1;
            else if (res[0] == 960 && res[1] == 640) resolutionOption.flags = 2;
            else if (res[0] == 1024 && res[1] == 600) resolutionOption.flags = 3;
            else if (res[0] == 1200 && res[1] == 720) resolutionOption.flags = 4;

            // Id 1000 and config key 9. Only desktop gets the third label.
            ActionData diffData = new ActionData(1000, new String[]{Strings.easy, Strings.normal});
            if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
               diffData = new ActionData(1000, new String[]{Strings.easy, Strings.normal, Strings.hard});
            }
            difficultySelector = addPanel(15, 0x6C, 105, diffData.labels.length, diffData, this, 0);
            difficultySelector.setSelected(ConfigStore.get().getValue(9));
            buttonMenu.addItem(difficultySelector, 0);

            if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
               // These five buttons share resolutionOption, so a pick fires 1005. They go on page
               // 2, spaced 25 pixels apart from y 62.
               MenuButton resA = addList(15, 0x3E, Strings.resolutionNames[0], this, resolutionOption);
               MenuButton resB = addList(15, 0x57, Strings.resolutionNames[1], this, resolutionOption);
               MenuButton resC = addList(15, 0x70, Strings.resolutionNames[2], this, resolutionOption);
               MenuButton resD = addList(15, 0x89, Strings.resolutionNames[3], this, resolutionOption);
               MenuButton resE = addList(15, 0xA2, Strings.resolutionNames[4], this, resolutionOption);
               buttonMenu.addItem(resA, 2);
               buttonMenu.addItem(resB, 2);
               buttonMenu.addItem(resC, 2);
               buttonMenu.addItem(resD, 2);
               buttonMenu.addItem(resE, 2);
            }
            // Records the loaded index so the 1005 handler reacts only to a different pick.
            lastResolution = resolutionOption.flags;

            if (buttonMenu != null) {
               // Page 0 gathers the check boxes and both list panels.
               buttonMenu.addItem(soundButton, 0);
               buttonMenu.addItem(musicButton, 0);
               buttonMenu.addItem(vibrateButton, 0);
               buttonMenu.addItem(resolutionSelector, 0);

               // Id 100 makes button picks reach the confirmation logic in onEventFrom. The
               // starting value is config key 2.
               difficultyOption = new ChoiceList(100);
               difficulty = ConfigStore.get().getValue(2);
               difficultyOption.flags = (byte) difficulty;
               int level = Game.getInstance().level;
               // Array order is the order render labels the buttons, not their screen order. At
               // level 2, for example, entry 2 sits at y 93, above entries 0 and 1 at 118 and 143.
               switch (level) {
                  case 1:
                     levelButtons = new MenuButton[1];
                     levelButtons[0] = addList(15, 0x5D, Strings.levelA, this, difficultyOption);
                     break;
                  case 2:
                     levelButtons = new MenuButton[3];
                     levelButtons[0] = addList(15, 0x76, Strings.levelB, this, difficultyOption);
                     levelButtons[1] = addList(15, 0x8F, Strings.levelA, this, difficultyOption);
                     levelButtons[2] = addList(15, 0x5D, Strings.levelC, this, difficultyOption);
                     break;
                  case 3:
                     levelButtons = new MenuButton[4];
                     levelButtons[0] = addList(15, 0x76, Strings.levelC, this, difficultyOption);
                     levelButtons[1] = addList(15, 0x8F, Strings.levelB, this, difficultyOption);
                     levelButtons[2] = addList(15, 0xA8, Strings.levelA, this, difficultyOption);
                     levelButtons[3] = addList(15, 0x5D, Strings.levelD, this, difficultyOption);
                     break;
                  case 4:
                  case 5:
                  case 6:
                     levelButtons = new MenuButton[3];
                     levelButtons[0] = addList(15, 0x5D, Strings.levelC, this, difficultyOption);
                     levelButtons[1] = addList(15, 0x76, Strings.levelB, this, difficultyOption);
                     levelButtons[2] = addList(15, 0x8F, Strings.levelA, this, difficultyOption);
                     break;
               }
               int i = 0;
               // Every difficulty button goes on page 1.
               while (i < levelButtons.length) {
                  buttonMenu.addItem(levelButtons[i], 1);
                  i++;
               }
               // A stored difficulty outside the available buttons falls back to the first one
               if (difficultyOption.flags <= 0 || difficultyOption.flags >= levelButtons.length) {
                  difficultyOption.flags = 0;
                  difficulty = 0;
                  ConfigStore.get().setValue(2, 0);
                  i = 0;
                  while (i < levelButtons.length) {
                     levelButtons[i].selected = false;
                     i++;
                  }
                  levelButtons[difficultyOption.flags].selected = true;
               }

               // Id 1007 makes a slot pick call applySlot(true), starting from the current
               // saveSlot.
               slotOption = new ChoiceList(1007, saveSlot);
               if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
                  buttonMenu.addItem(addList(15, 0x4E, Strings.slot1, this, slotOption), 3);
                  buttonMenu.addItem(addList(15, 0x64, Strings.slot2, this, slotOption), 3);
                  buttonMenu.addItem(addList(15, 0x7A, Strings.slot3, this, slotOption), 3);
               } else {
                  slotOption = new ChoiceList(1007, saveSlot);
                  buttonMenu.addItem(addList(15, 0x4E, Strings.slot1, this, slotOption), 2);
                  buttonMenu.addItem(addList(15, 0x64, Strings.slot2, this, slotOption), 2);
                  buttonMenu.addItem(addList(15, 0x7A, Strings.slot3, this, slotOption), 2);
               }
               // The dialog opens on page 2: resolution on desktop, the slot buttons elsewhere.
               buttonMenu.setSelectedIndex(2);
            }
         } else {
            // First run shows one tab with three slot buttons that start on slot 0.
            ActionData single = new ActionData(0x7D0, new String[]{Strings.menuItems[3]});
            buttonMenu = new ButtonMenu(single, this);
            slotOption = new ChoiceList(1007, 0);
            buttonMenu.addItem(addList(15, 0x5D, Strings.slot1, this, slotOption), 0);
            buttonMenu.addItem(addList(15, 0x73, Strings.slot2, this, slotOption), 0);
            buttonMenu.addItem(addList(15, 0x89, Strings.slot3, this, slotOption), 0);
         }
      } catch (Exception e) {
         // A failure leaves the screen with whatever controls were built before it.
         e.printStackTrace();
      }
   }

   @Override
   public final void render(ScreenRenderer r) {
      // The frame uses the same title on every page.
      drawTextFrame(r, x, super.y, super.width, super.height, Strings.menuItems[2], (byte) 2, false);
      if (firstRun) {
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.hintMain, 14, 75, 0, -1, -16777216 );
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.hintA, 14, 170, 0, -1, -2560 );
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.hintB, 14, 185, 0, -1, -2560);
      } else {
         // The page controls which extra text is drawn over the page's controls.
         int page = buttonMenu.menuChoice.flags;
         if (page == 1) {
            // Both notes start 37 pixels below the menu top, 14 pixels apart, aligned with the
            // first difficulty button.
            int baseY = buttonMenu.top + 7 + 30;
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.noteA, levelButtons[0].x, baseY, 0, -2560, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.noteB, levelButtons[0].x, baseY + 14, 0, -2560, -16777216);
            int level = Game.getInstance().level;
            // Each case draws one name per button, 18 right and 21 below it. The cases and indices
            // match the arrays built per level in the constructor.
            switch (level) {
               case 1:
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[0],
                          levelButtons[0].x + 18, levelButtons[0].y + 21, 0, -6488, -10275328);
                  break;
               case 2:
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[2],
                          levelButtons[0].x + 18, levelButtons[0].y + 21, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[3],
                          levelButtons[1].x + 18, levelButtons[1].y + 21, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[1],
                          levelButtons[2].x + 18, levelButtons[2].y + 21, 0, -6488, -10275328);
                  break;
               case 3:
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[3],
                          levelButtons[0].x + 18, levelButtons[0].y + 21, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[4],
                          levelButtons[1].x + 18, levelButtons[1].y + 21, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[5],
                          levelButtons[2].x + 18, levelButtons[2].y + 21, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[1],
                          levelButtons[3].x + 18, levelButtons[3].y + 21, 0, -6488, -10275328);
                  break;
               case 4:
               case 5:
               case 6:
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[5],
                          levelButtons[0].x + 18, levelButtons[0].y + 21, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[6],
                          levelButtons[1].x + 18, levelButtons[1].y + 21, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.levelNames[7],
                          levelButtons[2].x + 18, levelButtons[2].y + 21, 0, -6488, -10275328);
                  break;
            }
         } else if (page == 2 && GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.resolutionNames[5],
                    15, buttonMenu.top + 7 + 10, 0, -1, -16777216);
         } else if (page == 3 || page == 2) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, r, Strings.hintMain, 14, 65, 0, -1, -16777216);
         }
      }
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      // 2002 confirms a difficulty change, 2000 comes from the tab menu and 2003 cancels the
      // change.
      int actionId = event.id;
      if (actionId == 2002) {
         int i = 0;
         while (i < levelButtons.length) {
            levelButtons[i].selected = false;
            i++;
         }
         // Stores the pending value, then reselects the button from the stored key so the
         // highlight matches what was saved.
         ConfigStore.get().setValue(2, difficulty);
         levelButtons[ConfigStore.get().getValue(2)].selected = true;
         FileStore.clearCache();
      } else if (actionId == 2000) {
         int idx = event.source.selectedIndex;
         // A negative index, which means no tab, is ignored.
         if (idx >= 0) {
            buttonMenu.setSelectedIndex(idx);
         }
      } else if (actionId == 2003) {
         // onEventFrom put the old value back into difficultyOption.flags, so this drops the
         // pending change.
         difficulty = difficultyOption.flags;
      }
   }

   @Override
   public final Vector getButtons() {
      return super.getButtons();
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final void onEventFrom(int eventId, Object data, Listener listener) {
      // Each case handles one control id set in the constructor.
      switch (eventId) {
         case 100: {
            // Example: stored 0, user taps button 1. Flags becomes 1, difficulty becomes 1, and
            // the highlight returns to button 0. Flags goes back to 0 and the panel opens. 2002
            // then stores 1, while 2003 resets difficulty to 0.
            int prevDifficulty = difficulty;
            int diffSelected = difficultyOption.flags;
            if (diffSelected != difficulty) {
               difficulty = diffSelected;
               int i = 0;
               while (i < levelButtons.length) {
                  levelButtons[i].selected = false;
                  i++;
               }
               levelButtons[ConfigStore.get().getValue(2)].selected = true;
               // Keep the stored choice until the change is confirmed
               difficultyOption.flags = (byte) prevDifficulty;
               // Ids 2002 and 2003 come back through handleInput.
               Game.getInstance().screenManager.pushPanel(Strings.confirmMessage, 2002, 2003, this);
            }
            break;
         }
         case 600:
            ConfigStore.get().setValue(25, resolutionSelector.model.flags);
            // The render cache is cleared so drawing picks up the new setting.
            ScreenRenderer.resetCache();
            break;
         case 1000:
            ConfigStore.get().setValue(9, difficultySelector.model.flags);
            break;
         case 1001:
            SoundManager.getInstance().loadSounds(soundButton.checked);
            break;
         case 1002:
            SoundManager.getInstance().loadMusic(musicButton.checked);
            break;
         case 1004:
            ConfigStore.get().setFlag(11, vibrateButton.checked);
            break;
         case 1005: {
            // lastResolution moves to the new value before the check, so the next pick compares
            // against this one.
            int prevResolution = lastResolution;
            lastResolution = resolutionOption.flags;
            if (prevResolution != lastResolution) {
               // This size is kept only when the selected index is outside 0 to 4.
               short[] sizes = {1024, 600};
               switch (resolutionOption.findSelectedIndex()) {
                  case 0:
                     GlobalServices.graphics.setDisplaySize(400, 240);
                     sizes = new short[]{400, 240};
                     break;
                  case 1:
                     GlobalServices.graphics.setDisplaySize(800, 480);
                     sizes = new short[]{800, 480};
                     break;
                  case 2:
                     GlobalServices.graphics.setDisplaySize(960, 640);
                     sizes = new short[]{960, 640};
                     break;
                  case 3:
                     GlobalServices.graphics.setDisplaySize(1024, 600);
                     sizes = new short[]{1024, 600};
                     break;
                  case 4:
                     GlobalServices.graphics.setDisplaySize(1200, 720);
                     sizes = new short[]{1200, 720};
                     break;
               }
               DataWriter writer = null;
               try {
                  writer = new DataWriter();
                  // Saves two shorts, width and then height, under "arr_sc". The constructor reads
                  // these back through FileStore.loadResolution.
                  writer.writeShort(sizes[0]);
                  writer.writeShort(sizes[1]);
                  FileStore.save("arr_sc", writer.toBytes());
                  GameClient2.getInstance();
               } catch (Exception e) {
                  // a failed save is ignored
               } finally {
                  // Runs whether or not the save failed.
                  if (writer != null) writer.close();
               }
               // Resizes and reloads the client even if the save failed, then clears chatState on
               // the second client when one exists.
               GameClient2.getInstance().setSize(sizes[0], sizes[1]);
               GameClient2.getInstance().reload();
               if (GameClient.getInstance2() != null) {
                  GameClient.getInstance2().chatState = null;
               }
            }
            break;
         }
         case 1006:
            // Config flag 28 follows the back button check box.
            ConfigStore.get().setFlag(28, backButton.checked);
            break;
         case 1007:
            applySlot(true);
            break;
      }
   }

   @Override
   public final void dismissOpenPanel() {
      super.dismissOpenPanel();
      if (firstRun) {
         applySlot(false);
      }
   }

   /**
    * With userConfirm false, slot 0 is forced and the render cache is kept. With true,
    * slotOption.flags is taken, and picking the current slot returns before anything else changes.
    * Both paths then clear firstRun, set changed, run onExit and switch to the main menu.
    */
   public final void applySlot(boolean userConfirm) {
      if (!userConfirm) {
         saveSlot = 0;
         Util.setLanguage(0);
      } else {
         if (saveSlot == slotOption.flags) {
            return;
         }
         saveSlot = slotOption.flags;
         Util.setLanguage(saveSlot);
         ScreenRenderer.resetCache();
      }
      firstRun = false;
      changed = true;
      onExit();
      Game.getInstance().setScreen(Texts.mainMenu());
   }
}
