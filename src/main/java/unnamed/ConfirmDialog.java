/*
 * A two-option confirmation dialog for one slot, with an OK button. Both options share one
 * ChoiceList, so its flags field records which option is picked. OK sends a packet holding the
 * slot index and a boolean, then closes the dialog. The close step comes from the fall-through
 * into id 1002.
 */
package unnamed;

import java.util.Vector;

public final class ConfirmDialog extends BaseScreen {
	public int slotIndex;
	public ChoiceList choiceGroup;
	
	public ConfirmDialog(final ScreenManager manager, final int slotIndex) {
		this.slotIndex = slotIndex;
		this.kind = 2;


		this.owner = manager;
		this.expanded = false;

		this.setSize(190, 137);

		// Group id 1000. Both rows added below join it, so picking one clears the other.
		this.choiceGroup = new ChoiceList(1000, 0);
		this.addList(20, 45, Strings.confirmChoices[0], this, this.choiceGroup);
		this.addList(20, 70, Strings.confirmChoices[1], this, this.choiceGroup);
		// The OK label is given id 1001, which handleInput routes to the send-and-close branch.
		this.addLabel(this.width / 2 - 25, this.height - 35, Strings.okLabel, this, 1001, -8);
	}

	@Override
	public final void render(final ScreenRenderer renderer) {
		this.drawFrameSized(renderer, 0, 0, this.width, this.height, 80, 55, 56);
		TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.confirmMessage, 15, 30, 0, -1, -16777216);
	}
	
	@Override
	public final void startWorkers() {}
	
	@Override
	public final void handleInput(final Event2 event, final int windowX, final int windowY) {
		switch (event.id) {
			// There is no break, so after sending this falls through to 1002. OK therefore
			// closes the dialog once sending succeeds; if sending throws, the dialog stays open.
			case 1001: {
				try {
					final Packet packet = Packet.startSmallK((byte) -26);
					packet.writeByte(this.slotIndex);
					// True only when the group's flags equal 1; any other value sends false.
					packet.writeBoolean(this.choiceGroup.flags == 1);
					packet.sendIfReady();
				}
				catch (final Exception ex) {
					Util.logException(ex);
					return;
				}
			}
			case 1002: {
				this.onExit();
				break;
			}
		}
	}
	
	@Override
	public final void onEventFrom(final int code, final Object data, final Listener source) {}
	
	@Override
	public final Vector getButtons() {
		// The only region returned covers the whole dialog.
		super.getButtons();
		final Vector items = new Vector();
		items.addElement(new Event2(0, 0, 0, this.width, this.height, frame, this));
		return items;
	}
}
