/*
 * A runnable Action that can be scheduled with a delay and period, or cancelled.
 */
package unnamed;

public interface Poller extends Action {
    public long getTime();
    public void cancel();
    @Override
    public void perform();
    public void schedule(long delay, float period);
}
