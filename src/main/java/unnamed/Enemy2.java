/*
 * Places a world entity described by an entry in GameClient's players array, chosen by typeIndex.
 * It either draws its own sprite or hands off to a spawned Monster (homingShot) or Effect2
 * (projectile), chosen by the sign of the definition's effectId. updateAttack creates the delegate
 * once, steps it, and copies its size and usually its position back onto this object, and draw
 * renders whichever delegate exists. getDefinition returns null when that lookup fails, and most
 * members read it without checking.
 */
package unnamed;

public final class Enemy2 extends GameObject {

  public short typeIndex;
  public Effect2 projectile;
  public Monster homingShot;
  public int angle;
  public int health;
  public byte team;
  public short turnRate;
  public short spawnDelay;

  /**
   * health starts as the definition's kind value, and getSpeed reports it.
   */
  public Enemy2(int type_index) {
    this.typeIndex = (short) type_index;
    this.health = getDefinition().kind;
  }

  /**
   * A homingShot at angle 0 and a projectile both return before clearFilter, since no filter was
   * applied for them. A hue-shifted homingShot and the sprite path fall through and clear the
   * filter.
   */
  @Override
  public final void draw(ScreenRenderer graphics) {
    if (this.homingShot != null) {
      if (this.angle == 0) {
        this.homingShot.draw(graphics);
        return;
      } else {
        graphics.applyHueShift(this.angle);
        this.homingShot.draw(graphics);
      }
    } else if (this.projectile != null) {
      this.projectile.draw(graphics);
      return;
    } else {
      // Kind 10 on map type 17 is drawn hue-shifted by -180. Every other sprite gets a contrast of
      // 1.0 for kinds 7–10 and 0.9 for the rest.
      if ((GameClient.getInstance2().getWorldInfo().mapType != 17 || getDefinition().kind != 10))
          graphics.applyContrastBrightness((float) ((getDefinition().kind == 7 || getDefinition().kind == 8 || getDefinition().kind == 9 || getDefinition().kind == 10) ? 1.0f : 0.9f), 0.0f);
      else {
          graphics.applyHueShift(-180.0f);
      }
      Draw.drawSprite(graphics, this.typeIndex, Util.teamColor(team), (int) this.x, (int) this.y, getDefinition().width, (int) getDefinition().height, 33);
    }
    graphics.clearFilter();
  }

  public final void updateAttack() {
    try {
      // An effectId below -1 selects a Monster whose type is the negated id, so -5 gives type 5.
      // The value -1 selects no delegate at all.
      if (getDefinition().effectId < -1) {
        if (this.homingShot == null) {
          this.homingShot = new Monster();
          this.homingShot.typeId = (short) (getDefinition().effectId * -1);
          this.homingShot.health = 1;
          this.homingShot.setPosition(this.x, this.y);
          // Monsters whose moveType is not 3 are moved to one unit above a safe tile found near
          // the spawn point, if one exists.
          if (this.homingShot.getTypeData().moveType != 3) {
            Element spawn_pos = Avatar.findSafeTile(this.homingShot.x, this.homingShot.y);
            if (spawn_pos != null) {
              this.homingShot.setPosition(spawn_pos.x, spawn_pos.y - 1);
            }
          }
          setSize(this.homingShot.getTypeData().areaWidth, this.homingShot.getTypeData().areaHeight);
          this.homingShot.moveSpeed = this.homingShot.getTypeData().speed;
          this.homingShot.facing = (byte) (Util.randomBoolean() ? 2 : 3);
        }
      } else if (getDefinition().effectId >= 0 && this.projectile == null) {
        // Effect 181 spawns with a 1-in-100 chance per call, at a random offset of ±100 in x and
        // ±10 in y. The point is clamped to x in [10, mapWidth-10] and y in [720, mapHeight-5].
        if (getDefinition().effectId == 181) {
          if (Util.randomInt(100) == 0) {
            int x = this.x + Util.randomRange(-100, 100);
            int y = this.y + Util.randomRange(-10, 10);
            if (x < 10) {
              x = 10;
            }
            if (x > GameClient.getInstance2().mapWidth - 10) {
              x = GameClient.getInstance2().mapWidth - 10;
            }
            if (y < 720) {
              y = 720;
            }
            if (y > GameClient.getInstance2().mapHeight - 5) {
              y = GameClient.getInstance2().mapHeight - 5;
            }
            this.projectile = new Effect2(getDefinition().effectId, x, y, 1);
            // The effect counts as from the player only when team is 7.
            this.projectile.fromPlayer = this.team == 7;
            this.projectile.persistent = true;
          }
        } else {
          this.projectile = new Effect2(getDefinition().effectId, this.x, this.y, -1);
          this.projectile.fromPlayer = this.team == 7;
          this.projectile.persistent = true;
        }
      }
      if (this.homingShot != null) {
        this.homingShot.update();
        this.width = this.homingShot.width;
        this.height = this.homingShot.height;
        set(this.homingShot.x, this.homingShot.y);
      } else if (this.projectile != null) {
        this.projectile.update();
        // For projectiles, width and height are taken from the effect's offsetX and offsetY rather
        // than a size field.
        this.width = this.projectile.offsetX;
        this.height = this.projectile.offsetY;
        // An effect 181 stays where it spawned, so this object does not follow it.
        if (getDefinition().effectId != 181) {
          set(this.projectile.x, this.projectile.y);
        }
        // Dropping a finished projectile lets the next call spawn another. Effect 181 again waits
        // for its 1-in-100 roll.
        if (this.projectile.isFinished()) {
          this.projectile = null;
        }
      }
    } catch (Exception e) {
      Util.logError(e);
    }
  }

  @Override
  public final void drawOverlay(ScreenRenderer graphics) {
  }

  @Override
  public final int getLeft() {
    // The bounds come from the definition, not from the width and height fields that updateAttack
    // sets. The box is centred on x and rises height above y, so its bottom is y.
    return this.x - (getDefinition().width / 2);
  }

  @Override
  public final int getRight() {
    return this.x + (getDefinition().width / 2);
  }

  @Override
  public final int getTop() {
    return this.y - getDefinition().height;
  }

  @Override
  public final int getBottom() {
    return this.y;
  }

  @Override
  public final int getSpeed() {
    return this.health;
  }

  @Override
  public final String getName() {
    return null;
  }

  @Override
  public final String getDescription() {
    return null;
  }

  @Override
  public final String getLabel() {
    return null;
  }

  /**
   * Returns null when players is null or typeIndex is outside the array, because the exception is
   * swallowed.
   */
  public final LocDefinition getDefinition() {
    try {
        if ((GameClient.getInstance2().players != null))
          return GameClient.getInstance2().players[this.typeIndex];
    } catch (Exception e) {}
    return null;
  }

}
