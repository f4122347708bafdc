/*
 * Salvage page of the forge. The first tab shows a source slot, a result slot and a four by four
 * grid of coin previews, all recomputed each tick from the source item's upgrade level. Confirming
 * asks first, then sends packet 105 naming the item. readResult freezes the display by setting
 * busy, and a tab change lifts it. The menu list switches to the other forge screens, and closing
 * the screen hands the slotted items back.
 */
package unnamed;

import java.util.Vector;

public final class StorageScreen2 extends TabbedScreen {
	public Button actionButton;
	/**
	 * slots[0] holds the item being salvaged, and slots[1] holds its preview with the upgrade
	 * cleared.
	 */
	public Item[] slots = new Item[2];
	public int score;
	public Item[] items = new Item[16];
	public SlotGrid[] buttons;
	public boolean busy;
	public int selectionMode;
	public Effect2 popup;
	public int contentY; // top of the page: below the tab header, then below the screen switcher
	public Board menuList; // the switcher between the four forge screens (ids 1000; this is entry 1)

	public StorageScreen2(ScreenManager screenManager) {
		super(screenManager, new String[]{Strings.screenTitle, Strings.sourceSlotLabel});
		this.contentY = getDefaultHeight();
		ActionData buttons = new ActionData(1000, Strings.menuLabel);
		buttons.setSelected(1);
		this.menuList = new Board(buttons, 5, this.contentY, this.width - 8 - 2, 23, 85, this);
		this.contentY += 20;
		this.buttons = new SlotGrid[3];
		// buttons[0] and buttons[1] are single 30-pixel cells for the source and the result;
		// buttons[2] is 128 pixels square with 32-pixel cells, 4 by 4, one for each entry of
		// items. Their regions get ids 1001, 1002 and 1003 in getButtons.
		this.buttons[0] = new SlotGrid((byte) 1, 162, this.contentY + 20, 30, 30, 30, 1, 1);
		this.buttons[1] = new SlotGrid((byte) 1, 242, this.contentY + 20, 30, 30, 30, 1, 1);
		this.buttons[2] = new SlotGrid((byte) 1, 14, this.contentY + 20, 128, 128, 32, 4, 4);
		// Id 0 sends a press on this button to requestSave(true) on the first tab.
		this.actionButton = this.addLabel(this.width - 70, this.height - 26, Strings.confirmButtonText, this, 0, -8);
		this.addToGroup(this.actionButton, 0);
	}

	/**
	 * Clears the selection of all three grids first, so only the pressed one shows as selected.
	 */
	private void selectSlot(ScrollBar pressedButton, int selectedIndex) {
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].selectedIndex = -1;
		}

		pressedButton.selectedIndex = selectedIndex;
	}

	@Override
	public final void render(ScreenRenderer graphics) {
		// When maxIndex() is 0 or less, a plain frame is drawn in place of the tab header.
		if (maxIndex() <= 0) {
			drawTextFrame(graphics, this.x, this.y, this.width, this.height, Strings.panelTitle, (byte) 2, this.expanded);
		} else {
			super.render(graphics);
		}

		if (choices.selected == 0) {
			menuList.render(graphics);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.instructionText, 14, this.contentY + 11, 0, -12748339, -16777216);
			SlotGrid buttonRenderer = this.buttons[0];
			TileItemRenderer.drawItemLabeled(graphics, buttonRenderer.x, buttonRenderer.y, this.slots[0], buttonRenderer.selectedIndex >= 0, Strings.sourceSlotLabel);
			buttonRenderer = this.buttons[1];
			TileItemRenderer.drawItemLabeled(graphics, buttonRenderer.x, buttonRenderer.y, this.slots[1], buttonRenderer.selectedIndex >= 0, Strings.resultSlotLabel);
			// The arrow steps left one pixel every three ticks and then repeats: tick 7 gives 7 /
			// 3 % 3 = 2, so x = 208.
			Draw.drawIcon(graphics, 95, 0, 210 - Game.getInstance().tick / 3 % 3, this.contentY + 25, 20);
			if (this.slots[0] != null) {
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.pointsLabel + " " + Util.formatNumber(this.score), 149, this.contentY + 108, 0, -30976, -16777216);
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.infoLines[0], 149, this.contentY + 124, 0, -12748339, -16777216);
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.infoLines[1], 149, this.contentY + 140, 0, -12748339, -16777216);
			}

			this.drawClipped(graphics, this.buttons[2]);

			int itemX;
			for (int row = 0; row < this.buttons[2].rowCount; ++row) {
				for (itemX = 0; itemX < this.buttons[2].columnCount; ++itemX) {
					SlotGrid buttonRenderer1 = this.buttons[2];
					TileItemRenderer.drawItemLabeledNoBorder(graphics, itemX * buttonRenderer1.cellSize, row * buttonRenderer1.cellSize, this.items[row * buttonRenderer1.columnCount + itemX], row * buttonRenderer1.rowCount + itemX == buttonRenderer1.selectedIndex, "");
				}
			}

			this.drawContent(graphics);
			if (this.popup != null) {
				itemX = this.buttons[1].x + this.buttons[1].cellSize / 2;
				int popupY = this.buttons[1].y + this.buttons[1].cellSize / 2;
				this.popup.draw(graphics, itemX, popupY);
			}

		}
	}

	@Override
	public final void handleInput(Event2 event, int x, int y) {
		// On the last tab the action button closes the open panel before the base class handles
		// the event.
		if (choices.selected == this.maxIndex() && event.id == 0) {
			this.dismissOpenPanel();
		}

		super.handleInput(event, x, y);
		if (choices.selected == 0) {
			switch (event.id) {
				case 0:
					this.requestSave(true);
					break;
				case 1000:
					// Choosing the current entry (1, this screen) does nothing; any other entry
					// closes this screen and opens the chosen one.
					if (event.source.selectedIndex >= 0 && event.source.selectedIndex != this.menuList.selection.index) {
						this.onExit();
						switch (event.source.selectedIndex) {
							case 0:
								this.owner.push(new EnhanceScreen(this.owner));
								break;
							case 1:
								this.owner.push(new StorageScreen2(this.owner));
								break;
							case 2:
								this.owner.push(new CraftingWindow(this.owner, 0));
								GameClient.getInstance2();
								GameClient.sendIntPacket(87);
								break;
							case 3:
								this.owner.push(new ItemCombineScreen(this.owner));
						}
					}
					break;
				case 1001:
					this.selectionMode = 1;
					this.selectSlot(event.source, event.source.selectedIndex);
					this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.slots[0]);
					// With nothing in the source slot, the screen switches to tab 2 and shows the
					// empty-slot message.
					if (this.slots[0] == null) {
						this.setSelected(2);
						Game.getInstance().screenManager.showMessage(Strings.emptySlotMessage, -1);
					}
					break;
				case 1002:
					this.selectionMode = 0;
					this.selectSlot(event.source, event.source.selectedIndex);
					this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.slots[1]);
					break;
				case 1003:
					this.selectionMode = 0;
					this.selectSlot(event.source, event.source.selectedIndex);
					this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.items[event.source.selectedIndex]);
					break;
				case 2001:
					this.requestSave(false);
			}
		}

	}

	@Override
	public final Vector getButtons() {
		Vector buttons = super.getButtons();
		if (choices.selected == 0) {
			buttons.addElement(this.menuList.createRegion());
			for (int i = 0; i < this.buttons.length; ++i) {
				// Ids 1001 to 1003 follow the order of buttons, and handleInput relies on that
				// order.
				buttons.addElement(this.buttons[i].createRegion(1001 + i, this));
			}
		}

		return buttons;
	}

	@Override
	public final void setSelected(int tab) {
		super.setSelected(tab);
		// A tab change ends the frozen result view, so the next tick on the first tab recomputes
		// the preview.
		if (this.busy) {
			this.busy = false;
			this.items[1] = null;
		}

	}

	@Override
	public final void setTiles(Item[] tiles) {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null && tiles[i].isListed()) {
				this.tileList.add(tiles[i]);
			}
		}

	}

	@Override
	public final void startWorkers() {
		super.startWorkers();
		if (choices.selected == 0) {
			menuList.startWorkers();
			if (!this.busy) {
				int itemIndex;
				// Rebuilt from scratch every tick, so removing the source clears the preview at
				// once.
				for (itemIndex = 0; itemIndex < this.items.length; ++itemIndex) {
					this.items[itemIndex] = null;
				}

				if (this.slots[0] == null) {
					this.slots[1] = null;
				} else {
					this.slots[1] = this.slots[0].copy();
					this.slots[1].setUpgrade(0);
					long totalValue = 0L;
					int points = 0;
					if (this.slots[0].isWeapon()) {
						// Levels are summed from the item's upgrade down to 1, and index 0 is
						// never read: upgrade 3 adds entries 3, 2 and 1. An item of none of the
						// three kinds yields 0 points and no coins.
						for (int level = this.slots[0].upgrade; level > 0; level--) {
							points += Game.getInstance().weaponPoints[level];
							totalValue += Game.getInstance().weaponValues[level];
						}
					} else if (this.slots[0].isArmor()) {
						for (int level = this.slots[0].upgrade; level > 0; level--) {
							points += Game.getInstance().armorPoints[level];
							totalValue += Game.getInstance().armorValues[level];
						}
					} else if (this.slots[0].isAccessory()) {
						for (int level = this.slots[0].upgrade; level > 0; level--) {
							points += Game.getInstance().accessoryPoints[level];
							totalValue += Game.getInstance().accessoryValues[level];
						}
					}

					// Only a third of the summed value, rounded down, is broken into coins.
					totalValue /= 3L;
					Vector coins = new Vector();

					// Break the value into items, largest denomination first
					for (int index = Game.getInstance().itemValues.length - 1; index >= 0 && totalValue > 0L; index--) {
						if (totalValue >= Game.getInstance().itemValues[index]) {
							totalValue -= Game.getInstance().itemValues[index];
							Item coin = new Item();
							coin.id = index;
							coin.expireTime = -1L;
							coin.preview = true;
							coins.add(coin);
							// Setting index to the length makes the loop's decrement restart at
							// the largest denomination, so a denomination can repeat. With
							// denominations 1, 10 and 100 and a value of 230, the coins are 100,
							// 100, 10, 10 and 10. A remainder below the smallest denomination is
							// dropped.
							index = Game.getInstance().itemValues.length;
							// Stops at 16 coins, the number of grid cells.
							if (coins.size() >= 16) {
								break;
							}
						}
					}

					for (int position = 0; position < coins.size(); ++position) {
						if (position >= this.items.length) {
							break;
						}

						this.items[position] = (Item) coins.elementAt(position);
					}

					// Integer division, so 10 points give a score of 3.
					this.score = points / 3;
				}
			}

			for (int buttonIndex = 0; buttonIndex < this.buttons.length; ++buttonIndex) {
				this.buttons[buttonIndex].update();
			}
		} else {
			this.rebuildTiles();
		}

		// The effect runs down on every tab and is dropped once finished.
		if (this.popup != null) {
			this.popup.update();
			if (this.popup.isFinished()) {
				this.popup = null;
			}
		}

	}

	public final void requestSave(boolean resetSelection) {
		try {
			if (busy) {
				Game.getInstance().screenManager.showMessage(Strings.busyMessage, -1);
			} else if (slots[0] == null) {
				Game.getInstance().screenManager.showMessage(Strings.noItemMessage, -65536);
			} else if (resetSelection) {
				Game.getInstance().screenManager.pushLabel(Strings.confirmMessage, 2001, this);
			} else {
				Packet message = new Packet((byte) 105);
				message.writeByte(slots[0].container);
				message.writeShort(slots[0].uid);
				message.sendIfReady();
			}
		} catch (Exception exception) {
			Util.logException(exception);
		}
	}

	@Override
	public final void dismissOpenPanel() {
		super.dismissOpenPanel();
		SlotPanel.returnAllItems(this.slots);
	}

	/**
	 * The server's answer to the salvage (105): the item as it is now (Item.readFrom; it stays in
	 * the source slot and goes back to its own cell when the screen closes), then a bag change
	 * (PacketHandler.readBag) with what the salvage paid. The slots and coins keep showing this
	 * result (busy) until the tab changes, with an effect over the result slot.
	 */
	public final void readResult(Packet p) throws java.io.IOException {
		Item item = new Item();
		item.readFrom(p);
		this.slots[0] = item;
		PacketHandler.readBag(p);
		this.busy = true;
		this.popup = new Effect2(10013, 0, 0, 0);
	}
}
