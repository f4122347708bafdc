/*
 * A background loop that waits up to an hour on TileItemRenderer.notifyLock, loads every queued
 * icon from pendingLoads, then wakes one waiter on workLock. It repeats until
 * GameSettings.isFeatureEnabled returns true; exceptions are logged and the loop carries on.
 */
package unnamed;

/**
 * Waits for queued requests, processes them and signals completion.
 */
public final class QueueRunner implements Runnable {
   @Override
   public final void run() {
      while(!GameSettings.isFeatureEnabled()) {
         try {
            synchronized(TileItemRenderer.notifyLock) {
               try {
                  TileItemRenderer.notifyLock.wait(3600000L);
               } catch (Exception e) {
                  Util.logException(e);
               }
            }

            while(TileItemRenderer.pendingLoads.size() > 0) {
               TileItemRenderer.loadIcon((DataEntry)TileItemRenderer.pendingLoads.remove(0));
            }

            Object lock = TileItemRenderer.workLock;
            synchronized(lock) {
               TileItemRenderer.workLock.notify();
            }
         } catch (Exception e) {
            Util.logException(e);
         }
      }

      TileItemRenderer.started = false;
   }
}
