/*
 * Runs a tabbed social window. Tab 0 has an inner tab bar whose three pages list the player's
 * party, the open parties and the known players. Tabs 1 and 2 list friends and enemies, with a
 * check box on each row. The static readers store incoming lists in GameClient and, while the
 * window is open, rebuild its tables. A row click reaches handleInput, which opens a popup of
 * option ids; the chosen id comes back through onEventFrom, which sends a packet or calls
 * GameClient with that row's name. Tables, check boxes and touch cells are rebuilt together,
 * because drawing and hit testing index them by the same row numbers.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Vector;

public final class PlayerListScreen extends ChatConsole {
   /**
    * Inner tab bar of tab 0. Its selection index picks the page (0 party, 1 open parties, 2
    * players) and the column of rowTables that tab 0 uses.
    */
   public Board tabBar;
   public Button primaryButton;
   public Button secondaryButton;
   public CheckBox statusToggle;
   public CheckBox autoToggle;
   /**
    * Friend rows for tab 1, rebuilt from GameClient.flags and sorted. When the friend filter is
    * ticked it holds only the active entries.
    */
   public Vector friendList;
   /**
    * Enemy rows for tab 2, rebuilt from GameClient.nearbyNpcs. When the enemy filter is ticked it
    * holds only the entries marked selected.
    */
   public Vector enemyList;
   /**
    * Open parties for page 1 of tab 0. readGroups replaces the whole Vector, and each entry holds
    * only its leader as a member.
    */
   public Vector memberList;
   /**
    * Rows for page 2 of tab 0. The player's own Avatar always comes first, followed by
    * GameClient.achievementList.
    */
   public Vector playerList;
   /**
    * Points at friendList or enemyList and is set by selectTab. getEntryName and the drawing of
    * tabs 1 and 2 read rows through it, so it must match the tab on show. It stays null until tab
    * 1 or 2 is first selected.
    */
   public Vector currentList;
   public String[] labels;
   /**
    * When false, render draws a bare text frame instead of the base window, and getButtons drops
    * the base class's first widget. It is set back to true before the code switches to the chat
    * tab.
    */
   public boolean showHeader;
   /**
    * Set by the refresh button (id 103). refreshControls clears it after it has shown the
    * no-groups message once for an empty open-party list.
    */
   public boolean hintPending;
   /**
    * Pixel height of one list row. Tab 0 tables show 6 rows (132 pixels) and the list tabs show 7
    * rows (154 pixels).
    */
   public int rowHeight;
   /**
    * Scroll tables indexed [tab][page]. Tab 0 has three pages and tabs 1 and 2 have one table
    * each. Drawing, hit testing and startWorkers all read them here.
    */
   public ScrollBar[][] rowTables;
   /**
    * Per-row check boxes: [0] for friends and [1] for enemies, so the index is the tab minus one.
    * Each array has one box per list row.
    */
   public CheckBox[][] rowToggles;
   /**
    * Touch cells that pair one to one with rowToggles. getButtons moves each cell onto its box's
    * screen position and registers it with id 8000 plus the row.
    */
   public ScrollBar[][] rowCells;
   /**
    * Friend-list filter, event id 100. Its state is restored from FileStore per avatar id, and
    * every rebuild writes it back.
    */
   public final CheckBox friendFilter;
   /**
    * Enemy-list filter, also event id 100, so ticking either box rebuilds both lists. Its state is
    * kept under its own FileStore key.
    */
   public final CheckBox enemyFilter;
   // Row last picked on the first tab, restored when that tab is shown again.
   public static int lastSelectedIndex;

   /**
    * Creates the buttons and check boxes first and attaches them to tab-bar pages or groups. It
    * then builds all five tables, selects tab 0 and asks for the friend and enemy lists. On the
    * tab bar, page 0 gets two buttons and two toggles and page 1 gets the refresh button. The
    * remove, filter and add controls join groups 1 and 2.
    */
   public PlayerListScreen(ScreenManager screenManager) {
      super(screenManager, 5, Strings.socialTabLabels);
      this.labels = Strings.tabLabels;
      this.showHeader = true;
      this.friendList = new Vector();
      this.enemyList = new Vector();
      this.memberList = new Vector();
      this.playerList = new Vector();
      this.rowHeight = 22;
      this.owner = screenManager;
      this.framed = false;
      this.setSize(300, 220);
      GameClient.getInstance2();
      // Events from this bar reach handleInput with id 1001, and the picked page is the source's
      // selected index.
      this.tabBar = new Board(new ActionData(1001, this.labels), 4, this.getDefaultHeight(), this.width - 8, 23, 66, this);
      this.primaryButton = this.addLabel(this.width - 8 - 48, this.height - 27, Strings.infoLabels[2], this, 101, 15);
      this.primaryButton.setSize(54, 22);
      this.secondaryButton = this.addLabel(this.width - 8 - 107, this.height - 27, Strings.memberActionLabel, this, 102, 15);
      this.secondaryButton.setSize(54, 22);
      this.statusToggle = this.addWidget(6, this.height - 26, Strings.statusToggleLabel, this, 104);
      this.autoToggle = this.addWidget(79, this.height - 26, Strings.autoToggleLabel, this, 105);
      this.autoToggle.checked = GameClient.getInstance2().dirty4;
      // Placed at the primary button's position, but attached to page 1 of the tab bar, while the
      // primary button belongs to page 0.
      Button refreshButton = this.addLabel(this.width - 8 - 48, this.height - 27, Strings.refreshLabel, this, 103, 15);
      refreshButton.setSize(54, 22);
      this.tabBar.addControl(this.primaryButton, 0);
      this.tabBar.addControl(this.secondaryButton, 0);
      this.tabBar.addControl(this.statusToggle, 0);
      this.tabBar.addControl(this.autoToggle, 0);
      this.tabBar.addControl(refreshButton, 1);
      // The outer array has size 3, and its inner arrays are replaced right below: three tables
      // for tab 0's pages and one for each list tab.
      this.rowTables = (ScrollBar[][])Array.newInstance(ScrollBar.class, new int[]{3, 0});
      this.rowTables[0] = new ScrollBar[3];
      this.rowTables[1] = new ScrollBar[1];
      this.rowTables[2] = new ScrollBar[1];
      // Only two entries, because tab 0 has no check boxes; the list tabs use the index tab minus
      // one.
      this.rowToggles = new CheckBox[2][];
      this.rowCells = new ScrollBar[2][];
      // Added to both list groups, because removeCheckedEntries needs a tab index of 1 or 2 to
      // find its check boxes.
      Button removeSelectedButton = this.addLabel(this.width - 8 - 48, this.getDefaultHeight() + this.getContentY() - 23, Strings.removeSelectedLabel, this, 1004, 7);
      removeSelectedButton.setSize(54, 22);
      this.addToGroup(removeSelectedButton, 1);
      this.addToGroup(removeSelectedButton, 2);
      // Added to the friend group only, since it removes friends whose status is 2.
      Button removeFlaggedButton = this.addLabel(this.width - 8 - 102, this.getDefaultHeight() + this.getContentY() - 23, Strings.removeFlaggedLabel, this, 1005, 7);
      removeFlaggedButton.setSize(54, 22);
      this.addToGroup(removeFlaggedButton, 1);
      this.friendFilter = this.createTextBox(6, this.getDefaultHeight() + this.getContentY() - 25, Strings.filterLabel, 100);
      // The saved filter states are read before the rebuilds below, which apply them and store
      // them again.
      this.friendFilter.checked = FileStore.getBoolean("friend" + Avatar.getInstance().id);
      this.addToGroup(this.friendFilter, 1);
      this.enemyFilter = this.createTextBox(6, this.getDefaultHeight() + this.getContentY() - 25, Strings.filterLabel, 100);
      this.enemyFilter.checked = FileStore.getBoolean("enermy" + Avatar.getInstance().id);
      this.addToGroup(this.enemyFilter, 2);
      Button addButton = this.addLabel(this.width - 8 - 156, this.getDefaultHeight() + this.getContentY() - 23, Strings.addEntryLabel, this, 1002, 7);
      addButton.setSize(54, 22);
      this.addToGroup(addButton, 1);
      // All three tab 0 tables must exist before setPanel and selectTab use them.
      // rebuildPrimaryTable also writes statusToggle, which is already built above.
      this.rebuildPrimaryTable();
      this.rebuildSecondaryTable();
      this.rebuildPlayerTable();
      this.tabBar.setPanel(this.panels[0]);
      // The list tables are built before selectTab(0), because startWorkers later updates every
      // entry of rowTables and a null entry would throw.
      this.rebuildFriendTable();
      this.rebuildEnemyTable();
      this.selectTab(0);
      // Rebuilds the tab 0 tables a second time and sets the labels and enabled state of the
      // buttons from the current party.
      this.refreshControls();
      // The answer is handled by readLists, which refills GameClient's lists and then rebuilds
      // both list tabs of this window.
      new Packet((byte)43).sendIfReady();
   }

   private void rebuildSecondaryTable() {
      // Page 1 table at the same position as page 0, six rows tall, with one cell per open party.
      // A new ScrollBar replaces the old one, so any scroll or selection state the old one held is
      // dropped.
      this.rowTables[0][1] = new ScrollBar((byte)1, 8, this.getDefaultHeight() + 26, this.width - 18, this.rowHeight * 6, this.rowHeight, this.memberList.size());
   }

   /**
    * Asks for the open parties; readGroups handles the answer. A failure is only logged, and the
    * old list stays on screen.
    */
   public static void requestRefresh() {
      try {
         (new Packet((byte)45)).sendIfReady();
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   /**
    * Page 0 table with one cell per party member. It reads accessFilter without a null check, so a
    * party object must already be present. It also copies the party's locked flag into the status
    * toggle.
    */
   private void rebuildPrimaryTable() {
      this.rowTables[0][0] = new ScrollBar((byte)1, 8, this.getDefaultHeight() + 26, this.width - 18, this.rowHeight * 6, this.rowHeight, GameClient.getInstance2().accessFilter.members.size());
      this.statusToggle.checked = GameClient.getInstance2().accessFilter.locked;
   }

   /**
    * Draws either the base window or a bare frame, then the list of the current tab inside a
    * clipped table. Only rows the table reports as visible are drawn. The selected row gets a
    * tinted bar and its own text color, and the pending row's text is offset by one pixel. Tabs
    * above 2 show only what the base class drew.
    */
   @Override
   public final void render(ScreenRenderer down) {
      int originX = down.translateX;
      int originY = down.translateY;
      if (this.showHeader) {
         super.render(down);
      } else {
         this.drawTextFrame(down, this.x, this.y, this.width, this.height, Strings.requestLabel, (byte)2, this.framed);
         this.setOrigin(down, this.x, this.y);
         this.setOrigin(down, originX, originY);
      }

      int row;
      ScrollBar table;
      int lineHeight;
      int color;
      int textX;
      int textY;
      if (this.tabSelection.index == 0) {
         this.tabBar.render(down);
         // Moves the origin 22 pixels below the header height to clear the inner tab strip, so row
         // y values start at the table's top.
         this.setOrigin(down, this.x + 4, this.y + this.getDefaultHeight() + 22);
         this.drawClipped(down, this.rowTables[this.tabSelection.index][this.tabBar.selection.index]);
         if (this.tabBar.selection.index == 0) {
            // cellCount is the party size at the time the table was built. A row whose member has
            // since gone throws in elementAt, and the catch below skips that row.
            for(row = 0; row < this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellCount; ++row) {
               if (this.rowTables[this.tabSelection.index][this.tabBar.selection.index].isVisible(row)) {
                  try {
                     if (row == this.rowTables[this.tabSelection.index][this.tabBar.selection.index].selectedIndex) {
                        down.setTintColor(ColorCodes.getSecondaryColor());
                        table = this.rowTables[this.tabSelection.index][this.tabBar.selection.index];
                        lineHeight = table.cellSize;
                        // The highlight bar is two pixels shorter than a cell, which leaves a gap
                        // before the next row.
                        down.drawSprite(0, row * lineHeight, table.width, lineHeight - 2);
                        down.resetColor();
                     }

                     UiElement member = (UiElement)GameClient.getInstance2().accessFilter.members.elementAt(row);
                     member.draw(down, 2, this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellSize * row);
                     table = this.rowTables[this.tabSelection.index][this.tabBar.selection.index];
                     color = row == table.selectedIndex ? -2560 : -1;
                     textY = table.cellSize * row + 9;
                     // The pending row is drawn one pixel right and one down. The player's own row
                     // is never offset, even when it is pending.
                     if (row == table.pendingIndex && !member.label.equals(Avatar.getInstance().nameText)) {
                        ++textY;
                        textX = 26;
                     } else {
                        textX = 25;
                     }

                     // member.x holds the level stored by readMember, hence the int cast;
                     // typeIndex selects the type label from Game.types.
                     TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, down, Strings.infoLabels[3] + " " + member.label + ", " + Strings.infoLabels[5] + " " + (int)member.x + ", " + Strings.infoLabels[4] + " " + Game.getInstance().types[member.typeIndex].label, textX, textY, 0, color);
                     // Row 0 is the leader, because readParty keeps the server's member order with
                     // the leader first. It gets the first-entry tag, right-aligned near the
                     // table's edge.
                     if (row == 0) {
                        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, down, "(" + Strings.firstEntryTag + ")", this.width - 8 - 18, this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellSize * row + 10, 1, -7812062);
                     }
                  } catch (Exception e) {
                     // a row that fails to render is skipped
                  }
               }
            }
         } else if (this.tabBar.selection.index == 1) {
            this.drawMemberRows(down);
         } else if (this.tabBar.selection.index == 2) {
            this.drawPlayerRows(down);
         }

         this.drawContent(down);
         // After drawContent, the origin returns to the header height without the 22-pixel strip
         // offset, so the scroll indicator and the page 2 count line up with the window.
         this.setOrigin(down, this.x + 4, this.y + this.getDefaultHeight());
         this.rowTables[this.tabSelection.index][this.tabBar.selection.index].drawScrollIndicator(down, -11, -40);
         if (this.tabBar.selection.index == 2) {
            // The count includes the player's own row, because rebuildPlayerTable always puts it
            // first.
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, down, Strings.playerCountPrefix + this.playerList.size(), 10, this.getContentY() - 10, 0, -1);
         }
      } else if (this.tabSelection.index <= 2) {
         // List tabs have no inner tab strip, so their table starts directly at the header height.
         this.setOrigin(down, this.x + 4, this.y + this.getDefaultHeight());
         this.drawClipped(down, this.rowTables[this.tabSelection.index][0]);

         for(row = 0; row < this.rowTables[this.tabSelection.index][0].cellCount; ++row) {
            if (this.rowTables[this.tabSelection.index][0].isVisible(row)) {
               if (row == this.rowTables[this.tabSelection.index][0].selectedIndex) {
                  down.setTintColor(ColorCodes.getSecondaryColor());
                  table = this.rowTables[this.tabSelection.index][0];
                  lineHeight = table.cellSize;
                  down.drawSprite(0, row * lineHeight, table.width, lineHeight - 1);
                  down.resetColor();
               }

               if (this.tabSelection.index == 1) {
                  RankedItem friend = (RankedItem)this.currentList.elementAt(row);

                  try {
                     // The status icon is 302 for an active friend, 304 for status 1 and 303 for
                     // anything else.
                     if (friend.active) {
                        Draw.drawIcon(down, 302, 0, 22, this.rowTables[this.tabSelection.index][0].cellSize * row + 6, 20);
                     } else if (friend.status == 1) {
                        Draw.drawIcon(down, 304, 0, 22, this.rowTables[this.tabSelection.index][0].cellSize * row + 6, 20);
                     } else {
                        Draw.drawIcon(down, 303, 0, 22, this.rowTables[this.tabSelection.index][0].cellSize * row + 6, 20);
                     }

                     if (row == this.rowTables[this.tabSelection.index][0].pendingIndex) {
                        // Friends with status 2 get the pending suffix. The pending row's text
                        // sits one pixel right and one pixel higher than the other rows (35, 10
                        // instead of 34, 11).
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, down, friend.name + (friend.status == 2 ? Strings.pendingSuffix : ""), 35, this.rowTables[this.tabSelection.index][0].cellSize * row + 10, 0, -3089954, -16777216);
                     } else {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, down, friend.name + (friend.status == 2 ? Strings.pendingSuffix : ""), 34, this.rowTables[this.tabSelection.index][0].cellSize * row + 11, 0, -3089954, -16777216);
                     }

                     // Check boxes keep positions relative to the table. The current translation
                     // is saved, added to the box's position, and restored after drawing. For
                     // example, a translation of (4, 60) and row 2's box at (2, 46) give an origin
                     // of (6, 106).
                     lineHeight = down.translateX;
                     color = down.translateY;
                     this.setOrigin(down, this.rowToggles[0][row].x + lineHeight, this.rowToggles[0][row].y + color);
                     this.rowToggles[0][row].render(down);
                     this.setOrigin(down, lineHeight, color);
                  } catch (Exception e) {
                     Util.logError(e);
                  }
               } else if (this.tabSelection.index == 2) {
                  SortableName enemy = (SortableName)this.currentList.elementAt(row);
                  // Enemy rows use icon 302 when the entry is selected and 304 otherwise, and they
                  // have no pending suffix.
                  Draw.drawIcon(down, enemy.selected ? 302 : 304, 0, 22, this.rowTables[this.tabSelection.index][0].cellSize * row + 6, 20);
                  if (row == this.rowTables[this.tabSelection.index][0].pendingIndex) {
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, down, enemy.name, 35, this.rowTables[this.tabSelection.index][0].cellSize * row + 10, 0, -1, -16777216);
                  } else {
                     TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, down, enemy.name, 34, this.rowTables[this.tabSelection.index][0].cellSize * row + 11, 0, -1, -16777216);
                  }

                  textX = down.translateX;
                  lineHeight = down.translateY;
                  this.setOrigin(down, this.rowToggles[1][row].x + textX, this.rowToggles[1][row].y + lineHeight);
                  this.rowToggles[1][row].render(down);
                  this.setOrigin(down, textX, lineHeight);
               }
            }
         }

         this.drawContent(down);
         this.setOrigin(down, this.x + 4, this.y + this.getDefaultHeight());
         // Both list tabs show the size of currentList, so a ticked filter lowers the shown count.
         if (this.tabSelection.index == 1) {
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_NORMAL, down, Strings.listCountPrefix + this.currentList.size(), 22, this.getContentY() - 3, 0, -1);
            this.rowTables[this.tabSelection.index][0].drawScrollIndicator(down, -17, -40);
         } else if (this.tabSelection.index == 2) {
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_NORMAL, down, Strings.listCountPrefix + this.currentList.size(), 22, this.getContentY() - 3, 0, -1);
            this.rowTables[this.tabSelection.index][0].drawScrollIndicator(down, -17, -40);
         }
      }

   }

   /**
    * Passes the event to the base class first, then acts on its id for the shown tab. On tab 0, id
    * 1001 switches page, 1003 opens a row menu, and 101 to 103 are the page buttons. On the list
    * tabs, ids 8000 to 8999 flip one row's check box, and the other ids open a dialog or a menu or
    * remove rows. Menu options carry ids that onEventFrom handles once one is picked.
    */
   @Override
   public final void handleInput(Event2 event, int clickX, int clickY) {
      super.handleInput(event, clickX, clickY);
      int tab = this.tabSelection.index;
      int id = event.id;
      int row;
      if (tab == 0) {
         if (id == 1001) {
            row = event.source.selectedIndex;
            if (row >= 0) {
               // Stored in the static field so that selectTab(0) later reopens this page. Page 1
               // also triggers a request for the open parties.
               lastSelectedIndex = row;
               this.tabBar.select(row);
               this.refreshTabState();
            }

            return;
         }

         if (id != 1003) {
            switch(id) {
            case 101:
               // Inside a party, the primary button switches to the chat tab instead of sending
               // anything. showHeader is set before resetLayout so that the full window is drawn
               // again.
               if (GameClient.getInstance2().accessFilter != null && !GameClient.getInstance2().accessFilter.isEmpty()) {
                  this.showHeader = true;
                  this.resetLayout();
                  this.selectTab(this.getChatTabIndex());
                  this.frameTabs.selection.index = 5;
                  this.modeTabs.select(3);
                  this.activateChatTab();
                  return;
               }

               // Outside a party, the button sends request 41 instead; a send failure is only
               // logged.
               try {
                  (new Packet((byte)41)).sendIfReady();
               } catch (Exception e) {
                  Util.logError(e);
               }
               return;
            case 102:
               try {
                  (new Packet((byte)44)).sendIfReady();
               } catch (Exception e) {
                  Util.logError(e);
               }
               return;
            case 103:
               // Marks this refresh as asked for by the user, so the next refreshControls can
               // report an empty result.
               this.hintPending = true;
               requestRefresh();
               return;
            default:
               return;
            }
         }

         // Row click from the table region, which getButtons registers with id 1003. A negative
         // index means no row was hit, and no menu opens.
         row = event.source.selectedIndex;
         if (row >= 0) {
            Vector options = new Vector();
            if (this.tabBar.selection.index == 2) {
               // Page 2 rows come from playerList, whose row 0 is the player; the player's own row
               // gets no options.
               Avatar player = (Avatar)this.playerList.elementAt(row);
               if (!player.equals(Avatar.getInstance())) {
                  // The request option appears with the member label for a leader whose party
                  // lacks this player, with the plain label when the player has no party, and not
                  // at all for a member who is not the leader.
                  if (GameClient.getInstance2().accessFilter != null && !GameClient.getInstance2().accessFilter.isEmpty()) {
                     if (GameClient.getInstance2().accessFilter.isLeader() && !GameClient.getInstance2().accessFilter.hasMember(player.nameText)) {
                        options.addElement(new PriorityItem(2005, Strings.memberRequestLabel));
                     }
                  } else {
                     options.addElement(new PriorityItem(2005, Strings.requestLabel));
                  }

                  options.addElement(new PriorityItem(2006, Strings.addLabel));
                  options.addElement(new PriorityItem(2002, Strings.chatLabel));
                  options.addElement(new PriorityItem(2003, Strings.whisperLabel));
                  options.addElement(new PriorityItem(2004, Strings.messageLabel));
                  options.addElement(new PriorityItem(2008, Strings.lookupLabel));
               }
            } else {
               // Pages 0 and 1 name the row through getPlayerInfo: a party member on page 0, or an
               // open party's leader on page 1.
               UiElement info = this.getPlayerInfo(row);
               if (!info.label.equals(Avatar.getInstance().nameText)) {
                  // The two leader options (ids 56 and 57) appear only on page 0 and only when the
                  // player leads the party.
                  if (this.tabBar.selection.index == 0 && GameClient.getInstance2().accessFilter != null && GameClient.getInstance2().accessFilter.isLeader()) {
                     options.addElement(new PriorityItem(56, Strings.firstLeaderOptionLabel));
                     options.addElement(new PriorityItem(57, Strings.secondLeaderOptionLabel));
                  }

                  // The add-friend option is left out for names that GameClient.isIgnored reports.
                  if (!GameClient.getInstance2().isIgnored(info.label)) {
                     options.addElement(new PriorityItem(51, Strings.addFriendLabel));
                  }

                  options.addElement(new PriorityItem(52, Strings.chatLabel));
                  options.addElement(new PriorityItem(53, Strings.whisperLabel));
                  options.addElement(new PriorityItem(54, Strings.messageLabel));
                  options.addElement(new PriorityItem(2009, Strings.lookupLabel));
                  // Joining is offered only on page 1, only while the player has no party, and
                  // only for a party that is neither full nor locked.
                  if (this.tabBar.selection.index == 1 && (GameClient.getInstance2().accessFilter == null || GameClient.getInstance2().accessFilter.isEmpty())) {
                     AccessFilter group = (AccessFilter)this.memberList.elementAt(row);
                     if (!group.isFull() && !group.locked) {
                        options.addElement(new PriorityItem(55, Strings.joinLabel));
                     }
                  }
               }
            }

            // With no options, for instance on the player's own row, no popup opens. Otherwise
            // texts and ids are parallel arrays in option order, and the row index travels in the
            // ActionData as its tag.
            if (options.size() > 0) {
               String[] texts = new String[options.size()];
               short[] ids = new short[options.size()];

               for(int i = 0; i < options.size(); ++i) {
                  PriorityItem option = (PriorityItem)options.elementAt(i);
                  texts[i] = option.name;
                  ids[i] = (short)option.priority;
               }

               // The popup opens 25 pixels right of the click. This window is the listener, so the
               // pick arrives in onEventFrom.
               this.modalDialog = TileItemRenderer.createStatusPopup(this, clickX + 25, clickY, new ActionData(row, ids, texts));
            }
         }

      } else {
         // ids 8000..8999 are the per-row check boxes of the friend and enemy lists
         if (id >= 8000 && id < 9000) {
            // The row comes from the id. For example, id 8003 on tab 2 flips rowToggles[1][3].
            row = id - 8000;
            CheckBox[] toggles = this.rowToggles[tab - 1];
            toggles[row].checked = !toggles[row].checked;
            return;
         }

         switch(id) {
         case 1001:
            row = event.source.selectedIndex;
            if (row >= 0) {
               this.tabBar.select(row);
               this.refreshTabState();
            }
            break;
         case 1002:
            // Pushes a prompt dialog onto the screen manager, with this window as its listener.
            this.owner.push(new PromptDialog(this.owner, this));
            break;
         case 1003:
            row = event.source.selectedIndex;
            if (row >= 0) {
               this.showRowMenu(row, clickX, clickY);
            }
            break;
         case 1004:
            this.removeCheckedEntries();
            break;
         case 1005:
            this.removeFlaggedFriends();
         }

      }
   }

   /**
    * Builds the touch regions in order: the base widgets, then the tab bar on tab 0 or the fully
    * visible check-box cells on a list tab, and finally the whole table with id 1003. Tabs above 2
    * add nothing to the base widgets.
    */
   @Override
   public final Vector getButtons() {
      Vector widgets = super.getButtons();
      if (!this.showHeader) {
         // Without the header, the first widget the base class returned is removed.
         widgets.removeElementAt(0);
      }

      ScrollBar table;
      if (this.tabSelection.index == 0) {
         widgets.addElement(this.tabBar.createRegion());
         table = this.rowTables[this.tabSelection.index][this.tabBar.selection.index];
      } else {
         if (this.tabSelection.index >= 3) {
            return widgets;
         }

         // For each tab, rowCells and rowToggles have the same length, because both are sized from
         // the list in the same rebuild.
         for(int i = 0; i < this.rowCells[this.tabSelection.index - 1].length; ++i) {
            ScrollBar list = this.rowTables[this.tabSelection.index][0];
            CheckBox toggle = this.rowToggles[this.tabSelection.index - 1][i];
            int cellX = list.x + toggle.x;
            // A box's screen position is the table origin plus the box offset minus the scroll
            // amount. For example, list.y 60, row 2's box at y 46 and a scroll of 22 give y = 84.
            int cellY = toggle.y + list.y - list.current;
            // only check boxes lying wholly inside the visible list get a touch area
            if (Util.contains(list.x, list.y, list.x + list.width, list.height + list.y, cellX, cellY) && Util.contains(list.x, list.y, list.x + list.width, list.y + list.height, cellX + toggle.width, cellY + toggle.height)) {
               // The same Cell object is moved to the new position on each call rather than built
               // again.
               ScrollBar cell = this.rowCells[this.tabSelection.index - 1][i];
               cell.x = (short)cellX;
               cell.y = (short)cellY;
               widgets.addElement(cell.createRegion(i + 8000, this));
            }
         }

         table = this.rowTables[this.tabSelection.index][0];
      }

      // The table region comes after the check-box cells. It sends row clicks as id 1003 for
      // whichever table the current tab and page select.
      widgets.addElement(table.createRegion(1003, this));
      return widgets;
   }

   /**
    * Runs the base class's work first. On tab 0 it updates the tab bar, and it enables the two
    * toggles only when the player leads a party. It then updates every table.
    */
   @Override
   public final void startWorkers() {
      super.startWorkers();
      if (this.tabSelection.index == 0) {
         this.tabBar.update();
         this.statusToggle.setDisabled(true);
         this.autoToggle.setDisabled(true);
         // Only a group leader can use the two toggles, not other members nor players outside a
         // group.
         if (GameClient.getInstance2().accessFilter != null && !GameClient.getInstance2().accessFilter.isEmpty() && GameClient.getInstance2().accessFilter.isLeader()) {
            this.statusToggle.setDisabled(false);
            this.autoToggle.setDisabled(false);
         }
      }

      // Updates all five tables, so every entry of rowTables must be non-null by the time this
      // runs.
      for(int i = 0; i < this.rowTables.length; ++i) {
         for(int j = 0; j < this.rowTables[i].length; ++j) {
            this.rowTables[i][j].update();
         }
      }

   }

   @Override
   public final void onEnter() {
      super.onEnter();
   }

   /**
    * Runs the base selection first, then adapts the window to the new tab: tab 0 restores its last
    * page, and tabs 1 and 2 point currentList at their list.
    */
   @Override
   public final void selectTab(int tab) {
      super.selectTab(tab);
      // tabBar is assigned in this class's constructor. A call made before that only does the base
      // work.
      if (this.tabBar != null) {
         if (this.tabSelection.index == 0) {
            // Restores the page last picked on tab 0; refreshTabState then asks for the open
            // parties if that page is 1.
            this.tabBar.select(lastSelectedIndex);
            this.refreshTabState();
         }

         if (this.tabSelection.index == 1) {
            this.currentList = this.friendList;
         }

         // Tab 2 returns here, so the chat-tab check below runs for every other tab.
         if (this.tabSelection.index == 2) {
            this.currentList = this.enemyList;
            return;
         }

         // For the chat tab, mode tab 3 is selected and chat activated, the same steps the primary
         // button takes inside a party.
         if (this.tabSelection.index == this.getChatTabIndex()) {
            this.modeTabs.select(3);
            this.activateChatTab();
         }

      }
   }

   /**
    * Passes the event to the base class, then handles it by action id: one set of ids for tab 0
    * and another for the list tabs. Row actions read the row from the ActionData tag. On tab 0,
    * ids 51 to 57 and 2009 name the row through getPlayerInfo, and ids 2002 to 2004 through
    * playerList. Most sends are wrapped so that a failure is only logged.
    */
   @Override
   public final void onEventFrom(int action, Object data, Listener callback) {
      super.onEventFrom(action, data, callback);
      int tab = this.tabSelection.index;
      if (tab == 0) {
         switch(action) {
         case 51: {
            ActionData def = (ActionData)data;

            try {
               UiElement info = this.getPlayerInfo(def.tag);
               GameClient.getInstance2();
               // sendString is static; the getInstance2 call before it only creates or fetches the
               // client instance.
               GameClient.sendString(info.label);
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         }
         case 52:
            this.ignorePlayer((ActionData)data);
            break;
         case 53:
            this.requestAddFriend((ActionData)data);
            break;
         case 54:
            this.blockPlayer((ActionData)data);
            break;
         case 55: {
            ActionData def = (ActionData)data;

            try {
               UiElement info = this.getPlayerInfo(def.tag);
               GameClient.getInstance2();
               GameClient.sendSlashCommand(info.label);
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         }
         case 56: {
            ActionData def = (ActionData)data;

            try {
               UiElement info = this.getPlayerInfo(def.tag);
               // The two leader actions send the member's name as one string, in packet 46 for
               // option 56 and in packet 47 for option 57.
               Packet writer = new Packet((byte)46);
               writer.writeString(info.label);
               writer.sendIfReady();
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         }
         case 57: {
            ActionData def = (ActionData)data;

            try {
               UiElement info = this.getPlayerInfo(def.tag);
               Packet writer = new Packet((byte)47);
               writer.writeString(info.label);
               writer.sendIfReady();
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         }
         case 104:
            // The status toggle sends 42. The party's new locked flag arrives through readParty,
            // and rebuildPrimaryTable writes it back into the toggle.
            try {
               (new Packet((byte)42)).sendIfReady();
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         case 105:
            this.autoToggle.checked = this.autoToggle.checked;
            // The auto toggle's state is kept in GameClient.dirty4, which the constructor reads
            // when the window opens again.
            GameClient.getInstance2().dirty4 = this.autoToggle.checked;
            break;
         case 106:
            // Action 106 rebuilds all three tab 0 tables from the current client data.
            this.rebuildPrimaryTable();
            this.rebuildSecondaryTable();
            this.rebuildPlayerTable();
            break;
         case 2002: {
            Avatar player = (Avatar)this.playerList.get(((ActionData)data).tag);

            try {
               GameClient.getInstance2();
               GameClient.sendChat(player.nameText);
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         }
         case 2003: {
            Avatar player = (Avatar)this.playerList.get(((ActionData)data).tag);

            try {
               // The window returns to full view and switches to the chat tab before the whisper
               // starts, with this window passed as its listener.
               this.showHeader = true;
               this.resetLayout();
               this.selectTab(this.getChatTabIndex());
               GameClient.getInstance2().startWhisper(player.nameText, this);
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         }
         case 2004: {
            Avatar player = (Avatar)this.playerList.get(((ActionData)data).tag);

            try {
               GameClient.getInstance2();
               GameClient.sendPlayerMessage(player.nameText);
            } catch (Exception e) {
               Util.logError(e);
            }
            break;
         }
         case 2005:
            this.requestFriendAction((ActionData)data);
            break;
         case 2006:
            this.addToFriends((ActionData)data);
            break;
         case 2007:
            this.inviteToParty((ActionData)data);
            break;
         case 2008:
            this.openChatWith((ActionData)data);
            break;
         case 2009:
            try {
               UiElement info = this.getPlayerInfo(((ActionData)data).tag);
               GameClient.sendNameLookup(info.label);
            } catch (Exception e) {
               Util.logError(e);
            }
         }

      } else {
         switch(action) {
         // Either filter box rebuilds both lists, and each rebuild saves its filter state.
         case 100:
            this.rebuildFriendTable();
            this.rebuildEnemyTable();
            break;
         case 2000: {
            ActionData def = (ActionData)data;
            if (tab == 1) {
               try {
                  // Accepting sends the friend's name in packet 79. The tag indexes friendList,
                  // which is currentList on tab 1, so the row matches what is drawn.
                  RankedItem friend = (RankedItem)this.friendList.elementAt(def.tag);
                  Packet writer = new Packet((byte)79);
                  writer.writeString(friend.name);
                  writer.sendIfReady();
               } catch (Exception e) {
                  Util.logError(e);
               }
            } else if (tab == 2) {
               try {
                  Avatar player = (Avatar)this.playerList.elementAt(def.tag);
                  Packet writer = new Packet((byte)79);
                  writer.writeString(player.nameText);
                  writer.sendIfReady();
               } catch (Exception e) {
                  Util.logError(e);
               }
            }
            break;
         }
         case 2001: {
            ActionData def = (ActionData)data;
            if (tab == 1) {
               try {
                  // The same packets as sendRemoveRequest: 76 for a friend and -18 for an enemy,
                  // each carrying the entry name.
                  Packet writer = new Packet((byte)76);
                  writer.writeString(this.getEntryName(def.tag));
                  writer.sendIfReady();
               } catch (Exception e) {
                  Util.logError(e);
               }
            } else if (tab == 2) {
               try {
                  Packet writer = new Packet((byte)-18);
                  writer.writeString(this.getEntryName(def.tag));
                  writer.sendIfReady();
               } catch (Exception e) {
                  Util.logError(e);
               }
            }
            break;
         }
         case 2002:
            this.ignorePlayer((ActionData)data);
            break;
         case 2003:
            this.requestAddFriend((ActionData)data);
            break;
         case 2004:
            this.blockPlayer((ActionData)data);
            break;
         case 2005:
            this.requestFriendAction((ActionData)data);
            break;
         case 2006:
            this.addToFriends((ActionData)data);
            break;
         case 2007:
            this.inviteToParty((ActionData)data);
            break;
         case 2008:
            this.openChatWith((ActionData)data);
         }

      }
   }

   /**
    * Sends one removal for each ticked box on the shown list tab, by row index, and shows a
    * message only when nothing was ticked. It needs tab 1 or 2, since it indexes rowToggles by tab
    * minus one; the button exists only in groups 1 and 2.
    */
   public final void removeCheckedEntries() {
      int count = 0;

      for(int i = 0; i < this.rowToggles[this.tabSelection.index - 1].length; ++i) {
         if (this.rowToggles[this.tabSelection.index - 1][i].checked) {
            this.sendRemoveRequest(i);
            ++count;
         }
      }

      if (count == 0) {
         Game.getInstance().screenManager.showMessage(Strings.nothingSelectedMessage, -65536);
      }
   }

   /**
    * Removes every friend with status 2 and then reports the count, including zero.
    * sendRemoveRequest names rows through currentList, so the indices match friendList only while
    * tab 1 is shown; the button sits in group 1 only.
    */
   public final void removeFlaggedFriends() {
      int count = 0;

      for(int i = 0; i < this.friendList.size(); ++i) {
         if (((RankedItem)this.friendList.get(i)).status == 2) {
            this.sendRemoveRequest(i);
            ++count;
         }
      }

      Game.getInstance().screenManager.showMessage(Util.format(Strings.removedCountFormat, String.valueOf(count)), -1);
   }

   /**
    * Refills friendList from GameClient.flags, keeping only active entries when the filter is
    * ticked. It then saves the filter state, sorts the list, and builds a new table, check boxes
    * and touch cells sized to the list. Check boxes ticked before the rebuild are discarded with
    * the old arrays.
    */
   public final void rebuildFriendTable() {
      this.friendList.clear();
      int i;
      if (this.friendFilter.checked) {
         for(i = 0; i < GameClient.getInstance2().flags.size(); ++i) {
            RankedItem friend = (RankedItem)GameClient.getInstance2().flags.elementAt(i);
            if (friend.active) {
               this.friendList.add(friend);
            }
         }
      } else {
         this.friendList.addAll(GameClient.getInstance2().flags);
      }

      FileStore.putBoolean("friend" + Avatar.getInstance().id, this.friendFilter.checked);
      // Sorting comes before the table and boxes are built, so row i of every array refers to the
      // same friend.
      Collections.sort(this.friendList, RankedItem.ORDER);
      // Seven rows tall, starting 8 pixels under the header, since list tabs have no inner tab
      // strip.
      this.rowTables[1][0] = new ScrollBar((byte)1, 8, this.getDefaultHeight() + 8, this.width - 8 - 10, this.rowHeight * 7, this.rowHeight, this.friendList.size());
      this.rowToggles[0] = new CheckBox[this.friendList.size()];
      this.rowCells[0] = new ScrollBar[this.friendList.size()];

      for(i = 0; i < this.friendList.size(); ++i) {
         // Each box sits 2 pixels into its row: with 22-pixel cells, row 3's box is at y 68.
         this.rowToggles[0][i] = new CheckBox(2, this.rowTables[1][0].cellSize * i + 2, "", this, 0);
         CheckBox toggle = this.rowToggles[0][i];
         int toggleHeight = toggle.height;
         // A one-cell touch area exactly the size of the box, tied to the friend table.
         this.rowCells[0][i] = new Cell((byte)1, 0, 0, toggle.width, toggleHeight, toggleHeight, 1, this.rowTables[1][0]);
      }

   }

   /**
    * Returns the name at a row of currentList for tab 1 or 2. Any other tab, or a lookup that
    * throws (which is logged), gives "".
    */
   public final String getEntryName(int index) {
      try {
         if (this.tabSelection.index == 1) {
            return ((RankedItem)this.currentList.elementAt(index)).name;
         }

         if (this.tabSelection.index == 2) {
            SortableName enemy = (SortableName)this.currentList.elementAt(index);
            return enemy.name;
         }
      } catch (Exception e) {
         Util.logError(e);
      }

      return "";
   }

   /**
    * Refills enemyList from GameClient.nearbyNpcs, keeping only selected entries when the filter
    * is ticked. It then saves the filter, sorts by name, and builds the table, check boxes and
    * touch cells exactly as rebuildFriendTable does.
    */
   public final void rebuildEnemyTable() {
      this.enemyList.clear();
      int i;
      if (this.enemyFilter.checked) {
         for(i = 0; i < GameClient.getInstance2().nearbyNpcs.size(); ++i) {
            SortableName enemy = (SortableName)GameClient.getInstance2().nearbyNpcs.elementAt(i);
            if (enemy.selected) {
               this.enemyList.add(enemy);
            }
         }
      } else {
         this.enemyList.addAll(GameClient.getInstance2().nearbyNpcs);
      }

      FileStore.putBoolean("enermy" + Avatar.getInstance().id, this.enemyFilter.checked);
      Collections.sort(this.enemyList, SortableName.nameComparator);
      this.rowTables[2][0] = new ScrollBar((byte)1, 8, this.getDefaultHeight() + 8, this.width - 8 - 10, this.rowHeight * 7, this.rowHeight, this.enemyList.size());
      this.rowToggles[1] = new CheckBox[this.enemyList.size()];
      this.rowCells[1] = new ScrollBar[this.enemyList.size()];

      for(i = 0; i < this.enemyList.size(); ++i) {
         this.rowToggles[1][i] = new CheckBox(2, this.rowTables[2][0].cellSize * i + 2, "", this, 0);
         CheckBox toggle = this.rowToggles[1][i];
         int toggleHeight = toggle.height;
         this.rowCells[1][i] = new Cell((byte)1, 0, 0, toggle.width, toggleHeight, toggleHeight, 1, this.rowTables[2][0]);
      }

   }

   /**
    * Sends a removal for one row of the shown list: packet 76 with the name on tab 1, or packet
    * -18 on tab 2. Other tabs send nothing, and failures are only logged.
    */
   public final void sendRemoveRequest(int index) {
      try {
         if (this.tabSelection.index == 1) {
            Packet writer = new Packet((byte)76);
            writer.writeString(this.getEntryName(index));
            writer.sendIfReady();
         } else if (this.tabSelection.index == 2) {
            Packet writer = new Packet((byte)-18);
            writer.writeString(this.getEntryName(index));
            writer.sendIfReady();
         }
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   /**
    * Passes a name to GameClient.sendString. On tab 0 the tag indexes playerList (page 2 rows); on
    * the list tabs the name comes from getEntryName.
    */
   public final void addToFriends(ActionData def) {
      try {
         if (this.tabSelection.index != 0) {
            GameClient.getInstance2();
            GameClient.sendString(this.getEntryName(def.tag));
         } else {
            Avatar player = (Avatar)this.playerList.elementAt(def.tag);
            GameClient.getInstance2();
            GameClient.sendString(player.nameText);
         }
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   /**
    * Passes a name to GameClient.sendChat. On tab 0 the tag is resolved with getPlayerInfo, so it
    * follows the party or open-party page; elsewhere getEntryName is used.
    */
   public final void ignorePlayer(ActionData def) {
      try {
         if (this.tabSelection.index != 0) {
            GameClient.getInstance2();
            GameClient.sendChat(this.getEntryName(def.tag));
         } else {
            UiElement info = this.getPlayerInfo(def.tag);
            GameClient.getInstance2();
            GameClient.sendChat(info.label);
         }
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   /**
    * Passes a name to GameClient.sendFriendRequest, from playerList on tab 0 or from the shown
    * list otherwise.
    */
   public final void requestFriendAction(ActionData def) {
      try {
         if (this.tabSelection.index != 0) {
            GameClient.getInstance2();
            GameClient.sendFriendRequest(this.getEntryName(def.tag));
         } else {
            Avatar player = (Avatar)this.playerList.elementAt(def.tag);
            GameClient.getInstance2();
            GameClient.sendFriendRequest(player.nameText);
         }
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   /**
    * Passes a name to GameClient.sendPlayerMessage, from getPlayerInfo on tab 0 or from the shown
    * list otherwise.
    */
   public final void blockPlayer(ActionData def) {
      try {
         if (this.tabSelection.index != 0) {
            GameClient.getInstance2();
            GameClient.sendPlayerMessage(this.getEntryName(def.tag));
         } else {
            UiElement info = this.getPlayerInfo(def.tag);
            GameClient.getInstance2();
            GameClient.sendPlayerMessage(info.label);
         }
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   /**
    * Returns to full view, starts a whisper with the row's name and this window as listener, then
    * switches to the chat tab. If startWhisper throws, the tab switch is skipped and the error is
    * logged.
    */
   public final void requestAddFriend(ActionData def) {
      try {
         this.showHeader = true;
         this.resetLayout();
         if (this.tabSelection.index != 0) {
            GameClient.getInstance2().startWhisper(this.getEntryName(def.tag), this);
         } else {
            UiElement info = this.getPlayerInfo(def.tag);
            GameClient.getInstance2().startWhisper(info.label, this);
         }

         this.selectTab(this.getChatTabIndex());
      } catch (Exception e) {
         Util.logError(e);
      }

   }

   /**
    * Draws page 1, one line per visible open party, showing its leader like a party row on page 0.
    * A right-aligned tag gives either the full marker or the member count, and a lock icon goes
    * left of that tag for locked parties. A row that throws is skipped.
    */
   public final void drawMemberRows(ScreenRenderer g) {
      for(int row = 0; row < this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellCount; ++row) {
         if (this.rowTables[this.tabSelection.index][this.tabBar.selection.index].isVisible(row)) {
            try {
               AccessFilter group = (AccessFilter)this.memberList.elementAt(row);
               // Each open party holds only its leader, read by readGroups, so the line shows that
               // leader.
               UiElement firstMember = (UiElement)group.members.firstElement();
               if (row == this.rowTables[this.tabSelection.index][this.tabBar.selection.index].selectedIndex) {
                  g.setTintColor(ColorCodes.getSecondaryColor());
                  ScrollBar highlighted = this.rowTables[this.tabSelection.index][this.tabBar.selection.index];
                  int lineHeight = highlighted.cellSize;
                  g.drawSprite(0, row * lineHeight, highlighted.width, lineHeight - 2);
                  g.resetColor();
               }

               firstMember.draw(g, 2, this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellSize * row);
               ScrollBar table = this.rowTables[this.tabSelection.index][this.tabBar.selection.index];
               int color = row == table.selectedIndex ? -2560 : -1;
               int textY = table.cellSize * row + 9;
               int textX;
               if (row == table.pendingIndex && !firstMember.label.equals(Avatar.getInstance().nameText)) {
                  ++textY;
                  textX = 26;
               } else {
                  textX = 25;
               }

               TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.infoLabels[3] + " " + firstMember.label + ", " + Strings.infoLabels[5] + " " + (int)firstMember.x + ", " + Strings.infoLabels[4] + " " + Game.getInstance().types[firstMember.typeIndex].label, textX, textY, 0, color);
               int rightX = this.width - 8 - 18;
               String measured;
               // Full parties get the full tag; the others show "(" followed by the count and the
               // suffix.
               if (group.isFull()) {
                  TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.fullTag, rightX, this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellSize * row + 10, 1, -65536);
                  measured = Strings.fullTag;
               } else {
                  TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, "(" + group.count + Strings.countSuffix, rightX, this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellSize * row + 10, 1, -1);
                  measured = Strings.countSuffix;
               }

               // The icon's x is the right edge minus the measured width of the full tag, or of
               // the suffix alone for a party that is not full. It is then moved a further 18
               // pixels left.
               int iconX = rightX - TextRenderer.measureLines(TextRenderer.STYLE_LARGE, measured);
               if (group.locked) {
                  Draw.drawIcon(g, 44, 0, iconX - 18, textY - 4, 0);
               }
            } catch (Exception e) {
               // a row that fails to render is skipped
            }
         }
      }

   }

   /**
    * Draws page 2 rows: the player first, then the others, each with its team icon, name, computed
    * level and type.
    */
   public final void drawPlayerRows(ScreenRenderer g) {
      try {
         for(int row = 0; row < this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellCount; ++row) {
            if (this.rowTables[this.tabSelection.index][this.tabBar.selection.index].isVisible(row)) {
               Avatar player = (Avatar)this.playerList.get(row);
               if (row == this.rowTables[this.tabSelection.index][this.tabBar.selection.index].selectedIndex) {
                  g.setTintColor(ColorCodes.getSecondaryColor());
                  ScrollBar highlighted = this.rowTables[this.tabSelection.index][this.tabBar.selection.index];
                  int lineHeight = highlighted.cellSize;
                  g.drawSprite(0, row * lineHeight, highlighted.width, lineHeight - 2);
                  g.resetColor();
               }

               // The team entry in Game.teams draws the row icon, indexed by the player's teamId.
               Game.getInstance().teams[player.teamId].draw(g, 2, this.rowTables[this.tabSelection.index][this.tabBar.selection.index].cellSize * row);
               ScrollBar table = this.rowTables[this.tabSelection.index][this.tabBar.selection.index];
               int color = row == table.selectedIndex ? -2560 : -1;
               int textY = table.cellSize * row + 9;
               int textX;
               if (row == table.pendingIndex && !player.nameText.equals(Avatar.getInstance().nameText)) {
                  ++textY;
                  textX = 26;
               } else {
                  textX = 25;
               }

               TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.infoLabels[3] + " " + player.nameText + ", " + Strings.infoLabels[5] + " " + player.computeLevel() + ", " + Strings.infoLabels[4] + " " + Game.getInstance().types[player.typeIndex].label, textX, textY, 0, color);
            }
         }
      } catch (Exception e) {
         // rendering stops at the first row that fails
      }

   }

   /**
    * Rebuilds page 2 with the player first and the achievement list after. A fresh table replaces
    * the old one, sized to the new list.
    */
   public final void rebuildPlayerTable() {
      this.playerList.clear();
      this.playerList.add(Avatar.getInstance());
      this.playerList.addAll(GameClient.getInstance2().achievementList);
      this.rowTables[0][2] = new ScrollBar((byte)1, 8, this.getDefaultHeight() + 26, this.width - 8 - 10, this.rowHeight * 6, this.rowHeight, this.playerList.size());
   }

   /**
    * Resolves a row to a UiElement. On page 1 it is the leader of that open party; on any other
    * page it is the party member at that index. A negative index returns null.
    */
   public final UiElement getPlayerInfo(int index) {
      if (index >= 0) {
         return this.tabBar.selection.index == 1 ? (UiElement)((AccessFilter)this.memberList.elementAt(index)).members.firstElement() : (UiElement)GameClient.getInstance2().accessFilter.members.elementAt(index);
      } else {
         return null;
      }
   }

   /**
    * Sends a name lookup for a row: from playerList on tab 0, otherwise from the shown list. This
    * method has no try, so a bad tag throws to the caller.
    */
   public final void openChatWith(ActionData def) {
      String name;
      if (this.tabSelection.index == 0) {
         Avatar player = (Avatar)this.playerList.elementAt(def.tag);
         GameClient.getInstance2();
         name = player.nameText;
      } else {
         GameClient.getInstance2();
         name = this.getEntryName(def.tag);
      }

      GameClient.sendNameLookup(name);
   }

   /**
    * Sends a name request for a row, resolving the name the same way as openChatWith, and also
    * without a try.
    */
   public final void inviteToParty(ActionData def) {
      String name;
      if (this.tabSelection.index == 0) {
         Avatar player = (Avatar)this.playerList.elementAt(def.tag);
         GameClient.getInstance2();
         name = player.nameText;
      } else {
         GameClient.getInstance2();
         name = this.getEntryName(def.tag);
      }

      GameClient.sendNameRequest(name);
   }

   /**
    * Asks for the open parties whenever page 1 is the one showing. It is called after every page
    * change on tab 0.
    */
   public final void refreshTabState() {
      Board bar = this.tabBar;
      if (bar != null && bar.selection.index == 1) {
         requestRefresh();
      }

   }

   /**
    * Rebuilds the tab 0 tables, then sets the button labels for the current party. Inside a party
    * the member button is enabled; otherwise it is disabled and the primary button shows its solo
    * label. readParty and readGroups also call it, which is where the pending empty-result message
    * can show.
    */
   public final void refreshControls() {
      this.rebuildPrimaryTable();
      this.rebuildSecondaryTable();
      this.rebuildPlayerTable();
      String primaryLabel;
      if (GameClient.getInstance2().accessFilter != null && !GameClient.getInstance2().accessFilter.isEmpty()) {
         // Only in a group the member button is enabled, and its label switches when the player is
         // the only member.
         String secondaryLabel = GameClient.getInstance2().accessFilter.members.size() == 1 ? Strings.lastMemberActionLabel : Strings.memberActionLabel;
         this.secondaryButton.label = secondaryLabel;
         this.secondaryButton.setDisabled(false);
         primaryLabel = Strings.partyPrimaryLabel;
      } else {
         this.secondaryButton.setDisabled(true);
         primaryLabel = Strings.soloPrimaryLabel;
      }

      this.primaryButton.label = primaryLabel;
      // after a requested refresh, report once when no entries came back
      if (this.hintPending && this.memberList.size() == 0) {
         this.owner.showMessage(Strings.noGroupsMessage, -1);
         this.hintPending = false;
      }

   }

   /**
    * Builds the popup for a row on tabs 1 and 2 from the entry's state and the player's party,
    * using ids that the list-tab branch of onEventFrom handles. The request option follows the
    * same leader and no-party rules as page 2 of tab 0. Other tabs produce no options and no
    * popup.
    */
   public final void showRowMenu(int index, int clickX, int clickY) {
      Vector options = new Vector();
      if (this.tabSelection.index == 1) {
         RankedItem friend = (RankedItem)this.friendList.elementAt(index);
         // A pending friend (status 2) gets accept (2000) and reject (2001). Friends with a lower
         // status get remove, which uses the same id 2001.
         if (friend.status == 2) {
            options.addElement(new PriorityItem(2000, Strings.acceptLabel));
            options.addElement(new PriorityItem(2001, Strings.rejectLabel));
         }

         if (friend.status < 2) {
            options.addElement(new PriorityItem(2001, Strings.removeLabel));
         }

         if (GameClient.getInstance2().accessFilter != null && !GameClient.getInstance2().accessFilter.isEmpty()) {
            if (GameClient.getInstance2().accessFilter.isLeader() && !GameClient.getInstance2().accessFilter.hasMember(friend.name)) {
               options.addElement(new PriorityItem(2005, Strings.memberRequestLabel));
            }
         } else {
            options.addElement(new PriorityItem(2005, Strings.friendRequestLabel));
         }

         options.addElement(new PriorityItem(2002, Strings.listChatLabel));
         options.addElement(new PriorityItem(2003, Strings.whisperLabel));
         options.addElement(new PriorityItem(2004, Strings.listMessageLabel));
         options.addElement(new PriorityItem(2008, Strings.lookupLabel));
      } else if (this.tabSelection.index == 2) {
         // Every enemy gets remove (2001) first, then the request option when party rules allow,
         // then chat, whisper, message and lookup.
         SortableName enemy = (SortableName)this.currentList.elementAt(index);
         options.addElement(new PriorityItem(2001, Strings.removeEnemyLabel));
         if (GameClient.getInstance2().accessFilter != null && !GameClient.getInstance2().accessFilter.isEmpty()) {
            if (GameClient.getInstance2().accessFilter.isLeader() && !GameClient.getInstance2().accessFilter.hasMember(enemy.name)) {
               options.addElement(new PriorityItem(2005, Strings.memberRequestLabel));
            }
         } else {
            options.addElement(new PriorityItem(2005, Strings.requestLabel));
         }

         options.addElement(new PriorityItem(2002, Strings.listChatLabel));
         options.addElement(new PriorityItem(2003, Strings.whisperLabel));
         options.addElement(new PriorityItem(2004, Strings.listMessageLabel));
         options.addElement(new PriorityItem(2008, Strings.lookupLabel));
      }

      if (options.size() > 0) {
         String[] texts = new String[options.size()];
         short[] ids = new short[options.size()];

         for(int i = 0; i < options.size(); ++i) {
            PriorityItem option = (PriorityItem)options.elementAt(i);
            texts[i] = option.name;
            ids[i] = (short)option.priority;
         }

         // The row index goes in the ActionData and comes back as the tag, which sendRemoveRequest
         // and getEntryName resolve through currentList.
         this.modalDialog = TileItemRenderer.createStatusPopup(this, clickX + 25, clickY, new ActionData(index, ids, texts));
      }

   }

   /**
    * The friend and enemy lists (reply to 43, which the window sends when it opens, and to the
    * list requests 53, 76, 79, -18): a short count and per friend (RankedItem) the name, the
    * status (byte: 2 a request waiting for an answer) and whether they are online; then a short
    * count and per enemy (SortableName) the name and whether they are online. They replace
    * GameClient.flags and nearbyNpcs; an open window rebuilds its two lists.
    */
   public static void readLists(Packet p) throws java.io.IOException {
      // Each count runs down to zero, so a count of zero or less gives an empty list. Both lists
      // are complete before either replaces GameClient's list.
      Vector friends = new Vector();
      for(int i = p.readShort(); i > 0; --i) {
         RankedItem friend = new RankedItem();
         friend.name = p.readString();
         friend.status = p.readByte();
         friend.active = p.readBoolean();
         friends.addElement(friend);
      }

      Vector enemies = new Vector();
      for(int i = p.readShort(); i > 0; --i) {
         SortableName enemy = new SortableName();
         enemy.name = p.readString();
         enemy.selected = p.readBoolean();
         enemies.addElement(enemy);
      }

      GameClient.getInstance2().flags = friends;
      GameClient.getInstance2().nearbyNpcs = enemies;
      // PacketHandler.find returns null when the window is closed; in that case only the client
      // state changes.
      PlayerListScreen open = (PlayerListScreen)PacketHandler.find(PlayerListScreen.class);
      if (open != null) {
         open.rebuildFriendTable();
         open.rebuildEnemyTable();
      }
   }

   /** One party member (UiElement): name, level (short), type (byte, Game.types), picture (byte, Game.elements). */
   static UiElement readMember(Packet p) throws java.io.IOException {
      UiElement member = new UiElement();
      member.label = p.readString();
      // The level is stored in x; the row drawing prints it again with an int cast.
      member.x = p.readShort();
      member.typeIndex = p.readByte();
      member.slot = p.readByte();
      return member;
   }

   /**
    * The player's party (reply to the party requests 41, 42, 44, 46, 47, 56, 57): locked
    * (boolean), a byte count and the members, the leader first (none: no party). It replaces
    * GameClient.accessFilter; an open window shows it again (refreshControls).
    */
   public static void readParty(Packet p) throws java.io.IOException {
      AccessFilter party = new AccessFilter();
      party.locked = p.readBoolean();
      for(int i = p.readByte(); i > 0; --i) {
         party.members.addElement(readMember(p));
      }

      // Here count equals the size of the member list read. readGroups instead takes count from
      // the packet and stores only the leader.
      party.count = party.members.size();
      GameClient.getInstance2().accessFilter = party;
      PlayerListScreen open = (PlayerListScreen)PacketHandler.find(PlayerListScreen.class);
      if (open != null) {
         open.refreshControls();
      }
   }

   /**
    * The open parties (reply to 45): a byte count and per party locked (boolean), its member
    * count (byte) and its leader. An open window lists them on its second page.
    */
   public static void readGroups(Packet p) throws java.io.IOException {
      // Reads the open parties into a new Vector. It is kept only when the window is open;
      // otherwise it is dropped. refreshControls then rebuilds page 1 to the new size and may show
      // the pending empty-result message.
      Vector groups = new Vector();
      for(int i = p.readByte(); i > 0; --i) {
         AccessFilter group = new AccessFilter();
         group.locked = p.readBoolean();
         group.count = p.readByte();
         group.members.addElement(readMember(p));
         groups.addElement(group);
      }

      PlayerListScreen open = (PlayerListScreen)PacketHandler.find(PlayerListScreen.class);
      if (open != null) {
         open.memberList = groups;
         open.refreshControls();
      }
   }
}
