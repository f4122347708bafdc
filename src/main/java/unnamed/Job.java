package unnamed;

/**
 * A background task that pauses and resumes with the app: the owner lists it in
 * GameClient.pendingList and calls restart() to run it; the app's pause and resume hooks stop
 * and restart every listed job (GameApp). A stopped task is interrupted and runs again from the
 * start on restart(); a task that finishes takes its job off the list.
 */
public class Job implements Runnable {

    public final Runnable task;
    public Thread thread;

    public Job(Runnable task) {
        this.task = task;
    }

    /** Runs the task on a fresh thread unless it is running already. */
    public synchronized void restart() {
        if (this.thread == null || !this.thread.isAlive()) {
            this.thread = new Thread(this, "job");
            this.thread.setDaemon(true);
            this.thread.start();
        }
    }

    /** Interrupts the task; it stays listed, so the next restart() runs it again. */
    public synchronized void stop() {
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    @Override
    public void run() {
        this.task.run();
        synchronized (this) {
            // A job stopped while its task was finishing stays listed.
            if (this.thread != Thread.currentThread()) {
                return;
            }
            this.thread = null;
        }
        GameClient.getInstance2().pendingList.remove(this);
    }
}
