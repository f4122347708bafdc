/*
 * Exchange dialog of 260 by 200: the user types an amount and picks a tier from a five-row list of
 * Strings.exchangeTierOptions. render shows the gold balance and a cost and bonus worked out from
 * the amount and tier, and the confirm control (id 100) sends the amount and a per-tier figure to
 * the server in a packet started with -89. For example, amount 3 at tier index 1 gives a cost of
 * 600 and a bonus figure of 100.
 */
package unnamed;

import java.util.Vector;

public final class StatsDialog extends BaseScreen {

   public ListPanel recipeList;
   public TextField2 amountField;

   public StatsDialog(ScreenManager host) {
      this.kind = 2;
      this.owner = host;
      this.expanded = false;
      this.setSize(260, 200);
      String[] tierOptions = Strings.exchangeTierOptions;
      ActionData tierData = new ActionData(0, tierOptions);
      this.addChild(this.amountField = new TextField2(90, 25, 100, "", this, 0, 2, 1));
      // The list shows five rows; its selectedIndex t feeds every derived figure as the step t +
      // 1.
      this.recipeList = this.addPanel(90, 70, 100, 5, tierData, this, 0);
      this.createLabel(Strings.confirmLabel, 100);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      this.drawFrameSized(renderer, 0, 0, this.width, this.height, 80, 55, 56);
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.exchangeTitle, 9, this.getDefaultHeight() - 15, 0, -1, -16777216);
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.amountCaption, 84, this.getDefaultHeight() + 5, 1, -1, -16777216);
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.tierCaption, 84, this.getDefaultHeight() + 50, 1, -1, -16777216);
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.rateCaption, 84, this.getDefaultHeight() + 70, 1, -1, -16777216);
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, "50%", 94, this.getDefaultHeight() + 70, 0, -1, -16777216);
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.goldCaption, 84, this.getDefaultHeight() + 90, 1, -1, -16777216);
      Avatar avatar = Avatar.getInstance();
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Util.formatNumber(avatar.gold) + Strings.currencySuffix, 94, this.getDefaultHeight() + 90, 0, -1, -16777216);
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.costCaption, 84, this.getDefaultHeight() + 110, 1, -1, -16777216);
      // cost is the entered amount times 100 per selected tier step
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.costPrefix + Util.formatNumber(this.amountField.getValue(0) * (this.recipeList.model.selectedIndex + 1) * 100) + Strings.currencySuffix, 94, this.getDefaultHeight() + 110, 0, -1, -16777216);
      // The bonus figure is (t + 1) × 50: 50 at the first tier, 100 at the second.
      TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.bonusPrefix + Util.formatNumber((this.recipeList.model.selectedIndex + 1) * 50) + Strings.bonusSuffix, 94, this.getDefaultHeight() + 125, 0, -1, -16777216);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      if(event.id == 100) {
         try {
            Packet packet;
            (packet = Packet.startSmallK((byte)-89)).writeInt(this.amountField.getValue());
            // The second value is (t + 1) × 100, the same per-unit figure the cost line multiplies
            // by; tier index 0 sends 100.
            packet.writeInt((this.recipeList.model.selectedIndex + 1) * 100);
            packet.sendIfReady();
         } catch (Exception e) {
            ;
         }
      }

   }

   @Override
   public final void onEventFrom(int action, Object source, Listener owner) {}

   @Override
   public final void startWorkers() {}

   @Override
   public final Vector getButtons() {
      super.getButtons();
      // Only one region spanning the whole dialog is returned; the list built by
      // super.getButtons() is not part of it.
      Vector buttons;
      (buttons = new Vector()).addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
      return buttons;
   }
}
