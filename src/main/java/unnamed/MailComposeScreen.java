/*
 * A mail composing panel with subject, receiver, content and gold fields, an item attachment slot
 * and a picker of recently used receivers. The constructor lays out the fields and loads the
 * receiver list from a per-player file. On Send (id 1), handleInput checks that gold covers the
 * amount plus a fee of 10 and that a receiver is given, then writes packet 87 and remembers the
 * receiver through rememberReceiver and saveReceivers. getButtons adds the slot region 2000 and a
 * screen-wide region 2001, and dismissOpenPanel puts an attached item back into the inventory.
 */
package unnamed;

import java.util.Vector;

public class MailComposeScreen extends TeamPanel{

	public TextField subjectField, receiverField, contentField;
	public final Button receiverPickButton;
	public TextField2 goldField;

	/**
	 * A 28 x 28 slot for the attached item; getButtons turns it into region 2000.
	 */
	public ScrollBar itemSlot;

	/**
	 * Receiver names, most recent first and at most MAX_RECEIVERS of them. They are held decoded
	 * and encoded only when saved.
	 */
	public Vector receivers;

	public MailComposeScreen(ScreenManager sc, String titles[]) {
		super(sc, titles);
		expanded = false;
		setSize(299, 212);
		// Three choices; the compose page is drawn and handled when choices.selected equals
		// maxIndex() - 1.
		ActionData choices = new ActionData(-1000);
		choices.setLabels(new String[3]);
		for (int i = 0; i <= 0; i++)
			choices.items[0] = titles[0];
		choices.items[1] = Strings.mailChoiceLabel;
		choices.items[2] = Strings.mailPanelTitle;

		setChoices(choices, 210, 88, 3);

		subjectField = addCheckbox(40 + 25, getDefaultHeight() + 5,
				175, "", this, 0);
		subjectField.maxLength = 26;

		subjectField.setHint(Strings.subjectHint);

		subjectField.setSize(175, 21);
		addToGroup(subjectField, maxIndex() - 1);

		receiverField = addCheckbox(40 + 25,
				getDefaultHeight() + 30, 175, "", this, 0);
		receiverField.maxLength = 26;
		receiverField.setText("");
		receiverField.setHint(Strings.receiverHint);

		receiverField.setSize(175, 21);
		addToGroup(receiverField, maxIndex() - 1);

		// Picker button with action 1003; it is disabled at the end of the constructor when no
		// receivers were loaded.
		receiverPickButton = addLabel(receiverField.x + receiverField.width + 5, receiverField.y + 3, "", this,
				1003, 12);
		addToGroup(receiverPickButton, maxIndex() - 1);

		contentField = addEditBox(40 + 25,
				getDefaultHeight() + 10 + 45, 174, Strings.contentHint, this,
						3);

		addToGroup(contentField, maxIndex() - 1);

		addToGroup(cancelButton, maxIndex());
		addToGroup(okButton, maxIndex());

		goldField = new TextField2(40 + 25, height - 77, 92, "", this,
				0, 2, 0);
		goldField.setText("");
		addToGroup(goldField, maxIndex() - 1);

		// Close sends id 0 and Send sends id 1, the two cases handleInput acts on.
		addToGroup(addLabel(width - 30 - 40, height - 33, Strings.closeLabel, this,
				0, -8), maxIndex() - 1);
		addToGroup(addLabel(width - 30 - 40 - 66, height - 33, Strings.sendLabel, this,
				1, -8), maxIndex() - 1);

		itemSlot = new ScrollBar((byte) 1, 40 + 170,
				height - 77, 28, 28, 28, 1);

		receivers = new Vector();

		// Load the receivers remembered for this player.
		DataReader ds = null;

		try {
			// The file name includes the avatar id, so each player keeps a separate list. Its
			// format, a short count followed by encoded strings, is the one saveReceivers writes.
			ds = FileStore.open("arr_mail_receiver"
					+ Avatar.getInstance().id);

			if (ds != null) {

				final int len = ds.readShort();
				for (int i = 0; i < len; i++) {
					receivers.add(Util.decode(ds.readString()));
				}
			}
		} catch (final Exception e) {
			// A read failure is logged, and the list keeps whatever names were read before it.
			Util.logException(e);
		} finally {
			if (ds != null)
				ds.close();
		}

		receiverPickButton.setDisabled(receivers.isEmpty());

	}

	@Override
	public void render(ScreenRenderer gc) {

		// With no choices, only a plain titled frame is drawn.
		if (maxIndex() <= 0) {
			drawTextFrame(gc, x, y, width, height, Strings.mailPanelTitle, (byte) 2, expanded);
		} else {
			super.render(gc);
		}

		if (choices.selected == maxIndex() - 1) {
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, Strings.subjectCaption, 60,
					getDefaultHeight() + 14, 1, -6488,
					-10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, Strings.receiverCaption, 60,
					getDefaultHeight() + 10 + 29, 1,
					-6488, -10275328);

			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, Strings.contentCaption, 60,
					getDefaultHeight() + 10 + 53, 1,
					-6488, -10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, Strings.goldCaption, 60,
					height - 63 - 5, 1, -6488,
					-10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, Strings.itemCaption,
					60 + 144, height - 63 - 5,
					1, -6488, -10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, Strings.feeCaption, 60,
					height - 28, 1, -6488,
					-10275328);

			// The fixed fee of 10 is always shown; the "1%" line appears only when some gold is
			// entered.
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, "" + 10, 65, height - 28,
					0, -3089954, -16777216);

			TileItemRenderer.drawButtonBackground(gc, 65, height - 30, "" + 10,
							(byte) 0);

			if (goldField.getValue(0) > 0) {
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE,gc, "1%", 65,
						height - 11, 0,
						-3089954,
						-16777216);

				TileItemRenderer.drawButtonBackground(gc,  65, height - 11 - 2, "1%",
						(byte) 0);
			}

			TileItemRenderer.drawItem(gc,  itemSlot.x, itemSlot.y, attachedItem, itemSlotPressed);
		}
	}

	public boolean itemSlotPressed;

	public Item attachedItem;

	@Override
	public void handleInput(Event2 ev, int pX, int pY){

		// Reset on every event, so the slot is drawn pressed only after the event that pressed it.
		itemSlotPressed = false;

		// Close on the other page dismisses the open panel, which also returns an attached item.
		if (choices.selected == maxIndex() && ev.id == 0) {
			dismissOpenPanel();
		}

		super.handleInput(ev, pX, pY);

		if (choices.selected == maxIndex() - 1) {

			Util.logMessage("" + ev.id);

			switch (ev.id) {
			case 0:
				onExit();
				break;
			case 1:

				try {
					final int amount = goldField.getValue(0);

					// Gold must cover the amount plus the fixed fee of 10.
					if (Avatar.getInstance().gold < 10 + amount) {
						// The message shows gold minus the fee, the most that can be sent; for
						// example, 250 gold shows 240.
						Game.getInstance().screenManager.showNotice(Util.format(
										Strings.notEnoughGoldFormat, Util
												.formatNumber((Avatar
														.getInstance().gold - 10 ))),
										-65536);
						return;
					}

					String subj = subjectField.getText().trim();

					if (subj == null || subj.equals("")) {
						subj = Strings.defaultSubject;
					}

					String receiver = receiverField.getText().trim();

					final String content = contentField.getText().trim();

					if (subj.length() <= 0) {
						Game.getInstance().screenManager.showNotice(
								Strings.missingSubjectMessage,
								-65536);
						return;
					}

					if (receiver.length() <= 0) {
						Game.getInstance().screenManager.showNotice(
								Strings.missingReceiverMessage,
								-65536);
						return;
					}

					// Packet 87 carries receiver, subject, content, the gold amount as an int, and
					// the attached item's inventory index, or -1 for none.
					final Packet m = new Packet((byte) 87);

					m.writeString(receiver);
					m.writeString(subj);
					m.writeString(content);

					m.writeInt(amount);

					if (attachedItem == null) {
						m.writeShort(-1);
					} else {
						m.writeShort(attachedItem.index);
					}

					m.sendIfReady();
					// The receiver is remembered only after the packet has been sent.
					rememberReceiver(receiver);

					break;
				} catch (final Exception e) {
					// A failure while reading fields or writing the packet is logged, and the
					// panel stays open.
					Util.logException(e);
				}

				break;

			case 2000:

				itemSlotPressed = true;
				// The slot shows the attached item's tooltip, or a hint to attach one when it is
				// empty.
				if (attachedItem != null) {
					modalDialog = TileItemRenderer.createItemTooltip(this, ev.source.x + 32, ev.source.y, 28,
							attachedItem);
				} else {
					Popup p = TileItemRenderer.createTextPopup(
							Strings.attachItemHint, this,
							itemSlot.x + 32 - 2, itemSlot.y,
							30);
					modalDialog = p;
				}

				break;

			case 1003: {
				int popupX = pX + receiverPickButton.x;
				int popupY = pY + receiverPickButton.y + 22;

				// The picker opens 22 pixels below the button and becomes both a child and the
				// modal dialog.
				Popup p = new ReceiverPicker(popupX, popupY, 120, this, receivers);
				addChild(p);
				modalDialog = p;

				break;
			}
			default:

				break;
			}

		}
	}

	@Override
	public Vector getButtons() {

		final Vector u = super.getButtons();

		if (maxIndex() <= 0) {

			// With no choices, the first region added by the superclass is dropped.
			u.removeElementAt(0);

		}

		if (choices.selected == maxIndex() - 1) {

			Event2 bttn = itemSlot.createRegion(
					2000, this);

			u.add(bttn);

			// Screen-wide region behind the panel.
			int regionX = -x;
			int regionY = -y;
			// Starting at -x, -y, with twice the screen width and the screen height plus 2y, the
			// region covers the whole screen wherever the panel sits.
			int regionWidth = Game.getInstance().screenWidth * 2;
			int regionHeight = Game.getInstance().screenHeight + y * 2;

			u.add(new Event2(2001, regionX,
					regionY, regionWidth, regionHeight, null, this));

		}

		return u;

	}

	/** Most receivers kept in the remembered list. */
	public static final int MAX_RECEIVERS = 10;

	/**
	 * Puts a receiver that mail was sent to at the top of the remembered list (once, at most
	 * MAX_RECEIVERS names), saves the list and offers the picker button.
	 */
	public void rememberReceiver(String receiver) {
		// Removing the name first keeps each one once. For example, sending to B with [A, B, C]
		// gives [B, A, C].
		receivers.removeElement(receiver);
		receivers.insertElementAt(receiver, 0);
		// The oldest names are trimmed from the end.
		while (receivers.size() > MAX_RECEIVERS) {
			receivers.removeElementAt(receivers.size() - 1);
		}
		saveReceivers();
		receiverPickButton.setDisabled(false);
	}

	public void saveReceivers() {

		DataWriter dw = null;

		try {
			dw = new DataWriter();

			dw.writeShort(receivers.size());

			for (int i = 0; i < receivers.size(); i++) {
				String receiver = (String) receivers.elementAt(i);
				receiver = Util.encode(receiver);
				dw.writeString(receiver);
			}

			// Uses the same per-player file name the constructor reads.
			dw.saveToFile("arr_mail_receiver"
					+ Avatar.getInstance().id);

		} catch (final Exception e) {
			Util.logException(e);
		} finally {
			if (dw != null) {

				dw.close();
			}
		}
	}

	@Override
	public void startWorkers() {

		super.startWorkers();

		if (choices.selected == maxIndex() - 1) {
			// The slot is updated only while the compose page is shown.
			itemSlot.update();
		}

	}

	/**
	 * Puts an attached item back into the inventory.
	 */
	@Override
	public void dismissOpenPanel() {
		
		super.dismissOpenPanel();

		// The item goes back to its own inventory index and the field is cleared, so a second
		// dismiss writes nothing.
		if (attachedItem != null) {
			Avatar.getInstance().inventory[attachedItem.index] = attachedItem;
			attachedItem = null;
		}
		
	}

}
