/*
 * Holds a pair of 16-bit coordinates, built from two ints or from text like "12_5", and copied by
 * value; set casts each int to short, so values outside -32768..32767 wrap.
 */
package unnamed;

import java.util.Comparator;

public class Element {
    public short x;
    public short y;
    public static final Comparator xComparator = new DepthComparator2();
    public static final Comparator yComparator = new SpriteDepthComparator();

    public static Element of(int x, int y) {
        Element element = new Element();
        element.set(x, y);
        return element;
    }

    /**
     * Reads the first two "_"-separated fields, so "12_5" gives x 12 and y 5; text without "_" or
     * with non-numeric fields throws.
     */
    public static Element parse(String string) {
        String[] parts = string.split("_");
        Element element = new Element();
        element.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        return element;
    }

    public Element copy() {
        return of(this.x, this.y);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public void set(int x, int y) {
        this.x = (short)x;
        this.y = (short)y;
    }
}
