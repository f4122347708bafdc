package unnamed;

/**
 * A screen whose first tabs are its own pages and whose last tab is the inventory of TeamPanel
 * (StorageScreen2).
 */
public abstract class TabbedScreen extends TeamPanel {

    public TabbedScreen(ScreenManager owner, String[] labels) {
        super(owner, labels);
    }
}
