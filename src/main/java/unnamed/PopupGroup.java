package unnamed;

import java.util.Vector;

/**
 * A popup made of several widgets that are also children of the host. When the group stops
 * being the host's modal dialog, ComponentHost removes the group and every member with it.
 */
public abstract class PopupGroup extends Popup {

    /** The widgets that belong to this group (ClippedWidget), in the host's children as well. */
    public Vector members = new Vector();
}
