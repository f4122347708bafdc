package unnamed;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import java.io.File;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Android start: fills GlobalServices with the Android pieces (GLES 3 bridge, touch input,
 * audio, files, logger), shows a GLSurfaceView whose renderer builds the game on the first
 * surface and steps one frame per onDrawFrame, and passes the lifecycle on to the game.
 */
public class AndroidLauncher extends Activity implements ActivityHost {

    public Handler handler;
    public GLSurfaceView view;
    public GLSurfaceView.Renderer renderer;
    public ImageDisplay display;
    public TouchState touchState;
    public TouchDispatcher touchDispatcher;
    public MotionHandler motionHandler;
    public AndroidLogger logger;
    public VibrationHelper vibration;
    /** How long an alert vibrates. */
    public static final long ALERT_VIBRATION_MILLIS = 300L;
    public GameCanvasInput game;
    public final SafeList<LifecycleListener> listeners = new SafeList<LifecycleListener>(4);
    public final ObjectList<Runnable> uiQueue = new ObjectList<Runnable>();
    public final ObjectList<Runnable> backgroundQueue = new ObjectList<Runnable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
        this.logger = new AndroidLogger();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.display = new ImageDisplay(metrics.widthPixels, metrics.heightPixels) {
            @Override
            public void flush() {
                super.flush();
                if (view != null) {
                    view.requestRender();
                }
            }
        };
        this.display.density = metrics.density;
        this.touchState = new TouchState();
        this.touchDispatcher = new TouchDispatcher();
        this.motionHandler = new MotionHandler();
        this.vibration = new VibrationHelper(this);
        ResourceFiles files = new ResourceFiles(new File(FileStore.getBasePath()));
        Gles30Bridge gl = new Gles30Bridge();
        GlobalServices.install(this, this.display, this.touchState, files, gl, new AndroidAudio(this));
        GameClient.linkService = new ExternalLinkOpener(this, new AppConfig());
        // The native text prompt of ImageTools.showMessage (config 9 = 1, the Android default).
        DialogHolder.currentPanel = new AndroidInputPanel(this);

        this.view = new GLSurfaceView(this);
        this.view.setEGLContextClientVersion(3);
        this.view.setEGLConfigChooser(new RgbConfigChooser(8, 8, 8, 8, 16, 0, 0));
        this.renderer = new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 unused, EGLConfig config) {
                if (game == null) {
                    game = new GameCanvasInput();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 unused, int width, int height) {
                display.setDisplaySize(width, height);
                game.resize(width, height);
            }

            @Override
            public void onDrawFrame(GL10 unused) {
                runQueued(uiQueue);
                touchState.processEvents();
                display.frameStarted();
                game.render(display.getDeltaTime());
                vibrateOnAlert();
            }
        };
        this.view.setRenderer(this.renderer);
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchDispatcher.dispatchTouch(event, touchState);
                display.flush();
                return true;
            }
        });
        this.view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return motionHandler.handleMotion(event, touchState);
            }
        });
        this.setContentView(this.view);
        new ImmersiveModeHelper().enableImmersiveMode(this);
        this.setFullscreen(true);
    }

    /**
     * A notice with the alert marker (Tooltip3) sets the world's inventory.vibrateEnabled: the
     * device vibrates once for it.
     */
    public final void vibrateOnAlert() {
        GameClient client = GameClient.instance;
        if (client != null && client.inventory.vibrateEnabled) {
            client.inventory.vibrateEnabled = false;
            this.vibration.vibrate(ALERT_VIBRATION_MILLIS);
        }
    }

    /** Runs and empties a task queue, under its lock. */
    public final void runQueued(ObjectList<Runnable> queue) {
        Runnable[] tasks;
        synchronized (queue) {
            tasks = new Runnable[queue.size];
            for (int i = 0; i < queue.size; i++) {
                tasks[i] = queue.get(i);
            }
            queue.clear();
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (Exception e) {
                this.log("AndroidLauncher", "task failed", e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.view.onResume();
        for (int i = 0; i < this.listeners.size; i++) {
            this.listeners.get(i).onShow();
        }
        if (this.game != null) {
            this.game.resume();
        }
    }

    @Override
    protected void onPause() {
        if (this.game != null) {
            this.game.pause();
        }
        for (int i = 0; i < this.listeners.size; i++) {
            this.listeners.get(i).onHide();
        }
        this.view.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (int i = 0; i < this.listeners.size; i++) {
            this.listeners.get(i).onDismiss();
        }
        if (this.game != null) {
            this.game.dispose();
        }
        super.onDestroy();
    }

    /**
     * Keys go to the game's input chain on the GL thread (KeyInputHandler: Android key numbers; 4
     * is the back key, taken only while the game catches it, GameApp). A key with a character
     * also types it (Delete types a backspace, as the desktop does).
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.touchState.catchBack || this.touchState.handler == null) {
            return super.onKeyDown(keyCode, event);
        }
        final int typed = keyCode == KeyEvent.KEYCODE_DEL ? 8 : event.getUnicodeChar();
        this.push(new Runnable() {
            @Override
            public void run() {
                touchState.handler.onKeyDown(keyCode);
                if (typed > 0) {
                    touchState.handler.onCharTyped((char) typed);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.touchState.catchBack || this.touchState.handler == null) {
            return super.onKeyUp(keyCode, event);
        }
        this.push(new Runnable() {
            @Override
            public void run() {
                touchState.handler.onKeyUp(keyCode);
            }
        });
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.setFullscreen(true);
        }
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.Android;
    }

    @Override
    public void exit() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** Runs the task on the GL thread before the next frame. */
    @Override
    public void push(Runnable task) {
        synchronized (this.uiQueue) {
            this.uiQueue.add(task);
        }
        this.display.flush();
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (exception == null) {
            this.logger.logInfo(tag, message);
        } else {
            this.logger.logWithException(tag, message, exception);
        }
    }

    @Override
    public DisplayInfo getRenderer() {
        return this.display;
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** Hides the status and navigation bars (sticky immersive mode). */
    @Override
    public void setFullscreen(boolean fullscreen) {
        if (!fullscreen) {
            return;
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public SceneManager getSceneManager() {
        return null;
    }

    @Override
    public SafeList<LifecycleListener> getListeners() {
        return this.listeners;
    }

    @Override
    public ObjectList<Runnable> getUiQueue() {
        return this.uiQueue;
    }

    @Override
    public ObjectList<Runnable> getBackgroundQueue() {
        return this.backgroundQueue;
    }
}
