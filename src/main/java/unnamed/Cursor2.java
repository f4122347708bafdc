package unnamed;

/**
 * The tutorial pointer: a hand that points at (x, y) and taps there. A screen that wants it moves
 * it and sets visible on every update; draw clears visible, so the pointer goes away as soon as no
 * screen asks for it any more.
 * <p>
 * The tap runs in phases, advanced once per frame by the game loop: 2 presses in (size shrinks to
 * 65), 3 and 4 hold, 5 lets go (size shrinks to 35 while fade rises), 1 is idle until the next
 * tap. Mode 2 is the drag hint: the hand glides from dragStart to (x, y), faster every frame, and
 * starts over while dragging is set.
 */
public final class Cursor2 extends Element {
    /** Size of the tap ring at the start of a tap. */
    public static final int TAP_SIZE = 120;

    public boolean visible;
    public boolean pressed;
    public boolean animating;
    public boolean dragging;
    public int phase = 1;
    public int size = 35;
    public float fade;
    public int mode;
    public float velocity;
    /** The point last given to moveTo. */
    public Element anchor = new Element();
    /** Where the drag hint starts. */
    public Element dragStart = new Element();
    /** Progress of the drag hint from dragStart (0) to (x, y) (1). */
    public float progress;

    public final void moveTo(int x, int y) {
        this.set(x, y);
        this.anchor.set(x, y);
    }

    public final void setPosition(int x, int y) {
        this.moveTo(x, y);
    }

    /** Moves the pointer and shows it for the next frame. */
    public final void show(int x, int y) {
        this.moveTo(x, y);
        this.visible = true;
    }

    public final void pointAt(int x, int y) {
        this.show(x, y);
    }

    /** True while the pointer is shown or still finishing a tap. */
    public final boolean isActive() {
        return this.visible || this.animating;
    }

    public final void draw(ScreenRenderer g) {
        if (!this.isActive() || this.pressed) {
            this.visible = false;
            return;
        }

        int px = this.x;
        int py = this.y;
        if (this.mode == 2 && this.dragging) {
            // accelerate along the drag, then start over from dragStart
            this.velocity += 0.004F;
            this.progress += this.velocity;
            if (this.progress >= 1.0F) {
                this.progress = 0.0F;
                this.velocity = 0.0F;
            }
            px = this.dragStart.x + (int) ((this.x - this.dragStart.x) * this.progress);
            py = this.dragStart.y + (int) ((this.y - this.dragStart.y) * this.progress);
        } else {
            this.mode = 0;
            this.progress = 0.0F;
            // an idle pointer that is asked for starts the next tap
            if (this.visible && !this.animating) {
                this.animating = true;
                this.phase = 2;
                this.size = TAP_SIZE;
                this.fade = 0.0F;
            }
        }

        // the tap ring, a square of size / 2 around the point, fading out as it lets go
        int ring = this.size / 2;
        float alpha = 1.0F - this.fade;
        if (alpha > 0.0F && this.animating) {
            g.setAlpha(alpha * 100.0F);
            g.setTintColor(-1);
            g.drawBorderRect(px - ring / 2, py - ring / 2, ring, ring);
            g.resetAlpha();
        }

        // the hand: an arrow whose tip is on the point, pressed 2 px further in during phases 3
        // and 4
        int press = this.phase == 3 || this.phase == 4 ? 2 : 0;
        int tipX = px + press;
        int tipY = py + press;
        g.setTintColor(-16777216);
        g.drawSprite(tipX + 3, tipY + 9, 7, 12);
        g.setTintColor(-1);
        for (int i = 0; i < 10; i++) {
            g.drawLine(tipX, tipY, tipX + i, tipY + 10);
        }
        g.drawSprite(tipX + 4, tipY + 10, 5, 10);
        g.resetTint();
        this.visible = false;
    }
}
