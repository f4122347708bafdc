/*
 * Base for centred pop-up menus owned by a ScreenManager. showAt sizes and centres the menu, then
 * creates or repositions a close button that carries command id -7, which onCommandFrom handles by
 * calling onExit. onCommandFrom takes commands only from ClippedWidget sources and sends each one
 * to the owner, to a local action, or back to the widget's host. getButtons exposes a lazily built
 * ScrollBar frame as a top input strip, and adds a bottom strip when expanded is true, the same
 * flag that shifts getContentY.
 */
package unnamed;

import java.util.Vector;

public abstract class BaseMenu extends ComponentHost {

  public ScreenManager owner;

  public ScrollBar frame;

  public Button dialog;

  public boolean expanded;

  public final int getContentY() {
    // The content baseline sits 33 above the bottom edge, or 64 when expanded to make room for the
    // bottom strip that getButtons adds; for example, height 200 gives 167 or 136.
    return !expanded ? height - 33 : height - 64;
  }

  public final void showDialog() {
    // Detaches the dialog button from this host's children, but the field keeps it, so a later
    // showAt repositions it instead of creating a new one.
    removeChild(dialog);
  }

  public final Button createDialog() {
    // Starts the button at the top-right corner with command id -7, which onCommandFrom treats as
    // exit; positionDialog then moves it according to phase.
    Button btn = addLabel(
        width - 14,
        -7,
        "",
        this,
        -7,
        6);

    positionDialog(btn);
    return btn;
  }

  public final Button createLabel(String str, int cmdId) {
    // Bottom-row button placed 29 above the bottom edge and 37 left of the horizontal centre.
    return addLabel(width / 2 - 37, height - 29, str, this, cmdId, 7);
  }

  public final CheckBox createTextBox(int x, int y, String text, int cmdId) {
    return addWidget(x, y, text, this, cmdId);
  }

  public final TextField createPanel(int x, int y, int width, String title, int cmdId) {
    return addCheckbox(x, y, width, title, this, cmdId);
  }

  public final void positionDialog(Button dialogBtn) {
    int x;
    int y;

    // Phase 2 keeps the close button straddling the top-right corner; every other phase, including
    // the default 3 set by the constructor, puts it 8 in from the right and 11 down.
    if (phase == 2) {
      x = width - 14;
      y = -7;
    } else {
      x = width - 8;
      y = 11;
    }

    dialogBtn.setPosition(x, y);
  }

  public final Button createCenteredLabel(String text, int cmdId) {
    // This button and createRightLabel's share the row 29 above the bottom; this one starts 65
    // left of centre and the other starts 5 right of it.
    return addLabel(
        width / 2 - 65,
        height - 29,
        text,
        this,
        cmdId,
        -8);
  }

  public final Button createRightLabel(String text, int cmdId) {
    return addLabel(
        width / 2 + 5,
        height - 29,
        text,
        this,
        cmdId,
        -8);
  }

  @Override
  public void handleInput(Event2 event, int offsetX, int offsetY) {
  }

  public BaseMenu() {
    expanded = false;
    phase = 3;
  }

  public final void showAt(int w, int h) {
    // Sizing comes first because the centring and the close-button position are both computed from
    // width; for example, w=200 on a 480-wide screen puts x at 140.
    setSize(w, h);
    setPosition(Game.getInstance().screenWidth / 2 - w / 2, Game.getInstance().screenHeight / 2 - h / 2);
    if (dialog == null) {
      dialog = createDialog();
    } else {
      positionDialog(dialog);
    }
  }

  @Override
  public final void init() {
  }

  /** Centres the menu on the screen at its current size (showAt also sizes it and adds the close button). */
  public final void centerOnScreen() {
    setPosition(Game.getInstance().screenWidth / 2 - width / 2, Game.getInstance().screenHeight / 2 - height / 2);
  }

  public int getDefaultHeight() {
    return 29;
  }

  @Override
  public Vector getButtons() {
    // The frame is built on the first call at the menu's width at that time; a later resize does
    // not rebuild it.
    if (frame == null) {
      frame = new ScrollBar((byte) 0, 0, 0, width, 28, 1, 1);
      frame.owner = this;
    }

    Vector components = new Vector();
    // Each entry is an input region with id -9999 bound to the frame; this first one is the top
    // strip, frame.width by frame.height at the origin.
    components.addElement(new Event2(-9999, 0, 0, frame.width, frame.height, frame, this));

    if (expanded) {
      // When expanded, a second region begins 32 above the bottom edge, matching the larger offset
      // used by getContentY.
      components.addElement(new Event2(-9999, 0, height - 32, frame.width, height, frame, this));
    }

    return components;
  }

  public void onExit() {
    // The open-panel check runs while this menu is still registered; then the owner removes
    // screens of this menu's phase, and the menu-shown flag is cleared only if the current screen
    // is left in phase 0.
    dismissOpenPanel();
    owner.removeByType(phase);

    if (Game.getInstance().screenManager.current.phase == 0) {
      Game.getInstance().menuShown = false;
    }
  }

  @Override
  public void onCommand(int id, Object component) {
  }

  /**
   * Menus take their commands through onCommandFrom and onEventFrom; the id-only command hook of
   * a manager (ScreenManager.onCommand) has nothing to do here.
   */
  @Override
  public void onEvent(int id, Object data) {
  }

  @Override
  public final void onCommandFrom(int id, Object component, Listener source) {
    // Commands from sources other than ClippedWidget are ignored. Ids -1, -3 to -6 and -8 go to
    // the owner, while -2 and any unlisted id go back to the widget's host, as a synthetic input
    // event when there is no component.
    if (source instanceof ClippedWidget) {
      ClippedWidget panel = (ClippedWidget) source;

      switch (id) {
        case -1: // Handle action commands based on ID
          owner.onCommandFrom(id, component, source);
          return;
        case -11:
          focusNext();
          return;
        case -10:
          GameClient2.stop();
          GameClient2.exit();
          return;
        case -9:
          // When the active screen manager is a GameClient, this only closes the menu; otherwise a
          // new GameClient screen is created, given a duration of 1000 and made current.
          if (Game.getInstance().screenManager instanceof GameClient) {
            onExit();
          } else {
            Mob mob = GameClient.createScreen();
            mob.setDuration(1000);
            Game.getInstance().setScreen(mob);
          }
          return;
        case -8:
          owner.onCommandFrom(id, component, source);
          return;
        case -7:
          onExit();
          return;
        case -6:
          owner.onCommandFrom(id, component, source);
          return;
        case -5:
          owner.onCommandFrom(id, component, source);
          return;
        case -4:
          owner.onCommandFrom(id, component, source);
          return;
        case -3:
          owner.onCommandFrom(id, component, source);
          return;
        case -2:
        default:
          if (component == null) {
            Event2 event = new Event2(
                id, 0, 0, 0, 0, null, source);
            panel.host.handleInput(event, 0, 0);
          } else {
            panel.host.onEventFrom(id, component, source);
          }
          return;
      }
    }
  }

  public void dismissOpenPanel() {
    // Sends packet 92 only when the current item has type 43 and this menu matches the position
    // index: index 0 for AutoPlayScreen or ScheduleScreen, index 1 for ItemCollectionScreen. Any
    // exception from the client lookups is swallowed, so onExit still goes on to remove the menu.
    try {
      // Dismiss open panel if needed
      if (GameClient.getInstance2().currentItem() != null
          && GameClient.getInstance2().currentItem().type == 43
          && (GameClient.getInstance2().positionIndex == 0 && (this instanceof AutoPlayScreen || this instanceof ScheduleScreen)
              || GameClient.getInstance2().positionIndex == 1 && this instanceof ItemCollectionScreen)) {
        GameClient.getInstance2().sendIntPacket(92);
      }
    } catch (Exception e) {
      // No action needed
    }
  }
}
