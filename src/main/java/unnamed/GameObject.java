package unnamed;

import java.util.Comparator;
import java.util.Vector;

/**
 * Base class for objects that have a position, a facing direction and a
 * movement state.
 */
public abstract class GameObject extends TileItemRenderer
{
	public int priority;
	public boolean active;
	public int margin = 10;
	public Vector queue = new Vector<>();
	public byte timer, state, facing;
	public byte stage;
	/**
	 * The object's number as the server sends it (a Monster reads it first from its packet); a
	 * monster of category 8 takes one of four looks by this number modulo 4.
	 */
	public short tickCounter;

	public static final Comparator COMPARATOR = new TargetComparator();

	public void faceTowards(GameObject reference_object)
	{
		// A null reference leaves facing unchanged; equal x gives 3.
		if (reference_object != null)
			facing = (this.x < reference_object.x)
					? (byte) 2 : (byte) 3;
	}

	public final boolean isBlocked(int x, int z)
	{
		// Avatars that are not the local player always return true, as does the local one while an
		// auto-play session has a target.
		if (this instanceof Avatar)
			if (!((Avatar) this).isLocalPlayer()
					|| (AutoPlayScreen.getInstance().sessionActive
							&& GameClient.getInstance2().currentTarget != null))
				return true;

		// Otherwise true only when x is within 10 of neither side, z is at most mapHeight - 10,
		// and the point is outside excludedArea.
		return !(x < 10
				|| x > GameClient
						.getInstance2().mapWidth - 10
				|| z > GameClient
						.getInstance2().mapHeight - 10)
				&& !GameClient.getInstance2().excludedArea.contains(x, z);
	}

	public boolean isFacingLeft()
	{
		return facing == 2;
	}

	public final boolean isBusy()
	{
		return state == 4 || state == 5
			|| state == 6;
	}

	public void resetState()
	{
		// States 4, 5 and 6 count as busy and are left untouched.
		if (state != 4 && state != 5
				&& state != 6)
		{
			timer = 0;
			state = 1;
		}
	}
	
	public final int getCenterX()
	{
		// Integer division rounds down: left 10, right 15 gives 12.
		return getLeft() + (getRight() - getLeft()) / 2;
	}

	public final int getCenterY()
	{
		return getTop() + (getBottom() - getTop()) / 2;
	}

	public abstract int getLeft();

	public abstract int getRight();

	public abstract int getTop();

	public abstract int getBottom();

	public abstract int getSpeed();

	public abstract String getName();

	public abstract String getLabel();

	public abstract String getDescription();

	public abstract void draw(ScreenRenderer g);

	public abstract void drawOverlay(ScreenRenderer g);
}
