/*
 * Shows a four-tab upgrade and event screen built from a server snapshot. The constructor creates
 * each tab's sub-tab menu and calls readSave, then lays out each sub-tab: a 6-column grid of items
 * with action buttons, a scrolling upgrades list (tab 0, sub-tab 3), or the spinning wheel (tab 1,
 * sub-tab 1). render draws the active sub-tab. getButtons rebuilds the clickable regions, and
 * handleInput turns their event ids into packets, popups or selection changes. startWorkers
 * animates the wheel and slows it only after readSpin has set a target sector. The arrays panels,
 * slots, buttons and items are indexed [tab][sub-tab][entry] and are shared by all of these.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends ChoiceMenu: choices.selected holds the top-level tab, each tabs[t].data.selected holds
 * that tab's sub-tab, and the inherited hidden, flagged and modalDialog fields are set from here.
 */
public final class UpgradeScreen2 extends ChoiceMenu
{
	/**
	 * Wheel rotation in degrees, advanced by spinSpeed on each startWorkers call while spinning.
	 */
	public int wheelAngle = 0;
	/**
	 * Degrees added per update; taken from Util.randomRange(35, 50) when a spin starts and lowered
	 * in steps of 5, down to 5, once a target sector is known.
	 */
	public int spinSpeed = 50;
	public int targetSector = -1; // target sector number, -1 for no target
	/**
	 * Counts updates while spinning; every fifth one triggers a slow-down step.
	 */
	public int frameCount = 0;
	/**
	 * Lag from Util.randomRange(1, 30) subtracted from wheelAngle in the stop test, so the stop
	 * point inside the target sector differs between spins.
	 */
	public int spinStopOffset = 0;
	public int bonusRounds = 0;
	/**
	 * Spins left as sent by the server; shown on the wheel sub-tab, required for the spin
	 * animation and the wheel sub-tab badge, and subtracted in getRankIndex.
	 */
	public int startStage;
	/**
	 * Copy of startStage refreshed on a spin request and on new data; render shows
	 * rankThresholds[currentStage + 1], capped at index 5.
	 */
	public int currentStage;
	/**
	 * Grid cell size in pixels; the constructor, getButtons and drawItemGrid all derive button and
	 * icon positions from these two values.
	 */
	public int cellWidth = 50;
	public int cellHeight = 76;
	/**
	 * Indexed [top tab][sub-tab][entry] and sized together in the constructor; in grid sub-tabs,
	 * entry i of panels' cells, slots, buttons and items belongs to one cell.
	 */
	public SlotGrid[][] panels;
	public ScrollBar[][][] slots;
	public Button[][][] buttons;
	public ButtonMenu[] tabs;
	/**
	 * Filled by readSave from the snapshot's category groups; a category with no entries becomes
	 * an empty array.
	 */
	public ChoiceItem[][][] items;
	public Button[] dialogButtons = new Button[2];
	public boolean spinning;
	/**
	 * Reward amount from readSpin, announced and zeroed when the wheel stops.
	 */
	public int pendingReward;
	/**
	 * Counts slow-down steps taken at minimum speed; above 30 the stop test runs on every update
	 * instead of every fifth.
	 */
	public int spinCount;
	/**
	 * Score needed for ranks 0 to 5; getRankIndex scans it from the top.
	 */
	public int[] rankThresholds = { 0, 80, 480, 880, 1880, 3280 };
	public int totalScore;
	/**
	 * Event times: a negative end time means the event is absent, and render shows the expired
	 * text once the current time passes the end.
	 */
	public long raidEndTime;
	public long rankStartTime;
	public long rankEndTime;
	public long dailyRewardTime;
	public long rankLockTime;
	public long defenseEndTime;
	public long scoutEndTime;
	public long siegeEndTime;
	public long productionEndTime;
	public long harvestEndTime;
	public long upgradeEndTime;
	public long raidStartTime;
	public long scoutStartTime;
	public long siegeStartTime;
	public long upgradeStartTime;
	/**
	 * Cost item whose tooltip is open; drawSelectList highlights the cost item equal to it.
	 */
	public Item heldItem = null;
	/**
	 * One row of four fixed display items, drawn and chosen through the image-slot branches.
	 */
	public final Item[][] images;
	public boolean autoMode;
	public boolean paused;
	public int levelId;
	public int cooldownMs;
	public int fuelCount;
	public int pointCount;
	public int ammoCount;
	public int coinCount;
	public int productionAmount;
	public int harvestAmount;
	public int dailyCount;
	public int powerLevel;
	/**
	 * Current level of each entry of Game upgrades, read near the end of readSave in upgrade
	 * order.
	 */
	public int[] levels;
	/**
	 * Grid item or list link under the pointer, or -1; drawItemGrid highlights the matching icon.
	 */
	public int hoverIndex;
	/**
	 * Only row 0 is used: the wrapped lines of the upgrades list; each cost row carries a Vector
	 * of Items as its children.
	 */
	public PriorityItem[][] listRows;
	/**
	 * Scroll viewport for listRows; its x, y, cellSize, current and position give the screen
	 * position of each row in getButtons and drawSelectList.
	 */
	public ScrollBar listCursor;
	/**
	 * Scratch cell origin, rewritten during layout and on every drawItemGrid call.
	 */
	public int cellX;
	public int cellY;
	/**
	 * Eight 45-degree ranges built in the constructor; x is the low bound and y the high bound
	 * used by the stop test in startWorkers.
	 */
	public Coordinate[] wheelSectors;
	/**
	 * Image slot chosen through event 1004, or -1 if none.
	 */
	public int selectedIndex = -1;

	public Button spinButton;

	/**
	 * The per-tab arrays must exist before readSave fills items and levels, and layout must follow
	 * readSave because it reads both.
	 */
	public UpgradeScreen2(ScreenManager screenContext, Packet snapshot)
	{
		super(screenContext);
		// Top-level menu data with event base 5000 and one label per tab; its label count fixes
		// the outer length of every per-tab array.
		ActionData actionData = new ActionData(5000);
		String[] tabLabels = { Strings.upgradesTabLabel, Strings.eventsTabLabel, Strings.dailyTabLabel, Strings.otherTabLabel };
		actionData.labels = tabLabels;
		this.panels = new SlotGrid[tabLabels.length][];
		this.slots = new ScrollBar[tabLabels.length][][];
		this.buttons = new Button[tabLabels.length][][];
		this.tabs = new ButtonMenu[tabLabels.length];
		this.items = new ChoiceItem[tabLabels.length][][];
		this.setChoices(actionData, 170, 70, 5);
		this.margin = 5;
		this.setSize(306, 230);

		String[][] subTabLabels = new String[][] { Strings.upgradesSubTabLabels, Strings.eventsSubTabLabels, Strings.dailySubTabLabels, Strings.otherSubTabLabels };
		// Each sub-tab menu reports selections as event 1001, and its label count sizes the second
		// dimension of the per-tab arrays.
		for (int tab = 0; tab < this.buttons.length; ++tab)
		{
			ActionData subData = new ActionData(1001);
			subData.labels = subTabLabels[tab];
			this.tabs[tab] = new ButtonMenu(subData, this);
			this.panels[tab] = new SlotGrid[this.tabs[tab].data.labels.length];
			this.slots[tab] = new ScrollBar[this.tabs[tab].data.labels.length][];
			this.buttons[tab] = new Button[this.tabs[tab].data.labels.length][];
			this.items[tab] = new ChoiceItem[this.tabs[tab].data.labels.length][];
		}

		this.readSave(snapshot);

		for (int tab = 0; tab < this.items.length; ++tab)
		{
			for (int sub = 0; sub < this.items[tab].length; ++sub)
			{
				// Resets hover so no stale index points into a freshly built sub-tab.
				this.hoverIndex = -1;
				// Tab 0 sub-tab 3 becomes a text list with one button per game upgrade instead of
				// a grid.
				if (tab == 0 && sub == 3)
				{
					Vector entries = new Vector();
					this.buttons[tab][sub] = new Button[Game.getInstance().upgrades.length];
					this.slots[tab][sub] = new ScrollBar[Game.getInstance().upgrades.length];

					for (int upgrade = 0; upgrade < Game.getInstance().upgrades.length; ++upgrade)
						this.buttons[tab][sub][upgrade] = new Button(0, 0, 65, 20, Strings.upgradeButtonLabel, this, 0, 7);
					// costLists gets one Vector for each upgrade that has costs, in upgrade order,
					// so the wrap pass below can take them with remove(0) in the same order.
					Vector costLists = new Vector();

					for (int upgrade = 0; upgrade < Game.getInstance().upgrades.length; ++upgrade)
					{
						int level = this.levels[upgrade];
						Vector costs = new Vector();
						// Each positive cost becomes an Item of a fixed id carrying that amount;
						// the required item, if any, is added after the four costs.
						if (Game.getInstance().upgrades[upgrade].costA > 0)
						{
							Item cost = new Item(190);
							cost.setQuantity(Game.getInstance().upgrades[upgrade].costA);
							cost.marked = true;
							costs.add(cost);
						}

						if (Game.getInstance().upgrades[upgrade].costB > 0)
						{
							Item cost = new Item(192);
							cost.setQuantity(Game.getInstance().upgrades[upgrade].costB);
							cost.marked = true;
							costs.add(cost);
						}

						if (Game.getInstance().upgrades[upgrade].costC > 0)
						{
							Item cost = new Item(191);
							cost.setQuantity(Game.getInstance().upgrades[upgrade].costC);
							costs.add(cost);
						}

						if (Game.getInstance().upgrades[upgrade].costD > 0)
						{
							Item cost = new Item(163);
							cost.setQuantity(Game.getInstance().upgrades[upgrade].costD);
							cost.marked = true;
							costs.add(cost);
						}

						Item required = Game.getInstance().upgrades[upgrade].getRequiredItem();
						if (required != null)
							costs.add(required);

						String entry;
						// A maxed or over-max upgrade is shown at maxLevel with the yellow colour
						// code; for example, level 7 of max 5 shows 5/5.
						if (level >= Game.getInstance().upgrades[upgrade].maxLevel)
						{
							level = Game.getInstance().upgrades[upgrade].maxLevel;
							entry = "" + ColorCodes.getYellowCode() + "- " + Game.getInstance().upgrades[upgrade].name;
						}
						else
							entry = "" + ColorCodes.getWhiteCode() + "- " + Game.getInstance().upgrades[upgrade].name;

						// The level fraction is added only for upgrades with more than one level.
						if (Game.getInstance().upgrades[upgrade].maxLevel > 1)
						{
							entry = entry + " " + level + "/" + Game.getInstance().upgrades[upgrade].maxLevel;
						}

						// Upgrades with costs get a cost label line and a trailing === line that
						// becomes their cost row.
						if (costs.size() > 0)
						{
							entry = entry + "\n" + ColorCodes.getCyanCode() + Strings.costLabel + "\n===";
							costLists.add(costs);
						}

						entries.add(entry);
						// Button state uses the raw level. Above max gives icon 9, an enabled
						// button and the exceeded label. Exactly max gives a disabled completed
						// button. Below max gives the enabled action button.
						if (this.levels[upgrade] > Game.getInstance().upgrades[upgrade].maxLevel)
						{
							this.buttons[tab][sub][upgrade].iconId = 9;
							this.buttons[tab][sub][upgrade].setDisabled(false);
							this.buttons[tab][sub][upgrade].label = Strings.exceededLabel;
						}
						else if (this.levels[upgrade] == Game.getInstance().upgrades[upgrade].maxLevel)
						{
							this.buttons[tab][sub][upgrade].setDisabled(true);
							this.buttons[tab][sub][upgrade].label = Strings.completedLabel;
						}
						else
						{
							this.buttons[tab][sub][upgrade].setDisabled(false);
							this.buttons[tab][sub][upgrade].label = Strings.actionLabel;
						}

						this.buttons[tab][sub][upgrade].setSize(60, 20);
					}

					Vector rows = new Vector();
					// Each entry is wrapped to the screen width less 112 px, and each wrapped line
					// becomes a 15 px row; entryIndex equals the upgrade index because entries
					// holds one string per upgrade.
					for (int entryIndex = 0; entryIndex < entries.size(); ++entryIndex)
					{
						String entry = String.valueOf(entries.elementAt(entryIndex));
						Vector wrapped = TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, entry, this.width - 8 - 104);
						for (int part = 0; part < wrapped.size(); ++part)
						{
							String partText = (String) wrapped.elementAt(part);
							// "===" marks the row that holds the cost items and the upgrade button
							if (partText.contains("==="))
							{
								rows.add(new PriorityItem(1, "", (Vector) costLists.remove(0)));
								// Places the button on the cost row; for example, when the ===
								// line becomes the third row, rows.size() is 3, so the button's y
								// is 3 * 15 - 19 = 26 and its slot's y is 35.
								this.buttons[tab][sub][entryIndex].setPosition(4, rows.size() * 15 - 17 - 2);
								if (this.slots[tab][sub][entryIndex] == null)
									this.slots[tab][sub][entryIndex] = new ScrollBar((byte) 1, 4, rows.size() * 15 - 10, 50, 20, 1, 1);
							}
							else
								rows.add(new PriorityItem(1, partText));

						}
					}

					// The list has a single column, so listRows gets one row array; the viewport
					// sits right of the sub-tab menu, is 165 px tall and has 15 px rows.
					this.listRows = new PriorityItem[1][];
					this.listRows[0] = new PriorityItem[rows.size()];
					for (int row = 0; row < rows.size(); ++row)
						this.listRows[0][row] = (PriorityItem) rows.elementAt(row);
					this.listCursor = new ScrollBar((byte) 1, this.tabs[this.choices.selected].getWidth() + 5, this.getDefaultHeight() + 34, this.width - 8 - 5, 165, 15, this.listRows[0].length);
				}
				else
				{
					// Grid sub-tabs get one button and one slot per item; the SlotGrid is 6
					// columns of 50 px, shows two 76 px rows at a time and has ceilDiv(n, 6) rows.
					this.buttons[tab][sub] = new Button[this.items[tab][sub].length];
					this.slots[tab][sub] = new ScrollBar[this.items[tab][sub].length];
					Game.getInstance();
					this.panels[tab][sub] = new SlotGrid((byte) 1, this.tabs[tab].getWidth() + 3, this.getDefaultHeight() + 25, this.cellWidth * 6, this.cellHeight * 2, this.cellHeight, Util.ceilDiv(this.items[tab][sub].length, 6), 6);
					this.cellX = 0;
					this.cellY = 0;
					int index = 0;

					// Cells fill row by row; for example, item 7 lands in row 1, column 1, with
					// cell origin (50, 76) and its button at (56, 124).
					for (int row = 0; row < this.panels[tab][sub].rowCount; ++row)
					{
						this.cellY = this.cellHeight * row;
						for (int column = 0; column < this.panels[tab][sub].columnCount; ++column)
						{
							this.cellX = this.cellWidth * column;
							this.buttons[tab][sub][index] = new Button(this.cellX + 6, this.cellY + this.cellHeight - 28, 0, 0, Strings.gridButtonLabel, this, 1100, 7);
							this.buttons[tab][sub][index].setSize(35, 20);
							this.slots[tab][sub][index] = new Cell((byte) 1, 0, 0, this.buttons[tab][sub][row].width, this.buttons[tab][sub][row].height, this.buttons[tab][sub][row].height, 1, this.panels[tab][sub]);
							++index;
							// Stops once every item has a cell, so a partial last row leaves its
							// remaining columns empty.
							if (index >= this.buttons[tab][sub].length)
								break;
						}
						if (index >= this.buttons[tab][sub].length)
							break;
					}
				}
			}
		}

		// The wheel is split into 8 sectors of 360 / 8 = 45 degrees, numbered downward from 360.
		this.wheelSectors = new Coordinate[8];
		int sectorSize = 360 / this.wheelSectors.length;
		int sector = 0;

		for (int angle = 360; angle > 0; angle -= sectorSize)
		{
			// Sectors 0 to 6 start one degree above the next one's upper bound, so none overlap:
			// sector 0 is 316-360 and sector 1 is 271-315, while the last, sector 7, spans 0-45 so
			// angle 0 is covered.
			if (sector < this.wheelSectors.length - 1)
				this.wheelSectors[sector] = new Coordinate(this, angle - sectorSize + 1, angle);
			else
				this.wheelSectors[sector] = new Coordinate(this, angle - sectorSize, angle);
			++sector;
		}

		// The spin button (event 1205) is centred horizontally in the area right of the sub-tab
		// menu, just above the vertical middle, and is attached to tabs[1] sub-tab 1, the wheel
		// sub-tab.
		this.spinButton = this.addLabel(this.tabs[this.choices.selected].width + (this.width - this.tabs[this.choices.selected].width) / 2 - 26,
				this.tabs[this.choices.selected].y + (this.height - this.tabs[this.choices.selected].y) / 2 - 35 + 8, "", this, 1205, 709);
		this.addToGroup(this.spinButton, 1);
		this.tabs[1].attach(this.spinButton, 1);

		// A 1x4 Item array built by reflection: one row of four fixed items, the last carrying a
		// quantity of 300000.
		int[] dimensions = new int[] { 1, 4 };
		this.images = (Item[][]) Array.newInstance(Item.class, dimensions);
		this.images[0][0] = new Item(164);
		this.images[0][0].marked = true;
		this.images[0][1] = new Item(428);
		this.images[0][1].marked = true;
		this.images[0][2] = new Item(159);
		this.images[0][2].marked = true;
		this.images[0][3] = new Item(163);
		this.images[0][3].marked = true;
		this.images[0][3].setQuantity(300000);

		// Sets the inherited hidden flag at index 3 and the unlocked flag of tabs[2] sub-tab 2;
		// refresh applies the change before the first selection.
		this.hidden[3] = true;
		this.tabs[2].unlocked[2] = true;
		this.tabs[2].refresh();
		// setSelected also reselects the sub-tab, so it has to come after all tabs exist.
		this.setSelected(0);
	}

	@Override
	public final void render(ScreenRenderer g)
	{
		super.render(g);

		this.tabs[this.choices.selected].draw(g, -11);
		this.tabs[this.choices.selected].setOrigin(g, this.x, this.y);

		int tab = this.choices.selected;
		// Vertical shift for the siege text block; it drops to 0 when no siege time exists, moving
		// the block 12 px down into the freed line.
		int siegeOffset = 12;
		if (tab == -2)
		{
			ButtonMenu menu = this.tabs[tab];
			int sub = menu.data.selected;
			if (sub == 0)
			{
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.ammoPrefix + Util.formatNumber(this.ammoCount) + " " + Strings.currencySuffix,
						menu.width + 10, this.height - 18, 0, -1, 0);
			}
			else if (sub == 1)
			{
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.rankTitle,
						menu.width + 10, this.height - 30, 0, -7812062, 0);
				g.setTintColor(-7812062);
				g.drawSprite(menu.width + 10, this.height - 26,
						TextRenderer.measureLines(TextRenderer.STYLE_LARGE, Strings.rankTitle), 1);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.powerPrefix + this.powerLevel,
						menu.width + 10, this.height - 18, 0, -1, 0);
			}
			else if (sub == 2)
			{
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.pointsPrefix + Util.formatNumber(this.pointCount),
						menu.width + 10, this.height - 30, 0, -1, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.pointsHintText,
						menu.width + 10, this.height - 18, 0, -1, 0);
			}
			else if (sub == 3)
			{
				Game.getInstance();
				// Spin the wheel
				g.rotated = true;
				Draw.drawIcon(g, 710, this.wheelAngle, menu.width + (this.width - menu.width) / 2,
						(this.height - menu.y) / 2 + menu.y, 3);
				g.rotated = false;
				Draw.drawIcon(g, 708, 0, menu.width + (this.width - menu.width) / 2,
						menu.y + (this.height - menu.y) / 2 - 53, 3);

				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Util.format(Strings.scoreFormat, Util.formatNumber(this.totalScore)),
						menu.width + 55, 58, 2, -16711681, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.rankTitle,
						menu.width + 10, this.height - 48, 0, -7812062, 0);
				g.setTintColor(-7812062);
				g.drawSprite(menu.width + 10, this.height - 44,
						TextRenderer.measureLines(TextRenderer.STYLE_LARGE, Strings.rankTitle), 1);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.stagePrefix + this.getRankIndex(),
						menu.width + 10, this.height - 36, 0, -1, 0);
				int nextRank = this.currentStage + 1;
				if (nextRank > 5)
					nextRank = 5;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.nextRankPrefix + this.rankThresholds[nextRank] + Strings.nextRankSuffix,
						menu.width + 10, this.height - 24, 0, -1, 0);
				if (this.rankLockTime >= Util.now())
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
							menu.width + 10, this.height - 12, 0, -65536, 0);
				else
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
							Strings.periodLabel + ": " + Util.formatTimeShort(this.rankStartTime) + " - " + Util.formatTimeShort(this.rankEndTime),
							menu.width + 10, this.height - 12, 0, -2560, 0);
			}
		}
		else if (tab == 4)
		{
			ImageTools.drawScaledRect(g, 46, 0, 5, this.getDefaultHeight() + 27,
					this.width - 8 - 2, this.getContentY() - 28); // border

			for (int slot = 0; slot < this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected].length; ++slot)
			{
				Element point = this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected][slot];
				TileItemRenderer.drawItemSimple(g, point.x, point.y,
						this.images[this.tabs[this.choices.selected].data.selected][slot],
						this.selectedIndex == slot);
			}
		}
		else if (tab == 0)
		{
			ButtonMenu menu = this.tabs[tab];
			int sub = menu.data.selected;
			if (sub == 0)
			{
				// The cooldown is shown in whole minutes by integer division; for example, 150000
				// ms prints 2.
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.cooldownPrefix + this.cooldownMs / 60000 + " " + Strings.minutesSuffix,
						menu.width + 10, this.height - 18, 0, -1, 0);
				// The defence countdown line appears only when an end time above 0 is set.
				if (this.defenseEndTime > 0L)
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
							Strings.defenseTimePrefix + Util.formatDuration(this.defenseEndTime),
							menu.width + 10, this.height - 6, 0, -2560, 0);
			}
			else if (sub == 1)
			{
				Game.getInstance();
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.fuelPrefix + this.fuelCount + " " + Strings.unitNames[2],
						menu.width + 10, this.height - 22, 0, -1, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.fuelHintText,
						menu.width + 10, this.height - 12, 0, -1, 0);
			}
			else if (sub == 2)
			{
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.levelPrefix + Avatar.getInstance().computeLevel(),
						menu.width + 10, this.height - 18, 0, -1, 0);
			}
			else if (sub == 4)
			{
				Game.getInstance();
				String text = Strings.productionPrefix + Util.formatNumber(this.productionAmount) + " " + Strings.rewardUnitNames[0];
				// A negative end time means no production window, so the amount stands alone on
				// the lower line; otherwise it moves up 4 px and a second line shows either the
				// expired text or the time left.
				if (this.productionEndTime < 0L)
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, text,
							menu.width + 10, this.height - 18, 0, -1, 0);
				else
				{
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, text,
							menu.width + 10, this.height - 22, 0, -1, 0);
					if (Util.now() > this.productionEndTime)
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
								menu.width + 10, this.height - 12, 0, -65536, 0);
					else
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
								Strings.timeLeftPrefix + Util.formatDuration(this.productionEndTime),
								menu.width + 10, this.height - 12, 0, -2560, 0);
				}
			}
			else if (sub == 5)
			{
				Game.getInstance();
				String text = Strings.harvestPrefix + Util.formatNumber(this.harvestAmount) + " " + Strings.rewardUnitNames[0];
				// Same layout as production, driven by harvestEndTime.
				if (this.harvestEndTime < 0L)
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, text,
							menu.width + 10, this.height - 18, 0, -1, 0);
				else
				{
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, text,
							menu.width + 10, this.height - 22, 0, -1, 0);
					if (Util.now() > this.harvestEndTime)
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
								menu.width + 10, this.height - 12, 0, -65536, 0);
					else
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
								Strings.timeLeftPrefix + Util.formatDuration(this.harvestEndTime),
								menu.width + 10, this.height - 12, 0, -2560, 0);
				}
			}
		}
		else if (tab == 1)
		{
			ButtonMenu menu = this.tabs[tab];
			int sub = menu.data.selected;
			if (sub == 0)
			{
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.coinsPrefix + Util.formatNumber(this.coinCount) + " " + Strings.currencySuffix,
						menu.width + 10, this.height - 22, 0, -1, 0);
				// The status line appears only when an upgrade end time is set; once the end has
				// passed it shows the expired text instead of the time left.
				if (this.upgradeEndTime >= 0L)
				{
					if (Util.now() > this.upgradeEndTime)
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
								menu.width + 10, this.height - 12, 0, -65536, 0);
					else
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
								Strings.timeLeftPrefix + Util.formatDuration(this.upgradeEndTime),
								menu.width + 10, this.height - 12, 0, -2560, 0);
				}
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.ammoPrefix + Util.formatNumber(this.ammoCount) + " " + Strings.currencySuffix,
						menu.width + 10, this.height - 12, 0, -1, 0);
			}
			else if (sub == 1)
			{
				// Spin the wheel
				g.rotated = true;
				// The wheel icon turns by wheelAngle around the centre of the content area while
				// g.rotated is set; the flag is cleared before the fixed pointer icon is drawn 63
				// px above that centre.
				Draw.drawIcon(g, 710, this.wheelAngle, menu.width + (this.width - menu.width) / 2,
						(this.height - menu.y) / 2 + menu.y, 3);
				g.rotated = false;
				Draw.drawIcon(g, 708, 0, menu.width + (this.width - menu.width) / 2,
						menu.y + (this.height - menu.y) / 2 - 63, 3);

				// On this sub-tab startStage is the number of spins left.
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
						Strings.stagePrefix + this.startStage,
						menu.width + 10, this.height - 24, 0, -2560, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.spinHintText,
						menu.width + 10, this.height - 12, 0, -1, 0);
			}
			else if (sub == 2)
			{
				// A non-negative raid end time shows the level and the active period; otherwise
				// only the expired text is shown.
				if (this.raidEndTime >= 0L)
				{
					Game.getInstance();
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
							Util.format(Strings.levelFormat, "" + this.levelId),
							menu.width + 10, this.height - 22, 0, -1, 0);
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
							Strings.periodLabel + ": " + Util.formatTimeShort(this.raidStartTime) + " - " + Util.formatTimeShort(this.raidEndTime),
							menu.width + 10, this.height - 12, 0, -2560, 0);
				}
				else
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
							menu.width + 10, this.height - 18, 0, -65536, 0);
			}
			else if (sub == 3)
			{
				int yOffset;
				// With a scout time set, the status line takes the bottom row and yOffset lifts
				// the four text lines by 12 px; without one they sit 12 px lower.
				if (this.scoutEndTime >= 0L)
				{
					if (Util.now() > this.scoutEndTime)
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
								menu.width + 10, this.height - 12, 0, -65536, 0);
					else
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
								Strings.periodLabel + ": " + Util.formatTimeShort(this.scoutStartTime) + " - " + Util.formatTimeShort(this.scoutEndTime),
								menu.width + 10, this.height - 12, 0, -2560, 0);
					yOffset = 12;
				}
				else
					yOffset = 0;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.scoutInfoText,
						menu.width + 10, this.height - 38 - yOffset - 12, 0, -1, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.scoutDetailText,
						menu.width + 10, this.height - 38 - yOffset, 0, -1, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.scoutNoteText,
						menu.width + 10, this.height - 26 - yOffset, 0, -1, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.infoFooterText,
						menu.width + 10, this.height - 14 - yOffset, 0, -1, 0);
			}
			else if (sub == 5)
			{
				if (this.siegeEndTime >= 0L)
				{
					if (Util.now() > this.siegeEndTime)
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
								menu.width + 10, this.height - 18, 0, -65536, 0);
					else
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
								Strings.periodLabel + ": " + Util.formatTimeShort(this.siegeStartTime) + " - " + Util.formatTimeShort(this.siegeEndTime),
								menu.width + 10, this.height - 18, 0, -2560, 0);
				}
				else
					siegeOffset = 0;
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.siegeInfoText,
						menu.width + 10, this.height - 42 - siegeOffset, 0, -1, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.siegeDetailText,
						menu.width + 10, this.height - 30 - siegeOffset, 0, -1, 0);
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.infoFooterText,
						menu.width + 10, this.height - 18 - siegeOffset, 0, -1, 0);
			}
		}
		else if (tab == 2)
		{
			ButtonMenu menu = this.tabs[tab];
			int sub = menu.data.selected;
			if (sub == 0)
			{
				// Auto mode and pause each switch between an off text and an on text drawn in the
				// highlight colour.
				if (!this.autoMode)
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.autoModeOffText,
							menu.width + 10, this.height - 18, 0, -1, 0);
				else
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.autoModeOnText,
							menu.width + 10, this.height - 18, 0, -2560, 0);
			}
			else if (sub == 1)
			{
				if (!this.paused)
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.pausedOffText,
							menu.width + 10, this.height - 18, 0, -1, 0);
				else
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.pausedOnText,
							menu.width + 10, this.height - 18, 0, -2560, 0);
			}
			else if (sub == 2)
			{
				// The daily entry shows as expired only when a reward time exists and has passed;
				// with a negative time it shows the count and the unavailable text.
				if (this.dailyRewardTime >= 0L && Util.now() > this.dailyRewardTime)
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.expiredText,
							menu.width + 10, this.height - 18, 0, -65536, 0);
				else
				{
					Game.getInstance();
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
							Strings.dailyCountPrefix + this.dailyCount,
							menu.width + 10, this.height - 22, 0, -1, 0);
					if (this.dailyRewardTime >= 0L)
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g,
								Strings.timeLeftPrefix + Util.formatDuration(this.dailyRewardTime),
								menu.width + 10, this.height - 12, 0, -2560, 0);
					else
						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.dailyUnavailableText,
								menu.width + 10, this.height - 12, 0, -1, 0);
				}
			}
		}

		int current = this.choices.selected;
		// The upgrades list draws for tab 0 sub-tab 3, and the wheel sub-tab gets no body; every
		// other sub-tab draws its grid between drawClipped and drawContent, the same bracket
		// drawSelectList uses.
		if (current == 0 && this.tabs[current].data.selected == 3)
			this.drawSelectList(g);
		else if (current != 1 || this.tabs[current].data.selected != 1)
		{
			this.drawClipped(g, this.panels[current][this.tabs[current].data.selected]);
			this.drawItemGrid(g);
			this.drawContent(g);
		}
	}

	@Override
	public final void handleInput(Event2 event, int pointerX, int pointerY)
	{
		if (!this.spinning) // Only take action if wheel not spinning
		{
			super.handleInput(event, pointerX, pointerY);
			int code = event.id;
			if (code >= 4000 && code < 5000)
			{
				// The upgrade index is the id minus 4000; clicking a disabled button, such as a
				// completed upgrade, sends nothing.
				int upgrade = code - 4000;
				if (!this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][upgrade].disabled)
					try
					{
						// Opcode -13 carries the upgrade index as a single byte.
						Packet packet = Packet.startSmallK((byte) -13);
						packet.writeByte(upgrade);
						packet.sendIfReady();
					}
					catch (Exception e)
					{
						Util.logException(e);
					}

			}
			else
			{
				// Any other action clears the hover highlight first.
				this.hoverIndex = -1;
				switch (code)
				{
					case 1000:
						try
						{
							Packet.startSmallK((byte) -1).sendIfReady();
						}
						catch (Exception e)
						{
							Util.logException(e);
						}
						break;
					case 1001:
					{
						// The sub-tab choice comes from the menu; a negative index means no entry
						// was hit, and handling falls through to the break.
						int index = event.source.selectedIndex;
						if (index >= 0)
						{
							this.tabs[this.choices.selected].select(index);
							return;
						}
						break;
					}
					case 1004:
						// event.data is the slot number boxed into the region by
						// createRegionWithData in getButtons.
						this.selectedIndex = (Integer) event.data;
						this.modalDialog = TileItemRenderer.createSideMenu(event, this, this.images[this.tabs[this.choices.selected].data.selected][this.selectedIndex]);
						SoundManager.getInstance().playSound(0);
						return;
					case 2000:
					{
						SoundManager.getInstance().playSound(0);
						// Only an active item sends opcode -70 with its code; if the send throws,
						// handling ends without logging.
						ChoiceItem item = (ChoiceItem) event.data;
						try
						{
							if (item.isActive())
							{
								Packet packet = Packet.startSmallK((byte) -70);
								packet.writeShort(item.code);
								packet.sendIfReady();
							}
						}
						catch (Exception e)
						{
							return;
						}
						break;
					}
					case 3000:
					{
						// event.data is the grid index or list link index that getButtons boxed
						// into the 3000 region.
						this.hoverIndex = (Integer) event.data;
						Item image = this.items[this.choices.selected][this.tabs[this.choices.selected].data.selected][this.hoverIndex].image;
						ContextMenu menu;
						if (image == null)
							menu = null;
						else
						{
							ItemSlotPanel panel = new ItemSlotPanel(pointerX, pointerY, 1044, this, image);
							// keep the panel inside the screen
							if (panel.x > Game.getInstance().width - panel.width - this.x)
								panel.x = (short) (pointerX - 3 - panel.width);
							else if (panel.x < pointerX - 14)
								panel.x = (short) (pointerX - (panel.width + 3));
							// After the horizontal flip, the left edge is clamped to screen x 0
							// (panel.x is relative to this.x) and the bottom edge to the screen
							// height.
							if (panel.x < -this.x)
								panel.x = (short) -this.x;
							if (panel.y > Game.getInstance().height - panel.height - this.y)
								panel.y = (short) (Game.getInstance().height - panel.height - this.y);
							// The panel is wrapped in a context menu 32 px left of and below the
							// pointer, added as a child and kept as modalDialog; with no image,
							// modalDialog is set to null.
							menu = new ContextMenu(pointerX - 32, pointerY + 32, panel);
							this.addChild(menu);
						}
						this.modalDialog = menu;
						return;
					}
					case 5000:
						// The held item sets the cost-item highlight in drawSelectList and gets a
						// tooltip at the pointer.
						this.heldItem = (Item) event.data;
						this.modalDialog = TileItemRenderer.createItemTooltip(this, pointerX, pointerY, 28, this.heldItem);
						break;
					// Ids 1200 to 1203 each send an empty packet with their own opcode; a failed
					// send returns without logging.
					case 1200:
						try
						{
							Packet.startSmallK((byte) -66).sendIfReady();
						}
						catch (Exception e)
						{
							return;
						}
						break;
					case 1201:
						try
						{
							Packet.startSmallK((byte) -65).sendIfReady();
						}
						catch (Exception e)
						{
							return;
						}
						break;
					case 1202:
						try
						{
							Packet.startSmallK((byte) -63).sendIfReady();
						}
						catch (Exception e)
						{
							return;
						}
						break;
					case 1203:
						try
						{
							Packet.startSmallK((byte) -62).sendIfReady();
						}
						catch (Exception e)
						{
							return;
						}
						break;
					case 1204:
						this.modalDialog = TileItemRenderer.createLabelPopup(Strings.pausedHelpText, this, this.tabs[this.choices.selected].width + 45, this.height - 124, 200);
						return;
					case 1205:
						try
						{
							// currentStage is refreshed from the spins left before the check.
							this.currentStage = this.startStage;
							if (!this.spinning)
							{
								// The animation starts only when spins remain, while the request
								// with opcode -60 is sent either way; readSpin later supplies the
								// target that lets the wheel slow down.
								if (this.currentStage > 0)
								{
									// Start spinning if points were added
									this.spinning = true;
									this.spinCount = 0;
									// Reset wheel and set new speed
									this.wheelAngle = 0;
									this.spinSpeed = Util.randomRange(35, 50);
									this.spinStopOffset = Util.randomRange(1, 30);
									// With no target yet, startWorkers keeps the wheel at full
									// speed until readSpin answers.
									this.targetSector = -1;
								}
								Packet.startSmallK((byte) -60).sendIfReady();
							}
						}
						catch (Exception e)
						{
							return;
						}
						break;
					case 1206:
						this.onExit();
						return;
					case 1207:
						this.modalDialog = TileItemRenderer.createLabelPopup(Strings.tabHelpText, this, this.tabs[this.choices.selected].width + 45, this.height - 160, 220);
						return;
					default:
						break;
				}
			}
		}
	}

	@Override
	public final Vector getButtons()
	{
		Vector hotspots = super.getButtons();

		int tab = this.choices.selected;
		if (tab == 4)
		{
			for (int slot = 0; slot < this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected].length; ++slot)
				hotspots.addElement(this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected][slot].createRegionWithData(1004, this, slot));
		}
		else if (tab == 0 && this.tabs[tab].data.selected == 3)
		{
			// index counts list links and is not reset before the button loop, so button ids
			// continue from the link count; with no link rows the first cost row gets id 4000.
			int index = -1;
			for (int row = 0; row < this.listRows[0].length; ++row)
			{
				String name = this.listRows[0][row].name;
				// A row holding the task colour code is a link. The text after the code, cut at
				// the first symbol token, becomes a 3000-range region starting after the measured
				// width of the text before the code.
				if (name.contains(ColorCodes.getTaskCode()))
				{
					++index;
					String[] parts = name.split(ColorCodes.getTaskCode());
					int left = this.listCursor.x + 5;
					int textX = TextRenderer.measureLines(TextRenderer.STYLE_LARGE, parts[0]) + left;
					// A row's top in screen space is the viewport y plus row * cellSize minus the
					// scroll amount current; for example, row 4 with cellSize 15 scrolled by 20
					// lies 40 px below the viewport top.
					int textY = this.listCursor.y + this.listCursor.cellSize * row - this.listCursor.current;
					String text = parts[1];
					Token token = FontRenderer.findFirstSymbol(text);
					if (token != null)
						text = text.split(token.delimiter)[0];
					Event2 region = new Event2(index + 3000, textX, textY, TextRenderer.measureLines(TextRenderer.STYLE_LARGE, text) + textX, this.listCursor.cellSize + textY, this.listCursor, this, new PriorityItem(0, text));
					// A link region is added only when its row is visible and the region's
					// top-left corner lies inside the viewport.
					if (this.listCursor.isVisible(row) && Util.contains(this.listCursor.x, this.listCursor.y, this.listCursor.width + this.listCursor.x, this.listCursor.y + this.listCursor.height, region.getX(), region.getY()))
						hotspots.addElement(region);
				}
			}
			// Bands 14 px above and 50 px below the viewport get id 1100.
			hotspots.addElement(new Event2(1100, this.listCursor.x, this.listCursor.y - 14, this.listCursor.x + this.listCursor.width, this.listCursor.y, null, this));
			hotspots.addElement(new Event2(1100, this.listCursor.x, this.listCursor.y + this.listCursor.height, this.listCursor.x + this.listCursor.width, this.listCursor.y + this.listCursor.height + 50, null, this));

			for (int row = 0; row < this.listRows[0].length; ++row)
			{
				if (this.listRows[0][row].children != null)
				{
					++index;
					// The visible row count is the viewport length along its orientation divided
					// by the row height; for example, 165 / 15 gives 11 rows counted from
					// position.
					int visibleRows = (this.listCursor.orientation == 1 ? this.listCursor.height : this.listCursor.width) / this.listCursor.cellSize;
					int firstRow = this.listCursor.position;
					if (firstRow <= row && row < firstRow + visibleRows)
					{
						int left = this.listCursor.x + 4;
						int top = this.listCursor.y + this.listCursor.cellSize * row - this.listCursor.current;
						int buttonTop = top - 2;
						// The upgrade button region is 60 x 18, starting 4 px right of the
						// viewport and 2 px above the row top.
						hotspots.addElement(new Event2(index + 4000, left, buttonTop, left + 60, buttonTop + 18, this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected][index], this));

						// Each cost item gets a 28 x 28 region with id 5000, the first at viewport
						// x + 70 and each next 35 px further, matching drawSelectList's child * 35
						// + 70 layout.
						for (int child = 0; child < this.listRows[0][row].children.size(); ++child)
						{
							Item item = (Item) this.listRows[0][row].children.get(child);
							int itemX = left + 66;
							hotspots.addElement(new Event2(5000, itemX, top - 14, itemX + 28, top + 28 - 14, this.listCursor, this, item));
							left += 35;
						}
					}
				}
			}

			hotspots.addElement(this.listCursor.createRegion(1100, this));
		}
		else
		{
			int item = 0;
			int current;
			ButtonMenu menu;
			int sub;
			// For grid sub-tabs, walks every item and converts its button position to screen
			// space, subtracting the panel's scroll amount current.
			while (true)
			{
				current = this.choices.selected;
				menu = this.tabs[current];
				sub = menu.data.selected;
				if (item >= this.items[current][sub].length)
					break;
				SlotGrid panel = this.panels[current][sub];
				Button button = this.buttons[current][sub][item];
				int left = panel.x + button.x;
				int top = button.y + panel.y - panel.current;
				// A region is made only when both the button's top-left and bottom-right corners
				// lie inside the panel, so a partly scrolled-out button can't be clicked; the
				// wheel sub-tab is skipped.
				if ((current != 1 || sub != 1) && Util.contains(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, left, top))
				{
					SlotGrid visiblePanel = this.panels[this.choices.selected][this.tabs[this.choices.selected].data.selected];
					Button visibleButton = this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][item];
					if (Util.contains(visiblePanel.x, visiblePanel.y, visiblePanel.x + visiblePanel.width, visiblePanel.y + visiblePanel.height, left + visibleButton.width, top + visibleButton.height))
					{
						ScrollBar slot = this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected][item];
						// The slot is moved onto the button so the 2000 region covers it. The 3000
						// region covers the item icon, 3 px right of and 32 px above the button,
						// matching drawItemGrid, where the button sits at cell y + 48 and the icon
						// at cell y + 16.
						slot.x = (short) left;
						slot.y = (short) top;
						hotspots.addElement(new Event2(2000, slot.x, slot.y, slot.x + slot.width, slot.y + slot.height, slot, this, this.items[this.choices.selected][this.tabs[this.choices.selected].data.selected][item]));
						hotspots.addElement(new Event2(3000, left + 3, top - 32, left + 3 + 28, top - 32 + 28, this.panels[this.choices.selected][this.tabs[this.choices.selected].data.selected], this, Integer.valueOf(item)));
					}
				}
				++item;
			}
			// Help regions on two tab-2 sub-tabs open the popups for events 1204 and 1207.
			if (current == 2 && sub == 1)
				hotspots.addElement(new Event2(1204, menu.width + 7, this.height - 36, menu.width + 47, this.height - 25, null, this));
			if (this.choices.selected == 2 && this.tabs[this.choices.selected].data.selected == 3)
			{
				Game.getInstance();
				hotspots.addElement(new Event2(1207, this.tabs[this.choices.selected].width + 7, this.height - 60 + 6, this.tabs[this.choices.selected].width + 47, this.height - 49 + 6, null, this));
			}
		}
		hotspots.addElement(this.tabs[this.choices.selected].getEvent());
		return hotspots;
	}

	@Override
	public final void setSelected(int index)
	{
		super.setSelected(index);
		this.tabs[this.choices.selected].select(this.tabs[this.choices.selected].data.selected);
	}

	public final void readSave(Packet snapshot)
	{
		// A read failure ends parsing without any report and keeps the fields read so far;
		// updateFlags still runs afterwards.
		try
		{
			Hashtable groups = new Hashtable();
			this.cooldownMs = snapshot.reader.readInt();
			this.fuelCount = snapshot.reader.readUnsignedByte();
			this.ammoCount = snapshot.reader.readInt();
			this.coinCount = snapshot.reader.readInt();
			this.autoMode = snapshot.reader.readBoolean();
			this.paused = snapshot.reader.readBoolean();
			this.upgradeEndTime = snapshot.reader.readLong();
			this.upgradeStartTime = snapshot.reader.readLong();
			this.scoutEndTime = snapshot.reader.readLong();
			this.scoutStartTime = snapshot.reader.readLong();
			this.totalScore = snapshot.reader.readInt();
			// Spins left arrive as a var-length int, and currentStage starts equal to it.
			this.startStage = snapshot.reader.readVarInt();
			this.currentStage = this.startStage;
			// A short entry count comes before the item records; each record is a code, a label, a
			// category, an embedded Item and a state byte.
			short entryCount = snapshot.reader.readShort();
			int level = 0;
			// items are grouped by their category value
			for (int i = 0; i < entryCount; i++)
			{
				ChoiceItem item = new ChoiceItem();
				item.code = snapshot.reader.readShort();
				item.label = snapshot.reader.readString();
				Game.getInstance();
				item.value = snapshot.reader.readShort();
				item.image = new Item();
				item.image.readFrom(snapshot);
				item.state = snapshot.reader.readUnsignedByte();
				// Items of one category keep their snapshot order within the group.
				Vector group = (Vector) groups.get(item.value);
				if (group == null)
					group = new Vector();

				group.add(item);
				groups.put(item.value, group);
			}

			// each sub-tab shows one category
			for (int i = 0; i < this.items.length; ++i)
			{
				for (int j = 0; j < this.items[i].length; ++j)
				{
					Vector group;
					// Fixed map from tab and sub-tab to category. Tab 0 uses 0-2, 7 and 8; tab 1
					// uses 5, 6, 19, 21 and 22; tab 2 uses 15, 16 and 4; tab 3 uses 15 plus the
					// sub-tab, so its first two sub-tabs show the same categories as tab 2's first
					// two.
					if (i == 0)
					{
						if (j < 3)
						{
							Integer key = j;
							group = (Vector) groups.get(key);
						}
						else if (j == 3)
						{
							Integer key = 7;
							group = (Vector) groups.get(key);
						}
						else if (j == 4)
						{
							Integer key = 8;
							group = (Vector) groups.get(key);
						}
						else
							group = null;
					}
					else if (i == 1)
					{
						Integer key;
						if (j < 2)
						{
							key = j + 5;
							group = (Vector) groups.get(key);
						}
						else if (j == 2)
						{
							key = 19;
							group = (Vector) groups.get(key);
						}
						else if (j == 3)
						{
							key = 21;
							group = (Vector) groups.get(key);
						}
						else if (j == 4)
						{
							key = 22;
							group = (Vector) groups.get(key);
						}
						else
							group = null;
					}
					else if (i == 2)
					{
						Integer key;
						if (j == 0)
						{
							key = 15;
							group = (Vector) groups.get(key);
						}
						else if (j == 1)
						{
							key = 16;
							group = (Vector) groups.get(key);
						}
						else if (j == 2)
						{
							key = 4;
							group = (Vector) groups.get(key);
						}
						else
							group = null;
					}
					else if (i == 3)
					{
						Integer key = j + 15;
						group = (Vector) groups.get(key);
					}
					else if (i == 4)
					{
						Integer key;
						if (j == 2)
						{
							key = 18;
							group = (Vector) groups.get(key);
						}
						else
							group = null;
					}
					else
						group = null;

					// Unmapped or absent categories become empty arrays, so later loops over items
					// see length 0.
					if (group == null)
						group = new Vector();

					this.items[i][j] = new ChoiceItem[group.size()];
					for (int index = 0; index < this.items[i][j].length; ++index)
					{
						this.items[i][j][index] = (ChoiceItem) group.get(index);
					}
				}
			}

			// An upgrade or scout window that has ended or not yet started sets the unlocked flag
			// of its sub-tab; a negative end time leaves the flag unchanged.
			long currentTime = Util.now();
			if (this.upgradeEndTime >= 0)
			{
				if (this.upgradeEndTime < currentTime || currentTime < this.upgradeStartTime)
				{
					this.tabs[1].unlocked[0] = true;
				}
			}

			if (this.scoutEndTime >= 0)
			{
				if (this.scoutEndTime < currentTime || currentTime < this.scoutStartTime)
				{
					this.tabs[1].unlocked[3] = true;
				}
			}

			// These sub-tabs are marked unlocked in every case before the three menus refresh.
			this.tabs[0].unlocked[4] = true;
			this.tabs[0].unlocked[5] = true;
			this.tabs[1].unlocked[2] = true;
			this.tabs[1].unlocked[4] = true;
			this.tabs[0].refresh();
			this.tabs[1].refresh();
			this.tabs[2].refresh();

			// Levels follow the item records, one var-length int per game upgrade in upgrade
			// order.
			this.levels = new int[Game.getInstance().upgrades.length];
			for (; level < this.levels.length; level++)
			{
				this.levels[level] = snapshot.reader.readVarInt();
			}

			this.defenseEndTime = snapshot.reader.readLong();

		}
		catch (Exception e)
		{
		}
		this.updateFlags();
	}

	/**
	 * The server's reply to a spin of the wheel (-112/-60): the sector it stops on (byte; the
	 * spinning wheel slows down once it is known), the reward shown when it stops (int), and the
	 * spins left (readVarInt, as readSave reads startStage).
	 */
	public final void readSpin(Packet packet) throws java.io.IOException
	{
		int sector = packet.readByte();
		this.pendingReward = packet.readInt();
		this.startStage = packet.reader.readVarInt();
		this.currentStage = this.startStage;
		// An out-of-range sector falls back to 0; for example, 9 or -1 becomes 0. Once the target
		// is set, startWorkers begins slowing the wheel.
		this.targetSector = sector >= 0 && sector < this.wheelSectors.length ? sector : 0;
		this.updateFlags();
	}

	/**
	 * Returns the highest index whose threshold the score reaches, minus the spins left; for
	 * example, a score of 500 reaches 480 at index 2, so with 1 spin left it returns 1. Only a
	 * negative score misses every threshold and gets 0.
	 */
	public final int getRankIndex()
	{
		// Check from highest rank to lowest
		for (int i = this.rankThresholds.length - 1; i >= 0; i--)
		{
			if (this.totalScore >= this.rankThresholds[i])
				return i - this.startStage;
		}
		return 0;
	}

	public final void drawSelectList(ScreenRenderer g)
	{
		this.drawClipped(g, this.listCursor);
		// buttonIndex counts cost rows, including scrolled-out ones, so the n-th cost row always
		// renders buttons[n].
		int buttonIndex = 0;

		for (int row = 0; row < this.listRows[0].length; ++row)
		{
			if (this.listCursor.isVisible(row))
			{
				int textY;
				// Rows carrying the cyan code, the cost labels, are drawn 1 px higher than other
				// rows.
				if (this.listRows[0][row].name.contains(ColorCodes.getCyanCode()))
					textY = row * this.listCursor.cellSize + this.listCursor.cellSize / 2 - 1;
				else
					textY = row * this.listCursor.cellSize + this.listCursor.cellSize / 2;
				TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, this.listRows[0][row].name, 6, textY, 0, -1, -16777216);

				if (this.listRows[0][row].children != null)
				{
					for (int child = 0; child < this.listRows[0][row].children.size(); ++child)
					{
						Item item = (Item) this.listRows[0][row].children.get(child);
						// Cost items are drawn 35 px apart starting at x 70, 14 px above the row
						// top, and the one equal to heldItem is highlighted.
						TileItemRenderer.drawItemSimple(g, child * 35 + 70, this.listCursor.cellSize * row - 14, item, this.heldItem != null && this.heldItem.equals(item));
					}
					// The button renders at its own origin, so the translation is shifted by the
					// button position and restored afterwards.
					int translateX = g.translateX;
					int translateY = g.translateY;
					Button button = this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][buttonIndex];
					this.setOrigin(g, button.x + translateX, button.y + translateY);
					this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][buttonIndex].render(g);
					this.setOrigin(g, translateX, translateY);
				}
			}
			if (this.listRows[0][row].children != null)
				++buttonIndex;
		}
		this.drawContent(g);
		this.listCursor.drawScrollIndicator(g, -12, -13);
	}

	public final void drawItemGrid(ScreenRenderer g)
	{
		this.cellX = 0;
		this.cellY = 0;
		int index = 0;
		int row = 0;
		while (true)
		{
			if (row >= this.panels[this.choices.selected][this.tabs[this.choices.selected].data.selected].rowCount)
				return;
			this.cellY = this.cellHeight * row;
			int column = 0;
			while (true)
			{
				SlotGrid panel = this.panels[this.choices.selected][this.tabs[this.choices.selected].data.selected];
				if (column >= panel.columnCount)
					break;
				this.cellX = this.cellWidth * column;
				// Rows outside the panel's scroll window are skipped, but index still advances, so
				// it always equals the item number.
				if (panel.isVisible(row))
				{
					ChoiceItem item = this.items[this.choices.selected][this.tabs[this.choices.selected].data.selected][index];
					this.drawFrameDefault(g, this.cellX, this.cellY, this.cellWidth - 3, this.cellHeight - 3);
					TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, g, item.label, this.cellX + this.cellWidth / 2, this.cellY + 9, 2, -1, -10275328);
					TileItemRenderer.drawItemSimple(g, this.cellX + 9, this.cellY + 16, item.image, this.hoverIndex == index);
					int translateX = g.translateX;
					int translateY = g.translateY;
					Button button = this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][index];
					this.setOrigin(g, button.x + translateX, button.y + translateY);
					// Each frame the button's disabled flag is set from item.isActive(), and its
					// label from the item state: 2 shows icon 9 with an empty label, 1 the
					// completed label and 0 the action label, while other states keep the previous
					// label.
					button.setDisabled(item.isActive());

					if (item.state == 2)
					{
						button.iconId = 9;
						button.label = "";
					}
					else if (item.state == 1)
						button.label = Strings.completedLabel;
					else if (item.state == 0)
						button.label = Strings.actionLabel;
					button.render(g);
					this.setOrigin(g, translateX, translateY);
				}
				++index;
				// Stops mid-row after the last item, like the constructor layout.
				if (index >= this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected].length)
					break;
				++column;
			}
			if (index >= this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected].length)
				return;
			++row;
		}
	}

	public final void updateFlags()
	{
		boolean anyActive = false;
		for (int tab = 0; tab < this.items.length; ++tab)
		{
			// Flags are cleared first, so a tab with nothing active loses a badge set earlier.
			this.flagged[tab] = false;
			for (int sub = 0; sub < this.items[tab].length; ++sub)
			{
				this.tabs[tab].badges[sub] = false;
				if (tab == 1 && sub == 1 && this.startStage > 0)
				{
					this.tabs[tab].badges[sub] = true;
					this.flagged[tab] = true;
					anyActive = true;
				}

				for (int item = 0; item < this.items[tab][sub].length; ++item)
					if (this.items[tab][sub][item].isActive())
					{
						this.tabs[tab].badges[sub] = true;
						this.flagged[tab] = true;
						anyActive = true;
						break;
					}
				// updateTab is called for every sub-tab once its badge is decided.
				this.tabs[tab].updateTab();
			}
		}

		GameClient.getInstance2().autoAttackEnabled = anyActive;
	}

	@Override
	public final void startWorkers()
	{
		this.tabs[this.choices.selected].startWorkers();
		this.listCursor.update();
		SlotGrid panel = this.panels[this.choices.selected][this.tabs[this.choices.selected].data.selected];
		if (panel != null)
			panel.update();

		for (int index = 0; index < this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected].length; ++index)
		{
			this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][index].startWorkers();
			this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected][index].update();
			// A button is highlighted while its slot has a selection, that is, while selectedIndex
			// is not -1.
			if (this.slots[this.choices.selected][this.tabs[this.choices.selected].data.selected][index].selectedIndex != -1)
				this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][index].highlighted = true;
			else
				this.buttons[this.choices.selected][this.tabs[this.choices.selected].data.selected][index].highlighted = false;

		}
		if (this.spinning)
		{
			// Update wheel state
			this.frameCount++;
			this.wheelAngle += this.spinSpeed;
			// The angle wraps to 0 rather than to angle - 360; for example, 340 + 45 gives 0,
			// dropping 25 degrees.
			if (this.wheelAngle >= 360)
			{
				this.wheelAngle = 0;
			}

			// Slowing runs on every fifth update until more than 30 minimum-speed steps have
			// passed, then on every update.
			if (this.frameCount % 5 == 0 || this.spinCount > 30)
			{
				// Reduce speed if we have a target
				if (this.targetSector >= 0)
				{
					// Speed falls by 5 per step; once it would drop below 5 it stays at 5, and
					// each further step counts in spinCount and tests for a stop.
					this.spinSpeed -= 5;
					if (this.spinSpeed < 5)
					{
						this.spinSpeed = 5;
						this.spinCount++;
						// Check if we're in target sector
						final Coordinate sector = this.wheelSectors[this.targetSector];
						// Stops when wheelAngle - spinStopOffset reaches the low bound and
						// wheelAngle is at most the high bound; for example, sector 7 (0-45) with
						// an offset of 10 stops for angles 10 to 45, and a larger offset narrows
						// that window.
						if (this.wheelAngle - this.spinStopOffset >= sector.x && this.wheelAngle <= sector.y)
						{
							// Stop spinning
							this.spinning = false;

							// Show any final reward
							if (this.pendingReward > 0)
							{
								// The notice text is the reward prefix, the formatted amount and
								// the second reward unit name.
								String message = Strings.rewardPrefix + " " + Util.formatNumber(this.pendingReward) + " " + Strings.rewardUnitNames[1];
								Game.getInstance().screenManager.showNotice(message, -2560);
								// Reset reward
								this.pendingReward = 0;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onEventFrom(int id, Object source, Listener listener)
	{
	}
}
