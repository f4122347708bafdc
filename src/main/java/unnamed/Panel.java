package unnamed;

/**
 * Base of the tabbed panels (TeamPanel and the screens built on it): a ChoiceMenu owned by a
 * screen manager. The tab labels, the widget group of each tab and the selected tab
 * (choices.selected) come from ChoiceMenu; a subclass calls setChoices before the panel is drawn.
 */
public abstract class Panel extends ChoiceMenu {

    public Panel(ScreenManager owner) {
        super(owner);
    }
}
