// Stand-in for the engine's application interface: the platform the game runs on.
package unnamed;

/**
 * What the game asks of the platform it runs on. A desktop start and an Android start each give
 * one implementation, held in GlobalServices.sceneManager.
 */
public interface DeviceInfo {

    enum DeviceType {
        Android, Desktop, iOS
    }

    DeviceType getDeviceType();

    /** Ends the program after the current frame. */
    void exit();

    /** Runs the task on the render thread before the next frame is drawn. */
    void push(Runnable task);

    void log(String tag, String message, Throwable exception);

    /** The screen the game draws on. */
    DisplayInfo getRenderer();

    /** Android and iOS are touch devices; the desktop uses mouse and keys. */
    static boolean isTouch() {
        return GlobalServices.sceneManager.getDeviceType() != DeviceType.Desktop;
    }
}
