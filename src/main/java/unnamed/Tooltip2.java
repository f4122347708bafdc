/*
 * Shows queued short messages one at a time in a one-line box centered near the top of the screen,
 * scrolling up through their wrapped lines. addMessage merges a new message into a matching queued
 * entry or else appends it. update, called once per tick, promotes the queue head through
 * showNext, advances scrolling and drops the head when its duration runs out. render draws the
 * lines of current. While a message is shown, the queue head is the entry held in current, and
 * clearRequested lets a caller empty everything on the next update.
 */
package unnamed;

import java.util.Vector;

public final class Tooltip2 extends TileItemRenderer
{
    /**
     * Wrapped lines of current, rebuilt by showNext; render and update rely on them matching
     * current.
     */
    public String[] lines;
    public TextEntry current;
    /**
     * When set, the next update empties the queue and hides current instead of advancing.
     */
    public boolean clearRequested;
    /**
     * Ticks since current was shown; current is removed when this reaches its duration.
     */
    public int ticks;
    /**
     * Upward scroll of the text, clamped at the offset that brings the last line into the box.
     */
    public int scrollOffset;
    public static Tooltip2 instance;
    public Vector queue;

    public Tooltip2()
    {
        queue = new Vector();
        clearRequested = false;
    }

    /**
     * Copies the text before each leftmost match plus replaceStr, then continues on the rest; for
     * example, "1.000" with "." and "" yields "1000".
     */
    public static String replaceAll(String source, String findStr, String replaceStr)
    {
        StringBuffer result;
        int index;

        result = new StringBuffer();

        while ((index = source.indexOf(findStr)) != -1)
        {
            result.append(source.substring(0, index) + replaceStr);
            source = source.substring(index + findStr.length());
        }

        result.append(source);

        return result.toString();
    }

    public static Tooltip2 getInstance()
    {
        if (instance == null)
        {
            instance = new Tooltip2();
        }

        return instance;
    }

    /**
     * Merges newMessage into the first queued entry with the same font and alignment that it
     * matches, otherwise appends it; a null font means STYLE_LARGE.
     */
    public void addMessage(String newMessage, TextRenderer font, int align)
    {
        String suffix;
        int i;
        int j;
        int number1;
        int number2;
        int end;
        int end2;
        int startIndex;
        if (font == null)
        {
            font = TextRenderer.STYLE_LARGE;
        }

        for (i = 0; i < queue.size(); i++)
        {
            TextEntry entry = (TextEntry) queue.elementAt(i);
            if (entry.font.equals(font) && entry.align == align
                    && entry.text != null && entry.text.length() < 80
                    && entry.text.startsWith(Strings.countPrefix) && newMessage.startsWith(Strings.countPrefix))
            {
                // Both messages carry a count after the prefix: combine them into one entry
                String oldText = entry.text;
                String newText = newMessage;
                // Counting starts one character after the prefix, skipping the separating space;
                // the trailing spaces added here make each scan meet a space.
                startIndex = Strings.countPrefix.length() + 1;
                oldText += " ";
                newText += " ";
                number1 = 0;
                number2 = 0;
                end = startIndex;

                // Grows the candidate number one character at a time up to a space, keeping the
                // last value that parsed; dots are removed first, so "1.500" counts as 1500.
                while (end < oldText.length())
                {
                    try
                    {
                        number1 = Integer.parseInt(replaceAll(oldText.substring(startIndex, end), ".", "").trim());
                    }
                    catch (Exception ex)  {}

                    if (oldText.charAt(end) == ' ')
                    {
                        break;
                    }
                    ++end;
                }

                // A missing or non-positive count counts as one item.
                if (number1 <= 0)
                {
                    number1 = 1;
                }

                String restOld = oldText.substring(end).trim();

                for (end2 = startIndex; end2 < newText.length(); ++end2)
                {
                    try
                    {
                        number2 = Integer.parseInt(replaceAll(newText.substring(startIndex, end2), ".", "").trim());
                    }
                    catch (Exception ex) {}

                    if (newText.charAt(end2) == ' ')
                    {
                        break;
                    }
                }

                if (number2 <= 0)
                {
                    number2 = 1;
                }

                String restNew = newText.substring(end2).trim();

                // Example: with prefix P, "P 3 arrows" and "P 2 arrows" share the rest "arrows"
                // and become "P 5 arrows"; when the rests differ, the new count and rest are
                // appended after a comma.
                if (restNew.equals(restOld))
                {
                    entry.text = Strings.countPrefix + " " + Util.formatNumber(number1 + number2) + " " + restNew;
                }
                else
                {
                    entry.text = entry.text + ", " + Util.formatNumber(number2) + " " + restNew;
                }

                // Entry 0 is the one on screen, so showNext re-wraps it and restarts its timer so
                // the new text appears.
                if (i == 0)
                {
                    showNext();
                }

                return;
            }

            if (entry.font.equals(font) && entry.align == align)
            {
                if (entry.text != null && entry.text.length() < 80)
                {
                    // A message already contained in a short entry is dropped rather than queued
                    // twice.
                    if (entry.text.equals(newMessage) || entry.text.indexOf(newMessage) >= 0)
                    {
                        if (i == 0)
                        {
                            showNext();
                        }
                        return;
                    }
                    else if (entry.text.length() >= 8 && newMessage.length() >= 8 && newMessage.substring(0, 8).equals(entry.text.substring(0, 8)))
                    {
                        // Same beginning: append only the differing tail
                        for (j = 7; j < newMessage.length() && j < entry.text.length() && newMessage.charAt(j) == entry.text.charAt(j); j++)
                            ;
                        // j stops at the first differing character from index 7, so "Gained: gold"
                        // plus "Gained: wood" gives suffix "wood" and text "Gained: gold, wood".
                        suffix = newMessage.substring(j, newMessage.length());
                        entry.text = entry.text + ", " + suffix;

                        if (i == 0)
                        {
                            showNext();
                        }
                        return;
                    }
                }
            }
        }

        // Keeps the queue at no more than 16 entries by dropping the oldest one not on screen.
        if (queue.size() > 15)
        {
            queue.removeElementAt(current != null ? 1 : 0);
        }

        queue.addElement(new TextEntry(this, newMessage, font, align));
    }

    /**
     * Draws each wrapped line of current centered in the box, shifted up by scrollOffset and
     * clipped to the box, then restores the translation it found.
     */
    public void render(ScreenRenderer g)
    {
        int i;
        int left;
        int savedTranslateX;
        int savedTranslateY;
        int l;
        savedTranslateX = g.translateX;
        savedTranslateY = g.translateY;
        setOrigin(g, x, y);

        if (current != null)
        {
            g.setClipRegion(0, 0, width, height);

            for (i = 0; i < lines.length; i++)
            {
                l = TextRenderer.getAscent(current.font) / 2;
                int lineNum = i;
                int textHeight = TextRenderer.getAscent(current.font) + 2;
                left = lineNum * textHeight + l;
                left -= scrollOffset;
                left += 2;

                // Lines more than 20 beyond the box edges are skipped, since the clip would hide
                // them.
                if ( -20 <= left && left <= height + 20)
                {
                    TextRenderer.drawTextPlain(current.font, g, lines[i], width / 2, left, 2, current.align, 0xff000000);
                }
            }

            setOrigin(g, 0, 0);
            // The clip is reset to the full screen so later drawing is not confined to the box.
            g.setClipRegion(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        }

        setOrigin(g, savedTranslateX, savedTranslateY);
    }

    /**
     * Handles a pending clear; otherwise it shows the queue head when idle and advances the
     * current message's timing, and any exception is ignored.
     */
    public void update()
    {
        try
        {
            if (clearRequested)
            {
                clearRequested = false;
                queue.clear();
                current = null;
            }
            else
            {
                if (current == null && queue.size() > 0)
                {
                    showNext();
                }

                if (current != null)
                {
                    // A scroll starts each time ticks reaches a multiple of duration/lines.length,
                    // then continues one step per tick until scrollOffset is a whole line height;
                    // with 3 lines, duration 150 and ascent 10, it moves 12 at ticks 50 and 100.
                    if (++ticks % (current.duration / lines.length) == 0
                            || scrollOffset % (TextRenderer.getAscent(current.font) + 2) != 0)
                    {
                        ++scrollOffset;
                    }

                    // Clamping keeps the last line in view; a one-line message stays at offset 0.
                    if (scrollOffset >= (lines.length - 1) * (TextRenderer.getAscent(current.font) + 2))
                    {
                        scrollOffset = (lines.length - 1) * (TextRenderer.getAscent(current.font) + 2);
                    }

                    // Removing index 0 lets the next update promote the following entry.
                    if (ticks == current.duration)
                    {
                        current = null;
                        queue.removeElementAt(0);
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Makes the queue head current, restarts ticks and scroll, and sizes the box to its text.
     */
    public void showNext()
    {
        scrollOffset = 0;
        ticks = 0;
        int i;
        current = (TextEntry) queue.firstElement();
        i = TextRenderer.measureLines(current.font, current.text);
        width = (short) i;

        // Width is capped at the screen width minus 140, and the text is wrapped to that width.
        if (width > Game.getInstance().screenWidth - 140)
        {
            width = (short) (Game.getInstance().screenWidth - 140);
        }

        lines = TextRenderer.wrapToArray(current.font, current.text, width);
        current.duration = 50 * lines.length;

        if (current.duration < 80)
        {
            current.duration = 80;
        }

        // The box is one line tall, ascent plus 3, so lines scroll through it one at a time.
        height = (short) ((short) TextRenderer.getAscent(current.font) + 3);
        // Centered horizontally, with its top at y 41.
        setPosition(Game.getInstance().screenWidth / 2 - width / 2, 41);
    }

}
