/*
 * Sizes a layout element from its stored ratio. On each update the mapper turns that ratio and the
 * scaled screen size into a width and height. These become the bounds before the content is drawn.
 */
package unnamed;

public final class ScaledBox extends LayoutElement {

	public SizeMapper mapper;
	public int unusedX;
	public int unusedY;

	public ScaledBox(SizeMapper mapper, float x, float y, Anchor anchor) {
		this.mapper = mapper;
		setRatio(x, y);
		setAnchor(anchor);
	}

	@Override
	public final void update(int originX, int originY, boolean highlighted) {
		int screenWidth = GameApp.screenWidth;
		int screenHeight = GameApp.screenHeight;

		// Bounds are derived from the scaled screen size
		FloatSize result = this.mapper.map(getRatioX(), getRatioY(), screenWidth * GameApp.scale, screenHeight * GameApp.scale);
		// Bounds always start at 0, 0, whatever the origin passed in. The mapped size is rounded
		// to the nearest pixel.
		super.setBounds(0, 0, Math.round(result.width), Math.round(result.height));

		this.renderContent(highlighted);
	}
}
