package unnamed;

/**
 * The inventory panel in which the four resource slots can be transferred: a press on a slot
 * offers a one-button popup ("prefix" and the slot's name, keys 10000 to 10003) whose button opens
 * a ResourceInfoPanel for that resource (TeamPanel.handleInput and onEventFrom). Other inventory
 * panels only show the resource's name.
 */
public final class SpecialPanel extends TeamPanel {

    /** labels: the panel's own tabs before the inventory tab; null gives the inventory alone. */
    public SpecialPanel(ScreenManager owner, String[] labels) {
        super(owner, labels);
    }
}
