package unnamed;

/**
 * A dialog that shows a wrapped message, with a close label and a shop button.
 */
public final class MessageScreen extends BaseScreen {
	public String[] lines;

	public MessageScreen(String message, ScreenManager screenManager) {
		this.manager = screenManager;
		this.setDialogSize(250, 180);
		this.expanded = false;
		this.createLabel(Strings.closeLabel, 100);
		this.showDialog();
		this.createButton(this.width - 70, 102, Strings.shopButtonText, this, 101, -8);
		this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, message, this.width - 40);
	}

	@Override
	public final void draw(ScreenRenderer graphics) {
		drawFrame(graphics, this.x, this.y, this.width, this.height, Strings.messageTitle, (byte) 2, this.expanded);

		for (int i = 0; i < this.lines.length; ++i) {
			// Lines are 12 pixels apart and the block is centred on half the content height. Three
			// lines sit at -6, 6 and 18 from that centre.
			TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, graphics, this.lines[i], 10, 12 + i * 12 - this.lines.length * 6 + this.getContentY() / 2, 0, -1, -16777216);
		}

	}

	@Override
	public final void onAction(Event2 event, int x, int y) {
		switch (event.id) {
			case 100:
				this.onExit();
				break;
			case 101:
				// Opens the shop panel for a fixed template with a count of 10.
				Item item = new Item(300);
				item.templateId = 578;
				item.count = 10;
				this.manager.push(new ShopItemPanel(this.manager, item, (byte) 6));
		}

	}

	@Override
	public final void onEventFrom(int n, Object o, Callback callback) {
	}

	@Override
	public final void update() {
	}

	@Override
	public final void dismissOpenPanel() {
		// Closing sends packet -89 and clears the session hint.
		new Packet((byte) -89).sendIfReady();
		GameClient.getInstance2().hintText = "";
	}
}
