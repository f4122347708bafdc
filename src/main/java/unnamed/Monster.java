/*
 * Models one monster in the world: its position and roam box, movement target, health, level,
 * status flags and attached effects, plus how it is drawn. It is filled by the typed constructor
 * or by loadFromStream, and nearly every method asks getTypeData for the shared MonsterType record
 * that supplies behavior codes, roam range, speed, animations and sprite frames. Each tick update
 * turns effects into flags, runs one branch of the state machine (idle, roaming, attack lunge,
 * patrol step, path arc), clamps the result to the roam box and advances the animation frame. draw
 * and drawOverlay then read the flags, frameIndex and position that update left behind. The fields
 * x, y, state, timer, facing, stage and tickCounter are inherited.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class Monster extends GameObject {
	public short typeId;
	/**
	 * Distance used by moveAlongPath: a vertical arc rises while the monster is within half of
	 * this many pixels of limitX.
	 */
	public short sightRange = 100;
	/**
	 * Centre of the roam box; clampToBounds, clampToRange and chooseTarget measure every range
	 * from here.
	 */
	public short originX;
	public short originY;
	/**
	 * Destination that chooseTarget picks and stepTowardTarget approaches; x equal to targetX and
	 * y equal to targetY means "arrived" and triggers a new pick.
	 */
	public short targetX;
	public short targetY;
	public boolean movingLeft;
	public byte facing2;
	public byte moveSpeed;
	/**
	 * Horizontal anchor: startAttack stores the x where the lunge began so moveHorizontally can
	 * snap back to it, and moveAlongPath measures its arc from it.
	 */
	public short limitX;
	public short velocityY = 0;
	public short velocityX = 0;
	/**
	 * Sub-step counter. It drives the lunge and arc sequences in moveHorizontally and
	 * moveAlongPath; for bosses it is a countdown in moveAlongPath and sets the fade alpha in
	 * draw.
	 */
	public short phase = 0;
	public byte frameIndex;
	/**
	 * Animation row picked for the current attack; -1 means none is picked yet and advanceFrame
	 * should choose one.
	 */
	public byte attackAnimRow = -1;
	public byte category;
	/**
	 * When set, the next update calls startWorkers once and clears it, so re-anchoring is deferred
	 * to the update loop.
	 */
	public boolean needsReset;
	public boolean hidden;
	public boolean isActive;
	public boolean clampEnabled = true;
	public boolean relocated = false;
	public int drawMode;
	/**
	 * WalkingSprite objects bound to this monster; update retargets them at its centre and moves
	 * them to the client's buttons2 list once it dies or follows a path.
	 */
	public Vector events = new Vector();
	public Vector effects = new Vector();
	/**
	 * Sprite offsets and id ranges that only the isBoss2 drawing path reads; -1 until assigned.
	 */
	public int drawnOffsetA = -1, rangeA = -1, rangeB = -1, rangeC = -1, rangeD = -1, rangeE = -1, rangeF = -1, rangeG = -1;
	public int health;
	public int maxHealth;
	public int exp, level;
	/**
	 * cooldown hides the monster in draw while positive, and update counts it down; hitTimer
	 * blocks chooseTarget and swaps in the blink sprite; hitShake counts down once per draw call.
	 */
	public int cooldown, recoverTicks, thinkInterval, frameCounter, patrolDx, patrolDy, hitTimer, hitShake;
	/**
	 * Projectile built by startAttack and held back until moveHorizontally releases it halfway
	 * through the attack animation.
	 */
	public Trig pendingShot;
	public Avatar linkedAvatar;
	public TextPanel bubble;
	/**
	 * Makes the first idle tick call chooseIdleState at once instead of waiting for the 1-in-80
	 * roll.
	 */
	public boolean firstIdle = true;
	public boolean showHalo;
	public boolean isBoss2;
	/**
	 * Cleared at the start of every update and set again from the current effects, so they last
	 * only while a matching effect is present.
	 */
	public boolean blinded, weakened, poisoned, burning, frozen, highlighted;
	/**
	 * Position used for drawing and arcs, kept apart from x and y so a jump or fall can be drawn
	 * on a different curve from the logical position.
	 */
	public short drawX;
	public short drawY;
	public String caption;
	/**
	 * Earliest Util.now value at which startAttack may create another pendingShot.
	 */
	public long nextFireTime;

	/**
	 * Moves the current position, target, draw position and roam origin together, so the roam box
	 * re-centres on the new spot and chooseTarget sees the monster as already arrived.
	 */
	public final void setPosition(int x, int y) {
		drawX = targetX = originX = this.x = (short) x;
		drawY = targetY = originY = this.y = (short) y;
	}

	/**
	 * Draws the large overhead bar. The frame sprite 205 appears only when health is below
	 * maximum. The fill sprite 204 is clipped to the health fraction of 48 px, and the clip is
	 * then restored from the values saved on entry. When isSameTier is false the fill is
	 * hue-shifted by 16.
	 */
	public final void drawHealthBar(ScreenRenderer arg0, int tileX, int tileY, int w, int h) {
		int originalDrawY = arg0.getDrawY();
		int originalDrawX = arg0.getDrawX();
		int originalWidth = arg0.width;
		int originalHeight = arg0.height;
		if (health != maxHealth) {
			ImageTools.drawScaledRect(arg0, 205, 0, tileX, tileY, 48, 9);
		}
		if (health != 0) {
			arg0.setClipRegion(tileX, tileY, scaleByHp(48), 9);
			if (!isSameTier()) {
				arg0.applyHueShift(16f);
				ImageTools.drawScaledRect(arg0, 204, 0, tileX, tileY, 48, 9);
				arg0.clearFilter();
			} else {
				ImageTools.drawScaledRect(arg0, 204, 0, tileX, tileY, 48, 9);
			}
			arg0.setClipRegion(originalDrawX, originalDrawY, originalWidth, originalHeight);
		}
	}

	/**
	 * True for behaviors 9, 10 and 11 regardless of toggles, otherwise only when the player toggle
	 * for this monster's category is on: auto-play for category 3, normalToggle for category 0,
	 * eliteToggle for any positive category.
	 */
	public final boolean isInteractable() {
		return (getTypeData().behavior == 9 || getTypeData().behavior == 10 || getTypeData().behavior == 11)
				|| ((AutoPlayScreen.getInstance().canUseAutoPlay() && category == 3))
				|| (GameClient.getInstance2().inventory.normalToggle && category == 0)
				|| (GameClient.getInstance2().inventory.eliteToggle && category > 0);
	}

	/**
	 * For category 8 the record rotates with tickCounter % 4 through four fixed type ids, and a
	 * negative tickCounter gives a negative remainder that falls to entry 0. This branch writes
	 * behavior 3 into that shared record, so every monster using the same entry sees the change.
	 */
	public final MonsterType getTypeData() {
		MonsterType monsterData;
		if (category == 8) {
			int v = tickCounter % 4;
			int monsterId;
			if (v == 0) {
				monsterId = 283;
			} else if (v == 1) {
				monsterId = 284;
			} else if (v == 2) {
				monsterId = 291;
			} else if (v == 3) {
				monsterId = 292;
			} else {
				monsterId = 0;
			}
			monsterData = Game.getGame().monsterTypes[monsterId];
			monsterData.behavior = 3;
			// Runs at most once per monster because relocated is set first: if the monster's own
			// type has behavior 3 and the rotated record has no roam range, it is moved onto the
			// safe tile found at its origin and set roaming.
			if (Game.getGame().monsterTypes[typeId].behavior == 3 && !relocated && monsterData.roamRange == 0) {
				relocated = true;
				Element parent = Avatar.findSafeTile(originX, originY);
				if (parent != null) {
					state = 2;
					x = targetX = parent.x;
					y = targetY = parent.y;
				}
			}
		} else {
			monsterData = Game.getGame().monsterTypes[typeId];
		}
		return monsterData;
	}

	public final int getBottomOffset() {
		return y + height;
	}

	/**
	 * Per-tick step. Order matters: deferred reset, timers, bounds clamp, effect flags, death
	 * check, then the state branch, the vertical snap, and the animation frame. A final clamp runs
	 * even if the body throws.
	 */
	public final void update() {
		if (needsReset) {
			needsReset = false;
			startWorkers();
		}
		if (cooldown > 0) {
			cooldown--;
		}
		if (hitTimer > 0) {
			hitTimer--;
		}
		try {
			clampToBounds();
			// Reset to 1 every tick, so AI and animation run every tick unless a burning effect
			// raises it to 3, which makes them run only on ticks divisible by 3.
			thinkInterval = 1;
			blinded = weakened = poisoned = burning = frozen = highlighted = false;
			// Set by effects that stop movement: it suppresses chooseTarget in states 2 and 7 and
			// is passed to advanceFrame, which then drops a roaming monster to idle.
			boolean e = false;
			if (bubble != null) {
				int x;
				x = getCenterX();
				// The speech bubble is kept until canActivate, checked at the head position,
				// returns true; then it is dropped.
				if (bubble.canActivate(x, y - height + 2)) {
					bubble = null;
				}
			}
			// Each effect first sets flags by type and is then applied, so apply sees the monster
			// after thinkInterval and the flags have been reset.
			for (int i = 0; i < effects.size(); i++) {
				Effect gameEffect = (Effect) effects.elementAt(i);
				if (gameEffect.type == 35 || gameEffect.type == 36) {
					e = true;
				} else if (gameEffect.type == 71 || gameEffect.type == 75 || gameEffect.type == 78) {
					e = true;
				} else if (gameEffect.type == 38) {
					e = true;
					poisoned = true;
				} else if (gameEffect.type == 8) {
					highlighted = true;
				} else if (gameEffect.type == 12) {
					blinded = true;
					e = true;
				} else if (gameEffect.type == 9) {
					frozen = true;
				} else if (gameEffect.type == 11) {
					weakened = true;
				} else if (gameEffect.type == 10) {
					burning = true;
					thinkInterval = 3;
				}
				gameEffect.apply(this);
			}
			// Death is entered only once: states 4 and 5 are excluded, so a monster already
			// following its final path keeps moving.
			if (health <= 0 && (state != 4 && state != 5)) {
				state = 4;
				clearSelection(Avatar.getInstance());
			}
			// The state returns to idle when the counter reaches 1, not 0; for example 3 becomes
			// 2, then 1, and only the second decrement resets the state.
			if (recoverTicks > 0) {
				recoverTicks--;
				if (recoverTicks == 1) {
					state = 0;
				}
			}
			// During an active auto-play session, monsters the client holds (except type 30) are
			// pinned to their origin; the state machine and animation are skipped entirely.
			if (AutoPlayScreen.getInstance().isSessionActive() && !isBusy()
					&& GameClient.getInstance2().heldMonsters.contains(this) && typeId != 30) {
				x = originX;
				y = originY;
			} else {
				switch (state) {
				case 0:
					// Each idle tick has a 1-in-80 chance of re-rolling into roaming, with the
					// first idle tick forced.
					if (Util.randomInt(80) == 0 || firstIdle) {
						firstIdle = false;
						chooseIdleState();
					}
					break;
				case 2:
					if (!(e)) {
						if (thinkInterval == 0 || Game.getGame().tick % thinkInterval == 0) {
							chooseTarget();
						}
					}
					drawX = x;
					drawY = y;
					// Behaviors 9 and 11 switch to state 7 while standing on a safe tile, and
					// state 7 switches back to 2 once they leave it.
					if (getTypeData().behavior == 9 || getTypeData().behavior == 11) {
						if (Avatar.findSafeTile(this.x, this.y) != null) {
							state = 7;
						}
					}
					break;
				case 7:
					if (!(e)) {
						if (thinkInterval == 0 || Game.getGame().tick % thinkInterval == 0) {
							chooseTarget();
						}
					}
					drawX = x;
					drawY = y;
					if (Avatar.findSafeTile(this.x, this.y) == null) {
						state = 2;
					}
					break;
				case 3:
					/* Attacking */
					moveHorizontally();
					break;
				case 1:
					short oldX = x;
					short oldY = y;
					// The patrol step lasts as long as animation row 1; when it ends, stationary
					// types go roaming and the others pick an idle state. Vertical drift is
					// applied only for behavior 3.
					if (getTypeData().animations == null || timer >= getTypeData().animations[1].length - 1) {
						if (isStationary()) {
							state = 2;
						} else {
							chooseIdleState();
						}
					} else {
						x += patrolDx;
						if (getTypeData().behavior == 3) {
							y += patrolDy;
						}
					}
					clampToRange(oldX, oldY);
					break;
				case 5:
					moveAlongPath();
					break;
				}
				// Behaviors 3, 4, 9 and 11 and category 8 keep their own y; every other monster is
				// snapped to originY each tick unless dying or on a path.
				if ((getTypeData().behavior == 3 || getTypeData().behavior == 4 || getTypeData().behavior == 11 || getTypeData().behavior == 9 || category == 8) || (state == 5 || state == 4)) {
					if (state == 5 || state == 4) {
						// Iterates from the end because each element is removed from events inside
						// the loop.
						for (int x = events.size() - 1; x >= 0; --x) {
							WalkingSprite walkingSpriteOffline = (WalkingSprite) events.elementAt(x);
							walkingSpriteOffline.setTarget(walkingSpriteOffline.targetX, walkingSpriteOffline.targetY, getCenterX(), getCenterY());
							events.remove(walkingSpriteOffline);
							GameClient.getInstance2().buttons2.addElement(walkingSpriteOffline);
						}
					}
				} else {
					y = drawY = originY;
				}
				// Attack-type monsters stay at their origin except while patrolling, attacking or
				// on a path.
				if (state != 5 && state != 1 && state != 3 && isAttackType()) {
					x = originX;
					y = originY;
				}
				// Poison freezes the animation frame; otherwise the frame advances on the same
				// thinkInterval ticks as the AI.
				if (!(poisoned)) {
					if (thinkInterval == 0 || Game.getGame().tick % thinkInterval == 0) {
						advanceFrame(e);
					}
				}
			}
		} catch (Exception e) {
			Util.logException(e);
		}
		clampToBounds();
	}


	/**
	 * Bosses are exactly type ids 240 and 241; they get the countdown path in moveAlongPath and
	 * the faded drawing in draw.
	 */
	public boolean isBoss() {
		return typeId == 240 || typeId == 241;
	}

	/**
	 * Maps facing2 values 1 to 5 to rows 2, 3, 4, 5 and 1; any other value gives row 0.
	 */
	public final int getSpriteRow() {
		if (facing2 == 1) {
			return 2;
		}
		if (facing2 == 2) {
			return 3;
		}
		if (facing2 == 3) {
			return 4;
		}
		if (facing2 == 4) {
			return 5;
		}
		if (facing2 == 5) {
			return 1;
		}
		return 0;
	}

	/**
	 * Maps facing2 values 1 to 5 to columns 5, 1, 2, 3 and 4; any other value gives column 0.
	 */
	public final int getSpriteColumn() {
		if (facing2 == 1) {
			return 5;
		}
		if (facing2 == 2) {
			return 1;
		}
		if (facing2 == 3) {
			return 2;
		}
		if (facing2 == 4) {
			return 3;
		}
		if (facing2 == 5) {
			return 4;
		}
		return 0;
	}

	public final boolean isAttackable() {
		return getTypeData().behavior != 9 && getTypeData().behavior != 10 && getTypeData().behavior != 11;
	}

	/**
	 * Not selectable while busy, nor on map type 6 when memoryCount is 1 and this is a sword type,
	 * or when it is 2 and this is a bow type.
	 */
	public final boolean canSelect() {
		return !(isBusy()) && !((GameClient.getInstance2().getWorldInfo().mapType == 6
				&& GameClient.getInstance2().memoryCount == 1 && isSwordType()))
				&& !((GameClient.getInstance2().getWorldInfo().mapType == 6
						&& GameClient.getInstance2().memoryCount == 2 && isBowType()));
	}

	@Override
	public final void draw(ScreenRenderer arg0) {
		// Nothing is drawn while paused, in draw mode 2, during a cooldown, or for type records
		// with zero visibility.
		if (Util.isPaused() || drawMode == 2 || cooldown > 0 || getTypeData().visibility == 0) {
			return;
		}
		if (isBoss2) {
			int spriteId;
			int offsetX;
			int offsetY;
			if (state == 2) {
				// Sprite ids cycle through the range from rangeD up to but not including rangeE,
				// shifted by 10000; for example rangeD 5, rangeE 9 and tick 10 give 5 + 2 + 10000
				// = 10007. Facing left mirrors the horizontal offset and passes -360 as the flip.
				spriteId = rangeD + (Game.getGame().tick % (rangeE - rangeD)) + 10000;
				int flip = isFacingLeft() ? -360 : 0;
				offsetX = x - (isFacingLeft() ? -(int) (drawnOffsetA * 1.3f) : (int) (drawnOffsetA * 1.3f));
				offsetY = y + (int) (rangeA * 1.3f);
				Draw.drawSpriteScaled(arg0, spriteId, flip, offsetX, offsetY, 0x21, 2.3f);
			} else {
				spriteId = rangeF + (Game.getGame().tick % (rangeG - rangeF)) + 10000;
				int flip = isFacingLeft() ? -360 : 0;
				offsetX = x - (isFacingLeft() ? -(int) (rangeB * 1.3f) : (int) (rangeB * 1.3f));
				offsetY = y + (int) (rangeC * 1.3f);
				Draw.drawSpriteScaled(arg0, spriteId, flip, offsetX, offsetY, 0x21, 2.3f);
			}
			if (showHalo) {
				// The halo cycles through four icons, advancing every two ticks.
				Draw.drawIcon(arg0, (Game.getInstance().tick / 2) % 4 + 8536, 0, x, y, 0x21);
			}
			return;
		}
		if (state == 4 || state == 6) {
			return;
		}
		if (getTypeData().frames == null) {
			return;
		}
		if (drawMode == 1) {
			arg0.drawFilledRect(40);
		}
		ItemSlots itemSlot = getTypeData().frames[frameIndex];
		// The flash toggles on every other drawn frame and counts down per draw call, not per
		// update tick.
		if (hitShake > 0) {
			if (hitShake % 2 == 0) {
				arg0.applyContrastBrightness(1.2f, 0.5f);
			}
			hitShake--;
		}
		// Only one tint applies, in this priority: highlighted, frozen, burning or poisoned,
		// weakened, blinded.
		if (highlighted) {
			arg0.setColorById(-262634);
		} else if (frozen) {
			arg0.setColorById(-13375711);
		} else if (burning || poisoned) {
			arg0.setColorById(-12338434);
		} else if (weakened) {
			arg0.setColorById(-436410);
		} else if (blinded) {
			arg0.applyDefaultFilter();
		}
		if (category == 2) {
			arg0.applyHueShift(150);
		} else if (category == 1) {
			arg0.applyHueShift(120);
		} else if (category == 3) {
			arg0.applyHueShift(180);
		} else if (category == 10) {
			arg0.applyHueShift(90);
		} else if (typeId == 122) {
			arg0.applyHueShift(100);
		} else if (typeId == 123) {
			arg0.applyHueShift(40);
		} else if (typeId == 124) {
			arg0.applyHueShift(180);
		} else if (typeId == 126) {
			arg0.applyDefaultFilter();
		}
		for (int i = 0; i < itemSlot.slots.length; i++) {
			int slot = itemSlot.slots[i].spriteId;
			// While hit, every slot is replaced by a blink sprite drawn at the origin, alternating
			// between two sprites every 6 ticks of a 12-tick cycle.
			if (hitTimer > 0) {
				int blinkSprite;
				if (Game.getGame().tick % 12 > 6) {
					blinkSprite = 5088;
				} else {
					blinkSprite = 3920;
				}
				Draw.drawSpriteAt(arg0, blinkSprite, 0, originX, originY, 0x21);
			} else if (isBoss() && state == 5) {
				int flip;
				// Fade alpha grows with phase in steps of 15 per 4 phase units and is capped at
				// 48; phase 12 gives 45, and phase 16 would give 60, which is capped to 48.
				int alpha = phase / 4;
				alpha *= 15;
				if (alpha > 48) {
					alpha = 48;
				}
				int offsetX, offsetY;
				if (isFacingLeft()) {
					flip = Util.flipTransform(itemSlot.slots[i].flipCode);
					// Facing left mirrors both the slot's flip code and its horizontal offset; all
					// offsets are scaled by 1.3 to match the sprite scale.
					offsetX = x - (int) (itemSlot.slots[i].offsetX * 1.3f);
					offsetY = y + (int) (itemSlot.slots[i].offsetY * 1.3f);
				} else {
					flip = Util.plainTransform(itemSlot.slots[i].flipCode);
					offsetX = x + (int) (itemSlot.slots[i].offsetX * 1.3f);
					offsetY = y + (int) (itemSlot.slots[i].offsetY * 1.3f);
				}
				Draw.drawSpriteTinted(arg0, slot, flip, offsetX, offsetY, 51, alpha,
						0x21, 1.3f);
			} else {
				int offsetX, offsetY;
				int flip;
				if (isFacingLeft()) {
					flip = Util.flipTransform(itemSlot.slots[i].flipCode);
					offsetX = x - (int) (itemSlot.slots[i].offsetX * 1.3f);
				} else {
					flip = Util.plainTransform(itemSlot.slots[i].flipCode);
					offsetX = x + (int) (itemSlot.slots[i].offsetX * 1.3f);
				}
				offsetY = y + (int) (itemSlot.slots[i].offsetY * 1.3f);
				Draw.drawSpriteScaled(arg0, slot, flip, offsetX,  offsetY, 33, 1.3f);
			}
		}
		if (category == 2 || category == 1 || category == 3 || category == 10 || (typeId >= 122 && typeId <= 124)
				|| typeId == 126) {
			arg0.clearFilter();
		}
		arg0.alpha = 1.0f;
		arg0.resetColor();
		arg0.clearFilter();
	}

	/**
	 * Attack and stationary types rest in state 0; all others go straight to roaming in state 2.
	 */
	public final void chooseIdleState() {
		state = (isAttackType() || isStationary()) ? (byte) 0 : (byte) 2;
	}

	@Override
	public final void drawOverlay(ScreenRenderer arg0) {
		if (hidden || getTypeData().visibility == 0) {
			return;
		}
		int tileSize = (getTypeData().height) - 3;
		int frameY = 35;
		if (state == 4 || state == 6) {
			return;
		}
		if (getTypeData().behavior == 9) {
			frameY = 25;
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, getTypeData().name, x, y - tileSize - 10, 2, -1, -16777216);
			if (getTypeData().title.length() > 0) {
				frameY = 35;
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, getTypeData().title, x, y - tileSize - 20, 2, -12780030, -16777216);
			}
		} else if (getTypeData().behavior == 10) {
			// Behavior 10 shows its name only when selected or when isActive was set by the
			// stream; each case has its own colour.
			frameY = 15;
			if (isSelected()) {
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, getTypeData().name, x, y - tileSize - 8, 2, -16646423, -16777216);
				frameY = 23;
			} else {
				if (isActive) {
					TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, getTypeData().name, x, y - tileSize - 8, 2, -2560, -16777216);
					frameY = 23;
				}
			}
		} else if (category == 1) {
			frameY = 34;
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, Strings.categoryOneTitle, x, y - tileSize - 20, 2, -16742145, -16777216);
			drawHealthBar(arg0, x - 23, y - tileSize - 14, 48, 9);
		} else if (category == 2) {
			frameY = 34;
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, Strings.categoryTwoTitle, x, y - tileSize - 20, 2, -3407617, -16777216);
			drawHealthBar(arg0, x - 23, y - tileSize - 14, 48, 9);
		} else if (category > 0) {
			frameY = 34;
			if (getTypeData().title.length() > 0) {
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, getTypeData().title, x, y - tileSize - 20, 2, -12780030, -16777216);
			} else {
				frameY = 25;
			}
			drawHealthBar(arg0, x - 23, y - tileSize - 14, 48, 9);
		} else {
			// Ordinary monsters show only a small 32x6 bar, and only while selected.
			if (isSelected()) {
				/* Small health bar for the selected monster */
				int barX = x - 15;
				int barY = y - tileSize - 12;
				int originalDrawY = arg0.getDrawY();
				int originalDrawX = arg0.getDrawX();
				int originalWidth = arg0.width;
				int originalHeight = arg0.height;
				if (health != maxHealth) {
					ImageTools.drawScaledRect(arg0, 206, 0, barX, barY, 32, 6);
				}
				if (health != 0) {
					arg0.setClipRegion(barX, barY, scaleByHp(32), 6);
					ImageTools.drawScaledRect(arg0, 203, 0, barX, barY, 32, 6);
					arg0.setClipRegion(originalDrawX, originalDrawY, originalWidth, originalHeight);
				}
			}
			frameY = 25;
		}
		if (caption != null && caption.length() > 0) {
			// Marks the client's dirty3 flag on every frame a caption is shown. Types 293 and 294
			// prefix the caption with the type name instead of appending a suffix.
			GameClient.getInstance2().dirty3 = true;
			if (typeId != 293 && typeId != 294) {
				if (typeId == 221) {
					TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, caption + Strings.specialCaptionSuffix, x, y - tileSize - 18, 2, -2560, -16777216);
				} else {
					TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, caption + Strings.captionSuffix, x, y - tileSize - 18, 2, -2560, -16777216);
				}
			} else {
				String mobName = getTypeData().name;
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, arg0, mobName + " " + caption,
						x, y - tileSize - 18, 2, -2560, -16777216);
			}
			frameY = 35;
		}
		// This local list shadows the field and holds only the visible effects, so spacing counts
		// just the icons actually drawn.
		Vector effects = new Vector();
		for (int i = 0; i < this.effects.size(); i++) {
			Effect e = (Effect) this.effects.elementAt(i);
			if (e.isVisible()) {
				effects.add(e);
			}
		}
		if (effects.size() > 0) {
			// Centres icons 17 px apart over x; for three icons offset is -17, so they render at
			// x-24, x-7 and x+10.
			int offset = -(effects.size() - 1) * 17 / 2;
			for (int i = 0; i < effects.size(); i++) {
				Effect e = (Effect) effects.elementAt(i);
				if (e.isVisible()) {
					e.render(arg0, x + offset - 7 + i * 17, y - tileSize - frameY - 5);
				}
			}
			// Lifts the selection marker above the icon row.
			frameY += 16;
		}
		if (isSelected()) {
			int y = this.y - tileSize - frameY;
			GameClient.getInstance2().leftEdge.moveTo(x, y + 6);
			GameClient.getInstance2().leftEdge.draw(arg0);
		}
		if (bubble != null) {
			bubble.drawText(arg0);
		}
	}

	/**
	 * The bounds treat x as the horizontal centre and y as the feet line, so the box spans half
	 * the width on each side and the full height above y.
	 */
	@Override
	public final int getLeft() {
		return x - width / 2;
	}

	@Override
	public final int getRight() {
		return x + width / 2;
	}

	@Override
	public final int getTop() {
		return y - height;
	}

	@Override
	public final int getBottom() {
		return y;
	}

	@Override
	public final int getSpeed() {
		// A fixed 3, independent of the per-type moveSpeed used for roaming.
		return 3;
	}

	@Override
	public final String getName() {
		return getTypeData() != null ? getTypeData().name : "";
	}

	@Override
	public final String getDescription() {
		// Shows "health/max", where only the maximum is shortened to thousands above one million;
		// 2500000 becomes "2500k".
		if (maxHealth > 0) {
			String h = "" + maxHealth;
			if (maxHealth > 1000000) {
				h = "" + (maxHealth / 1000) + "k";
			}
			return "" + health + "/" + h;
		}
		return "";
	}

	@Override
	public final String getLabel() {
		// Same shortening for experience: level 12 with 3000000 exp reads "Lv: 12 + 3000k Exp";
		// zero or negative exp shows only the level.
		if (exp > 0) {
			String h = "" + exp;
			if (exp > 1000000) {
				h = "" + (exp / 1000) + "k";
			}
			return "Lv: " + level + " + " + h + " Exp";
		}
		return "Lv: " + level;
	}

	public final boolean isAttackType() {
		return getTypeData().behavior == 2 || getTypeData().behavior == 10 || getTypeData().behavior == 8;
	}

	public final boolean isStationary() {
		return getTypeData().behavior == 11 || getTypeData().behavior == 9;
	}

	/**
	 * While burning, stage counts 0 to 19 and wraps back to 0.
	 */
	public final void advanceCycle() {
		if (burning) {
			stage++;
			if (stage >= 20) {
				stage = 0;
			}
		}
	}

	/**
	 * Attack lunge, skipped for behavior 2 and once phase reaches 3. With movingLeft, phase 0
	 * steps right by 2 and then 4 px, phase 1 swings left as velocity falls past -3, and phase 2
	 * accelerates back until the next step would reach limitX, where x snaps. The other branch
	 * mirrors this, zeroing velocity before the return.
	 */
	public final void moveHorizontally() {
		try {
			if (getTypeData().behavior != 2 && phase != 3) {
				if (movingLeft) {
					switch (phase) {
					case 0:
						velocityX += 2;
						x += velocityX;
						if (velocityX >= 4) {
							phase = 1;
						}
						break;
					case 1:
						velocityX -= 2;
						x += velocityX;
						if (velocityX < -3) {
							phase = 2;
						}
						break;
					case 2:
						velocityX += 1;
						if (x + velocityX >= limitX) {
							x = limitX;
							phase = 3;
						} else {
							x += velocityX;
						}
						 break;
					}
				} else {
					switch (phase) {
					case 0:
						velocityX -= 2;
						x += velocityX;
						if (velocityX <= -4) {
							phase = 1;
						}
						break;
					case 1:
						velocityX += 2;
						x += velocityX;
						if (velocityX > 4) {
							phase = 2;
							velocityX = 0;
						}
						break;
					case 2:
						velocityX += 1;
						if (x - velocityX <= limitX) {
							x = limitX;
							phase = 3;
						} else {
							x -= velocityX;
						}
						break;
					}
				}
			}
			/* The shot is released halfway through the attack animation */
			if (timer == getTypeData().animations[state].length / 2) {
				if (pendingShot != null) {
					GameClient.getInstance2().particles.add(pendingShot);
					pendingShot = null;
					if (typeId == 219 || typeId == 220) {
						cooldown = 30;
					}
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Final movement that ends in state 4. A boss counts phase down and dies on reaching zero.
	 * Others arc toward targetX and targetY by facing, and drop the selection when they land.
	 */
	public final void moveAlongPath() {
		if (isBoss()) {
			phase--;
			if (phase != 0) {
				return;
			}
		} else {
			// Slides right 5 px per tick until within 3 px of targetX. y rises while within half
			// the sight range of limitX, then falls at up to 9 px per tick without passing
			// targetY.
			if (facing == 3) {
				if (x + 3 < targetX) {
					if (x - limitX < sightRange / 2) {
						velocityY--;
						if (velocityY < -5) {
							velocityY = -5;
						}
						y += velocityY;
					} else {
						velocityY += 3;
						if (velocityY > 9) {
							velocityY = 9;
						}
						y += velocityY;
						if (y > targetY) {
							y = targetY;
						}
					}
					x += 5;
					drawX = x;
					drawY = targetY;
					return;
				} else {
					drawX = x = targetX;
				}
			} else if (facing == 2) {
				if (x - 3 > targetX) {
					if (limitX - x < sightRange / 2) {
						velocityY -= 2;
						if (velocityY < -5) {
							velocityY = -5;
						}
						y += velocityY;
					} else {
						velocityY += 3;
						if (velocityY > 9) {
							velocityY = 9;
						}
						y += velocityY;
						if (y > targetY) {
							y = targetY;
						}
					}
					x -= 5;
					drawX = x;
					drawY = targetY;
					return;
				} else {
					drawX = x = targetX;
				}
			} else if (facing == 1) {
				// Hop: phase 0 changes y by a falling velocity until it reaches -12, then phase 1
				// restarts at 18 and moves y down toward targetY, drifting x by up to 2 px per
				// tick. Once the next step would reach targetY, it lands and dies.
				if (phase == 0) {
					y += velocityY;
					drawY += 2;
					velocityY--;
					if (velocityY <= -12) {
						phase = 1;
						velocityY = 18;
					}
					return;
				} else if (phase == 1) {
					if (y + velocityY < targetY) {
						y += velocityY;
						drawY += velocityY / 2;
						velocityY--;
						if (velocityY < 2) {
							velocityY = 2;
						}
						if (movingLeft) {
							velocityX--;
							if (velocityX < -2) {
								velocityX = -2;
							}
						} else {
							velocityX++;
							if (velocityX > 2) {
								velocityX = 2;
							}
						}
						x += velocityX;
						drawX += velocityX;
						return;
					} else {
						drawX = x = targetX;
						drawY = y = targetY;
						state = 4;
						clearSelection(Avatar.getInstance());
						return;
					}
				} else {
					return;
				}
			} else if (phase == 0) {
				y += velocityY;
				drawY -= 4;
				velocityY--;
				if (velocityY <= -8) {
					phase = 1;
					velocityY = -12;
				}
				return;
			} else if (phase == 1) {
				if (y + velocityY > targetY) {
					y += velocityY;
					if (velocityY < -8) {
						drawY += velocityY / 2;
					} else {
						drawY += velocityY * 2;
					}
					if (drawY < targetY) {
						drawY = targetY;
					}
					velocityY++;
					if (velocityY > -2) {
						velocityY = -2;
					}
					if (movingLeft) {
						velocityX--;
						if (velocityX < -2) {
							velocityX = -2;
						}
					} else {
						velocityX++;
						if (velocityX > 2) {
							velocityX = 2;
						}
					}
					x += velocityX;
					drawX += velocityX;
					return;
				} else {
					drawX = x = targetX;
					drawY = y = targetY;
					state = 4;
					clearSelection(Avatar.getInstance());
				}
				return;
			} else {
				return;
			}
			y = drawY = targetY;
		}
		state = 4;
		clearSelection(Avatar.getInstance());
	}

	/**
	 * Picks or approaches a roam target; skipped while hit. On arrival it rolls one of nine points
	 * on a grid spaced by roamRange around the origin, or idles on 9. Stationary types always roll
	 * 9. With origin (100,200), range 40 and roll 2 the target is (140,160).
	 */
	public final void chooseTarget() {
		if (hitTimer > 0) {
			return;
		}
		if (isAttackType()) {
			state = 0;
		} else {
			if (x == targetX && y == targetY) {
				int n = Util.randomInt(10);
				if (isStationary()) {
					n = 9;
				}
				short savedY = targetY;
				short range = getTypeData().roamRange;
				if (category == 8) {
					range = 30;
				}
				switch (n) {
				case 0:
					targetX = (short) (originX - range);
					targetY = (short) (originY - range);
					break;
				case 1:
					targetX = originX;
					targetY = (short) (originY - range);
					break;
				case 2:
					targetX = (short) (originX + range);
					targetY = (short) (originY - range);
					break;
				case 3:
					targetX = (short) (originX - range);
					targetY = originY;
					break;
				case 4:
					targetX = originX;
					targetY = originY;
					break;
				case 5:
					targetX = (short) (originX + range);
					targetY = originY;
					break;
				case 6:
					targetX = (short) (originX - range);
					targetY = (short) (originY + range);
					break;
				case 7:
					targetX = originX;
					targetY = (short) (originY + range);
					break;
				case 8:
					targetX = (short) (originX + range);
					targetY = (short) (originY + range);
					break;
				default:
					state = 0;
					break;
				}
				if (relocated) {
					targetY = y;
				}
				int currentX;
				// Unless flying and not relocated, y stays put and x is scanned in 5 px steps
				// while isBlocked holds and no safe tile is found. It backs off 5 px at the first
				// failing step, so from x 100 toward 120 a failure at 110 gives 105. It can
				// overshoot targetX by up to 4 px, which the next clamp trims.
				if (getTypeData().behavior != 3 || relocated) {
					targetY = savedY;
					currentX = x;
					/* Walk toward the target in steps of 5 until a blocked tile is reached */
					if (targetX < currentX) {
						currentX = (short) (currentX - 5);
						while (true) {
							if (Avatar.findSafeTile(currentX, targetY) != null
									|| !isBlocked(currentX, targetY)) {
								currentX += 5;
								break;
							}
							if (currentX <= targetX) {
								break;
							}
							currentX = (short) (currentX - 5);
						}
					} else {
						currentX = (short) (currentX + 5);
						while (true) {
							if (Avatar.findSafeTile(currentX, targetY) != null
									|| !isBlocked(currentX, targetY)) {
								currentX -= 5;
								break;
							}
							if (currentX >= targetX) {
								break;
							}
							currentX = (short) (currentX + 5);
						}
					}
					targetX = (short) currentX;
				}
			} else if (getTypeData().behavior == 1 && Game.getGame().tick % 2 == 0 || getTypeData().behavior != 1) {
				stepTowardTarget();
			}
			advanceCycle();
		}
	}

	/**
	 * Moves each axis by up to moveSpeed without passing the target, and sets facing to 3 when
	 * moving left or 2 when moving right. If the world map reports the new point as blocked for a
	 * non-flying type, the monster does not move, goes idle, and takes that point as its target.
	 */
	public final void stepTowardTarget() {
		int currentX = x;
		int currentY = y;
		if (currentX > targetX) {
			currentX -= moveSpeed;
			if (currentX < targetX) {
				currentX = targetX;
			}
			facing = 3;
		} else if (currentX < targetX) {
			currentX += moveSpeed;
			if (currentX > targetX) {
				currentX = targetX;
			}
			facing = 2;
		}
		if (currentY > targetY) {
			currentY -= moveSpeed;
			if (currentY < targetY) {
				currentY = targetY;
			}
		} else if (currentY < targetY) {
			currentY += moveSpeed;
			if (currentY > targetY) {
				currentY = targetY;
			}
		}
		if (GameClient.getInstance2().worldMap.isBlocked(currentX,
				currentY)
				&& getTypeData().behavior != 3) {
			state = 0;
			targetX = (short) currentX;
			targetY = (short) currentY;
		} else {
			x = (short) currentX;
			y = (short) currentY;
		}
	}

	/**
	 * Snaps both x and targetX into the horizontal roam box, and y and targetY into the vertical
	 * one unless relocated. It is skipped while disabled, in states 4 and 5, and for behaviors 9
	 * and 11. Category 8 gets a fixed horizontal range of 30, but its vertical range still comes
	 * from the type record. Exceptions are ignored.
	 */
	public final void clampToBounds() {
		try {
			if (clampEnabled
					&& (state != 4 && state != 5 && getTypeData().behavior != 9 && getTypeData().behavior != 11)) {
				if (x < getMinX() || targetX < getMinX()) {
					drawX = targetX = x = getMinX();
				}
				if (x > getMaxX() || targetX > getMaxX()) {
					drawX = targetX = x = getMaxX();
				}
				if (relocated) {
					return;
				}
				if (y < getMinY() || targetY < getMinY()) {
					drawY = targetY = y = getMinY();
				}
				if (y > getMaxY() || targetY > getMaxY()) {
					drawY = targetY = y = getMaxY();
				}
			}
		} catch (Exception e) {
		}
	}

	public final short getMinX() {
		short range = getTypeData().roamRange;
		if (category == 8) {
			range = 30;
		}
		return (short) (originX - range);
	}

	public final short getMaxX() {
		short range = getTypeData().roamRange;
		if (category == 8) {
			range = 30;
		}
		return (short) (originX + range);
	}

	/**
	 * Non-flying types are dropped to one pixel above the safe tile found below their origin, and
	 * the result then becomes the new origin through setPosition.
	 */
	public final void startWorkers() {
		if (getTypeData().behavior != 3) {
			Element p = Avatar.findSafeTile(x, originY);
			if (p != null) {
				y = (short) (p.y - 1);
			}
		}
		setPosition(x, y);
	}

	public final short getMinY() {
		return (short) (originY - getTypeData().roamRange);
	}

	public final short getMaxY() {
		return (short) (originY + getTypeData().roamRange);
	}

	public final boolean isSwordType() {
		return typeId == 94 || typeId == 95 || typeId == 98
				|| typeId == 100 || typeId == 240;
	}

	public final boolean isBowType() {
		return typeId == 99 || typeId == 101
				|| typeId == 102 || typeId == 103 || typeId == 241;
	}

	public final boolean isSelected() {
		return GameClient.getInstance2().currentTarget != null && GameClient.getInstance2().currentTarget.equals(this);
	}

	/**
	 * Always true outside categories 5 and 9. For those it compares the level's decade with the
	 * avatar's, so 23 against 27 matches while 29 against 30 does not.
	 */
	public final boolean isSameTier() {
		boolean result = category == 5 || category == 9;
		if (!result) {
			result = true;
		} else {
			result = (level / 10) == (Avatar.getInstance().computeLevel() / 10);
		}
		return result;
	}

	/**
	 * Width proportional to remaining health, computed in long to avoid int overflow and kept
	 * between 0 and maxWidth; 750 of 1000 health on 48 px gives 36. A zero maximum gives full
	 * width.
	 */
	public final int scaleByHp(int maxWidth) {
		if (maxHealth == 0){
			return maxWidth;
		}
		long result = 0;
		try {
			result = (long) health * maxWidth / maxHealth;
			if (result > maxWidth) {
				result = maxWidth;
			}
		} catch (Exception ex) {
			result = 0;
		}
		return (int) (result >= 0 ? result : 0);
	}

	/**
	 * Reads fields in the exact order the sender writes them. The type id must come before
	 * setSize, because the size is taken from the type record. Each effect takes a short, int,
	 * long and int. Any state other than 4 is overridden to roaming, and chooseTarget runs at
	 * once; since setPosition marked the monster as arrived, it picks a fresh roam target.
	 */
	public final void loadFromStream(Packet packet) throws IOException {
		if (Util.isOffline()) {
			chooseIdleState();
		}
		tickCounter = packet.reader.readShort();
		isActive = packet.reader.readBoolean();
		caption = packet.reader.readString();
		typeId = packet.reader.readShort();
		setPosition(packet.reader.readShort(), packet.reader.readShort());
		super.setSize(getTypeData().width, getTypeData().height);
		level = packet.reader.readShort();
		facing2 = packet.reader.readByte();
		state = packet.reader.readByte();
		health = packet.reader.readInt();
		maxHealth = packet.reader.readInt();
		exp = packet.reader.readInt();
		category = packet.reader.readByte();
		byte c = packet.reader.readByte();
		for (int i = 0; i < c; i++) {
			Effect e = new Effect(packet.reader.readShort(), packet.reader.readInt(),
					packet.reader.readLong(), packet.reader.readInt(), this);
			effects.add(e);
		}
		if (Util.isOffline()) {
			facing = 3;
		} else {
			facing = 2;
		}
		moveSpeed = getTypeData().speed;
		if (state != 4) {
			state = 2;
			chooseTarget();
		}
	}

	/**
	 * Drops the client's current target only for the local player, and only when that target is
	 * this very instance.
	 */
	public void clearSelection(Avatar avatar) {
		if (avatar.isLocalPlayer() && GameClient.getInstance2().currentTarget != null
				&& GameClient.getInstance2().currentTarget == this) {
			GameClient.getInstance2().setTarget(null);
		}
	}

	/**
	 * After the general clamp, an unrelocated monster is kept within its roam box, one pixel
	 * inside it horizontally; only one of the corrections applies per call. A non-flying type that
	 * would end on a safe tile is put back at its old position, and the draw position then
	 * follows.
	 */
	public final void clampToRange(short oldX, short oldY) {
		clampToBounds();
		if (!relocated) {
			if (this.x >= this.originX - this.getTypeData().roamRange + 1) {
				if (this.y < this.originY - this.getTypeData().roamRange) {
					this.y = (short) (this.originY - this.getTypeData().roamRange);
				} else if (this.x > this.originX + this.getTypeData().roamRange - 1) {
					this.x = (short) (this.originX + this.getTypeData().roamRange - 1);
				} else if (this.y > this.originY + this.getTypeData().roamRange) {
					this.y = (short) (this.originY + this.getTypeData().roamRange);
				}
			} else {
				this.x = (short) (this.originX - this.getTypeData().roamRange + 1);
			}
			if (this.getTypeData().behavior != 3) {
				if (Avatar.findSafeTile(this.x, this.y) != null) {
					this.x = oldX;
					this.y = oldY;
				}
			}

		}
		this.drawX = this.x;
		this.drawY = this.y;
	}

	/**
	 * Advances timer and sets frameIndex; states 4 and 6 are frozen. Patrol and path states loop
	 * row 1. Other states use their own row, wrapping at its end, and an attack falls back to idle
	 * when its row finishes. With more than 4 rows, an attack picks one row from 3 up once; for 6
	 * rows that is 3, 4 or 5.
	 */
	public final void advanceFrame(boolean immobile) {
		try {
			if (state == 4 || state == 6) {
				return;
			}
			timer++;
			if (!(state == 1 || state == 5)) {
				if (immobile) {
					if (state == 2) {
						timer = 0;
						state = 0;
					}
				}
				if (attackAnimRow > 0) {
					if (timer >= getTypeData().animations[attackAnimRow].length) {
						timer = 0;
						attackAnimRow = -1;
						if (state == 3) {
							chooseIdleState();
						}
					}
				} else {
					if (timer >= getTypeData().animations[state].length) {
						timer = 0;
						if (state == 3) {
							chooseIdleState();
						}
					}
				}

				if (state == 3 && getTypeData().animations.length > 4) {
					if (attackAnimRow == -1) {
						attackAnimRow = (byte) (state + Util.randomInt(getTypeData().animations.length - state));
					}
					frameIndex = getTypeData().animations[attackAnimRow][timer];
				} else {
					frameIndex = getTypeData().animations[state][timer];
				}
			} else {
				if (timer >= getTypeData().animations[1].length) {
					timer = 0;
				}
				frameIndex = getTypeData().animations[1][timer];
			}
		} catch (Exception e) {
		}
	}

	/**
	 * GL variant of the small bar, 30x6. The clip is built in screen pixels from translation plus
	 * tile position, times the game scale; for scale 2, translateX 10 and tileX 50 it starts at
	 * 120. The batch is flushed before Texture.setup and again before Texture.restore, so the fill
	 * is submitted while that state is active.
	 */
	public final void drawHealthBarGl(ScreenRenderer arg0, int tileX, int tileY, int w, int h) {
		int originalDrawX = arg0.getDrawX();
		int originalDrawY = arg0.getDrawY();
		int originalWidth = arg0.width;
		int originalHeight = arg0.height;
		if (health != maxHealth) {
			ImageTools.drawScaledRect(arg0, 205, 0, tileX, tileY, 30, 6);
		}
		if (health != 0) {
			arg0.ensureBatch().flush();
			int n = Game.getGame().scale * (arg0.translateX + tileX);
			int n2 = (tileY + arg0.translateY) * Game.getGame().scale;
			int scaleByHp = scaleByHp(30) * Game.getGame().scale;
			int height = 6 * Game.getGame().scale;
			Rect src = new Rect(n, n2, scaleByHp, height);
			Rect dest = new Rect();
			Texture.setup(GameClient2.getInstance().world.viewport, arg0.ensureBatch().getMatrix(), src,
					dest);
			Texture.finish(dest);
			ImageTools.drawScaledRect(arg0, 204, 0, tileX, tileY, 30, 6);
			if (Texture.current() != null) {
				arg0.ensureBatch().flush();
				Texture.restore();
			}
			arg0.setClipRegion(originalDrawX, originalDrawY, originalWidth, originalHeight);
		}
	}

	/**
	 * Starts an attack: resets the lunge counters, stores the starting x in limitX and faces the
	 * target before facing2 is read. With no projectile ids (or a single 0), the id defaults to
	 * 117 plus facing2; otherwise one is picked at random.
	 */
	public final void startAttack(GameObject goTarget) {
		int shots = 3;
		state = 3;
		timer = 0;
		phase = 0;
		velocityY = 0;
		velocityX = 0;
		limitX = x;
		faceTowards(goTarget);
		int projId;
		if (getTypeData().projectileIds.length == 0
				|| (getTypeData().projectileIds.length == 1 && getTypeData().projectileIds[0] == 0)) {
			projId = 117 + facing2;
		} else {
			if (getTypeData().projectileIds.length > 0) {
				projId = getTypeData().projectileIds[Util.randomInt(getTypeData().projectileIds.length)];
			} else {
				projId = 0;
			}
		}
		int projAnim = 0;
		if (getTypeData().projectileAnims.length == 0
				|| (getTypeData().projectileAnims.length == 1 && getTypeData().projectileAnims[0] == 0)) {
			// With default animations, multi-shot types roll a shot count. For counts of 5 and up
			// (except 10 and 11) the cap is 4, raised to 6 one time in four. Two shots add two
			// extra projectiles right away; more shots offset the main projectile's animation by
			// five per shot.
			projAnim = facing2 + 1;
			if (getTypeData().multiShot > 0) {
				if (getTypeData().multiShot >= 5 && getTypeData().multiShot != 10
						&& getTypeData().multiShot != 11) {
					shots = 4;
					if (Util.randomInt(4) == 0) {
						shots = 6;
					}
				}
				shots = Util.randomRange(1, shots);
				if (shots == 2) {
					Trig extra = new Trig(projAnim + 5, getCenterX(),
							getCenterY(), goTarget, projId, 1, false,
							GameClient.getInstance2().particles,GameClient.getInstance2().activeWidgets);
					GameClient.getInstance2().particles.add(extra);
					extra = new Trig(projAnim + 10, getCenterX(), getCenterY(), goTarget, projId, 1,
							false, GameClient.getInstance2().particles,GameClient.getInstance2().activeWidgets);
					GameClient.getInstance2().particles.add(extra);
				} else if (shots > 2) {
					projAnim += shots * 5;
				}
			}
		} else {
			if (getTypeData().projectileAnims.length > 0) {
				projAnim = getTypeData().projectileAnims[Util.randomInt(getTypeData().projectileAnims.length)];
			}
		}
		long now = Util.now();
		// At most one held shot per 1000 Util.now units; inside that window no new pendingShot is
		// built.
		if (this.nextFireTime < now) {
			this.pendingShot = new Trig(projAnim, getCenterX(), getCenterY(), goTarget, projId, 1, false,
					GameClient.getInstance2().particles,GameClient.getInstance2().activeWidgets);
			this.nextFireTime = now + 1000;
		}
		movingLeft = x > goTarget.x;
	}

	/**
	 * Same category toggles as isInteractable, without the behavior 9 to 11 exception.
	 */
	public final boolean isTargetableNow() {
		if ((AutoPlayScreen.getInstance().canUseAutoPlay() && category == 3) || (GameClient.getInstance2().inventory.normalToggle && category == 0)
				|| (GameClient.getInstance2().inventory.eliteToggle && category > 0)) {
			return true;
		}
		return false;

	}

	/**
	 * The type id is set first, because setSize reads width and height from the type record;
	 * category is still 0, so the direct lookup is used.
	 */
	public Monster(int typeId) {
		this.typeId = (short) typeId;
		super.setSize(getTypeData().width, getTypeData().height);
	}

	public Monster() {
	}

}
