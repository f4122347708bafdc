package unnamed;

/**
 * A line segment between two points, as Util.intersect returns it: the part two segments have
 * in common, or the single crossing point (start equal to end). Trig only tests it for null.
 */
public class Segment {
    public Element start;
    public Element end;

    public Segment(Element start, Element end) {
        this.start = start;
        this.end = end;
    }
}
