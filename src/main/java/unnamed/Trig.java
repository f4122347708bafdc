/*
 * Models a single projectile that flies from a spawn point toward a target object. init reads the
 * shot's LevelData2 record, picks a motion phase and precomputes waypoint paths; for a primary
 * shot it also creates companion Trig instances and puts them in the shared spawned vector. On
 * each tick advance moves the shot through stepMotion, and checkHit or tryFire decide arrival and
 * queue an Effect2 either in an Avatar's timedEvents or in the shared hits vector. draw renders
 * the sprite plus an overlay trail taken from the recorded path, and the static tables and helpers
 * supply whole-degree angle maths.
 */
package unnamed;

import java.util.Vector;

/**
 * Two values drive behaviour. typeId indexes the record returned by getType. phase selects the
 * flight pattern; init copies it from that record's own typeId, except for kinds 1 and 8. Many
 * branches test getType().typeId directly rather than phase.
 */
public final class Trig extends GameObject {

    /**
     * Index into Game.getInstance().levelTypes. When it falls outside that array, getType
     * overwrites it with 0, so every later call sees record 0.
     */
    public short typeId;
    /**
     * Base distance per tick. stepMotion adds pauseTicks to it, and after 15 ticks it also adds
     * the excess age. The arc phases 6 and 7 use it in init as the degree step between waypoints.
     */
    public int speed;
    /**
     * Final destination. stepMotion, checkHit and tryFire steer toward it or test against it, but
     * steering only uses it once aim is null.
     */
    public GameObject target;
    /**
     * Intermediate destination that takes priority over target. When checkHit sees the shot
     * arrive, it sets aim to null, and the shot then heads for target.
     */
    public GameObject aim;
    /**
     * Object passed at construction. It stays unchanged when target is replaced, and the kind 17
     * burst in checkHit hands it to the shots it creates.
     */
    public GameObject origin;
    /**
     * Zero or a negative value never produces an Effect2. Children created with -1 only move and
     * draw.
     */
    public int damage;
    /**
     * When this is 1, the damage effect is placed at the target's centre instead of its x/y and is
     * flagged mirrored.
     */
    public int splashType;
    /**
     * Flight pattern chosen in init. Phases -1 and -2 steer by heading, 6 and 7 follow precomputed
     * arcs, 2 and 3 accelerate through pauseTicks, and 25 sits above homeTarget.
     */
    public int phase;
    /**
     * Position before the current tick's move. draw turns the sprite along (x - lastX, y - lastY),
     * and stepMotion tests the swept segment from here against the target box.
     */
    public int lastX;
    public int lastY;
    /**
     * Every companion shot that init creates is passed true here. Friendly shots skip init's
     * follow-up spawning, which stops children from spawning children, and they deal no damage
     * through tryFire.
     */
    public boolean friendly;
    /**
     * Latched by checkHit once the destination is reached or lost. It is cleared again while aim
     * was still set, so a two-leg flight reports arrival only at the end of the second leg.
     */
    public boolean reached;
    /**
     * Limits a shot to one queued Effect2. Each damage path sets it before creating the effect and
     * refuses to run once it is set.
     */
    public boolean hitProcessEffect;
    /**
     * Ticks since creation. Past 15, each further tick adds one to the step size in stepMotion.
     */
    public int age;
    /**
     * Facing in degrees for homing weapons. computeAim and stepMotion write it, and draw uses it
     * to rotate the weapon sprite.
     */
    public int angle;
    /**
     * Angle kept after init's 40-tick homing simulation. draw passes it to computeAim as the
     * previous angle, which breaks ties at exactly 90 and 270 degrees.
     */
    public int lastAngle;
    /**
     * Positions the shot has taken or will take. init seeds it with the spawn point plus any
     * precomputed waypoints, and stepMotion appends each free move. draw walks it from the newest
     * end to lay out the trail.
     */
    public Vector path = new Vector<>();
    /**
     * Queue of fixed positions, consumed from the front at one per tick before free movement
     * resumes. Repeated copies of one point make the shot wait in place.
     */
    public Vector waypoints = new Vector<>();
    /**
     * Shared list of new shots. Both vectors are handed unchanged to every child, so all shots of
     * one volley feed the same lists.
     */
    public Vector spawned;
    /**
     * Shared list receiving Effect2 objects whose target is not an Avatar.
     */
    public Vector hits;
    /**
     * Spawn position. Homing weapons are drawn and placed at this point plus the offset from
     * computeAim, not at x/y.
     */
    public Element startPoint;
    /**
     * Spawn point, or the ring point assigned to a kind 21 shot. draw paints the kind 21 image
     * here once aim has been cleared.
     */
    public Element lastTarget;
    public Avatar owner;
    /**
     * Avatar followed by phase 25 and turned by draw to face a homing weapon. Kind 11 children
     * copy it from the primary shot.
     */
    public Avatar homeTarget;
    /**
     * Extra step size. Phases 2 and 3 add one per tick, and homing kinds add endX per tick; both
     * are capped at 50.
     */
    public int pauseTicks;
    /**
     * Waypoint consumed on the current tick, or null during free movement. isPinned reads it.
     */
    public Point currentPoint;
    /**
     * Countdown decremented in checkHit. The tick on which it reaches zero counts as arrival,
     * whatever the position.
     */
    public int delay;
    /**
     * Hold points for kind 11. checkHit swaps them in as waypoints when the shot reaches aim, so
     * the shot stays at aim for that many ticks.
     */
    public Vector ring = new Vector<>();
    /**
     * Calls to advance since the last reset. init resets it after the homing simulation (to 8 for
     * kind 81), and draw hides phases 6 and 7 until it reaches 2.
     */
    public int stepCount;
    /**
     * Starts at -1, so the bounds check in draw shows no tile sprite until the first advance
     * raises it to 0.
     */
    public byte frameIndex = -1;
    /**
     * Raised by one per draw up to Byte.MAX_VALUE. It picks the overlay frame for kind 24, which
     * therefore plays once and then stops drawing.
     */
    public byte spriteIndex = -1;
    /**
     * Set to 1 when a shot with typeId 79, 81 or 82 lands its homing hit.
     */
    public int hitFlag;
    /**
     * Adds getType().width each tick and drops straight back to 0 at 360 rather than wrapping; for
     * example 350 + 20 gives 0, not 10.
     */
    public int spin = 0;
    /**
     * Travel direction for phases -1 and -2. turnToward moves it by at most 15 degrees per tick.
     */
    public int heading;
    public static byte[] frameCycle = new byte[]{
            0, 1, 2, 1, 0, 1, 2, 1,
            0, 1, 2, 1, 0, 1, 2, 1,
            0, 1, 2, 1, 0, 1, 2, 1,
            0, 1, 2, 1};
    public static int[] breakpoints = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195,
            217, 232, 255, 285, 307, 322, 345, 370};
    public static int[] offsets = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
    /**
     * 91 entries, one per whole degree from 0 to 90. tableLookup folds any angle into that range
     * before reading it.
     */
    public static int[] sinTable = new int[]{0, 17, 34, 52, 69, 87, 104, 121, 139, 156, 173, 190,
            207, 224, 241, 258, 275, 292, 309, 325, 342, 358, 374,
            390, 406, 422, 438, 453, 469, 484, 499, 515, 529, 544,
            559, 573, 587, 601, 615, 629, 642, 656, 669, 681, 694,
            707, 719, 731, 743, 754, 766, 777, 788, 798, 809, 819,
            829, 838, 848, 857, 866, 874, 882, 891, 898, 906, 913,
            920, 927, 933, 939, 945, 951, 956, 961, 965, 970, 974,
            978, 981, 984, 987, 990, 992, 994, 996, 997, 998, 999,
            999, 1000
    };
    /**
     * 91 entries for degrees 0 to 90, read through tableLookup as sinTable is.
     */
    public static int[] cosTable = new int[]{1000, 999, 999, 998, 997, 996, 994, 992, 990, 987,
            984, 981, 978, 974, 970, 965, 961, 956, 951, 945, 939,
            933, 927, 920, 913, 906, 898, 891, 882, 874, 866, 857,
            848, 838, 829, 819, 809, 798, 788, 777, 766, 754, 743,
            731, 719, 707, 694, 681, 669, 656, 642, 629, 615, 601,
            587, 573, 559, 544, 529, 515, 500, 484, 469, 453, 438,
            422, 406, 390, 374, 358, 342, 325, 309, 292, 275, 258,
            241, 224, 207, 190, 173, 156, 139, 121, 104, 87, 69, 52,
            34, 17, 0
    };
    /**
     * 91 rising entries for degrees 0 to 90, ending in Integer.MAX_VALUE. Because of that last
     * entry, findRangeIndex's search finishes by index 90 for any int input.
     */
    public static int[] tanTable = new int[]{0, 17, 34, 52, 69, 87, 105, 122, 140, 158, 176, 194, 212, 230,
            249, 267, 286, 305, 324, 344, 363, 383, 404, 424, 445, 466,
            487, 509, 531, 554, 577, 600, 624, 649, 674, 700, 726, 753,
            781, 809, 839, 869, 900, 932, 965, 999, 1035, 1072, 1110,
            1150, 1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600,
            1664, 1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475,
            2605, 2747, 2904, 3077, 3270, 3487, 3732, 4010, 4331, 4704,
            5144, 5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636,
            57289, Integer.MAX_VALUE};
    /**
     * Horizontal offset added to the target's x when steering, testing hits and placing effects.
     * Phase 3 children get a random value.
     */
    public int aimOffset;

    /**
     * All setup happens in init. The trailing 0 fills init's last parameter.
     */
    public Trig(int kind, int spawnX, int spawnY, GameObject type, int dmg, int splash, boolean isFriendly, Vector bullet, Vector event) {
        init(kind, spawnX, spawnY, type, dmg, splash, isFriendly, bullet, event, 0);
    }

    /**
     * Returns the first degree whose tanTable entry is at least the given ratio. For example, a
     * ratio of 0 gives 0, and 1024 gives 46, because tanTable[45] is 999 and tanTable[46] is 1035.
     */
    public static int findRangeIndex(int cotangent) {
        for (int i1 = 0; i1 <= 90; i1++) {
            if (tanTable[i1] >= cotangent) {
                return i1;
            }
        }
        return 0;
    }

    /**
     * Wraps only once in each direction. Inputs in [-360, 720) come back in [0, 360); for example
     * 370 gives 10 and -15 gives 345.
     */
    public static int normalizeAngle(int n) {
        if (n >= 360) {
            n -= 360;
        }
        if (n < 0) {
            n += 360;
        }
        return n;
    }

    /**
     * Rewrites angles before Draw.drawSprite. 91 to 179 become n - 180 and 180 to 269 become n -
     * 540; for example 120 gives -60 and 200 gives -340. Other values pass unchanged.
     */
    public static int mirrorAngle(int n) {
        if (n >= 91 && n < 180) {
            n = -(180 - n);
        } else if (n >= 180 && n < 270) {
            n = -(540 - n);
        }
        return n;
    }

    /**
     * Direction in whole degrees of the vector (a, b). findRangeIndex gives the first-quadrant
     * angle, and the sign tests move it into the right quadrant. For example (-100, 0) gives 0
     * from the table, then 180 - 0 = 180; (0, -5) gives 270; (0, 0) returns 0.
     */
    public static int atan2Degrees(int a, int b) {
        int i1 = 0;
        if (a == 0 && b == 0) {
            return i1;
        }
        if (a != 0) {
            // Shifting b left by 10 bits before dividing keeps a fractional part in the integer
            // ratio; without it, |b| < |a| would always divide to 0.
            i1 = findRangeIndex(Math.abs((b << 10) / a));
            if (b >= 0 && a < 0) {
                i1 = 180 - i1;
            }
            if (b < 0 && a < 0) {
                i1 += 180;
            }
            if (b < 0 && a >= 0) {
                i1 = 360 - i1;
            }
        } else if (b > 0) {
            i1 = 90;
        } else {
            i1 = 270;
        }
        return i1;
    }

    /**
     * Draws nothing while paused, while config flag 11 is set or while pinned. Otherwise it draws
     * an overlay trail from path, then either an afterimage for kind 21 or the main tile sprite.
     * Homing kinds are drawn at startPoint plus the computeAim offset instead of at x/y.
     */
    @Override
    public final void draw(ScreenRenderer renderer) {
        if (Util.isPaused() || ConfigStore.get().isSet(11) || isPinned()) {
            return;
        }
        // Arc phases 6 and 7 stay hidden on their first two ticks.
        if (stepCount < 2 && (phase == 6 || phase == 7)) {
            return;
        }
        // The hue shift for typeIds 63, 65 and 66 is undone by clearFilter at the end of the
        // method, and no return sits between the two calls.
        if (typeId == 63 || typeId == 65 || typeId == 66) {
            renderer.applyHueShift(179.0F);
        }
        boolean drawAtStartPoint = true;
        int dx = 0;
        int dy = 0;
        // Overlay trail: one sprite per overlay row, spaced along path and rotated along each
        // segment.
        if (getType().overlay != null && getType().overlay.length > 0) {
            // Stops at Byte.MAX_VALUE so the byte cannot wrap to a negative index.
            if (spriteIndex < Byte.MAX_VALUE) {
                spriteIndex++;
            }
            // Spacing counter. Each path point takes speed off it until it drops to zero or below,
            // and only then is a sprite drawn. For example, with 10 and speed 4, three points are
            // skipped (10, 6, 2, -2) and the fourth is drawn; the counter is then reset to variant
            // without layer.
            int variant = getType().variant + getType().layer;
            short x00;
            short y00;
            x00 = x;
            y00 = y;
            int k01 = 0;
            // Walks from the newest point to the oldest, so the first overlay row sits nearest the
            // shot.
            for (int i2 = path.size() - 1; i2 >= 0; i2--) {
                if (variant > 0) {
                    variant -= speed;
                } else if (k01 >= getType().overlay.length) {
                    break;
                } else {
                    Point p;
                    p = (Point) path.get(i2);
                    short x10 = p.x;
                    short y10 = p.y;
                    // Direction from this point toward the previously drawn (newer) point, so each
                    // trail piece points along the travel.
                    int k10 = atan2Degrees(x00 - x10, y00 - y10);
                    if (getType().locked) {
                        k10 = spin;
                    }
                    renderer.rotated = true;
                    short index = getType().overlay[k01][0];
                    // When frameIndex is -1 or beyond the row length, the array access throws, and
                    // the catch keeps the row's first frame chosen above.
                    try {
                        index = getType().overlay[k01][frameIndex];
                    } catch (Exception e1) {
                    }
                    // Homing kinds and kind 17 draw a single overlay piece attached to the weapon
                    // position, then leave the loop.
                    if (isHoming() || getType().typeId == 17) {
                        drawAtStartPoint = false;
                        // computeAim also overwrites angle. The aim point passed in is the last
                        // path point that init stored in aim.
                        int[] offset_yy = computeAim(aim.x, aim.y, lastAngle);
                        dx = (int) (offset_yy[0]);
                        dy = (int) (offset_yy[1]);
                        // When the weapon has a vertical offset, the angle saved in init is
                        // restored, so the overlay uses that fixed facing.
                        if (dy != 0) {
                            angle = lastAngle;
                        }

                        // Kind 24 plays its overlay row frame by frame using spriteIndex, and
                        // draws nothing once the row is exhausted.
                        if (getType().typeId == 24) {
                            if (spriteIndex < getType().overlay[k01].length) {
                                index = getType().overlay[k01][spriteIndex];
                                Draw.drawSprite(renderer, index, 0, startPoint.x + dx, startPoint.y + dy, 3);
                            }
                        } else {
                            Util.squaredDistance(startPoint.x + dx, startPoint.y + dy,
                                    ((Point) path.get(stepCount)).x, ((Point) path.get(stepCount)).y);
                        }
                        break;
                    } else {
                        Draw.drawSprite(renderer, index, mirrorAngle(k10), x10, y10, 3);
                    }
                    renderer.rotated = false;
                    k01++;
                    // Restart the spacing count only after a sprite has been drawn.
                    if (variant <= 0) {
                        variant = getType().variant;
                    }
                    x00 = x10;
                    y00 = y10;
                }
            }
        }

        // Kind 21 paints the owner's pending sprite set as an image of the owner. While the shot
        // is still flying to aim, the image is drawn at half opacity at x/y; afterwards it is
        // drawn at lastTarget.
        if (getType().typeId == 21) {
            Vector sprites = owner.getPendingPaths();
            byte i3 = owner.facing3;
            if (aim != null) {
                renderer.setAlpha(50.0F);
                Avatar.drawSpriteSet(renderer, x, y, sprites, i3, i3, owner.screenSide == 3);
                renderer.alpha = 1;
            }

            else Avatar.drawSpriteSet(renderer, lastTarget.x, lastTarget.y, sprites, i3, i3, owner.screenSide == 3);
        }
        else if (getType().typeId != 19 && getType().typeId != 20) {
            short[] coord = null;
            // Bounds checks against tiles[0] keep frameIndex -1, before the first advance, from
            // drawing anything.
            if (getType().tiles != null && getType().tiles.length > 0
                    && getType().tiles[0] != null && getType().tiles[0].length > 0
                    && frameIndex >= 0 && frameIndex < getType().tiles[0].length) {
                short imageType = getType().tiles[0][frameIndex];
                // Rotation follows the last tick's move plus the record's width, used as a fixed
                // angle offset.
                int k20 = x - lastX;
                int k21;
                k21 = y - lastY;
                renderer.rotated = true;
                int rotation = atan2Degrees(k20, k21) + getType().width;

                // Kind 11 faces its target instead while it sits on a waypoint, for example while
                // holding at its ring point.
                if (getType().typeId == 11 && currentPoint != null) {
                    rotation = atan2Degrees(target.x - x, target.y - y) + getType().width;
                }
                // Records flagged hidden ignore direction and show the continuously rising spin.
                if (getType().hidden) {
                    rotation = spin;
                }
                if (isHoming() || getType().typeId == 17) {
                    if (!drawAtStartPoint) {
                        // Facing becomes 2 when homeTarget stands left of the weapon, otherwise 3,
                        // and screenSide copies it. The weapon itself uses tiles[1] and angle.
                        if (homeTarget.x < startPoint.x + dx) {
                            homeTarget.facing = 2;
                        } else {
                            homeTarget.facing = 3;
                        }
                        homeTarget.screenSide = homeTarget.facing;
                        if (getType().typeId != 24) {
                            imageType = getType().tiles[1][frameIndex];
                            coord = Draw.drawSprite(renderer, imageType, angle, startPoint.x + dx, startPoint.y + dy, 3);
                        }
                    }
                } else {
                    // Ordinary shots are drawn at their own position, rotated by mirrorAngle of
                    // the direction.
                    coord = Draw.drawSprite(renderer, imageType, mirrorAngle(rotation), x, y, 3);
                }
                renderer.rotated = false;
                // The drawn size becomes width and height, which getLeft and the other bounds
                // methods use.
                if (coord != null) {
                    setSize(coord[0], coord[1]);
                }
            }
        }
        if (typeId == 63 || typeId == 65 || typeId == 66) {
            renderer.clearFilter();
        }
    }

    @Override
    public final void drawOverlay(ScreenRenderer renderer) {
    }

    /**
     * Bounds are centred on x/y, and integer halving drops the odd pixel; for example width 15
     * gives x - 7 to x + 7.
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
        return y - height / 2;
    }

    @Override
    public final int getBottom() {
        return y + height / 2;
    }

    /**
     * Type 78 reports 7 and every other type reports 1.
     */
    @Override
    public final int getSpeed() {
        if (typeId == 78) {
            return 7;
        }
        return 1;
    }

    /**
     * Shots have no name, description or label, so these return null.
     */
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
     * Reads a 0 to 90 degree table for any angle by quadrant folding, with k choosing the sign in
     * the second and fourth quadrants. stepMotion passes k = -1 for cosine and 1 for sine. For
     * example, heading 120 gives cos -cosTable[60] = -500 and sin sinTable[60] = 866, and heading
     * 300 gives cos 500 and sin -866.
     */
    public final int tableLookup(int[] arr, int i, int k) {
        int n0 = normalizeAngle(i);
        if (n0 >= 0 && n0 < 90) {
            return arr[n0];
        }
        if (n0 >= 90 && n0 < 180) {
            return k * arr[180 - n0];
        }
        if (n0 >= 180 && n0 < 270) {
            return -arr[n0 - 180];
        }
        return -arr[360 - n0] * k;
    }

    /**
     * Sets up a shot in three stages: choose phase and a phase-specific route, spawn companion
     * shots for a non-friendly primary shot, then seed path. Homing kinds then run 40 ticks of
     * advance to precompute their course and rewind to the spawn point. The record returned by
     * getType is shared by every shot of that typeId, so defaults written into its endX or startY
     * last beyond this shot.
     */
    public final void init(final int kind, final int spawnX, final int spawnY, final GameObject type, final int dmg, final int i, final boolean isFriendly, final Vector bullet, final Vector event, int extra) {
        this.startPoint = Element.of(spawnX, spawnY);
        this.lastTarget = Element.of(spawnX, spawnY);
        spawned = bullet;
        hits = event;
        friendly = isFriendly;
        typeId = (short) kind;
        target = type;
        origin = type;
        damage = dmg;
        splashType = i;
        lastX = spawnX;
        lastY = spawnY;
        // Initial speed comes from the record's direction field.
        speed = getType().direction;
        // Kinds 1 and 8 pick their phase at random. Each loop repeats until Util.pickRandom
        // returns something other than 0, and that value becomes the phase.
        if (getType().typeId == 1) {
            do {
                int o = Util.pickRandom(new int[]{0, -1, -2});
                if (o != 0) {
                    phase = o;
                    break;
                }
            } while (true);
        } else if (getType().typeId == 8) {
            do {
                int o = Util.pickRandom(new int[]{0, 6, 7});
                if (o != 0) {
                    phase = o;
                    break;
                }
            } while (true);
        } else {
            phase = getType().typeId;
        }
        set(spawnX, spawnY);
        int deltaX = type.x - spawnX;
        int deltaY = type.y - spawnY;
        // Direction from spawn to target, used by phases -1 and -2 to decide which side to curve
        // on.
        int initialAngle = atan2Degrees(deltaX, deltaY);
        // Phase 25 gets 20 waypoints to consume; stepMotion places this phase 80 above homeTarget
        // during those ticks.
        if (phase == 25) {
            for (int k25 = 0; k25 < 20; k25++) {
                waypoints.add(new Point(spawnX, spawnY, true));
            }
        }
        else if (phase == 3 && !isFriendly) {
            // A non-friendly phase 3 shot restarts above the target. It is placed endX short of
            // the target's x on the spawn side and between 200 and 200 + Util.randomInt(200)
            // above; for example, target x 500, spawn x 300 and endX 40 give x 460.
            lastX = type.x > spawnX ? (type.x - getType().endX) : type.x + getType().endX;
            lastY = (type.y - 200) - Util.randomInt(200);
            set(lastX, lastY);
        }
        else if (phase == 10) {
            // Phase 10 flies out to the target as aim, then back to a fresh Avatar standing at the
            // spawn point.
            aim = type;
            target = new Avatar();
            target.set(spawnX, spawnY);
        }
        else if (phase == -1 || phase == -2) {
            // Phases -1 and -2 steer along curves. The first leg goes to a point 100 above or
            // below the spawn, level with the target's x, and the sides swap when initialAngle
            // lies in [90, 270).
            heading = deltaX > deltaY ? atan2Degrees(deltaX, -deltaY) : atan2Degrees(-deltaX, deltaY);
            aim = new Avatar();
            if (phase == -1) {
                aim.set(type.x, spawnY - 100);
                if (initialAngle >= 90 && initialAngle < 270) {
                    heading = deltaX > deltaY ? atan2Degrees(-deltaX, deltaY) : atan2Degrees(deltaX, -deltaY);
                    aim.set(type.x, spawnY + 100);
                }
            } else if (phase == -2) {
                aim.set(type.x, spawnY + 100);
                if (initialAngle >= 90 && initialAngle < 270) {
                    heading = deltaX > deltaY ? atan2Degrees(-deltaX, deltaY) : atan2Degrees(deltaX, -deltaY);
                    aim.set(type.x, spawnY - 100);
                }
            }
        } else if (phase == 7) {
            // Phase 7 builds a circle of radius startY around the spawn, stepping by speed
            // degrees, and puts a half-circle lead-in in front of it. The direction of travel
            // depends on which side the target is.
            int j7 = getType().startY;
            Vector v7 = new Vector<>();
            if (type.x > spawnX) {
                for (int i7 = 305; i7 > 45; i7 -= speed) {
                    Point p = Util.rotateAround(new Point(spawnX, spawnY), new Point(spawnX + j7, spawnY), i7);
                    waypoints.addElement(p);
                }
                Point p = (Point) waypoints.firstElement();
                // The lead-in centre lies halfway between the spawn and the first arc point, so
                // the lead-in ends on that arc point.
                Point oldBulletPoint = new Point(Util.abs(p.x - spawnX) / 2 + spawnX, Util.abs(p.y - spawnY) / 2 + spawnY);
                for (int i8 = 360; i8 > 180; i8 -= speed) {
                    Point p8 = Util.rotateAround(oldBulletPoint, new Point(spawnX, spawnY), i8);
                    v7.add(p8);
                }
            } else {
                for (int i7 = 225; i7 < 485; i7 += speed) {
                    Point p = Util.rotateAround(new Point(spawnX, spawnY), new Point(spawnX + j7, spawnY), i7);
                    waypoints.addElement(p);
                }
                Point p = (Point) waypoints.firstElement();
                Point oldBulletPoint = new Point(spawnX - Util.abs(p.x - spawnX) / 2, Util.abs(p.y - spawnY) / 2 + spawnY);
                for (int i8 = 0; i8 < 180; i8 += speed) {
                    Point p8 = Util.rotateAround(oldBulletPoint, new Point(spawnX, spawnY), i8);
                    v7.add(p8);
                }
            }
            // The lead-in is placed first, then the arc follows.
            v7.addAll(waypoints);
            waypoints = v7;
        } else if (phase == 6) {
            int j7 = getType().startY;
            Vector v7 = new Vector<>();
            if (type.x > spawnX) {
                for (int i7 = 45; i7 < 305; i7 += speed) {
                    Point p = Util.rotateAround(new Point(spawnX, spawnY), new Point(spawnX + j7, spawnY), i7);
                    waypoints.addElement(p);
                }
                Point p = (Point) waypoints.firstElement();
                Point oldBulletPoint = new Point(Util.abs(p.x - spawnX) / 2 + spawnX, spawnY - Util.abs(p.y - spawnY) / 2);
                for (int i8 = 180; i8 < 360; i8 += speed) {
                    Point p8 = Util.rotateAround(oldBulletPoint, p, i8);
                    v7.add(p8);
                }
            } else {
                for (int i7 = 135; i7 > -135; i7 -= speed) {
                    Point p = Util.rotateAround(new Point(spawnX, spawnY), new Point(spawnX + j7, spawnY), i7);
                    waypoints.addElement(p);
                }
                Point p = (Point) waypoints.firstElement();
                Point oldBulletPoint = new Point(spawnX - Util.abs(p.x - spawnX) / 2, spawnY - Util.abs(p.y - spawnY) / 2);
                for (int i8 = 180; i8 > 0; i8 -= speed) {
                    Point p8 = Util.rotateAround(oldBulletPoint, p, i8);
                    v7.add(p8);
                }
            }
            v7.addAll(waypoints);
            waypoints = v7;
        } else if (phase == 2) {
            // Phase 2 first rises to a point startY above the spawn, then drops onto the target
            // once checkHit clears aim.
            aim = new Point(spawnX, spawnY - getType().startY);
        }

        // Collects this volley's shots for the per-child adjustments below.
        Vector<GameObject> bullets = new Vector<>();
        // Follow-up projectiles are only spawned by the primary shot
        if (!isFriendly) {
            // Every companion created below passes true for isFriendly, so its own init skips this
            // block.
            if (phase == 13) {
                // Phase 13 creates startY debris pieces at the target with damage -1. Each shows a
                // random frame that advance never changes for this phase.
                for (int k5 = 0; k5 < getType().startY; k5++) {
                    Element p = (Element) new Point(type.x, type.y);
                    Trig b5 = new Trig(kind, p.x, p.y, type, -1, 0, true, bullet, event);
                    b5.frameIndex = (byte) Util.randomInt(getType().tiles[0].length);
                    // Pieces alternate right and left. Each rises to its aim point, then falls
                    // further out and down to its target point.
                    if (k5 % 2 == 0) {
                        b5.aim = new Point(p.x + Util.randomRange(30, 70), p.y - Util.randomRange(30, 70));
                        Point end5 = new Point(b5.aim.x + Util.randomRange(40, 80), b5.aim.y + Util.randomRange(50, 150));
                        b5.target = end5;
                    } else {
                        b5.aim = new Point(p.x - Util.randomRange(30, 70), p.y - Util.randomRange(30, 70));
                        Point end5 = new Point(b5.aim.x - Util.randomRange(40, 80), b5.aim.y + Util.randomRange(50, 150));
                        b5.target = end5;
                    }
                    bullets.add(b5);
                }
                spawned.addAll(bullets);
            } else if (phase == 3) {
                // Phase 3 creates startY copies, or a random 5 to 8 when startY is 0. Each starts
                // above the target like this shot and gets its own random aimOffset.
                int j3 = getType().startY == 0 ? Util.randomRange(5, 8) : getType().startY;
                for (int i2 = 0; i2 < j3; i2++) {
                    int k2 = Util.randomInt(100) - 50;
                    Element p = new Point(type.x + k2, type.y - 200 - Util.randomInt(200));
                    int pointX = p.x;
                    int l3 = (type.x > spawnX ? (pointX - getType().endX) : pointX + getType().endX);
                    int k3 = p.y;
                    Trig b3 = new Trig(kind, l3, k3, type, dmg, i, true, bullet, event);
                    b3.aimOffset = k2;
                    bullet.add(b3);
                }
            } else if (phase == 16) {
                // A zero endX is replaced with 30 in the shared record, giving 12 children at 0,
                // 30, ..., 330 degrees.
                if (getType().endX == 0) {
                    getType().endX = 30;
                }
                // Each child flies outward toward a point startY from the spawn, with up to
                // Util.randomInt(5) extra speed.
                for (int i1 = 0; i1 < 360; i1 += getType().endX) {
                    Point p1 = new Point(spawnX, spawnY);
                    Point p3 = Util.rotateAround(p1, new Point(p1.x + getType().startY, p1.y), i1);
                    Trig b1 = new Trig(kind, p1.x, p1.y, p3, dmg, i, true, bullet, event);
                    b1.friendly = true;
                    b1.speed = b1.speed + Util.randomInt(5);
                    bullet.add(b1);
                    bullets.add(b1);
                }

                // Idle waypoints hold this shot and each child at the spawn for a random number of
                // ticks, so the burst leaves unevenly.
                int trailLength = Util.randomRange(10, 50);
                speed = speed + Util.randomInt(5);
                for (int n = 0; n < trailLength; n++) {
                    waypoints.add(new Point(spawnX, spawnY, false));
                }

                // Util.randomRange is called once per child in the loop initialiser, so each child
                // gets its own wait length.
                for (int k22 = 0; k22 < bullets.size(); k22++) {
                    for (int childTrail = Util.randomRange(10, 40), l1 = 0; l1 < childTrail; l1++) {
                        Trig b2 = (Trig) bullets.get(k22);
                        b2.waypoints.add(new Point(b2.x, b2.y, false));
                    }
                }
            } else if (getType().typeId == 11) {
                // Kind 11 places shots every endX degrees around the target at radius startY plus
                // a random extra, and leaves the fourth slot empty. The angle 0 slot is this shot
                // itself; all of them get 3 extra speed.
                int k22 = 0;
                for (int k1 = 0; k1 < 360; k1 += getType().endX) {
                    k22++;
                    if (k22 != 4) {
                        Point p14 = new Point(type.x, type.y);
                        Point p15 = Util.rotateAround(p14, new Point(p14.x + getType().startY + Util.randomInt(100), p14.y), k1);
                        if (k1 == 0) {
                            aim = new Point(p15.x, p15.y);
                            speed += 3;
                            bullets.add(this);
                        } else {
                            Trig b2 = new Trig(kind, spawnX, spawnY, type, dmg, i, true, bullet, event);
                            b2.aim = new Point(p15.x, p15.y);
                            b2.speed += 3;
                            bullets.add(b2);
                            bullet.add(b2);
                        }
                    }
                }

                // Launch is staggered. The bullet at index k receives 5 idle waypoints on each of
                // the k + 1 outer passes; with three bullets that gives 5, 10 and 15 waiting
                // ticks.
                for (int i14 = 0; i14 < bullets.size(); i14++) {
                    for (int k16 = i14; k16 < bullets.size(); k16++) {
                        Trig b2 = (Trig) bullets.get(k16);
                        b2.homeTarget = homeTarget;
                        b2.waypoints.add(new Point(b2.x, b2.y, false));
                        b2.waypoints.add(new Point(b2.x, b2.y, false));
                        b2.waypoints.add(new Point(b2.x, b2.y, false));
                        b2.waypoints.add(new Point(b2.x, b2.y, false));
                        b2.waypoints.add(new Point(b2.x, b2.y, false));
                    }
                }

                // Each bullet gets 8 × bullets.size() copies of its aim point as ring. checkHit
                // turns these into waypoints, so the shot holds at its ring point before diving to
                // target.
                for (int pass = 0; pass < bullets.size(); pass++) {
                    for (int k16 = 0; k16 < bullets.size(); k16++) {
                        Trig b2 = (Trig) bullets.get(k16);
                        for (int l5 = 0; l5 < 8; l5++) {
                            b2.ring.add(new Point(b2.aim.x, b2.aim.y));
                        }
                    }
                }
            } else if (getType().typeId == 12) {
                // Kind 12 starts this shot and its siblings on a circle of radius startY around
                // the target. Each flies first to the target (aim) and then out to its own ring
                // point (target).
                Point p14 = new Point(type.x, type.y);
                int stepAngle = getType().endX;
                if (getType().endX == 0) {
                    // The random 30 or 45 degree step is not written back to the record, so each
                    // volley can differ.
                    stepAngle = Util.randomBoolean() ? 30 : 45;
                }
                for (int a = 0; a < 360; a += stepAngle) {
                    Point p6 = Util.rotateAround(p14, new Point(p14.x + getType().startY, p14.y), a);
                    if (a == 0) {
                        lastX = p6.x;
                        lastY = p6.y;
                        set(lastX, lastY);
                        aim = type;
                        target = p6;
                    } else {
                        Trig b2 = new Trig(kind, p6.x, p6.y, type, dmg, i, true, bullet, event);
                        b2.aim = type;
                        b2.target = p6;
                        bullets.add(b2);
                    }
                }

                bullet.addAll(bullets);
            } else if (getType().typeId == 5) {
                // Kind 5 puts children on a circle of radius startY around the target, each flying
                // inward to the target; this shot keeps its own course.
                for (int k2 = 0; k2 < 360; k2 += getType().endX) {
                    Element p16 = new Point(type.x, type.y);
                    Element p17 = Util.rotateAround(p16, new Point(p16.x + getType().startY, p16.y), k2);
                    Trig b3 = new Trig(kind, p17.x, p17.y, type, dmg, i, true, bullet, event);
                    bullet.add(b3);
                }
            } else if (getType().typeId == 15) {
                // Kind 15 does the same around the spawn point, and this shot also ends at the
                // spawn.
                Point p16 = new Point(spawnX, spawnY);
                for (int k2 = 0; k2 < 360; k2 += getType().endX) {
                    Point p8 = Util.rotateAround(p16, new Point(p16.x + getType().startY, p16.y), k2);
                    Trig b3 = new Trig(kind, p8.x, p8.y, p16, dmg, i, true, bullet, event);
                    bullet.add(b3);
                }

                target = p16;
            } else if (getType().typeId == 26) {
                // Kind 26 uses the target's centre instead.
                Point p16 = new Point(type.getCenterX(), type.getCenterY());
                for (int k2 = 0; k2 < 360; k2 += getType().endX) {
                    Point p8 = Util.rotateAround(p16, new Point(p16.x + getType().startY, p16.y), k2);
                    Trig b3 = new Trig(kind, p8.x, p8.y, p16, dmg, i, true, bullet, event);
                    bullet.add(b3);
                }

                target = p16;
            } else if (getType().typeId == 23) {
                // Kind 23 rises startY above the spawn, and its arrival is decided by the delay
                // countdown of endX ticks.
                target = new Point(spawnX, spawnY - getType().startY);
                delay = getType().endX;
            } else if (getType().typeId == 20) {
                // Kind 20 stays at the spawn for 40 ticks.
                for (int i1 = 0; i1 < 40; i1++) {
                    waypoints.add(new Point(spawnX, spawnY));
                }
            } else if (getType().typeId == 22) {
                // Kind 22 creates children at points startY to the left of the spawn, rotated
                // every endX degrees. With the defaults of 50 and 72 that gives five points.
                if (getType().startY == 0) {
                    getType().startY = 50;
                }
                if (getType().endX == 0) {
                    getType().endX = 72;
                }
                Point p1 = new Point(spawnX, spawnY);
                Element p12 = p1;
                for (int l2 = 0; l2 < 360; l2 += getType().endX) {
                    Element p4 = Util.rotateAround(p12, new Point(p1.x - getType().startY, p1.y), l2);
                    Trig b2 = new Trig(kind, p4.x, p4.y, type, dmg, i, true, bullet, event);
                    bullet.add(b2);
                }
            } else if (getType().typeId == 21) {
                // Kind 21 sends this shot and its siblings from the spawn to ring points. All are
                // given a 50-tick delay, and lastTarget records the point where the afterimage
                // settles.
                if (getType().startY == 0) {
                    getType().startY = 50;
                }
                if (getType().endX == 0) {
                    getType().endX = 72;
                }
                delay = 50;
                for (int k2 = 0; k2 < 360; k2 += getType().endX) {
                    Point p1 = new Point(spawnX, spawnY);
                    Point p14 = Util.rotateAround(p1, new Point(p1.x - getType().startY, p1.y), k2);
                    if (k2 == 0) {
                        aim = p14;
                        lastTarget = p14;
                    } else {
                        Trig b2 = new Trig(kind, spawnX, spawnY, type, dmg, i, true, bullet, event);
                        b2.aim = p14;
                        b2.owner = owner;
                        b2.delay = delay;
                        b2.lastTarget = p14;
                        bullet.add(b2);
                    }
                }
            } else if (getType().typeId == 9) {
                // Kind 9 fans out. aim is a copy of the target position, and startY pairs of
                // children aim at that point rotated by plus and minus endX × (i + 1) degrees
                // around the spawn. All of them share the final target.
                Point p14 = new Point(spawnX, spawnY);
                aim = Util.rotateAround(p14, type, 0);
                target = type;
                for (int i2 = 0; i2 < getType().startY; i2++) {
                    Point p3 = Util.rotateAround(p14, aim, getType().endX * (i2 + 1));
                    Trig b5 = new Trig(kind, spawnX, spawnY, p3, dmg, i, true, bullet, event);
                    b5.aim = p3;
                    b5.target = target;
                    bullet.add(b5);
                    p3 = Util.rotateAround(p14, aim, -getType().endX * (i2 + 1));
                    b5 = new Trig(kind, spawnX, spawnY, p3, dmg, i, true, bullet, event);
                    b5.aim = p3;
                    b5.target = target;
                    bullet.add(b5);
                }
            } else if (getType().typeId == 17) {
                // Kind 17 rises startY (200 when unset) above the spawn; its checkHit then spawns
                // a burst.
                if (getType().startY == 0) {
                    getType().startY = 200;
                }
                target = new Point(spawnX, spawnY - getType().startY);
            }
        }
        // path gets the spawn point followed by the whole precomputed route, so the trail can be
        // drawn along the route.
        if (waypoints.size() > 0) {
            path.add(new Point(spawnX, spawnY));
            path.addAll(waypoints);
        }
        // Homing kinds run 40 ticks of advance to record their course in path, then aim at the
        // last recorded point. Position, angle, pauseTicks and stepCount are reset so the real
        // flight starts from the spawn.
        if (isHoming() && homeTarget != null) {
            for (int k27 = 0; k27 < 40; k27++) {
                advance();
            }

            aim = (GameObject) path.get(path.size() - 1);
            lastAngle = angle;
            pauseTicks = 0;
            angle = 0;
            stepCount = 0;
            x = (short) spawnX;
            y = (short) spawnY;
            lastX = x;
            lastY = y;
            // Kind 81 starts its step count at 8.
            if (kind == 81) {
                stepCount = 8;
            }

        }
    }

    /**
     * Returns checkHit's result. Only when that result is true, and the shot is armed, not pinned,
     * not friendly and not yet processed, does it queue one Effect2 at target. The effect goes to
     * an Avatar's timedEvents or, for a Monster, to hits.
     */
    public final boolean tryFire() {
        boolean flag8 = checkHit();
        if (!flag8 || hitProcessEffect || damage <= 0 || isPinned()) {
            return flag8;
        }
        if (friendly) {
            return flag8;
        }
        if (hitProcessEffect) {
            return flag8;
        }
        hitProcessEffect = true;
        // The effect lands at the target's x/y shifted by aimOffset, or at its centre when
        // splashType is 1.
        Effect2 shot1 = new Effect2(damage, target.x + aimOffset, target.y);

        if (splashType == 1) {
            shot1 = new Effect2(damage, target.getCenterX() + aimOffset, target.getCenterY());
            shot1.mirrored = true;
        }
        shot1.offsetX = aimOffset;
        // Kind 21 is marked processed here but queues nothing.
        if (getType().typeId == 21) {
            return flag8;
        }
        if (target instanceof Avatar) {
            ((Avatar) target).timedEvents.add(shot1);
        } else if (target instanceof Monster) {
            hits.add(shot1);
        }
        return flag8;
    }

    // Offset of the weapon relative to the start point for the current aim angle; also updates angle.
    public final int[] computeAim(int oldX, int oldY, int newX) {
        // Returns the {x, y} offset of a homing weapon from startPoint, chosen by the angle from
        // the point (oldX, oldY) to startPoint; angle is updated as a side effect. The third
        // argument is a previous angle, used only when the new angle is exactly 90 or 270. Kinds
        // other than 14, 18 and 24 get {0, 0}.
        int k0 = 0;
        int y2 = 0;
        int offset_xx = startPoint.x - oldX;
        int offset_yy = startPoint.y - oldY;
        // When startPoint is level with the target (within 5 vertically and 30 horizontally by
        // Util.gridDistance), the vertical difference is ignored, and the returned y offset is
        // later forced to 0.
        if (Util.gridDistance(startPoint.y, target.getCenterY()) < 5 && Util.gridDistance(startPoint.x, target.x) < 30) {
            offset_yy = 0;
        }

        int a9 = atan2Degrees(offset_xx, offset_yy);
        angle = a9;
        // Kind 14 looks up the offset in 10-degree bands. Angles below 5 or from 355 up keep the
        // default of -58, 5.
        if (getType().typeId == 14) {
            k0 = -58;
            int v2 = 5;
            if (a9 < 355 && a9 >= 5) {
                if (a9 >= 175 && a9 < 185) {
                    k0 = 58;
                    v2 = 0;
                } else if (a9 >= 185 && a9 < 195) {
                    k0 = 59;
                    v2 = 10;
                } else if (a9 >= 195 && a9 < 205) {
                    k0 = 57;
                    v2 = 22;
                } else if (a9 >= 205 && a9 < 215) {
                    k0 = 53;
                    v2 = 32;
                } else if (a9 >= 215 && a9 < 225) {
                    k0 = 50;
                    v2 = 38;
                } else if (a9 >= 225 && a9 < 235) {
                    k0 = 46;
                    v2 = 43;
                } else if (a9 >= 235 && a9 < 245) {
                    k0 = 41;
                    v2 = 46;
                } else if (a9 >= 245 && a9 < 255) {
                    k0 = 37;
                    v2 = 49;
                } else if (a9 >= 255 && a9 < 265) {
                    k0 = 30;
                    v2 = 52;
                } else if (a9 >= 265 && a9 < 270) {
                    k0 = 25;
                    v2 = 52;
                } else if (a9 >= 345 && a9 < 355) {
                    k0 = -59;
                    v2 = 10;
                } else if (a9 >= 335 && a9 < 345) {
                    k0 = -57;
                    v2 = 22;
                } else if (a9 >= 325 && a9 < 335) {
                    k0 = -53;
                    v2 = 32;
                } else if (a9 >= 315 && a9 < 325) {
                    k0 = -50;
                    v2 = 38;
                } else if (a9 >= 305 && a9 < 315) {
                    k0 = -46;
                    v2 = 43;
                } else if (a9 >= 295 && a9 < 305) {
                    k0 = -41;
                    v2 = 46;
                } else if (a9 >= 285 && a9 < 295) {
                    k0 = -37;
                    v2 = 49;
                } else if (a9 >= 275 && a9 < 285) {
                    k0 = -30;
                    v2 = 52;
                } else if (a9 > 270 && a9 < 275) {
                    k0 = -25;
                    v2 = 52;
                } else if (a9 >= 5 && a9 < 15) {
                    k0 = -57;
                    v2 = -7;
                } else if (a9 >= 15 && a9 < 25) {
                    k0 = -54;
                    v2 = -16;
                } else if (a9 >= 25 && a9 < 35) {
                    k0 = -50;
                    v2 = -25;
                } else if (a9 >= 35 && a9 < 45) {
                    k0 = -48;
                    v2 = -28;
                } else if (a9 >= 45 && a9 < 55) {
                    k0 = -46;
                    v2 = -34;
                } else if (a9 >= 55 && a9 < 65) {
                    k0 = -41;
                    v2 = -38;
                } else if (a9 >= 65 && a9 < 75) {
                    k0 = -38;
                    v2 = -40;
                } else if (a9 >= 75 && a9 < 85) {
                    k0 = -36;
                    v2 = -42;
                } else if (a9 >= 85 && a9 < 90) {
                    k0 = -30;
                    v2 = -44;
                } else if (a9 == 90) {
                    // At exactly 90 the previous angle picks the side. For example, a previous
                    // angle of 80 gives 89 with the left offset -30, -44, while 100 gives 91 with
                    // the right offset.
                    if (newX < 90) {
                        k0 = -30;
                        v2 = -44;
                        a9--;
                    } else {
                        v2 = -44;
                        k0 = 30;
                        a9++;
                    }
                } else if (a9 >= 165 && a9 < 175) {
                    k0 = 57;
                    v2 = -7;
                } else if (a9 >= 155 && a9 < 165) {
                    k0 = 54;
                    v2 = -16;
                } else if (a9 >= 145 && a9 < 155) {
                    k0 = 50;
                    v2 = -25;
                } else if (a9 >= 135 && a9 < 145) {
                    k0 = 48;
                    v2 = -28;
                } else if (a9 >= 125 && a9 < 135) {
                    k0 = 46;
                    v2 = -34;
                } else if (a9 >= 115 && a9 < 125) {
                    k0 = 41;
                    v2 = -38;
                } else if (a9 >= 105 && a9 < 115) {
                    k0 = 38;
                    v2 = -40;
                } else if (a9 >= 95 && a9 < 105) {
                    k0 = 36;
                    v2 = -42;
                } else if (a9 > 90 && a9 < 95) {
                    k0 = 30;
                    v2 = -44;
                } else if (a9 == 270) {
                    if (newX < 270) {
                        k0 = -25;
                        v2 = 52;
                        a9--;
                    } else {
                        a9++;
                        k0 = 25;
                        v2 = 52;
                    }
                } else {
                    k0 = 0;
                    v2 = 0;
                }
            }

            // The packed triple just copies k0, v2 and the possibly nudged a9 into the outputs.
            int[] kk = new int[]{k0, v2, a9};
            k0 = (int) kk[0];
            y2 = (int) kk[1];
            angle = (int) kk[2];
        } else if (getType().typeId == 18) {
            k0 = -60;
            int v2 = -2;
            if (a9 < 355 && a9 >= 5) {
                if (a9 >= 175 && a9 < 185) {
                    k0 = 58;
                    v2 = -3;
                } else if (a9 >= 185 && a9 < 195) {
                    k0 = 59;
                    v2 = 9;
                } else if (a9 >= 195 && a9 < 205) {
                    k0 = 57;
                    v2 = 22;
                } else if (a9 >= 205 && a9 < 215) {
                    k0 = 55;
                    v2 = 30;
                } else if (a9 >= 215 && a9 < 225) {
                    k0 = 51;
                    v2 = 35;
                } else if (a9 >= 225 && a9 < 235) {
                    k0 = 48;
                    v2 = 39;
                } else if (a9 >= 235 && a9 < 245) {
                    k0 = 43;
                    v2 = 43;
                } else if (a9 >= 245 && a9 < 255) {
                    k0 = 39;
                    v2 = 46;
                } else if (a9 >= 255 && a9 < 265) {
                    k0 = 31;
                    v2 = 49;
                } else if (a9 >= 265 && a9 < 270) {
                    k0 = 25;
                    v2 = 51;
                } else if (a9 >= 345 && a9 < 355) {
                    k0 = -59;
                    v2 = 9;
                } else if (a9 >= 335 && a9 < 345) {
                    k0 = -57;
                    v2 = 22;
                } else if (a9 >= 325 && a9 < 335) {
                    k0 = -55;
                    v2 = 30;
                } else if (a9 >= 315 && a9 < 325) {
                    k0 = -51;
                    v2 = 35;
                } else if (a9 >= 305 && a9 < 315) {
                    k0 = -48;
                    v2 = 39;
                } else if (a9 >= 295 && a9 < 305) {
                    k0 = -43;
                    v2 = 43;
                } else if (a9 >= 285 && a9 < 295) {
                    k0 = -39;
                    v2 = 46;
                } else if (a9 >= 275 && a9 < 285) {
                    k0 = -31;
                    v2 = 49;
                } else if (a9 > 270 && a9 < 275) {
                    k0 = -25;
                    v2 = 51;
                } else if (a9 >= 5 && a9 < 15) {
                    k0 = -54;
                    v2 = -16;
                } else if (a9 >= 15 && a9 < 25) {
                    k0 = -54;
                    v2 = -18;
                } else if (a9 >= 25 && a9 < 35) {
                    k0 = -48;
                    v2 = -30;
                } else if (a9 >= 35 && a9 < 45) {
                    k0 = -44;
                    v2 = -34;
                } else if (a9 >= 45 && a9 < 55) {
                    k0 = -40;
                    v2 = -40;
                } else if (a9 >= 55 && a9 < 65) {
                    k0 = -36;
                    v2 = -43;
                } else if (a9 >= 65 && a9 < 75) {
                    k0 = -31;
                    v2 = -46;
                } else if (a9 >= 75 && a9 < 85) {
                    k0 = -24;
                    v2 = -49;
                } else if (a9 >= 85 && a9 < 90) {
                    k0 = -20;
                    v2 = -50;
                } else if (a9 == 90) {
                    if (newX < 90) {
                        k0 = -20;
                        v2 = -50;
                        a9--;
                    } else {
                        k0 = 20;
                        v2 = -50;
                        a9++;
                    }
                } else if (a9 >= 165 && a9 < 175) {
                    k0 = 54;
                    v2 = -13;
                } else if (a9 >= 155 && a9 < 165) {
                    k0 = 54;
                    v2 = -18;
                } else if (a9 >= 145 && a9 < 155) {
                    k0 = 48;
                    v2 = -30;
                } else if (a9 >= 135 && a9 < 145) {
                    k0 = 44;
                    v2 = -34;
                } else if (a9 >= 125 && a9 < 135) {
                    k0 = 40;
                    v2 = -40;
                } else if (a9 >= 115 && a9 < 125) {
                    k0 = 36;
                    v2 = -43;
                } else if (a9 >= 105 && a9 < 115) {
                    k0 = 31;
                    v2 = -46;
                } else if (a9 >= 95 && a9 < 105) {
                    k0 = 24;
                    v2 = -49;
                } else if (a9 > 90 && a9 < 95) {
                    k0 = 20;
                    v2 = -50;
                } else if (a9 == 270) {
                    if (newX < 270) {
                        k0 = -25;
                        v2 = 52;
                        a9--;
                    } else {
                        k0 = 25;
                        v2 = 52;
                        a9++;
                    }
                } else {
                    k0 = 0;
                    v2 = 0;
                }
            }

            int[] kk = new int[]{k0, v2, a9};
            k0 = (int) kk[0];
            y2 = (int) kk[1];
            angle = (int) kk[2];
        } else if (getType().typeId == 24) {
            angle = a9;
            int variant = 66;
            if (a9 >= 25 && a9 < 155) {
                variant = 66;
            } else if (a9 >= 205 && a9 < 335) {
                variant = 72;
            } else if (a9 >= 165 && a9 < 175) {
                variant = 68;
            } else if (a9 >= 155 && a9 < 165) {
                variant = 67;
            } else if (a9 >= 345 && a9 < 355) {
                variant = 70;
            } else if (a9 >= 335 && a9 < 345) {
                variant = 71;
            } else if (a9 >= 15 && a9 < 25) {
                variant = 67;
            } else if (a9 >= 5 && a9 < 15) {
                variant = 68;
            } else if (a9 >= 185 && a9 < 195) {
                variant = 70;
            } else if (a9 >= 195 && a9 < 205) {
                variant = 71;
            } else {
                variant = 69;
            }

            if (owner != null) {
                Vector actions = owner.actionQueue;
                k0 = 0;
                y2 = 0;
                // When several type-3 glyphs are queued, the last one sets the offset. Without an
                // owner the offset stays 0, 0.
                for (int k28 = 0; k28 < actions.size(); k28++) {
                    Glyph acion = (Glyph) actions.get(k28);
                    if (acion.type == 3) {
                        Spot spot = acion.spots[variant];
                        k0 = spot.width;
                        y2 = 17 + spot.height;
                        // The horizontal offset is negated for angles below 90 or from 270 up.
                        if (a9 < 90 || a9 >= 270) {
                            k0 = -k0;
                        }
                    }
                }
            }
        }

        if (offset_yy == 0) {
            y2 = 0;
        }
        return new int[]{k0, y2};
    }

    /**
     * Turns currentHeading toward the direction of (deltaX, deltaY) by at most 15 degrees per
     * call. The target angle is found the same way as in atan2Degrees.
     */
    public final int turnToward(int deltaX, int deltaY, int currentHeading) {
        int targetAngle;
        if (deltaX != 0) {
            targetAngle = findRangeIndex(Math.abs((deltaY << 10) / deltaX));
            if (deltaY >= 0 && deltaX < 0) {
                targetAngle = 180 - targetAngle;
            }

            if (deltaY < 0 && deltaX < 0) {
                targetAngle += 180;
            }

            if (deltaY < 0 && deltaX >= 0) {
                targetAngle = 360 - targetAngle;
            }
        } else if (deltaY > 0) {
            targetAngle = 90;
        } else {
            targetAngle = 270;
        }
        int diff = targetAngle - currentHeading;
        // A target within 64 units (squared distance 4096) that lies 90 degrees or more off the
        // heading is snapped to at once rather than circled.
        if (Math.abs(diff) >= 90 && deltaX * deltaX + deltaY * deltaY <= 4096) {
            return targetAngle;
        }
        if (Math.abs(diff) < 15) {
            return targetAngle;
        }
        // Picks the shorter way round. For example, heading 350 and target 10 give diff -340,
        // which is below -180, so the result is 350 + 15 normalized to 5.
        if (diff >= 0 && diff < 180 || diff < -180) {
            return normalizeAngle(currentHeading + 15);
        }
        return normalizeAngle(currentHeading - 15);
    }

    /**
     * One tick. It saves the old position, moves, then updates spin, acceleration and animation
     * frame. init also calls it 40 times to precompute homing paths.
     */
    public final void advance() {
        stepCount++;
        age++;
        // Must be saved before stepMotion, which reads lastX/lastY for its crossing test.
        lastX = x;
        lastY = y;
        stepMotion();
        spin = spin + getType().width;
        if (spin >= 360) {
            spin = 0;
        }
        // Phases 2 and 3 speed up by one unit per tick until pauseTicks reaches 50.
        if (phase == 2 || phase == 3) {
            pauseTicks++;
            if (pauseTicks > 50) {
                pauseTicks = 50;
            }
        }
        if (isHoming()) {
            pauseTicks += getType().endX;
            if (pauseTicks > 50) {
                pauseTicks = 50;
            }
        }

        // Loops frameIndex over tiles[0]. Phase 13 keeps the random frame init gave it.
        if (getType().tiles != null && getType().tiles.length > 0 && getType().tiles[0] != null) {
            int l2 = getType().tiles[0].length;
            if (phase != 13) {
                frameIndex++;
            }
            if (frameIndex >= l2) {
                frameIndex = 0;
            }
        }
    }

    /**
     * Resolves typeId to the shared record in Game.getInstance().levelTypes. An out-of-range id is
     * replaced by 0 first, so the lookup cannot leave the array.
     */
    public final LevelData2 getType() {
        if (typeId < 0 || typeId >= (Game.getInstance()).levelTypes.length) {
            typeId = 0;
        }
        return (Game.getInstance()).levelTypes[typeId];
    }

    /**
     * Decides arrival on this tick, delivers damage at most once and spawns kind 4 or kind 17
     * bursts. It returns whether the shot is finished. Arrival on an aim leg clears aim and resets
     * reached, so the shot carries on to target.
     */
    public final boolean checkHit() {
        // Once latched, later calls skip every test and side effect.
        if (reached) {
            return reached;
        }
        // aim is tested before target, as in stepMotion.
        GameObject go = target;
        if (aim != null) {
            go = aim;
        }
        // With nothing to fly to, the shot ends at once.
        if (go == null) {
            reached = true;
            return true;
        }
        boolean flag4 = false;
        // Kind 21 arrives only on an exact position match with aim, then drops back to its record
        // speed.
        if (getType().typeId == 21 && aim != null) {
            if (x == aim.x && y == aim.y) {
                flag4 = true;
            }
            if (flag4) {
                speed = getType().direction;
            }
        } else if (delay > 0) {
            // A pending delay replaces the box test: the shot arrives on the tick the count hits
            // zero, wherever it is.
            delay--;
            if (delay == 0) {
                flag4 = true;
            }
        } else if (getType().typeId == 2 || getType().typeId == 3) {
            // Kinds 2 and 3 test against a 10-pixel box at the target's top y; others use its
            // centre. The shot's half-size is endY.
            flag4 = Util.rectsOverlap(x - getType().endY, y - getType().endY, x + getType().endY, y + getType().endY, go.getCenterX() + aimOffset - 5, go.y - 5, go.getCenterX() + aimOffset + 5, go.y + 5);
        } else {
            flag4 = Util.rectsOverlap(x - getType().endY, y - getType().endY, x + getType().endY, y + getType().endY, go.getCenterX() + aimOffset - 5, go.getCenterY() - 5, go.getCenterX() + aimOffset + 5, go.getCenterY() + 5);
            // Homing shots also count as a hit when homeTarget is within 70 of target, unless
            // startY is 120 or more.
            if (!flag4 && isHoming() && homeTarget != null && target != null && Util.distance(homeTarget.getCenterX(), homeTarget.getCenterY(), target.getCenterX(), target.getCenterY()) < 70) {
                if (getType().startY >= 120) {
                    flag4 = false;
                } else {
                    flag4 = true;
                }
            }

        }
        if (flag4) {
            // Kind 11 reaching its ring point switches to the ring hold points instead of dealing
            // damage.
            if (getType().typeId == 11 && aim != null) {
                speed = getType().direction;
                waypoints = ring;
            } else if (damage > 0 && !isPinned() && (!friendly || getType().typeId == 11) && ((getType().typeId == 10 || getType().typeId == 12) && aim != null || getType().typeId != 10 && getType().typeId != 12 && getType().typeId != 17 && getType().typeId != 15 && getType().typeId != 21 && aim == null) && !hitProcessEffect) {
                hitProcessEffect = true;
                Effect2 shot0 = new Effect2(damage, go.x + aimOffset, go.y);
                if (splashType == 1) {
                    shot0 = new Effect2(damage, go.getCenterX() + aimOffset, go.getCenterY());
                    shot0.mirrored = true;
                }

                shot0.offsetX = aimOffset;
                // Avatars take the effect in their timedEvents; any other object goes to hits.
                if (go instanceof Avatar) {
                    ((Avatar) go).timedEvents.add(shot0);
                } else {
                    hits.add(shot0);
                }
            }
            reached = true;
            // A non-friendly kind 4 shot bursts on arrival into children with damage -1, flying
            // from the impact point to a circle of radius startY, one every endX degrees.
            if (getType().typeId == 4 && !friendly) {
                for (int k8 = 0; k8 < 360; k8 += getType().endX) {
                    Point p22 = new Point(go.x + aimOffset, go.y);
                    Point p24 = Util.rotateAround(p22, new Point(p22.x + getType().startY, p22.y), k8);
                    Trig b4 = new Trig(typeId, go.x, go.y, p24, -1, 0, true, spawned, hits);
                    spawned.add(b4);
                }
            }

            // A non-friendly kind 17 spawns shots of the record index startX on a radius-180
            // circle every endX degrees, 30 when unset. The angle 0 shot is friendly with damage
            // -1; the rest carry this shot's damage.
            if (getType().typeId == 17 && !friendly) {
                if (getType().startY == 0) {
                    getType().startY = 200;
                }
                if (getType().endX == 0) {
                    getType().endX = 30;
                }
                for (int i2 = 0; i2 < 360; i2 += getType().endX) {
                    Point p25 = new Point(go.x + aimOffset, go.y);
                    Point p26 = Util.rotateAround(p25, new Point(p25.x + 180, p25.y), i2);
                    int d2;
                    if (i2 == 0) {
                        d2 = -1;
                    } else {
                        d2 = damage;
                    }
                    Trig b2 = new Trig(getType().startX, go.x, go.y, origin, d2, 0, i2 == 0, spawned, hits);
                    b2.aim = new Point(p26.x, p26.y);
                    spawned.add(b2);
                }
            }

            // Homing shots report true while reached stays false, so they keep running.
            if (isHoming()) {
                return true;
            }
        } else if (Util.distance(x, y, go.getCenterX(), go.getCenterY()) > 1000) {
            // A non-homing shot that is over 1000 from its destination gives up; a homing one only
            // reports true.
            if (isHoming()) {
                return true;
            }
            reached = true;
        }
        // Homing kinds also deliver damage when their box overlaps the final target, whichever
        // destination is current.
        if (isHoming() && Util.rectsOverlap(x - getType().endY, y - getType().endY, x + getType().endY, y + getType().endY, target.getCenterX() + aimOffset - 5, target.getCenterY() - 5, target.getCenterX() + aimOffset + 5, target.getCenterY() + 5) && damage > 0 && !isPinned() && !friendly && !hitProcessEffect) {
            hitProcessEffect = true;
            Effect2 shot2 = new Effect2(damage, target.x + aimOffset, target.y);
            if (splashType == 1) {
                shot2 = new Effect2(damage, target.getCenterX() + aimOffset, target.getCenterY());
                shot2.mirrored = true;
            }
            shot2.offsetX = aimOffset;
            if (target instanceof Avatar) {
                ((Avatar) target).timedEvents.add(shot2);
            } else {
                hits.add(shot2);
            }
            if (typeId == 79 || typeId == 81 || typeId == 82) {
                hitFlag = 1;
            }
        }
        // Reaching an aim starts the second leg. Phase 2 also jumps x to the target's x, so it
        // drops straight down onto it.
        if (reached && aim != null) {
            aim = null;
            reached = false;
            if (phase == 2) {
                x = target.x;
            }
        }
        return reached;
    }

    /**
     * Pinned shots skip damage and drawing. Kind 13 is pinned whenever it is not friendly;
     * otherwise a shot is pinned only on ticks where it consumed a waypoint that is not blocked.
     */
    public final boolean isPinned() {
        if ((getType()).typeId == 13 && !friendly) {
            return true;
        }
        if (currentPoint == null || currentPoint.blocked) {
            return false;
        }
        return true;
    }

    /**
     * Moves one tick. A queued waypoint is taken first; otherwise the shot moves toward aim or
     * target by steering (phases -1 and -2) or by stepping along both axes. It then snaps onto the
     * target if the move crossed its box, and records the new position in path.
     */
    public final void stepMotion() {
        // Step size grows with pauseTicks and, after 15 ticks, with age; for example speed 4,
        // pauseTicks 10 and age 20 give 4 + 10 + 5 = 19.
        int step = speed + pauseTicks;
        if (age > 15) {
            step += age - 15;
        }

        // Cleared each tick so isPinned only sees the waypoint taken on this tick.
        currentPoint = null;
        if (waypoints.size() > 0) {
            Point p = (Point) waypoints.remove(0);
            currentPoint = p;
            // Phase 25 uses its waypoints only as a tick count, sitting 80 above homeTarget
            // meanwhile.
            if (phase == 25) {
                x = (short) homeTarget.x;
                y = (short) (homeTarget.y - 80);
            } else {
                x = p.x;
                y = p.y;
            }
        } else {
            GameObject target2 = target;
            if (aim != null) {
                target2 = aim;
            }
            if (target2 != null) {
                if (phase == -1 || phase == -2) {
                    heading = turnToward(target2.getCenterX() + aimOffset - x, target2.getCenterY() - y, heading);
                    // Moves along heading by the folded cos/sin values times step, shifted right
                    // by 10 bits. For example, heading 0 with step 8 gives x + (1000 × 8 >> 10) =
                    // x + 7 and y + 0.
                    int deltaX = (tableLookup(cosTable, heading, -1) * step) >> 10;
                    int deltaY = (tableLookup(sinTable, heading, 1) * step) >> 10;
                    x += deltaX;
                    y += deltaY;
                } else {
                    // Here y5 holds the horizontal distance and x5 the vertical one; after this
                    // block step is the x move and x5 the y move.
                    int y5 = Util.abs((target2.getCenterX() + aimOffset) - x);
                    int x5 = Util.abs(target2.getCenterY() - y);
                    // Mostly vertical: y moves by step and x by a proportional share. For example,
                    // horizontal 30, vertical 100 and step 10 give k5 = 10, a y move of 10 and an
                    // x move of 3.
                    if (x5 > y5) {
                        int k5 = x5 / step;
                        if (k5 == 0) {
                            k5 = x5;
                            x5 = step;
                            step = k5;
                        } else {
                            x5 = step;
                            step = y5 / k5;
                        }
                    } else {
                        // Mostly horizontal: x moves by step and y by its share. For example,
                        // horizontal 100, vertical 30 and step 10 give a y move of 3.
                        int k5 = y5 / step;
                        if (k5 == 0) {
                            x5 = y5;
                        } else {
                            x5 /= k5;
                        }
                    }
                    // Both moves are at least 1 so a shot never stalls on a zero share; overshoot
                    // is caught by the crossing test below.
                    if (step <= 0) {
                        step = 1;
                    }
                    if (x5 <= 0) {
                        x5 = 1;
                    }
                    if (x > target2.getCenterX() + aimOffset) {
                        x -= step;
                    } else if (x < target2.getCenterX() + aimOffset) {
                        x += step;
                    }

                    if (y > target2.getCenterY()) {
                        y -= x5;
                    } else if (y < target2.getCenterY()) {
                        y += x5;
                    }

                }
            }
            // Snap onto the target when the last move crossed its hit box
            Segment seg6 = Util.intersect(Element.of(lastX, lastY), Element.of(x, y), Element.of(target2.getCenterX() + aimOffset - 5, target2.getCenterY() - 5), Element.of(target2.getCenterX() + aimOffset + 5, target2.getCenterY() + 5));
            // The snap puts the shot at the target's top y, not its centre. A phase 2 shot on its
            // final leg lands endY higher.
            if (seg6 != null) {
                x = (short) (target2.x + aimOffset);
                y = target2.y;
                if (phase == 2 && aim == null) {
                    y = (short) (target2.y - getType().endY);
                }
            }
            // Homing kinds face from startPoint toward the destination. On their first ticks they
            // are placed at the weapon offset from computeAim.
            if (isHoming()) {
                int offset_xx = startPoint.x - target2.getCenterX();
                int offset_yy = startPoint.y - target2.getCenterY();
                angle = atan2Degrees(offset_xx, offset_yy);
                if (stepCount <= 1) {
                    int a9 = atan2Degrees(offset_xx, offset_yy);
                    int[] offset_yy2 = computeAim(x, y, a9);
                    x = (short) (startPoint.x + offset_yy2[0]);
                    y = (short) (startPoint.y + offset_yy2[1]);
                }
            }
            // Only free moves are added here; waypoint moves are already in path from init.
            path.add(new Point(x, y, true));
        }
    }

    /**
     * Kinds 14, 18 and 24 are homing: they are drawn from startPoint, precomputed in init and
     * accelerated by endX per tick.
     */
    public final boolean isHoming() {
        return getType().typeId == 14 || getType().typeId == 18 || getType().typeId == 24;
    }
}
