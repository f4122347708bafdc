// Stand-in for the engine's desktop backend: a Swing window of the screen's size that shows the
// shared frame image, forwards mouse and keys to the game's input chain and runs the game loop.
package unnamed;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The desktop platform (device type Desktop). The constructor fills the GlobalServices holders,
 * so the game can be built afterwards; run(app) then steps frames until exit() is called. Input
 * and pushed tasks are queued by the Swing thread and handed on by the loop thread before each
 * frame. Without a display (java.awt.headless) no window is opened and step() drives the frames.
 */
public class DesktopWindow extends BaseInput implements DeviceInfo {

    /** Frame time in milliseconds (about 30 frames a second). */
    public static final int FRAME_MILLIS = 33;

    public final ImageDisplay display;
    public final Vector<Runnable> tasks = new Vector<Runnable>();
    public AppListener app;
    public JFrame frame;
    public JPanel panel;
    public volatile boolean running;
    public volatile boolean resized;

    public DesktopWindow(String title, int width, int height, File dataFolder) {
        this.display = new ImageDisplay(width, height) {
            @Override
            public void setDisplaySize(int w, int h) {
                super.setDisplaySize(w, h);
                resized = true;
                if (frame != null) {
                    SwingUtilities.invokeLater(() -> {
                        panel.setPreferredSize(new Dimension(this.width, this.height));
                        // the shown frame keeps the preferred size it measured until its content is invalid
                        panel.invalidate();
                        frame.pack();
                    });
                }
            }
        };
        HeadlessGl gl = new HeadlessGl();
        ResourceFiles files = new ResourceFiles(dataFolder);
        GlobalServices.install(this, this.display, this, files, gl, new SilentAudio());
        if (!GraphicsEnvironment.isHeadless()) {
            this.openWindow(title);
        }
    }

    public final void openWindow(String title) {
        this.panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(ScreenImage.getFrame(), 0, 0, null);
            }
        };
        this.panel.setPreferredSize(new Dimension(this.display.width, this.display.height));
        this.panel.setFocusable(true);
        this.panel.setFocusTraversalKeysEnabled(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int x = e.getX(), y = e.getY(), button = e.getButton() - 1;
                push(() -> handler.onSwipe(x, y, 0, button));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                int x = e.getX(), y = e.getY(), button = e.getButton() - 1;
                push(() -> handler.onDragArea(x, y, 0, button));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                int x = e.getX(), y = e.getY();
                push(() -> handler.onGesture(x, y, 0));
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                int x = e.getX(), y = e.getY();
                push(() -> handler.onPointerDown(x, y));
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                float amount = (float) e.getPreciseWheelRotation();
                push(() -> handler.onTilt(0, amount));
            }
        };
        this.panel.addMouseListener(mouse);
        this.panel.addMouseMotionListener(mouse);
        this.panel.addMouseWheelListener(mouse);
        this.panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int code = toKeyCode(e.getKeyCode());
                push(() -> handler.onKeyDown(code));
            }

            @Override
            public void keyReleased(KeyEvent e) {
                int code = toKeyCode(e.getKeyCode());
                push(() -> handler.onKeyUp(code));
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                push(() -> handler.onCharTyped(c));
            }
        });
        this.frame = new JFrame(title);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        this.frame.getContentPane().add(this.panel);
        this.frame.setResizable(false);
        this.frame.pack();
        this.frame.setLocationRelativeTo(null);
        this.frame.setVisible(true);
        this.panel.requestFocusInWindow();
        // Another window of the program that closes (the Swing text prompt, InputDialog) hands the
        // keyboard back to the game window.
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            if (event.getID() == WindowEvent.WINDOW_CLOSED && event.getSource() != this.frame && this.frame.isShowing()) {
                this.frame.toFront();
                this.panel.requestFocus();
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * The engine's key numbers for the AWT keys the game reads: letters 29..54, digits 7..16,
     * arrows 19..22, Enter 66, Backspace 67, Tab 61, Space 62, Escape 111, F1..F12 131..142.
     */
    public static int toKeyCode(int awt) {
        if (awt >= KeyEvent.VK_A && awt <= KeyEvent.VK_Z) {
            return 29 + awt - KeyEvent.VK_A;
        }
        if (awt >= KeyEvent.VK_0 && awt <= KeyEvent.VK_9) {
            return 7 + awt - KeyEvent.VK_0;
        }
        if (awt >= KeyEvent.VK_F1 && awt <= KeyEvent.VK_F12) {
            return 131 + awt - KeyEvent.VK_F1;
        }
        switch (awt) {
            case KeyEvent.VK_UP: return 19;
            case KeyEvent.VK_DOWN: return 20;
            case KeyEvent.VK_LEFT: return 21;
            case KeyEvent.VK_RIGHT: return 22;
            case KeyEvent.VK_ENTER: return 66;
            case KeyEvent.VK_BACK_SPACE: return 67;
            case KeyEvent.VK_TAB: return 61;
            case KeyEvent.VK_SPACE: return 62;
            case KeyEvent.VK_ESCAPE: return 111;
            case KeyEvent.VK_DELETE: return 112;
            case KeyEvent.VK_HOME: return 3;
            case KeyEvent.VK_SHIFT: return 59;
            case KeyEvent.VK_CONTROL: return 129;
            default: return 0;
        }
    }

    /** Steps frames until exit(), about every FRAME_MILLIS, then pauses and disposes the game. */
    public void run(AppListener app) {
        this.start(app);
        while (this.running) {
            long start = System.currentTimeMillis();
            this.step();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        app.pause();
        app.dispose();
        if (this.frame != null) {
            this.frame.dispose();
        }
    }

    /** Takes the game and gives it its first size. */
    public void start(AppListener app) {
        this.app = app;
        this.running = true;
        app.resize(this.display.width, this.display.height);
    }

    /** One frame: queued input and tasks, a resize if one was asked for, then render. */
    public void step() {
        while (!this.tasks.isEmpty()) {
            Runnable task = this.tasks.remove(0);
            try {
                task.run();
            } catch (Exception e) {
                log("DesktopWindow", "task failed", e);
            }
        }
        if (this.resized) {
            this.resized = false;
            this.app.resize(this.display.width, this.display.height);
        }
        this.display.frameStarted();
        this.app.render(this.display.getDeltaTime());
        if (this.panel != null) {
            this.panel.repaint();
        }
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.Desktop;
    }

    @Override
    public void exit() {
        this.running = false;
    }

    @Override
    public void push(Runnable task) {
        this.tasks.add(task);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        System.err.println(tag + ": " + message);
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    @Override
    public DisplayInfo getRenderer() {
        return this.display;
    }
}
