/*
 * Asks how many units of one item to pick up, then sends one pickup per unit. The text field holds
 * the count, bounded from 1 to the item's quantity and starting at 1. The decrement, increment and
 * maximum buttons change it through handleInput, and OK (1003) checks the range, closes the dialog
 * and calls sendPickup that many times.
 */
package unnamed;

import java.util.Vector;

public final class QuantityDialog extends BaseScreen {
   public Item item;
   public TextField quantityField;

   /**
    * OK and Cancel are moved 27 pixels left and 40 pixels right of where createLabel places them;
    * Cancel uses id -7, which handleInput here has no case for.
    */
   public QuantityDialog(ScreenManager manager, Item item) {
      this.phase = 2;
      this.owner = manager;
      this.item = item;
      this.expanded = false;
      this.setSize(180, 120);
      this.quantityField = this.addTextField(54, 43, 60, "", this, 1000, 2);
      this.quantityField.minValue = 1;
      this.quantityField.maxValue = item.getQuantity();
      this.quantityField.setText("1");
      this.addChild(this.quantityField);
      this.addLabel(118, 46, "", this, 1001, 58);
      this.addLabel(138, 46, "", this, 1002, 57);
      this.addLabel(158, 46, "", this, 1004, 244);
      Button buttonItem = this.createLabel(Strings.okLabel, 1003);
      buttonItem.setStyle(-8);
      buttonItem.setPosition(buttonItem.x - 27, buttonItem.y);
      buttonItem = this.createLabel(Strings.cancelLabel, -7);
      buttonItem.setStyle(-8);
      buttonItem.setPosition(buttonItem.x + 40, buttonItem.y);
   }

   @Override
   public final void render(ScreenRenderer gc) {
      this.drawFrameSized(gc, 0, 0, this.width, this.height, -18, 55, 56);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, gc, Strings.quantityTitle, 9, 20, 0, -1, -16777216);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, Strings.quantityLabel, 9, 55, 0, -12748339, -16777216);
   }

   @Override
   public final void handleInput(Event2 event, int i, int i1) {
      switch(event.id) {
      case 1001:
         //- quantity
         int quantity = this.quantityField.getValue() - 1;
         // Decrementing from 1 gives 0, which is raised back to 1, so these buttons never go below
         // the field's minimum.
         if(quantity <= 0) {
            quantity = 1;
         }

         this.quantityField.setValue(quantity);
         break;
      case 1002:
         //+ quantity
         this.quantityField.setValue(this.quantityField.getValue() + 1);
         break;
      case 1003:
         try {
            // Sends the item once per chosen unit
            if(this.quantityField.getValue() >= 0 && this.quantityField.getValue() <= this.item.getQuantity()) {
               this.onExit();

               for(int count = 0; count < this.quantityField.getValue(); ++count) {
                  GameClient.getInstance2().sendPickup(this.item);
               }
            } else {
               //Out of range
               GameClient.getInstance2().showNotice(Strings.invalidQuantityNotice, -65536);
            }
         } catch (Exception ex) {
            Util.logException(ex);
         }

         return;
      case 1004:
         // Maximum
         this.quantityField.setValue(this.quantityField.maxValue);
         break;
      default:
         break;
      }

   }

   @Override
   public final int getDefaultHeight() {
      return 5;
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final Vector getButtons() {
      // The base list is built but not returned; the only region is one event-0 region covering
      // the whole dialog.
      super.getButtons();
      Vector children = new Vector();
      children.addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
      return children;
   }

   @Override
   public final void onCommand(int id, Object data) {
   }

   @Override
   public final void onEventFrom(int id, Object data, Listener callback) {
   }
}
