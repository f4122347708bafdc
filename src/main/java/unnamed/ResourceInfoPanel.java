/*
 * A small dialog that shows one of four amounts with its resource name and sends a number typed
 * into its input field to the server. The type byte picks both the amount and name index drawn by
 * render and the first value of the -46 packet that handleInput sends on confirm. amount reads
 * either the four values given to the six-argument constructor or the avatar's balances. After a
 * successful send the panel closes through onExit; a failure shows an error notice instead.
 */
package unnamed;

import java.util.Vector;

public final class ResourceInfoPanel extends BaseScreen {
   public byte type;
   public TextField2 modeButton;

   public ResourceInfoPanel(ScreenManager owner, byte type) {
      this.type = type;
      this.phase = 2;
      this.owner = owner;
      this.expanded = false;
      // The input sits at x 85, y 40, between the amount line at y 28 and the caption at y 50, and
      // takes at most 12 characters.
      this.setSize(220, 125);
      this.modeButton = new TextField2(85, 40, 100, "", this, 0, 2, type);
      this.modeButton.maxLength = 12;
      this.addChild(this.modeButton);
      // Label id 100 is the only id that handleInput acts on.
      this.createLabel(Strings.confirmLabel, 100);
   }

   /**
    * The four amounts shown, in balance order (balance0 to balance3); null shows the avatar's own
    * balances. UpgradeScreen passes its four values.
    */
   public int[] amounts;

   /** Opened from UpgradeScreen's value slots: shows the screen's values instead of the balances. */
   public ResourceInfoPanel(ScreenManager owner, byte type, int first, int second, int third, int fourth) {
      this(owner, type);
      this.amounts = new int[] {first, second, third, fourth};
   }

   /** Amount i (0 to 3): the given value, or the avatar's balance i. */
   public final int amount(int i) {
      // Given values must contain index i, so an i outside 0 to 3 throws here. From the balances,
      // any i other than 0, 1 or 2 yields balance3.
      if (this.amounts != null) {
         return this.amounts[i];
      }
      Avatar avatar = Avatar.getInstance();
      return i == 0 ? avatar.balance0 : i == 1 ? avatar.balance1 : i == 2 ? avatar.balance2 : avatar.balance3;
   }

   @Override
   public final void render(ScreenRenderer out) {
      drawFrameSized(out, 0, 0, this.width, this.height, 80, 55, 56);
      // The type selects which stored amount and which resource name are shown
      switch (this.type) {
         // Types map to amount and name indices as 0→2, 1→3, 2→0 and 3→1; any other type draws
         // only the frame.
         case 0:
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out,
                                       Strings.amountPrefix + Util.formatNumber(this.amount(2)) + " " + Strings.resourceNames[2], 10, 28, 0,
                                       -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out, Util.format(Strings.resourceFormat, Strings.resourceNames[2]), 10, 50, 0, -1,
                                       -16777216);
            return;
         case 1:
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out,
                                       Strings.amountPrefix + Util.formatNumber(this.amount(3)) + " " + Strings.resourceNames[3], 10, 28, 0,
                                       -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out, Util.format(Strings.resourceFormat, Strings.resourceNames[3]), 10, 50, 0, -1,
                                       -16777216);
            return;
         case 2:
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out,
                                       Strings.amountPrefix + Util.formatNumber(this.amount(0)) + " " + Strings.resourceNames[0], 10, 28, 0,
                                       -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out, Util.format(Strings.resourceFormat, Strings.resourceNames[0]), 10, 50, 0, -1,
                                       -16777216);
            return;
         case 3:
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out,
                                       Strings.amountPrefix + Util.formatNumber(this.amount(1)) + " " + Strings.resourceNames[1], 10, 28, 0,
                                       -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, out, Util.format(Strings.resourceFormat, Strings.resourceNames[1]), 10, 50, 0, -1,
                                       -16777216);
         default:
      }
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final void onEventFrom(int eventType, Object source, Listener listener) {
   }

   @Override
   public final void handleInput(Event2 ev, int count, int param) {
      // The outer catch also swallows anything thrown while showing the error notice.
      try {
         if (ev.id == 100) {
            try {
               // onExit runs only if building and sending the packet returned without throwing.
               Packet pkt = Packet.startSmallK((byte)-46);
               pkt.writeByte(this.type);
               pkt.writeInt(this.modeButton.getValue());
               pkt.sendIfReady();
               this.onExit();
            } catch (Exception e) {
               Game.getInstance().screenManager.showNotice(Strings.errorNotice, -1);
            }
         }
      } catch (Exception ignored) {
      }
   }

   @Override
   public final Vector getButtons() {
      // The base list is not used. The panel registers a single area, id 0, spanning its whole
      // size and tied to frame, and handleInput does nothing for that id.
      super.getButtons();
      Vector out = new Vector();
      out.addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
      return out;
   }
}
