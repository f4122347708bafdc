/*
 * Builds the game's text fonts for the current draw scale and stores them in ScreenRenderer. If
 * the scale differs from the one the fonts were last built for, the old sprites are released
 * first, and fonts are built only when at least one of the five main font slots is empty. Fonts
 * come from FreeType generators sized by scale, font choice and language, or, in one branch, from
 * prebuilt bitmap font files. At the end every TextRenderer state recomputes its line height, so
 * text layout uses the new font metrics.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public final class FontLoader implements Runnable {
   @Override
   public final void run() {
      // lastKey holds the drawScale the current fonts were built for. A mismatch releases the
      // sprites before the empty-slot check below decides whether to rebuild.
      if (ScreenRenderer.lastKey != Game.getInstance().drawScale) {
         ScreenRenderer.releaseSprites();
      }

      if (ScreenRenderer.getButtonSprite() == null || ScreenRenderer.getIconSprite() == null || ScreenRenderer.getFrameSprite() == null || ScreenRenderer.getBorderSprite() == null || ScreenRenderer.getLargeSprite() == null) {
         // Both layout caches are reset and lastKey is updated before any font is generated. All
         // fonts below share the one parameter object, and each branch changes only the fields it
         // needs before each generateFont call.
         ScreenRenderer.resetLayoutPools(ScreenRenderer.getMeasureCaches());
         ScreenRenderer.resetLayoutPools(ScreenRenderer.getRenderCaches());
         ScreenRenderer.lastKey = Game.getInstance().drawScale;
         FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
         parameter.characters = ScreenRenderer.accentCharset;
         parameter.flip = true;
         parameter.borderColor = Util.toColor(-8765942);
         parameter.borderWidth = 0.0F;
         parameter.shadowColor = Color2.shadowTone;
         parameter.shadowOffsetX = 1;
         parameter.shadowOffsetY = 1;
         parameter.spaceX = 0;
         parameter.color = Color2.borderTone;
         // This replaces the border colour set a few lines above. It only shows in fonts generated
         // after a branch gives borderWidth a non-zero value, as the language-2 branch does.
         parameter.borderColor = Util.toColor(-14013910);
         ScreenRenderer.stripAccents = false;
         boolean useDefaultFont = Game.useDefaultFont();
         int baseSize = 9;
         int largeSize = 16;
         FreeTypeFontGenerator generator;
         if (useDefaultFont) {
            FreeTypeFontGenerator smallGenerator = new FreeTypeFontGenerator(GlobalServices.files.internal("font.ttf"));
            // The button font is 9 pixels per scale step. For example, drawScale 2 gives size 18.
            parameter.size = Game.getInstance().drawScale * baseSize;
            ScreenRenderer.setButtonSprite(smallGenerator.generateFont(parameter));
            smallGenerator.dispose();
            if (ScreenRenderer.getBackgroundSprite() == null) {
               ScreenRenderer.setBackgroundSprite(ScreenRenderer.getButtonSprite());
            }

            // The large size depends on scale and is not monotonic: scale 3 uses 16, scale 2 uses
            // 18 and any other scale uses 14. At drawScale 2 the large font is therefore 2 × 18 =
            // 36.
            switch(Game.getInstance().drawScale) {
            case 3:
               largeSize = 16;
               break;
            case 2:
               largeSize = 18;
               break;
            default:
               largeSize = 14;
            }

            FreeTypeFontGenerator iconGenerator = new FreeTypeFontGenerator(GlobalServices.files.internal("font.ttf"));
            parameter.size = Game.getInstance().drawScale * largeSize;
            ScreenRenderer.setIconSprite(iconGenerator.generateFont(parameter));
            iconGenerator.dispose();
            // The third generator is stored in the shared variable, so the single dispose after
            // the branches frees it. The large, frame and border slots are filled by chaining the
            // setters' return values.
            generator = new FreeTypeFontGenerator(GlobalServices.files.internal("font.ttf"));
            parameter.size = Game.getInstance().drawScale * largeSize;
            ScreenRenderer.setLargeSprite(ScreenRenderer.setFrameSprite(ScreenRenderer.setBorderSprite(generator.generateFont(parameter))));
            // All seven array slots point to the same large font object.
            ScreenRenderer.setSpriteArray(new Font[7]);

            for(int index = 0; index < ScreenRenderer.getSpriteArray().length; ++index) {
               ScreenRenderer.getSpriteArray()[index] = ScreenRenderer.getLargeSprite();
            }
         } else {
            int extraSize = 8;
            // At drawScale 1 the size is a fixed 9 that is not multiplied by scale, and extraSize
            // keeps its value of 8.
            if (Game.getInstance().drawScale == 1) {
               generator = new FreeTypeFontGenerator(Util.resolveFile("font6.ttf"));
               parameter.size = 9;
               ScreenRenderer.stripAccents = false;
            } else {
               // Config value 25 picks the font file and its base size: choice 0 keeps 9, choice 1
               // uses 12, and choices 2 to 5 use 8.
               int fontChoice = ConfigStore.get().getValue(25);
               switch(fontChoice) {
               case 0:
                  generator = new FreeTypeFontGenerator(Util.resolveFile("font6.ttf"));
                  ScreenRenderer.stripAccents = false;
                  break;
               case 1:
                  generator = new FreeTypeFontGenerator(Util.resolveFile("font2.ttf"));
                  baseSize = 12;
                  break;
               case 2:
                  generator = new FreeTypeFontGenerator(Util.resolveFile("font3.ttf"));
                  baseSize = 8;
                  break;
               case 3:
                  generator = new FreeTypeFontGenerator(Util.resolveFile("font7.ttf"));
                  baseSize = 8;
                  break;
               case 4:
                  generator = new FreeTypeFontGenerator(Util.resolveFile("font4.ttf"));
                  baseSize = 8;
                  break;
               case 5:
                  generator = new FreeTypeFontGenerator(Util.resolveFile("font1.ttf"));
                  baseSize = 8;
                  break;
               default:
                  generator = null;
                  baseSize = 8;
               }

               // The size is drawScale × baseSize. Choice 4 also adds half the scale with integer
               // division, so at scale 3 the size is 24 + 1 = 25.
               parameter.size = Game.getInstance().drawScale * baseSize;
               if (fontChoice == 4) {
                  parameter.size += Game.getInstance().drawScale / 2;
               }

               // extraSize follows the chosen base size, so the language-2 sizes below grow with
               // the font. For example, choice 1 gives 12.
               extraSize = baseSize;
            }

            // The background font is set only while its slot is empty, so it survives later
            // rebuilds.
            ScreenRenderer.setButtonSprite(generator.generateFont(parameter));
            if (ScreenRenderer.getBackgroundSprite() == null) {
               ScreenRenderer.setBackgroundSprite(generator.generateFont(parameter));
            }

            // Language 2 gets outlined fonts, with border width equal to the scale, in three
            // sizes. At scale 3 with extraSize 8, icon = 3 × 14 = 42, large = 3 × 16 = 48, and
            // frame and border = 3 × 20 = 60.
            if (Util.getLanguage() == 2) {
               parameter.borderWidth = (float)Game.getInstance().drawScale;
               switch(Game.getInstance().drawScale) {
               case 3:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 6);
                  break;
               case 4:
               case 5:
               case 6:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 3);
                  break;
               default:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 12);
               }

               ScreenRenderer.setIconSprite(generator.generateFont(parameter));
               switch(Game.getInstance().drawScale) {
               case 3:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 8);
                  break;
               case 4:
               case 5:
               case 6:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 3);
                  break;
               default:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 14);
               }

               ScreenRenderer.setLargeSprite(generator.generateFont(parameter));
               switch(Game.getInstance().drawScale) {
               case 3:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 12);
                  break;
               case 4:
               case 5:
               case 6:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 6);
                  break;
               default:
                  parameter.size = Game.getInstance().drawScale * (extraSize + 16);
               }

               ScreenRenderer.setFrameSprite(generator.generateFont(parameter));
               // Frame and border receive two separate fonts of the same size.
               ScreenRenderer.setBorderSprite(generator.generateFont(parameter));
            } else {
               // Other languages load seven bitmap fonts from files. Slots 0 to 3 also become the
               // large, frame, border and icon fonts, while slots 5 and 6 each load font5 again as
               // separate objects. The generator in this path is used only for the button and
               // background fonts.
               ScreenRenderer.setSpriteArray(new Font[7]);
               ScreenRenderer.getSpriteArray()[0] = ScreenRenderer.setLargeSprite(new Font(Util.resolveFile("font1"), true));
               ScreenRenderer.getSpriteArray()[1] = ScreenRenderer.setFrameSprite(new Font(Util.resolveFile("font3"), true));
               ScreenRenderer.getSpriteArray()[2] = ScreenRenderer.setBorderSprite(new Font(Util.resolveFile("font5"), true));
               ScreenRenderer.getSpriteArray()[3] = ScreenRenderer.setIconSprite(new Font(Util.resolveFile("font7"), true));
               ScreenRenderer.getSpriteArray()[4] = new Font(Util.resolveFile("font9"), true);
               ScreenRenderer.getSpriteArray()[5] = new Font(Util.resolveFile("font5"), true);
               ScreenRenderer.getSpriteArray()[6] = new Font(Util.resolveFile("font5"), true);
            }
         }

         // The generator is disposed only after the last generateFont call of whichever branch
         // ran.
         generator.dispose();

         // Each text state refreshes its line height because the fonts it measures with have just
         // been replaced.
         for(int index = 0; index < TextRenderer.states.length; ++index) {
            TextRenderer.states[index].updateLineHeight();
         }
      }

   }
}
