/*
 * Crafting panel whose tab 0 holds three slots (the item to work on, a result slot and a material)
 * plus an option list. Other tabs fall back to the SlotPanel tile list, which is rebuilt each
 * tick. getButtons registers each slot's region as event ids 1001 to 1003, so clicking a slot
 * opens its tooltip in handleInput. submitCraft only sends a request when not busy and both the
 * item and material slots are filled, optionally asking first and resuming on event 2001.
 * readResult then puts the made item in slot 1 and sets busy until reset, auto fill or a tab
 * change clears it.
 */
package unnamed;

import java.util.Vector;

public final class CraftingPanel extends SlotPanel {

   /**
    * Index 0 is the item to work on, 1 the result from readResult, 2 the material; submitCraft
    * requires 0 and 2.
    */
   public Item[] craftSlots = new Item[3];
   public SlotGrid[] slotButtons;
   public Effect2 effect;
   /**
    * Decremented once per startWorkers tick while positive, so it settles at zero.
    */
   public int cooldown;
   /**
    * While true, submitCraft refuses with a notice, render blinks the busy text instead of the
    * instructions, and the reset button loses its highlight.
    */
   public boolean busy;
   public ListPanel optionList;
   public Button fillButton;
   public Button resetButton;
   public Button confirmButton;
   public Item pendingItem;
   /**
    * 1-based slot last clicked: event 1001 gives 1, 1002 gives 2, 1003 gives 3.
    */
   public int selectedSlot;


   public CraftingPanel(ScreenManager panel) {
      super(panel, new String[]{Strings.craftTabTitle, Strings.itemLabel});
      this.slotButtons = new SlotGrid[3];
      // Slots 0 and 1 share a row, at centre-79 and centre+60; slot 2, the material, sits 66 lower
      // at centre-15.
      this.slotButtons[0] = new SlotGrid((byte)1, this.width / 2 - 79, this.getDefaultHeight() + 20, 30, 30, 30, 1, 1);
      this.slotButtons[1] = new SlotGrid((byte)1, this.width / 2 + 60, this.getDefaultHeight() + 20, 30, 30, 30, 1, 1);
      this.slotButtons[2] = new SlotGrid((byte)1, this.width / 2 - 15, this.getDefaultHeight() + 86, 30, 30, 30, 1, 1);
      // Confirm, reset and auto fill get ids 100, 101 and 102, which handleInput switches on.
      this.addToGroup(this.confirmButton = this.addLabel(this.width - 70, this.height - 33, Strings.craftButtonLabel, this, 100, -8), 0);
      this.addToGroup(this.resetButton = this.addLabel(this.width - 135, this.height - 33, Strings.resetButtonLabel, this, 101, -8), 0);
      Element fillAnchor = this.slotButtons[2];
      // The auto fill button sits 35 right of the material slot and 4 down.
      this.addToGroup(this.fillButton = this.addLabel(fillAnchor.x + 35, fillAnchor.y + 4, Strings.autoFillLabel, this, 102, -8), 0);
      ActionData optionData = new ActionData(2000, Strings.craftOptionNames);
      // Option ids start at 2000, and the list is as tall as there are option names.
      this.optionList = this.addPanel(this.width / 2 - 79, this.getDefaultHeight() + 60, 168, optionData.items.length, optionData, this, 0);
      this.optionList.setSelected(0);
      this.optionList.setHighlighted(true);
      this.addToGroup(this.optionList, 0);
   }

   /**
    * Clears every slot's selectedIndex to -1 before setting the clicked one, so at most one slot
    * draws highlighted (render tests selectedIndex >= 0).
    */
   private void selectSlot(ScrollBar slot, int index) {
      for(int i = 0; i < this.slotButtons.length; ++i) {
         this.slotButtons[i].selectedIndex = -1;
      }

      slot.selectedIndex = index;
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      try {
         // With no tabs past the first, a plain titled frame replaces the tabbed base rendering.
         if(this.maxIndex() <= 0) {
            this.drawTextFrame(renderer, this.x, this.y, this.width, this.height, Strings.panelTitle, (byte)2, this.expanded);
         } else {
            super.render(renderer);
         }

         if(this.choices.selected == 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.selectItemsMessage, (this.width - 8) / 2 + 4, this.getDefaultHeight() + 9, 2, -12748339, -16777216);
            SlotGrid slotButton;
            TileItemRenderer.drawItemLabeled(renderer, (slotButton = this.slotButtons[0]).x, slotButton.y, this.craftSlots[0], slotButton.selectedIndex >= 0, Strings.itemLabel);
            TileItemRenderer.drawItemLabeled(renderer, (slotButton = this.slotButtons[1]).x, slotButton.y, this.craftSlots[1], slotButton.selectedIndex >= 0, Strings.itemLabel);
            TileItemRenderer.drawItemLabeled(renderer, (slotButton = this.slotButtons[2]).x, slotButton.y, this.craftSlots[2], slotButton.selectedIndex >= 0, Strings.materialSlotLabel);
            // tick / 3 % 3 steps through 0, 1, 2, changing every three ticks; at tick 7 the offset
            // is 2, so the sprite is drawn at x 140.
            int spriteOffset = Game.getInstance().tick / 3 % 3;
            Draw.drawSprite(renderer, 95, 0, 142 - spriteOffset, this.getDefaultHeight() + 25, 20);
            if(this.busy) {
               // blink the busy notice
               if(Game.getInstance().tick / 8 % 2 == 0) {
                  TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.busyMessage, 24, this.getDefaultHeight() + 140, 0, -2560, -16777216);
               }
            } else {
               TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.craftInfoLine1, 24, this.getDefaultHeight() + 127, 0, -1, -16777216);
               TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.craftInfoLine2, 24, this.getDefaultHeight() + 142, 0, -1, -16777216);
               TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.craftInfoLine3, 24, this.getDefaultHeight() + 157, 0, -1, -16777216);
            }

            if(this.effect != null) {
               // The effect is centred on the result slot: with a cell size of 30 it is drawn 15
               // right and 15 down from the slot's corner.
               SlotGrid anchor = this.slotButtons[1];
               int size = anchor.cellSize;
               this.effect.draw(renderer, anchor.x + size / 2, anchor.y + size / 2);
            }
         }
      } catch (Exception e) {
         Util.logException(e);
      }
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      // On the last tab, event id 0 first dismisses the open panel, which returns the slot items,
      // before the base handler runs.
      if(this.choices.selected == this.maxIndex() && event.id == 0) {
         this.dismissOpenPanel();
      }

      super.handleInput(event, x, y);
      if(this.choices.selected == 0) {
         switch(event.id) {
         case 100:
            // The craft button passes true, so the request waits for the confirmation prompt.
            this.submitCraft(true);
            return;
         case 101:
            // Reset only acts while busy: the result moves into slot 0 for another round;
            // otherwise the event is ignored.
            if(this.busy) {
               this.busy = false;
               this.craftSlots[0] = this.craftSlots[1];
               this.craftSlots[1] = null;
               return;
            }
            break;
         case 102:
            // Auto fill also ends the busy state the same way before looking for a material.
            if(this.busy) {
               this.busy = false;
               this.craftSlots[0] = this.craftSlots[1];
               this.craftSlots[1] = null;
            }

            // fill the material slot with the first item 658 from the inventory
            if(this.craftSlots[2] == null) {
               for(int i = 0; i < Avatar.getInstance().inventory.length; ++i) {
                  if(Avatar.getInstance().inventory[i] != null && Avatar.getInstance().inventory[i].id == 658) {
                     this.craftSlots[2] = Avatar.getInstance().inventory[i];
                     Avatar.getInstance().inventory[i] = null;
                     return;
                  }
               }
               return;
            }
            break;
         // Ids 1001 to 1003 come from getButtons (i + 1001), so each case shows the tooltip for
         // its own slot.
         case 1001:
            this.selectedSlot = 1;
            this.selectSlot(event.source, event.source.selectedIndex);
            this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.craftSlots[0]);
            return;
         case 1002:
            this.selectedSlot = 2;
            this.selectSlot(event.source, event.source.selectedIndex);
            this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.craftSlots[1]);
            return;
         // 2001 is the id handed to pushLabel in submitCraft, so this is the confirmed path and it
         // sends without asking again.
         case 2001:
            this.submitCraft(false);
            return;
         case 1003:
            this.selectedSlot = 3;
            this.selectSlot(event.source, event.source.selectedIndex);
            this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.craftSlots[2]);
            return;
         }

      }
   }

   @Override
   public final Vector getButtons() {
      Vector buttons = super.getButtons();
      if(this.choices.selected == 0) {
         for(int i = 0; i < this.slotButtons.length; ++i) {
            // Slot i gets event id i + 1001, matching the cases in handleInput.
            buttons.addElement(this.slotButtons[i].createRegion(i + 1001, this));
         }
      }

      return buttons;
   }

   @Override
   public final void setSelected(int index) {
      super.setSelected(index);
      // Leaving or switching tabs while busy empties all three slots; the result in slot 1 was
      // already placed in its container by readResult.
      if(this.busy) {
         this.busy = false;

         for(int i = 0; i < this.craftSlots.length; ++i) {
            this.craftSlots[i] = null;
         }
      }

   }

   @Override
   public final void setTiles(Item[] items) {
      for(int i = 0; i < items.length; ++i) {
         Item item;
         // Null entries and items failing isValid are skipped, so only valid items reach the tile
         // list.
         if((item = items[i]) != null && item.isValid()) {
            this.tileList.add(items[i]);
         }
      }

   }

   @Override
   public final void startWorkers() {
      try {
         super.startWorkers();
         // Reset is highlighted only when not busy, and the option list only while slot 0 is
         // empty.
         this.resetButton.setHighlighted(!this.busy);
         if(this.choices.selected == 0) {
            for(int i = 0; i < this.slotButtons.length; ++i) {
               this.slotButtons[i].update();
            }

            this.optionList.setHighlighted(this.craftSlots[0] == null);
         } else {
            this.rebuildTiles();
         }

         if(this.effect != null) {
            this.effect.update();
            // The effect is dropped once finished, which also stops render from drawing it.
            if(this.effect.isFinished()) {
               this.effect = null;
            }
         }

         if(this.cooldown > 0) {
            --this.cooldown;
         }
      } catch (Exception e) {
         Util.logException(e);
      }
   }

   public final void submitCraft(boolean askFirst) {
      try {
         if(this.busy) {
            Game.getInstance().screenManager.showNotice(Strings.busyMessage, -2560);
         } else if(this.craftSlots[0] != null && this.craftSlots[2] != null) {
            if(askFirst) {
               Game.getInstance().screenManager.pushLabel(Strings.craftConfirmMessage, 2001, this);
            } else {
               Packet packet;
               (packet = Packet.startSmallK((byte)-38)).writeByte(this.craftSlots[0].container);
               packet.writeShort(this.craftSlots[0].uid);
               packet.writeShort(this.craftSlots[2].uid);
               packet.writeByte(this.optionList.model.selectedIndex);
               packet.sendIfReady();
            }
         } else {
            Game.getInstance().screenManager.showNotice(Strings.selectItemsMessage, -65536);
         }
      } catch (Exception e) {
         Util.logException(e);
      }
   }

   /**
    * Asks the server about the item in slot 0 (container and uid), then rebuilds the option list
    * from the item's own effects. Only non-null effects whose definition tier is at most 2 are
    * kept, so the index sent by submitCraft counts positions in this filtered list. The list shows
    * at most 5 rows: 7 matching effects give 5 rows, 3 give 3.
    */
   public final void refreshOptions() {
      this.optionList.setHighlighted(this.craftSlots[0] == null);
      if(this.craftSlots[0] != null) {
         int i;
         try {
            Packet packet;
            (packet = Packet.startSmallK((byte)-39)).writeByte(this.craftSlots[0].container);
            packet.writeShort(this.craftSlots[0].uid);
            packet.sendIfReady();
         } catch (Exception e) {
            ;
         }

         ItemEffect[] conditions = this.craftSlots[0].getEffects();
         Vector options = new Vector();

         for(i = 0; i < conditions.length; ++i) {
            ItemEffect condition;
            if((condition = conditions[i]) != null && condition.getDefinition().tier <= 2) {
               options.add(conditions[i]);
            }
         }

         // names[i] lines up with options[i], keeping list positions matched to effects.
         String[] names = new String[options.size()];

         for(i = 0; i < options.size(); ++i) {
            names[i] = ((ItemEffect)options.get(i)).getName();
         }

         ActionData optionData = new ActionData(2000, names);
         this.optionList.setItems(optionData, options.size() <= 5?options.size():5);
      }

   }

   /**
    * The server's reply to the craft request (-112/-38): the item made (Item.readFrom), which
    * goes into its container (Avatar.putItem) and is shown in the second slot. The item of the
    * first slot and the material were used up; reset (101) or auto fill (102) then moves the new
    * item into the first slot for another round.
    */
   public final void readResult(Packet packet) throws java.io.IOException {
      Item item = new Item();
      item.readFrom(packet);
      Avatar.getInstance().putItem(item);
      this.craftSlots[0] = null;
      this.craftSlots[1] = item;
      this.craftSlots[2] = null;
      this.busy = true;
   }

   @Override
   public final void dismissOpenPanel() {
      super.dismissOpenPanel();
      // Returns whatever the slots still hold, including a material that auto fill took out of the
      // inventory.
      SlotPanel.returnAllItems(this.craftSlots);
   }
}
