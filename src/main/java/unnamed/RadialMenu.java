/*
 * Keeps an ordered list of widgets, fits a bounding box around their positions, and animates that
 * box opening and closing by tweening width and height while the items are drawn through a clip
 * anchored to the edge chosen by layoutMode. startOpening or startClosing records a transition in
 * state and aims the size tweens. Each update call advances those tweens through tweenFinished and
 * commits the final open flag via setOpen; it also slides the top item toward a target set by
 * startMove, dragging the others along. draw reads the same tween state to pick the clip, paints a
 * background or overlay chosen by kind, and paints the last item after lifting the clip. Kind 4
 * with layout 0 also paints player and target status panels, timers and event notices.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Vector;

public final class RadialMenu extends TileItemRenderer {
  /**
   * Transition marker: 0 when idle, 1 while opening, 2 while closing. startOpening and
   * startClosing set it, and setOpen clears it, which update calls once the size tweens finish.
   */
  public byte state;

  /**
   * Full bounding size computed by recalcBounds; opening tweens toward it, and draw's
   * edge-anchored layouts use it to place the shrinking clip. startClosing overwrites it with the
   * current size.
   */
  public short saved_width;
  public short saved_height;
  /**
   * Reset to new targets by setOpen, recalcBounds, startOpening and startClosing; advanced in
   * tweenFinished and, conditionally, in drawBackground.
   */
  public Mover widthTween;
  public Mover heightTween;
  public boolean open;

  /**
   * Renderer translation, draw position and renderer size, captured by drawClipped before it clips
   * so that draw can restore them before painting the top item.
   */
  public int clip_x;
  public int clip_y;
  public int clip_width;
  public int clip_height;
  public int saved_clip_width;
  public int saved_clip_height;

  public ComponentHost parent;
  public byte layoutMode;
  public byte kind;

  /**
   * Ring geometry stored by init and read by layoutRing; the angles are whole degrees that end up
   * as sinTable indices.
   */
  public int centerX;
  public int centerY;
  public int radius;
  public int startAngle;
  public int angleStep;
  public Vector ringItems;
  public Vector overlayItems;
  public boolean centered;
  public boolean expanded;
  /**
   * Cached pre-rendered image for kinds 1 and 3, built lazily while drawing; nulling it
   * (clearBuffer, or update for kind 3 after a transition) forces a rebuild.
   */
  public Bitmap buffer;
  /**
   * Draw order runs from index 0 upward, so the last element is on top; that element is also the
   * one startMove slides and draw paints outside the clip.
   */
  public Vector items;
  public boolean locked;
  public boolean animating;
  /**
   * Non-null only from startMove until that move ends; they move the top item's x and y.
   */
  public Mover tweenX;
  public Mover tweenY;

  /**
   * Starts open with an empty item list and size tweens bound to this menu; kind selects the extra
   * drawing in draw and the collapsed size in resetSize.
   */
  public RadialMenu(final ComponentHost host, final byte layoutMode, final int kind) {
    this.items = new Vector();
    this.open = true;
    this.animating = false;
    this.widthTween = new Mover(this, (byte)2, this.width);
    this.heightTween = new Mover(this, (byte)3, this.height);
    this.parent = host;
    this.layoutMode = layoutMode;
    this.kind = (byte)kind;
  }

  public RadialMenu(final ComponentHost host, final byte layoutMode) {
    this.items = new Vector();
    this.open = true;
    this.animating = false;
    this.widthTween = new Mover(this, (byte)2, this.width);
    this.heightTween = new Mover(this, (byte)3, this.height);
    this.parent = host;
    // This constructor sets layout 2, which pins the visible strip to the bottom edge while
    // tweening, and leaves kind at 0, so draw adds no kind-specific content.
    this.layoutMode = 2;
  }

  /**
   * Lays the avatar's effects out left to right in one row: x starts at the scaled counter plus 3
   * and advances 18 unscaled units per effect, and y is the scaled 40. Each effect is drawn and
   * then given that position; an empty list draws nothing.
   */
  public static void drawItemIcons(ScreenRenderer graphics) {
    int x = Util.scale(GameClient2.getInstance().getCounter() + 3);
    int y = Util.scale(40);
    Game.getInstance();
    for (int i = 0; i < Avatar.getInstance().effects.size(); ++i) {
      Effect effect = (Effect)Avatar.getInstance().effects.elementAt(i);
      effect.render(graphics, x, y);
      effect.setPosition(x, y);
      x += 18;
    }
  }

  /**
   * Returns null when the list is empty.
   */
  public final ClippedWidget lastItem() {
    ClippedWidget last = null;
    if (this.items.size() > 0) {
      last = (ClippedWidget)this.items.lastElement();
    }
    return last;
  }

  /**
   * Moves every item except the given one by (dx, dy). Items are compared with equals, so an item
   * equal to the excluded one stays put too. Bounds are refitted afterwards because the box
   * follows the items.
   */
  public final void shiftOthers(final int dx, final int dy, final ClippedWidget clippedWidget) {
    for (int i = 0; i < this.items.size(); ++i) {
      final Element shortPoint = (ClippedWidget)this.items.elementAt(i);
      if (!shortPoint.equals(clippedWidget)) {
        shortPoint.set(shortPoint.x + dx, shortPoint.y + dy);
      }
    }
    this.recalcBounds();
  }

  /**
   * Ends any transition at once: state and animating are cleared, and both tweens are reset to the
   * final size, which is the saved full size when opening or the collapsed size from resetSize
   * when closing.
   */
  public final void setOpen(final boolean open) {
    this.open = open;
    this.state = 0;
    this.animating = false;
    if (open) {
      this.widthTween.reset(this.width = this.saved_width);
      this.heightTween.reset(this.height = this.saved_height);
    }
    else {
      this.resetSize();
      this.widthTween.reset(this.width);
      this.heightTween.reset(this.height);
    }
  }

  /**
   * True while either size tween is still moving, or while a transition is recorded in state even
   * if both tweens have stopped.
   */
  public final boolean isAnimating() {
    return this.widthTween.isMoving() || this.heightTween.isMoving() || this.state > 0;
  }

  /**
   * True while the menu stands fully open: open, with no size tween and no pending transition, so
   * its items are shown and take input (the quest board only then offers its rows and guides).
   */
  public final boolean isBusy() {
    return this.open && !this.isAnimating();
  }

  /**
   * Clears the back-reference that insertItem set, removes the first equal element and refits the
   * bounds; removing the top item makes the next one the top.
   */
  public final void removeItem(final ClippedWidget clippedWidget) {
    clippedWidget.animation = null;
    this.items.removeElement(clippedWidget);
    this.recalcBounds();
  }

  /**
   * Reports where the menu is heading: during a transition, state 1 means opening and 2 means
   * closing; when idle, it returns the current open flag.
   */
  public final boolean isTargetOpen() {
    final byte state = this.state;
    return (state > 0) ? (state == 1) : this.open;
  }

  public final void draw(final ScreenRenderer screenRenderer) {
    // The renderer's translation is saved so it can be restored at the end, whatever origins the
    // steps below set.
    final int translateX = screenRenderer.translateX;
    final int translateY = screenRenderer.translateY;
    // While a size tween runs, the clip follows layoutMode: modes 1 to 3 pin the visible part to
    // the right and/or bottom edge of the saved box, 4 and 5 keep the full saved width, and 6 and
    // 7 keep the full saved height. Example, mode 1 with saved_width 100 and width 40: the clip
    // starts at x + 60 and is 40 wide.
    if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
      switch (this.layoutMode) {
        case 0: {
          this.drawClipped(screenRenderer, this.x, this.y, this.width, this.height);
          break;
        }
        case 1: {
          this.drawClipped(screenRenderer, this.x + this.saved_width - this.width, this.y, this.width, this.height);
          break;
        }
        case 2: {
          this.drawClipped(screenRenderer, this.x, this.y + this.saved_height - this.height, this.width, this.height);
          break;
        }
        case 3: {
          this.drawClipped(screenRenderer, this.x + this.saved_width - this.width, this.y + this.saved_height - this.height, this.width, this.height);
          break;
        }
        case 4: {
          this.drawClipped(screenRenderer, this.x, this.y, this.saved_width, this.height);
          break;
        }
        case 5: {
          this.drawClipped(screenRenderer, this.x, this.y + this.saved_height - this.height, this.saved_width, this.height);
          break;
        }
        case 6: {
          this.drawClipped(screenRenderer, this.x + this.saved_width - this.width, this.y, this.width, this.saved_height);
          break;
        }
        case 7: {
          this.drawClipped(screenRenderer, this.x, this.y, this.width, this.saved_height);
          break;
        }
      }
    }
    // Kind 4 with layout 0 is the status HUD, drawn from origin 0,0 before the items.
    if (this.kind == 4 && this.layoutMode == 0) {
      this.setOrigin(screenRenderer, 0, 0);
      final int barWidth = Util.scale(58);
      final int barHeight = Util.scale(8);
      final int barX = Util.scale(28);
      final int barY = Util.scale(4);
      // Each bar is the scaled 58-unit width shortened by current over maximum HP or MP; a bar
      // that scales to zero width is skipped entirely rather than drawn empty.
      final int hpWidth = Avatar.getInstance().scaleByMaxHp(barWidth);
      if (hpWidth > 0) {
        ImageTools.drawScaledRect(screenRenderer, 30, 0, barX, barY, hpWidth, barHeight);
      }
      final int mpY = Util.scale(4);
      final int mpWidth = Avatar.getInstance().scaleByMaxMp(barWidth);
      if (mpWidth > 0) {
        ImageTools.drawScaledRect(screenRenderer, 31, 0, barX, mpY + Util.scale(12), mpWidth, barHeight);
      }
      // Shown only while the avatar has a non-zero event state and the client still has hit points
      // or a positive tick counter; the frame alternates every 12 ticks of a 24-tick cycle.
      if (Avatar.getInstance().eventState != 0 && (GameClient.getInstance2().hitPoints > 0 || GameClient.getInstance2().tickCounter > 0)) {
        ImageTools.drawFrameByte(screenRenderer, (Game.getInstance().tick % 24 < 12) ? 713 : 75, 0, Util.scale(5), Util.scale(5), Util.scale(100), (byte)3);
      }
      final Font font = ScreenRenderer.applyButtonScale(78);
      final String name = Avatar.getInstance().getName();
      final int textCenterX = barX + barWidth / 2;
      TextRenderer.drawText(font, screenRenderer, name, textCenterX, mpY + Util.scale(4), 2, -1, -10275328);
      TextRenderer.drawText(ScreenRenderer.applyButtonScale(78), screenRenderer, Avatar.getInstance().getDescription(), textCenterX, mpY + Util.scale(16), 2, -1, -10275328);
      if (Notice.getInstance().pending.size() > 0) {
        TextRenderer.drawTextWithOffset(TextRenderer.STYLE_SMALL, screenRenderer, Strings.noticeText, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, 2, -16711681, -10275328);
      }
      // Panel for the current target
      try {
        // Any exception while drawing the target panel is swallowed, so the rest of the HUD still
        // draws.
        if (GameClient.getInstance2().currentTarget != null) {
          final int targetBarWidth = Util.scale(58);
          final int targetBarHeight = Util.scale(8);
          final int startX = Util.scale(130);
          // Avatar targets show HP and MP bars scaled by their own maxima, plus their team's icon
          // to the left of the bars, looked up through teams[teamId].
          if (GameClient.getInstance2().currentTarget instanceof Avatar) {
            ImageTools.drawFrame(screenRenderer, 34, 0, startX, 0, Util.scale(100));
            final int targetBarX = Util.scale(28) + startX;
            final Avatar targetAvatar = (Avatar)GameClient.getInstance2().currentTarget;
            if (targetAvatar.scaleByMaxHp(targetBarWidth) > 0) {
              ImageTools.drawScaledRect(screenRenderer, 30, 0, targetBarX, Util.scale(4) + 0, targetAvatar.scaleByMaxHp(targetBarWidth), targetBarHeight);
            }
            if (targetAvatar.scaleByMaxMp(targetBarWidth) > 0) {
              ImageTools.drawScaledRect(screenRenderer, 31, 0, targetBarX, Util.scale(16) + 0, targetAvatar.scaleByMaxMp(targetBarWidth), targetBarHeight);
            }
            TextRenderer.drawText(ScreenRenderer.applyButtonScale(70), screenRenderer, GameClient.getInstance2().currentTarget.getLabel(), targetBarX + Util.scale(17), Util.scale(29) + 0, 2, -1, -10275328);
            TextRenderer.drawText(ScreenRenderer.applyButtonScale(78), screenRenderer, GameClient.getInstance2().currentTarget.getName(), targetBarX + targetBarWidth / 2, Util.scale(8) + 0, 2, -1, -10275328);
            TextRenderer.drawText(ScreenRenderer.applyButtonScale(78), screenRenderer, GameClient.getInstance2().currentTarget.getDescription(), targetBarX + targetBarWidth / 2, Util.scale(20) + 0, 2, -1, -10275328);
            ImageTools.drawFrame(screenRenderer, Game.getInstance().teams[targetAvatar.teamId].iconId, 0, targetBarX - 27, 1, Util.scale(100));
          }
          else if (GameClient.getInstance2().currentTarget instanceof Area) {
            ImageTools.drawFrame(screenRenderer, 34, 0, startX, 0, Util.scale(100));
            // Areas show both bars at full width because no HP is read, plus a rank label; rank 1
            // maps to rankNames[0], and an out-of-range rank throws into the catch below.
            final Area area = (Area)GameClient.getInstance2().currentTarget;
            final int targetBarX = Util.scale(28) + startX;
            ImageTools.drawScaledRect(screenRenderer, 30, 0, targetBarX, Util.scale(4) + 0, targetBarWidth, targetBarHeight);
            ImageTools.drawScaledRect(screenRenderer, 31, 0, targetBarX, Util.scale(16) + 0, targetBarWidth, targetBarHeight);
            TextRenderer.drawText(ScreenRenderer.applyButtonScale(70), screenRenderer, GameClient.getInstance2().currentTarget.getLabel(), targetBarX + Util.scale(17), Util.scale(29) + 0, 2, -1, -10275328);
            TextRenderer.drawText(ScreenRenderer.applyButtonScale(78), screenRenderer, GameClient.getInstance2().currentTarget.getName(), targetBarX + targetBarWidth / 2, Util.scale(8) + 0, 2, -1, -10275328);
            TextRenderer.drawText(ScreenRenderer.applyButtonScale(78), screenRenderer, GameClient.getInstance2().currentTarget.getDescription(), targetBarX + targetBarWidth / 2, Util.scale(20) + 0, 2, -1, -10275328);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, Strings.rankNames[area.getRank() - 1], targetBarX - Util.scale(14), Util.scale(14) + 0, 2, Util.colorFor(area.getRank()), -11184811);
          }
          else if (GameClient.getInstance2().currentTarget instanceof Monster) {
            final Monster monster = (Monster)GameClient.getInstance2().currentTarget;
            // Monsters of category 10 get no panel. Others get an HP bar, a full-width second bar
            // and a rank label read from facing2, which is indexed the same way as an area's rank.
            if (monster.getTypeData().category != 10) {
              ImageTools.drawFrame(screenRenderer, 34, 0, startX, 0, Util.scale(100));
              final int targetBarX = Util.scale(28) + startX;
              if (monster.scaleByHp(targetBarWidth) > 0) {
                ImageTools.drawScaledRect(screenRenderer, 30, 0, targetBarX, Util.scale(4) + 0, monster.scaleByHp(targetBarWidth), targetBarHeight);
              }
              ImageTools.drawScaledRect(screenRenderer, 32, 0, targetBarX, Util.scale(16) + 0, targetBarWidth, targetBarHeight);

              // When config flag 15 is set, the label uses the plain large style instead of the
              // scaled button font.
              if (ConfigStore.get().isSet(15)) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, GameClient.getInstance2().currentTarget.getLabel(), targetBarX + Util.scale(17), Util.scale(29) + 0, 2, -1, -10275328);
              } else {
                TextRenderer.drawText(ScreenRenderer.applyButtonScale(70), screenRenderer, GameClient.getInstance2().currentTarget.getLabel(), targetBarX + Util.scale(17), Util.scale(29) + 0, 2, -1, -10275328);
              }

              TextRenderer.drawText(ScreenRenderer.applyButtonScale(78), screenRenderer, GameClient.getInstance2().currentTarget.getName(), targetBarX + targetBarWidth / 2, Util.scale(8) + 0, 2, -1, -10275328);
              TextRenderer.drawText(ScreenRenderer.applyButtonScale(78), screenRenderer, GameClient.getInstance2().currentTarget.getDescription(), targetBarX + targetBarWidth / 2, Util.scale(20) + 0, 2, -1, -10275328);
              TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, Strings.rankNames[monster.facing2 - 1], targetBarX - Util.scale(14), Util.scale(14) + 0, 2, Util.colorFor(monster.facing2), -11184811);
            }
          }
        }
      }
      catch (Exception ex) {
      }
      Game.getInstance();
      // Unlike drawItemIcons, this x is the unscaled counter plus 5; textY starts at 50 and moves
      // down as lines are added.
      final int textX = GameClient2.getInstance().getCounter() + 5;
      final boolean inCombat = GameClient.getInstance2().isInCombat();
      int textY = 50;
      if (inCombat && GameClient.getInstance2().kills != 0L) {
        // Remaining whole seconds: kills minus the time since lastTickTime, divided by 1000 and
        // clamped at 0. Example: kills 90000 with 30500 elapsed gives 59500 / 1000 = 59.
        int time_left = (int) ((GameClient.getInstance2().kills - (Util.now() - GameClient.getInstance2().lastTickTime)) / 1000L);
        if (time_left < 0) {
          time_left = 0;
        }

        // Threshold on fieldX for the "reached" wording: 0 on map type 4, 2 on types 5 and 21,
        // otherwise 1.
        int gold_target = 1;
        if      (GameClient.getInstance2().getWorldInfo().mapType == 4)                                                            gold_target = 0;
        else if (GameClient.getInstance2().getWorldInfo().mapType == 5 || GameClient.getInstance2().getWorldInfo().mapType == 21 )  gold_target = 2;

        String loc_string;
        // The elses bind by nesting, not by indentation. On map types 19 and 20, fieldX 2 to 6
        // picks a stage string (6 falls to the last case) and any other fieldX gets the plain
        // time-left text. Every other map type uses the threshold above.
        if (GameClient.getInstance2().getWorldInfo().mapType == 19 || GameClient.getInstance2().getWorldInfo().mapType == 20 )
          if (GameClient.getInstance2().fieldX >= 2 && GameClient.getInstance2().fieldX <= 6)
            if        (GameClient.getInstance2().fieldX == 2) loc_string = Util.format(Strings.stageTwoTime, Util.formatTime(time_left));
            else  if  (GameClient.getInstance2().fieldX == 3) loc_string = Util.format(Strings.stageThreeTime, Util.formatTime(time_left));
            else  if  (GameClient.getInstance2().fieldX == 4) loc_string = Util.format(Strings.stageFourTime, Util.formatTime(time_left));
            else  if  (GameClient.getInstance2().fieldX == 5) loc_string = Util.format(Strings.stageFiveTime, Util.formatTime(time_left));
            else                                              loc_string = Util.format(Strings.stageSixTime, Util.formatTime(time_left));
          else
            loc_string = Strings.timeLeft + Util.formatTime(time_left);
        else
          loc_string = (GameClient.getInstance2().fieldX >= gold_target) ? (Strings.timeLeftReached + Util.formatTime(time_left)) : (Strings.timeLeft + Util.formatTime(time_left));

        TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, screenRenderer, loc_string, textX, 60, 0, -1, -16777216);
        textY = 60;
        // Only on these map types does a score line appear one row lower (60 to 71), so the event
        // line below follows whichever line came last.
        if(     GameClient.getInstance2().getWorldInfo().mapType == 6
            ||  GameClient.getInstance2().getWorldInfo().mapType == 17
            ||  GameClient.getInstance2().getWorldInfo().mapType == 4
            ||  GameClient.getInstance2().getWorldInfo().mapType == 8
            ||  GameClient.getInstance2().getWorldInfo().mapType == 5
            ||  GameClient.getInstance2().getWorldInfo().mapType == 19
            ||  GameClient.getInstance2().getWorldInfo().mapType == 20
            ||  GameClient.getInstance2().getWorldInfo().mapType == 21) {
          textY += 11;
          TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, screenRenderer, Strings.scoreLabel + Util.formatNumber(GameClient.getInstance2().cursorX), textX, textY, 0, -1, -16777216);
        }
      }
      final TimeWindow findActiveEntry = ScheduleScreen.findActiveEntry();
      // The event notice is skipped when the active entry's name already contains the world title,
      // compared case-insensitively; its colour switches after 10 of every 16 ticks.
      if (Avatar.getInstance().eventState > 0 && findActiveEntry != null) {
        if (!findActiveEntry.name.toLowerCase().contains(GameClient.getInstance2().getWorldInfo().title.toLowerCase())) {
          TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, screenRenderer, findActiveEntry.name + Strings.eventEndsIn + Util.formatDuration(Util.remainingSeconds(findActiveEntry.endSeconds)), textX, textY + 11, 0, (Game.getInstance().tick % 16 < 10) ? -1 : -2560, -16777216);
        }
      }
    }
    // && binds tighter than ||, so an open menu always draws its items; a closed one draws only
    // while kind is 3 or animating is set, and some width or height remains.
    if ((this.kind == 3 || this.animating) && (this.width > 0 || this.height > 0) || this.open) {
      this.setOrigin(screenRenderer, this.x + Game.getInstance().origin.x, this.y + Game.getInstance().origin.y);
      switch (this.kind) {
        case 1: {
          if (this.buffer == null) {
            // Built once: a transparent bitmap sized from Util.scale(74) by Util.scale(14) times
            // pixelScale gets two 36-wide copies of image 18, the second starting at 38. It is
            // then uploaded and reused until clearBuffer.
            final Bitmap2 pixmap = (this.buffer = Bitmap.create(Util.scale(74) * Game.getInstance().pixelScale, Util.scale(14) * Game.getInstance().pixelScale)).pixmap;
            pixmap.setColor(new Color2(0.0f, 0.0f, 0.0f, 0.0f));
            pixmap.fill();
            final Bitmap temp = Draw.getImage(18);
            ImageTools.drawScaled(pixmap, temp.pixmap, 0, 0, Game.getInstance().pixelScale * 36, Game.getInstance().pixelScale * 14, 0, 0, Game.getInstance().pixelScale * 36, Game.getInstance().pixelScale * 14, Bitmap2.BlendMode.None);
            ImageTools.drawScaled(pixmap, temp.pixmap, 0, 0, Game.getInstance().pixelScale * 36, Game.getInstance().pixelScale * 14, Game.getInstance().pixelScale * 38, 0, Game.getInstance().pixelScale * 36, Game.getInstance().pixelScale * 14, Bitmap2.BlendMode.None);
            FileStore.upload(this.buffer);
          }
          screenRenderer.drawImage(this.buffer, 16, 0);
          break;
        }
        case 3: {
          this.drawBackground(screenRenderer);
          break;
        }
      }
      // The last item is drawn on top, after the clip is restored
      for (int i = 0; i < this.items.size() - 1; ++i) {
        // Items before the last are drawn while the clip from drawClipped is still active, each at
        // its own absolute origin.
        final ClippedWidget clippedWidget = (ClippedWidget)this.items.elementAt(i);
        this.setOrigin(screenRenderer, clippedWidget.getAbsoluteX(), clippedWidget.getAbsoluteY());
        clippedWidget.render(screenRenderer);
      }
      this.setOrigin(screenRenderer, this.x + Game.getInstance().origin.x, this.y + Game.getInstance().origin.y);
      // Overlays drawn after the items at the menu origin: kind 6 gets the effect row and kind 5
      // gets the cooldown timers.
      switch (this.kind) {
        case 6: {
          drawItemIcons(screenRenderer);
          break;
        }
        case 5: {
          this.drawTimers(screenRenderer);
          break;
        }
      }
    }
    if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
      // Restores the translation and clip that drawClipped captured; this happens only while a
      // tween moves, since only then was a clip set.
      this.setOrigin(screenRenderer, this.clip_x, this.clip_y);
      screenRenderer.setClipRegion(this.clip_width, this.clip_height, this.saved_clip_width, this.saved_clip_height);
    }
    // The top item is drawn last and unclipped, so it stays fully visible while the box grows or
    // shrinks.
    final ClippedWidget top = this.lastItem();
    if (top != null) {
      this.setOrigin(screenRenderer, top.getAbsoluteX(), top.getAbsoluteY());
      top.render(screenRenderer);
    }
    this.setOrigin(screenRenderer, translateX, translateY);
  }

  // Recomputes position and size from the items and restarts the size tweens
  public final void recalcBounds() {
    // Starts from the collapsed size, not zero, so a kind 3 result is never below 125 by 25; for
    // other kinds, an empty list leaves a zero-size box at 0,0.
    this.height = 0;
    this.width = 0;
    this.y = 0;
    this.x = 0;
    this.resetSize();
    // x and y become the smallest item x and the smallest item y.
    for (int i = 0; i < this.items.size(); ++i) {
      final Element shortPoint = (ClippedWidget)this.items.elementAt(i);
      if (i == 0) {
        this.x = shortPoint.x;
        this.y = shortPoint.y;
      }
      else {
        if (shortPoint.x < this.x) {
          this.x = shortPoint.x;
        }
        if (shortPoint.y >= this.y) {
          continue;
        }
        this.y = shortPoint.y;
      }
    }
    // Width and height reach the farthest item edge from that corner, narrowed by (short) casts
    // that wrap above 32767. Example: items at (10,20) sized 30x10 and at (5,40) sized 10x10 give
    // x 5, y 20, width 35 and height 30.
    for (int j = 0; j < this.items.size(); ++j) {
      final ClippedWidget clippedWidget2 = (ClippedWidget)this.items.elementAt(j);
      if ((clippedWidget2.x + clippedWidget2.width) - this.x > this.width) {
        this.width = (short)(clippedWidget2.x + clippedWidget2.width - this.x);
      }
      if ((clippedWidget2.y + clippedWidget2.height) - this.y > this.height) {
        this.height = (short)(clippedWidget2.y + clippedWidget2.height - this.y);
      }
    }
    this.widthTween.reset(this.width);
    this.heightTween.reset(this.height);
    // The freshly fitted size becomes the open target.
    this.saved_width = (short)this.width;
    this.saved_height = (short)this.height;
    // A pending transition is finished at once toward its destination. Otherwise the size is kept
    // when open or collapsed when closed, and the tweens are reset there so nothing animates.
    if (this.state == 2 || this.state == 1) {
      this.setOpen(this.state == 1);
    }
    else {
      Mover mover = this.widthTween;
      short width;
      if (this.open) {
        width = (short)this.width;
      }
      else {
        this.resetSize();
        width = (short)this.width;
      }
      mover.reset(width);
      this.heightTween.reset(this.height);
    }
  }

  /**
   * Overlay item i takes its cooldown from the i-th MissionSlot in the client's button list;
   * highlighted items and items past the end of that list get no timer.
   */
  public final void drawTimers(final ScreenRenderer screenRenderer) {
    // The translation is cleared first because each overlay item is positioned by its absolute
    // coordinates.
    screenRenderer.resetTranslation();
    final Vector overlay = this.overlayItems;
    if (overlay != null) {
      for (int i = 0; i < overlay.size(); ++i) {
        final ClippedWidget clippedWidget = (ClippedWidget)overlay.elementAt(i);
        this.setOrigin(screenRenderer, clippedWidget.getAbsoluteX(), clippedWidget.getAbsoluteY());
        if (i < GameClient.getInstance2().buttonList.size() && !clippedWidget.highlighted) {
          final MissionSlot missionSlot = (MissionSlot)GameClient.getInstance2().buttonList.elementAt(i);
          // The remaining time is truncated to an int before becoming a float; step is one
          // thirtieth of the cooldown.
          final float remaining = (int)(missionSlot.readyTime - Util.now());
          final float step = missionSlot.cooldown / 30;
          float n;
          // n counts how many thirtieths remain; a finished cooldown or a zero step gives 31,
          // which draws nothing. Example: cooldown 3000 with 1500 remaining gives step 100 and n
          // 15, so a 15-row part of frame 102 is drawn.
          if (!(remaining <= 0.0F) && step != 0.0F) {
            n = remaining / step;
          }
          else {
            n = 31.0F;
          }
          screenRenderer.setColorById(-7812062);
          if (n <= 30.0F && n > 0.0F) {
            final int sourceY = Game.getInstance().pixelScale * 30;
            final int rows = (int)n;
            Draw.drawScaledFrame(screenRenderer, 102, 0, 1, 31, sourceY, rows * Game.getInstance().pixelScale, 0, 30 - rows, 30, rows, 36);
          }
          // Resets the tint so it does not carry over into the text or later items.
          screenRenderer.resetColor();
          if (missionSlot.getRemainingTime() > 0.0F) {
            final Font font = ScreenRenderer.applyButtonScale(75);
            final float seconds = missionSlot.getRemainingTime() / 1000.0F;
            // Seconds shown with two decimals via BigDecimal rounding mode 4 (half up), parsed
            // from Float.toString; 1.234 seconds shows as 1.23.
            TextRenderer.drawText(font, screenRenderer, String.valueOf(new BigDecimal(Float.toString(seconds)).setScale(2, 4)), 14, 13, 2, -1, -16777216);
          }
        }
      }
    }
    // Leaves the origin at the menu corner, where draw expects it for the rest of its steps.
    this.setOrigin(screenRenderer, this.x + Game.getInstance().origin.x, this.y + Game.getInstance().origin.y);
  }

  /**
   * Records the translation, draw position and renderer size, then moves the origin to (left, top)
   * and clips to width by height, capped at the renderer's size. Nothing is restored here, so draw
   * must follow it with the matching restore.
   */
  public final void drawClipped(final ScreenRenderer screenRenderer, final int left, final int top, final int width, final int height) {
    this.clip_x = screenRenderer.translateX;
    this.clip_y = screenRenderer.translateY;
    this.clip_width = screenRenderer.getDrawX();
    this.clip_height = screenRenderer.getDrawY();
    final int screenWidth = screenRenderer.width;
    this.saved_clip_width = screenWidth;
    final int screenHeight = screenRenderer.height;
    this.saved_clip_height = screenHeight;
    final int clipWidth = width > screenWidth ? screenWidth : width;
    final int clipHeight = height > screenHeight ? screenHeight : height;
    this.setOrigin(screenRenderer, left, top);
    screenRenderer.setClipRegion(0, 0, clipWidth, clipHeight);
  }

  public final void update() {
    // tweenFinished advances the size tweens on every call, so this is where transitions progress.
    // On completion, setOpen commits the destination (open if state was 1, closed otherwise), and
    // kind 3 drops its cached background so it is rebuilt for the new state.
    if (this.tweenFinished()) {
      this.setOpen(this.state == 1);
      if (this.kind == 3) {
        this.buffer = null;
      }
    }
    // The top-item move runs only while the menu is closed and idle, and it pauses whenever the
    // top item reports isHolding(0).
    if (this.tweenX != null && this.tweenY != null && !this.isTargetOpen() && !this.isAnimating()) {
      final ClippedWidget top = this.lastItem();
      if (top != null && !top.isHolding(0)) {
        final short itemX = top.x;
        final short itemY = top.y;
        this.tweenX.advance();
        this.tweenY.advance();
        // The delta from this step's advance is applied to every other item so the group moves as
        // one; shiftOthers also refits the bounds.
        this.shiftOthers(top.x - itemX, top.y - itemY, top);
        if (!this.tweenX.isMoving() && !this.tweenY.isMoving()) {
          this.tweenX = null;
          this.tweenY = null;
          // Once both movers stop, a centered move goes on to open the menu.
          if (this.centered) {
            this.startOpening();
          }
        }
      }
    }
  }

  /**
   * Creates movers that take the current top item to (targetX, targetY); update advances them.
   * Every other item except the client's menu button gets highlighted set to !centered.
   */
  public final void startMove(final int targetX, final int targetY, final boolean centered) {
    this.centered = centered;
    final ClippedWidget top = this.lastItem();
    this.tweenX = new Mover(top, (byte)0, targetX);
    this.tweenY = new Mover(top, (byte)1, targetY);
    for (int i = 0; i < this.items.size(); ++i) {
      final ClippedWidget clippedWidget = (ClippedWidget)this.items.elementAt(i);
      if (!clippedWidget.equals(top) && !clippedWidget.equals(GameClient.getInstance2().menuButton)) {
        clippedWidget.setHighlighted(!centered);
      }
    }
  }

  /**
   * Index 0 puts the new item at the bottom of the draw order and leaves the current top
   * unchanged.
   */
  public final void insertItem(final ClippedWidget clippedWidget) {
    clippedWidget.animation = this;
    this.items.insertElementAt(clippedWidget, 0);
    this.recalcBounds();
  }

  // Moves the item to the end of the list, keeping the previous last item on top
  public final void bringToFront(final ClippedWidget clippedWidget) {
    // The item ends directly below the previous top, which is moved back to the end; if the item
    // already was the top, it stays last. lastElement throws on an empty list.
    final Object previousTop = this.items.lastElement();
    this.items.removeElement(clippedWidget);
    this.items.addElement(clippedWidget);
    if (!clippedWidget.equals(previousTop)) {
      this.items.removeElement(previousTop);
      this.items.addElement(previousTop);
    }
  }

  /**
   * Stores the geometry and lays the ring out immediately.
   */
  public final void init(final Vector ringItems, final int centerX, final int centerY, final int radius, final int startAngle, final int angleStep) {
    this.ringItems = ringItems;
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
    this.startAngle = startAngle;
    this.angleStep = angleStep;
    this.layoutRing();
  }

  // Places the ring items on a circle around the center; the sine table is scaled by 1000
  public final void layoutRing() {
    // Every angle startAngle + i*angleStep must lie between 0 and 360, because only in that range
    // does each branch index sinTable between 0 and 90.
    int startAngle = this.startAngle;
    final int radius = this.radius;
    for (int i = 0; i < this.ringItems.size(); ++i) {
      final ClippedWidget clippedWidget = (ClippedWidget)this.ringItems.elementAt(i);
      int n = 0;
      int n2;
      int n3;
      // Each branch takes one table entry for the horizontal offset and its complementary entry
      // for the vertical one; n starts at 0 and becomes the signed vertical offset from centerY.
      if (startAngle > 270) {
        n2 = Trig.sinTable[90 - (startAngle - 270)] * radius / 1000;
        n3 = Trig.sinTable[startAngle - 270] * radius / 1000;
        clippedWidget.x = (short)(n + n2 + this.centerX);
        n += n3;
      }
      else if (startAngle > 180) {
        n2 = Trig.sinTable[startAngle - 180] * radius / 1000;
        n3 = Trig.sinTable[90 - (startAngle - 180)] * radius / 1000;
        clippedWidget.x = (short)(n - n2 + this.centerX);
        n += n3;
      }
      else if (startAngle > 90) {
        n2 = Trig.sinTable[90 - (startAngle - 90)] * radius / 1000;
        n3 = Trig.sinTable[startAngle - 90] * radius / 1000;
        clippedWidget.x = (short)(n - n2 + this.centerX);
        n -= n3;
      }
      else {
        // Example with angle 30: x = centerX + sinTable[30]*radius/1000 and y = centerY -
        // sinTable[60]*radius/1000.
        n2 = Trig.sinTable[startAngle] * radius / 1000;
        n3 = Trig.sinTable[90 - startAngle] * radius / 1000;
        clippedWidget.x = (short)(n + n2 + this.centerX);
        n -= n3;
      }
      clippedWidget.y = (short)(n + this.centerY);
      // The computed point becomes the item's centre: set receives the top-left corner, half the
      // item's size up and to the left.
      clippedWidget.set(clippedWidget.x - clippedWidget.width / 2, clippedWidget.y - clippedWidget.height / 2);
      startAngle += this.angleStep;
    }
    // The bounds are refitted from items, not from ringItems.
    this.recalcBounds();
  }

  /**
   * Advances both tweens once per call. It returns true when one tween's advance returns true
   * while the other has stopped moving, and false while the other is still moving.
   */
  public final boolean tweenFinished() {
    final boolean widthDone = this.widthTween.advance();
    final boolean heightDone = this.heightTween.advance();
    return (widthDone && !this.heightTween.isMoving()) || (heightDone && !this.widthTween.isMoving());
  }

  // Collapsed size
  public final void resetSize() {
    // Kind 3 collapses to 125 by 25 rather than zero, matching the targets in startClosing.
    if (this.kind == 3) {
      this.width = 125;
      this.height = 25;
    }
    else {
      this.height = 0;
      this.width = 0;
    }
  }

  /**
   * Mid-tween, this jumps straight to fully open, and setOpen(true) also clears the animating flag
   * set above and the state. From rest, it records state 1 and aims the width tween, then the
   * height tween, at the saved full size.
   */
  public final void startOpening() {
    this.animating = true;
    if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
      this.setOpen(true);
      this.widthTween.reset(this.width = this.saved_width);
      this.height = this.saved_height;
    }
    else {
      this.state = 1;
      this.widthTween.reset(this.saved_width);
    }
    this.heightTween.reset(this.saved_height);
  }

  /**
   * Mid-tween, this snaps closed instead. From rest, it saves the current size as the size to
   * reopen to, records state 2 and aims the tweens at the collapsed size.
   */
  public final void startClosing() {
    this.animating = true;
    if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
      this.setOpen(false);
      this.resetSize();
      this.widthTween.reset(this.width);
      this.heightTween.reset(this.height);
    }
    else {
      this.saved_width = (short)this.width;
      this.saved_height = (short)this.height;
      this.state = 2;
      if (this.kind == 3) {
        this.widthTween.reset(125);
        this.heightTween.reset((short)25);
      }
      else {
        this.widthTween.reset(0);
        this.heightTween.reset((short)0);
      }
    }
  }

  /**
   * Makes the next kind 1 or kind 3 draw rebuild its cached image.
   */
  public final void clearBuffer() {
    this.buffer = null;
  }

  /**
   * Builds the kind 3 background once: a transparent bitmap sized from Util.scale(175) by
   * Util.scale(45) times pixelScale. Each Button item's style image is drawn onto it at the
   * button's offset from the menu corner, times Game scale, and the bitmap is then uploaded;
   * non-Button items are skipped.
   */
  public final void drawBackground(final ScreenRenderer screenRenderer) {
    if (this.buffer == null) {
      try {
        final Bitmap2 pixmap = (this.buffer = Bitmap.create(Util.scale(175) * Game.getInstance().pixelScale, Util.scale(45) * Game.getInstance().pixelScale)).pixmap;
        pixmap.setColor(new Color2(0.0f, 0.0f, 0.0f, 0.0f));
        pixmap.fill();
        for (int i = 0; i < this.items.size(); ++i) {
          if (!(this.items.get(i) instanceof Button)) {
            continue;
          }
          final Button button = (Button)this.items.get(i);
          // A highlighted button is drawn only if the menu is open, is opening, or the width
          // tween's advance returns true; that advance call runs only when the earlier tests fail.
          if (!button.highlighted || this.open || this.widthTween.advance() || this.state == 1) {
            ImageTools.drawFull(pixmap, Draw.getImage(button.style).pixmap, (button.x - this.x) * Game.getInstance().scale, (button.y - this.y) * Game.getInstance().scale, Bitmap2.BlendMode.None);
          }
        }
        FileStore.upload(this.buffer);
      }
      catch (Exception ex) {
      }
    }
    // Drawn at the current origin, which draw has set to the menu's corner.
    screenRenderer.drawImage(this.buffer, 0, 0);
  }
}
