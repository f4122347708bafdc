/*
 * Reports the avatar's position change through the Notice singleton and keeps lastX and lastY as
 * the last reported position. Nothing is sent while the client is busy or paused. On map type 20,
 * the position is only recorded.
 */
package unnamed;

public final class PositionSync {

	public static short lastX;

	public static short lastY;

	// Reports the avatar's movement since the last report: a one-axis step when it fits
	// in a byte, otherwise the absolute position. States 2 and 7 use the mounted variants.
	public static void sendPosition(boolean flag) {
		try {
			Avatar.getInstance();
			int k = -128;
			int m = 127;
			if (GameClient.getInstance2().busy) {
				return;
			}
			if (GameClient.paused) {
				return;
			}
			if (GameClient.getInstance2().getWorldInfo().mapType == 20) {
				lastX = Avatar.getInstance().x;
				lastY = Avatar.getInstance().y;
				return;
			}
			int i = Avatar.getInstance().x - lastX;
			int j = Avatar.getInstance().y - lastY;
			// A step is sent only when one axis is unchanged and both differences lie within -128
			// to 127. Moving from (100,50) to (100,80) sends vertical 30, while a diagonal move or
			// a 200-pixel jump sends the absolute position.
			if (((i == 0) || (j == 0)) && (i <= m) && (i >= k) && (j <= m)
					&& (j >= k)) {
				if (i == 0) {
					// With no movement, the method returns before the last position is touched.
					if (j == 0) {
						return;
					}
					lastX = Avatar.getInstance().x;
					lastY = Avatar.getInstance().y;

					if ((Avatar.getInstance().state != 2)

					&& (Avatar.getInstance().state != 7))
					{
						Notice.getInstance().sendVertical(j);
					}
					else
					{
						Notice.getInstance().sendVerticalMounted(j);
					}
				} else {
					lastX = Avatar.getInstance().x;
					lastY = Avatar.getInstance().y;

					if ((Avatar.getInstance().state != 2)

					&& (Avatar.getInstance().state != 7))
					{
						Notice.getInstance().sendHorizontal(i);
					}
					else
					{
						Notice.getInstance().sendHorizontalMounted(i);
					}
				}
			} else {

				lastX = Avatar.getInstance().x;
				lastY = Avatar.getInstance().y;

				if ((Avatar.getInstance().state != 2)

				&& (Avatar.getInstance().state != 7))
				{
					Notice.getInstance().sendAbsolute(lastX, lastY);
				}
				else
				{
					Notice.getInstance().sendAbsoluteMounted(lastX, lastY);
				}
			}
		} catch (Exception ex) {
			Util.logException(ex);
		}
	}
};
