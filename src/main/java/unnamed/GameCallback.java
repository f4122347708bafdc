/*
 * Callback contract that adds pause, resume and event-message notifications.
 */
package unnamed;

public interface GameCallback extends BaseListener, Bindable {
   void onPause();

   void onResume();

   void onMessage(Event2 event);
}
