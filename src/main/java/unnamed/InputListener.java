/*
 * Callbacks for pointer, key, tilt, typed-character, swipe and gesture input, plus rectangle
 * tests; every method returns a boolean to its caller.
 */
package unnamed;

public interface InputListener {
  
  boolean onPointerDown(int touchType, int pointerId);
  
  boolean onKeyUp(int keyCode);
  
  boolean isInRect(int x, int y, int width, int height);
  
  boolean onDragArea(int x, int y, int width, int height);
  
  boolean onTilt(float sensitivity, float offset);
  
  boolean onCharTyped(char character);
  
  boolean onKeyDown(int keyCode);
  
  boolean onSwipe(int velocityX, int velocityY, int startX, int startY);
  
  boolean onGesture(int gestureType, int x, int y);
}
