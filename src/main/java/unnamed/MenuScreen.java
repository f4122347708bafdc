package unnamed;

/**
 * An inventory screen with its own tabs in front of TeamPanel's inventory tab (SellScreen,
 * StorageScreen3): the labels become the first tabs and the inventory with its OK and Cancel
 * buttons is the last one.
 */
public abstract class MenuScreen extends TeamPanel {

    public MenuScreen(ScreenManager owner, String[] labels) {
        super(owner, labels);
    }

    /** A screen with a single tab of its own. */
    public MenuScreen(ScreenManager owner, String title) {
        super(owner, new String[] {title});
    }
}
