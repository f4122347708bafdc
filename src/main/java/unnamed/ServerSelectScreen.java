/*
 * Builds a server chooser: a list of groups and, for the chosen group, a scrolling list of
 * servers. Group 0 is a favourites list assembled at construction from the server saved under
 * arr_server, servers whose tag matches a region code, the pending session and the current
 * session, de-duplicated by host and port; the other groups mirror Game's groups in reverse order
 * with their items reversed. Choosing a group starts one status-check thread per server; choosing
 * a server clears all tags and, after a four-tick countdown in startWorkers, closes the screen and
 * hands the session to the manager with command 1005.
 */
package unnamed;

import java.util.Vector;

public final class ServerSelectScreen extends BaseScreen {

   public ItemGroup[] serverGroups;
   public ButtonMenu serverList;
   public ScrollBar[] serverRows;
   /**
    * Ticks left before the chosen server is handed on; while positive, handleInput ignores all
    * input.
    */
   public int connectDelay;
   /**
    * Index of the chosen server in the current group; it is read only when connectDelay reaches
    * zero, and only handleInput's server case starts that countdown, after setting this index.
    */
   public int selectedServer = 1005;


   public ServerSelectScreen(Session session, ScreenManager manager, int index) {
      this.owner = manager;
      this.setSize(300, 215);
      Session savedSession = Game.getInstance().session;
      // One slot more than Game's groups, because index 0 holds the favourites.
      this.serverGroups = new ItemGroup[Game.getInstance().groups.length + 1];
      this.serverGroups[0] = new ItemGroup();
      this.serverGroups[0].groupName = Strings.favoritesGroupName;
      Vector favorites = new Vector();

      try {
         // The saved entry is split as host:port. If a host matches but the entry has no port part
         // or a non-numeric one, the exception ends this whole try, dropping the remaining tagged
         // servers and the pending session; the current session is still added afterwards.
         String[] lastServer = FileStore.read("arr_server").split(":");
         Vector tagged = new Vector();

         for(int groupIndex = 0; groupIndex < Game.getInstance().groups.length; ++groupIndex) {
            for(int itemIndex = 0; itemIndex < Game.getInstance().groups[groupIndex].items.length; ++itemIndex) {
               Session server = Game.getInstance().groups[groupIndex].items[itemIndex];
               // Hosts compare case-insensitively; the port is parsed only for servers whose host
               // matches.
               if(server.host.toLowerCase().equals(lastServer[0].toLowerCase()) && server.port == Integer.parseInt(lastServer[1])) {
                  Session copy = server.copy();
                  // The match gets the first region code both on the copy shown in favourites and
                  // on the original entry in Game's groups.
                  copy.tag = server.tag = Strings.regionCodes[0];
                  addUnique(favorites, copy);
               } else {
                  for(int codeIndex = 0; codeIndex < Strings.regionCodes.length; ++codeIndex) {
                     // A server qualifies when its upper-cased tag equals a region code; it is
                     // copied once, at the first code that matches.
                     if(server.tag.toUpperCase().equals(Strings.regionCodes[codeIndex])) {
                        tagged.add(server.copy());
                        break;
                     }
                  }
               }
            }
         }

         if(Game.getInstance().pendingSession != null) {
            tagged.add(Game.getInstance().pendingSession);
         }

         // Tagged servers and the pending session come after the saved server, and addUnique skips
         // any whose host and port are already listed.
         for(int i = 0; i < tagged.size(); ++i) {
            addUnique(favorites, (Session)tagged.get(i));
         }
      } catch (Exception e) {
         ;
      }

      if(Game.getInstance().session != null) {
         // The current session is added last, as a copy, unless its host and port are already
         // present.
         addUnique(favorites, Game.getInstance().session.copy());
      }

      Game.getInstance().session = savedSession;
      this.serverGroups[0].items = new Session[favorites.size()];

      for(int i = 0; i < favorites.size(); ++i) {
         this.serverGroups[0].items[i] = (Session)favorites.get(i);
      }

      // Game's last group becomes index 1, and each group's items are reversed; the arrays are new
      // but hold the same Session objects as Game's groups.
      for(int i = 0; i < Game.getInstance().groups.length; ++i) {
         ItemGroup source = Game.getInstance().groups[Game.getInstance().groups.length - 1 - i];
         this.serverGroups[i + 1] = new ItemGroup();
         this.serverGroups[i + 1].groupName = source.groupName;
         this.serverGroups[i + 1].items = new Session[source.items.length];

         for(int item = 0; item < source.items.length; ++item) {
            this.serverGroups[i + 1].items[item] = source.items[source.items.length - 1 - item];
         }
      }

      String[] groupNames = new String[this.serverGroups.length];

      for(int i = 0; i < this.serverGroups.length; ++i) {
         groupNames[i] = this.serverGroups[i].groupName;
      }

      ActionData listData = new ActionData(1001);
      listData.labels = groupNames;
      this.serverList = new ButtonMenu(listData, this.width, 1, this.getDefaultHeight() - 3, 87, 132, 33, this);
      // One scroll list per group, with as many cells as that group has servers; the label count
      // equals serverGroups.length, so the array and the loop match.
      this.serverRows = new ScrollBar[this.serverList.data.labels.length];

      for(int i = 0; i < this.serverGroups.length; ++i) {
         this.serverRows[i] = new ScrollBar((byte)1, this.serverList.getRight() + 8, this.getDefaultHeight() + 10, this.width - 110, 162, 27, this.serverGroups[i].items.length);
      }

      Button actionButton = this.addLabel(11, this.getDefaultHeight() + this.height - 70, Strings.actionLabel, this, 1003, 7);
      actionButton.setSize(70, actionButton.height);
      actionButton.setDisabled(true);
      // Starts status checks for the group selected at start-up.
      this.updateServerLabels();
   }

   /**
    * Appends the session unless one with an equal host (case-sensitive here, unlike the
    * saved-server match) and equal port is already listed; first insertion order is kept.
    */
   public static void addUnique(Vector sessions, Session session) {
      for(int i = 0; i < sessions.size(); ++i) {
         if(((Session)sessions.get(i)).host.equals(session.host) && ((Session)sessions.get(i)).port == session.port) {
            return;
         }
      }

      sessions.add(session);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      drawTextFrame(renderer, this.x, this.y, this.width, this.height, Strings.windowTitle, (byte)2, this.expanded);
      ButtonMenu menu = this.serverList;
      int savedX = renderer.translateX;
      int savedY = renderer.translateY;
      Element offset = menu.offset;
      menu.setOrigin(renderer, offset.x + menu.x, offset.y + menu.y);
      ScrollBar scroll = menu.scroll;
      // If nothing animates and all group rows fit within the menu height less 20, only the offset
      // area is drawn; otherwise the full contents are drawn and the origin and clip are reset
      // after the rows.
      if(!menu.host.isAnimating() && menu.data.labels.length * scroll.cellSize <= menu.height - 20) {
         scroll.drawOffset(renderer, offset.x + menu.x, offset.y + menu.y, scroll.width + 6, scroll.height);
      } else {
         scroll.drawContents(renderer, offset.x + menu.x, offset.y + menu.y, scroll.width + 6, scroll.height);
      }

      // The group tabs are dark and the selected one has the page's colour; the server rows below stay dark.
      renderer.setTintColor(10);
      for(int row = 0; row < menu.data.labels.length; ++row) {
         if(menu.scroll.isVisible(row) && !menu.disabled[row]) {
            if(row == menu.data.selectedIndex) {
               renderer.setTintColor(ColorCodes.getPrimaryColor());
               int cellSize = menu.scroll.cellSize;
               Draw.fillRect(renderer, 0, row * cellSize + 2, menu.scroll.width, cellSize);
               renderer.resetTint();
               renderer.setTintColor(10);
            } else {
               int cellSize = menu.scroll.cellSize;
               Draw.fillRect(renderer, 0, row * cellSize + 2, menu.scroll.width, cellSize);
            }

            int cellSize = menu.scroll.cellSize;
            // Labels are centred vertically in their row; two-line labels start 6 pixels higher so
            // the pair of 10-pixel lines stays centred.
            int textY = row * cellSize + cellSize / 2 + 2;
            if(menu.rowLabels[row].length >= 2) {
               textY -= 6;
            }

            for(int line = 0; line < menu.rowLabels[row].length; ++line) {
               // Each label is drawn twice: a dark shadow one pixel lower, then the text itself
               if(row != menu.data.selectedIndex && menu.scroll.pendingIndex == row) {
                  // A row that is pressed but not selected has its text shifted one pixel right
                  // and down.
                  int lineY = textY + line * 10 + 1;
                  TextRenderer.drawText(ScreenRenderer.applyLargeScale(23.0F), renderer, menu.rowLabels[row][line], menu.scroll.width / 2 + 1 + 1, lineY + 1, 2, -8765942, 0);
                  TextRenderer.drawText(ScreenRenderer.applyLargeScale(23.0F), renderer, menu.rowLabels[row][line], menu.scroll.width / 2 + 1, lineY, 2, -2560, 0);
               } else {
                  int lineY = textY + line * 10;
                  TextRenderer.drawText(ScreenRenderer.applyLargeScale(23.0F), renderer, menu.rowLabels[row][line], menu.scroll.width / 2 + 1, lineY + 1, 2, -8765942, 0);
                  TextRenderer.drawText(ScreenRenderer.applyLargeScale(23.0F), renderer, menu.rowLabels[row][line], menu.scroll.width / 2, lineY, 2, -2560, 0);
               }
            }

            // Marked rows get an icon 28 pixels in from the menu's right edge.
            if(menu.rowMarked[row]) {
               TileItemRenderer item = (TileItemRenderer)menu.host.children.elementAt(row);
               Draw.drawIcon(renderer, 713, 0, item.x + menu.width - 28, menu.scroll.cellSize * row + 3, 0);
            }
         }
      }

      if(menu.host.isAnimating() || menu.data.labels.length * menu.scroll.cellSize > menu.height - 20) {
         menu.setOrigin(renderer, 0, 0);
         renderer.setClipRegion(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
      }

      // Restores the origin saved before drawing the group list, then moves it to this screen's
      // position for the server rows.
      menu.setOrigin(renderer, savedX, savedY);
      this.serverList.setOrigin(renderer, this.x, this.y);
      this.drawClipped(renderer, this.serverRows[this.serverList.data.selectedIndex]);
      int cell = 0;

      while(true) {
         ScrollBar rows = this.serverRows[this.serverList.data.selectedIndex];
         if(cell >= rows.cellCount) {
            break;
         }

         int cellSize = rows.cellSize;
         Draw.fillRect(renderer, 0, cell * cellSize, rows.width - 8, cellSize - 1);
         renderer.resetColor();
         String label = this.serverGroups[this.serverList.data.selectedIndex].items[cell].label();
         ScrollBar currentRows = this.serverRows[this.serverList.data.selectedIndex];
         // The pressed server row is drawn one pixel lower and in a different colour from the
         // others.
         if(cell == currentRows.pendingIndex) {
            int rowSize = currentRows.cellSize;
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, renderer, label, currentRows.width / 2 - 4, cell * rowSize + 1 + rowSize / 2 - 1, 2, -6488);
         } else {
            int rowSize = currentRows.cellSize;
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, renderer, label, currentRows.width / 2 - 4, cell * rowSize + rowSize / 2 - 1, 2, -1);
         }

         ++cell;
      }

      this.drawContent(renderer);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      // During the countdown even the base class's input handling is skipped.
      if(this.connectDelay <= 0) {
         super.handleInput(event, x, y);
         switch(event.id) {
         case 1001: {
            int index = event.source.selectedIndex;
            if(index >= 0) {
               this.serverList.selectIndex(index);
               this.updateServerLabels();
            }
            return;
         }
         case 1002: {
            int index = event.source.selectedIndex;
            if(index >= 0) {
               // Starts a four-tick countdown that startWorkers finishes; clearing tags in Game's
               // groups also clears them on the Session objects shared with groups 1 onward.
               this.connectDelay = 4;
               this.selectedServer = index;

               for(int groupIndex = 0; groupIndex < Game.getInstance().groups.length; ++groupIndex) {
                  ItemGroup group = Game.getInstance().groups[groupIndex];

                  for(int itemIndex = 0; itemIndex < group.items.length; ++itemIndex) {
                     group.items[itemIndex].tag = "";
                  }
               }
            }
            return;
         }
         // Shows a confirmation prompt registered with id 2003, which the next case handles.
         case 1003:
            Game.getInstance().screenManager.pushLabel(Strings.confirmText, 2003, this);
            return;
         case 2003:
            // Stores a flag under arr_s_game, then calls GameClient2.getInstance() only for its
            // effects, since the result is not kept.
            FileStore.write("arr_s_game", "1");
            GameClient2.getInstance();
            return;
         default:
            return;
         }
      }

   }

   @Override
   public final Vector getButtons() {
      Vector controls = super.getButtons();
      controls.addElement(this.serverList.createEvent());
      // The server rows of the selected group raise event 1002 when hit.
      controls.addElement(this.serverRows[this.serverList.data.selectedIndex].createRegion(1002, this));
      return controls;
   }

   @Override
   public final void onEventFrom(int id, Object value, Listener source) {}

   @Override
   public final void startWorkers() {
      this.serverList.startWorkers();
      // Only the selected group's server list is updated each tick.
      this.serverRows[this.serverList.data.selectedIndex].update();
      // After a server is picked, wait a few ticks before handing it to the manager
      if(this.connectDelay > 0 && --this.connectDelay == 0) {
         // The session passed on is taken from whichever group is selected when the countdown
         // ends.
         this.onExit();
         this.owner.onCommandFrom(1005, this.serverGroups[this.serverList.data.selectedIndex].items[this.selectedServer], this);
      }

   }

   // Starts one background task per server of the selected group
   public final void updateServerLabels() {
      // The threads are not kept; each call on the same group starts a fresh set.
      ItemGroup group = this.serverGroups[this.serverList.data.selectedIndex];

      for(int i = 0; i < group.items.length; ++i) {
         Session server = group.items[i];
         (new Thread(new StatusCheckTask(this, server))).start();
      }
   }
}
