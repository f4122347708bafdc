package unnamed;

import java.util.Vector;

/**
 * Enhancement screen: the item to enhance, a preview of its next level, an optional boost item,
 * and 16 storage slots whose material value drives progress.
 */
public final class EnhanceScreen extends SlotPanel {
	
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
	/** Top of the page content: below the tab header, then below the screen switcher. */
	public int topY;
	/** The switcher between the four forge screens (ids 1000; this screen is entry 0). */
	public Board listWidget;

	public EnhanceScreen(ScreenManager owner) {
		super(owner, new String[] {Strings.enhanceTabTitle, Strings.mainSlotLabel});
		topY = getDefaultHeight();
		ActionData listButton = new ActionData(1000, Strings.menuListLabel);
		listButton.setSelected(0);
		listWidget = new Board(listButton,
				5, topY, width - 10, 23, 85, this);
		topY = getDefaultHeight() + 20;

		// Event ids 1001 to 1004 map to these grids in order, as built in getButtons.
		this.buttons = new SlotGrid[4]; 
		this.buttons[0] = new SlotGrid((byte) 1, 162, topY+20, 30, 30, 30, 1, 1);
		this.buttons[1] = new SlotGrid((byte) 1, 242, topY+20, 30, 30, 30, 1, 1);
		this.buttons[2] = new SlotGrid((byte) 1, 202, topY+55, 30, 30, 30, 1, 1);
		// A 4 by 4 grid of 32 pixel cells, so 128 pixels each way.
		this.buttons[3] = new SlotGrid((byte) 1, 14, topY+20, 128, 128, 32, 4, 4);

		this.actionButton = addLabel(this.width - 70,
				this.height - 26,
				Strings.actionLabels[1], this, 0, -8);
		
		this.addToGroup(actionButton, 0);
		cancelButton5 = addLabel(
					12,
					this.height - 26,
					Strings.autoFillLabel, this, 2002, -8);
		this.addToGroup(cancelButton5, 0);

		new ActionData(2000, Strings.popupButtonLabel);
		Game.getInstance();
	}

	@Override
	public final void render(ScreenRenderer g)	{
		try
		{
			if (this.maxIndex() <= 0) {
				drawTextFrame(g, this.x, this.y, this.width,
					this.height, Strings.frameTitle, (byte) 2, expanded);
			} else {
				super.render(g);
			}
			if (this.choices.selected == 0) {
				listWidget.render(g);
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.enhanceHeading, 14, topY+11, 
						0, -12748339, -16777216);

				TileItemRenderer.drawItemLabeled(g, this.buttons[0].x, this.buttons[0].y,
					this.inputs[0], this.buttons[0].selectedIndex >= 0, Strings.mainSlotLabel);
				TileItemRenderer.drawItemLabeled(g, this.buttons[1].x, this.buttons[1].y, 
					this.inputs[1], this.buttons[1].selectedIndex >= 0, Strings.resultSlotLabel);
				TileItemRenderer.drawItemLabeled(g, this.buttons[2].x, this.buttons[2].y, 
					this.inputs[2], this.buttons[2].selectedIndex >= 0, Strings.boostSlotLabel);
				
				// The arrow steps through x = 210, 209, 208, changing every 3 ticks.
				Draw.drawIcon(g, 95, 0, 210-(Game.getInstance().tick/3)%3, topY + 25, 20);
				if (inputs[0] != null) {
					TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, 
							"(+"+(int)inputs[0].upgrade+")", 169, topY+60, 33, -1, -16777216);
					if (inputs[1] != null) {
						TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, 
								"(+"+(int)inputs[1].upgrade+")", 249, topY+60, 33, -1, -16777216);
					}
					if (!this.ready) {
						// While timer counts down, the text shows only when timer % 10 is 6 to 9,
						// so it blinks.
						if (timer == 0 || timer%10 > 5) {
							if (this.inputs[0].canEnhance()) {
								TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.costPrefix + Util.formatNumber(cost) + Strings.costSuffix, 149, topY+108, 0, -65536, -16777216);
							} else {
								TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.cannotEnhanceText, 149, topY+108, 0, -2560, -16777216);
							}
						}
					} else {
						if (timer > 0) {
							// Result text blinks, visible when timer % 14 is 8 to 13.
							if (timer%14 > 7) {
								if (resultType == 1) {
									TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.firstResultTop, 149, topY+108, 0, -2560, -16777216);
									TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.firstResultBottom, 149, topY+124, 0, -2560, -16777216);
								} else if (resultType == 2) {
									TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.otherResultTop, 149, topY+108, 0, -1, -16777216);
									TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.secondResultBottom, 149, topY+124, 0, -1, -16777216);
								} else if (resultType == 3) {
									TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.otherResultTop, 149, topY+108, 0, -1, -16777216);
									TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.thirdResultBottom, 149, topY+124, 0, -1, -16777216);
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
								TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.requiredValueLabel + " "+Util.formatNumber(quality), 149, topY+94, 0, -1, -16777216);
								TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.costLabel +" "+ (Util.formatNumber(cost)), 149, topY+109, 0, -1, -16777216);
								// Progress is shown capped at the success chance.
								TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.progressLabel +" "+ (progress>successChance?successChance:progress)+"%", 149, topY+124, 0, -1, -16777216);
								TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.format(Strings.successChanceFormat, ""+successChance), 149, topY+139, 0, -6488, -16777216);
							} else {
								TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.cannotEnhanceText, 149, topY+108, 0, -2560, -16777216);
							}							
						}
					}
				}
				drawClipped(g, buttons[3]);
				for (int y = 0; y < buttons[3].rows; y++) {
					for (int x = 0; x < buttons[3].columns; x++) {
						// Storage is indexed by columns and selection by rows; the two agree only
						// while the grid has as many rows as columns.
						TileItemRenderer.drawItemLabeledNoBorder(g, x*buttons[3].cellSize, y*buttons[3].cellSize, this.storage[x + y*buttons[3].columns], buttons[3].rows*y+x == buttons[3].selectedIndex, "");
					}
				}
				this.drawContent(g);
				if (this.popup != null) {
					popup.drawAt(g, buttons[0].x+buttons[0].cellSize/2, buttons[0].y+buttons[0].cellSize/2);
				}
			}
		} catch (Exception e) {
			Util.logException(e);
		}
	}
	
	@Override
	public final void handleInput(Event2 event, int px, int py)
	{
		// On the inventory tab, the open panel is dismissed before the base class handles the
		// event.
		if (choices.selected == maxIndex()) {
			if (event.id == 0) {
				this.dismissOpenPanel();
			}
		}
		super.handleInput(event, px, py);
		if (this.choices.selected == 0) {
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
						if (event.source.selectedIndex != listWidget.selection.selected) {
							this.onExit();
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
						Game.getInstance().screenManager.showNotice(Strings.selectItemNotice, -1);
					} else {
						modalDialog = TileItemRenderer.getTileItemTooltip(event, this, inputs[0]);
					}
					break;
				case 1002:
					stage = 2;
					selectSlot(event.source, event.source.selectedIndex);
					modalDialog = TileItemRenderer.getTileItemTooltip(event, this, inputs[1]);
					break;
				case 1003:
					stage = 3;
					selectSlot(event.source, event.source.selectedIndex);
					if (this.inputs[2] == null) {
						int x = event.source.x - 124;
						modalDialog = TileItemRenderer.createTextPopup(Game.getInstance().descriptions[162].text, this, x, event.source.y, 100);
					} else {
						modalDialog = TileItemRenderer.getTileItemTooltip(event, this, inputs[2]);
					}
					break;
				case 1004:
					stage = 4;
					selectSlot(event.source, event.source.selectedIndex);
					modalDialog = TileItemRenderer.getTileItemTooltip(event, this, storage[event.source.selectedIndex]);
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
		if (this.choices.selected == 0) {
			v.addElement(listWidget.createRegion());
			for (int b = 0; b < buttons.length; b++) {
				v.addElement(buttons[b].createRegion(1001+b, this));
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
					tileList.add(items[t]);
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
					for (int m = p.inventory.length-1; m >= 0; m--) {
						if (p.inventory[m] != null) {
							if (p.inventory[m].getTemplate().type == 1) {
								ticket = p.inventory[m];
								break;
							}
						}
					}
					if (ticket != null && ticket.upgrade > 0) {
						if (choices.selected == maxIndex()) {
							int[] dest = null;
							for (int b = 0; b <= tiles.length - 1; b++) {
								if (tiles[b] != null) {
									if (tiles[b].getTemplate().type == 1) {
										if (tiles[b].upgrade == 0) {
											// Grid is 9 columns of 32 pixels: index 11 gives (64,
											// 32).
											dest = new int[] {(b%9)*32, (b/9)*32};
											break;
										}
									}
								}
							}
							if (modalDialog == null) {
								Game.getInstance().cursor.moveTo(x+dest[0]+20, y+30+dest[1]+15);
							}
						} else {
							Game.getInstance().cursor.moveTo(x+245, y+15);
						}
					} else if (choices.selected == 1) {
						if (modalDialog == null) {
							Game.getInstance().cursor.moveTo(x+270, y+50);
						}
					} else {
						Game.getInstance().cursor.moveTo(x+170, y+15);
					}
				} else if (candidates.size() != 0 && progress < 100) {			
					if (choices.selected == maxIndex()) {
						if (modalDialog == null) {
							int[] dest = null;
							if (candidates.size() != 0) {
								Item item = (Item) candidates.elementAt(0);
								for (int b = 0; b < tiles.length; b++) {
									if (tiles[b] != null && tiles[b].equals(item)) {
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
								Game.getInstance().cursor.moveTo(x+85, y+10);
								Game.getInstance().cursor.visible = true;
							} else if (progress < 100) {
								Game.getInstance().cursor.moveTo(x+dest[0]+15, y+25+dest[1]+15);
							} else {
								Game.getInstance().cursor.moveTo(x+85, y+10);
							}
						}
					} else {
						Game.getInstance().cursor.moveTo(x+245, y+15);
					}
				} else {
					if (choices.selected == 0) {
						Game.getInstance().cursor.moveTo(x+255, y+height-15);
					} else {
						Game.getInstance().cursor.moveTo(x+85, y+15);
					}
				}
				Game.getInstance().cursor.visible = true;
			}
			super.startWorkers();
			// In this mode releaseAnimator runs every tick, keeping cost, progress and readiness
			// current.
			if (this.choices.selected == 0) {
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
			Util.logException(e);
		}
	}
	
	public final void tryEnhance(boolean quickEnhance) {
		try {
			if (!this.ready) {
				// Not ready starts the 50 tick blink of the cost or cannot-enhance text.
				timer = 50;
			} else {
				if (inputs[0] == null) {
					Game.getInstance().screenManager.showNotice(Strings.noItemNotice, -65536);
				} else if (progress < 10) {
					Game.getInstance().screenManager.showNotice(Strings.notEnoughMaterialNotice, -65536);
				} else {
					if (quickEnhance) {
						if (cost > Avatar.getInstance().gold) {
							Game.getInstance().screenManager.pushLabel(Strings.notEnoughGoldPrompt, 2001, this);
							return;
						}
					}
					// Layout: location byte, main slot short, boost slot short or -1, count byte,
					// then one short per storage item.
					Packet out = new Packet((byte) 107);
					out.writeByte(inputs[0].container);
					out.writeShort(inputs[0].index);
					if (inputs[2] != null) {
						out.writeShort(inputs[2].index);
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
							out.writeShort(storage[s].index);
						}
					}
					out.sendIfReady();
				}
			}
		} catch (Exception e) {
			Util.logException(e);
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
			if (java.util.Arrays.asList(storage).contains(item)) Avatar.getInstance().inventory[item.index] = null;
		} catch (Exception e) {
			Util.logException(e);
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
				totalValue += storage[n].getWeight();
			}
		}
		if (inputs[0] != null) {
			inputs[1] = inputs[0].copy();
			inputs[1].preview = true;
			// Level is capped at 18, so the cost and value tables are read at indexes up to 18.
			inputs[1].setUpgrade((inputs[1].upgrade+1) > 18 ? 18 : (int)(inputs[1].upgrade+1));
			if (inputs[0].isWeapon() && inputs[1].upgrade <= 18) {
				cost = Game.getInstance().weaponEnhanceCosts[inputs[1].upgrade];
				targetValue = Game.getInstance().weaponEnhanceValues[inputs[1].upgrade];
			} else if (inputs[0].isArmor() && inputs[1].upgrade <= 18) {
				cost = Game.getInstance().armorEnhanceCosts[inputs[1].upgrade];
				targetValue = Game.getInstance().armorEnhanceValues[inputs[1].upgrade];
			} else if (inputs[0].isAccessory() && inputs[1].upgrade <= 18) {	
				cost = Game.getInstance().accessoryEnhanceCosts[inputs[1].upgrade];
				targetValue = Game.getInstance().accessoryEnhanceValues[inputs[1].upgrade];
			}
			if (Avatar.getInstance().gold < cost) {
				ready = false;
			}
			if (targetValue > 0) {
				// Integer percent: value 150 against target 400 gives 37.
				progress = (totalValue*100)/targetValue;
			}
			// Level 5 gives 85; level 20 or above gives 100.
			successChance = 80+(long)inputs[0].upgrade;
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
	
	/**
	 * The server's reply to the enhance request (107): a byte result, which picks the text that
	 * blinks under the slots (resultType 1 success; failed: 2 the level dropped, 3 it was kept), and
	 * the item as it is now (Item.readFrom; it stays in the main slot and goes back to its own
	 * cell when the screen closes). The materials and the boost item were used up.
	 */
	public final void readResult(Packet packet) throws java.io.IOException {
		resultType = packet.readByte();
		Item item = new Item();
		item.readFrom(packet);
		inputs[0] = item;
		inputs[2] = null;
		for (int s = 0; s < storage.length; s++) {
			storage[s] = null;
		}
		timer = 70;
	}

	@Override
	public final void dismissOpenPanel()
	{
		super.dismissOpenPanel();
		dirty = false;
		
		returnItem(inputs);
		if (inputs[2] != null) {
			// The boost item goes back to its own inventory slot before the slot is cleared.
			Avatar.getInstance().inventory[inputs[2].index] = inputs[2];
			inputs[2] = null;
		}
		returnAllItems(storage);
	}
}
