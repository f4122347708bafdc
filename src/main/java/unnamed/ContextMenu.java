/*
 * A popup over an item slot panel that offers a close button, the panel's main action, an expand
 * button and, when the panel has one, a split button. The constructor picks the main action from
 * the panel's buttons by label; with none it starts expanded (changed), forwarding drawing and
 * input to the panel. Static lastItem and lastClickTime detect a second open on the same item
 * within 1000 ms, which runs the action at once and flags the menu to close on its next render.
 * startWorkers positions the menu each tick and, during the tutorial, steers the cursor.
 */
package unnamed;

import java.util.Vector;

/**
 * The context menu for an item slot panel.
 */
public final class ContextMenu extends Popup {
   public ItemSlotPanel panel;
   /**
    * These fields hide inherited ones of the same name; code that writes super.width reads the
    * inherited field, not these.
    */
   public int width = 157;
   public int height = 50;
   /**
    * The constructor fills slots 0 to 3: close (command 100), the main action, expand (command
    * 101) and the optional split action. buttonViews holds their hit bounds from createBounds.
    */
   public Button[] buttons = new Button[5];
   public ScrollBar[] buttonViews = new ScrollBar[3];
   /**
    * Static so the double-open check spans menu instances.
    */
   public static Item lastItem;
   public static long lastClickTime;
   public static long openTime;
   public int anchorX;
   public int anchorY;
   /**
    * Set when the constructor has already run the action; render then closes the menu.
    */
   public boolean closeRequested;
   /**
    * True once the menu shows the panel itself instead of its own buttons.
    */
   public boolean changed;

   public ContextMenu(int x, int y, ItemSlotPanel panel) {
      this.panel = panel;
      panel.secondaryPanel = this;
      this.setSize(panel.width, panel.height);
      this.host = panel.host;
      this.anchorX = x;
      this.anchorY = y;
      Button primary = null;
      // Where the panel can sell, no action is picked. Otherwise the first button with the main
      // label wins, and an alternate label counts only when the panel has more than two buttons.
      if (!panel.canSellHere()) {
         for(int i = 0; i < panel.buttons.length; ++i) {
            if (panel.buttons[i].label.equals(Strings.mainActionLabel) || panel.buttons[i].label.equals(Strings.firstAltActionLabel) && panel.buttons.length > 2 || panel.buttons[i].label.equals(Strings.secondAltActionLabel) && panel.buttons.length > 2) {
               primary = panel.buttons[i];
               break;
            }
         }
      }

      Button fallback = null;
      // Same search without the button-count condition, so with two or fewer buttons an alternate
      // action can still serve the double-open shortcut.
      if (!panel.canSellHere()) {
         for(int i = 0; i < panel.buttons.length; ++i) {
            if (panel.buttons[i].label.equals(Strings.mainActionLabel) || panel.buttons[i].label.equals(Strings.firstAltActionLabel) || panel.buttons[i].label.equals(Strings.secondAltActionLabel)) {
               fallback = panel.buttons[i];
               break;
            }
         }
      }

      openTime = Util.now();
      if (primary == null) {
         this.changed = true;
      } else {
         Item item = panel.item;
         // The menu widens to fit the title plus a 32-pixel margin: a title measuring 140 makes it
         // 172 wide.
         String title = item.getName() + " (+" + (int)item.upgrade + ")";
         int textWidth = TextRenderer.measureLines(TextRenderer.STYLE_PLAIN, title);
         if (this.width < 32 + textWidth) {
            this.width = 32 + textWidth;
         }

         // Shifts left in 32-pixel steps until the right edge fits the host: with anchorX 300,
         // width 157 and host width 400, anchorX steps 300 to 268 to 236.
         while(this.anchorX + this.width > this.host.width) {
            this.anchorX -= 32;
         }

         if (this.anchorY + this.height + 8 > GameCanvas.getInstance().height) {
            this.anchorY = GameCanvas.getInstance().height - this.height - 8;
         }

         this.buttons[0] = new Button(this.width - 17, 3, 0, 0, "", this.host, 100, 52);
         this.buttons[1] = new Button(8, 23, 50, 0, primary.label, this.host, primary.commandId, 15);
         this.buttons[2] = new Button(58, 23, 50, 0, Strings.moreLabel, this.host, 101, 15);
         Button extra = panel.findSplitButton();
         if (extra != null) {
            this.buttons[3] = new Button(108, 23, 50, 0, extra.label, this.host, extra.commandId, 15);
         }

         // Starts at 1 so the close button keeps its own size.
         for(int i = 1; i < this.buttons.length; ++i) {
            if (this.buttons[i] != null) {
               this.buttons[i].setSize(45, 20);
            }
         }

         this.buttonViews = createBounds(this.buttons);
         // a second open on the same item within a second triggers the action directly
         if (item.equals(lastItem) && openTime - lastClickTime < 1000L) {
            this.closeRequested = true;
            this.host.modalDialog = null;
            // The primary's command is none of 100, 101 or 1011, so handleInput closes the menu
            // and forwards it to the panel. Returning here leaves lastItem and lastClickTime as
            // they were.
            this.handleInput(this.buttonViews[1].createRegion(this.buttons[1].commandId, this), 0, 0);
            return;
         }

         lastItem = item;
         lastClickTime = openTime;
      }

      // Without a primary the menu is already expanded, so only the double-open shortcut is
      // handled here, through a one-button layout built on the spot because no buttons were laid
      // out.
      if (fallback != null && primary == null) {
         Item item = panel.item;
         if (item.equals(lastItem) && openTime - lastClickTime < 1000L) {
            this.closeRequested = true;
            this.host.modalDialog = null;
            Button[] single = new Button[]{new Button(8, 23, 50, 0, fallback.label, this.host, fallback.commandId, 15)};
            this.handleInput(createBounds(single)[0].createRegion(single[0].commandId, this), 0, 0);
            return;
         }

         lastItem = item;
         lastClickTime = openTime;
      }

   }

   @Override
   public final void render(ScreenRenderer renderer) {
      // The close flagged by the constructor happens here, at the first render.
      if (this.closeRequested) {
         this.close();
         this.host.modalDialog = null;
      } else {
         // Nothing is drawn during the first 100 ms after opening.
         if (!(Util.now() - openTime < 100L)) {
            int originX = renderer.translateX;
            int originY = renderer.translateY;
            if (this.changed) {
               this.panel.render(renderer);
            } else {
               this.drawFrameWithEdges(renderer, 0, 0, this.width, this.height, -11, 55, 56, 1, 1);
               this.panel.drawCount(renderer, 8, 10);
               this.drawButtons(renderer, this.buttons, originX, originY);
            }

         }
      }
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      // While collapsed, 100 closes without forwarding, 101 expands, and 1011 (the background
      // region) is swallowed so clicks on empty menu area do nothing. Any other command closes the
      // menu and goes on to the panel. Once expanded, every event goes to the panel.
      if (!this.changed) {
         int id = event.id;
         if (id == 100) {
            this.close();
            return;
         }

         if (id == 101) {
            this.changed = true;
            return;
         }

         if (id == 1011) {
            return;
         }

         this.close();
      }

      this.panel.handleInput(event, x, y);
   }

   @Override
   public final Vector getButtons() {
      Vector regions = new Vector();
      if (this.changed) {
         return this.panel.getButtons();
      } else {
         for(int i = 0; i < this.buttonViews.length; ++i) {
            Button button = this.buttons[i];
            if (button != null) {
               regions.addElement(this.buttonViews[i].createRegion(button.commandId, this));
            }
         }

         // Background region covering the whole menu, which handleInput ignores.
         regions.addElement(new Event2(1011, 0, 0, this.width, this.height, null, this));
         return regions;
      }
   }

   public final void close() {
      this.host.removeChild(this);
   }

   /**
    * Collapsed, the cursor goes 28 right and 35 down from the given point. Expanded, the arguments
    * are ignored: the target is the menu's bottom-right corner in host coordinates, moved 70 left
    * for stacks of two or more or 35 left otherwise, and 12 up. In both cases the cursor is then
    * shown.
    */
   public final void highlightTarget(int x, int y) {
      if (!this.changed) {
         Game.getInstance().cursor.moveTo(x + 28, y + 35);
      } else {
         Element host = this.host;
         int targetX = host.x + this.x + super.width;
         int targetY = host.y + this.y + super.height;
         Cursor2 cursor;
         if (this.panel.item.getQuantity() >= 2) {
            cursor = Game.getInstance().cursor;
            targetX -= 70;
         } else {
            cursor = Game.getInstance().cursor;
            targetX -= 35;
         }

         targetY -= 12;
         cursor.moveTo(targetX, targetY);
      }

      Game.getInstance().cursor.visible = true;
   }

   @Override
   public final void startWorkers() {
      // Expanded, the menu follows the panel and lets it update; collapsed, it sits at the anchor
      // and refreshes its button bounds.
      if (this.changed) {
         Element panelElement = this.panel;
         this.setPosition(panelElement.x, panelElement.y);
         this.panel.startWorkers();
      } else {
         this.setPosition(this.anchorX, this.anchorY);
         updateBounds(this.buttons, this.buttonViews);
      }

      GameCanvas.getInstance();
      // Guidance runs only before the tutorial is done and while this menu is the host's modal
      // dialog; mode2 and positionIndex choose which item the cursor points at.
      if (!Game.isTutorialDone() && this.host.modalDialog.equals(this)) {
         Action2 action = GameClient.getInstance2().currentItem();
         Element host = this.host;
         int targetX = host.x + this.x + super.width;
         int targetY = host.y + this.y + super.height;
         // Cases that point the cursor return right after. Cases 9 and 10 break instead, reaching
         // the cursor reveal at the end.
         switch(GameClient.getInstance2().mode2) {
         case 1:
            if (GameClient.getInstance2().positionIndex == 0) {
               int itemId = this.panel.item.id;
               if (itemId == 28 || itemId == 188) {
                  this.highlightTarget(targetX, targetY);
                  return;
               }
            }

            if (GameClient.getInstance2().positionIndex == 1 && this.panel.item.id == 378) {
               this.highlightTarget(targetX, targetY);
            }
            return;
         case 3:
            if (GameClient.getInstance2().positionIndex == 1) {
               this.highlightTarget(targetX, targetY);
               return;
            }

            if (GameClient.getInstance2().positionIndex == 4 && this.panel.item.id == 379) {
               this.highlightTarget(targetX, targetY);
               return;
            }
            return;
         case 4:
            if (GameClient.getInstance2().positionIndex == 0 && this.panel.item.getTemplate().type == 24) {
               this.highlightTarget(targetX, targetY);
               return;
            }
            return;
         case 5:
            if (GameClient.getInstance2().positionIndex == 1 && this.panel.item.id == 194) {
               this.highlightTarget(targetX, targetY);
               return;
            }
            return;
         case 6:
            // The avatar must also stand on the current action's coordinates.
            if (GameClient.getInstance2().positionIndex >= 0 && this.panel.item.id == 380 && action != null && Avatar.getInstance().x == action.x && Avatar.getInstance().y == action.y) {
               this.highlightTarget(targetX, targetY);
               return;
            }
            return;
         case 8: {
            Item equipped = Avatar.getInstance().findEquipped();
            if (GameClient.getInstance2().positionIndex == 1 && equipped != null && this.panel.item.id == equipped.id) {
               this.highlightTarget(targetX, targetY);
               return;
            }
            return;
         }
         case 9: {
            int panelX = this.host.x + this.x;
            int panelY = this.host.y + this.y;
            if (GameClient.getInstance2().positionIndex == 10) {
               ComponentHost screen = this.host;
               if (screen instanceof EnhanceScreen) {
                  EnhanceScreen enhanceScreen = (EnhanceScreen)screen;
                  // On the enhance screen's last tab, items whose template type is neither 1 nor
                  // 21 are not pointed at, though the break still shows the cursor.
                  if (enhanceScreen.getSelectedTab() == enhanceScreen.maxIndex() && this.panel.item.getTemplate().type != 1 && this.panel.item.getTemplate().type != 21) {
                     break;
                  }

                  this.highlightTarget(panelX, panelY);
                  break;
               }
            }
            return;
         }
         case 10:
            if (GameClient.getInstance2().positionIndex == 5 && this.host instanceof ItemBagScreen) {
               targetX -= 70;
               targetY -= 12;
               Game.getInstance().cursor.moveTo(targetX, targetY);
               break;
            }
            return;
         case 11:
            if (this.host instanceof MapScreen && this.panel.item.id == 383 && action != null && Avatar.getInstance().x == action.x && Avatar.getInstance().y == action.y) {
               targetX -= 35;
               targetY -= 12;
               Game.getInstance().cursor.moveTo(targetX, targetY);
               Game.getInstance().cursor.visible = true;
            }
            return;
         default:
            return;
         }

         Game.getInstance().cursor.visible = true;
      }

   }
}
