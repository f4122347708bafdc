// Stand-in for the part of the engine's platform inputs that every platform shares: what the game
// sets on its input (GlobalServices.input) is kept here for the platform to deliver and read.
package unnamed;

/**
 * The handler that receives keys and pointers, and whether the back and menu keys go to the game.
 * The desktop window (DesktopWindow) and the Android touch input (TouchState) extend it.
 */
public abstract class BaseInput implements Input {
    public InputListener handler;
    public boolean catchBack;
    public boolean catchMenu;

    @Override
    public void setInputHandler(InputListener handler) {
        this.handler = handler;
    }

    @Override
    public void setCatchBackKey(boolean catchBack) {
        this.catchBack = catchBack;
    }

    @Override
    public void setCatchMenuKey(boolean catchMenu) {
        this.catchMenu = catchMenu;
    }
}
