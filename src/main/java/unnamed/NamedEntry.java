package unnamed;

/**
 * toString returns name, so lists show the name, and a null name yields null.
 */
public class NamedEntry extends g5 {
		public String name;

		public float offsetX;
		public float offsetY;
		public int hitWidth;
		public int hitHeight;

		@Override
		public String toString () {
    return name;
  }
}
