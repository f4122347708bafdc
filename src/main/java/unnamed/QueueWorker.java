/*
 * Polls the Notice's incoming entry every 500 ms while it is running, clearing waiting before
 * processing the entry; an exception calls fail() and sets this thread's interrupt flag.
 */
package unnamed;

public final class QueueWorker extends Thread {
	public final Notice queue;

	public QueueWorker(Notice queue) {
		this.queue = queue;
	}

	@Override
	public final void run() {
		while (this.queue.running) {
			try {
				NoticeEntry item = this.queue.incoming;
				if (item != null) {
					this.queue.waiting = false;
					Notice.process(this.queue, item, false);
				} else {
					Util.sleep(500L);
				}
			} catch (Exception exception) {
				this.queue.fail();
				Thread.currentThread().interrupt();
			}
		}

	}
}
