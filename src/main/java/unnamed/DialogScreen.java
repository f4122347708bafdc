/*
 * A modal dialog that wraps its text into lines, draws those lines in one of several layouts and
 * turns the event ids from its buttons into actions such as closing, sending packets or requesting
 * a restart. The constructor first detaches any existing modal dialog and then wraps the text. For
 * countdown modes 3 and 4, startWorkers wraps the text again on each call, putting the seconds
 * left into baseText through Util.format. handleInput branches on event.id and hands unmatched ids
 * to the base menu.
 */
package unnamed;

import java.util.Vector;

public class DialogScreen extends BaseMenu {

	public Button progressBar;

	public int startTime;

	public Bitmap icon;

	public String[] lines;

	public String baseText;

	public String title = Strings.dialogTitle;

	public byte mode;

	public Listener listener;
	public byte commandId;
	@Override
	public final void onEventFrom(int action, Object data,
			Listener source) {
	}

	public int durationSeconds;

	public DialogScreen(String text, ScreenManager manager,
			int type) {
		// Removes the previous modal dialog from the manager, and from the current screen when
		// there is one, before this dialog is set up.
		manager.removeChild(manager.modalDialog);
		if (manager.current != null)
			manager.current
					.removeChild(manager.current.modalDialog);
		kind = 4;
		owner = manager;
		mode = (byte) type;
		this.baseText = text;
		setSize(200, 140);
		// Countdown modes record their start in whole seconds. startWorkers subtracts this from
		// the current time to get the elapsed seconds.
		if ((type == 3) || (type == 4)) {
			this.startTime = (int) (Util.now() / 1000L);
			this.lines = TextRenderer.wrapToArray(
					TextRenderer.STYLE_LARGE,
					Util.format(text,
							durationSeconds + ""), width - 30);
		} else {
			// With the 200-pixel width set above, lines wrap at 170 pixels.
			this.lines = TextRenderer.wrapToArray(
					TextRenderer.STYLE_LARGE, text, width - 30);
		}

		// Mode 4 enables this button from startWorkers near the end of its countdown.
		progressBar = createLabel(Strings.dialogButton, -7);
	}

	@Override
	public void handleInput(Event2 event, int pointerX,
			int pointerY) {
		int i = event.id;
		// Ids 2000 to 3000 inclusive close the dialog and pass the event to listener, so listener
		// must be set before such an id arrives.
		if ((i >= 2000) && (i <= 3000)) {
			this.onExit();
			this.listener.handleInput(event, pointerX, pointerY);
		} else if (i == 10010) {
			this.onExit();
			Game.cooldown = 0;
		} else if (i == 20000) {
			Game.cooldown = 0;
			// Opens the restart screen with its children emptied, flags a restart and sets the
			// client counter to 50.
			owner.pushDialog(Strings.restartScreen).children.clear();
			GameClient2.restartRequested = true;
			GameClient2.getInstance().counter = 50;
		} else if (i == 30000) {
			System.exit(0);
		} else {
			switch (i) {
			case 10000:
				onExit();
				break;
			case 10001:
				this.onExit();
				break;
			case 10002:
				try {
					// Sends a small packet that carries this dialog's commandId. A send failure is
					// logged, and the dialog closes either way.
					Packet.startSmallO(commandId).sendIfReady();
				} catch (Exception ex) {
					Util.logException(ex);
				}
				this.onExit();
				break;
			case 10003:
				this.onExit();
				// After closing, hands the same event to the manager's current screen when that
				// screen is a BaseScreen.
				if ((this.owner.current instanceof BaseScreen)) {
					((BaseScreen) this.owner.current).handleInput(event, pointerX, pointerY);
				}
				break;
			case 10004:
				// Ids 10004 and 10005 send the text field's contents with command -128 or -127 and
				// leave the dialog open.
				this.sendCommand((byte) -128);
				break;
			case 10005:
				this.sendCommand((byte) -127);
				break;
			case 10006:
				try {
					Packet.startSmallO((byte) -122).sendIfReady();
					if ((Game.getInstance().screenManager instanceof GameClient)) {
						((GameClient) Game.getInstance().screenManager).refresh();
					}
				} catch (Exception ex) {
					Util.logException(ex);
				}
				this.onExit();
				break;
			case 10007:
				if ((this.owner instanceof GameClient)) {
					((GameClient) owner).refresh();
				}
				this.onExit();
				break;
			case 10008:
				this.onExit();
				// Closing requests a restart and dismisses the notice only when the notice is
				// showing.
				if (Notice.getInstance().isShown()) {
					GameClient2.restartRequested = true;
					Notice.getInstance().dismiss();
				}
				break;
			default:
				super.handleInput(event, pointerX, pointerY);
			}
		}

	}

	@Override
	public final Vector getButtons() {
		return super.getButtons();
	}

	/**
	 * Reads the text of the first TextField child and clears that field, then sends the text as a
	 * string with the given command. With no field, an empty string is sent. Errors are logged,
	 * not thrown.
	 */
	public final void sendCommand(byte command) {
		try {
			String str = "";
			TextField t = this.findTextField();
			if (t != null) {
				str = t.getText();
				t.setText("");
			}
			Packet packet = Packet.startSmallA(command);
			packet.writeString(str);
			packet.sendIfReady();
		} catch (Exception ex) {
			Util.logException(ex);
		}
	}

	/**
	 * Returns the first TextField among the children in list order, or null when there is none.
	 */
	public final TextField findTextField() {
		for (int i = 0; i < this.children.size(); i++) {
			if ((this.children.get(i) instanceof TextField)) {
				TextField t = (TextField) this.children.get(i);
				return t;
			}
		}
		return null;
	}

	@Override
	public void render(ScreenRenderer graphics) {
		Game.getInstance();
		drawTextFrame(graphics, x, this.y, width, height,
				this.title, (byte) 2, expanded);
		// Moves the origin 4 pixels in and below the title area, so the text coordinates below are
		// relative to the content area.
		setOrigin(graphics, x + 4, this.y + this.getDefaultHeight());
		if (this.icon != null) {
			graphics.drawImageSized(this.icon, 0, 0, this.icon.width,
					this.icon.height, 0, this.width / 2, 23, 3);
			// Lines are 12 pixels apart, and the block is raised by half its height. For 3 lines
			// the offsets are -18, -6 and 6 from the base row.
			for (int i = 0; i < this.lines.length; i++) {
				TextRenderer.drawTextAndMeasure(
						TextRenderer.STYLE_LARGE, graphics, this.lines[i],
						10, this.getContentY() / 2 + 25 + i * 12
								- this.lines.length * 6, 0, -1,
						-16777216);
			}
		} else if (mode == 1) {
			// Mode 1 places each line at (width - 8) / 2, the middle of the content area, using
			// the wrapped draw call. Mode 2 starts lines at x 15. Other modes use the same middle
			// position with the plain draw call.
			for (int i = 0; i < this.lines.length; i++) {
				TextRenderer.drawTextWrapped(TextRenderer.STYLE_LARGE,
						graphics, this.lines[i], (this.width - 8) / 2,
						this.getContentY() / 2 - 4 + i * 12 - this.lines.length
								* 6, 2, -7812062, 3, 0);
			}
		} else if (mode == 2) {
			for (int i = 0; i < this.lines.length; i++) {
				TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE,
						graphics, this.lines[i], 15, this.getContentY() / 2
								- 4 + i * 12 - this.lines.length * 6, 0, -1,
						-16777216);
			}
		} else {
			for (int i = 0; i < this.lines.length; i++) {
				TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE,
						graphics, this.lines[i], (this.width - 8) / 2,
						this.getContentY() / 2 - 4 + i * 12 - this.lines.length
								* 6, 2, -1, -16777216);
			}
		}
	}

	// Modes 3 and 4 show a countdown; mode 3 closes when it runs out,
	// mode 4 enables its button in the last seconds.
	@Override
	public final void startWorkers() {
		if ((this.mode == 3) || (this.mode == 4)) {
			long time = Util.now();
			// For example, a duration of 30 with a start at 1000 s and a current time of 1012 s
			// gives 18 seconds left.
			int secondsRemaining = (int) (durationSeconds - (time / 1000L - startTime));
			// Once the count goes negative, mode 3 closes itself and the displayed count stays at
			// 0.
			if (secondsRemaining < 0) {
				if (this.mode == 3)
					onExit();
				secondsRemaining = 0;
			}
			// Mode 4 enables the button when 4, 3, 2, 1 or 0 seconds remain.
			if ((this.mode == 4) && (secondsRemaining < 5))
				this.progressBar.setDisabled(false);
			this.lines = TextRenderer.wrapToArray(
					TextRenderer.STYLE_LARGE,
					Util.format(this.baseText, secondsRemaining
							+ ""), width - 20);
		}
	}

}
