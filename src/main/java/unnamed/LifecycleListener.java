/*
 * Callback contract for show, hide and dismiss notifications.
 */
package unnamed;

public interface LifecycleListener {
    
    void onShow();
    void onHide();
    void onDismiss();
    
}
