/*
 * Static slots for one shared Swing dialog and the panel it shows.
 */
package unnamed;

import javax.swing.JDialog;

public final class DialogHolder {

    public static JDialog dialog;
    public static DialogPanel currentPanel;
}
