/*
 * Sleeps in five-second steps, logging any exception, until GameSettings.isFeatureEnabled() is
 * true, then clears TileItemRenderer.started.
 */
package unnamed;

public final class KeepAliveTask implements Runnable {
	@Override
	public final void run() {
		while (!GameSettings.isFeatureEnabled()) {
			try {
				long startedAt = System.currentTimeMillis();
				Util.sleep(5000L);
				long finishedAt = System.currentTimeMillis();
			} catch (Exception exception) {
				Util.logException(exception);
			}
		}

		TileItemRenderer.started = false;
	}
}
