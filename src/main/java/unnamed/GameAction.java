/*
 * Pooled action bound to a StageActor: subclasses implement act, setActor binds the action or
 * releases it, and reset clears every reference when the pool recycles it.
 */
package unnamed;

public abstract class GameAction implements ObjectPool.Reusable {

  public ObjectPool pool;
  public StageActor target;
  public StageActor parent;

  public abstract boolean act(float delta);

  public void onReset() {
  }

  public void setActor(StageActor actor) {
    this.target = actor;
    if (parent == null) setParentActor(actor);
    // Clearing the actor returns the action to its pool; pool is then nulled, so a second clear
    // cannot free it again.
    if (actor == null && pool != null) {
      pool.free(this);
      pool = null;
    }
  }

  public void setParentActor(StageActor parent) {
    this.parent = parent;
  }

  @Override
  public void reset() {
    target = null;
    parent = null;
    pool = null;
    onReset();
  }

  @Override
  public String toString() {
    String name = getClass().getName();
    int dotIndex = name.lastIndexOf('.');

    if (dotIndex != -1) name = name.substring(dotIndex + 1);

    // Drops a trailing "Action" from the simple class name, so a class named MoveAction prints as
    // Move.
    return name.endsWith("Action") ? name.substring(0, name.length() - 6) : name;
  }
}
