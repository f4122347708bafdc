/*
 * Ambient moving sprite that wraps an Enemy. The constructor places the sprite and picks a motion
 * mode, resetMotion sets speeds and respawn positions for each mode, and startWorkers advances one
 * frame of motion and respawns the sprite once it leaves the area bounded by startX and startY. In
 * modes 1 and 4 the bounds come from width or height rather than the sprite's frame, and a respawn
 * jumps the sprite by speed widths or heights. draw can clip to a shift rectangle and afterwards
 * restores the full-screen clip and the saved translation.
 */
package unnamed;

public final class MovingEntity extends GameObject {

  public Enemy sprite;

  public byte amplitude, phase, mode7;

  public byte speedX, speedY;

  public int startX, startY;

  public int height;
  public int width;

  public int shiftX;
  public int shiftY;
  public int offsetX3;
  public int offsetY3;

  public int speed;

  @Override
  public final void draw(ScreenRenderer gfx) {
    // The translation is saved because the restore below cancels it in order to set the
    // full-screen clip in screen coordinates.
    int originalTranslateX = gfx.translateX;
    int originalTranslateY = gfx.translateY;

    if (shiftX != 0 || shiftY != 0) {
      gfx.setClipRegion(offsetX3, offsetY3, shiftX, shiftY);
    }
    sprite.draw(gfx);
    if (shiftX != 0 || shiftY != 0) {
      // Restore the translation and clip bounds
      gfx.translate(-gfx.translateX, -gfx.translateY);
      gfx.translate(0, 0);
      gfx.setClipRegion(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
      gfx.translate(originalTranslateX, originalTranslateY);
    }
  }

  @Override
  public final void drawOverlay(ScreenRenderer gfx) {
  }

  @Override
  public final int getLeft() {
    // In mode 1 the bounds extend width on either side of sprite.x instead of using the sprite's
    // own frame; mode 4 does the same vertically with height.
    return mode7 == 1 ? sprite.x - width : sprite.getLeft();
  }

  @Override
  public final int getRight() {
    return mode7 == 1 ? sprite.x + width : sprite.getRight();
  }

  @Override
  public final int getTop() {
    return mode7 == 4 ? sprite.y - height : sprite.getTop();
  }

  @Override
  public final int getBottom() {
    return mode7 == 4 ? sprite.y + height : sprite.getBottom();
  }

  @Override
  public final int getSpeed() {
    // Reports the kind byte of the sprite's frame set as the speed.
    return sprite.getFrameSet().kind;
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

  public final void resetMotion(boolean isInit) {
    // isInit true is the first placement and false is a respawn. Mode 0 gets a random rightward
    // speed between 1 and amplitude; on respawn it restarts at x -100 with a random y within
    // startY.
    if (mode7 == 0) {
      speedX = (byte) Util.randomRange(1, amplitude);
      speedY = 0;

      if (!isInit) {
        sprite.set(-100, Util.randomInt(startY));
        return;
      }
    } else if (mode7 == 1) {
      speedX = amplitude;
      speedY = 0;

      if (!isInit) {
        // A mode 1 respawn jumps the sprite right by speed widths, less one step; for example,
        // speed 3, width 112 and speedX 2 move it 334 to the right.
        sprite.x += (short) (speed * width - speedX);
        return;
      }
      return;
    } else if (mode7 == 4) {
      speedY = phase;
      speedX = 0;

      if (!isInit) {
        // A mode 4 respawn lifts the sprite by speed heights, less one step; each frame it then
        // falls by phase.
        sprite.y -= (short) (speed * height - speedY);
        return;
      }
      return;
    } else if (mode7 == 2) {
      // Modes 2, 3, 5, 6, 7, 8 and 9 all place the sprite randomly within startX by startY at
      // init, and on respawn at a random x at the top; they differ only in how the speeds are
      // drawn.
      speedX = (byte) Util.randomRange(1, amplitude);
      speedY = (byte) Util.randomRange(1, phase);

      if (isInit) {
        sprite.set(Util.randomInt(startX), Util.randomInt(startY));
        return;
      } else {
        sprite.set(Util.randomInt(startX), 0);
        return;
      }
    } else if (mode7 == 3 || mode7 == 6) {
      speedX = (byte) Util.randomRange(1, amplitude);
      speedY = (byte) (phase + Util.randomRange(1, 5));

      if (isInit) {
        sprite.set(Util.randomInt(startX), Util.randomInt(startY));
        return;
      } else {
        sprite.set(Util.randomInt(startX), 0);
        return;
      }
    }
    // Additional entity type handling (8, 7, 5, 9)
    else if (mode7 == 8) {
      // Mode 8 can draw a negative speedX, and because startWorkers subtracts speedX, such sprites
      // drift right.
      speedX = (byte) Util.randomRange(-amplitude, amplitude);
      speedY = (byte) (phase + Util.randomRange(1, 5));

      if (isInit) {
        sprite.set(Util.randomInt(startX), Util.randomInt(startY));
        return;
      } else {
        sprite.set(Util.randomInt(startX), 0);
        return;
      }
    } else if (mode7 == 7) {
      // Mode 7 does not assign speedX, so it keeps its previous value (0 unless set elsewhere) and
      // falls at phase plus 1 to 15.
      speedY = (byte) (phase + Util.randomRange(1, 15));

      if (isInit) {
        sprite.set(Util.randomInt(startX), Util.randomInt(startY));
        return;
      } else {
        sprite.set(Util.randomInt(startX), 0);
        return;
      }
    } else if (mode7 == 5) {
      speedX = (byte) Util.randomRange(1, amplitude);
      speedY = (byte) (phase + Util.randomRange(1, 3));

      if (isInit) {
        sprite.set(Util.randomInt(startX), Util.randomInt(startY));
        return;
      } else {
        sprite.set(Util.randomInt(startX), 0);
        return;
      }
    } else if (mode7 == 9) {
      speedX = (byte) Util.randomRange(0, 1);
      speedY = (byte) Util.randomRange(1, 3);

      if (isInit) {
        sprite.set(Util.randomInt(startX), Util.randomInt(startY));
        return;
      } else {
        sprite.set(Util.randomInt(startX), 0);
        return;
      }
    } else {
      return;
    }
    // Reached only for mode 0 at init, since every other branch returns, so the first placement is
    // random within startX by startY.
    sprite.set(Util.randomInt(startX), Util.randomInt(startY));
  }

  public final void startWorkers() {
    // The animation advances before the bounds test; a respawn then skips movement for this frame.
    sprite.advanceFrame();

    // Respawns once off the left edge (except mode 0) or below startY; mode 0 also respawns past startX.
    if (mode7 != 0 && sprite.getRight() < 0 || sprite.getTop() > startY || mode7 == 0 && sprite.getRight() > startX) {
      resetMotion(false);
      return;
    } else if (mode7 == 2) {
      // When randomBoolean is false, the step is speedX divided by randomInt(3) + 1, which makes
      // the drift uneven.
      if (!Util.randomBoolean()) {
        sprite.x += speedX / (Util.randomInt(3) + 1);
      } else {
        sprite.x += speedX;
      }
    } else if (mode7 == 0) {
      sprite.x += speedX;
    } else {
      // All modes other than 0 and 2 move left by speedX.
      sprite.x -= speedX;
    }
    sprite.y = (short) (sprite.y + speedY);
  }

  public MovingEntity(int id, int vx, int vy, int flags, int spacing, int speedFactor, int xPos, int yPos) {
    int x = Util.randomInt(xPos);
    sprite = new Enemy(id, x, Util.randomInt(yPos), -1);
    // Flag 1 lays the sprite out in a horizontal band, and only ids 2 and 229 have preset sizes;
    // for example, id 229 with spacing 2 gives x 168 and y of yPos less 5.
    if (flags == 1) {
      if (id == 2) {
        width = 269;
        height = 150;
      } else if (id == 229) {
        width = 112;
        height = 10;
      }
      sprite.x = (short) (spacing * width - width / 2);
      sprite.y = (short) (yPos - height / 2);
    } else if (flags == 4) {
      if (id == 242) {
        width = 32;
        height = 146;
      }
      sprite.x = (short) (GameClient.getInstance2().mapWidth / 2);
      sprite.y = (short) (spacing * height);
    }

    amplitude = (byte) vx;
    phase = (byte) vy;
    mode7 = (byte) flags;
    startX = xPos;
    startY = yPos;
    speed = speedFactor;
    // resetMotion reads mode7, amplitude, phase and the start bounds, so those must be set first.
    // For flags 1 and 4 the init call only sets speeds and keeps the placement made above.
    resetMotion(true);
  }

  public MovingEntity(int id, int vx, int vy, int flags, int spacing, int speedFactor, int xOffset, int xPos, int yPos) {
    // Uses only id and the position arguments: the mode is always 8, with amplitude and phase 8
    // and speed 95. The resetMotion(true) call then re-places the sprite at a random position
    // within startX by startY, without xOffset.
    sprite = new Enemy(id, xOffset + Util.randomInt(xPos), Util.randomInt(yPos), -1);
    amplitude = 8;
    phase = 8;
    mode7 = 8;
    startX = xPos;
    startY = yPos;
    speed = 95;
    resetMotion(true);
  }
}
