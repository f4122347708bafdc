/*
 * Slides a set of TileItemRenderer items into place one at a time. resetPositions places every
 * item distance away from the anchor x/y according to direction and starts the run. Each update
 * call moves only items[currentIndex], snaps it when it reaches its target, then moves on to the
 * next item. After more than 100 update calls, every item is set to the anchor and the run stops.
 */
package unnamed;

import java.util.Vector;

public final class SlideAnimation extends Element {
    /**
     * update does nothing while this is false. It is cleared when the last item arrives or the
     * frame limit passes.
     */
    public boolean running;
    /**
     * Counts update calls since resetPositions, for the 100-frame cutoff.
     */
    public int frameCount;
    /**
     * Step size for the current item; it grows by speed each frame, so the item speeds up. With
     * speed 2, the steps are 2, 4, 6, a total of 12 after three frames. It resets to 0 when an
     * item arrives.
     */
    public int accumulator;
    public int currentIndex;
    public Vector items = new Vector();
    /**
     * Pixels between neighbouring items.
     */
    public int gap = 5;
    /**
     * How far from the anchor each item starts.
     */
    public int distance;
    /**
     * 0/1 slide horizontally, 7/8 vertically, 2/5 and 3/4 form a row beside the previous item;
     * other values never move.
     */
    public int direction;
    public int speed;

    /**
     * The items must exist before resetPositions runs so that they are placed. A count of 0 leaves
     * the animation stopped.
     */
    public SlideAnimation(int x, int y, int distance, int speed, byte direction, int count) {
        for(int i = 0; i < count; ++i) {
            this.items.addElement(new TileItemRenderer());
        }

        this.set(x, y);
        this.distance = distance;
        this.direction = direction;
        this.speed = speed;
        this.resetPositions();
    }

    public final void update() {
        if (this.running) {
            this.accumulator += this.speed;
            if (++this.frameCount > 100) {
                // time is up: snap every item to its final position
                for(int i = 0; i < this.items.size(); ++i) {
                    Element item = (TileItemRenderer)this.items.elementAt(i);
                    item.x = this.x;
                    item.y = this.y;
                }

                this.accumulator = 0;
                this.currentIndex = this.items.size();
                this.running = false;
                return;
            }

            Element item;
            switch(this.direction) {
                // Moves right onto the anchor x. For example, with distance 30 and speed 5, x goes
                // -25, -15, 0 relative to the anchor and arrives on the third frame.
                case 0:
                    item = (TileItemRenderer)this.items.elementAt(this.currentIndex);
                    if ((item.x += this.accumulator) >= this.x) {
                        item.x = this.x;
                        this.accumulator = 0;
                        if (++this.currentIndex >= this.items.size()) {
                            this.running = false;
                        }
                    }
                    break;
                case 1:
                    item = (TileItemRenderer)this.items.elementAt(this.currentIndex);
                    if ((item.x -= this.accumulator) <= this.x) {
                        item.x = this.x;
                        this.accumulator = 0;
                        if (++this.currentIndex >= this.items.size()) {
                            this.running = false;
                        }
                    }
                    break;
                case 2:
                case 5: {
                    TileItemRenderer moving = (TileItemRenderer)this.items.elementAt(this.currentIndex);
                    // The first item targets the anchor. Each later item stops left of the
                    // previous one by that item's width plus the gap; for example, previous x 100,
                    // width 20 and gap 5 give 75.
                    int target = this.x;
                    if (this.currentIndex > 0) {
                        TileItemRenderer previous = (TileItemRenderer)this.items.elementAt(this.currentIndex - 1);
                        target = previous.x - previous.width - this.gap;
                    }

                    if ((moving.x += this.accumulator) >= target) {
                        moving.x = (short)target;
                        this.accumulator = 0;
                        if (++this.currentIndex >= this.items.size()) {
                            this.running = false;
                        }
                    }
                    break;
                }
                case 3:
                case 4: {
                    TileItemRenderer moving = (TileItemRenderer)this.items.elementAt(this.currentIndex);
                    int target = this.x;
                    if (this.currentIndex > 0) {
                        TileItemRenderer previous = (TileItemRenderer)this.items.elementAt(this.currentIndex - 1);
                        // Each later item stops right of the previous one: 100 + 20 + 5 gives 125
                        // for the same numbers.
                        target = this.gap + (previous.x + previous.width);
                    }

                    if ((moving.x -= this.accumulator) <= target) {
                        moving.x = (short)target;
                        this.accumulator = 0;
                        if (++this.currentIndex >= this.items.size()) {
                            this.running = false;
                        }
                    }
                    break;
                }
                case 7:
                    item = (TileItemRenderer)this.items.elementAt(this.currentIndex);
                    if ((item.y += this.accumulator) >= this.y) {
                        item.y = this.y;
                        this.accumulator = 0;
                        if (++this.currentIndex >= this.items.size()) {
                            this.running = false;
                        }
                    }
                    break;
                case 8:
                    item = (TileItemRenderer)this.items.elementAt(this.currentIndex);
                    if ((item.y -= this.accumulator) <= this.y) {
                        item.y = this.y;
                        this.accumulator = 0;
                        if (++this.currentIndex >= this.items.size()) {
                            this.running = false;
                        }
                    }
                    break;
                // An unknown direction never advances currentIndex, so running stays true until
                // the 100-frame cutoff.
                default:
                    break;
            }
        }

    }

    /**
     * Restarts the run from the first item. Directions 0/1 stack items vertically and 7/8 space
     * them horizontally, each item offset by its own size plus gap times its index.
     */
    public final void resetPositions() {
        this.accumulator = 0;
        this.currentIndex = 0;
        this.running = this.items.size() > 0;
        this.frameCount = 0;

        for(int i = 0; i < this.items.size(); ++i) {
            TileItemRenderer item = (TileItemRenderer)this.items.elementAt(i);
            int itemX;
            int itemY;
            switch(this.direction) {
                case 0:
                    itemX = this.x - this.distance;
                    itemY = this.y + (item.height + this.gap) * i;
                    break;
                case 1:
                    itemX = this.x + this.distance;
                    itemY = this.y + (item.height + this.gap) * i;
                    break;
                case 2:
                case 5:
                    itemX = this.x - this.distance;
                    itemY = this.y;
                    break;
                case 3:
                case 4:
                    itemX = this.x + this.distance;
                    itemY = this.y;
                    break;
                case 7:
                    itemX = this.x + (item.width + this.gap) * i;
                    itemY = this.y - this.distance;
                    break;
                case 8:
                    itemX = this.x + (item.width + this.gap) * i;
                    itemY = this.y + this.distance;
                    break;
                // Items keep their current positions for an unknown direction.
                default:
                    continue;
            }

            item.set(itemX, itemY);
        }

    }
}
