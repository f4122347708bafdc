/*
 * A three-tab market screen shown on page 0 of a TeamPanel. Tab 0 shows one server-side page of
 * market listings, tab 1 shows the sprites list next to a slot for a chosen inventory item, and
 * tab 2 shows the player's own listings, paged locally. Replies arrive through readPage (reply
 * 101) and readOwn (reply 100); they store the listing arrays in GameClient and rebuild that tab's
 * list, row buttons and click slots. selectTabLists then points items, currentList, currentSlots
 * and currentButtons at the active tab, and render, getButtons, startWorkers and handleInput work
 * only through those four fields. Requests go out as Packets 101, 100, 98, 99 and -19, and row,
 * icon and confirmation events come back to handleInput and onEventFrom.
 */
package unnamed;

import java.util.Arrays;
import java.util.Vector;

/**
 * Everything tab-related happens only while the inherited choices.selected is 0; on other pages
 * render and getButtons add nothing, and startWorkers calls rebuildTiles instead.
 */
public final class ShopScreen extends TeamPanel {

   public String[] tabTitles;
   public Board tabBoard;
   /**
    * Fees picked by the index of choicePopups[1]. There are five entries, so that index must stay
    * within 0..4; index 3, for example, needs at least 60 gold in handleInput 1010.
    */
   public int[] amountSteps;
   /**
    * Index 0 is the sort choice, written first in packet 101; index 1 selects the amountSteps
    * entry and is written as a byte in packet 99.
    */
   public ListPanel[] choicePopups;
   /**
    * Slot on tab 1 where selectedCard is drawn; its click region posts event 1002.
    */
   public ScrollBar cardSlot;
   /**
    * Item chosen for tab 1; null means none, and events 1002 and 1010 then switch to page 1 with
    * errorNoSelection. dismissOpenPanel writes it back into the inventory.
    */
   public Item selectedCard;
   /**
    * Read on event 1010: it must be above 0, and it is sent as the int of packet 99.
    */
   public TextField2 amountField;
   /**
    * Set to 1 by a tab 0 row click, 2 by an icon click, and 3 by a tab 2 cancel prompt or a card
    * tooltip.
    */
   public int actionMode;
   /**
    * Zero-based market page as last reported by reply 101; pager events request pages from it
    * without changing it themselves.
    */
   public int page0Index;
   /**
    * Zero-based local page of tab 2, kept within 0..pageCount-1 by the pager events and readOwn.
    */
   public int page2Index;
   /**
    * Number of tab 2 pages, never below 1, set by buildThirdTab.
    */
   public int pageCount;
   /**
    * Tab 2 page size, and the most rows buildThirdTab creates.
    */
   public int rowsPerPage;
   public MenuButton[] moveButtons;
   /**
    * Filter choice whose flags are the second byte of packet 101 from sendAmount. It starts from
    * GameClient.shakeTimer and is copied back there on event 1000.
    */
   public ChoiceList playerOwner;
   public ChoiceList sellerOwner;
   /**
    * These four pager buttons belong to tab 2 only; tab 0 has anonymous buttons with the same ids
    * 1011 to 1014.
    */
   public Button nextPageButton;
   public Button lastPageButton;
   public Button prevPageButton;
   public Button firstPageButton;
   /**
    * Row on the current tab 2 page that awaits the cancel answer 2002; -1 when none.
    */
   public int pendingIndex;
   /**
    * Entry kept by sendItemAction so that the later answer 2010 can send it.
    */
   public EntryRecord pendingItem;
   /**
    * Array of the active tab; it is the same reference as the matching GameClient list, so an
    * in-place sort of playerList shows up here.
    */
   public EntryRecord[] items;
   public ScrollBar firstTabList;
   public ScrollBar secondTabList;
   public ScrollBar thirdTabList;
   /**
    * One click slot per row button, moved by getButtons to the button's on-screen spot.
    */
   public ScrollBar[] firstTabSlots;
   public ScrollBar[] secondTabSlots;
   public ScrollBar[] thirdTabSlots;
   /**
    * One button per row, placed at cellSize * row + 6 inside its list.
    */
   public Button[] firstTabButtons;
   public Button[] secondTabButtons;
   public Button[] thirdTabButtons;
   /**
    * Row last clicked, without the tab 2 page offset; handleInput resets it to -1 on each page 0
    * event, after event 2000 has used it.
    */
   public int selectedIndex;
   /**
    * The list, slots and buttons of the active tab, as set by selectTabLists; the three arrays are
    * built together, so their lengths match the list's cellCount.
    */
   public ScrollBar currentList;
   public ScrollBar[] currentSlots;
   public Button[] currentButtons;


   /**
    * Builds the controls of all three tabs with empty lists, then asks the server for the market
    * page (101) and the player's side (100); the replies rebuild the lists.
    */
   public ShopScreen(ScreenManager manager) {
      super(manager, new String[]{Strings.title});
      // -1 means that no row is selected and no cancel is pending.
      this.selectedIndex = -1;
      this.pendingIndex = -1;
      this.tabTitles = Strings.tabNames;
      this.amountSteps = new int[]{10, 20, 30, 60, 100};
      this.choicePopups = new ListPanel[3];
      this.rowsPerPage = 35;
      this.setSize(width, height + 30);
      // The three lists are emptied before the build methods run, so each tab starts with zero
      // rows and items is never null.
      GameClient.getInstance2().shopList = new EntryRecord[0];
      GameClient.getInstance2().sprites = new EntryRecord[0];
      GameClient.getInstance2().playerList = new EntryRecord[0];
      // Tab strip; its ActionData id 1001 comes back to handleInput, which switches tabs, and to
      // onEventFrom, which resets page2Index.
      this.tabBoard = new Board(new ActionData(1001, this.tabTitles), 4, this.getDefaultHeight(), width - 8, 23, 84, this);
      // Sort choice with id 1000; a change reaches onEventFrom, which restarts at page 0 and
      // refreshes.
      this.choicePopups[0] = new ListPanel(10, 73, 85, 7, new ActionData(1000, Strings.sortLabel), this, 0, true);
      this.tabBoard.add(this.choicePopups[0], 0);
      // The filter buttons below share this ChoiceList, whose flags become the filter byte of
      // packet 101.
      this.playerOwner = new ChoiceList(1000, GameClient.getInstance2().shakeTimer);
      this.tabBoard.add(new MenuButton(10, 111, Strings.filterAll, this, this.playerOwner), 0);
      this.tabBoard.add(new MenuButton(10, 130, Strings.filterWeapons, this, this.playerOwner), 0);
      this.tabBoard.add(new MenuButton(10, 149, Strings.filterArmor, this, this.playerOwner), 0);
      this.tabBoard.add(new MenuButton(10, 168, Strings.filterPotions, this, this.playerOwner), 0);
      this.tabBoard.add(new MenuButton(10, 187, Strings.filterMisc, this, this.playerOwner), 0);
      this.tabBoard.add(new MenuButton(10, 206, Strings.filterKeys, this, this.playerOwner), 0);
      this.tabBoard.add(new MenuButton(10, 225, Strings.filterOther, this, this.playerOwner), 0);
      // All pager buttons of tabs 0 and 2 sit on this row, 13 above the panel's bottom edge.
      int pagerY = height - 13;
      // Tab 0 pager: 1011 goes to the first page, 1012 back one page, 1013 forward one page and
      // 1014 to the last page.
      Button prevButton = new Button(171, pagerY, 0, 0, "", this, 1012, 286);
      prevButton.angle = -360;
      this.tabBoard.add(prevButton, 0);
      Button firstButton = new Button(146, pagerY, 0, 0, "", this, 1011, 287);
      firstButton.angle = -360;
      this.tabBoard.add(firstButton, 0);
      this.tabBoard.add(new Button(218, pagerY, 0, 0, "", this, 1013, 286), 0);
      this.tabBoard.add(new Button(243, pagerY, 0, 0, "", this, 1014, 287), 0);
      // Built before the tab 1 controls; selectTabLists inside it already binds tab 0's empty
      // list.
      this.buildFirstTab();
      this.cardSlot = new ScrollBar((byte)0, 11, this.getDefaultHeight() + 32, 28, 28, 28, 1);
      // Event 1010 sends packet 99 after checking the selection, the amount and the fee.
      Button buyButton = new Button(45, 64, 0, 0, Strings.buyLabel, this, 1010, 15);
      buyButton.setSize(45, 22);
      this.tabBoard.add(buyButton, 1);
      this.amountField = new TextField2(10, 105, 80, "", this, 0, 2, 0);
      this.tabBoard.add(this.amountField, 1);
      // Tab 1 option list, whose selected index picks the fee from amountSteps.
      ActionData amountData = new ActionData(200);
      amountData.setLabels(Strings.amountOptions);
      amountData.setSelected(0);
      this.choicePopups[1] = new ListPanel(10, 165, 80, 5, amountData, this, 1, true);
      this.tabBoard.add(this.choicePopups[1], 1);
      this.buildSecondTab();
      // Tab 2 (the player's own listings) pages locally with its own pager; startWorkers
      // enables its buttons by page.
      this.prevPageButton = new Button(171, pagerY, 0, 0, "", this, 1012, 286);
      this.prevPageButton.angle = -360;
      this.firstPageButton = new Button(146, pagerY, 0, 0, "", this, 1011, 287);
      this.firstPageButton.angle = -360;
      this.nextPageButton = new Button(218, pagerY, 0, 0, "", this, 1013, 286);
      this.lastPageButton = new Button(243, pagerY, 0, 0, "", this, 1014, 287);
      this.tabBoard.add(this.prevPageButton, 2);
      this.tabBoard.add(this.firstPageButton, 2);
      this.tabBoard.add(this.nextPageButton, 2);
      this.tabBoard.add(this.lastPageButton, 2);
      // Built last, so pageCount is 1 before the first render.
      this.buildThirdTab();
      this.tabBoard.setPanel(this.itemGroups[0]);
      // Selecting page 0 also binds the current tab's lists through the override below.
      this.setSelected(0);
      // Market page page0Index (0 here), with the stored sort and filter.
      this.sendRefreshRequest();
      requestStartup();
   }

   /**
    * Static accessor for the sellerOwner field.
    */
   public static ChoiceList getSellerOwner(ShopScreen screen) {
      return screen.sellerOwner;
   }

   /**
    * Sends packet 100 with no body; its reply reaches readOwn. Exceptions are only logged.
    */
   public static void requestStartup() {
      try {
         Packet packet = new Packet((byte)100);
         packet.sendIfReady();
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * Draws page 0 only. Tab 2 draws its own paged rows, while tabs 0 and 1 draw a side frame, the
    * list through drawListPage and their tab-specific labels.
    */
   @Override
   public final void render(ScreenRenderer renderer) {
      try {
         super.render(renderer);
         if(this.choices.selected == 0) {
            this.tabBoard.render(renderer);
            if(this.tabBoard.selection.index == 2) {
               try {
                  // An empty tab 2 shows only the centred emptyListText and returns before any
                  // list drawing.
                  if(this.items.length == 0) {
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.emptyListText, this.width / 2, this.getDefaultHeight() + this.height / 2, 2, -6488, -10275328);
                     return;
                  }

                  this.drawClipped(renderer, this.currentList);
                  renderer.setTintColor(7049372);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.headerItems, 5, -10, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.labelQuantity, this.width - 8 - 108, -10, 1, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.itemCountLabel + this.items.length, 5, 146, 0, -6488, -10275328);
                  // Shows the page as one-based, for example page2Index 1 of pageCount 3 gives
                  // "2/3".
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_PLAIN, renderer, this.page2Index + 1 + "/" + this.pageCount, 157, 146, 2, -8765942, -16777216);
                  this.drawClipped(renderer, this.currentList);

                  // Only one page's worth of rows exists; row r shows items[page2Index *
                  // rowsPerPage + r]. On the last page, rows past the end are skipped, for example
                  // 40 listings on page 1 leave rows 5 to 34 blank.
                  for(int row = 0; row < this.currentList.cellCount; ++row) {
                     if(this.page2Index * this.rowsPerPage + row < this.items.length && this.currentList.isVisible(row)) {
                        this.drawFrameDefault(renderer, 2, row * this.currentList.cellSize, this.currentList.width - 4, this.currentList.cellSize - 1);
                        TileItemRenderer.drawItemSimple(renderer, 5, row * this.currentList.cellSize + 2, this.items[this.page2Index * this.rowsPerPage + row].item, this.selectedIndex == row);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, this.items[this.page2Index * this.rowsPerPage + row].item.getName(), 38, row * this.currentList.cellSize + 16, 0, -1, -16777216);
                        // The button is drawn relative to its own position, and the origin is
                        // restored afterwards so that the next row starts from the list origin.
                        int originX = renderer.translateX;
                        int originY = renderer.translateY;
                        Element buttonPos = this.currentButtons[row];
                        this.setOrigin(renderer, originX + buttonPos.x, originY + buttonPos.y);
                        this.currentButtons[row].render(renderer);
                        this.setOrigin(renderer, originX, originY);
                     }
                  }

                  this.drawContent(renderer);
                  this.currentList.drawScrollIndicator(renderer, -9, -10);
               } catch (Exception e) {
                  Util.logException(e);
               }

            } else {
               // Side frame to the left of the list, drawn 4 right of the panel and 22 below the
               // tab strip.
               this.setOrigin(renderer, this.x + 4, this.y + this.getDefaultHeight() + 22);
               renderer.setColorById(ColorCodes.panelColor());
               this.drawFrameSized(renderer, 0, 5, 94, this.getContentY() - this.getDefaultHeight() + 7, -12, 380, -12);
               renderer.resetColor();
               this.drawListPage(renderer);
               this.setOrigin(renderer, this.x, this.y);
               int tab = this.tabBoard.selection.index;
               if(tab == 0) {
                  this.setOrigin(renderer, this.x + 4, this.y + this.getDefaultHeight());
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.infoTitle, 6, 35, 0, -6488, -10275328);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.labelQuantity, 6, 72, 0, -6488, -10275328);
               } else {
                  if(tab == 1) {
                     ScrollBar slot = this.cardSlot;
                     TileItemRenderer.drawItem(renderer, slot.x, slot.y, this.selectedCard, false);
                     this.setOrigin(renderer, this.x + 4, this.y + this.getDefaultHeight());
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.infoPrice, 6, 67, 0, -6488, -10275328);
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.infoWeight, 6, 127, 0, -6488, -10275328);
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.infoValue, 6, 167, 0, -6488, -10275328);
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.infoStatA, 6, 179, 0, -3089954, -16777216);
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.infoStatB, 6, 191, 0, -3089954, -16777216);
                     // Text and button background both show the fee of the chosen option, for
                     // example 30 for option index 2.
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Util.formatNumber(this.amountSteps[this.choicePopups[1].model.index]), 26, 167, 0, -3089954, -16777216);
                     TileItemRenderer.drawButtonBackground(renderer, 26, 165, Util.formatNumber(this.amountSteps[this.choicePopups[1].model.index]), (byte)0);
                  }

               }
            }
         }
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   @Override
   public final void handleInput(Event2 event, int pointerX, int pointerY) {
      // An event with id 0 on the last page dismisses the open panel, which returns selectedCard
      // to the inventory.
      if(this.choices.selected == this.maxIndex() && event.id == 0) {
         this.dismissOpenPanel();
      }

      super.handleInput(event, pointerX, pointerY);
      if(this.choices.selected == 0) {
         // 2000 is the answer to buyItem's prompt. It has to run before selectedIndex is reset
         // below, because it still holds the row clicked in an earlier event.
         if(event.id == 2000) {
            this.buyItem(false, this.items[this.selectedIndex]);
         }

         this.selectedIndex = -1;
         int row;
         // 7000..7999: a list row was clicked, 8000..8999: the icon of a list row
         if(event.id >= 7000 && event.id < 8000) {
            row = event.id - 7000;
            this.selectedIndex = row;
            int tab = this.tabBoard.selection.index;
            if(tab == 0) {
               this.actionMode = 1;
               // Only asks for confirmation here; the actual packet 98 goes out when 2000 arrives.
               this.buyItem(true, this.items[row]);
            } else if(tab == 2 && this.page2Index * this.rowsPerPage + row < this.items.length) {
               this.actionMode = 3;
               this.pendingIndex = row;
               // Answers come back as 2002, which sends the cancel, or 2003, which is not handled
               // here.
               Game.getInstance().screenManager.pushPanel(Strings.confirmCancelPrompt, 2002, 2003, this);
            }
         } else if(event.id >= 8000 && event.id < 9000) {
            this.actionMode = 2;
            row = event.id - 8000;
            this.selectedIndex = row;
            // Places the tooltip near the row icon. 161 is the offset of the icon region from
            // getButtons, plus 30, and the scroll offset current is subtracted to get screen y.
            int tipX = this.currentList.x + this.currentButtons[row].x - 161 + 30;
            int tipY = this.currentList.y + this.currentButtons[row].y - this.currentList.current - 4;
            EntryRecord entry;
            if(this.tabBoard.selection.index == 2) {
               if(this.page2Index * this.rowsPerPage + row < this.items.length) {
                  entry = this.items[this.page2Index * this.rowsPerPage + row];
                  this.modalDialog = TileItemRenderer.createItemTooltip(this, tipX, tipY, 28, entry.item);
               }
            } else {
               // Tabs 0 and 1 hold exactly the rows shown, so the row index is used without a page
               // offset.
               entry = this.items[row];
               this.modalDialog = TileItemRenderer.createItemTooltip(this, tipX, tipY, 28, entry.item);
            }
         }

         int eventId = event.id;
         int target;
         if(eventId != 1001) {
            if(eventId == 1002) {
               this.actionMode = 3;
               if(this.selectedCard == null) {
                  this.setSelected(1);
                  Game.getInstance().screenManager.showNotice(Strings.errorNoSelection, -1);
                  return;
               }

               // The tooltip for the chosen card appears 32 right of the clicked slot.
               this.modalDialog = TileItemRenderer.createItemTooltip(this, event.source.x + 32, event.source.y, 28, this.selectedCard);
            } else if(eventId != 2002) {
               if(eventId != 2010) {
                  switch(eventId) {
                  case 1010:
                     try {
                        if(this.selectedCard == null) {
                           this.setSelected(1);
                           Game.getInstance().screenManager.showNotice(Strings.errorNoSelection, -1);
                           return;
                        }

                        // Checked before the fee, so an empty or zero amount gives errorNoCharges
                        // even when the gold would suffice.
                        if(this.amountField.getValue(0) <= 0) {
                           Game.getInstance().screenManager.showNotice(Strings.errorNoCharges, -65536);
                           return;
                        }

                        // The avatar's gold must cover the fee of the chosen option, for example
                        // 100 for option index 4.
                        int price = this.amountSteps[this.choicePopups[1].model.index];
                        if(Avatar.getInstance().gold < price) {
                           Game.getInstance().screenManager.showNotice(Strings.errorNoCapacity, -65536);
                           return;
                        }

                        // Body of packet 99: short inventory index, byte option index, int amount.
                        Packet packet = new Packet((byte)99);
                        packet.writeShort(this.selectedCard.index);
                        packet.writeByte(this.choicePopups[1].model.index);
                        packet.writeInt(this.amountField.getValue());
                        packet.sendIfReady();
                     } catch (Exception e) {
                        Util.logException(e);
                     }

                     return;
                  case 1011:
                     // First page: request page 0 on tab 0, or set page2Index to 0 on tab 2.
                     this.releaseAnimator();
                     return;
                  case 1012:
                     target = this.tabBoard.selection.index;
                     if(target == 0) {
                        // Tab 0 asks the server for the previous page, never below 0; page0Index
                        // itself changes only when readPage gets the reply.
                        target = this.page0Index - 1;
                        if(target < 0) {
                           target = 0;
                        }

                        this.sendAmount(target);
                        return;
                     }

                     if(target == 2) {
                        target = this.page2Index - 1;
                        this.page2Index = target;
                        if(target < 0) {
                           this.page2Index = 0;
                        }
                     }

                     return;
                  case 1013:
                     target = this.tabBoard.selection.index;
                     if(target == 0) {
                        // No upper bound is checked here; the page in the reply becomes
                        // page0Index.
                        this.sendAmount(this.page0Index + 1);
                        return;
                     }

                     if(target == 2) {
                        // Tab 2 clamps locally: with pageCount 3 and page2Index 2, the target 3 is
                        // reset to 2.
                        target = this.page2Index + 1;
                        this.page2Index = target;
                        if(target >= this.pageCount) {
                           this.page2Index = this.pageCount - 1;
                        }
                     }

                     return;
                  case 1014:
                     target = this.tabBoard.selection.index;
                     if(target == 0) {
                        // The largest short is requested as the last page; readPage stores
                        // whatever page comes back.
                        this.sendAmount(Short.MAX_VALUE);
                        return;
                     }

                     if(target == 2) {
                        this.page2Index = this.pageCount - 1;
                     }

                     return;
                  default:
                     return;
                  }
               } else {
                  // Answer to sendItemAction's prompt: sends packet -19 for the entry stored in
                  // pendingItem.
                  this.sendItemAction(false, this.pendingItem);
               }
            } else {
               try {
                  // Rebuilds the absolute index from the current page and the row saved at prompt
                  // time, for example page 1 and row 4 give playerList[39].
                  int pageStart = this.page2Index * this.rowsPerPage;
                  EntryRecord entry = GameClient.getInstance2().playerList[pageStart + this.pendingIndex];
                  Packet packet = new Packet((byte)-19);
                  packet.writeLong(entry.timestamp);
                  packet.sendIfReady();
               } catch (Exception e) {
                  Util.logException(e);
               }
            }
         } else {
            // Tab switch from the tab strip; a negative index means that nothing was picked and is
            // ignored.
            target = event.source.selectedIndex;
            if(target >= 0) {
               this.tabBoard.select(target);
               this.selectTabLists();
            }
         }

      }
   }

   /**
    * Returns the click regions for page 0: the tab strip, the row buttons and icons that are fully
    * on screen, the list scroll region 1003 and, on tab 1, the card slot 1002.
    */
   @Override
   public final Vector getButtons() {
      Vector regions = super.getButtons();
      if(this.choices.selected == 0) {
         regions.addElement(this.tabBoard.createRegion());
         if(this.currentButtons != null) {
            for(int row = 0; row < this.currentButtons.length; ++row) {
               // Converts the button to screen coordinates by taking the list's scroll offset
               // current into account.
               int buttonX = this.currentList.x + this.currentButtons[row].x;
               int buttonY = this.currentList.y + this.currentButtons[row].y - this.currentList.current;
               // Both corners must lie inside the list, so a row that is only partly scrolled into
               // view gets no region at all.
               if(Util.contains(this.currentList.x, this.currentList.y, this.currentList.x + this.currentList.width, this.currentList.y + this.currentList.height, buttonX, buttonY) && Util.contains(this.currentList.x, this.currentList.y, this.currentList.x + this.currentList.width, this.currentList.y + this.currentList.height, buttonX + this.currentButtons[row].width, buttonY + this.currentButtons[row].height)) {
                  this.currentSlots[row].x = (short)buttonX;
                  this.currentSlots[row].y = (short)buttonY;
                  // On tab 2 the row buttons sit at x 234 instead of 164, so the icon region is
                  // 229 rather than 161 left of the button. Both land near the icon drawn at x 5.
                  // Tab 2 rows past the end take the else branch, but handleInput ignores them.
                  if(this.tabBoard.selection.index == 2 && this.page2Index * this.rowsPerPage + row < this.items.length) {
                     regions.addElement(new Event2(row + 7000, this.currentSlots[row].x, this.currentSlots[row].y, this.currentSlots[row].x + this.currentSlots[row].width, this.currentSlots[row].y + this.currentSlots[row].height, this.currentSlots[row], this));
                     regions.addElement(new Event2(row + 8000, buttonX - 229, buttonY - 4, buttonX - 229 + 28, buttonY - 4 + 28, this.currentList, this));
                  } else {
                     regions.addElement(new Event2(row + 7000, this.currentSlots[row].x, this.currentSlots[row].y, this.currentSlots[row].x + this.currentSlots[row].width, this.currentSlots[row].y + this.currentSlots[row].height, this.currentSlots[row], this));
                     regions.addElement(new Event2(row + 8000, buttonX - 161, buttonY - 4, buttonX - 161 + 28, buttonY - 4 + 28, this.currentList, this));
                  }
               }
            }

            regions.addElement(this.currentList.createRegion(1003, this));
         }

         if(this.tabBoard.selection.index == 1) {
            regions.addElement(this.cardSlot.createRegion(1002, this));
         }
      }

      return regions;
   }

   /**
    * After changing the panel page, it reselects the current tab and rebinds its lists when page 0
    * is shown.
    */
   @Override
   public final void setSelected(int page) {
      super.setSelected(page);
      // tabBoard is null until the constructor assigns it, so calls made before that skip the
      // rebinding.
      if(this.tabBoard != null && this.choices.selected == 0) {
         this.tabBoard.select(this.tabBoard.selection.index);
         this.selectTabLists();
      }

   }

   /**
    * Adds only tiles that are non-null, not bound and whose expireTime is -1 to tileList; all
    * others are dropped.
    */
   @Override
   public final void setTiles(Item[] tiles) {
      for(int i = 0; i < tiles.length; ++i) {
         Item tile = tiles[i];
         if(tile != null && !tile.bound && tile.expireTime == -1L) {
            this.tileList.add(tile);
         }
      }

   }

   /**
    * With confirm set, only stores entry and shows confirmBuyPrompt with answer 2010. Without it,
    * sends packet -19 with the entry's timestamp. pendingItem is updated in both cases.
    */
   public final void sendItemAction(boolean confirm, EntryRecord entry) {
      try {
         this.pendingItem = entry;
         Packet packet;
         if(confirm) {
            Game.getInstance().screenManager.pushLabel(Strings.confirmBuyPrompt, 2010, this);
         } else {
            packet = new Packet((byte)-19);
            packet.writeLong(entry.timestamp);
            packet.sendIfReady();
         }
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * Requests market page page with the current sort index and playerOwner flags; the reply is
    * read by readPage. The page is written as a short, so values must fit in 16 bits.
    */
   public final void sendAmount(int page) {
      try {
         Packet packet = new Packet((byte)101);
         packet.writeByte(this.choicePopups[0].model.index);
         packet.writeByte(this.playerOwner.flags);
         packet.writeShort(page);
         packet.sendIfReady();
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * Refuses with errorNotEnoughGold when gold is below entry.count. Otherwise it shows the price
    * prompt (answer 2000) or, once confirmed, sends packet 98 with the listing's timestamp. The
    * gold check runs again on the confirmed call.
    */
   public final void buyItem(boolean confirm, EntryRecord entry) {
      try {
         if(Avatar.getInstance().gold < entry.count) {
            Game.getInstance().screenManager.showNotice(Strings.errorNotEnoughGold, -65536);
            return;
         }

         Packet packet;
         if(confirm) {
            // The prompt is built from the item's name and its formatted count between the three
            // buyPrompt strings.
            String prompt = Strings.buyPromptStart + entry.item.getName() + Strings.buyPromptMiddle + Util.formatNumber(entry.count) + Strings.buyPromptEnd;
            Game.getInstance().screenManager.pushLabel(prompt, 2000, this);
         } else {
            packet = new Packet((byte)98);
            packet.writeLong(entry.timestamp);
            packet.sendIfReady();
         }
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * Draws the list of tab 0 or 1 with its headers, page number, rows, row buttons and scroll
    * indicator. Rows index items directly, because these arrays hold exactly the rows of the list.
    */
   public final void drawListPage(ScreenRenderer renderer) {
      try {
         this.drawClipped(renderer, this.currentList);
         renderer.setTintColor(7049372);
         if(this.tabBoard.selection.index == 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.modeBuy, 5, -10, 0, -6488, -10275328);
         } else {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.modeSell, 5, -10, 0, -6488, -10275328);
         }

         TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.headerStock, 114, -10, 0, -6488, -10275328);
         TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, renderer, Strings.headerCapacity, 166, -10, 0, -6488, -10275328);
         if(this.tabBoard.selection.index == 0) {
            // Tab 0 shows the one-based server page; the tab 2 branch is not reached from render,
            // which draws tab 2 itself.
            TextRenderer.drawTextPlain(TextRenderer.STYLE_PLAIN, renderer, this.page0Index + 1 + "", 103, 163, 2, -8765942, -16777216);
         } else if(this.tabBoard.selection.index == 2) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_PLAIN, renderer, this.page2Index + 1 + "", 103, 163, 2, -8765942, -16777216);
         }

         this.drawClipped(renderer, this.currentList);

         for(int row = 0; row < this.currentList.cellCount; ++row) {
            if(this.currentList.isVisible(row)) {
               this.drawFrameDefault(renderer, 2, row * this.currentList.cellSize, this.currentList.width - 4, this.currentList.cellSize - 1);
               TileItemRenderer.drawItemSimple(renderer, 5, row * this.currentList.cellSize, this.items[row].item, this.selectedIndex == row);
               TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, this.items[row].title, 38, row * this.currentList.cellSize + 10, 0, -1, -16777216);
               if(this.items[row].item.getQuantity() > 1) {
                  // Integer unit price, for example a count of 1000 for quantity 3 shows 333/1.
                  int unitPrice = this.items[row].count / this.items[row].item.getQuantity();
                  String priceText = Strings.labelQty + " " + Util.formatNumber(this.items[row].count);
                  int priceWidth = TextRenderer.measureLines(TextRenderer.STYLE_NORMAL, priceText);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, priceText, 38, row * this.currentList.cellSize + 23, 0, -3089954, -16777216);
                  // The unit price is placed right of the total price text, using its measured
                  // width plus 18.
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Util.formatNumber(unitPrice) + "/1", 56 + priceWidth, row * this.currentList.cellSize + 23, 0, -3089954, -16777216);
                  renderer.setColorById(-3089954);
                  Draw.drawGauge(renderer, 98, 90, priceWidth + 41, row * this.currentList.cellSize + 23, 6);
                  renderer.resetColor();
               } else {
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, renderer, Strings.labelQty + " " + Util.formatNumber(this.items[row].count), 38, row * this.currentList.cellSize + 23, 0, -3089954, -16777216);
               }

               // index holds the end time in seconds, so the difference is the time left; an end
               // 90 seconds from now gives 90 and a formatted duration.
               int secondsLeft = (int)(this.items[row].index - Util.now() / 1000L);
               String timeText;
               // Less than a minute left, including past ends that give negative numbers, shows
               // the two expiredLabels instead of a duration.
               if(secondsLeft >= 60) {
                  timeText = Strings.timeLeftPrefix + " " + Util.formatDuration(secondsLeft);
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_BOLD, renderer, timeText, 137, row * this.currentList.cellSize + 9, 2, -6488, -10275328);
               } else {
                  timeText = Strings.expiredLabels[0] + " " + Strings.expiredLabels[1];
                  TextRenderer.drawTextPlain(TextRenderer.STYLE_BOLD, renderer, timeText, 137, row * this.currentList.cellSize + 9, 2, -6488, -10275328);
               }

               int originX = renderer.translateX;
               int originY = renderer.translateY;
               Element buttonPos = this.currentButtons[row];
               this.setOrigin(renderer, originX + buttonPos.x, originY + buttonPos.y);
               this.currentButtons[row].render(renderer);
               this.setOrigin(renderer, originX, originY);
            }
         }

         this.drawContent(renderer);
         this.currentList.drawScrollIndicator(renderer, -10, -6);
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * Each tick on page 0, it updates the tab strip, the list and every row. A row button is
    * visible only while its slot's pendingIndex is not -1. On tab 2 it also refreshes the pager
    * state.
    */
   @Override
   public final void startWorkers() {
      try {
         super.startWorkers();
         if(this.choices.selected == 0) {
            this.tabBoard.update();
            this.currentList.update();

            for(int row = 0; row < this.currentButtons.length; ++row) {
               this.currentButtons[row].startWorkers();
               this.currentSlots[row].update();
               if(this.currentSlots[row].pendingIndex != -1) {
                  this.currentButtons[row].visible = true;
               } else {
                  this.currentButtons[row].visible = false;
               }
            }

            if(this.tabBoard.selection.index == 2) {
               this.prevPageButton.setHighlighted(false);
               this.firstPageButton.setHighlighted(false);
               this.nextPageButton.setHighlighted(false);
               this.lastPageButton.setHighlighted(false);
               // With no listings, all four tab 2 pager buttons, and moveButtons when set, are
               // highlighted.
               if(this.items.length == 0) {
                  this.prevPageButton.setHighlighted(true);
                  this.firstPageButton.setHighlighted(true);
                  this.nextPageButton.setHighlighted(true);
                  this.lastPageButton.setHighlighted(true);
                  if(this.moveButtons != null) {
                     this.moveButtons[0].setHighlighted(true);
                     this.moveButtons[1].setHighlighted(true);
                  }
               } else {
                  // Paging is disabled when the listings fit on one page or the edge is reached.
                  // With 70 listings on page 0, first and previous are disabled while next and
                  // last stay enabled.
                  this.prevPageButton.setDisabled(this.items.length < this.rowsPerPage || this.page2Index == 0);
                  this.firstPageButton.setDisabled(this.items.length < this.rowsPerPage || this.page2Index == 0);
                  this.nextPageButton.setDisabled(this.items.length < this.rowsPerPage || this.page2Index == this.pageCount - 1);
                  this.lastPageButton.setDisabled(this.items.length < this.rowsPerPage || this.page2Index == this.pageCount - 1);
                  if(this.moveButtons != null) {
                     this.moveButtons[0].setHighlighted(false);
                     this.moveButtons[1].setHighlighted(false);
                  }
               }
            }
         } else {
            this.rebuildTiles();
         }
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * Like sendAmount, but it sends GameClient.shakeTimer as the filter byte and page0Index as the
    * page.
    */
   public final void sendRefreshRequest() {
      try {
         Packet packet = new Packet((byte)101);
         packet.writeByte(this.choicePopups[0].model.index);
         packet.writeByte(GameClient.getInstance2().shakeTimer);
         packet.writeShort(this.page0Index);
         packet.sendIfReady();
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * 1000 (sort or filter change) stores the filter and reloads market page 0. 1001 (tab change)
    * resets tab 2 to its first page. 1002 sorts the player's listings in place and goes back to
    * the first page.
    */
   @Override
   public final void onEventFrom(int eventId, Object source, Listener listener) {
      super.onEventFrom(eventId, source, listener);
      switch(eventId) {
      case 1000:
         this.page0Index = 0;
         // Copying the flags first means that the refresh below sends the same filter byte as
         // sendAmount would.
         GameClient.getInstance2().shakeTimer = this.playerOwner.flags;
         this.sendRefreshRequest();
         break;
      case 1001:
         this.page2Index = 0;
         break;
      case 1002:
         // items points at this same array on tab 2, so the new order shows without rebinding.
         Arrays.sort(GameClient.getInstance2().playerList, new ItemComparator(this));
         this.releaseAnimator();
      }

   }

   public final int getTabState() {
      return this.tabBoard.selection.index;
   }

   /**
    * Creates one list row, button and slot per market listing. A zero-length shopList gives an
    * empty list. Rebinding at the end keeps currentButtons the same length as items when tab 0 is
    * active.
    */
   public final void buildFirstTab() {
      this.firstTabList = new ScrollBar((byte)1, 100, 72, width - 104, 150, 30, GameClient.getInstance2().shopList.length);
      this.firstTabButtons = new Button[GameClient.getInstance2().shopList.length];
      this.firstTabSlots = new Cell[GameClient.getInstance2().shopList.length];

      for(int row = 0; row < GameClient.getInstance2().shopList.length; ++row) {
         // Each row button is 26x20 at x 164 and 6 below its cell top; its Cell slot has the same
         // size and belongs to the list.
         this.firstTabButtons[row] = new Button(164, this.firstTabList.cellSize * row + 6, 0, 0, "", this, 1000, -5);
         this.firstTabButtons[row].setSize(26, 20);
         this.firstTabSlots[row] = new Cell((byte)1, 0, 0, this.firstTabButtons[row].width, this.firstTabButtons[row].height, this.firstTabButtons[row].height, 1, this.firstTabList);
      }

      this.selectTabLists();
   }

   /**
    * Same layout as tab 0, built from the sprites list. It is rebuilt with buildThirdTab by
    * readOwn.
    */
   public final void buildSecondTab() {
      this.secondTabList = new ScrollBar((byte)1, 100, 72, width - 104, 150, 30, GameClient.getInstance2().sprites.length);
      this.secondTabButtons = new Button[GameClient.getInstance2().sprites.length];
      this.secondTabSlots = new Cell[GameClient.getInstance2().sprites.length];

      for(int row = 0; row < GameClient.getInstance2().sprites.length; ++row) {
         this.secondTabButtons[row] = new Button(164, this.secondTabList.cellSize * row + 6, 0, 0, "", this, 1000, -5);
         this.secondTabButtons[row].setSize(26, 20);
         this.secondTabSlots[row] = new Cell((byte)1, 0, 0, this.secondTabButtons[row].width, this.secondTabButtons[row].height, this.secondTabButtons[row].height, 1, this.secondTabList);
      }

      this.selectTabLists();
   }

   /**
    * The rows of tab 2, the player's own listings: one page (rowsPerPage) of playerList; the icon
    * regions of getButtons sit 229 left of the row buttons.
    */
   public final void buildThirdTab() {
      // Only one page of rows is built and reused for every page, for example 80 listings give 35
      // rows and pageCount 3, and no listings give 0 rows and pageCount 1.
      int rows = Math.min(GameClient.getInstance2().playerList.length, this.rowsPerPage);
      this.pageCount = Math.max(1, Util.ceilDiv(GameClient.getInstance2().playerList.length, this.rowsPerPage));
      // Wider than the other lists (starting at x 4) and 140 high.
      this.thirdTabList = new ScrollBar((byte)1, 4, 72, width - 8, 140, 30, rows);
      this.thirdTabButtons = new Button[rows];
      this.thirdTabSlots = new Cell[rows];

      for(int row = 0; row < rows; ++row) {
         this.thirdTabButtons[row] = new Button(234, this.thirdTabList.cellSize * row + 6, 0, 0, "", this, 1000, -5);
         this.thirdTabButtons[row].setSize(26, 20);
         this.thirdTabSlots[row] = new Cell((byte)1, 0, 0, this.thirdTabButtons[row].width, this.thirdTabButtons[row].height, this.thirdTabButtons[row].height, 1, this.thirdTabList);
      }

      this.selectTabLists();
   }

   /** One listing of a market reply: the item (Item.readFrom), title, price, end (seconds), listing id. */
   public static EntryRecord readListing(Packet packet) throws java.io.IOException {
      EntryRecord entry = new EntryRecord();
      entry.item = new Item();
      entry.item.readFrom(packet);
      entry.title = packet.readString();
      entry.count = packet.readInt();
      entry.index = packet.readInt();
      entry.timestamp = packet.readLong();
      return entry;
   }

   public static EntryRecord[] readListings(Packet packet) throws java.io.IOException {
      // The count is one unsigned byte, so a reply carries 0 to 255 listings.
      EntryRecord[] entries = new EntryRecord[packet.readByte() & 0xFF];
      for(int i = 0; i < entries.length; ++i) {
         entries[i] = readListing(packet);
      }
      return entries;
   }

   /** Reply 101 (the market, tab 0): short page, then the listings of that page. */
   public final void readPage(Packet packet) throws java.io.IOException {
      // The page stored here is whatever the server answers, even after requests such as
      // Short.MAX_VALUE.
      this.page0Index = packet.readShort();
      GameClient.getInstance2().shopList = readListings(packet);
      this.buildFirstTab();
   }

   /**
    * Reply 100 (the player's side, also sent again after a sale 99 or a cancel -19): the listings
    * of tab 1 (sprites), then the player's own listings of tab 2 (playerList).
    */
   public final void readOwn(Packet packet) throws java.io.IOException {
      GameClient.getInstance2().sprites = readListings(packet);
      GameClient.getInstance2().playerList = readListings(packet);
      this.buildSecondTab();
      this.buildThirdTab();
      // Keeps the current page valid after the list shrinks, for example page2Index 2 falls back
      // to 1 when pageCount drops to 2.
      if(this.page2Index >= this.pageCount) {
         this.page2Index = this.pageCount - 1;
      }
   }

   /**
    * Points the shared fields at the arrays of the selected tab. It must run after any rebuild or
    * tab switch, or items and currentButtons could differ in length. Case 2 falls through to a
    * plain return.
    */
   public void selectTabLists() {
      if(this.tabBoard != null) {
         switch(this.tabBoard.selection.index) {
         case 0:
            this.items = GameClient.getInstance2().shopList;
            this.currentList = this.firstTabList;
            this.currentSlots = this.firstTabSlots;
            this.currentButtons = this.firstTabButtons;
            return;
         case 1:
            this.items = GameClient.getInstance2().sprites;
            this.currentList = this.secondTabList;
            this.currentSlots = this.secondTabSlots;
            this.currentButtons = this.secondTabButtons;
            return;
         case 2:
            this.items = GameClient.getInstance2().playerList;
            this.currentList = this.thirdTabList;
            this.currentSlots = this.thirdTabSlots;
            this.currentButtons = this.thirdTabButtons;
         default:
            return;
         }
      }
   }

   /**
    * Requires selectedIndex to be a valid row of the active items array.
    */
   public final EntryRecord getSelectedItem() {
      return this.items[this.selectedIndex];
   }

   /**
    * Goes back to the first page: on tab 0 by requesting page 0 from the server, on tab 2 locally.
    */
   public final void releaseAnimator() {
      int tab = this.tabBoard.selection.index;
      if(tab == 0) {
         this.page0Index = 0;
         this.sendAmount(0);
      } else if(tab == 2) {
         this.page2Index = 0;
      }

   }

   @Override
   public final void dismissOpenPanel() {
      super.dismissOpenPanel();
      if(this.selectedCard != null) {
         Avatar.getInstance().inventory[this.selectedCard.index] = this.selectedCard;
         this.selectedCard = null;
      }

   }
}
