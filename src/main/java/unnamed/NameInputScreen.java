/*
 * A 240 by 160 dialog that draws an icon, a caption and a hint built from playerName. On event 190
 * it sends the entered text in a packet tagged with messageType and then clears the field.
 */
package unnamed;

public final class NameInputScreen extends DialogScreen {

	public TextField inputField;
	public byte messageType;
	/** Drawn above the input field. */
	public String caption = Strings.codeCaption;
	public String playerName;

	public NameInputScreen(String title, ScreenManager owner, int type) {
		super(title, owner, 0);
		
		setSize(240, 160);
	}

	@Override
	public final void render(ScreenRenderer renderer) {
		drawTextFrame(renderer, x, y, width, height, title, (byte)2, expanded);
		drawFrameSized(renderer, 6, 33, width - 12, height - 48, -11, 55, 56);

		Bitmap bmp = icon;
		int centerX = width / 2;
		int iconY = getDefaultHeight() + 25;

		if (bmp != null)
			renderer.drawImageSized(bmp, 0, 0, bmp.width, bmp.height, 0, centerX, iconY, 3);

		// Later text is placed relative to this origin, so the caption sits 10 to the left of and
		// 16 above the input field.
		setOrigin(renderer, x + 4, y + getDefaultHeight());
		TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, caption, inputField.x - 10, inputField.y - 16, 1, -1, -16777216);

		TextRenderer.drawTextAndMeasure(
				TextRenderer.STYLE_LARGE,
				renderer,
				Util.format(Strings.nameHintFormat, playerName),
				width / 2 - 5,
				inputField.y + 5,
				2,
				-2560,
				-16777216);
	}

	@Override
	public final void handleInput(Event2 event, int scrollIndex, int scrollDelta) {
		if (event.id == 190) {
			try {
				TextField field = findTextField();
				// If no text field is found, an empty string is still sent.
				String newText = "";

				if (field != null) {
					newText = field.getText();
					field.setText("");
				}

				Packet packet = Packet.startSmallK(messageType);
				packet.writeString(newText);
				packet.sendIfReady();
			} catch (Exception e) {
				Util.logError(e);
			}
		}
	}
}
