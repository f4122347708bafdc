/*
 * Shows a centred block of message lines in a frame with a menu button and an exit button.
 * showText must run before render because it is the only place that sets lines. Clicking the menu
 * button goes back to the previous screen or to the main screen, and clicking exit shuts down the
 * client.
 */
package unnamed;

public final class TextInfoScreen extends BaseMenu {
   public String title;
   public String text2;
   public String[] lines;

   public TextInfoScreen() {
      this.title = Strings.INFO_TITLE;
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      this.drawTextFrame(renderer, this.x, this.y, this.width, this.height, this.title, (byte)2, this.expanded);
      this.setOrigin(renderer, this.x + 4, this.y + this.getDefaultHeight());

      for(int line = 0; line < this.lines.length; ++line) {
         // Lines are spaced 12 px apart and centred around half the content height; for 3 lines
         // and a content height of 100, they land at y 26, 38 and 50.
         TextRenderer.drawCenteredText(renderer, this.lines[line], (this.width - 8) / 2, this.getContentY() / 2 - 6 + line * 12 - this.lines.length * 6, 2, -1);
      }

   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      switch(event.id) {
      case 1001:
         this.onExit();
         // On the loading screen, go back to the screen before it instead of dropping a pending restart
         // and opening a new main screen.
         if (Game.getInstance().screenManager instanceof LoadingManager) {
            Game.getInstance().back();
            return;
         }

         GameClient2.restartRequested = false;
         Game.getInstance().setScreen(Texts.createMainScreen());
         break;
      case 1002:
         this.onExit();
         GameClient2.getInstance();
         GameClient2.shutdown();
      default:
      }
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final void onEventFrom(int id, Object data, Listener listener) {
   }

   public final void showText(String text, ScreenManager manager) {
      // Removes open modal dialogs from the manager and its current screen before taking them over
      // as owner.
      manager.removeChild(manager.modalDialog);
      if (manager.current != null) {
         manager.current.removeChild(manager.current.modalDialog);
      }

      manager.removeAllTypes();
      this.phase = 4;
      this.owner = manager;
      this.text2 = text;
      this.setSize(200, 140);
      // Old buttons are cleared first so repeated calls do not stack duplicates.
      this.children.clear();
      this.lines = text.split("\n");
      this.createCenteredLabel(Strings.MENU_BUTTON, 1001);
      this.createRightLabel(Strings.EXIT_BUTTON, 1002);
   }
}
