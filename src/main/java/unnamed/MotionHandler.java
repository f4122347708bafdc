/*
 * Turns Android pointer scroll and hover events into TouchState events, taking each Event object
 * from the input's pool. handleMotion holds the input object's lock while enqueuing, then flushes
 * the scene renderer and reports the event as handled.
 */
package unnamed;

import android.view.InputDevice;
import android.view.MotionEvent;

public class MotionHandler {

  public int lastX = 0;
  public int lastY = 0;

  public boolean handleMotion(MotionEvent motion, TouchState input) {
    // Non-pointer sources return false and leave the event to other handlers.
    if ((motion.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0) return false;

    final int action = motion.getAction() & MotionEvent.ACTION_MASK;
    final long time = System.nanoTime();

    synchronized (input) {
      // Other actions enqueue nothing but still return true.
      switch (action) {
        case MotionEvent.ACTION_SCROLL:
          {
            // Type 3 carries only direction: each axis becomes -1, 0 or 1 and is negated; for
            // example, a vertical value of 2.5 gives -1.
            enqueueEvent(
                input,
                3,
                0,
                0,
                (int) -Math.signum(motion.getAxisValue(MotionEvent.AXIS_HSCROLL)),
                (int) -Math.signum(motion.getAxisValue(MotionEvent.AXIS_VSCROLL)),
                time);
            break;
          }

        case MotionEvent.ACTION_HOVER_MOVE:
          {
            final int x = (int) motion.getX();
            final int y = (int) motion.getY();
            // A hover at the same pixel as last time is dropped. lastX and lastY start at 0, so a
            // first hover at (0, 0) is dropped too.
            if (x == lastX && y == lastY) break;

            enqueueEvent(input, 4, x, y, 0, 0, time);
            lastX = x;
            lastY = y;
            break;
          }
      }
    }
    GlobalServices.sceneManager.getRenderer().flush();
    return true;
  }

  public final void enqueueEvent(
      TouchState input, int type, int x, int y, int scrollX, int scrollY, long time) {
    TouchState.Event event = input.eventPool.obtain();
    event.timeStamp = time;
    event.x = x;
    event.y = y;
    event.type = type;
    event.scrollX = scrollX;
    event.scrollY = scrollY;
    input.touchEvents.add(event);
  }
}
