package unnamed;

import java.util.Vector;

/**
 * Keeps a stack of screens; after sorting, the last element is the current screen and receives
 * pointer input.
 */
public abstract class ScreenManager extends ComponentHost {

	public Vector stack = new Vector();
	public ComponentHost current;

	public static Vector allScreens = new Vector();

	/** The manager this one was opened from, when it is a nested manager; null for the main one. */
	public ScreenManager parent;

	public ScreenManager() {
		this.phase = 0;
		this.setPosition(0, 0);
		this.setSize(Game.getInstance().screenWidth, Game.getInstance().screenHeight);
		// The manager registers itself first, with phase 0, which no phase removal in this class
		// targets.
		this.push(this);
	}

	// The last screen on the stack becomes the current one
	public final void refreshCurrent() {
		// The current screen depends on this sort order, not only on push order.
		Listener.sortByPosition(this.stack);
		this.current = (ComponentHost) this.stack.lastElement();
	}

	/**
	 * The manager's own step, run once a frame before its screens tick (GameCanvasInput.onUpdate);
	 * a manager with nothing to do between its screens' ticks leaves it empty.
	 */
	@Override
	public void update() { }

	public abstract void layout();

	/**
	 * Brings the manager's own state up to date again, for instance after a dialog over it sent
	 * a request whose answer changes what it shows (DialogScreen, MessageDialog); nothing by
	 * default.
	 */
	public void refresh() { }

	/** A key went down while this manager is shown (Input.keyPressed holds it); nothing by default. */
	public void onHotkey() { }

	/** Called by Game.setScreen when this manager becomes the one shown (Mob starts its fade). */
	public void onShow() {
	}

	public final ComponentHost getCurrent() {
		return this.current;
	}

	public final void removeAllTypes() {
		this.removeByType(5);
		this.removeByType(4);
		this.removeByType(3);
		this.removeByType(2);
		this.removeByType(1);
	}

	public final void push(ComponentHost panel) {
		int i = 0;

		// Every Button child loses its press state and controller selection before a push, so no
		// press carries over.
		while (true) {
			if (i < this.children.size()) {
				if (this.children.get(i) instanceof Button) {
					Button button = (Button) this.children.get(i);
					button.pressed = false;
					TouchController controller = button.touch;
					if (controller != null) {
						controller.selected = -1;
					}

					// Reached only for children that are also Buttons.
					if (this.children.get(i) instanceof MapCursor) {
						((MapCursor) this.children.get(i)).onReset();
					}
				}

				++i;
				continue;
			}

			// Pushing a screen already on the stack changes nothing beyond the button reset above.
			if (!this.stack.contains(panel)) {
				ComponentHost previous = this.current;
				// An open phase 5 screen is dismissed and removed before the new screen goes on.
				if (previous != null && previous.phase == 5) {
					((BaseMenu) previous).dismissOpenPanel();
					this.removeByType(5);
				}

				// A screen that set its layer as kind (BaseScreen 1, the forms over it 2, dialogs
				// and the spinner 4) and kept BaseMenu's phase 3 is on that layer.
				if (panel.kind > 0 && panel.phase == 3) {
					panel.phase = (byte) panel.kind;
				}
				byte phase = panel.phase;
				// A screen with a nonzero phase replaces any screen of the same phase; phase 0
				// screens stack freely.
				if (phase != 0) {
					this.removeByType(phase);
				}

				// A menu that its constructor only sized (still at 0, 0) opens in the middle of the
				// screen, as LoadingScreen and MessageDialog centre themselves and showAt centres;
				// a menu that placed itself (side menu, keyboard, bars) keeps its place.
				if (panel instanceof BaseMenu && panel.x == 0 && panel.y == 0) {
					((BaseMenu) panel).centerOnScreen();
				}
				this.stack.addElement(panel);
				this.refreshCurrent();
			}

			return;
		}
	}

	public final void removeByType(int phaseType) {
		try {
			// Walks from the end so each removal leaves the indices still to visit unchanged.
			for (int i = this.stack.size() - 1; i >= 0; --i) {
				if (((ComponentHost) this.stack.elementAt(i)).phase == phaseType) {
					this.stack.removeElementAt(i);
				}
			}

			// On an emptied stack lastElement throws; the catch swallows it and current keeps its
			// old value.
			this.refreshCurrent();
		} catch (Exception ignored) {
		}

	}

	public final DialogScreen pushDialog(String title) {
		DialogScreen dialog = new DialogScreen(title, this, 0);
		this.push(dialog);
		return dialog;
	}

	public final void pushMenu() {
		this.push(new LoadingScreen(this));
	}

	public final void pushButtonDefScreen(ActionData buttonDef) {
		this.push(new ButtonDefScreen(buttonDef, this, (byte) 0, true));
	}

	public final void pushPanel(String title, int message1, int message2, Listener listener) {
		DialogScreen dialog = new DialogScreen(title, this, 0);
		dialog.listener = listener;
		// All default children go, not only the last one as in the other dialog builders.
		dialog.children.clear();
		dialog.createCenteredLabel(Strings.acceptLabel, message1);
		dialog.createRightLabel(Strings.cancelLabel, message2);
		this.push(dialog);
	}

	public final void showWarning(String message, int color) {
		this.closeCurrentPopup();
		Tooltip2.getInstance().addMessage(message, TextRenderer.STYLE_PLAIN, -2560);
	}

	public final void showNotice(String message, int color) {
		this.closeCurrentPopup();
		Tooltip3.getInstance().addMessage(message, TextRenderer.STYLE_LARGE, color);
	}

	public final void showAlert(String message, int color) {
		this.closeCurrentPopup();
		ParticleCache.getInstance().addMessage(message, TextRenderer.STYLE_LARGE, -2560);
	}

	public static void showMessage(String message, int color) {
		Tooltip3.getInstance().addMessage(message, TextRenderer.STYLE_LARGE, -7812062);
	}

	public final void pushLabel(String title, int message, Listener listener) {
		DialogScreen dialog = new DialogScreen(title, this, 0);
		dialog.listener = listener;
		Vector children = dialog.children;
		// Drops the last default child before adding the two labels.
		children.removeElementAt(children.size() - 1);
		dialog.createCenteredLabel(Strings.acceptLabel, message);
		dialog.createRightLabel(Strings.cancelLabel, 10003);
		this.push(dialog);
	}

	public final void pushTextInput(String title, String message1, int message2, int message3, Listener listener) {
		DialogScreen dialog = new DialogScreen(title, this, 0);
		dialog.title = message1;
		dialog.listener = listener;
		Vector children = dialog.children;
		children.removeElementAt(children.size() - 1);
		dialog.createCenteredLabel(Strings.acceptLabel, message2);
		dialog.createRightLabel(Strings.cancelLabel, message3);
		this.push(dialog);
	}

	public final void pushNumberInput(String playerName, Bitmap background, byte messageType) {
		NameInputScreen screen = new NameInputScreen(Strings.inputTitle, this, 0);
		screen.icon = background;
		screen.playerName = playerName;
		screen.messageType = messageType;
		screen.children.clear();
		screen.createLabel(Strings.okLabel, 190);
		// Input field centred horizontally
		screen.inputField = screen.createPanel(screen.width / 2 - 25, 75, 50, "", 0);
		screen.inputField.maxLength = 4;
		this.push(screen);
	}

	public final void pushConfirm(Bitmap background) {
		DialogScreen dialog = new DialogScreen(Strings.inputTitle, this, 0);
		dialog.icon = background;
		Vector children = dialog.children;
		children.removeElementAt(children.size() - 1);
		dialog.createCenteredLabel(Strings.okLabel, 10004);
		dialog.createRightLabel(Strings.backLabel, 10005);
		TextField inputField = dialog.createPanel(74, 75, 50, "", 0);
		inputField.maxLength = 4;
		this.push(dialog);
	}

	/**
	 * Command -11 (the next-field key): moves the focus of the current screen to its next text
	 * field, as BaseMenu does for its own -11.
	 */
	public final void keyDown() {
		ComponentHost screen = this.current;
		if (screen != null) {
			screen.focusNext();
		}
	}

	public final void sendPointer(int x, int y) {
		this.current.handleMousePress(x, y);
	}

	public final void closeCurrentPopup() {
		ComponentHost current = this.current;
		// Only a LoadingScreen on top is removed; any other current screen stays.
		if (current instanceof LoadingScreen) {
			this.removeScreen(current);
		}

	}

	public final void removeScreen(ComponentHost panel) {
		// Removes the first occurrence only; an absent panel still triggers a refresh.
		this.stack.removeElement(panel);
		this.refreshCurrent();
	}

	public final void pushInfo(String message, int duration) {
		DialogScreen dialog = new DialogScreen(message, this, 3);
		dialog.durationSeconds = duration;
		dialog.children.clear();
		dialog.createLabel(Strings.closeLabel, 10010);
		this.push(dialog);
	}

	@Override
	public final void onCommand(int command, Object data) {
		this.onEvent(command, data);
	}

	@Override
	public final void onCommandFrom(int sender, Object data, Listener sourceListener) {
		try {
			switch (sender) {
				case -11:
					this.keyDown();
					return;

				case -8:
					ActionData buttonDef = (ActionData) data;
					this.pushButtonDefScreen(buttonDef);
					return;

				case -7:
					ComponentHost panel = (ComponentHost) data;
					this.removeScreen(panel);
					return;

				case -6:
				case -5:
				case -4:
				case -3:
				case -2:
					// Sender codes -6 to -2 map to phases 1 to 5, so -4 clears phase 3.
					int phaseType = 0;
					switch (sender) {
						case -6:
							phaseType = 1;
							break;

						case -5:
							phaseType = 2;
							break;

						case -4:
							phaseType = 3;
							break;

						case -3:
							phaseType = 4;
							break;

						case -2:
							phaseType = 5;
							break;
					}

					this.removeByType(phaseType);
					return;

				case -1:
					this.removeAllTypes();
					return;
			}

			// Other codes go to onEventFrom; exceptions there are swallowed as well.
			this.onEventFrom(sender, data, sourceListener);
		} catch (Exception ignored) {
		}

	}

	@Override
	public Vector getButtons() {
		return null;
	}
}
