/*
 * A text bubble sized to its wrapped text and placed above a point. The constructor trims the text
 * until four or fewer token codes remain, then wraps it and sizes the box to a minimum of 40 by
 * 20. drawText draws the frame, a tail icon and the lines. canActivate moves the box and reports
 * whether enough time has passed.
 */
package unnamed;

import java.util.Vector;

public final class TextPanel extends TileItemRenderer {
	public String[] wrappedLines;
	public Vector items;
	public int lineHeight2;
	public long timestamp;

	public TextPanel(String text) {
		this.items = new Vector();
		this.lineHeight2 = 8;
		this.setSize(80, 20);

		// Once more than four token codes are found, drop one from the text and scan again
		boolean retry;
		do {
			retry = false;

			try {
				String lowerText = text.toLowerCase();
				int tokenIndex = 0;
				int replacementCount = 0;

				while (true) {
					if (tokenIndex >= Token.list.length) {
						break;
					}

					// Matching runs on a lowercased copy, so codes are found regardless of case.
					// Each hit is cut from that copy and the scan restarts at token 0, so repeats
					// of one code count separately.
					int start = lowerText.indexOf(Token.list[tokenIndex].code);
					if (start >= 0) {
						++replacementCount;
						if (replacementCount > 4) {
							start = text.toLowerCase().indexOf(Token.list[tokenIndex].code);
							// The fifth hit is cut from the real text and the whole scan repeats,
							// until four or fewer codes are found.
							text = text.substring(0, start) + text.substring(start + Token.list[tokenIndex].code.length(), text.length());
							retry = true;
							break;
						}

						lowerText = lowerText.substring(0, start) + lowerText.substring(start + Token.list[tokenIndex].code.length(), lowerText.length());
						tokenIndex = -1;
					}

					++tokenIndex;
				}
			} catch (Exception ignored) {
				// The text is laid out as it stands
			}
		} while (retry);

		int itemSpace = this.items.size() * 20;
		this.timestamp = Util.now();
		this.wrappedLines = TextRenderer.wrapToArray(TextRenderer.STYLE_NORMAL, text, this.width - 10);
		int textWidth = TextRenderer.maxWidth(TextRenderer.STYLE_NORMAL, this.wrappedLines);
		int calculatedWidth = textWidth + 10;
		if (calculatedWidth < this.width) {
			this.width = (short) calculatedWidth;
		}

		if (this.width < itemSpace) {
			this.width = (short) itemSpace;
		}

		// Each line takes 8 pixels, plus one extra line as margin: two lines of width 50 give a 60
		// by 24 box.
		this.height = (short) (this.wrappedLines.length * this.lineHeight2 + this.lineHeight2);
		if (this.wrappedLines.length * this.lineHeight2 + this.lineHeight2 > 20) {
			this.height = (short) (this.wrappedLines.length * this.lineHeight2 + this.lineHeight2);
		}

		if (this.items.size() > 0) {
			this.height += 16;
		}

		if (this.width < 40) {
			this.width = 40;
		}

		if (this.height < 20) {
			this.height = 20;
		}

	}

	public final void drawText(ScreenRenderer graphics) {
		graphics.setTintColor(ColorCodes.getPrimaryColor());
		drawFrameSized(graphics, this.x, this.y, this.width, this.height, -12, 380, -12);
		Draw.drawIcon(graphics, 381, 0, this.x + this.width / 2 + 3, this.y + this.height + 7, 33);
		graphics.resetTint();

		for (int i = 0; i < this.wrappedLines.length; ++i) {
			TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_NORMAL, graphics, this.wrappedLines[i], this.x + this.width / 2, this.y + this.lineHeight2 + this.lineHeight2 * i, 2, -1, 0);
		}

	}

	public final boolean canActivate(int x, int y) {
		this.x = (short) (x - this.width / 2);
		// The box ends 7 pixels above the point, the same offset at which drawText draws the tail
		// icon below the box.
		this.y = (short) (y - this.height - 7);
		// Returns true once Util.now() has advanced more than 10000 past construction.
		return Util.now() - this.timestamp > 10000L;
	}
}
