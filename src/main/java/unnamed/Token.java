package unnamed;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Inline text markup and chat emoticons. A symbol is a "c#..." code inside a text: a colour code
 * (width 0) switches the colour of the text after it; an icon code (width above 0) is drawn as
 * icon iconId, width units wide. The codes are found case-insensitively, so they are stored in
 * lower case. The task, item and select codes also underline the text after them. Emoticons
 * (list) are codes a player types in chat, each shown as sprite spriteId.
 */
public final class Token {
    public String symbol;
    /** Width in logical pixels for an icon; 0 for a colour code. */
    public int width;
    /** ARGB colour a colour code switches to. */
    public int color;
    public int iconId;
    /** The symbol as it appears in text when looked up by TextRenderer.layoutText. */
    public String keyword;
    /** A regular expression matching the symbol literally, for String.split. */
    public String delimiter;
    public String code;
    public int spriteId;

    /** Every symbol, in the order lookups try them. */
    public static Token[] symbols;
    /** The symbols by keyword. */
    public static Hashtable registry = new Hashtable();
    /** The chat emoticons, in the order the emoticon picker shows them. */
    public static Token[] list;

    public Token(String symbol, int width, int color, int iconId) {
        this.symbol = symbol.toLowerCase();
        this.keyword = this.symbol;
        this.delimiter = Pattern.quote(this.symbol);
        this.width = width;
        this.color = color;
        this.iconId = iconId;
    }

    public Token(String code, int spriteId) {
        this.code = code;
        this.spriteId = spriteId;
    }

    static {
        symbols = new Token[]{
            new Token(ColorCodes.getTealCode(), 0, 0xFFFC97FF, 0),
            new Token(ColorCodes.getGreenCode(), 0, 0xFF055F6C, 0),
            new Token(ColorCodes.getTealCode2(), 0, 0xFF5AB9B4, 0),
            new Token(ColorCodes.getRedCode(), 0, 0xFFFF3333, 0),
            new Token(ColorCodes.getBrownCode(), 0, 0xFFA0522D, 0),
            new Token(ColorCodes.getWhiteCode(), 0, 0xFFFFFFFF, 0),
            new Token(ColorCodes.getBlueCode(), 0, 0xFF4F8FFF, 0),
            new Token(ColorCodes.getYellowCode(), 0, 0xFFFFFF00, 0),
            new Token(ColorCodes.getGreenCode2(), 0, 0xFF33FF33, 0),
            new Token(ColorCodes.getGreyCode(), 0, 0xFF999999, 0),
            new Token(ColorCodes.getPinkCode(), 0, 0xFFFF69B4, 0),
            new Token(ColorCodes.getPurpleCode(), 0, 0xFFB05CFF, 0),
            new Token(ColorCodes.getCyanCode(), 0, 0xFF00FFFF, 0),
            new Token(ColorCodes.getOrangeCode(), 0, 0xFFFFA500, 0),
            new Token(ColorCodes.getBlackCode(), 0, 0xFF000000, 0),
            new Token(ColorCodes.getSilverCode(), 0, 0xFFC0C0C0, 0),
            // The five elements: metal, wood, water, fire, earth.
            new Token(ColorCodes.getKimCode(), 0, 0xFFFFD700, 0),
            new Token(ColorCodes.getMocCode(), 0, 0xFF33CC33, 0),
            new Token(ColorCodes.getThuyCode(), 0, 0xFF3399FF, 0),
            new Token(ColorCodes.getHoaCode(), 0, 0xFFFF4500, 0),
            new Token(ColorCodes.getThoCode(), 0, 0xFFCC9933, 0),
            // These three colours are the ones drawn underlined.
            new Token(ColorCodes.getTaskCode(), 0, 0xFF06F6C0, 0),
            new Token(ColorCodes.getItemCode(), 0, 0xFFFFC77F, 0),
            new Token(ColorCodes.getSelectCode(), 0, 0xFFE4F804, 0),
        };
        for (int i = 0; i < symbols.length; i++) {
            registry.put(symbols[i].keyword, symbols[i]);
        }

        String[] codes = {":)", ":(", ":d", ";)", ":p", ":o", ":'(", ":3", "<3", ":*", "^^", "-_-", "=))", ":-s",
                ":|", "b-)", ":@", ":$", "o.o", "x_x", ":v", "(y)", "(n)", "zzz", "@@", ">.<", "^_^", "t_t", ":>",
                ":<", "8-)", "(ok)", "(hi)", "(bye)", "(gg)"};
        list = new Token[codes.length];
        for (int i = 0; i < codes.length; i++) {
            list[i] = new Token(codes[i], 900 + i);
        }
    }
}
