/*
 * Background loader loop. It waits on TileItemRenderer.workLock for up to an hour or until
 * notified, then drains deferredLoads front to back through loadAndCacheImage. Errors are logged
 * and the loop continues until GameSettings.isFeatureEnabled returns true, after which started is
 * cleared.
 */
package unnamed;

public final class EventQueueRunner implements Runnable {

   @Override
   public final void run() {
      while(!GameSettings.isFeatureEnabled()) {
         try {
            synchronized(TileItemRenderer.workLock) {
               try {
                  TileItemRenderer.workLock.wait(3600000L);
               } catch (Exception e) {
                  Util.logError(e);
               }
            }

            while(TileItemRenderer.deferredLoads.size() > 0) {
               DataEntry entry = (DataEntry)TileItemRenderer.deferredLoads.remove(0);
               TileItemRenderer.loadAndCacheImage(entry);
            }
         } catch (Exception e) {
            Util.logError(e);
         }
      }

      TileItemRenderer.started = false;
   }
}
