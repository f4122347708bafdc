package unnamed;

/**
 * Base of the tabbed panels (TeamPanel and the screens built on it): a ChoiceMenu owned by a
 * screen manager. The tab labels, the widget group of each tab and the selected tab
 * (choices.selected) come from ChoiceMenu; a subclass calls setChoices before the panel is drawn.
 * Phase 1: one panel at a time, under the phase 2 and 3 dialogs it opens.
 */
public abstract class Panel extends ChoiceMenu {

    public Panel(ScreenManager owner) {
        super(owner);
        // The tabbed panels lie under the dialogs they open: a manager's stack is kept in
        // ascending phase (Listener.sortByPosition), the amount and quantity dialogs have phase 2,
        // confirmations (DialogScreen) the BaseMenu default 3, and a push or onExit removes the
        // screens of its own phase.
        this.phase = 1;
    }
}
