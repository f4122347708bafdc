package unnamed;

import java.util.Vector;

/**
 * Enhancement screen: the item to enhance, a preview of its next level, an optional boost item,
 * and 16 storage slots whose material value drives progress.
 */
public final class EnhanceScreen extends BaseScreen {
	
	/**
	 * Index 0 is the item to enhance, 1 a preview copy one level higher, 2 the optional boost
	 * item.
	 */
	public Item[] inputs = new Item[3];
	/**
	 * Sixteen slots, matching the 4 by 4 grid in buttons[3].
	 */
	public Item[] storage = new Item[16];
	
	public long totalValue = 0;
	public long targetValue = 0;
	public long progress = 0;
	public long successChance = 0;
	public int cost = 0;

	public boolean ready = false;
	public int timer = 0;
	public int resultType = 0;
	public boolean dirty;

	public Vector candidates;
	public Popup popup;
	public int stage;

	public SlotGrid[] buttons;
	public Button actionButton;
	public Button cancelButton5;

	public EnhanceScreen(ScreenManager owner) {
		super(owner, new String[] {Strings.enhanceTabTitle, Strings.mainSlotLabel});
		topY = contentTop();
		ActionData listButton = new ActionData(1000, Strings.menuListLabel);
		listButton.state = 0;
		listWidget = new Board(listButton,
				5, topY, width - 10, 23, 85, this);
		topY = contentTop() + 20;

		// Event ids 1001 to 1004 map to these grids in order, as built in getButtons.
		this.buttons = new SlotGrid[4]; 
		this.buttons[0] = new SlotGrid((byte) 1, 162, topY+20, 30, 30, 30, 1, 1);
		this.buttons[1] = new SlotGrid((byte) 1, 242, topY+20, 30, 30, 30, 1, 1);
		this.buttons[2] = new SlotGrid((byte) 1, 202, topY+55, 30, 30, 30, 1, 1);
		// A 4 by 4 grid of 32 pixel cells, so 128 pixels each way.
		this.buttons[3] = new SlotGrid((byte) 1, 14, topY+20, 128, 128, 32, 4, 4);

		this.actionButton = createButton(this.width - 70,
				this.height - 26,
				Strings.actionLabels[1], this, 0, -8);
		
		this.addButton(actionButton, 0);
		cancelButton5 = createButton(
					12,
					this.height - 26,
					Strings.autoFillLabel, this, 2002, -8);
		this.addButton(cancelButton5, 0);

		new ActionData(2000, Strings.popupButtonLabel);
		Game.getInstance();
	}

	@Override
	public final void render(ScreenRenderer g)	{
		try
		{
			if (this.inventoryTabIndex() <= 0) {
				drawFrame(g, this.x, this.y, this.width,
					this.height, Strings.frameTitle, (byte) 2, expanded);
			} else {
				super.render(g);
			}
			if (this.mode.index == 0) {
				listWidget.draw(g);
				TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, Strings.enhanceHeading, 14, topY+11, 
						0, -12748339, -16777216);

				TileItemRenderer.drawItemSlot(g, this.buttons[0].x, this.buttons[0].y,
					this.inputs[0], this.buttons[0].selectedIndex >= 0, Strings.mainSlotLabel);
				TileItemRenderer.drawItemSlot(g, this.buttons[1].x, this.buttons[1].y, 
					this.inputs[1], this.buttons[1].selectedIndex >= 0, Strings.resultSlotLabel);
				TileItemRenderer.drawItemSlot(g, this.buttons[2].x, this.buttons[2].y, 
					this.inputs[2], this.buttons[2].selectedIndex >= 0, Strings.boostSlotLabel);
				
				// The arrow steps through x = 210, 209, 208, changing every 3 ticks.
				Draw.drawSprite(g, 95, 0, 210-(Game.getInstance().tick/3)%3, topY + 25, 20);
				if (inputs[0] != null) {
					TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, 
							"(+"+(int)inputs[0].level+")", 169, topY+60, 33, -1, -16777216);
					if (inputs[1] != null) {
						TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, 
								"(+"+(int)inputs[1].level+")", 249, topY+60, 33, -1, -16777216);
					}
					if (!this.ready) {
						// While timer counts down, the text shows only when timer % 10 is 6 to 9,
						// so it blinks.
						if (timer == 0 || timer%10 > 5) {
							if (this.inputs[0].canEnhance()) {
								TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, Strings.costPrefix + Util.formatMoney(cost) + Strings.costSuffix, 149, topY+108, 0, -65536, -16777216);
							} else {
								TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.cannotEnhanceText, 149, topY+108, 0, -2560, -16777216);
							}
						}
					} else {
						if (timer > 0) {
							// Result text blinks, visible when timer % 14 is 8 to 13.
							if (timer%14 > 7) {
								if (resultType == 1) {
									TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.firstResultTop, 149, topY+108, 0, -2560, -16777216);
									TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.firstResultBottom, 149, topY+124, 0, -2560, -16777216);
								} else if (resultType == 2) {
									TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.otherResultTop, 149, topY+108, 0, -1, -16777216);
									TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.secondResultBottom, 149, topY+124, 0, -1, -16777216);
								} else if (resultType == 3) {
									TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.otherResultTop, 149, topY+108, 0, -1, -16777216);
									TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.thirdResultBottom, 149, topY+124, 0, -1, -16777216);
								}
							}
						} else {
							if (this.inputs[0].canEnhance()) {
								// Required value scaled by the success chance, rounded up
								long quality = targetValue*successChance/100;
								// Example: target 250 at 85 percent gives 21250 / 100 = 212 with
								// remainder 50, so 213 is shown.
								if ((targetValue*successChance)%100 != 0) {
									quality = quality + 1;
								}
								TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, Strings.requiredValueLabel + " "+Util.formatValue(quality), 149, topY+94, 0, -1, -16777216);
								TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, Strings.costLabel +" "+ (Util.formatMoney(cost)), 149, topY+109, 0, -1, -16777216);
								// Progress is shown capped at the success chance.
								TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, Strings.progressLabel +" "+ (progress>successChance?successChance:progress)+"%", 149, topY+124, 0, -1, -16777216);
								TextRenderer.drawString(TextRenderer.STYLE_LARGE, g, Util.format(Strings.successChanceFormat, ""+successChance), 149, topY+139, 0, -6488, -16777216);
							} else {
								TextRenderer.drawMessage(TextRenderer.STYLE_LARGE, g, Strings.cannotEnhanceText, 149, topY+108, 0, -2560, -16777216);
							}							
						}
					}
				}
				drawSlotGrid(g, buttons[3]);
				for (int y = 0; y < buttons[3].rows; y++) {
					for (int x = 0; x < buttons[3].columns; x++) {
						// Storage is indexed by columns and selection by rows; the two agree only
						// while the grid has as many rows as columns.
						TileItemRenderer.drawItemCell(g, x*buttons[3].cellSize, y*buttons[3].cellSize, this.storage[x + y*buttons[3].columns], buttons[3].rows*y+x == buttons[3].selectedIndex, "");
					}
				}
				this.drawOverlay(g);
				if (this.popup != null) {
					popup.draw(g, buttons[0].x+buttons[0].cellSize/2, buttons[0].y+buttons[0].cellSize/2);
				}
			}
		} catch (Exception e) {
			Util.handleException(e);
		}
	}
	
	@Override
	public final void handleInput(Event2 event, int px, int py)
	{
		// On the inventory tab, the open panel is dismissed before the base class handles the
		// event.
		if (mode.index == inventoryTabIndex()) {
			if (event.id == 0) {
				this.dismissOpenPanel();
			}
		}
		super.handleInput(event, px, py);
		if (this.mode.index == 0) {
			switch (event.id) {
				case 0:
					tryEnhance(true);
					break;
				// Sent back by the not-enough-gold prompt; this path skips the gold check.
				case 2001:
					tryEnhance(false);		
					break;
				case 1000:
					if (event.source.selectedIndex >= 0) {
						// Picking the entry already shown does nothing.
						if (event.source.selectedIndex != listWidget.selected.index) {
							this.beforeSwitch();
							BaseScreen nextScreen = null;
							switch (event.source.selectedIndex) {
								case 0: nextScreen = new EnhanceScreen(owner); break;
								case 1: nextScreen = new StorageScreen2(owner); break;
								// This entry pushes its window directly and sends a request, so
								// nextScreen stays null.
								case 2: owner.push(new CraftingWindow(owner, 0));
								GameClient.getInstance2();
								GameClient.sendIntPacket(87);
								break;
								case 3: nextScreen = new ItemCombineScreen(owner); break;
							}
							if (nextScreen != null) {
								owner.push(nextScreen);
							}
						}
					}
					break;
				case 1001:
					// Stage is the grid index plus one.
					stage = 1;
					selectSlot(event.source, event.source.selectedIndex);
					if (this.inputs[0] == null) {
						setSelected(2);
						Game.getInstance().mainWindow.showNotice(Strings.selectItemNotice, -1);
					} else {
						pendingTooltip = TileItemRenderer.itemTooltip(event, this, inputs[0]);
					}
					break;
				case 1002:
					stage = 2;
					selectSlot(event.source, event.source.selectedIndex);
					pendingTooltip = TileItemRenderer.itemTooltip(event, this, inputs[1]);
					break;
				case 1003:
					stage = 3;
					selectSlot(event.source, event.source.selectedIndex);
					if (this.inputs[2] == null) {
						int x = event.source.x - 124;
						pendingTooltip = TileItemRenderer.textTooltip(Game.getInstance().descriptions[162].text, this, x, event.source.y, 100);
					} else {
						pendingTooltip = TileItemRenderer.itemTooltip(event, this, inputs[2]);
					}
					break;
				case 1004:
					stage = 4;
					selectSlot(event.source, event.source.selectedIndex);
					pendingTooltip = TileItemRenderer.itemTooltip(event, this, storage[event.source.selectedIndex]);
					break;
				case 2002:
					int len = 0;
					for (int s = 0; s < Avatar.getInstance().inventory.length; s++) {
						// Stops after 16 items, the storage length.
						if (len >= 16) {
							break;
						}
						if (Avatar.getInstance().inventory[s] != null) {
							if (Avatar.getInstance().inventory[s].isMaterial()) {
								addToStorage(Avatar.getInstance().inventory[s]);
								len++;
							}
						}
					}
					// Recompute value and progress at once for the new storage contents.
					this.startWorkers();
					break;
			}
		}

	}
	
	/**
	 * Clears the selection in every grid so only one slot is highlighted.
	 */
	private void selectSlot(ScrollBar pointer, int at) {
		for (int b = 0; b < buttons.length; b++) {
			buttons[b].selectedIndex = -1;
		}
		pointer.selectedIndex = at;
	}

	@Override
	public final Vector getButtons()
	{
		Vector v = super.getButtons();
		if (this.mode.index == 0) {
			v.addElement(listWidget.getButton());
			for (int b = 0; b < buttons.length; b++) {
				v.addElement(buttons[b].toButton(1001+b, this));
			}
		}
		return v;
	}
	
	@Override
	public final void setSelected(int selection) {
		super.setSelected(selection);
		if (inputs != null) {
			if (inputs[0] != null) {
				// An item that cannot be enhanced is handed back instead of staying in the slot.
				if (!inputs[0].canEnhance()) {
					returnItem(inputs);
				}
			}
		}
	}
	
	@Override
	public final void setTiles(Item[] items) {
		for (int t = 0; t < items.length; t++) {
			if (items[t] != null) {
				if (items[t].isListed()) {
					visibleTiles.add(items[t]);
				}
			}
		}
	
		// Arrays use identity equality, so candidates are rebuilt only for the player's own
		// inventory array.
		if (items.equals(Avatar.getInstance().inventory)) {
			candidates = new Vector();
			for (int m = 0; m < items.length; m++) {
				if (items[m] != null) {
					if (((Item)items[m]).getTemplate().type == 21) {
						candidates.add(items[m]);
					}
				}
			}
		}
	}
	
	@Override
	public final void startWorkers() {
		try
		{
			// Guide pointer placement for this step
			if (GameClient.getInstance2().mode2 == 9 && GameClient.getInstance2().positionIndex == 10) {
				if (inputs[0] == null) {
					Avatar p = Avatar.getInstance();
					Item ticket = null;
					// Searches from the end, so the last matching special item is used.
					for (int m = p.specialItems.length-1; m >= 0; m--) {
						if (p.specialItems[m] != null) {
							if (p.specialItems[m].getTemplate().type == 1) {
								ticket = p.specialItems[m];
								break;
							}
						}
					}
					if (ticket != null && ticket.level > 0) {
						if (mode.index == inventoryTabIndex()) {
							int[] dest = null;
							for (int b = 0; b <= gridItems.length - 1; b++) {
								if (gridItems[b] != null) {
									if (gridItems[b].getTemplate().type == 1) {
										if (gridItems[b].level == 0) {
											// Grid is 9 columns of 32 pixels: index 11 gives (64,
											// 32).
											dest = new int[] {(b%9)*32, (b/9)*32};
											break;
										}
									}
								}
							}
							if (pendingTooltip == null) {
								Game.getInstance().hintPointer.moveTo(x+dest[0]+20, y+30+dest[1]+15);
							}
						} else {
							Game.getInstance().hintPointer.moveTo(x+245, y+15);
						}
					} else if (mode.index == 1) {
						if (pendingTooltip == null) {
							Game.getInstance().hintPointer.moveTo(x+270, y+50);
						}
					} else {
						Game.getInstance().hintPointer.moveTo(x+170, y+15);
					}
				} else if (candidates.size() != 0 && progress < 100) {			
					if (mode.index == inventoryTabIndex()) {
						if (pendingTooltip == null) {
							int[] dest = null;
							if (candidates.size() != 0) {
								Item item = (Item) candidates.elementAt(0);
								for (int b = 0; b < gridItems.length; b++) {
									if (gridItems[b].equals(item)) {
										dest = new int[] {(b%9)*32, (b/9)*32};
										// Removing the found candidate moves the pointer to the
										// next one on a later tick.
										candidates.removeElementAt(0);
										break;
									}
								}
							}
							releaseAnimator();
							if (dest == null && progress < 100) {
								Game.getInstance().hintPointer.moveTo(x+85, y+10);
								Game.getInstance().hintPointer.visible = true;
							} else if (progress < 100) {
								Game.getInstance().hintPointer.moveTo(x+dest[0]+15, y+25+dest[1]+15);
							} else {
								Game.getInstance().hintPointer.moveTo(x+85, y+10);
							}
						}
					} else {
						Game.getInstance().hintPointer.moveTo(x+245, y+15);
					}
				} else {
					if (mode.index == 0) {
						Game.getInstance().hintPointer.moveTo(x+255, y+height-15);
					} else {
						Game.getInstance().hintPointer.moveTo(x+85, y+15);
					}
				}
				Game.getInstance().hintPointer.visible = true;
			}
			super.startWorkers();
			// In this mode releaseAnimator runs every tick, keeping cost, progress and readiness
			// current.
			if (this.mode.index == 0) {
				listWidget.update();
				releaseAnimator();
				for (int b = 0; b < buttons.length; b++) {
					buttons[b].update();
				}
			} else {
				this.rebuildTiles();
			}
			if (popup != null) {
				popup.update();
				if (popup.isFinished()) {
					this.popup = null;
				}
			}
			// One tick per call; both blink effects end when it reaches 0.
			if (this.timer > 0) {
				timer--;
			}
		} catch (Exception e) {
			Util.handleException(e);
		}
	}
	
	public final void tryEnhance(boolean quickEnhance) {
		try {
			if (!this.ready) {
				// Not ready starts the 50 tick blink of the cost or cannot-enhance text.
				timer = 50;
			} else {
				if (inputs[0] == null) {
					Game.getInstance().mainWindow.showNotice(Strings.noItemNotice, -65536);
				} else if (progress < 10) {
					Game.getInstance().mainWindow.showNotice(Strings.notEnoughMaterialNotice, -65536);
				} else {
					if (quickEnhance) {
						if (cost > Avatar.getInstance().gold) {
							Game.getInstance().mainWindow.pushLabel(Strings.notEnoughGoldPrompt, 2001, this);
							return;
						}
					}
					// Layout: location byte, main slot short, boost slot short or -1, count byte,
					// then one short per storage item.
					Packet out = new Packet((byte) 107);
					out.writeByte(inputs[0].location);
					out.writeShort(inputs[0].slotIndex);
					if (inputs[2] != null) {
						out.writeShort(inputs[2].slotIndex);
					} else {
						out.writeShort(-1);
					}
					// The count must precede the slot list, so it is found in a separate pass.
					int l = 0;
					for (int s = 0; s < storage.length; s++) {
						if (storage[s] != null) {
							l++;
						}
					}
					out.writeByte(l);
					for (int s = 0; s < storage.length; s++) {
						if (storage[s] != null) {
							out.writeShort(storage[s].slotIndex);
						}
					}
					out.sendIfReady();
				}
			}
		} catch (Exception e) {
			Util.handleException(e);
		}
	}
	public final void addToStorage(Item item) {
		try {
			for (int s = 0; s < storage.length; s++) {
				if (storage[s] == null) {
					storage[s] = item;
					break;
				}
			}
			// Relies on slotIndex being the item's inventory position.
			Avatar.getInstance().inventory[item.slotIndex] = null;
		} catch (Exception e) {
			Util.handleException(e);
		}
	}
	
	/**
	 * Recomputes readiness, cost, value total, progress and success chance; ready starts true and
	 * each failing check clears it.
	 */
	public final void releaseAnimator() {
		ready = true;
		cost = 0;
		progress = 0;
		targetValue = 0;
		totalValue = 0;
		for (int n = 0; n < storage.length; n++) {
			if (storage[n] != null) {
				totalValue += storage[n].enhanceValue();
			}
		}
		if (inputs[0] != null) {
			inputs[1] = inputs[0].copy();
			inputs[1].preview = true;
			// Level is capped at 18, so the cost and value tables are read at indexes up to 18.
			inputs[1].setLevel((inputs[1].level+1) > 18 ? 18 : (int)(inputs[1].level+1));
			if (inputs[0].isWeapon() && inputs[1].level <= 18) {
				cost = Game.getInstance().weaponEnhanceCosts[inputs[1].level];
				targetValue = Game.getInstance().weaponEnhanceValues[inputs[1].level];
			} else if (inputs[0].isArmor() && inputs[1].level <= 18) {
				cost = Game.getInstance().armorEnhanceCosts[inputs[1].level];
				targetValue = Game.getInstance().armorEnhanceValues[inputs[1].level];
			} else if (inputs[0].isAccessory() && inputs[1].level <= 18) {	
				cost = Game.getInstance().accessoryEnhanceCosts[inputs[1].level];
				targetValue = Game.getInstance().accessoryEnhanceValues[inputs[1].level];
			}
			if (Avatar.getInstance().gold < cost) {
				ready = false;
			}
			if (targetValue > 0) {
				// Integer percent: value 150 against target 400 gives 37.
				progress = (totalValue*100)/targetValue;
			}
			// Level 5 gives 85; level 20 or above gives 100.
			successChance = 80+(long)inputs[0].level;
			if (successChance > 100) {
				successChance = 100;
			}
			if (!inputs[0].canEnhance()) {
				inputs[1] = null;
				ready = false;
			}
		} else {
			inputs[1] = null;
		}
	}
	
	@Override
	public final void dismissOpenPanel()
	{
		super.dismissOpenPanel();
		dirty = false;
		
		returnItem(inputs);
		if (inputs[2] != null) {
			// The boost item goes back to its own inventory slot before the slot is cleared.
			Avatar.getInstance().inventory[inputs[2].slotIndex] = inputs[2];
			inputs[2] = null;
		}
		returnAllItems(storage);
	}
}
