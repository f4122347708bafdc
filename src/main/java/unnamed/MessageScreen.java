/*
 * Shows a message in a 250 by 180 dialog with a close button (id 100) and a shop button (id 101).
 * The shop button opens a ShopItemPanel for a fixed item. Dismissing the dialog sends packet -89
 * and clears the client's hint text.
 */
package unnamed;

public final class MessageScreen extends BaseScreen {
	public String[] lines;

	public MessageScreen(String message, ScreenManager screenManager) {
		this.owner = screenManager;
		this.showAt(250, 180);
		this.expanded = false;
		this.createLabel(Strings.closeLabel, 100);
		this.showDialog();
		this.addLabel(this.width - 70, 102, Strings.shopButtonText, this, 101, -8);
		this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, message, this.width - 40);
	}

	@Override
	public final void render(ScreenRenderer graphics) {
		drawTextFrame(graphics, this.x, this.y, this.width, this.height, Strings.messageTitle, (byte) 2, this.expanded);

		for (int i = 0; i < this.lines.length; ++i) {
			// Lines are centered around half the content height: three lines with a content y of
			// 100 start at 12 - 18 + 50 = 44 and sit 12 pixels apart.
			TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, graphics, this.lines[i], 10, 12 + i * 12 - this.lines.length * 6 + this.getContentY() / 2, 0, -1, -16777216);
		}

	}

	@Override
	public final void handleInput(Event2 event, int x, int y) {
		switch (event.id) {
			case 100:
				this.onExit();
				break;
			case 101:
				Item item = new Item(300);
				item.price = 578;
				item.quantity = 10;
				this.owner.push(new ShopItemPanel(this.owner, item, (byte) 6));
		}

	}

	@Override
	public final void onEventFrom(int n, Object o, Listener callback) {
	}

	@Override
	public final void startWorkers() {
	}

	@Override
	public final void dismissOpenPanel() {
		new Packet((byte) -89).sendIfReady();
		GameClient.getInstance2().hintText = "";
	}
}
