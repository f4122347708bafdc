/*
 * Measures and draws text in two ways: with a Font, through ScreenRenderer and a StyledText
 * layout, or without one, by composing per-character Bitmaps into cached images. Characters are
 * looked up by their position in text, which indexes both the advance widths in glyphData and the
 * glyph bitmaps. Embedded symbols from Token.symbols are matched case-insensitively. A symbol with
 * width <= 0 changes the current color; any other symbol is an icon that advances token.width *
 * scale. measureText keeps widths in widthCache, cacheGlyph keeps imageCache bounded by using
 * keyOrder as insertion order, and wrapText breaks text into lines by pixel width. While text is
 * empty, glyphIndex finds nothing and each character advances by spaceWidth.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class FontRenderer {
    /**
     * widthCache is cleared completely, in measureText, once it holds more than this many entries.
     */
    public static int maxCacheSize = 1000;
    /**
     * Character set; a character's position here is its glyph index into glyphData and glyphs.
     */
    public String text = "";
    /**
     * Extra pixels added after every glyph or icon advance.
     */
    public byte charSpacing;
    /**
     * Per-glyph advance widths stored as bytes and read unsigned by readWidth.
     */
    public byte[] glyphData = new byte[0];
    public byte fontSize;
    /**
     * Advance used for any character that glyphIndex cannot find.
     */
    public byte spaceWidth;
    /**
     * imageCache keys in insertion order, oldest first, so cacheGlyph can evict the oldest images.
     */
    public Vector keyOrder;
    /**
     * Height of composed text bitmaps; set by updateLineHeight.
     */
    public byte lineHeight;
    public Hashtable widthCache;
    public Hashtable shapeCache;
    public Hashtable imageCache;
    /**
     * Glyph Bitmaps keyed by glyph index; buildGlyph reads the shadowed variant of a glyph at
     * index + 1000.
     */
    public Hashtable glyphs;

    public FontRenderer(int size) {
        this.keyOrder = new Vector();
        this.glyphs = new Hashtable();
        this.imageCache = new Hashtable();
        this.widthCache = new Hashtable();
        this.shapeCache = new Hashtable();
        this.fontSize = (byte)size;
        this.text = "";
    }

    /**
     * Returns {position, length} for the first entry in Token.symbols order that occurs at or
     * after start, which is not necessarily the leftmost match, or null if none occurs. Matching
     * runs against the lower-cased string.
     */
    public static int[] findSymbolAt(String s, int start) {
        String lower = s.toLowerCase();
        String padding = "";

        for(int i = 0; i < start; ++i) {
            padding = padding + " ";
        }

        // blank out the characters before start so the returned index stays relative to the whole string
        String padded = padding + lower.substring(start, lower.length());

        for(int i = 0; i < Token.symbols.length; ++i) {
            if (padded.indexOf(Token.symbols[i].symbol) != -1) {
                return new int[]{padded.indexOf(Token.symbols[i].symbol), Token.symbols[i].symbol.length()};
            }
        }

        return null;
    }

    /**
     * Returns the first token in array order whose symbol begins s. If one symbol is a prefix of
     * another, whichever comes earlier in Token.symbols wins.
     */
    public static Token matchSymbolPrefix(String s) {
        String lower = s.toLowerCase();

        for(int i = 0; i < Token.symbols.length; ++i) {
            Token token = Token.symbols[i];
            if (lower.startsWith(token.symbol)) {
                return token;
            }
        }

        return null;
    }

    /**
     * Picks the token whose symbol occurs leftmost in s. Because the test is a strict <, a tie
     * keeps the entry that comes earlier in the array.
     */
    public static Token findFirstSymbol(String s) {
        String lower = s.toLowerCase();
        Token first = null;

        for(int i = 0; i < Token.symbols.length; ++i) {
            int index = lower.indexOf(Token.symbols[i].symbol);
            if (index >= 0 && (first == null || index < lower.indexOf(first.symbol))) {
                first = Token.symbols[i];
            }
        }

        return first;
    }

    /**
     * Returns {array index, position} for the first array entry found anywhere in s, scanning in
     * array order rather than by position; null if none is found.
     */
    public static int[] indexOfSymbol(String s) {
        String lower = s.toLowerCase();

        for(int i = 0; i < Token.symbols.length; ++i) {
            int index = lower.indexOf(Token.symbols[i].symbol);
            if (index >= 0) {
                return new int[]{i, index};
            }
        }

        return null;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Tries an exact match first, then the lower-cased and upper-cased character set, so 'a' still
     * finds a glyph listed as 'A'. Returns -1 if no match is found.
     */
    public final int glyphIndex(char ch) {
        int index = this.text.indexOf(ch);
        if (index == -1) {
            index = this.text.toLowerCase().indexOf(ch);
        }

        return index == -1 ? this.text.toUpperCase().indexOf(ch) : index;
    }

    /**
     * Widths range from 0 to 255; for example, a stored byte of -56 reads as 200.
     */
    public final int readWidth(int index) {
        int value = this.glyphData[index];
        return value < 0 ? value + 256 : value;
    }

    /**
     * Walks s and jumps over each matched symbol. Returns the color of the last color symbol
     * (width <= 0), or the passed-in color if there is none.
     */
    public final int resolveColor(int width, int color, int shadowColor, String s) {
        int length = s.length();

        for(int i = 0; i < length; ++i) {
            Token token = matchSymbolPrefix(s.substring(i));
            if (token == null) {
                this.glyphIndex(s.charAt(i));
            } else {
                if (token.symbol.equals(ColorCodes.getTaskCode()) || token.symbol.equals(ColorCodes.getItemCode()) || token.symbol.equals(ColorCodes.getSelectCode())) {
                    Game.getInstance();
                }

                if (token.width > 0) {
                    Game.getInstance();
                } else {
                    color = token.color;
                }

                // Skips the remaining characters of the symbol; the loop's ++i accounts for the
                // final one.
                i += token.symbol.length() - 1;
            }
        }

        return color;
    }

    public final int measure(String s) {
        return this.measureText(s);
    }

    /**
     * Returns -1 for an empty string. Without a font it draws a cached composed bitmap and returns
     * resolveColor's result. With a font it returns the color of the last layout token, or -1 if
     * the layout has no tokens.
     */
    public final int drawStyledText(TextRenderer renderer, Font font, int color, int shadowColor, ScreenRenderer g, String s, int x, int y, int anchor) {
        boolean empty = isNullOrEmpty(s);
        int lastColor = -1;
        if (empty) {
            return -1;
        }

        if (font == null) {
            int width = this.measureText(s);
            // The cache key joins the text with the color in hex, plus the shadow color only when
            // it is nonzero, so each color pair gets its own bitmap.
            String key = s + Integer.toHexString(color);
            if (shadowColor != 0) {
                key = key + Integer.toHexString(shadowColor);
            }

            Bitmap image = this.getCached(key);
            if (image == null) {
                image = this.renderString(width, color, shadowColor, s);
                FileStore.upload(image);
                this.cacheGlyph(key, image);
            }

            // Anchor 1 right-aligns and anchor 2 centres; any other value is left-aligned. For
            // example, width 40 with anchor 2 gives offset -20.
            int offset = anchor == 1 ? -width : (anchor == 2 ? -width / 2 : 0);
            int oldX = g.translateX;
            int oldY = g.translateY;
            g.translate(x, y);
            g.drawImageTinted(image, 0, 0, image.width, image.height, 0, offset, 0, 6);
            // Translating by the negated current offset returns to the origin, and the next call
            // restores the translation saved before drawing.
            g.translate(-g.translateX, -g.translateY);
            g.translate(oldX, oldY);
            return this.resolveColor(width, color, shadowColor, s);
        }

        StyledText layout = renderer.layoutText(s, color, font);
        float layoutWidth = layout.width;
        float offset;
        if (anchor == 2) {
            offset = -layoutWidth / 2.0F;
        } else if (anchor == 1) {
            offset = -layoutWidth;
        } else {
            offset = 0.0F;
        }

        float advance = 0.0F;

        // A token with x > 0 is an icon id; otherwise it is a run of text in its own color.
        for(int i = 0; i < layout.tokens.size(); ++i) {
            Line line = (Line)layout.tokens.get(i);
            int icon = line.x;
            if (icon > 0) {
                // The frame changes every 6 ticks. For tick 13, 13 % 24 / 6 = 2, so icon 754 is
                // drawn.
                if (icon == 752) {
                    // animated icon: cycles through four frames
                    icon = Game.getInstance().tick % 24 / 6 + 752;
                }

                // advance and offset are in layout units and are divided by scale to get the
                // screen x.
                int iconX = (int)((advance + offset) / Game.getInstance().scale) + x;
                Draw.drawIcon(g, icon, 0, Game.getInstance().scale / 2 + iconX, y, 6);
            } else {
                float lineX = advance + offset;
                g.drawText(this.fontSize, font, line.text, x, y, 0, line.color, lineX);
                int lineColor = line.color;
                if (lineColor == -16320832 || lineColor == -1771516 || lineColor == -7812045 || lineColor == -14465) {
                    // these colors are drawn underlined
                    g.setTintColor(lineColor);
                    int startX = (int)(lineX / Game.getInstance().scale) + x - 1;
                    g.drawLine(startX, y + 4, (int)line.width / Game.getInstance().scale + startX, y + 5);
                }
            }

            // Both icons and text runs move the pen, so later tokens start after the earlier ones.
            advance += line.width;
            lastColor = line.color;
        }

        return lastColor;
    }

    /**
     * Returns the cached bitmap for this text and color pair, or composes it from per-glyph
     * bitmaps and caches it. On any exception it disposes the image and returns Draw.emptyImage.
     */
    public final Bitmap buildGlyph(int color, int shadowColor, String s) {
        String key = s + Integer.toHexString(color);
        if (shadowColor != 0) {
            key = key + Integer.toHexString(shadowColor);
        }

        Bitmap image = this.getCached(key);

        try {
            int width;
            // A single character is sized by the sum of its raw glyph advances; longer strings use
            // measureText, which goes through ScreenRenderer.
            if (s.length() == 1) {
                width = this.measureVisibleWidth(s);
            } else {
                width = this.measure(s);
            }

            int height = this.lineHeight;
            if (image == null) {
                // A shadow needs 2 extra pixels in each direction.
                if (shadowColor != 0) {
                    width += 2;
                    height += 2;
                }

                image = FileStore.createBitmap(width, height);
                Bitmap2 pixmap = image.pixmap;
                int drawX = 0;

                for(int i = 0; i < s.length(); ++i) {
                    int index = this.glyphIndex(s.charAt(i));
                    int advance;
                    if (index < 0) {
                        advance = this.spaceWidth;
                    } else {
                        // shadowed glyph variants are stored at index + 1000
                        ImageTools.drawFull(pixmap, ((Bitmap)(shadowColor != 0 ? this.glyphs.get(index + 1000) : this.glyphs.get(index))).pixmap, drawX, 0, Bitmap2.BlendMode.None);
                        advance = this.readWidth(index);
                    }

                    // Characters that are not found still advance by spaceWidth, so the text keeps
                    // its spacing.
                    drawX += advance + this.charSpacing;
                }

                this.cacheGlyph(key, image);
            }

            return image;
        } catch (Exception e) {
            if (image != null) {
                image.dispose();
            }

            return Draw.emptyImage;
        }
    }

    /**
     * Draws only the character at index, placed where it falls inside the whole anchored string.
     * Out-of-range indexes and empty strings draw nothing. For example, with s "ab", index 1,
     * anchor 0, an advance of 6 for 'a' and charSpacing 1, the offset is 7.
     */
    public final void drawCharAt(int color, int shadowColor, int flags, int index, ScreenRenderer g, String s, int x, int y, int anchor) {
        if (!isNullOrEmpty(s) && index >= 0 && index < s.length()) {
            String ch = "" + s.charAt(index);
            Bitmap glyph = this.buildGlyph(-1, 0, ch);
            int width = this.measure(s);
            int offset = anchor == 1 ? -width : (anchor == 2 ? -width / 2 : 0);

            for(int i = 0; i < s.length(); ++i) {
                int glyphIdx = this.glyphIndex(s.charAt(i));
                if (i == index) {
                    break;
                }

                offset += (glyphIdx < 0 ? this.spaceWidth : this.readWidth(glyphIdx)) + this.charSpacing;
            }

            int oldX = g.translateX;
            int oldY = g.translateY;
            g.translate(x, y);
            g.setColorById(-1);
            g.drawImageTinted(glyph, 0, 0, glyph.width, glyph.height, 0, offset, 0, 6);
            g.resetColor();
            g.translate(-g.translateX, -g.translateY);
            g.translate(oldX, oldY);
        }
    }

    /**
     * Draws each glyph straight into target with its top at y minus half its height, so y is the
     * vertical centre. Each shadowed copy of a glyph is disposed right after it is drawn.
     */
    public final void drawText(int color, int shadowColor, Bitmap2 target, String s, int x, int y, int anchor, boolean flag) {
        if (!isNullOrEmpty(s)) {
            this.measureText(s);
            int length = s.length();
            int drawX = 0;

            for(int i = 0; i < length; ++i) {
                int index = this.glyphIndex(s.charAt(i));
                if (index < 0) {
                    drawX += this.spaceWidth + this.charSpacing;
                } else {
                    Bitmap shadowed = ImageTools.makeShadowImage((Bitmap)this.glyphs.get(index), color, shadowColor);
                    ImageTools.drawFull(target, shadowed.pixmap, drawX + x, 0 - shadowed.height / 2 + y, Bitmap2.BlendMode.SourceOver);
                    drawX += this.readWidth(index) + this.charSpacing;
                    shadowed.dispose();
                }
            }
        }
    }

    /**
     * Any exception while building or drawing is logged, and nothing is drawn.
     */
    public final void drawTextImage(int color, int shadowColor, ScreenRenderer g, String s, int x, int y, int anchor) {
        if (!isNullOrEmpty(s)) {
            try {
                int width = this.measureText(s);
                Bitmap image = this.buildGlyph(color, shadowColor, s);
                if (image != null) {
                    int offset = anchor == 1 ? -width : (anchor == 2 ? -width / 2 : 0);
                    int oldX = g.translateX;
                    int oldY = g.translateY;
                    g.translate(x, y);
                    g.setColorById(color);
                    g.drawImageTinted(image, 0, 0, image.width, image.height, 0, offset, 0, 6);
                    g.resetColor();
                    g.translate(-g.translateX, -g.translateY);
                    g.translate(oldX, oldY);
                }
            } catch (Exception e) {
                Util.logError(e);
            }
        }
    }

    /**
     * A Font selects ScreenRenderer's text drawing; without one, the bitmap glyph path is used.
     */
    public final void drawStringWith(Font font, int color, int shadowColor, ScreenRenderer g, String s, int x, int y, int anchor) {
        if (font != null) {
            g.drawText(this.fontSize, font, s, x, y, anchor, color, 0.0F);
        } else {
            this.drawTextImage(color, shadowColor, g, s, x, y, anchor);
        }
    }

    /**
     * When a put makes the cache exceed 300 entries, the oldest keys are removed and their bitmaps
     * disposed.
     */
    public final void cacheGlyph(String key, Bitmap image) {
        this.imageCache.put(key, image);
        this.keyOrder.addElement(key);
        // Trimming starts at 301 entries. With 301 keys the loop runs for i = 300 down to 200,
        // which is 101 removals, leaving 200.
        if (this.imageCache.size() > 300) {
            // trim the cache back down to 200 entries
            for(int i = this.keyOrder.size() - 1; i >= 200; --i) {
                String removedKey = (String)this.keyOrder.remove(0);
                ((Bitmap)this.imageCache.remove(removedKey)).dispose();
            }
        }

    }

    /**
     * Disposes all glyph and cached bitmaps, clears their key order and recomputes lineHeight.
     * Returns false after logging if any step throws.
     */
    public final boolean reset() {
        try {
            this.text = "";
            ImageTools.disposeAll(this.glyphs);
            ImageTools.disposeAll(this.imageCache);
            this.keyOrder.clear();
            this.updateLineHeight();
            return true;
        } catch (Exception e) {
            Util.logError(e);
            return false;
        }
    }

    /**
     * A null string has width 0. Otherwise, each symbol found is removed and adds token.width *
     * scale + charSpacing; the remaining text is measured by ScreenRenderer, and one charSpacing
     * is subtracted for strings longer than one character.
     */
    public final int measureText(String s) {
        if (s == null) {
            return 0;
        } else if (this.widthCache.get(s) != null) {
            return (Integer)this.widthCache.get(s);
        } else {
            String stripped = s;
            int symbolWidth = 0;

            for(int i = 0; i < stripped.length(); ++i) {
                // After each removal the scan restarts at 0 (i = -1). A match can therefore only
                // be found while i is 0, where its position is also its position in stripped.
                int[] found = indexOfSymbol(stripped.substring(i));
                if (found != null) {
                    Token token = Token.symbols[found[0]];
                    // For example, a symbol of width 2 at scale 3 with charSpacing 1 adds 7.
                    symbolWidth += token.width * Game.getInstance().scale + this.charSpacing;
                    stripped = stripped.substring(0, found[1]) + stripped.substring(found[1] + token.symbol.length());
                    i = -1;
                }
            }

            int textWidth = ScreenRenderer.measureTextWidth(this.fontSize, stripped);
            int total = symbolWidth + textWidth;
            if (s.length() > 1) {
                total -= this.charSpacing;
            }

            if (this.widthCache.size() > maxCacheSize) {
                this.widthCache.clear();
            }

            // Only widths with visible text are cached, so a string made only of symbols is
            // measured again on every call.
            if (textWidth > 0) {
                this.widthCache.put(s, total);
            }

            return total;
        }
    }

    /**
     * Splits s into display lines no wider than scale * maxColumns pixels. Real newlines and
     * literal "\n" escapes both force a break, and an active color symbol is repeated at the start
     * of the following line.
     */
    public final Vector wrapText(String s, int maxColumns) {
        // Surrounding each newline with spaces makes it a separate word when splitting on spaces.
        String normalized = s.replaceAll("\\n", " \n ");
        String joined = "";
        String expanded = "";

        for(int i = 0; i < normalized.length(); ++i) {
            if (normalized.charAt(i) == '\\' && i + 1 < normalized.length() && normalized.charAt(i + 1) == 'n') {
                // a literal "\n" escape becomes a line break token
                expanded = expanded + " \n ";
                ++i;
            } else {
                expanded = expanded + normalized.charAt(i);
            }
        }

        int maxWidth = Game.getInstance().scale * maxColumns;
        Vector lines = new Vector();
        String[] words = Util.split(expanded, " ");
        Vector pieces = new Vector();

        // A word wider than the line is cut character by character. For example, if each character
        // measures 10 and maxWidth is 25, "abcd" becomes "ab" and "cd". A single character that is
        // already too wide becomes a piece of its own.
        for(int i = 0; i < words.length; ++i) {
            String word = words[i];
            if (this.measureText(word) < maxWidth) {
                pieces.add(word);
            } else {
                // split words that are wider than a line
                String part = "";

                for(int j = 0; j < word.length(); ++j) {
                    part = part + word.charAt(j);
                    if (this.measureText(part) >= maxWidth) {
                        if (part.length() > 1) {
                            pieces.add(part.substring(0, part.length() - 1));
                            part = "" + word.charAt(j);
                        } else {
                            pieces.add(part);
                            part = "";
                        }
                    }
                }

                if (part.length() > 0) {
                    pieces.add(part);
                }
            }
        }

        String[] tokens = new String[pieces.size()];

        // joined is the pieces separated by single spaces, so pos, which counts through joined,
        // stays in step with the tokens.
        for(int i = 0; i < pieces.size(); ++i) {
            tokens[i] = (String)pieces.get(i);
            joined = joined + (String)pieces.get(i);
            if (i < pieces.size() - 1) {
                joined = joined + " ";
            }
        }

        int lineWidth = 0;
        int lineStart = 0;
        int pos = 0;
        boolean afterBreak = false;
        Token pending = null;

        for(int i = 0; i < tokens.length; ++i) {
            // A break happens on a newline token, or when this token would overflow the current
            // line.
            if (tokens[i].equals("\n") || this.measureText(tokens[i]) + lineWidth > maxWidth) {
                String line = joined.substring(lineStart, pos);
                // A line that follows a forced newline is trimmed; other lines go through
                // Util.cleanLine.
                if (afterBreak) {
                    lines.addElement(line.trim());
                    afterBreak = false;
                } else {
                    lines.addElement(Util.cleanLine(line));
                }

                if (pending != null) {
                    // repeat the pending color code at the start of the next line
                    if (tokens[i].equals("\n")) {
                        // For a newline token, the symbol goes after the "\n" and replaces the
                        // space that followed it, so the symbol joins the next word.
                        joined = joined.substring(0, pos) + joined.substring(pos, pos + 1) + pending.symbol + joined.substring(pos + 2, joined.length());
                    } else {
                        joined = joined.substring(0, pos) + pending.symbol + joined.substring(pos, joined.length());
                    }

                    // Splitting again keeps tokens aligned with the modified joined string.
                    tokens = Util.split(joined, " ");
                    pending = null;
                }

                boolean startsWithBreak = tokens[i].startsWith("\n");
                lineStart = pos;
                lineWidth = 0;
                if (startsWithBreak) {
                    afterBreak = true;
                }
            }

            // Consumes the symbols at the front of the token one by one, then measures the rest of
            // the token in one go with a trailing space and stops.
            int j = 0;
            while(j < tokens[i].length()) {
                Token token = matchSymbolPrefix(joined.substring(pos));
                if (token != null) {
                    lineWidth += token.width * Game.getInstance().scale + this.charSpacing;
                    // A color symbol becomes pending, to be carried over if a break follows.
                    if (token.width <= 0) {
                        pending = token;
                    }

                    pos += token.symbol.length();
                    j += token.symbol.length();
                    continue;
                }

                // A symbol further on in this token, before the next newline, is remembered so it
                // can be repeated after a break.
                int[] found = indexOfSymbol(joined.substring(pos, tokens[i].length() + pos - j).split("\n", -1)[0]);
                if (found != null) {
                    pending = Token.symbols[found[0]];
                }

                int end = tokens[i].length() + pos - j;
                lineWidth += this.measureText(joined.substring(pos, end) + " ");
                pos = end;
                break;
            }

            // Counts the separating space; pos++ steps past it in joined.
            lineWidth += this.spaceWidth + this.charSpacing;
            ++pos;
            // The last token flushes everything from lineStart onward; the text is cleaned only
            // when it still contains a newline.
            if (i == tokens.length - 1) {
                lines.addElement(joined.indexOf('\n', lineStart) < 0 ? joined.substring(lineStart) : Util.cleanLine(joined.substring(lineStart, joined.length())));
            }
        }

        return lines;
    }

    /**
     * Composes s into a new, uncached bitmap. The height grows to the tallest icon used.
     * Characters are drawn one at a time, icons are drawn in place, and color symbols recolor the
     * text that follows.
     */
    public final Bitmap renderString(int width, int color, int shadowColor, String s) {
        int height = this.lineHeight;
        int length = s.length();
        if (shadowColor != 0) {
            width += 2;
            height += 2;
        }

        for(int i = 0; i < length; ++i) {
            Token token = matchSymbolPrefix(s.substring(i));
            if (token != null) {
                int iconId = token.iconId;
                if (iconId > 0) {
                    int iconHeight = Draw.getImage(iconId).height;
                    if (iconHeight > height) {
                        height = iconHeight;
                    }
                }
            }
        }

        Color2 lineColor = new Color2();
        Bitmap image = FileStore.createBitmap(width, height);
        int underlineStart = -1;
        int drawX = 0;

        for(int i = 0; i < length; ++i) {
            Token token = matchSymbolPrefix(s.substring(i));
            if (token == null) {
                int index = this.glyphIndex(s.charAt(i));
                // The y is half the image height because drawText centres each glyph vertically on
                // y.
                this.drawText(color, shadowColor, image.pixmap, "" + s.charAt(i), drawX, image.height / 2 + 0, 20, false);
                drawX += (index < 0 ? this.spaceWidth : this.readWidth(index)) + this.charSpacing;
            } else {
                // Any symbol other than the task, item or select codes ends an open underline. The
                // underline is drawn as a bar one scale-unit tall along the bottom, in the current
                // color.
                if (!token.symbol.equals(ColorCodes.getTaskCode()) && !token.symbol.equals(ColorCodes.getItemCode()) && !token.symbol.equals(ColorCodes.getSelectCode())) {
                    if (underlineStart >= 0) {
                        Color2.fromInt(lineColor, color);
                        image.pixmap.setColor(lineColor);
                        image.pixmap.fillRect(Game.getInstance().scale * underlineStart, image.height - Game.getInstance().scale * 1, drawX - underlineStart * Game.getInstance().scale, Game.getInstance().scale * 1);
                    }

                    underlineStart = -1;
                } else {
                    // The start is stored in scale units and multiplied back when filling, so it
                    // rounds down. For example, drawX 14 at scale 3 stores 4, and the bar starts
                    // at 12.
                    underlineStart = drawX / Game.getInstance().scale;
                }

                if (token.width > 0) {
                    Bitmap icon = Draw.getImage(token.iconId);
                    // Icons are drawn 2 pixels from the top and shifted 1 pixel right when drawX
                    // is not a multiple of scale.
                    ImageTools.drawAt(image.pixmap, icon.pixmap, drawX + (drawX % Game.getInstance().scale != 0 ? 1 : 0), 2, 0, 0, icon.width, icon.height, Bitmap2.BlendMode.SourceOver);
                    drawX += token.width * Game.getInstance().scale + this.charSpacing;
                } else {
                    color = token.color;
                }

                i += token.symbol.length() - 1;
            }
        }

        // An underline still open at the end of the string runs to the final pen position.
        if (underlineStart >= 0) {
            Color2.fromInt(lineColor, color);
            image.pixmap.setColor(lineColor);
            image.pixmap.fillRect(Game.getInstance().scale * underlineStart, image.height - Game.getInstance().scale * 1, drawX - underlineStart * Game.getInstance().scale, Game.getInstance().scale * 1);
        }

        return image;
    }

    public final void updateLineHeight() {
        // Twice the font height that ScreenRenderer reports for the sample character; the byte
        // cast keeps only the low 8 bits.
        this.lineHeight = (byte)(ScreenRenderer.measureTextHeight(this.fontSize, "\u1ea4") * 2);
    }

    public final Bitmap getCached(String key) {
        return (Bitmap)this.imageCache.get(key);
    }

    /**
     * Removes five color codes, then adds up the raw glyph advances without charSpacing.
     * Characters that are not found count as spaceWidth.
     */
    public final int measureVisibleWidth(String s) {
        String visible = s.replace(ColorCodes.getKimCode(), "").replace(ColorCodes.getMocCode(), "").replace(ColorCodes.getThuyCode(), "").replace(ColorCodes.getHoaCode(), "").replace(ColorCodes.getThoCode(), "");
        int width = 0;

        for(int i = 0; i < visible.length(); ++i) {
            int index = this.glyphIndex(visible.charAt(i));
            width += index < 0 ? this.spaceWidth : this.readWidth(index);
        }

        return width;
    }
}
