package unnamed;

import java.util.Hashtable;

/**
 * Definition of an item effect, shared by every ItemEffect with the same id (values[0]).
 * Definitions are kept in a registry and made on first use with empty texts; an empty text tells
 * the screens to ask the server for the texts (request -62), and the reply fills name, text,
 * category, tier and max of the definitions it carries.
 * <p>
 * text is a template: each '#' is replaced by the next value of the effect, starting at
 * values[1]. Categories used by the screens: 2 element, 3-7, 10, 11 upgrade bonuses lit at
 * upgrade 4, 8, 12, 14, 16, 17 and 18, 8 a socketed item (values[2] item id, values[3] level),
 * 14 one entry of a numbered list (box contents by name).
 */
public final class EffectArgs {
    private static final Hashtable registry = new Hashtable();

    public int id;
    public String name = "";
    public String text = "";
    public int category;
    public int tier;
    /** Largest value (values[1]) the effect can reach; 0 means no limit is known. */
    public int max;

    /** Returns the definition of an effect id, making an empty one the first time. */
    public static synchronized EffectArgs get(int id) {
        Integer key = Integer.valueOf(id);
        EffectArgs args = (EffectArgs) registry.get(key);
        if (args == null) {
            args = new EffectArgs();
            args.id = id;
            registry.put(key, args);
        }
        return args;
    }

    /**
     * Positions in the effect's values that the text shows, one per '#' of the template: the first
     * '#' shows values[1], the next values[2], and so on. Empty when the text shows no value.
     */
    public final int[] getParams() {
        int count = 0;
        for (int i = 0; i < this.text.length(); i++) {
            if (this.text.charAt(i) == '#') {
                count++;
            }
        }
        int[] params = new int[count];
        for (int i = 0; i < count; i++) {
            params[i] = i + 1;
        }
        return params;
    }
}
