/*
 * Holds sixteen shared text styles. Each style is a TextRenderer linked by stateIndex to the
 * FontRenderer in states at the same slot, and static helpers measure, wrap, lay out and draw text
 * through them. A style's link stays -1, so getState returns null, until refreshIndexes finds that
 * its FontRenderer resets successfully. Every draw helper first asks isRenderingDisabled and does
 * nothing when rendering is off. Widths come from FontRenderer in scaled units and are divided by
 * Game's scale, rounding up, and the layout and width caches are wiped once they pass their size
 * limits.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public final class TextRenderer {
   /**
    * Index into states; -1 means there is no usable FontRenderer.
    */
   public byte stateIndex;
   public Hashtable textCache;
   public static String CHARSET;
   /**
    * Holds the instances at slots 9 to 15, filled by the static block.
    */
   public static TextRenderer[] extraSlots;
   public static FontRenderer[] states;
   public static TextRenderer[] instances;
   /**
    * Shared across all styles, mapping "stateIndex#text" to a MeasuredText width; cleared before a
    * put whenever it holds more than 500 entries.
    */
   public static Hashtable layoutCache;
   public static TextRenderer STYLE_UNDERLINE;
   public static TextRenderer STYLE_ITALIC;
   public static TextRenderer STYLE_BOLD;
   public static TextRenderer STYLE_NORMAL;
   public static TextRenderer STYLE_SHADOW;
   public static TextRenderer STYLE_OUTLINE;
   public static TextRenderer STYLE_PLAIN;
   public static TextRenderer STYLE_SMALL;
   public static TextRenderer STYLE_LARGE;

   // Mode 1 walks back and forth across the text instead of wrapping around.
   public static int computeOffset(String text, int interval, int mode) {
      // Text must be non-empty and interval nonzero, or the division throws. For a 4-character
      // text, tick/interval values 0 to 7 give 0,1,2,3,0,1,2,3 in mode 0 and 0,1,2,3,3,2,1,0 in
      // mode 1.
      int offset = Game.getInstance().tick / interval % text.length();
      if (mode == 1) {
         offset = Game.getInstance().tick / interval % (text.length() * 2) % text.length();
         if (Game.getInstance().tick / interval % (text.length() * 2) >= text.length()) {
            offset = text.length() - 1 - offset;
         }
      }

      return offset;
   }

   public final FontRenderer getState() {
      byte index = this.stateIndex;
      // Returns null for -1 or for any index outside states.
      return index >= 0 && index < states.length ? states[index] : null;
   }

   public TextRenderer(byte index) {
      // Starts unlinked; refreshIndexes assigns the real index later.
      this.stateIndex = -1;
      this.textCache = new Hashtable();
   }

   public static int getAscent(TextRenderer renderer) {
      // Integer division truncates here, unlike the width helpers, which round up.
      return renderer.getState().lineHeight / Game.getInstance().scale;
   }

   public static int measureWidthCached(TextRenderer renderer, String text) {
      FontRenderer state = renderer.getState();
      Object width;
      // Cached values are stored before scaling. A freshly measured width drops one charSpacing
      // when the text is longer than one character.
      if ((width = state.shapeCache.get(text)) != null) {
         width = (Integer)state.shapeCache.get(text);
      } else {
         int measured = ScreenRenderer.measureTextWidth(state.fontSize, text);
         width = new Integer(0 + measured - (text.length() > 1 ? state.charSpacing : 0));
         // The whole cache is dropped once it exceeds maxCacheSize and then refilled. Zero widths
         // are never stored, so they are measured again on each call.
         if (state.shapeCache.size() > FontRenderer.maxCacheSize) {
            state.shapeCache.clear();
         }

         if (measured > 0) {
            state.shapeCache.put(text, width);
         }
      }

      // Rounds up: a width of 25 at scale 2 gives 12 plus 1, so 13.
      return (Integer) width / Game.getInstance().scale + ((Integer) width % Game.getInstance().scale == 0 ? 0 : 1);
   }

   public static int maxWidth(TextRenderer renderer, String[] lines) {
      int max = 0;

      for(int index = 0; index < lines.length; ++index) {
         // countLines measures width, so the result is the widest line in scaled units, or 0 for
         // an empty array.
         int width = countLines(renderer, lines[index]);
         if (width > max) {
            max = width;
         }
      }

      return max;
   }

   public static Vector wrapLines(TextRenderer renderer, String text, int maxWidth) {
      return renderer.getState().wrapText(text, maxWidth);
   }

   // Splits the text into plain runs and keyword tokens found in Token.registry.
   public final StyledText layoutText(String text, int color, Font font) {
      // The cache key joins the font name, color and text, so the same text in another color is
      // laid out separately.
      String key = font.getName() + "_" + color + "_" + text;
      StyledText styled = (StyledText)this.textCache.get(key);
      if (styled == null) {
         styled = new StyledText();
         styled.text = key;
         styled.width = 0.0F;
         String lower = text.toLowerCase();

         Line line;
         // Scanning needs at least two characters left and stops once more than 10 tokens exist;
         // everything left over becomes one plain run.
         for(int start = 0; start < lower.length() - 1 && styled.tokens.size() <= 10; ++start) {
            // Tries keyword lengths 2 to 8 at each start position, shortest first, so a shorter
            // registered keyword wins over a longer one at the same position.
            for(int length = 2; length <= 8; ++length) {
               int end = start + length;
               // Near the end of the text the substring is clamped, so several lengths may test
               // the same tail.
               if (end > text.length()) {
                  end = text.length();
               }

               Token token = (Token)Token.registry.get(lower.substring(start, end));
               if (token != null) {
                  String keyword = token.keyword;
                  String prefix = text.substring(0, start);
                  // Text before the keyword becomes a run in the current color.
                  if (prefix.length() > 0) {
                     line = new Line(this.stateIndex, font, prefix, color);
                     styled.width += line.width;
                     styled.tokens.add(line);
                  }

                  int imageId = token.iconId;
                  // A positive iconId adds an image run. Otherwise the token only switches the
                  // color of later runs. In both cases the keyword text itself is not emitted.
                  if (imageId > 0) {
                     line = new Line(imageId, token.width);
                     styled.width += line.width;
                     styled.tokens.add(line);
                  } else {
                     color = token.color;
                  }

                  // Both copies of the text are cut past the keyword, and start is set to -1 so
                  // the loop's increment resumes at 0 of the remainder. For "ab" plus a
                  // 3-character keyword plus "cd", the prefix "ab" is emitted and scanning
                  // restarts on "cd".
                  text = text.substring(keyword.length() + start, text.length());
                  lower = lower.substring(start + token.keyword.length(), lower.length());
                  start = -1;
                  break;
               }
            }
         }

         // Whatever follows the last keyword becomes the final run; when no keyword matched, the
         // whole text does.
         if (text.length() > 0) {
            line = new Line(this.stateIndex, font, text.substring(0, text.length()), color);
            styled.width += line.width;
            styled.tokens.add(line);
         }

         // The per-instance cache is wiped once it exceeds 500 entries, just before the new layout
         // is added.
         if (this.textCache.size() > 500) {
            this.textCache.clear();
         }

         this.textCache.put(key, styled);
      }

      return styled;
   }

   public static void refreshIndexes() {
      try {
         // A style is linked only when its FontRenderer reset succeeds. An exception ends the loop
         // and leaves the later styles with their old index.
         for(byte index = 0; index < states.length; index = (byte)(index + 1)) {
            if (states[index].reset()) {
               instances[index].stateIndex = (byte)index;
            } else {
               instances[index].stateIndex = -1;
            }
         }
      } catch (Exception e) {
      }

   }

   public static void drawText(Font font, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int offset) {
      if (!isRenderingDisabled()) {
         // Always draws through STYLE_NORMAL's FontRenderer, using the caller's font.
         STYLE_NORMAL.getState().drawStringWith(font, color, offset, screen, text, x, y, anchor);
      }

   }

   public static void drawCenteredText(ScreenRenderer screen, String text, int x, int y, int anchor, int color) {
      if (!isRenderingDisabled()) {
         // Goes straight to the screen with state 0 and the sprite for index 0, skipping
         // FontRenderer.
         screen.drawText(0, ScreenRenderer.getScaledSprite(0), text, x, y, anchor, color, 0.0F);
      }

   }

   public static void drawTextWithStyle(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color) {
      if (!isRenderingDisabled()) {
         renderer.getState().drawStringWith(ScreenRenderer.getScaledSprite(renderer.stateIndex), color, 0, screen, text, x, y, anchor);
      }

   }

   public static void drawTextWithOffset(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int offset) {
      if (!isRenderingDisabled()) {
         renderer.getState().drawStringWith(ScreenRenderer.getScaledSprite(renderer.stateIndex), color, offset, screen, text, x, y, anchor);
      }

   }

   public static void drawTextWrapped(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int interval, int raise) {
      if (!isRenderingDisabled()) {
         // Mode 0 with one animated character.
         drawSpacedText(renderer, screen, text, x, y, anchor, color, interval, raise, 0, 1);
      }

   }

   public static void drawTextRepeated(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int interval, int raise, int count) {
      if (!isRenderingDisabled()) {
         // Mode 0 with count animated characters.
         drawSpacedText(renderer, screen, text, x, y, anchor, color, interval, raise, 0, count);
      }

   }

   // Draws the text char by char, raising the animated characters by the given amount.
   public static void drawSpacedText(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int interval, int raise, int mode, int count) {
      if (!isRenderingDisabled()) {
         int offset = computeOffset(text, interval, mode);
         Font font = ScreenRenderer.getScaledSprite(renderer.stateIndex);
         // Without a scaled sprite, FontRenderer draws the whole text image and then each animated
         // position through drawCharAt; raise is not applied on this path.
         if (font == null) {
            renderer.getState().drawTextImage(color, 0, screen, text, x, y, anchor);
            for(int index = 0; index < count; ++index) {
               renderer.getState().drawCharAt(color, -1, 0, mode == 0 ? offset - index : offset + index, screen, text, x, y, anchor);
            }
         } else {
            int[] positions = new int[count];
            for(int index = 0; index < count; ++index) {
               // Mode 0 counts back from offset and other modes count forward: offset 5 with count
               // 3 gives 5,4,3 or 5,6,7.
               if (mode == 0) {
                  positions[index] = offset - index;
               } else {
                  positions[index] = offset + index;
               }
            }

            String key = (int) renderer.stateIndex + "#" + text;
            MeasuredText cached = (MeasuredText)layoutCache.get(key);
            // Anchor 2 shifts x left by half the text width, taken from layoutCache when an entry
            // is present.
            if (anchor == 2) {
               x -= (cached == null ? measureLines(renderer, text) : (int) cached.width) / 2;
            }

            int advance = 0;
            int next;
            for(int index = 0; index < text.length(); index = next) {
               next = index + 1;
               String character = text.substring(index, next);
               boolean highlighted = false;
               // A character at any animated position is drawn raised by raise in color -1; the
               // other characters use y and color.
               for(int slot = 0; slot < count; ++slot) {
                  if (index == positions[slot]) {
                     screen.drawText(renderer.stateIndex, font, character, x + advance, y + raise, 0, -1, 0.0F);
                     highlighted = true;
                  }
               }

               if (!highlighted) {
                  screen.drawText(renderer.stateIndex, font, character, x + advance, y, 0, color, 0.0F);
               }

               // The advance is the sum of per-character widths, each rounded up separately.
               advance += measureLines(renderer, character);
            }

            // The measured width is cached the first time; an existing cached entry is put back
            // unchanged.
            if (cached == null) {
               cached = new MeasuredText(renderer.stateIndex, key, advance);
            }

            if (layoutCache.size() > 500) {
               layoutCache.clear();
            }

            layoutCache.put(cached.key, cached);
         }
      }
   }

   // Draws centered text with the animated characters in the highlight color.
   public static void drawAlignedText(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int highlightColor, int raise, int interval, int count, int mode, int style) {
      if (!isRenderingDisabled()) {
         // Only these three styles switch the screen tint, so highlighting on them uses the tint
         // as well as the color argument.
         boolean tinted = renderer.equals(STYLE_SHADOW) || renderer.equals(STYLE_OUTLINE) || renderer.equals(STYLE_ITALIC);
         int offset = computeOffset(text, interval, mode);
         Font font = ScreenRenderer.getScaledSprite(renderer.stateIndex);
         if (font == null) {
            // Both paths center on x: anchor 2 is used whatever anchor the caller passes.
            renderer.getState().drawTextImage(color, 0, screen, text, x, y, 2);
            for(int index = 0; index < count; ++index) {
               renderer.getState().drawCharAt(color, -1, 0, mode != 0 && mode != 2 ? offset + index : offset - index, screen, text, x, y, 2);
            }
         } else {
            int[] positions = new int[count];
            for(int index = 0; index < count; ++index) {
               // Modes 0 and 2 count back from offset; all other modes count forward.
               if (mode != 0 && mode != 2) {
                  positions[index] = offset + index;
               } else {
                  positions[index] = offset - index;
               }
            }

            String key = (int) renderer.stateIndex + "#" + text;
            MeasuredText cached = (MeasuredText)layoutCache.get(key);
            // The left edge is x minus half the text width.
            int left = x - (cached == null ? measureLines(renderer, text) : (int) cached.width) / 2;
            if (tinted) {
               screen.setTintColor(color);
            }

            boolean highlighting = false;
            int advance = 0;
            int next;
            for(int index = 0; index < text.length(); index = next) {
               next = index + 1;
               String character = text.substring(index, next);
               // Once highlighting starts, the position search is skipped. Modes 0 and 1 turn
               // highlighting off after one character, while other modes keep it on to the end of
               // the text. In mode 2 with offset 3, count 3 and text "abcdef", positions 3,2,1
               // highlight "bcdef".
               if (!highlighting) {
                  for(int slot = 0; slot < count; ++slot) {
                     if (index == positions[slot]) {
                        if (tinted) {
                           // A highlightColor of -1 clears the tint instead of setting it.
                           if (highlightColor == -1) {
                              screen.resetTint();
                           } else {
                              screen.setTintColor(highlightColor);
                           }
                        }

                        highlighting = true;
                        break;
                     }
                  }
               }

               if (!highlighting) {
                  screen.drawText(renderer.stateIndex, font, character, left + advance, y, 0, color, 0.0F);
               } else {
                  screen.drawText(renderer.stateIndex, font, character, left + advance, y, 0, highlightColor, 0.0F);
               }

               if (highlighting && (mode == 0 || mode == 1)) {
                  if (tinted) {
                     screen.setTintColor(color);
                  }

                  highlighting = false;
               }

               advance += measureLines(renderer, character);
            }

            // Clears the tint so later draws are not affected.
            if (tinted) {
               screen.resetTint();
            }

            // Only a missing width is inserted; unlike drawSpacedText, an existing entry is left
            // alone.
            if (cached == null) {
               MeasuredText measured = new MeasuredText(renderer.stateIndex, key, advance);
               if (layoutCache.size() > 500) {
                  layoutCache.clear();
               }

               layoutCache.put(measured.key, measured);
            }
         }
      }
   }

   public static String[] splitWords(String text, int maxWidth) {
      Vector words = new Vector();

      int index;
      // Each space splits off a word. The remainder keeps the space at its front, and index
      // restarts just past it. Doubled spaces yield an empty word.
      for(index = 0; index < text.length(); ++index) {
         if (text.charAt(index) == ' ') {
            words.addElement(text.substring(0, index).trim());
            text = text.substring(index);
            index = 0;
         }
      }

      words.addElement(text.trim());
      String[] halves = new String[2];
      int half = 0;
      index = 0;

      // The first half takes words.size()/2 words and the second half takes the rest, so "a b c d
      // e" gives "a b" and "c d e " with a trailing space. A single word leaves halves[1] null.
      for(int word = 0; word < words.size(); ++word) {
         if (halves[half] == null) {
            halves[half] = "";
         }

         halves[half] = halves[half] + words.elementAt(word).toString() + " ";
         ++index;
         if (index == words.size() / 2) {
            halves[half] = halves[half].trim();
            ++half;
            if (half >= 2) {
               halves[1] = halves[1] + " ";
               half = 1;
            }

            index = 0;
         }
      }

      return halves;
   }

   public static int measureLines(TextRenderer renderer, String text) {
      int width = renderer.getState().measureText(text);
      // Rounds up: a width of 31 at scale 3 gives 10 plus 1, so 11.
      return width / Game.getInstance().scale + (width % Game.getInstance().scale != 0 ? 1 : 0);
   }

   public static void clearAllCaches() {
      // Clears every cache; images are disposed before their map is emptied.
      layoutCache.clear();

      for(int index = 0; index < instances.length; ++index) {
         // An exception, such as one caused by a null state, skips the rest of that style and
         // moves on to the next.
         try {
            instances[index].textCache.clear();
            FontRenderer state = instances[index].getState();
            for (String name : (Set<String>) state.imageCache.keySet()) {
               ((CachedImage) state.imageCache.get(name)).dispose();
            }

            state.imageCache.clear();
            state.widthCache.clear();
            state.shapeCache.clear();
         } catch (Exception e) {
         }
      }

   }

   public static void drawTextPlain(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int offset) {
      if (!isRenderingDisabled()) {
         renderer.getState().drawStringWith(ScreenRenderer.getScaledSprite(renderer.stateIndex), color, offset, screen, text, x, y, anchor);
      }

   }

   // Blinks between white and orange every ten frames.
   public static void drawTextAnimated(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int offset, int interval, int raise) {
      if (!isRenderingDisabled()) {
         // Switches every 10 ticks between color -1 and color -2560, always centered with anchor 2
         // and offset 0. Util.abs keeps negative ticks in the same 0 to 19 range.
         if (Util.abs(Game.getInstance().tick % 20) >= 10) {
            renderer.getState().drawStringWith(ScreenRenderer.getScaledSprite(renderer.stateIndex), -1, 0, screen, text, x, y, 2);
         } else {
            renderer.getState().drawStringWith(ScreenRenderer.getScaledSprite(renderer.stateIndex), -2560, 0, screen, text, x, y, 2);
         }

      }
   }

   public static String[] wrapToArray(TextRenderer renderer, String text, int maxWidth) {
      Vector lines = renderer.getState().wrapText(text, maxWidth);
      String[] result = new String[lines.size()];
      // Copies the wrapped Vector into an array of the same size.
      lines.copyInto(result);
      return result;
   }

   public static int countLines(TextRenderer renderer, String text) {
      int width = renderer.getState().measureText(text);
      return width / Game.getInstance().scale + (width % Game.getInstance().scale != 0 ? 1 : 0);
   }

   public static int drawTextAndMeasure(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int offset) {
      // Returns 0 when rendering is off; otherwise returns whatever drawStyledText reports.
      return isRenderingDisabled() ? 0 : renderer.getState().drawStyledText(renderer, ScreenRenderer.getScaledSprite(renderer.stateIndex), color, offset, screen, text, x, y, anchor);
   }

   public static int drawTextLabel(TextRenderer renderer, ScreenRenderer screen, String text, int x, int y, int anchor, int color, int offset) {
      // Uses the font from applyButtonScale instead of the style's own scaled sprite.
      return isRenderingDisabled() ? 0 : renderer.getState().drawStyledText(renderer, ScreenRenderer.applyButtonScale(75), color, offset, screen, text, x, y, anchor);
   }

   public static boolean isRenderingDisabled() {
      // Rendering is off when config value 18 is above 1 or when the current scene is active. With
      // a GameClient screen manager it follows ScreenRenderer.suspended; otherwise the flag is
      // cleared and rendering stays on. Any exception counts as rendering enabled.
      if (ConfigStore.get().getValue(18) > 1) {
         return true;
      } else {
         try {
            if (GameClient2.getInstance().currentScene.isActive()) {
               return true;
            } else if (Game.getInstance().screenManager instanceof GameClient) {
               return ScreenRenderer.suspended;
            } else {
               ScreenRenderer.suspended = false;
               return false;
            }
         } catch (Exception e) {
            return false;
         }
      }
   }

   static {
      CHARSET = " 0123456789+-*='\"\\/_?.,ˋˊ" + "~ˀ" + ":;|<>[]{}" + "!@#$%^&*()" + "aáàảãạâấầẩẫậăắằẳẵặ" + "bcd" + "đe" + "éèẻẽẹêếềểễệ" + "fgh" + "i" + "íìỉĩị" + "jklmno" + "óòỏõọôốồổỗộơớờởỡợ" + "pqrstu" + "úùủũụưứừửữự" + "vxy" + "ýỳỷỹỵ" + "zw" + "A" + "ÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶ" + "BCD" + "ĐE" + "ÉÈẺẼẸÊẾỀỂỄỆ" + "FGHI" + "ÍÌỈĨỊ" + "JKLMNO" + "ÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢ" + "PQRSTU" + "ÚÙỦŨỤƯỨỪỬỮỰ" + "VXY" + "ÝỲỶỸỴ" + "ZW";
      extraSlots = new TextRenderer[7];
      states = new FontRenderer[16];
      instances = new TextRenderer[16];
      layoutCache = new Hashtable();

      // Creates 16 styles, naming the first nine and storing slots 9 to 15 in extraSlots. Each
      // style gets a FontRenderer of the same index, and its stateIndex stays -1 until
      // refreshIndexes runs.
      for(int index = 0; index < instances.length; ++index) {
         instances[index] = new TextRenderer((byte)-1);
         switch(index) {
         case 0:
            STYLE_LARGE = instances[index];
            break;
         case 1:
            STYLE_SMALL = instances[index];
            break;
         case 2:
            STYLE_PLAIN = instances[index];
            break;
         case 3:
            STYLE_OUTLINE = instances[index];
            break;
         case 4:
            STYLE_SHADOW = instances[index];
            break;
         case 5:
            STYLE_NORMAL = instances[index];
            break;
         case 6:
            STYLE_BOLD = instances[index];
            break;
         case 7:
            STYLE_ITALIC = instances[index];
            break;
         case 8:
            STYLE_UNDERLINE = instances[index];
            break;
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
            extraSlots[index - 9] = instances[index];
         }

         states[index] = new FontRenderer(index);
      }

   }
}
