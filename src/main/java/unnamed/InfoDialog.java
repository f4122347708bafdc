/*
 * Popup that shows one message entry: its sender, its title and its text wrapped into a scrolling
 * list. When the entry has rewards, it also shows the reward amounts, an item and a claim button.
 * The constructor sizes the dialog and builds the buttons, startWorkers refreshes the scroll
 * regions and button bounds, getButtons turns them into input regions, and handleInput dispatches
 * the ids of those regions. Deleting runs through sendInfo twice: the first call asks for
 * confirmation with BTN_SEND as the answer id, and that answer calls it again.
 */
package unnamed;

import java.util.Vector;

public final class InfoDialog extends Popup
{

	public ScrollBar listBounds;
	public ScrollBar closeBounds;

	public String[] lines;
	public FriendEntry info;
	public ScrollBar[] buttonBounds;
	public Button[] buttons;
	public int columns;

	public InfoDialog(int x, int y, int columns, ComponentHost host, FriendEntry info)
	{
		this.columns = columns;
		this.host = host;
		this.info = info;
		setPosition(x, y);

		if (info.hasRewards())
		{
			// Each positive amount adds one 15-pixel row, with a floor of one row. Coins and gems
			// give 30 and a height of 190, no positive amount gives 15 and 175, and an entry
			// without rewards gets 165.
			int reward_height = 0;

			if (info.coins > 0)
				reward_height += 15;

			if (info.gems > 0)
				reward_height += 15;

			if (info.rubies > 0)
				reward_height += 15;

			if (info.energy > 0)
				reward_height += 15;

			if (info.duration > 0l)
				reward_height += 15;

			if (reward_height < 15)
				reward_height = 15;

			setSize(230, 160 + reward_height);
		}
		else
			setSize(230, 165);

		// Slot 3, the claim button, stays null without rewards, and getButtons skips null slots.
		buttons = new Button[4];

		// These buttons are placed 26 pixels above the bottom edge, so they must be created after
		// setSize.
		buttons[0] = new Button(width - 53, height - 26, 0, 0, Strings.reply, host, BTN_DESTINATION, 7);
		buttons[0].setSize(49, 22);

		buttons[1] = new Button(width - 17, 3, 0, 0, "", host, BTN_DISMISS, 52);

		buttons[2] = new Button(width - 104, height - 26, 0, 0, Strings.delete, host, BTN_REPLY, 7);
		buttons[2].setSize(49, 22);

		if (info.hasRewards())
		{
			buttons[3] = new Button(8, 148, 0, 0, Strings.claim, host, BTN_CLAIM, 7);
			buttons[3].setSize(41, 18);
		}

		buttonBounds = Popup.createBounds(buttons);
		lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, info.text, width - 18);
		// Body text scrolls in 14-pixel rows, one per wrapped line; the single 28-pixel cell below
		// holds the reward item and answers id 1011.
		listBounds = new ScrollBar((byte) 1, 2, 40, width - 4, 84, 14, lines.length);
		closeBounds = new ScrollBar((byte) 1, 54, 137, 28, 28, 28, 1);
	}

	@Override
	public final void handleInput(Event2 event, int absoluteOffsetX, int absoluteOffsetY)
	{
		switch (event.id)
		{
			// This is the id of the button labelled reply; the cast requires the host to be an
			// InboxScreen.
			case BTN_DESTINATION:
				closeWindow();
				((InboxScreen) host).showReply(info);
				break;

			case BTN_DISMISS:
				closeWindow();
				break;

			// This is the id of the button labelled delete.
			case BTN_REPLY:
				closeWindow();
				sendInfo(true);
				break;

			case BTN_SEND:
				sendInfo(false);
				break;

			case BTN_CLAIM:
				closeWindow();

				FriendEntry selectedMessage = info;

				try
				{
					// Rewards are checked again so that a claim is sent only for an entry that has
					// them; send failures are ignored.
					if (selectedMessage.hasRewards())
					{
						Packet claimRequest
							= new Packet((byte) 95);
						claimRequest.writeShort(selectedMessage.id);
						claimRequest.sendIfReady();
					}
				}
				catch (Exception exception)
				{
				}
				break;

			// Shows the item tooltip 68 pixels above the item cell as the host's modal dialog.
			case 1011:
				host.modalDialog = TileItemRenderer
						.createItemTooltip(host,
							event.source.x,
							event.source.y - 68,
							28, info.item);
				break;
		}
	}

	@Override
	public final void render(ScreenRenderer g)
	{
		// The translation is saved so it can be restored before the buttons are drawn.
		int oldX = g.translateX;
		int oldY = g.translateY;
		
		drawFrameSized(g, 0, 0, width, height, -11, 55, 56);

		TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.senderLabel, 50, 12, 1, 0xffffe6a8, 0xff633600);
		TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, info.sender, 55, 12, 0, 0xffffffff, 0xff633600);
		TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.titleLabel, 50, 26, 1, 0xffffe6a8, 0xff633600);
		TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, info.title, 55, 26, 0, 0xffffa8a8, 0xff633600);

		if (info.hasRewards())
		{
			TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.rewardsLabel, 8, 140, 0, 0xff3d79cd, 0);

			// Each positive amount moves down 15 pixels before drawing, so the first one shown
			// lands at 140, level with the label; coins and energy alone give rows at 140 and 155.
			int reward_top = 125;

			if (info.coins > 0)
			{
				reward_top += 15;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Util.formatNumber(info.coins), 90, reward_top, 0, 0xffffffff, 0);
				TileItemRenderer.drawButtonBackground(g, 90, reward_top - 2, Util.formatNumber(info.coins), (byte) 0);
			}

			if (info.gems > 0)
			{
				reward_top += 15;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Util.formatNumber(info.gems), 90, reward_top, 0, 0xffffffff, 0);
				TileItemRenderer.drawButtonBackground(g, 90, reward_top - 2, Util.formatNumber(info.gems), (byte) 1);
			}

			if (info.rubies > 0)
			{
				reward_top += 15;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Util.formatNumber(info.rubies), 90, reward_top, 0, 0xffffffff, 0);
				TileItemRenderer.drawButtonBackground(g, 90, reward_top - 2, Util.formatNumber(info.rubies), (byte) 2);
			}

			if (info.energy > 0)
			{
				reward_top += 15;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Util.formatNumber(info.energy), 90, reward_top, 0, 0xffffffff, 0);
				TileItemRenderer.drawButtonBackground(g, 90, reward_top - 2, Util.formatNumber(info.energy), (byte) 3);
			}

			if (info.duration > 0l)
			{
				reward_top += 15;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Util.formatLong(info.duration), 90, reward_top, 0, 0xffffffff, 0);
				TileItemRenderer.drawButtonBackground(g, 90, reward_top - 2, Util.formatLong(info.duration), (byte) 6);
			}

			TileItemRenderer.drawItem(g, closeBounds.x, closeBounds.y, info.item, false);
		}

		drawFrameSized(g, 2, listBounds.y - 5, width - 4, listBounds.height + 10, 3, 55, 56);

		drawClipped(g, listBounds);

		// Only rows that the scroll bar reports as visible are drawn, with row i at y = 7 +
		// cellSize * i.
		for (int i = 0; i < lines.length; i++)
			if (listBounds.isVisible(i))
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, lines[i], 10, 7 + listBounds.cellSize * i, 0, 0xffffffff, 0);

		drawContent(g);
		setOrigin(g, oldX, oldY);
		drawButtons(g, buttons, oldX, oldY);
	}

	@Override
	public final void startWorkers()
	{
		listBounds.update();
		closeBounds.update();

		// Slot 3 is cleared when there are no rewards, so getButtons never builds a claim region.
		if (!info.hasRewards())
			buttons[3] = null;

		Popup.updateBounds(buttons, buttonBounds);
	}

	@Override
	public final Vector getButtons()
	{
		// Button regions come first, then the text list (1010), the item cell (1011) and a region
		// with id 1500 that covers the whole dialog.
		Vector bounds = new Vector();

		for (int i = 0; i < buttonBounds.length; i++)
			if (buttonBounds[i] != null && buttons[i] != null)
				bounds.addElement(buttonBounds[i].createRegion(buttons[i].commandId, this));

		bounds.addElement(listBounds.createRegion(1010, this));
		bounds.addElement(closeBounds.createRegion(1011, this));
		bounds.addElement(new Event2(1500, 0, 0, width, height, null, this));

		return bounds;
	}

	public final void sendInfo(boolean forceTyping)
	{
		try
		{
			// A message that still has rewards is not deleted; a red notice is shown instead.
			if (info.hasRewards())
			{
				Game.getInstance().screenManager
					.showNotice(Strings.rewardsPendingNotice, 0xffff0000);
				return;
			}

			if (forceTyping)
			{
				Game.getInstance().screenManager
					.pushLabel(Strings.deleteConfirmation, BTN_SEND, this);
				return;
			}

			// The confirmed entry is wrapped in a one-element vector for
			// InboxScreen.sortByPosition; any exception here is swallowed.
			Vector recipients = new Vector();
			recipients.add(info);

			InboxScreen.sortByPosition(recipients);
		}
		catch (Exception e)
		{
		}
	}

	public final void closeWindow()
	{
		host.removeChild(this);
	}

	private static final int BTN_DESTINATION = 1000;
	private static final int BTN_DISMISS = 1001;
	private static final int BTN_REPLY = 1002;
	private static final int BTN_CLAIM = 1003;
	private static final int BTN_SEND = 2002;
}
