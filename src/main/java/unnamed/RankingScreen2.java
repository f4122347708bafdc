/*
 * A ranking screen built from a server response. The constructor reads a time limit, the viewing
 * player's name and a list of rows, each holding two names and a result byte. render draws the
 * numbered table inside the scroll bar's clipped area, shades the selected row and shows a
 * countdown of timeLimit seconds measured from construction. A tap in either name column (action
 * 1003) opens a four-item popup menu. onEventFrom then finds the row from the ActionData id and
 * uses lastClickX to choose which of the row's two names the action applies to.
 */
package unnamed;

import java.util.Vector;

public final class RankingScreen2 extends BaseScreen {

   public Board rowList;
   public ScrollBar scrollBar;
   public Vector rows = new Vector();
   public String playerName = "";
   public int timeLimit;
   public long startTime;
   public int lastClickX;

   /**
    * Fields must be read in the order the response writes them: time limit, player name, a count
    * byte, then two strings and a byte per entry. Any read failure ends reading silently; the list is
    * built from the rows read so far.
    */
   public RankingScreen2(ScreenManager screenManager, Packet response) {
      try {
         this.owner = screenManager;
         this.setSize(316, 213);
         this.expanded = false;
         this.startTime = Util.now();
         this.timeLimit = response.reader.readInt();
         this.playerName = response.reader.readString();
         byte entryCount = response.reader.readByte();

         // entryCount is a signed byte, so a stored count above 127 reads as negative and the loop
         // adds no rows.
         for(int i = 0; i < entryCount; ++i) {
            ItemSpec entry = new ItemSpec();
            entry.title = response.reader.readString();
            entry.description = response.reader.readString();
            entry.index = response.reader.readByte();
            this.rows.add(entry);
         }
      } catch (Exception ignored) {
      }

      // The list and scroll bar are built after the try block, so a truncated response still
      // produces a screen, sized from the rows actually read.
      this.rowList = new Board(new ActionData(1001, new String[]{this.playerName}), 4, this.getDefaultHeight(), this.width - 8, 23, 76, this);
      // The bar is placed 28 pixels below the list to leave room for the header strip that render
      // draws at -28. Its cells are 18 pixels tall, one per row read.
      this.scrollBar = new ScrollBar((byte)1, 4, this.rowList.getBottom() + 28, this.width - 8, 108, 18, this.rows.size());
      this.rowList.select(0);

   }

   @Override
   public final void render(ScreenRenderer screenRenderer) {
      this.drawTextFrame(screenRenderer, this.x, this.y, this.width, this.height, Strings.rankingTitle, (byte)2, this.expanded);
      this.rowList.render(screenRenderer);
      this.drawOffset(screenRenderer, this.scrollBar);
      this.drawFrameSized(screenRenderer, 0, -28, this.scrollBar.width, 28, 4, 55, 56);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, screenRenderer, Strings.rankColumnHeader, 40, -15, 2, -12748339, -16777216);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, screenRenderer, Strings.playerColumnHeader, 110, -15, 2, -12748339, -16777216);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, screenRenderer, Strings.playerColumnHeader, 210, -15, 2, -12748339, -16777216);
      this.drawClipped(screenRenderer, this.scrollBar);

      // cellCount was set from rows.size() at construction, which keeps rows.get(row) in range.
      for(int row = 0; row < this.scrollBar.cellCount; ++row) {
         if(this.scrollBar.isVisible(row)) {
            ItemSpec entry = (ItemSpec)this.rows.get(row);
            if(row == this.scrollBar.selectedIndex) {
               screenRenderer.setTintColor(ColorCodes.getSecondaryColor());
               int rowHeight = this.scrollBar.cellSize;
               screenRenderer.drawSprite(0, row * rowHeight, this.scrollBar.width, rowHeight);
            }

            // The rank column shows the 1-based row number. Each row's text sits 8 pixels below
            // the top of its cell.
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, "" + (row + 1), 40, this.scrollBar.cellSize * row + 8, 2, -3604601, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, entry.title, 110, this.scrollBar.cellSize * row + 8, 2, -3604601, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, entry.description, 210, this.scrollBar.cellSize * row + 8, 2, -3604601, -16777216);
            String result;
            // A result byte of 1 or 2 picks a label, and any other value shows VS.
            if(entry.index == 1) {
               result = Strings.resultFirstLabel;
            } else if(entry.index == 2) {
               result = Strings.resultSecondLabel;
            } else {
               result = "VS";
            }

            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, result, 160, this.scrollBar.cellSize * row + 8, 2, -3604601, -16777216);
         }
      }

      this.drawContent(screenRenderer);
      // Whole seconds elapsed since construction are subtracted from timeLimit. For example, a
      // limit of 60 at 15.5 seconds gives 60 - 15 = 45. The value keeps falling past zero and is
      // formatted as-is.
      int remaining = this.timeLimit - (int)((Util.now() - this.startTime) / 1000L);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, Strings.timerPrefix + this.playerName + Strings.timerSeparator + Util.formatTime(remaining), this.width / 2, this.height - 18, 2, -1, -16777216);
   }

   @Override
   public final void handleInput(Event2 e, int x, int y) {
      // 1003 is the id getButtons assigns to the scroll bar's region.
      if(e.id == 1003) {
         int index = e.source.selectedIndex;
         if(index >= 0) {
            // The tap x is kept so the menu action chosen later can tell which name column was
            // tapped.
            this.lastClickX = x;
            // only the two player-name columns open the context menu
            if(x >= 70 && x <= 150 || x >= 180 && x <= 260) {
               Vector options = new Vector();
               options.addElement(new PriorityItem(2002, Strings.messageMenuLabel));
               options.addElement(new PriorityItem(2003, Strings.sendMenuLabel));
               options.addElement(new PriorityItem(2004, Strings.whisperMenuLabel));
               options.addElement(new PriorityItem(2005, Strings.selectRowMenuLabel));
               if(options.size() > 0) {
                  String[] names = new String[options.size()];
                  short[] priorities = new short[options.size()];

                  // names and priorities are filled as parallel arrays in the order the
                  // PriorityItems were added.
                  for(int i = 0; i < options.size(); ++i) {
                     PriorityItem item = (PriorityItem)options.elementAt(i);
                     names[i] = item.name;
                     priorities[i] = (short)item.priority;
                  }

                  // The popup opens 25 pixels right of the tap. The row index is passed in the
                  // ActionData, and onEventFrom reads it back as id.
                  this.modalDialog = TileItemRenderer.createStatusPopup(this, x + 25, y, new ActionData(index, priorities, names));
               }
            }

         }
      }
   }

   @Override
   public final Vector getButtons() {
      // The list's and the scroll bar's regions are added after the base screen's own controls.
      Vector controls = super.getButtons();
      controls.addElement(this.rowList.createRegion());
      controls.addElement(this.scrollBar.createRegion(1003, this));
      return controls;
   }

   @Override
   public final void startWorkers() {
      this.rowList.startWorkers();
      this.scrollBar.update();
   }

   @Override
   public final void onEventFrom(int actionId, Object data, Listener source) {
      // name stays empty when lastClickX falls outside both name columns, and the chosen action
      // then receives the empty string.
      String name = "";
      switch(actionId) {
      case 2002: {
         ActionData action = (ActionData)data;

         // An out-of-range row index or a wrong data type throws here, and the exception is
         // swallowed, so the action has no effect.
         try {
            ItemSpec entry = (ItemSpec)this.rows.get(action.id);
            if(this.lastClickX >= 70 && this.lastClickX <= 150) {
               name = entry.title;
            } else if(this.lastClickX >= 180 && this.lastClickX <= 260) {
               name = entry.description;
            }

            GameClient.getInstance2();
            GameClient.sendPlayerMessage(name);
         } catch (Exception ignored) {
         }
         break;
      }
      case 2003: {
         ActionData action = (ActionData)data;

         try {
            ItemSpec entry = (ItemSpec)this.rows.get(action.id);
            if(this.lastClickX >= 70 && this.lastClickX <= 150) {
               name = entry.title;
            } else if(this.lastClickX >= 180 && this.lastClickX <= 260) {
               name = entry.description;
            }

            GameClient.getInstance2();
            GameClient.sendString(name);
         } catch (Exception ignored) {
         }
         break;
      }
      case 2004: {
         ActionData action = (ActionData)data;

         try {
            ItemSpec entry = (ItemSpec)this.rows.get(action.id);
            if(this.lastClickX >= 70 && this.lastClickX <= 150) {
               name = entry.title;
            } else if(this.lastClickX >= 180 && this.lastClickX <= 260) {
               name = entry.description;
            }

            // The whisper target is set before the dialog is created and the whisper is started
            // with the same name.
            ChatPanel.whisperTarget = name;
            Dialog dialog = new Dialog(GameClient.getInstance2(), 6);
            GameClient.getInstance2().startWhisper(name, dialog);
         } catch (Exception ignored) {
         }
         break;
      }
      case 2005: {
         // This action uses the row index itself rather than a name.
         int index = ((ActionData)data).id;

         try {
            // A row index equal to the client's health field returns early without sending a
            // packet.
            if(index == GameClient.getInstance2().health) {
               return;
            }

            GameClient.paused = true;
            // The packet uses type -7 and carries the row index as a single byte. paused is set
            // before the send is attempted.
            Packet packet = new Packet((byte)-7);
            packet.writeByte(index);
            packet.sendIfReady();
         } catch (Exception ex) {
            Util.logError(ex);
         }
         break;
      }
      default:
         break;
      }

   }
}
