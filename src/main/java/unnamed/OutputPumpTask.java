/*
 * Runs on its own thread, draining the byte arrays queued in a Notice's pending vector to its
 * output stream in order. Each array is flushed and counted in bytesWritten. It then waits on the
 * shared lock for up to an hour, and any exception calls fail() and interrupts the thread.
 */
package unnamed;

public final class OutputPumpTask implements Runnable {
	public final Notice nm;

	public OutputPumpTask(final Notice nm) {
		super();
		this.nm = nm;
	}

	@Override
	public final void run() {
		while (this.nm.running) {
			try {
				this.nm.idle = false;
				while (this.nm.pending.size() > 0) {
					final byte[] array = (byte[]) this.nm.pending.firstElement();
					this.nm.pending.removeElement(array);
					this.nm.output.write(array);
					this.nm.output.flush();
					this.nm.bytesWritten += array.length;
				}
				synchronized (this.nm.lock) {
					try {
						// Checking isEmpty inside the lock skips the wait when data was queued
						// after the drain loop ended.
						if (this.nm.pending.isEmpty()) this.nm.lock.wait(3600000L);
					} catch (Exception ex) {
						Util.logError(ex);
					}
				}
			} catch (Exception e) {
				this.nm.fail();
				Thread.currentThread().interrupt();
			}
		}
	}
}
