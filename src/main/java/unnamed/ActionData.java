package unnamed;

/**
 * The model behind a list, tab strip, drop-down or popup menu: the entry labels, an optional
 * action id per entry, and the entry that is selected.
 * <p>
 * id is what the model reports: the event id of a tab strip or drop-down (1000, 1001, 2000 ...),
 * or, for a row popup, the row the popup was opened for. A picked popup entry fires ids[entry];
 * without ids it fires id.
 * <p>
 * The widgets read the selected entry under the names their callers use (selected, index,
 * value, selectedIndex, flags, mode); setSelected keeps them equal, so the selection is only
 * ever changed through setSelected. The same holds for the labels and setLabels.
 */
public final class ActionData {
    public final int id;
    /** Same as id, under the name the player list screens read. */
    public final int tag;

    public String[] labels;
    /** Same array as labels, under the names the drop-down and popup widgets read. */
    public String[] items;
    public String[] options;
    public String[] names;
    public String[] entries;

    /** Action id of each entry, or null when every entry reports id. */
    public short[] ids;
    /** Icon (image id) of each entry, for drop-downs that show icons (ChatInput). */
    public short[] icons;

    public int selected;
    /** Same as selected, under the names the tab strips and menus read. */
    public int index;
    public int value;
    public int selectedIndex;
    public int flags;
    public int mode;

    /**
     * Index of the entry whose sub-entries a two-level popup shows, or -1 while it shows the top
     * level. At the second level, a pick stores the sub-entry index here.
     */
    public int selectedGroup = -1;

    /** Name of the player a row popup was opened for, or null. */
    public String target;

    public ActionData(int id) {
        this.id = id;
        this.tag = id;
        this.setLabels(new String[0]);
    }

    public ActionData(int id, String label) {
        this(id, new String[]{label});
    }

    public ActionData(int id, String[] labels) {
        this(id);
        this.setLabels(labels);
    }

    public ActionData(int id, short[] ids, String[] labels) {
        this(id, labels);
        this.ids = ids;
    }

    public ActionData(int id, short[] ids, String[] labels, String target) {
        this(id, ids, labels);
        this.target = target;
    }

    public final void setSelected(int selected) {
        this.selected = selected;
        this.index = selected;
        this.value = selected;
        this.selectedIndex = selected;
        this.flags = selected;
        this.mode = selected;
    }

    public final void setLabels(String[] labels) {
        this.labels = labels;
        this.items = labels;
        this.options = labels;
        this.names = labels;
        this.entries = labels;
    }

    /** Number of entries. */
    public final int size() {
        return this.labels == null ? 0 : this.labels.length;
    }
}
