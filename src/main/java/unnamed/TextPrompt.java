/*
 * Bundles a prompt's title, a kind code and its body text wrapped to fit the screen, tied to
 * either an item vector or an item-slot region.
 */
package unnamed;

import java.util.Vector;

public final class TextPrompt
{
    public Vector items;
    public java.util.Vector wrappedLines;
    public String title;
    public byte kind;
    public ItemSlots region;

    public TextPrompt(final java.util.Vector items, String text1, byte kind, String title)
    {
        this.items = items;
        // The wrap width is the screen width less a margin of 240 when Util.useWideMargin() is
        // true, else 220, so a 480-wide screen wraps at 240 or 260.
        this.wrappedLines = TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, text1, Game.getInstance().screenWidth - (Util.useWideMargin() ? 240 : 220));
        this.kind = kind;
        this.title = title;
    }

    public TextPrompt(final ItemSlots region, String text2, byte kind2, String title2)
    {
        this.region = region;
        this.wrappedLines = TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, text2, Game.getInstance().screenWidth - (Util.useWideMargin() ? 240 : 220));
        // This form records kind 0 whatever kind2 holds.
        this.kind = 0;
        this.title = title2;
    }
}
