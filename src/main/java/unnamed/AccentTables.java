package unnamed;

import java.text.Normalizer;

/**
 * Vietnamese vowels and tone marks. A base vowel followed by a combining tone mark (as some
 * Android keyboards type them) is one precomposed letter: getToneVowels()[vowel][mark].
 */
public final class AccentTables {

    /** The twelve vowel letters, lower case then upper case. */
    private static final char[] BASE_VOWELS = "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY".toCharArray();
    /** Combining acute, grave, hook above, tilde and dot below (sắc, huyền, hỏi, ngã, nặng). */
    private static final char[] TONE_MARKS = {'\u0301', '\u0300', '\u0309', '\u0303', '\u0323'};
    private static final char[][] TONE_VOWELS = new char[BASE_VOWELS.length][TONE_MARKS.length];

    static {
        for (int v = 0; v < BASE_VOWELS.length; ++v) {
            for (int t = 0; t < TONE_MARKS.length; ++t) {
                TONE_VOWELS[v][t] = Normalizer.normalize("" + BASE_VOWELS[v] + TONE_MARKS[t], Normalizer.Form.NFC).charAt(0);
            }
        }
    }

    public static char[] getBaseVowels() {
        return BASE_VOWELS;
    }

    public static char[] getToneMarks() {
        return TONE_MARKS;
    }

    public static char[][] getToneVowels() {
        return TONE_VOWELS;
    }
}
