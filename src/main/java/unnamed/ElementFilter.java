/*
 * Turns the template indices held in indices into new Glyph objects and appends them to a caller's
 * Vector in reverse order. Each glyph may first be required to pass isShown. It then gets an
 * effect value chosen from its type, using either a level band or an upgrade grade. Any exception
 * ends the pass silently, and the glyphs already appended stay in the Vector.
 */
package unnamed;

import java.util.Vector;

public final class ElementFilter {
   public short[] indices;

   public final void collectAll(Vector result) {
      // With level 0, grade 0 and no filter, type 4 glyphs other than id 72 get effect -1, and
      // every other glyph keeps the effect it was created with.
      this.collectFiltered(result, 0, 0, false);
   }

   public final void collectFiltered(Vector result, int level, int grade, boolean onlyShown) {
      try {
         // Walks back to front, so the last index is appended first.
         for(int index = this.indices.length - 1; index >= 0; --index) {
            short templateIndex = this.indices[index];
            Glyph glyph = Game.getInstance().glyphTemplates[templateIndex].createGlyph();
            if (!onlyShown || glyph.isShown()) {
               // Type 4 glyphs other than id 72 take their effect from the level band: level 9
               // gives -31, level 16 gives 72, any level above 17 gives 44, and levels below 4
               // give -1.
               if (glyph.type == 4 && glyph.id != 72) {
                  if (level >= 4 && level <= 5) {
                     glyph.effect = 8;
                  } else if (level >= 6 && level <= 7) {
                     glyph.effect = 0;
                  } else if (level >= 8 && level <= 9) {
                     glyph.effect = -31;
                  } else if (level >= 10 && level <= 11) {
                     glyph.effect = -122;
                  } else if (level >= 12 && level <= 13) {
                     glyph.effect = 70;
                  } else if (level >= 14 && level <= 15) {
                     glyph.effect = 71;
                  } else if (level == 16) {
                     glyph.effect = 72;
                  } else if (level == 17) {
                     glyph.effect = -50;
                  } else if (level >= 18) {
                     glyph.effect = 44;
                  } else {
                     glyph.effect = -1;
                  }
               } else {
                  // A type 4 glyph with id 72 lands here too. Upgradeable glyphs map grades 1 to 6
                  // to an effect, and any other grade leaves the effect as created.
                  if (glyph.type != 5) {
                     if (glyph.isUpgradeable()) {
                        switch(grade) {
                        case 1:
                           glyph.effect = 20;
                           break;
                        case 2:
                           glyph.effect = -77;
                           break;
                        case 3:
                           glyph.effect = 35;
                           break;
                        case 4:
                           glyph.effect = -40;
                           break;
                        case 5:
                           glyph.effect = -20;
                           break;
                        case 6:
                           glyph.effect = -57;
                        }
                     }
                  } else if (level >= 10 && level <= 11) {
                     glyph.effect = -122;
                  } else if (level >= 12 && level <= 13) {
                     glyph.effect = 70;
                  } else if (level >= 14 && level <= 15) {
                     glyph.effect = 71;
                  } else if (level == 16) {
                     glyph.effect = 72;
                  } else if (level == 17) {
                     glyph.effect = -50;
                  } else if (level >= 18) {
                     glyph.effect = 44;
                  }
               }

               result.addElement(glyph);
            }
         }
      } catch (Exception e) {
      }

   }
}
