package unnamed;

import java.io.File;

/**
 * The desktop start: opens the window at the resolution chosen in the settings ("arr_sc"), builds
 * the game and runs it until the game exits.
 */
public final class DesktopLauncher {

    public static void main(String[] args) {
        short[] size = FileStore.loadResolution();
        DesktopWindow window = new DesktopWindow("unnamed", size[0], size[1], new File(FileStore.getBasePath()));
        window.run(new GameCanvasInput());
        System.exit(0);
    }
}
