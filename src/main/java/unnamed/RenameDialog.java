/*
 * A name-entry dialog built from one text field and one action label. render draws a title, two
 * captions and the player's gold, formatted and followed by a unit suffix. An event with id 100
 * reads the field as an integer and sends it in a single packet. The dialog does not close itself
 * after sending.
 */
package unnamed;

import java.util.Vector;

public final class RenameDialog extends BaseScreen {
	public TextField2 nameInput;
	
	public RenameDialog(final ScreenManager controller) {
		this.kind = 2;

		this.owner = controller;
		this.expanded = false;
		
		this.setSize(220, 140);

		// The field starts empty.
		this.nameInput = new TextField2(110, 45, 100, "", this, 0, 2, 2);
		this.addChild(this.nameInput);
		// Code 100 here matches the event id that handleInput acts on.
		this.createLabel(Strings.renameLabel, 100);
	}
	
	@Override
	public final void render(final ScreenRenderer renderer) {
		this.drawFrameSized(renderer, 0, 0, this.width, this.height, 80, 55, 56);
		TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.renameTitle, 9, this.getDefaultHeight() + 3, 0, -1, -16777216);
		TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.renameLabelA, 104, this.getDefaultHeight() + 25, 1, -1, -16777216);
		TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.renameLabelB, 104, this.getDefaultHeight() + 65, 1, -1, -16777216);
		// Gold is read from the Avatar singleton on every frame, so the shown amount follows
		// changes without a refresh.
		TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Util.formatNumber(Avatar.getInstance().gold) + Strings.unitSuffix, 109, this.getDefaultHeight() + 65, 0, -1, -16777216);
	}
	
	@Override
	public final void startWorkers() {}
	
	@Override
	public final void handleInput(final Event2 event, final int windowX, final int windowY) {
		if (event.id == 100) {
			try {
				final Packet packet = Packet.startSmallK((byte) -88);
				// getValue is written as an int, so whatever the field holds goes out as a
				// four-byte number.
				packet.writeInt(this.nameInput.getValue());
				packet.sendIfReady();
			}
			catch (final Exception ex) {}
		}
	}
	
	@Override
	public final void onEventFrom(final int code, final Object data, final Listener source) {}
	
	@Override
	public final Vector getButtons() {
		super.getButtons();
		final Vector items = new Vector();
		// A single region spans the full dialog.
		items.addElement(new Event2(0, 0, 0, this.width, this.height, frame, this));
		return items;
	}
}
