/*
 * Turns Android MotionEvents into pooled TouchState events and fills per-slot arrays for position,
 * delta, pressure and button. All updates happen while holding the TouchState lock, and the
 * renderer is flushed afterwards. Pointers occupy slots below 20, found through findFreeSlot and
 * findSlot. The button mapped at a down decides which event type later moves and ups send.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;

import java.util.Arrays;

public class TouchDispatcher {
	
	public void dispatchTouch(MotionEvent motionEvent, TouchState touchState) {
		
		// The low byte is the action and the next byte the pointer index; for example, 0x0105 is a
		// pointer down for index 1.
		int action = motionEvent.getAction() & 0xFF;
		int index = (motionEvent.getAction() & 0xFF00) >> 8;
		int pointerId = motionEvent.getPointerId(index);
		long eventTime = System.nanoTime();
		
		synchronized(touchState) {
			
			switch(action) {
			
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN: {
					int slot = touchState.findFreeSlot();
					
					if(slot < 20) {
						touchState.pointerIds[slot] = pointerId;
						
						int x = (int)motionEvent.getX(index);
						int y = (int)motionEvent.getY(index);
						// An unrecognised button combination stores -1. The press then queues no
						// down event and is not marked touched, later moves send type 4 with
						// button 0, and its release queues nothing.
						int mapped = mapButtonState(motionEvent.getButtonState());
						
						if(mapped != -1)
							queueTouchEvent(touchState, 0, x, y, slot, mapped, eventTime);
						
						touchState.touchX[slot] = x;
						touchState.touchY[slot] = y;
						touchState.deltaX[slot] = 0;
						touchState.deltaY[slot] = 0;
						touchState.touched[slot] = mapped != -1;
						touchState.buttons[slot] = mapped;
						touchState.pressures[slot] = motionEvent.getPressure(index);
					}
				}
				break;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_POINTER_UP: {
					int slot = touchState.findSlot(pointerId);
					
					if (slot == -1 || slot >= 20)
						break;
					
					touchState.pointerIds[slot] = -1;
					
					int x = (int)motionEvent.getX(index);
					int y = (int)motionEvent.getY(index);
					int button = touchState.buttons[slot];
					
					if (button != -1)
						if (action == MotionEvent.ACTION_CANCEL)
							queueTouchEvent(touchState, 5, x, y, slot, button, eventTime);
						else
							queueTouchEvent(touchState, 1, x, y, slot, button, eventTime);
					
					touchState.touchX[slot] = x;
					touchState.touchY[slot] = y;
					touchState.deltaX[slot] = 0;
					touchState.deltaY[slot] = 0;
					touchState.touched[slot] = false;
					touchState.buttons[slot] = 0;
					touchState.pressures[slot] = 0.0F;
					
					// A cancel ends every pointer, not just this one, by clearing all ids and
					// touched flags.
					if (action == MotionEvent.ACTION_CANCEL) {
						Arrays.fill(touchState.pointerIds, -1);
						Arrays.fill(touchState.touched, false);
					}
				}
				break;
					
				case MotionEvent.ACTION_MOVE: {
					int count = motionEvent.getPointerCount();
					
					for (int i = 0; i < count; i++) {
						int id = motionEvent.getPointerId(i);
						int x = (int) motionEvent.getX(i);
						int y = (int) motionEvent.getY(i);
						int slot = touchState.findSlot(id);
						
						if (slot != -1) {
							// A slot of 20 or more stops the loop, so any later pointers in this
							// event are skipped.
							if (slot >= 20)
								break;
							
							int buttonState = touchState.buttons[slot];
							
							if (buttonState != -1)
								queueTouchEvent(touchState, 2, x, y, slot, buttonState, eventTime);
							else
								queueTouchEvent(touchState, 4, x, y, slot, 0, eventTime);
								
							// Deltas are measured from the previously stored position; for
							// example, a move from x 100 to 112 gives 12.
							touchState.deltaX[slot] = x - touchState.touchX[slot];
							touchState.deltaY[slot] = y - touchState.touchY[slot];
							touchState.touchX[slot] = x;
							touchState.touchY[slot] = y;
							touchState.pressures[slot] = motionEvent.getPressure(i);
						}
					}
				}
				break;
			}
		}
		
		// Runs after the lock is released, for every action, including ones that changed nothing.
		GlobalServices.sceneManager.getRenderer().flush();
	}
	
	// event types: 0 down, 1 up, 2 dragged, 4 moved, 5 cancelled
	public final void queueTouchEvent(TouchState touchState, int eventType, int x, int y, int slot, int buttonState, long timestamp) {
		TouchState.Event event = touchState.eventPool.obtain();
		
		event.timeStamp = timestamp;
		event.pointer = slot;
		event.x = x;
		event.y = y;
		event.type = eventType;
		event.button = buttonState;
		
		touchState.touchEvents.add(event);
	}
	
	/**
	 * Maps Android's single-button states: none or primary to 0, secondary to 1, tertiary to 2,
	 * back to 3 and forward to 4. Any other value, such as 3 for two buttons held together, gives
	 * -1.
	 */
	public final int mapButtonState(int buttonState) {
		switch(buttonState) {
			case 0:
			case 1:
				return 0;
				
			case 2:
				return 1;
				
			case 4:
				return 2;
				
			case 8:
				return 3;
				
			case 16:
				return 4;
				
			default:
				return -1;
		}
	}
	
	public boolean hasMultitouch(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
