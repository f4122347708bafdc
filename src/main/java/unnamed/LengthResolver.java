/*
 * Turns a Sized into a single float length. FixedLength returns its constant whatever it is given,
 * and ZERO is a shared zero instance. Each of the six shared anonymous resolvers reads one of a
 * SizedBox's min, pref or max width or height. For any other Sized they fall back to getWidth or
 * getHeight, and for null they give 0.
 */
package unnamed;

public abstract class LengthResolver {
	
	public abstract float resolve(Sized sized);
	
	public static class FixedLength extends LengthResolver {
		public final float value;
		public static final FixedLength[] CACHE = new FixedLength[111];
		
		public FixedLength(float value) {
			this.value = value;
		}
		
		@Override
		public float resolve(Sized sized) {
			return value;
		}

		@Override
		public String toString() {
			return Float.toString(value);
		}
	}

	public static final FixedLength ZERO = new FixedLength(0.0F);
	
	/**
	 * wideDimension and narrowDimension read the minimum width and height, endDimension and
	 * startDimension the preferred ones, and lengthDimension and baseDimension the maximum ones.
	 * For a plain Sized of width 50, the three width resolvers all return 50.
	 */
	public static LengthResolver wideDimension = new LengthResolver() {
		@Override
		public float resolve(Sized sized) {
			if(sized instanceof SizedBox) {
				return ((SizedBox)sized).getMinWidth();
			}
			return sized == null ? 0.0F : sized.getWidth();
		}
	};
	public static LengthResolver narrowDimension = new LengthResolver() {
		@Override
		public float resolve(Sized sized) {
			if(sized instanceof SizedBox) {
				return ((SizedBox)sized).getMinHeight();
			}
			return sized == null ? 0.0F : sized.getHeight();
		}
	};
	public static LengthResolver endDimension = new LengthResolver() {
		@Override
		public float resolve(Sized sized) {
			if(sized instanceof SizedBox) {
				return ((SizedBox)sized).getPrefWidth();
			}
			return sized == null ? 0.0F : sized.getWidth();
		}
	};
	public static LengthResolver startDimension = new LengthResolver() {
		@Override
		public float resolve(Sized sized) {
			if(sized instanceof SizedBox) {
				return ((SizedBox)sized).getPrefHeight();
			}
			return sized == null ? 0.0F : sized.getHeight();
		}
	};
	public static LengthResolver lengthDimension = new LengthResolver() {
		@Override
		public float resolve(Sized sized) {
			if(sized instanceof SizedBox) {
				return ((SizedBox)sized).getMaxWidth();
			}
			return sized == null ? 0.0F : sized.getWidth();
		}
	};
	public static LengthResolver baseDimension = new LengthResolver() {
		@Override
		public float resolve(Sized sized) {
			if(sized instanceof SizedBox) {
				return ((SizedBox)sized).getMaxHeight();
			}
			return sized == null ? 0.0F : sized.getHeight();
		}
	};
}
