/*
 * Passes log calls to Android's Log: the exception variant logs at info level with the throwable
 * attached, errors log at error level, and messages log at info level.
 */
package unnamed;

import android.util.Log;

public class AndroidLogger implements LogOutput {
   @Override
   public void logWithException(String tag, String message, Throwable throwable) {
      Log.i(tag, message, throwable);
   }

   @Override
   public void logError(String tag, String message) {
      Log.e(tag, message);
   }

   @Override
   public void logInfo(String tag, String message) {
      Log.i(tag, message);
   }
}
