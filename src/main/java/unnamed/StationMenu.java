/*
 * Builds and drives a small scrolling panel. The panel lists the current quest step and several
 * status categories, and it turns a tap on a row into a navigation target for the client.
 * rebuildItems gathers lines and FrameData targets into entries, and buildItems cuts each category
 * to three display rows. render draws the visible rows and a scroll thumb, and handleInput maps a
 * tapped row back to an entry through selectEntry. startWorkers runs each tick: it snaps scrolling
 * to three-row groups and applies the static pendingFilter jump that runChecks advances. Keyed on
 * the client's mode2 and positionIndex, it also moves, shows or hides the game cursor as a guide
 * pointer.
 */
package unnamed;

import java.util.Vector;

public final class StationMenu extends ClippedWidget {
	/**
	 * FrameData targets; rebuildItems clears it and passes it to each StatusInfoBuilder call, and
	 * selectEntry indexes it by row group.
	 */
	public Vector entries = new Vector();
	public int selectedIndex = -1;
	public ScrollBar list;
	/**
	 * Display rows built by rebuildItems: three per non-empty category, or one empty-message row
	 * when nothing was found.
	 */
	public PriorityItem[] items;
	public String header = "";
	/**
	 * One flag per category in rebuildItems' order (quest, lives, shields, deaths, rings, amulets,
	 * charms), set true when that category produced lines.
	 */
	public boolean[] categoryFlags = new boolean[7];
	public boolean needsRefresh;
	/**
	 * Scroll position from the last tick with no pending jump; startWorkers compares against it to
	 * decide which way to snap.
	 */
	public int lastScroll;
	/**
	 * When 0 or more, the next startWorkers scrolls to the first row containing the matching
	 * filter label and then resets this to -1; runChecks steps it through 0, 1 and 2.
	 */
	public static int pendingFilter = -1;
	/**
	 * tryMoveTo only targets a monster while this is non-negative.
	 */
	public static int pendingTarget = -1;
	/**
	 * Set once the avatar stands on the current action's tile or poisonLevel is positive;
	 * tryMoveTo will not target again while it is set.
	 */
	public boolean arrived;
	public boolean skipAutoMove;
	/**
	 * Ticks left before a tap may select a row. startWorkers sets it to 5 while the list is held
	 * and counts it down after release, so the end of a drag does not also select.
	 */
	public int delayTicks;

	public StationMenu(int x, int y, int w, int h, ComponentHost host) {
		super();
		setPosition(x, y);
		setSize(110, 70);
		this.host = host;
		// The list is 66 tall with 11-pixel cells, so six rows show at once, matching the position
		// + 6 window used in render.
		this.list = new ScrollBar((byte) 1, 0, 2, 110, 66, 11, 0, true);
		rebuildItems();
	}

	@Override
	public final void render(ScreenRenderer g) {
		try {
			g.tintColor = -1288424396;
			g.drawSprite(0, 0, this.width, this.height);
			g.setTintColor(16775334);
			g.drawBorderRect(1, 1, this.width - 3, this.height - 3);
			drawClipped(g, this.list);

			for (int i = 0; i < this.items.length; ++i) {
				int sel = 0;
				// While the list has a pending index, its own visibility test decides which rows
				// show; otherwise rows position through position + 5 are drawn.
				if (this.list.pendingIndex != -1) {
					if (this.list.isVisible(i)) {
						sel = 1;
					}
				} else if (i >= this.list.position && i < this.list.position + 6) {
					sel = 1;
				}

				if (sel != 0) {
					// Each label is centred in its cell, e.g. row 2 with 11-pixel cells is drawn
					// at y 27.
					TextRenderer.drawTextLabel(TextRenderer.STYLE_NORMAL, g, this.items[i].name, 6,
							i * this.list.cellSize + this.list.cellSize / 2, 0, -1, -10275328);
				}
			}

			this.drawContent(g);
			ScrollBar sb = this.list;
			// The host screen's offset goes into the bar, so extra and extraSpan below include the
			// screen's position.
			if (this.host instanceof BaseScreen) {
				BaseScreen screen = (BaseScreen) this.host;
				sb.indent = screen.x;
				sb.offsetY4 = screen.y;
			}

			// A thumb is drawn only for a vertical bar whose content is taller than the bar.
			if (sb.orientation == 1 && sb.cellCount * sb.cellSize > sb.height) {
				int originX = g.translateX;
				int originY = g.translateY;
				short baseX = this.x;
				short baseY = this.y;
				this.setOrigin(g, 0, 0);
				// ratio is the scrolled fraction, clamped so the thumb, cellSize tall, stays
				// inside the track. With cellSize 11 and trackLength 66 the upper bound is 1 -
				// 11/66, about 0.83, giving offset 55 and a thumb ending at 66.
				float ratio = sb.current / (float) (sb.maxPos - sb.cellSize);
				if (ratio < 0.0F) {
					ratio = 0.0F;
				}

				if (ratio > 1.0F - (float) sb.cellSize / sb.trackLength) {
					ratio = 1.0F - (float) sb.cellSize / sb.trackLength;
				}

				int thumbOffset = (int) (ratio * sb.trackLength);
				if (thumbOffset < 0) {
					thumbOffset = 0;
				}

				System.currentTimeMillis();
				// Records where the thumb column starts, six pixels left of the bar's right edge;
				// the thumb drawn there is 2 pixels wide.
				sb.extra = sb.x + sb.width - 5 - 1 + sb.indent;
				sb.extraSpan = sb.y + sb.getTopInset() + sb.offsetY4;
				g.setTintColor(sb.barColor);
				g.drawSprite(baseX + sb.x + sb.width - 5 - 1 + sb.indent,
						baseY + sb.y + thumbOffset + sb.getTopInset() + sb.offsetY4, 2, sb.cellSize);
				sb.setOrigin(g, originX, originY);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void handleInput(Event2 event, int x, int y) {
		switch (event.id) {
		case 4000: {
			int sel = event.source.selectedIndex;
			// buildItems gives each category three rows, so row / 3 picks the entry, e.g. row 7
			// selects entry 2; taps are ignored while delayTicks is running.
			if (sel >= 0 && this.delayTicks == 0) {
				this.selectEntry(sel / 3);
			}
			return;
		}
		case 4001:
			this.toggleSetting();
			return;
		case 4002:
			// Falls through into default, which just returns.
			Game.getInstance().screenManager.pushLabel(Strings.menuTitle, 2100, GameClient.getInstance2());

		default:
			return;
		}
	}

	@Override
	public final Vector getButtons() {
		Vector list = new Vector();
		// No tap target is offered while the client's action queue is idle, nor when there are no
		// entries.
		if (!GameClient.getInstance2().actionQueue.isBusy()) {
			return list;
		} else {
			if (this.entries.size() != 0) {
				// A single event spanning the whole widget, with the list as its source so
				// handleInput can read the tapped row.
				Event2 e = new Event2(4000, 0, 0, this.width, this.height, this.list, this);
				list.addElement(e);
			}

			return list;
		}
	}

	@Override
	public final void onReset() {
		super.onReset();
		this.list.selectedIndex = -1;
	}

	/**
	 * Turns one category's raw lines into display rows, capped and padded to exactly three when
	 * any line exists; empty input yields an empty vector.
	 */
	public final Vector buildItems(Vector lines) {
		Vector res = new Vector();

		for (int i = 0; i < lines.size(); ++i) {
			String line = String.valueOf(lines.elementAt(i));
			line = Strings.normalize(line);
			String clr = null;
			boolean black = line.contains(ColorCodes.getTaskCode());
			Vector wrapped = new Vector();
			// Lines carrying the none label or the separator stay as one row; other lines are
			// wrapped to the list width minus 8 pixels.
			if (!line.contains(Strings.noneLabel) && !line.contains(Strings.separator)) {
				wrapped = TextRenderer.wrapLines(TextRenderer.STYLE_NORMAL, line, this.list.width - 8);
			} else {
				wrapped.add(line);
			}

			for (int j = 0; j < wrapped.size(); ++j) {
				clr = (String) wrapped.elementAt(j);
				black = clr.contains(ColorCodes.getTaskCode());
				res.add(new PriorityItem(1, clr));
				// Stops at three rows even mid-line, dropping the rest of a long category.
				if (res.size() >= 3) {
					return res;
				}
			}
		}

		if (res.size() > 0) {
			// Pads to three rows, e.g. a single wrapped line gets two empty rows, so row / 3 stays
			// aligned.
			for (int i = res.size(); i < 3; ++i) {
				res.add(new PriorityItem(1, ""));
			}
		}

		return res;
	}

	public final void setSelectedIndex(int idx) {
		// Sets the list's scroll position; selectedIndex is not touched.
		this.list.setPosition(idx);
	}

	/**
	 * Targets the action's monster once the avatar stands on the action's tile. Otherwise, or once
	 * already arrived, it only points the cursor at x + moveSpeed through scheduleTimer.
	 */
	public final void tryMoveTo(Action2 targetAction, int moveSpeed) {
		if (targetAction == null || this.arrived
				|| Avatar.getInstance().x != targetAction.x || Avatar.getInstance().y != targetAction.y
				|| pendingTarget < 0) {
			this.scheduleTimer(moveSpeed);
			return;
		}
		this.arrived = true;
		Monster monster = GameClient.getInstance2().findReadyItem(targetAction.monsterId);
		if (monster != null) {
			// Pending state is cleared before the new target is set.
			GameClient.getInstance2().resetPendingState();
			GameClient.getInstance2().setTarget(monster);
		}
	}

	/**
	 * Switches the client to mode 0, sets config flag 13 outright and rebuilds the rows.
	 */
	public final void applySetting(boolean enable) {
		GameClient.getInstance2().setActiveMode(0);
		ConfigStore.get().setFlag(13, enable);
		this.rebuildItems();
	}

	/**
	 * Clears arrived and shows the cursor moveSpeed pixels right of the widget's left edge and 15
	 * below its top.
	 */
	public final void scheduleTimer(int moveSpeed) {
		this.arrived = false;
		int targetX = this.x + moveSpeed;
		Game.getInstance().cursor.moveTo(targetX, this.y + 15);
		Game.getInstance().cursor.visible = true;
	}

	/**
	 * Resolves entry idx into a navigation target for the client and returns the resolved copy. It
	 * returns null when idx is out of range or any step throws; the error is logged.
	 */
	public final FrameData selectEntry(int idx) {
		FrameData result = null;

		try {
			FrameData entry = (FrameData) this.entries.elementAt(idx);
			// For entries with a map index, the stored entry itself is patched before copying. Its
			// width becomes the client's actionCode when a chat with that id exists, and a
			// negative width is then resolved by findBestSpell.
			if (entry.posX >= 0) {
				if (GameClient.getInstance2().findChatById(entry.posX) != null) {
					entry.width = GameClient.getInstance2().actionCode;
				}

				if (entry.width < 0) {
					GameClient.getInstance2();
					GameClient.findBestSpell(entry);
				}
			}

			result = entry.copy();
			GameClient client = GameClient.getInstance2();
			client.cursorMode = -1;
			Avatar.getInstance().resetAndMove();
			Action2 info = GameClient.getInstance2().currentItem();
			if (result.width < 0) {
				client.getCurrentArea();
			}

			if (info != null) {
				// Types 21 and 22 only show a notice; no target is set.
				if (info.type == 21) {
					client.showNotice(Strings.noticeAction21, -2560);
				} else if (info.type == 22) {
					client.showNotice(Strings.noticeAction22, -2560);
				} else {
					boolean target;
					// Type 10 looks on the action's item for an effect whose first value is 105.
					// If one exists, the action's own position becomes the target; if not, a
					// pickup is sent.
					if (info.type == 10) {
						target = false;
						Item quest = Avatar.getInstance().findItem(info.itemId);
						if (quest != null) {
							ItemEffect[] conds = quest.getEffects();
							if (conds != null) {
								for (int i = 0; i < conds.length; ++i) {
									if (conds[i].values[0] == 105) {
										target = true;
										break;
									}
								}
							}
						}

						if (!target) {
							GameClient.sendPickup(quest);
						} else {
							client.setTargetInfo(new FrameData(info.extentX, info.x, info.y));
						}
					} else {
						// Type 51 always clears the monster id (extentX -1), so it takes the
						// direct branch below; with effect 103 the target becomes the current
						// area's map and x.
						if (info.type == 51) {
							if (Avatar.getInstance().findEffectById(103) != null) {
								result.posX = client.getCurrentArea().mapIndex;
								result.width = client.getCurrentArea().x;
							}

							result.extentX = -1;
						}

						if (info.type == 12 || info.type == 2) {
							result.enabled = true;
						}

						// The target is set directly unless all of these hold: a monster id is
						// set, width matches actionCode and amount differs from poisonLevel. In
						// that case the monster's position is filled in, and nothing is set when
						// the monster is not found.
						if (result.extentX <= 0 || result.width != client.actionCode
								|| info.amount == GameClient.getInstance2().poisonLevel) {
							client.setTargetInfo(result);
						} else {
							Monster target2 = client.findReadyItem(result.extentX);
							if (target2 != null) {
								// Behavior 3 uses the action's coordinates instead of the
								// monster's origin.
								if (target2.getTypeData().behavior == 3) {
									result.extentY = info.x;
									result.extentZ = info.y;
								} else {
									result.extentY = target2.originX;
									result.extentZ = target2.originY;
								}

								client.setTargetInfo(result);
							}
						}
					}
				}
			} else {
				client.setTargetInfo(result);
			}

			// Reached on every path that does not throw, including the notice-only ones.
			AutoPlayScreen.getInstance().beginSession(false);
		} catch (Exception e) {
			Util.logException(e);
		}

		return result;
	}

	public final void toggleSetting() {
		// Flips config flag 13, plays sound 0 and rebuilds so the rows reflect the new value.
		ConfigStore.get().setFlag(13, !ConfigStore.get().isSet(13));
		SoundManager.getInstance().playSound(0);
		this.rebuildItems();
	}

	/**
	 * Advances pendingFilter 0 → 1 → 2 → 0, rebuilding rows at each step. It returns true once the
	 * cycle is back at 0 or was outside 0 and 1, and false when it stops at 1 or 2 or anything
	 * throws.
	 */
	public final boolean runChecks() {
		try {
			if (pendingFilter == 0) {
				pendingFilter = 1;
				this.rebuildItems();
				// The builders get empty vectors here only for their boolean result; false moves
				// straight on to the next filter.
				if (!StatusInfoBuilder.addDeathsInfo(new Vector(), new Vector(), "")) {
					pendingFilter = 2;
					this.rebuildItems();
					if (!StatusInfoBuilder.addShieldInfo(new Vector(), new Vector(), "")) {
						pendingFilter = 0;
						return true;
					}
				}
			} else if (pendingFilter == 1) {
				pendingFilter = 2;
				this.rebuildItems();
				if (!StatusInfoBuilder.addShieldInfo(new Vector(), new Vector(), "")) {
					pendingFilter = 0;
					return true;
				}
			} else {
				// Any value other than 0 or 1 returns true; only 2 is reset.
				if (pendingFilter == 2) {
					pendingFilter = 0;
				}

				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Recomputes entries and display rows from the current quest step and the status builders. It
	 * resets selectedIndex and arrived, and reconfigures the list for the new row count.
	 */
	public final void rebuildItems() {
		this.entries.clear();
		this.arrived = false;
		this.selectedIndex = -1;
		Vector _basicInfo = new Vector();
		Vector _items = new Vector();
		Vector _shields = new Vector();
		Vector _deaths = new Vector();
		Vector _rings = new Vector();
		Vector _amulets = new Vector();
		Vector _charms = new Vector();
		this.header = Strings.noneLabel;
		GameClient client = GameClient.getInstance2();
		String areaName;
		// Quest rows appear only while mode2 indexes a known quest.
		if (client.mode2 < Game.getGame().quests.length) {
			QuestStep quest = Game.getGame().quests[client.mode2];
			_basicInfo.addElement(ColorCodes.getCyanCode() + this.header + ColorCodes.getWhiteCode() + quest.name);
			MapData res2 = Game.getGame().maps[quest.mapIndex];
			// Four cases: a negative positionIndex points to the quest's map, and a too-low level
			// gives a red requirement line with an all -1 entry. An index inside the actions
			// targets that action, and past the last action it points back to the map with the
			// second suffix.
			if (client.positionIndex < 0) {
				areaName = res2.title;
				if (res2.description.length() > 0) {
					areaName = areaName + ColorCodes.getCyanCode() + " (" + res2.description + ")";
				}

				_basicInfo.addElement(ColorCodes.getWhiteCode() + Strings.prefixText + ColorCodes.getTaskCode()
						+ areaName + ColorCodes.getWhiteCode() + Strings.suffixText);
				this.entries.addElement(new FrameData(quest.mapIndex, -1, -1, quest.x, quest.y, quest.z));
			} else if (Avatar.getInstance().computeLevel() < quest.requiredLevel) {
				_basicInfo.addElement(ColorCodes.getRedCode() + Strings.requiredLevelText + quest.requiredLevel);
				this.entries.addElement(new FrameData(-1, -1, -1, -1, -1, -1));
			} else if (client.positionIndex < quest.actions.size()) {
				Action2 act2 = (Action2) quest.actions.elementAt(client.positionIndex);
				this.entries.addElement(new FrameData(act2.areaId, act2.type, act2.monsterId, act2.extentX, act2.x,
						act2.y));
				String line;
				// Counted actions show progress, e.g. poisonLevel 2 and amount 5 read 2/5 followed
				// by the plural name.
				if (act2.amount <= 1) {
					line = ColorCodes.getBlueCode() + "- " + ColorCodes.getTaskCode() + act2.getSingularName();
				} else {
					line = ColorCodes.getBlueCode() + "- " + ColorCodes.getTaskCode() + act2.getSingularName()
							+ " " + client.poisonLevel + "/" + act2.amount + act2.getPluralName();
				}

				_basicInfo.addElement(line);
			} else {
				areaName = res2.title;
				if (res2.description.length() > 0) {
					areaName = areaName + ColorCodes.getCyanCode() + " (" + res2.description + ")";
				}

				_basicInfo.addElement(ColorCodes.getWhiteCode() + Strings.prefixText + ColorCodes.getTaskCode()
						+ areaName + ColorCodes.getWhiteCode() + Strings.suffixText2);
				this.entries.addElement(new FrameData(quest.mapIndex, -1, -1, quest.x, quest.y, quest.z));
			}
		}

		// From here on the separator is the header given to each builder; they run in the same
		// order as the row blocks appended below.
		this.header = Strings.separator;
		areaName = this.header;
		StatusInfoBuilder.addLivesInfo(_items, this.entries, areaName);
		StatusInfoBuilder.addShieldInfo(_shields, this.entries, this.header);
		StatusInfoBuilder.addDeathsInfo(_deaths, this.entries, this.header);
		StatusInfoBuilder.addRingInfo(_rings, this.entries, this.header);
		StatusInfoBuilder.addAmuletInfo(_amulets, this.entries, this.header);
		StatusInfoBuilder.addCharmInfo(_charms, this.entries, this.header);
		Vector all = new Vector();
		if (_basicInfo.size() > 0) {
			all.addAll(this.buildItems(_basicInfo));
			this.categoryFlags[0] = true;
		}

		if (_items.size() > 0) {
			all.addAll(this.buildItems(_items));
			this.categoryFlags[1] = true;
		}

		if (_shields.size() > 0) {
			all.addAll(this.buildItems(_shields));
			this.categoryFlags[2] = true;
		}

		if (_deaths.size() > 0) {
			all.addAll(this.buildItems(_deaths));
			this.categoryFlags[3] = true;
		}

		if (_rings.size() > 0) {
			all.addAll(this.buildItems(_rings));
			this.categoryFlags[4] = true;
		}

		if (_amulets.size() > 0) {
			all.addAll(this.buildItems(_amulets));
			this.categoryFlags[5] = true;
		}

		if (_charms.size() > 0) {
			all.addAll(this.buildItems(_charms));
			this.categoryFlags[6] = true;
		}

		// With no lines at all, a single unpadded message row is shown.
		if (all.size() == 0) {
			all.add(new PriorityItem(1, Strings.emptyMessage));
		}

		this.items = new PriorityItem[all.size()];

		for (int i = 0; i < all.size(); ++i) {
			this.items[i] = (PriorityItem) all.elementAt(i);
		}

		// Keeps the list's step and cell size and only updates the row count.
		this.list.configure(this.list.step, this.list.cellSize, this.items.length);
		this.needsRefresh = false;
	}

	@Override
	public final void startWorkers() {
		if (this.list != null) {
			this.list.update();
		}

		if (this.list.pendingIndex == -1) {
			int nPos = this.list.position;
			if (nPos % 3 != 0) {
				// snap to a multiple of 3 in the direction of the last scroll
				int rounded = nPos / 3 * 3;
				// For example, position 4 after lastScroll 3 moves to 6, while position 4 after
				// lastScroll 6 moves to 3.
				if (nPos > this.lastScroll) {
					nPos = rounded + 3;
				} else {
					nPos = rounded;
				}
			}

			this.list.setPosition(nPos);
		}

		String[] names;
		// Scrolls to the first row whose text contains the label at pendingFilter, e.g. 2 looks
		// for filterSpell; the request is cleared even when no row matches.
		if (pendingFilter >= 0) {
			names = new String[]{Strings.filterNone, Strings.filterHealth, Strings.filterSpell, Strings.filterPotion,
					Strings.filterRing, Strings.noneLabel, Strings.filterHealth, Strings.filterHealth};

			for (int i = 0; i < this.items.length; ++i) {
				if (this.items[i].name.contains(names[pendingFilter])) {
					this.list.setPosition(i);
					break;
				}
			}

			pendingFilter = -1;
		}

		if (this.list.pendingIndex == -1) {
			this.lastScroll = this.list.position;
		}

		if (this.list.holding) {
			this.delayTicks = 5;
		} else if (this.delayTicks > 0) {
			--this.delayTicks;
		}

		Game.getGame();
		// Pointer guidance runs only while the game is not paused and the widget's animation is
		// busy.
		if (!Game.isPaused() && this.animation.isBusy()) {
			ScreenManager screen = (ScreenManager) this.host;
			Action2 currAction = GameClient.getInstance2().currentItem();
			QuestStep currQuest = GameClient.getInstance2().getCurrentArea();
			// Continues only when the list is at the top and the client is on top of the screen
			// stack, or when the stack holds exactly two screens with a VietnameseKeyboard on top.
			if ((screen.stack.size() <= 0 || this.list.position != 0
					|| !screen.stack.lastElement().equals(GameClient.getInstance2()))
					&& (screen.stack.size() != 2 || !(screen.stack.lastElement() instanceof VietnameseKeyboard))) {
				return;
			}

			if (GameClient.getInstance2().positionIndex == -1) {
				int pointerX = this.x + 60;
				Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
				Game.getInstance().cursor.visible = true;
			}

			this.arrived = false;
			// a plain break out of the switch hides the pointer, "defaultPointer" points at the default spot
			handled: {
				defaultPointer: {
					int pointerX;
					// Each case keys on positionIndex. The repeated arrival test means the avatar
					// stands on the current action's tile or poisonLevel is above 0.
					switch (GameClient.getInstance2().mode2) {
					case 0: {
						Game.getInstance().cursor.visible = false;
						int index = GameClient.getInstance2().positionIndex;
						if (index == -1) {
							break defaultPointer;
						}
						if (index == 2) {
							this.scheduleTimer(60);
							if (currAction != null && Avatar.getInstance().x == currAction.x
									&& Avatar.getInstance().y == currAction.y
									|| GameClient.getInstance2().poisonLevel > 0) {
								this.arrived = true;
							} else {
								this.arrived = false;
							}
						} else if (index == 3) {
							this.scheduleTimer(60);
						}
						break handled;
					}
					case 1: {
						int index = GameClient.getInstance2().positionIndex;
						if (index == -1) {
							this.scheduleTimer(60);
						} else if (index == 0) {
							if (currAction != null && Avatar.getInstance().x == currAction.x
									&& Avatar.getInstance().y == currAction.y
									|| GameClient.getInstance2().poisonLevel > 0) {
								this.arrived = true;
							} else {
								pointerX = this.x + 30;
								Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
								Game.getInstance().cursor.visible = true;
							}
						} else if (index == 1) {
							this.tryMoveTo(currAction, 40);
						} else if (index == 2) {
							this.arrived = false;
							break defaultPointer;
						}
						break handled;
					}
					case 2:
						if (GameClient.getInstance2().mode2 == 8) {
							pointerX = this.x + 50;
							Game.getInstance().cursor.moveTo(pointerX, this.y + 55);
							Game.getInstance().cursor.visible = true;
						}

						if (GameClient.getInstance2().positionIndex == 0) {
							// A level below the quest's requirement hides the pointer through the
							// plain break.
							if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
								break;
							}
							this.tryMoveTo(currAction, 40);
							break handled;
						}

						if (GameClient.getInstance2().positionIndex == 1) {
							break defaultPointer;
						}
						break handled;
					case 3: {
						int index = GameClient.getInstance2().positionIndex;
						if (index == 0) {
							if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
								break;
							}
							this.tryMoveTo(currAction, 40);
							break handled;
						}
						if (index == 3) {
							pointerX = this.x + 50;
							Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
							Game.getInstance().cursor.visible = true;
							if (currAction != null && Avatar.getInstance().x == currAction.x
									&& Avatar.getInstance().y == currAction.y
									|| GameClient.getInstance2().poisonLevel > 0) {
								this.arrived = true;
								break handled;
							}
						}
						break defaultPointer;
					}
					case 4: {
						int index = GameClient.getInstance2().positionIndex;
						if (index == 1) {
							if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
								break;
							}
							this.tryMoveTo(currAction, 25);
							break handled;
						}
						if (index == 0) {
							pointerX = this.x + 30;
							Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
							if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
								break;
							}
							if (currAction != null && Avatar.getInstance().x == currAction.x
									&& Avatar.getInstance().y == currAction.y
									|| GameClient.getInstance2().poisonLevel > 0) {
								this.arrived = true;
								break handled;
							}
						}
						// Reached for index 0 before arrival and for every index other than 0 and
						// 1.
						this.scheduleTimer(25);
						break handled;
					}
					case 5:
						if (GameClient.getInstance2().positionIndex == 0) {
							this.tryMoveTo(currAction, 40);
							break handled;
						}
						if (GameClient.getInstance2().positionIndex == 3) {
							break;
						}
						break defaultPointer;
					case 6:
					case 7:
						if (GameClient.getInstance2().positionIndex >= 0) {
							this.tryMoveTo(currAction, 40);
						}
						break handled;
					case 8: {
						int index = GameClient.getInstance2().positionIndex;
						if (index == 0) {
							if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
								break;
							}
							if (currAction != null && Avatar.getInstance().x == currAction.x
									&& Avatar.getInstance().y == currAction.y
									|| GameClient.getInstance2().poisonLevel > 0) {
								this.arrived = true;
								break handled;
							}
							this.scheduleTimer(20);
							break handled;
						}
						if (index == 1) {
							if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
								break;
							}
							if (currAction != null && Avatar.getInstance().x == currAction.x
									&& Avatar.getInstance().y == currAction.y
									|| GameClient.getInstance2().poisonLevel > 0) {
								this.arrived = true;
								break handled;
							}
							break defaultPointer;
						}
						// Indexes 9 and 10 hide the pointer.
						if (index == 9 || index == 10) {
							break;
						}
						break defaultPointer;
					}
					case 9:
						pointerX = this.x + 50;
						Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
						Game.getInstance().cursor.visible = true;
						if (GameClient.getInstance2().positionIndex != 0 && GameClient.getInstance2().positionIndex != 1
								&& GameClient.getInstance2().positionIndex != 2
								&& GameClient.getInstance2().positionIndex != 4) {
							break defaultPointer;
						}

						if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
							break;
						}

						if (currAction != null && Avatar.getInstance().x == currAction.x
								&& Avatar.getInstance().y == currAction.y || GameClient.getInstance2().poisonLevel > 0) {
							this.arrived = true;
							break handled;
						}
						break defaultPointer;
					case 10:
					case 11:
					case 13:
						this.tryMoveTo(currAction, 40);
						break handled;
					case 12: {
						int index = GameClient.getInstance2().positionIndex;
						if (index == -1) {
							pointerX = this.x + 35;
							Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
							Game.getInstance().cursor.visible = true;
							break handled;
						}
						if (index == 1) {
							break;
						}
						pointerX = this.x + 40;
						Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
						Game.getInstance().cursor.visible = true;
						break handled;
					}
					case 14: {
						int index = GameClient.getInstance2().positionIndex;
						if (index == 0) {
							if (Avatar.getInstance().computeLevel() < currQuest.requiredLevel) {
								break;
							}
							pointerX = this.x + 50;
							Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
							Game.getInstance().cursor.visible = true;
							break handled;
						}
						if (index == 1) {
							pointerX = this.x + 25;
							Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
							Game.getInstance().cursor.visible = true;
							break handled;
						}
						if (index == 2) {
							break;
						}
						pointerX = this.x + 40;
						Game.getInstance().cursor.moveTo(pointerX, this.y + 15);
						Game.getInstance().cursor.visible = true;
						break handled;
					}
					default:
						break handled;
					}

					// Reached only through a plain break out of the switch.
					Game.getInstance().cursor.visible = false;
					break handled;
				}

				// Reached only through break defaultPointer.
				this.scheduleTimer(40);
			}

			// Runs after the switch on every path and can override it. On screen state 1 the
			// pointer moves to x + 30, y + 10 unless skipAutoMove is set, in which case it is
			// hidden; otherwise an arrived avatar hides it.
			if (!this.skipAutoMove && GameClient.getInstance2().screenState == 1) {
				int pointerX = this.x + 30;
				Game.getInstance().cursor.moveTo(pointerX, this.y + 10);
				Game.getInstance().cursor.visible = true;
			} else if (GameClient.getInstance2().screenState == 1 || this.arrived) {
				Game.getInstance().cursor.visible = false;
			}

		}
	}
}
