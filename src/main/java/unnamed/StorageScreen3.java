/*
 * Runs a storage page with a 16-slot grid of four columns, drawn and hit-tested only on the first
 * tab. The save button (5002) sends packet -86: a count byte, then the inventory index of each
 * filled slot in slot order. The server's reply goes to readResult, which empties the slots so
 * that dismissOpenPanel, which otherwise writes each slotted item back into the avatar's inventory
 * at its own index, has nothing to return.
 */
package unnamed;

import java.util.Vector;

/**
 * Storage screen with 16 item slots. The save button sends the ids of the
 * stored items to the server; closing the screen puts the items back into
 * the player's inventory.
 */
public final class StorageScreen3 extends MenuScreen
{
	public SlotGrid     grid;
	public Item[]       slots8;
	public Button saveButton;

	public StorageScreen3(ScreenManager host)
	{
		super(host, Strings.storageTitle);
		this.slots8 = new Item[16];
		this.addToGroup(this.saveButton = this.addLabel(this.width / 2 - 35, this.height - 33, Strings.saveLabel, this, 5002, -8), 0);
		// ceilDiv(16, 4) gives 4 rows of 4 cells, so every slot has a cell.
		this.grid = new SlotGrid((byte) 1, 7, this.getDefaultHeight() + 3, 128, 128, 32, Util.ceilDiv(this.slots8.length, 4), 4);
	}

	public final void handleInput(final Event2 event, final int n, final int n2)
	{
		// Event 0 on the last tab returns the slotted items before the base class handles the
		// event.
		if ((this.choices.selected == this.maxIndex()) && (event.id == 0))
		{
			this.dismissOpenPanel();
		}
		super.handleInput(event, n, n2);
		if (this.choices.selected != 0)
		{
			return;
		}
		switch (event.id)
		{
			case 5001:
			{
				this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.slots8[event.source.selectedIndex]);
				break;
			}
			case 5002:
			{
				try
				{
					final Packet writer = Packet.startSmallK((byte) -86);
					int n3;
					int n4;
					// The count is taken first because the byte must equal the number of shorts
					// that follow; items in slots 0 and 3 give 2, then their two indexes.
					for (n3 = 0, n4 = 0; n4 < this.slots8.length; ++n4)
					{
						if (this.slots8[n4] != null)
						{
							++n3;
						}
					}
					writer.writeByte(n3);
					for (int n5 = 0; n5 < this.slots8.length; ++n5)
					{
						if (this.slots8[n5] != null)
						{
							writer.writeShort(this.slots8[n5].index);
						}
					}
					writer.sendIfReady();
				}
				catch (Exception ex)
				{
					Util.logException(ex);
				}
			}
		}
	}

	public final void startWorkers()
	{
		super.startWorkers();
		if (this.choices.selected != 0)
		{
			return;
		}
		this.grid.update();
	}

	public final Vector getButtons()
	{
		final Vector buttons = super.getButtons();
		if (this.choices.selected != 0)
		{
			return buttons;
		}
		buttons.addElement(this.grid.createRegion(5001, this));
		return buttons;
	}

	public final void render(final ScreenRenderer graphics)
	{
		super.render(graphics);
		if (this.choices.selected != 0)
		{
			return;
		}
		this.drawClipped(graphics, this.grid);
		for (int i = 0; i < this.grid.rowCount; ++i)
		{
			for (int j = 0; j < this.grid.columnCount; ++j)
			{
				// Rows the grid reports as hidden are not drawn.
				if (this.grid.isVisible(i))
				{
					final SlotGrid cellGrid = this.grid;
					final int n = cellGrid.cellSize * j;
					final int n2 = cellGrid.cellSize * i;
					final Item item = this.slots8[j + i * cellGrid.columnCount];
					final SlotGrid selectGrid = this.grid;
					TileItemRenderer.drawItemSimple(graphics, n, n2, item, j + i * selectGrid.columnCount == selectGrid.selectedIndex);
				}
			}
		}
		this.drawContent(graphics);
		this.setOrigin(graphics, this.x + 4, this.y + this.getDefaultHeight());
		TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.storageHeader, this.grid.width + 10, 25, 0, -1, -16777216);
		TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Util.format(Strings.capacityFormat, Util.formatNumber(500000)), this.grid.width + 10, 40, 0, -1, -16777216);
		TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.hintText, this.grid.width + 10, 55, 0, -2560, -16777216);
	}

	public final void dismissOpenPanel()
	{
		super.dismissOpenPanel();
		for (int i = 0; i < this.slots8.length; ++i)
		{
			if (this.slots8[i] != null)
			{
				// Each item goes back to the inventory slot named by its own index, which is also
				// what the save request sent.
				Avatar.getInstance().inventory[this.slots8[i].index] = this.slots8[i];
				this.slots8[i] = null;
			}
		}
	}

	/**
	 * The server's answer to the deposit (-112/-86): the items of the slots were stored, so the
	 * slots empty (closing gives nothing back); then a bag change (PacketHandler.readBag).
	 */
	public final void readResult(Packet p) throws java.io.IOException
	{
		for (int i = 0; i < this.slots8.length; ++i)
		{
			// Emptying the slots means a later close returns nothing, since the server now holds
			// these items.
			this.slots8[i] = null;
		}
		PacketHandler.readBag(p);
	}
}
