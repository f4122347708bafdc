/*
 * Finds a colour spec for the trimmed text among the game's entries, matching case-insensitively
 * under Strings.keyPrefix, and parses it into position, color, shadow and length fields. A spec
 * with four fields split by ';' or ',' sets all of them, and a single field sets only color.
 */
package unnamed;

public final class ColorSpec {
  public int keyId = -1;
  public String text;
  public int color = 0xff00ffff;
  public int shadow = -1;
  public int maxLength = 0;
  public int position = -1;
  public int length = 1;

  public final void applyLookup() {
    text = text.trim();
    String key = (Strings.keyPrefix + " " + text).toLowerCase();

    // Stops at the first matching entry; with no match the defaults stay.
    for (int i = 0; i < Game.getInstance().entries.length; i++)
      if (Game.getInstance().entries[i].name.toLowerCase().equals(key)) {
        parseSpec(Game.getInstance().entries[i].value);
        return;
      }
  }

  public final void parseSpec(String spec) {
    // A missing or non-numeric field throws and is swallowed, so fields parsed before it keep
    // their new values.
    try {
      String[] str = spec.split(";");
      // Falls back to commas only when splitting on semicolons gives a single part.
      if (str.length < 2) str = spec.split(",");

      if (str.length > 1) {
        position = Integer.parseInt(str[0]);
        color = Integer.parseInt(str[1]);
        shadow = Integer.parseInt(str[2]);
        length = Integer.parseInt(str[3]);
        // length is capped at the text length minus 3 and raised to at least 1; for example, 6
        // characters and field 5 give 3.
        if (length > (text.length() - 3)) length = text.length() - 3;
        if (length <= 0) length = 1;

        // maxLength reads the same field, capped at 3.
        maxLength = Integer.parseInt(str[3]);
        if (maxLength > 3) {
          maxLength = 3;
        }
      } else {
        color = Integer.parseInt(str[0]);
      }
    } catch (Exception localException) {
    }
  }
}
