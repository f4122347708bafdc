package unnamed;

/**
 * The path-finding thread that MoveController.startWorker starts. It sleeps on
 * MoveController.lock until requestMove sets searching and notifies, then runs buildRoute with
 * the keys requestMove prepared, and waits again. It stops when its thread is interrupted.
 */
public class WorkerTask implements Runnable {

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                synchronized (MoveController.getLock()) {
                    while (!MoveController.searching) {
                        MoveController.getLock().wait();
                    }
                }
                MoveController.markBusy(true);
                MoveController.buildRoute(MoveController.getStartKey(), MoveController.getEndKey(),
                        MoveController.getSegmentKeyA(), MoveController.getSegmentKeyB(),
                        MoveController.getSegmentKeyC(), MoveController.getSegmentKeyD(),
                        MoveController.getSegmentKeyE(), MoveController.getSegmentKeyF());
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Util.logException(e);
                MoveController.searching = false;
                MoveController.busy = false;
            }
        }
    }
}
