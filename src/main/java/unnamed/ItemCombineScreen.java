/*
 * Runs the fourth entry of the forge switcher, where the effects of an item in the item slot that
 * carry an item id are split off into separate items for a price. While the screen is unlocked,
 * startWorkers rebuilds a preview on every tick. The preview is a copy of the item without the
 * effects that match the dropdown, and each such effect becomes one priced item in the result
 * grid, with the prices summed into cost. Event 0 asks for confirmation through sendResult(true),
 * and the confirmation returns as event 2001, which sends the request. readResult takes the reply,
 * locks the screen so the grid keeps the returned items, and refills the dropdown; setSelected
 * unlocks it.
 */
package unnamed;

import java.util.Vector;

public final class ItemCombineScreen extends SlotPanel {

	public Item[] inputSlots = new Item[2]; // [0] the chosen item, [1] its preview without the priced effects
	public Item[] resultItems = new Item[16]; // Result items
	public Vector availableLevels = new Vector(); // dropdown item ids, -1 for the first entry
	public String statusText = "";
	public SlotGrid[] slotGrids; // item slot, preview slot and result grid
	public Button actionButton;
	public ListPanel dropdown;
	public int activeSlot; // 1 when the item slot was clicked last, else 0
	public Popup overlay;
	public int cost; // total cost shown under the slots
	public boolean locked; // while set, the preview is not rebuilt and requests are refused
	public int contentY; // top of the page: below the tab header, then below the screen switcher
	public Board listWidget; // the switcher between the four forge screens (ids 1000; this is entry 3)

	/**
	 * Lays out the page from the top down. The switcher sits at the default header height with
	 * entry 3 preselected, and everything below it starts 20 pixels lower. In getButtons the three
	 * grids get region ids 1001, 1002 and 1003, in this array order.
	 */
	public ItemCombineScreen(ScreenManager manager) {
		super(manager, new String[] { Strings.screenTitle, Strings.itemLabel });

		contentY = getDefaultHeight();
		final ActionData buttonDef = new ActionData(1000, Strings.menuTabs);
		buttonDef.setSelected(3);
		listWidget = new Board(buttonDef, 5, contentY, width - 2 * 4 - 2, 23, 85, this);
		contentY = contentY + 20;
		slotGrids = new SlotGrid[3];
		slotGrids[0] = new SlotGrid((byte) 1, 162, contentY + 20, 30, 30, 30, 1, 1);
		slotGrids[1] = new SlotGrid((byte) 1, 242, contentY + 20, 30, 30, 30, 1, 1);
		slotGrids[2] = new SlotGrid((byte) 1, 14, contentY + 20, 32 * 4, 32 * 4, 32, 4, 4);
		this.addToGroup(actionButton = this.addLabel(width - 4 * 17 - 2, this.height - 26, Strings.actionLabel, this, 0, -8), 0);
		final ActionData buttonDef2 = new ActionData(1004, new String[] { "" });
		// The dropdown starts with one empty entry, so index 0 is valid before any item is chosen.
		// It stays highlighted until fillDropdown loads an item's entries.
		dropdown = this.addPanel(149, contentY + 125, 100, buttonDef2.labels.length, buttonDef2, this, 1);
		dropdown.setHighlighted(true);
		dropdown.selectItem(0);
		this.addToGroup(dropdown, 0);
	}

	@Override
	public final void render(final ScreenRenderer gc) {
		// When maxIndex() is 0 or less, a plain titled frame is drawn instead of the tabbed panel.
		if (maxIndex() <= 0) {
			drawTextFrame(gc, x, y, width, height, Strings.frameTitle, (byte) 2, expanded);
		} else {
			super.render(gc);
		}

		// Only tab 0 draws the forging page; every other tab falls through to rebuildTiles.
		if (choices.selected == 0) {
			listWidget.render(gc);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, Strings.headerText, 14, contentY + 11, 0, -12748339, -16777216);

			{
				final SlotGrid slot0 = slotGrids[0];
				TileItemRenderer.drawItemLabeled(gc, slot0.x, slot0.y, inputSlots[0], slot0.selectedIndex >= 0, Strings.itemLabel);
			}
			{
				final SlotGrid slot1 = slotGrids[1];
				TileItemRenderer.drawItemLabeled(gc, slot1.x, slot1.y, inputSlots[1], slot1.selectedIndex >= 0, Strings.previewLabel);
			}
			/* Progress bar */
			Draw.drawProgress(gc, 95, 0, 210 - Game.getInstance().tick / 3 % 3, contentY + 25, 20);

			if (inputSlots[0] != null) {
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, Strings.costPrefix + cost + Strings.costSuffix, 149, contentY + 108, 0, -30976, -16777216);
			}
			drawClipped(gc, slotGrids[2]);
			for (int y = 0; y < slotGrids[2].rows; ++y) {
				for (int x = 0; x < slotGrids[2].columns; ++x) {
					final SlotGrid grid = slotGrids[2];
					final int cellX = x * grid.cellSize;
					final int cellY = grid.cellSize * y;
					// Row-major index: cell x=1, y=2 of the 4x4 grid reads resultItems[4 * 2 + 1]
					// = 9, and the 16 cells match the array length.
					final Item item = resultItems[grid.columns * y + x];
					TileItemRenderer.drawItemLabeledNoBorder(gc, cellX, cellY, item, grid.rows * y + x == grid.selectedIndex, "");
				}
			}

			drawContent(gc);
			/* Busy icon */
			if (overlay != null) {
				// The busy icon is centred on the preview slot, at 242 + 30 / 2 = 257 across.
				overlay.drawAt(gc, slotGrids[1].x + slotGrids[1].cellSize / 2, slotGrids[1].y + slotGrids[1].cellSize / 2);
			}
		} else {
			rebuildTiles();
		}
	}

	/* Clears the selection of every grid, then selects on the given cursor */
	private void selectSlot(final ScrollBar cursor, final int selectedIndex) {
		for (int n = 0; n < slotGrids.length; ++n) {
			slotGrids[n].selectedIndex = -1;
		}
		cursor.selectedIndex = selectedIndex;
	}

	@Override
	public final void handleInput(final Event2 event, final int x, final int y) {
		// Event 0 on the last tab dismisses the open panel before normal handling, and the
		// override below also hands the slotted items back.
		if (choices.selected == maxIndex() && event.id == 0) {
			dismissOpenPanel();
		}

		super.handleInput(event, x, y);

		switch (choices.selected) {
			case 0: {
				switch (event.id) {

					case 1000: { // ListWidget
						final int selectedIndex = event.source.selectedIndex;
						// A negative index, or the entry already shown, does nothing, so choosing
						// entry 3 again does not stack another copy of this screen.
						if (selectedIndex >= 0 && listWidget.selection.index != selectedIndex) {
							onExit();
							switch (event.source.selectedIndex) {
								case 0:
									owner.push(new EnhanceScreen(owner));
									break;
								case 1:
									owner.push(new StorageScreen2(owner));
									break;
								case 2:
									owner.push(new CraftingWindow(owner, 0));
									// Only the crafting window also sends int packet 87 after it
									// is pushed.
									GameClient.getInstance2().sendIntPacket(87);
									break;
								case 3:
									owner.push(new ItemCombineScreen(owner));
									break;
							}
						}
						break;
					}

					case 1001:
						activeSlot = 1;
						selectSlot(event.source, event.source.selectedIndex);
						modalDialog = TileItemRenderer.getTileItemTooltip(event, this, inputSlots[0]);
						// Clicking an empty item slot switches to tab 2, which also drops any lock
						// through setSelected, and shows a notice.
						if (inputSlots[0] == null) {
							setSelected(2);
							Game.getInstance().screenManager.showNotice(Strings.emptySlotNotice, -1);
							return;
						}
						break;

					case 1002:
						activeSlot = 0;
						selectSlot(event.source, event.source.selectedIndex);
						modalDialog = TileItemRenderer.getTileItemTooltip(event, this, inputSlots[1]);
						return;

					case 1003:
						activeSlot = 0;
						selectSlot(event.source, event.source.selectedIndex);
						// The result grid's selectedIndex indexes resultItems directly, using the
						// same row-major order as render.
						modalDialog = TileItemRenderer.getTileItemTooltip(event, this, resultItems[event.source.selectedIndex]);
						return;

					case 1004:
						break;

					// Event 0 only asks for confirmation. The confirmation label raises 2001,
					// which sends the request.
					case 0:
						sendResult(true);
						return;

					case 2001:
						sendResult(false);
						return;
				}
				break;
			}

			default: {}
		}
	}

	@Override
	public final Vector getButtons() {
		final Vector children = super.getButtons();
		if (choices.selected == 0) {
			// Regions exist only on tab 0, so the grids cannot be clicked on other tabs.
			children.addElement(listWidget.createRegion());
			for (int i = 0; i < slotGrids.length; ++i) {
				children.addElement(slotGrids[i].createRegion(1001 + i, this));
			}
		}
		return children;
	}

	@Override
	public final void setSelected(final int selectedAction) {
		super.setSelected(selectedAction);
		// Any tab change drops the lock, so the next startWorkers rebuilds the preview and the
		// result grid.
		if (locked) {
			locked = false;
			resultItems[1] = null;
		}
	}

	@Override
	public final void setTiles(final Item[] array) {
		for (int i = 0; i < array.length; ++i) {
			final Item item = array[i];
			// Null entries and items that fail isValid are left out of tileList.
			if (item != null && item.isValid()) {
				tileList.add(array[i]);
			}
		}
	}

	@Override
	public final void startWorkers() {
		super.startWorkers();
		if (choices.selected == 0) {
			listWidget.startWorkers();
			// While locked, the grid keeps the items returned by readResult instead of being
			// recomputed.
			if (!locked) {
				for (int i = 0; i < resultItems.length; ++i) {
					resultItems[i] = null;
				}
				cost = 0;
				if (inputSlots[0] == null) {
					inputSlots[1] = null;
				} else {
					// The preview starts from a copy of inputSlots[0], and only its effects array
					// is replaced below.
					inputSlots[1] = inputSlots[0].copy();
					final ItemEffect[] effects = inputSlots[1].getEffects();
					if (effects != null) {
						final Vector vector = new Vector();
						final Vector vector2 = new Vector();
						ItemEffect itemEffect1 = null;
						int idx = 0;
						// Effects matching the dropdown become priced result items, the rest stay on the preview.
						for (int i = 0; i < effects.length; ++i) {
							final ItemEffect itemEffect2 = effects[i];
							// An effect whose first value is 298 is remembered; if there are
							// several, the last one wins. After the loop its value is set to the
							// count of category-8 effects left on the preview.
							if (itemEffect2.values[0] == 298) {
								itemEffect1 = itemEffect2;
							}

							final int targetID = itemEffect2.getItemId();
							if (targetID >= 0) {
								final int selected = dropdown.selection.index;
								// Dropdown index 0 takes every effect that has an item id. Any
								// other index takes only the effects whose id equals
								// availableLevels at that index; fillDropdown builds that list in
								// the same order as the labels.
								if (selected == 0 || ((Integer) availableLevels.get(selected)).intValue() == targetID) {
									final int level = effects[i].values[3];
									int levelCost = 0;
									// The price sums levelCosts from 0 through the effect's level
									// in values[3], inclusive: level 2 costs levelCosts[0] +
									// levelCosts[1] + levelCosts[2].
									for (int lvl = 0; lvl <= level; ++lvl) {
										levelCost += Game.getInstance().levelCosts[lvl];
									}
									// The price is stored as the new item's quantity, which the
									// loop below adds into cost.
									vector2.add(new Item(targetID, true, levelCost));
									continue;
								}
							}
							if (effects[i].getDefinition().category == 8) {
								++idx;
							}
							vector.add(effects[i]);
						}

						if (itemEffect1 != null) {
							itemEffect1.setValue(idx);
						}

						inputSlots[1].effects = Item.toEffectArray(vector);

						// Adds each priced item's quantity to cost and places the items into the
						// 16 grid cells in order.
						for (int i = 0; i < vector2.size(); ++i) {
							cost += ((Item) vector2.get(i)).getQuantity();
							if (i < resultItems.length) {
								resultItems[i] = (Item) vector2.elementAt(i);
							} else {
								break;
							}
						}
					}

					// Picking one specific effect costs 30% more. The compound assignment
					// truncates to int, so 100 becomes 130 and 7 becomes 9 (from 9.1).
					if (dropdown.selection.index != 0) {
						cost *= 1.3d;
					}
					if (cost > 600) {
						cost = 600;
					}
				}
			}

			for (int j = 0; j < this.slotGrids.length; ++j) {
				this.slotGrids[j].update();
			}
		}
		// The overlay advances on every tick on any tab and is dropped once finished, which also
		// stops render from drawing it.
		if (overlay != null) {
			overlay.startWorkers();
			if (overlay.isFinished()) {
				overlay = null;
			}
		}
	}

	// Asks for confirmation first, then sends the request.
	public final void sendResult(final boolean letIn) {
		try {
			// The busy notice takes precedence over the empty-slot notice.
			if (locked) {
				Game.getInstance().screenManager.showNotice(Strings.busyNotice, -1);
			} else if (inputSlots[0] == null) {
				Game.getInstance().screenManager.showNotice(Strings.noItemNotice, -65536);
			} else {

				if (letIn) {
					// The confirmation shows the current cost and answers this screen with event
					// 2001.
					Game.getInstance().screenManager.pushLabel(Util.format(Strings.confirmFormat, cost + ""), 2001, this);
				} else {
					final Packet outPacket = new Packet((byte) -47);
					outPacket.writeByte(inputSlots[0].container);
					outPacket.writeShort(inputSlots[0].index);
					// Dropdown index 0 sends -1; any other index sends that effect's item id.
					outPacket.writeShort((Integer) availableLevels.get(dropdown.selection.index));
					outPacket.sendIfReady();
				}
			}
		} catch (Exception ex) {
			// Any exception is only logged, and nothing further is sent.
			Util.logException(ex);
		}
	}

	/**
	 * Rebuilds the dropdown from the slotted item's category-8 effects and keeps availableLevels
	 * aligned index for index with the labels: entry 0 ("any") maps to -1, and entry k maps to the
	 * k-th such effect's item id. With no item it only highlights the dropdown and leaves both
	 * lists as they were.
	 */
	public final void fillDropdown() {
		if (inputSlots[0] == null) {
			dropdown.setHighlighted(true);
			return;
		} else {
			availableLevels.clear();
			availableLevels.add(Integer.valueOf(-1));

			final ItemEffect[] effects = inputSlots[0].getEffects();
			final Vector vector = new Vector();
			for (int i = 0; i < effects.length; ++i) {
				if (effects[i].getDefinition().category == 8) {
					availableLevels.add(Integer.valueOf(effects[i].getItemId()));
					vector.add(Game.getInstance().items[effects[i].getItemId()].name);
				}
			}
			final int n = vector.size() + 1;
			final String[] labels = new String[n];

			labels[0] = Strings.anyOption;

			for (int i = 0; i < vector.size(); ++i) {
				labels[i + 1] = (String) vector.get(i);
			}

			// Shows at most five rows; three effects give n = 4 and four rows.
			int rows = n;
			if (rows > 5) {
				rows = 5; // at most five visible rows
			}

			final ActionData buttonDef = new ActionData(1004, labels);
			dropdown.setItems(buttonDef, rows);
			// The selection is reset to entry 0, so an old index cannot point past the new list.
			dropdown.selectItem(0);
			dropdown.setHighlighted(false);
		}
	}

	/**
	 * The server's reply to the split (-47): the item as it is now, without the effects taken
	 * off (Item.readFrom; it stays in the item slot), then a byte count and that many items made
	 * from the effects, which go into their containers (Avatar.putItem) and are shown in the
	 * result grid until the tab changes (locked).
	 */
	public final void readResult(final Packet packet) throws java.io.IOException {
		final Item item = new Item();
		item.readFrom(packet);
		inputSlots[0] = item;
		inputSlots[1] = null;
		for (int i = 0; i < resultItems.length; ++i) {
			resultItems[i] = null;
		}
		// Items past the 16th are still put into the avatar's containers but are not shown in the
		// grid.
		final int count = packet.readByte();
		for (int i = 0; i < count; ++i) {
			final Item made = new Item();
			made.readFrom(packet);
			Avatar.getInstance().putItem(made);
			if (i < resultItems.length) {
				resultItems[i] = made;
			}
		}
		// Zeroing cost and locking stop startWorkers from overwriting the returned items with a
		// fresh preview.
		cost = 0;
		locked = true;
		fillDropdown();
	}

	@Override
	public final void dismissOpenPanel() {
		super.dismissOpenPanel();
		// After the panel closes, the items in both input slots are handed back through
		// returnAllItems.
		SlotPanel.returnAllItems(inputSlots);
	}
}
