/*
 * A singleton queue of toast messages shown one at a time near the bottom of the screen.
 * addMessage merges a message into a matching queued entry or appends it. When idle, tick shows
 * the queue's front entry, then counts ticks and removes that entry after its duration. showNext
 * lays out the front entry, and draw paints the current one. While shown, the current entry is
 * also element 0 of the queue, which tick relies on when removing it.
 */
package unnamed;

import java.util.Vector;

public final class Tooltip3 extends TileItemRenderer {
   public Vector queue = new Vector();
   public MenuEntry current;
   public int elapsed;
   public String[] lines;
   public boolean pending = false;
   public static Tooltip3 instance;

   /**
    * Replaces every literal occurrence, scanning left to right: replacing "." with "" turns
    * "1.200" into "1200", which is how counts with separators are parsed below.
    */
   public static String replaceAll(String text, String target, String replacement) {
      StringBuffer buffer = new StringBuffer();

      while(true) {
         int index = text.indexOf(target);
         if (index == -1) {
            return buffer.append(text).toString();
         }

         buffer.append(text.substring(0, index) + replacement);
         text = text.substring(index + target.length());
      }
   }

   public static Tooltip3 getInstance() {
      if (instance == null) {
         instance = new Tooltip3();
      }

      return instance;
   }

   public final void addMessage(String message, TextRenderer style, int color) {
      if (message.contains(Strings.alertMarker)) {
         // A message containing the alert marker sets both inventory flags.
         GameClient.getInstance2().inventory.vibrateEnabled = GameClient.getInstance2().inventory.fullscreen = true;
      }

      if (style == null) {
         style = TextRenderer.STYLE_LARGE;
      }

      int count = 1;
      int parsed = 0;
      // When both the message and the shown entry contain the replace marker (ignoring case), the
      // shown entry's text is swapped in place and laid out again with its timer reset. It is
      // placed 68 pixels above the bottom, rather than the 37 that showNext uses.
      if (message.toLowerCase().contains(Strings.replaceMarker.toLowerCase()) && this.current != null && this.current.label.toLowerCase().contains(Strings.replaceMarker.toLowerCase())) {
         MenuEntry entry = this.current;
         entry.label = message;
         this.elapsed = 0;
         this.width = (short)TextRenderer.measureLines(entry.icon, message);
         if (this.width > GameCanvas.getInstance().width - 200) {
            this.width = (short)(GameCanvas.getInstance().width - 200);
         }

         this.lines = TextRenderer.wrapToArray(entry.icon, entry.label, this.width);
         entry.duration = this.lines.length * 50;
         if (entry.duration < 80) {
            entry.duration = 80;
         }

         this.height = (short)(this.lines.length * TextRenderer.getAscent(entry.icon));
         this.setPosition(GameCanvas.getInstance().width / 2 - this.width / 2, GameCanvas.getInstance().height - this.height - 68);
         return;
      }

      // Only entries with the same style and colour and a label under 80 characters can absorb the
      // message, and the first that does ends the call.
      for(int index = 0; index < this.queue.size(); ++index) {
         MenuEntry entry = (MenuEntry)this.queue.elementAt(index);
         // Counts with the prefix add up: with prefix P, a queued "P 2 Arrow" and an incoming "P 3
         // Arrow" become "P 5 Arrow", while a different name appends ", 3 Name".
         if (entry.icon.equals(style) && entry.index == color && entry.label != null && entry.label.length() < 80 && entry.label.startsWith(Strings.countPrefix) && message.startsWith(Strings.countPrefix)) {
            int start = Strings.countPrefix.length() + 1;
            String queued = entry.label + " ";
            String incoming = message + " ";
            int queuedCount = 0;
            int queuedEnd;
            // Grows the substring after the prefix and its space one character at a time, keeping
            // the last value that parses, until it reaches the space after the number. A missing
            // or non-positive count counts as 1.
            for(queuedEnd = start; queuedEnd < queued.length(); ++queuedEnd) {
               try {
                  queuedCount = Integer.parseInt(replaceAll(queued.substring(start, queuedEnd), ".", "").trim());
               } catch (Exception e) {
                  // not a complete number yet
               }

               if (queued.charAt(queuedEnd) == ' ') {
                  break;
               }
            }

            if (queuedCount <= 0) {
               queuedCount = 1;
            }

            String queuedName = queued.substring(queuedEnd).trim();
            int incomingEnd;
            for(incomingEnd = start; incomingEnd < incoming.length(); ++incomingEnd) {
               try {
                  parsed = Integer.parseInt(replaceAll(incoming.substring(start, incomingEnd), ".", "").trim());
               } catch (Exception e) {
                  // not a complete number yet
               }

               if (incoming.charAt(incomingEnd) == ' ') {
                  break;
               }
            }

            if (parsed > 0) {
               count = parsed;
            }

            String incomingName = incoming.substring(incomingEnd).trim();
            if (incomingName.equals(queuedName)) {
               entry.label = Strings.countPrefix + " " + Util.formatNumber(queuedCount + count) + " " + incomingName;
            } else {
               entry.label = entry.label + ", " + Util.formatNumber(count) + " " + incomingName;
            }

            // Merging into the front entry lays it out again and restarts its timer, so the new
            // text gets its full duration.
            if (index == 0) {
               this.showNext();
            }

            return;
         }

         if (entry.icon.equals(style) && entry.index == color && entry.label != null && entry.label.length() < 80) {
            // A message already contained in the entry is dropped.
            if (entry.label.equals(message) || entry.label.indexOf(message) >= 0) {
               if (index == 0) {
                  this.showNext();
               }

               return;
            }

            // Messages sharing their first 8 characters are joined: the scan from index 7 finds
            // where they differ and appends the rest of the message. So "Received gold" arriving
            // after a queued "Received gem" gives "Received gem, old".
            if (entry.label.length() >= 8 && message.length() >= 8 && message.substring(0, 8).equals(entry.label.substring(0, 8))) {
               int common;
               for(common = 7; common < message.length() && common < entry.label.length() && message.charAt(common) == entry.label.charAt(common); ++common) {
                  ;
               }

               String rest = message.substring(common, message.length());
               entry.label = entry.label + ", " + rest;
               if (index == 0) {
                  this.showNext();
               }

               return;
            }
         }
      }

      // Drops the oldest entry not on screen once more than 15 are queued, keeping at most 16 after the add.
      if (this.queue.size() > 15) {
         this.queue.removeElementAt(this.current != null ? 1 : 0);
      }

      this.queue.addElement(new MenuEntry(this, message, style, color));
   }

   /**
    * On a BaseScreen the box sits 12 pixels above the canvas bottom. Elsewhere, when getRelativeX
    * is wider than the box, it is centred in that space right of the action button and 30 below y.
    * The background reaches 10 pixels left of the text and 8 above it; each line is centred
    * horizontally and the block vertically.
    */
   public final void draw(ScreenRenderer renderer) {
      try {
         int originX = renderer.translateX;
         int originY = renderer.translateY;
         if (GameClient.getInstance2().current instanceof BaseScreen) {
            this.setOrigin(renderer, this.x, GameCanvas.getInstance().height - this.height - 12);
         } else {
            int relativeX = GameClient.getInstance2().getRelativeX();
            if (relativeX > this.width) {
               this.setOrigin(renderer, GameClient.getInstance2().actionButton.x + GameClient.getInstance2().actionButton.width + 5 + (relativeX - this.width) / 2, this.y + 30);
            } else {
               this.setOrigin(renderer, this.x, this.y);
            }
         }

         if (this.current != null) {
            renderer.tintColor = -617335756;
            renderer.drawSprite(-10, -8, this.width + 20, this.height + 16);
            renderer.setTintColor(14015192);
            renderer.drawBorderRect(-8, -6, this.width + 20 - 5, this.height + 16 - 5);

            for(int line = 0; line < this.lines.length; ++line) {
               TextRenderer.drawTextWithStyle(this.current.icon, renderer, this.lines[line], this.width / 2, this.height / 2 - 1 + TextRenderer.getAscent(this.current.icon) / 2 + TextRenderer.getAscent(this.current.icon) * line - this.lines.length * TextRenderer.getAscent(this.current.icon) / 2, 2, this.current.index);
            }
         }

         // Restores the renderer's origin so later drawing is unaffected.
         this.setOrigin(renderer, originX, originY);
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   public final void clear() {
      this.current = null;
      this.queue.clear();
   }

   public final void tick() {
      try {
         // pending clears the queue on the next tick instead of advancing it.
         if (this.pending) {
            this.pending = false;
            this.clear();
            this.current = null;
         } else {
            if (this.current == null && this.queue.size() > 0) {
               this.showNext();
            }

            MenuEntry entry = this.current;
            if (entry == null) {
               this.clear();
            } else if (++this.elapsed == entry.duration) {
               this.current = null;
               this.queue.removeElementAt(0);
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Duration is 50 ticks per wrapped line, but at least 80: 3 lines give 150 and 1 line gives 80.
    * Width is capped at the canvas width less 200.
    */
   public final void showNext() {
      this.elapsed = 0;
      MenuEntry entry = this.current = (MenuEntry)this.queue.firstElement();
      this.width = (short)TextRenderer.measureLines(entry.icon, entry.label);
      if (this.width > GameCanvas.getInstance().width - 200) {
         this.width = (short)(GameCanvas.getInstance().width - 200);
      }

      entry = this.current;
      this.lines = TextRenderer.wrapToArray(entry.icon, entry.label, this.width);
      entry.duration = this.lines.length * 50;
      if (entry.duration < 80) {
         entry.duration = 80;
      }

      this.height = (short)(this.lines.length * TextRenderer.getAscent(entry.icon));
      this.setPosition(GameCanvas.getInstance().width / 2 - this.width / 2, GameCanvas.getInstance().height - this.height - 37);
   }
}
