// Stand-in for the engine's Android input: pointer slots and a queue of touch and mouse events
// that the Android touch and motion handlers fill and the render thread delivers.
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Twenty pointer slots; a slot's pointer id is -1 while free. Handlers add events to touchEvents
 * while holding this object's lock; processEvents hands them to the input handler and returns
 * them to the pool. Event types: 0 down, 1 up, 2 dragged, 3 scrolled, 4 moved, 5 cancelled.
 */
public class TouchState extends BaseInput {
    public static final int SLOTS = 20;

    public final int[] pointerIds = new int[SLOTS];
    public final int[] touchX = new int[SLOTS];
    public final int[] touchY = new int[SLOTS];
    public final int[] deltaX = new int[SLOTS];
    public final int[] deltaY = new int[SLOTS];
    public final boolean[] touched = new boolean[SLOTS];
    public final int[] buttons = new int[SLOTS];
    public final float[] pressures = new float[SLOTS];
    public final ArrayList<Event> touchEvents = new ArrayList<Event>();
    public final ObjectPool<Event> eventPool = new ObjectPool<Event>(16, 1000) {
        @Override
        public Event create() {
            return new Event();
        }
    };

    public static class Event {
        public long timeStamp;
        public int type;
        public int x;
        public int y;
        public int scrollX;
        public int scrollY;
        public int button;
        public int pointer;
    }

    public TouchState() {
        Arrays.fill(pointerIds, -1);
    }

    /** The first free slot, or SLOTS when all are taken. */
    public int findFreeSlot() {
        for (int i = 0; i < SLOTS; i++) {
            if (pointerIds[i] == -1) {
                return i;
            }
        }
        return SLOTS;
    }

    /** The slot holding the pointer id, or -1. */
    public int findSlot(int pointerId) {
        for (int i = 0; i < SLOTS; i++) {
            if (pointerIds[i] == pointerId) {
                return i;
            }
        }
        return -1;
    }

    /** Delivers the queued events to the handler in order; called once per frame. */
    public void processEvents() {
        ArrayList<Event> events;
        synchronized (this) {
            events = new ArrayList<Event>(touchEvents);
            touchEvents.clear();
        }
        for (Event e : events) {
            InputListener h = handler;
            if (h != null) {
                switch (e.type) {
                    case 0: h.onSwipe(e.x, e.y, e.pointer, e.button); break;
                    case 1: h.onDragArea(e.x, e.y, e.pointer, e.button); break;
                    case 2: h.onGesture(e.x, e.y, e.pointer); break;
                    case 3: h.onTilt(e.scrollX, e.scrollY); break;
                    case 4: h.onPointerDown(e.x, e.y); break;
                    case 5: h.isInRect(e.x, e.y, e.pointer, e.button); break;
                    default: break;
                }
            }
            synchronized (this) {
                eventPool.free(e);
            }
        }
    }
}
