package unnamed;

import java.util.Vector;

/**
 * The alerts of ScreenManager.showAlert: each message rises from the upper third of the screen
 * and fades out over 50 ticks (its ItemSlot's opacity counts down). At most MAX_SHOWN messages
 * are on screen at once, stacked one line apart; the rest wait in order. A message equal to one
 * already waiting or shown is dropped.
 */
public final class ParticleCache {

    public static final int MAX_SHOWN = 3;

    private static ParticleCache instance;

    /** ItemSlot entries: name = text, icon = style, index = colour; the first MAX_SHOWN show. */
    public final Vector queue = new Vector();

    public static ParticleCache getInstance() {
        if (instance == null) {
            instance = new ParticleCache();
        }
        return instance;
    }

    public synchronized void addMessage(String message, TextRenderer style, int color) {
        if (message == null || message.length() == 0) {
            return;
        }
        for (int i = 0; i < this.queue.size(); ++i) {
            if (((ItemSlot) this.queue.elementAt(i)).name.equals(message)) {
                return;
            }
        }
        this.queue.addElement(new ItemSlot(this, message, style == null ? TextRenderer.STYLE_LARGE : style, color));
    }

    /** Fades the shown messages by one step and drops those that are gone. */
    public synchronized void update() {
        int shown = Math.min(MAX_SHOWN, this.queue.size());
        for (int i = shown - 1; i >= 0; --i) {
            ItemSlot slot = (ItemSlot) this.queue.elementAt(i);
            if (--slot.opacity <= 0) {
                this.queue.removeElementAt(i);
            }
        }
    }

    /** Draws the shown messages centred, each risen by how far it has faded. */
    public synchronized void draw(ScreenRenderer g) {
        Game game = Game.getInstance();
        int shown = Math.min(MAX_SHOWN, this.queue.size());
        for (int i = 0; i < shown; ++i) {
            ItemSlot slot = (ItemSlot) this.queue.elementAt(i);
            int y = game.screenHeight / 3 + i * (TextRenderer.getAscent(slot.icon) + 2) - (50 - slot.opacity) / 2;
            g.setAlpha((float) Math.min(100, slot.opacity * 4));
            TextRenderer.drawTextWithStyle(slot.icon, g, slot.name, game.screenWidth / 2, y, 2, slot.index);
            g.alpha = 1.0f;
        }
    }
}
