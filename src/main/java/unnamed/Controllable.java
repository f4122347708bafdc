/*
 * Contract for objects that are stepped by update, checked for ready and finished state, and then
 * disposed.
 */
package unnamed;

public interface Controllable {
  public void update();

  public boolean isFinished();

  public boolean isReady();

  public void dispose();
}
