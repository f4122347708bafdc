/*
 * Texture region with a name, offsets and a hit size; toString returns the name.
 */
package unnamed;

public class NamedEntry extends TextureRegion {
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
