/*
 * Runs the crafting page of a tabbed slot panel: gear placed in the source cell (equipSlots[0])
 * gets a preview copy in the result cell (equipSlots[1]). The material it needs goes in the first
 * cell of a 16-item grid, all rebuilt on every tick by startWorkers. The button raising event 0
 * asks for confirmation, and the confirmation (2001) sends packet -18 naming the gear's container
 * and index. readResult then loads the server's gear and the items it gave into the grid and sets
 * resetPending, which stops the per-tick rebuild until setSelected clears it. The switcher raises
 * 1004 to swap to one of four other gear screens or a fresh copy of this one.
 */
package unnamed;

import java.util.Vector;

/**
 * Crafting tab that previews the result for the item placed in the first
 * slot and sends the request to the server.
 */
public final class CraftScreen extends SlotPanel
{
	/**
	 * True from the server's reply until the next tab change; while set, startWorkers keeps the
	 * reply's items in the grid and useSelectedItem refuses to send again.
	 */
	public boolean      resetPending;
	/**
	 * Index 0 is the gear placed by the player; index 1 is the preview copy built from it each
	 * tick.
	 */
	public Item[]       equipSlots = new Item[2];
	/**
	 * During preview only index 0 holds the material cost; after a reply the cells hold the items
	 * the server gave.
	 */
	public Item[]       inventorySlots;
	/**
	 * Cells 0 and 1 are the single source and result cells; cell 2 is the multi-cell grid drawn
	 * from inventorySlots.
	 */
	public SlotGrid[]   grids2;
	/**
	 * Drawn centered on the result cell until it reports finished, when startWorkers drops it.
	 */
	public Popup        popup;
	public Button closeButton;
	public int          selectedSlot;
	/** Top of the page content: below the tab header, then below the screen switcher. */
	public int          pendingAction2;
	/** The switcher between the gear upgrade screens (ids 1004; this screen is entry 4). */
	public Board        tooltip;

	public CraftScreen(final ScreenManager host)
	{
		super(host, new String[]
				{
						Strings.tabNameOne, Strings.tabNameTwo,
				});
		this.inventorySlots = new Item[16];
		this.pendingAction2 = this.getDefaultHeight();
		final ActionData buttonDef = new ActionData(1004, Strings.craftTabName);
		buttonDef.setSelected(4);
		this.tooltip = new Board(buttonDef, 5, this.pendingAction2, this.width - 8 - 2, 23, 85, this);
		this.pendingAction2 += 25;
		(this.grids2 = new SlotGrid[3])[0] = new SlotGrid((byte) 1, 124, this.pendingAction2 + 20, 30, 30, 30, 1, 1);
		this.grids2[1] = new SlotGrid((byte) 1, 204, this.pendingAction2 + 20, 30, 30, 30, 1, 1);
		this.grids2[2] = new SlotGrid((byte) 1, 14, this.pendingAction2 + 20, 64, 96, 32, 3, 2);
		this.addToGroup(this.closeButton = this.addLabel(this.width - 70, this.height - 26, Strings.closeLabel, this, 0, -8), 0);
	}

	public final void render(final ScreenRenderer graphics)
	{
		// With no tabs beyond the first, a plain titled frame is drawn in place of the tab frame.
		if (this.maxIndex() <= 0)
		{
			this.drawTextFrame(graphics, this.x, this.y, this.width, this.height, Strings.dialogTitle, (byte) 2, this.expanded);
		}
		else
		{
			super.render(graphics);
		}
		// Everything below belongs to the crafting tab only.
		if (this.choices.selected != 0)
		{
			return;
		}
		this.tooltip.render(graphics);
		TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.equipHeader, 14, this.pendingAction2 + 9, 0, -12748339, -16777216);
		TileItemRenderer.drawItemLabeled(graphics, this.grids2[0].x, this.grids2[0].y, this.equipSlots[0], this.grids2[0].selectedIndex >= 0, Strings.tabNameTwo);
		TileItemRenderer.drawItemLabeled(graphics, this.grids2[1].x, this.grids2[1].y, this.equipSlots[1], this.grids2[1].selectedIndex >= 0, Strings.itemLabelTwo);
		// The arrow steps left one pixel every 3 ticks through x 170, 169, 168 and repeats.
		Draw.drawIcon(graphics, 95, 0, 170 - Game.getInstance().tick / 3 % 3, this.pendingAction2 + 25, 20);
		if (this.inventorySlots[0] != null)
		{
			// Shows the tier and quantity of the material the preview put in the first cell.
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.itemStatPrefix + this.inventorySlots[0].tier + " " + this.inventorySlots[0].getQuantity(), 124, this.pendingAction2 + 70, 0, -12748339, -16777216);
		}
		this.drawClipped(graphics, this.grids2[2]);
		for (int i = 0; i < this.grids2[2].rowCount; ++i)
		{
			for (int j = 0; j < this.grids2[2].columnCount; ++j)
			{
				final SlotGrid cellGrid = this.grids2[2];
				final int n = cellGrid.cellSize * j;
				final int n2 = cellGrid.cellSize * i;
				final Item item = this.inventorySlots[j + i * cellGrid.columnCount];
				final SlotGrid selectGrid = this.grids2[2];
				TileItemRenderer.drawItemLabeledNoBorder(graphics, n, n2, item, j + i * selectGrid.columnCount == selectGrid.selectedIndex, "");
			}
		}
		this.drawContent(graphics);
		if (this.popup != null)
		{
			final SlotGrid resultGrid = this.grids2[1];
			this.popup.drawAt(graphics, resultGrid.x + resultGrid.cellSize / 2, resultGrid.y + resultGrid.cellSize / 2);
		}
	}

	public final void handleInput(final Event2 event, final int n, final int n2)
	{
		// Event 0 on the last tab dismisses the panel, which returns the source gear, before the
		// base class handles the event.
		if ((this.choices.selected == this.maxIndex()) && (event.id == 0))
		{
			this.dismissOpenPanel();
		}
		super.handleInput(event, n, n2);
		if (this.choices.selected != 0)
		{
			return;
		}
		final int code = event.id;
		if (code != 0)
		{
			if (code != 2001)
			{
				Item itemTooltip;
				switch (code)
				{
					case 1004:
					{
						// A switch to the entry already selected is ignored; any other entry
						// closes this screen and opens the matching one.
						if (event.source.selectedIndex >= 0 && event.source.selectedIndex != this.tooltip.selection.selected)
						{
							this.onExit();
							switch (event.source.selectedIndex)
							{
								case 0:
								{
									this.owner.push(new WeaponScreen(this.owner));
									break;
								}
								case 1:
								{
									this.owner.push(new ToolScreen(this.owner));
									break;
								}
								case 2:
								{
									this.owner.push(new ArmorScreen(this.owner));
									break;
								}
								case 3:
								{
									this.owner.push(new RingScreen(this.owner));
									break;
								}
								case 4:
								{
									this.owner.push(new CraftScreen(this.owner));
									break;
								}
							}
						}
						return;
					}
					case 1001:
					{
						// The source cell's tooltip shows the placed gear and the result cell's
						// tooltip shows the preview; selectSlot first clears the other grids'
						// selection.
						this.selectedSlot = 1;
						this.selectSlot(event.source, event.source.selectedIndex);
						itemTooltip = this.equipSlots[0];
						break;
					}
					case 1002:
					{
						this.selectedSlot = 0;
						this.selectSlot(event.source, event.source.selectedIndex);
						itemTooltip = this.equipSlots[1];
						break;
					}
					case 1003:
					{
						this.selectedSlot = 0;
						this.selectSlot(event.source, event.source.selectedIndex);
						itemTooltip = this.inventorySlots[event.source.selectedIndex];
						break;
					}
					default:
					{
						return;
					}
				}
				this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, itemTooltip);
			}
			else
			{
				// Event 2001 is the confirmation pushed by useSelectedItem(true), so this call
				// sends the request.
				this.useSelectedItem(false);
			}
		}
		else
		{
			// Event 0 only asks for confirmation; nothing is sent yet.
			this.useSelectedItem(true);
		}
	}

	public final Vector getButtons()
	{
		final Vector buttons = super.getButtons();
		if (this.choices.selected != 0)
		{
			return buttons;
		}
		// The switcher's and the three grids' regions are added only on the crafting tab, raising
		// 1004 and 1001 to 1003.
		buttons.addElement(this.tooltip.createRegion());
		for (int i = 0; i < this.grids2.length; ++i)
		{
			buttons.addElement(this.grids2[i].createRegion(1001 + i, this));
		}
		return buttons;
	}

	public final void setSelected(final int n)
	{
		super.setSelected(n);
		// A tab change after a reply lets the next tick rebuild the preview, which also clears
		// every grid cell.
		if (this.resetPending)
		{
			this.resetPending = false;
			this.inventorySlots[1] = null;
		}
	}

	public final void setTiles(final Item[] array)
	{
		// Null entries and items that fail canCraft are left out of tileList.
		for (int i = 0; i < array.length; ++i)
		{
			if (array[i] != null)
			{
				if (array[i].canCraft())
				{
					this.tileList.add(array[i]);
				}
			}
		}
	}

	public final void startWorkers()
	{
		super.startWorkers();
		if (this.choices.selected != 0)
		{
			this.rebuildTiles();
		}
		else
		{
			this.tooltip.update();
			// The preview is rebuilt from scratch on each tick, so any change to the source gear
			// shows on the next frame.
			if (!this.resetPending)
			{
				for (int i = 0; i < this.inventorySlots.length; ++i)
				{
					this.inventorySlots[i] = null;
				}
				if (this.equipSlots[0] == null)
				{
					this.equipSlots[1] = null;
				}
				else
				{
					this.equipSlots[1] = this.equipSlots[0].copy();
					int n2;
					// The material amount depends on template level: level 55 gives 450, level 60
					// and above gives 600, and below 40 it is 0.
					if (this.equipSlots[1].getTemplate().level >= 60)
					{
						n2 = 600;
					}
					else if (this.equipSlots[1].getTemplate().level >= 50)
					{
						n2 = 450;
					}
					else if (this.equipSlots[1].getTemplate().level >= 40)
					{
						n2 = 350;
					}
					else
					{
						n2 = 0;
					}
					// Only the first bonus type that matches sets the material; gear with none of
					// these leaves the first cell empty.
					if (this.equipSlots[1].isBonusWood())
					{
						this.inventorySlots[0] = new Item(353, true, n2);
					}
					else if (this.equipSlots[1].isBonusGold())
					{
						this.inventorySlots[0] = new Item(565, true, n2);
					}
					else if (this.equipSlots[1].isBonusFood())
					{
						this.inventorySlots[0] = new Item(567, true, n2);
					}
					else if (this.equipSlots[1].isBonusStone())
					{
						this.inventorySlots[0] = new Item(563, true, n2);
					}
					final ItemEffect[] effects = this.equipSlots[1].getEffects();
					final Vector<ItemEffect> vector = new Vector<ItemEffect>();
					for (int j = 0; j < effects.length; ++j)
					{
						// The preview drops effects of categories 9 to 11, and drops category 7
						// below level 50; a level 55 item keeps its category 7 effects.
						if ((((effects[j].getDefinition().category >= 9 && effects[j].getDefinition().category <= 11) || (effects[j].getDefinition().category == 7 && this.equipSlots[1].getTemplate().level < 50)) ? (byte) 1 : 0) != 0)
						{
							continue;
						}
						final ItemEffect effect = effects[j];
						// Effects whose first value lies in 161–162, 166–174 or 254–258 are also
						// left out of the preview.
						if ((effect.values[0] < 161 || effect.values[0] > 162) && (effect.values[0] < 166 || effect.values[0] > 174) && (effect.values[0] < 254 || effect.values[0] > 258))
						{
							vector.add(effects[j]);
						}
					}
					// A name ending in a space adds a fixed extra effect to the preview.
					if (this.equipSlots[1].name.endsWith(" "))
					{
						vector.add(new ItemEffect("148,0,-1"));
					}
					this.equipSlots[1].effects = Item.toEffectArray(vector);
				}
			}
			for (int n3 = 0; n3 < this.grids2.length; ++n3)
			{
				this.grids2[n3].update();
			}
		}
		if (this.popup != null)
		{
			this.popup.update();
			if (this.popup.isFinished())
			{
				this.popup = null;
			}
		}
	}

	public final void useSelectedItem(final boolean b)
	{
		try
		{
			// The order of checks matters: a pending reply blocks both the prompt and the send,
			// and an empty source cell shows a notice instead.
			if (this.resetPending)
			{
				Game.getInstance().screenManager.showNotice(Strings.noItemMessage, -1);
			}
			else if (this.equipSlots[0] == null)
			{
				Game.getInstance().screenManager.showNotice(Strings.equipHeader, -65536);
			}
			else if (!b)
			{
				final Packet writer = Packet.startSmallK((byte) -18);
				writer.writeByte(this.equipSlots[0].container);
				writer.writeShort(this.equipSlots[0].index);
				writer.sendIfReady();
			}
			else
			{
				Game.getInstance().screenManager.pushLabel(Strings.selectItemMessage, 2001, this);
			}
		}
		catch (Exception ex)
		{
			Util.logException(ex);
		}
	}

	/**
	 * The server's reply to the request (-112/-18): the gear as it is now (Item.readFrom; it
	 * stays in the first slot and goes back to its own cell when the screen closes), then a byte
	 * count and that many items it gave, which go into their containers (Avatar.putItem) and are
	 * shown in the grid until the tab changes (resetPending).
	 */
	public final void readResult(final Packet packet) throws java.io.IOException
	{
		final Item item = new Item();
		item.readFrom(packet);
		this.equipSlots[0] = item;
		this.equipSlots[1] = null;
		// The grid is cleared first so cells past the count stay empty; items beyond 16 still go
		// to the avatar but are not shown.
		for (int i = 0; i < this.inventorySlots.length; ++i)
		{
			this.inventorySlots[i] = null;
		}
		final int count = packet.readByte();
		for (int i = 0; i < count; ++i)
		{
			final Item made = new Item();
			made.readFrom(packet);
			Avatar.getInstance().putItem(made);
			if (i < this.inventorySlots.length)
			{
				this.inventorySlots[i] = made;
			}
		}
		this.resetPending = true;
	}

	public final void dismissOpenPanel()
	{
		super.dismissOpenPanel();
		// Puts the source and preview items back through SlotPanel.returnItem after the base class
		// closes the panel.
		SlotPanel.returnItem(this.equipSlots);
	}

	private void selectSlot(final ScrollBar cursor, final int selectedIndex)
	{
		// Clears the selection in every grid so only the chosen cell is highlighted.
		for (int i = 0; i < this.grids2.length; ++i)
		{
			this.grids2[i].selectedIndex = -1;
		}
		cursor.selectedIndex = selectedIndex;
	}
}
