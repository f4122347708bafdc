/*
 * Bridges the platform canvas to the game's screens: each key, character and touch callback stamps
 * lastInputTime and routes the event to the current screen of Game's ScreenManager, doing nothing
 * while no manager exists. onUpdate runs one frame of logic: pending server packets first, then
 * the shared layers, the manager and every stacked ComponentHost, then the status bar. onDraw
 * paints the stack bottom to top and then the shared layers, the set of layers depending on the
 * manager's type. Every callback catches and logs its own exceptions, so a failure does not
 * propagate to the platform.
 */
package unnamed;

public final class GameCanvasInput extends GameCanvas {
    
    /**
     * Wall-clock milliseconds of the latest input or pause, shared by all instances.
     */
    public static long lastInputTime;
    /**
     * Set by a touch release and cleared by a drag; while set, the next release first replays
     * lastPointer as a drag.
     */
    public boolean pointerDown;
    /**
     * Position of the latest touch release.
     */
    public Element lastPointer;
    
    public GameCanvasInput() {
        super();
        this.lastPointer = new Element();
    }
    
    @Override
    public final void onKeyDown(int keyCode) {
        try {
            GameCanvasInput.lastInputTime = System.currentTimeMillis();
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                // The screen gets the key first through forwardKeyPress; only an unclaimed key
                // reaches the screen's keyInput, the held-key table and the manager's hotkey
                // check.
                if (!game.current.forwardKeyPress(keyCode)) {
                    game.current.keyInput.onKeyPress(keyCode);
                    // A bound key that no text field took is held (Input.keyPressed), and the
                    // manager may react to it.
                    InputState.setKey(keyCode, true);
                    game.onHotkey();
                }
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void onKeyUp(int keyCode) {
        try {
            GameCanvasInput.lastInputTime = System.currentTimeMillis();
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                if (!game.current.forwardKeyRelease(keyCode)) {
                    game.current.keyInput.setKeyUp(keyCode);
                }
                // The key is released in InputState even when a widget took the release, so it
                // does not stay marked held.
                InputState.setKey(keyCode, false);
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void onKeyTyped(final char ch) {
        try {
            GameCanvasInput.lastInputTime = System.currentTimeMillis();
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                // Same order as keys: the focused widget first, the screen's keyInput only if
                // nothing claimed the character.
                if (!game.current.forwardCharInput(ch)) {
                    game.current.keyInput.addChar(ch);
                }
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void onTouchDown(int x, int y) {
        try {
            GameCanvasInput.lastInputTime = System.currentTimeMillis();
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                // A press only picks the hover target; the release and drags carry the action.
                game.current.findHoverTarget(x, y);
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void onTouchUp(int x, int y) {
        try {
            GameCanvasInput.lastInputTime = System.currentTimeMillis();
            // Two releases with no drag between them: the earlier release point is sent as a
            // pointer event before this release is handled.
            if (this.pointerDown) {
                this.onTouchDragged(this.lastPointer.x, this.lastPointer.y);
            }
            this.pointerDown = true;
            this.lastPointer.set(x, y);
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                game.current.handleMouseUp(x, y);
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void onTouchDragged(int x, int y) {
        try {
            GameCanvasInput.lastInputTime = System.currentTimeMillis();
            // Clearing the flag keeps the next release from replaying an old point.
            this.pointerDown = false;
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                game.sendPointer(x, y);
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void onUpdate() {
        try {
            // The server's packets are handled here, on the game thread, before the screens tick.
            PacketHandler.getInstance().drain();
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                try {
                    // Shared layers update before the manager, and then the screens tick in stack
                    // order, index 0 first.
                    OverlayLayer.getInstance().update();
                    EffectLayer.getInstance().update();
                    NoticeLayer.getInstance().update();
                    CursorLayer.getInstance().update();
                    game.update();
                    for (int i = 0; i < game.stack.size(); i++) {
                        ComponentHost layer = (ComponentHost) game.stack.elementAt(i);
                        // Each host runs its three tick phases in this fixed order before the next
                        // host starts.
                        layer.beforeTick();
                        layer.tickChildren();
                        layer.afterTick();
                    }
                    // The status bar is left untouched while a DetachedPanel is the current
                    // screen.
                    if (!(game.current instanceof DetachedPanel)) {
                        StatusBar statusBar = ImageTools.statusBar;
                        if (statusBar != null) {
                            statusBar.update();
                        }
                    }
                }
                catch (Exception ex) {
                    Util.logException(ex);
                }
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void onDraw(final ScreenRenderer g) {
        try {
            if (Game.getInstance().screenManager != null) {
                ScreenManager game = Game.getInstance().screenManager;
                try {
                    // Index 0 paints first, so later hosts in the stack cover earlier ones.
                    for (int i = 0; i < game.stack.size(); i++) {
                        ComponentHost layer = (ComponentHost) game.stack.elementAt(i);
                        layer.renderWithOffset(g);
                        // hideChildren is static, so it suppresses child drawing for every host at
                        // once.
                        if (!ComponentHost.hideChildren) {
                            for (int j = 0; j < layer.children.size(); j++) {
                                ClippedWidget child = (ClippedWidget) layer.children.elementAt(j);
                                // Children with an owner are skipped because the owner draws them
                                // (SellScreen draws its result note as popup); children whose host
                                // is a DetachedPanel are skipped too.
                                if (child.owner == null && !(child.host instanceof DetachedPanel)) {
                                    child.renderWithOffset(g);
                                }
                            }
                        }
                    }
                    // Managers other than GameClient draw the three shared layers unless they are
                    // a LoadingManager, and never the cursor layer.
                    if (!(game instanceof GameClient)) {
                        if (!(game instanceof LoadingManager)) {
                            OverlayLayer.getInstance().draw(g);
                            EffectLayer.getInstance().draw(g);
                            NoticeLayer.getInstance().draw(g);
                        }
                        return;
                    }
                    // Under GameClient all four layers, the cursor layer included, depend on
                    // isOverlayEnabled.
                    if (!GameClient.getInstance2().isOverlayEnabled()) {
                        return;
                    }
                    OverlayLayer.getInstance().draw(g);
                    EffectLayer.getInstance().draw(g);
                    NoticeLayer.getInstance().draw(g);
                    CursorLayer.getInstance().draw(g);
                }
                catch (Exception ex) {
                    Util.logException(ex);
                }
            }
        }
        catch (Exception ex) {
            Util.logException(ex);
        }
    }
    
    @Override
    public final void pause() {
        super.pause();
        // Pausing counts as activity, so idle time is measured from the pause.
        GameCanvasInput.lastInputTime = System.currentTimeMillis();
    }
    
    public static boolean isSmallScreen() {
        // A screen 800 pixels wide or less counts as small.
        return GlobalServices.graphics.getWidth() <= 800;
    }
}
