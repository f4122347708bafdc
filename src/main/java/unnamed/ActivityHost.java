/*
 * Exposes the host's Android context, window, handler and activity launching, plus its scene
 * manager, lifecycle listener list, and two runnable queues that split UI work from background
 * work.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public interface ActivityHost extends DeviceInfo {

    Handler getHandler();
    Context getContext();
    void startActivity(Intent intent);
    Window getWindow();
    WindowManager getWindowManager();
    void setFullscreen(boolean fullscreen);
    SceneManager getSceneManager();
    SafeList<LifecycleListener> getListeners();
    ObjectList<Runnable> getUiQueue();
    ObjectList<Runnable> getBackgroundQueue();
    
}
