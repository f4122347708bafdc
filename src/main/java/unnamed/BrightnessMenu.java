package unnamed;

/**
 * A choice menu whose choice is remembered for the next time a menu of its kind opens: when the
 * player picks a choice, ChoiceMenu stores its index in GameClient.brightness.
 */
public abstract class BrightnessMenu extends ChoiceMenu {

    public BrightnessMenu(ScreenManager owner) {
        super(owner);
    }
}
