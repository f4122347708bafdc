/*
 * Keeps the activity fullscreen: any system UI visibility change posts setFullscreen(true) to the
 * activity's handler, and a failure to register the listener is logged instead of thrown.
 */
package unnamed;

import android.view.View;

public class ImmersiveModeHelper {
   public void enableImmersiveMode(ActivityHost activity) {
      try {
         activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
               activity.getHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     activity.setFullscreen(true);
                  }
               });
            }
         });
      } catch (Throwable e) {
         // Because Throwable is caught, even errors raised during registration are only logged.
         activity.log("AndroidApplication", "Can't create OnSystemUiVisibilityChangeListener, unable to use immersive mode.", e);
      }

   }
}
