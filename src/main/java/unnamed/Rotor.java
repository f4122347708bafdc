package unnamed;

/**
 * One slot of the wheel on a WheelScreen: the span of angles, in degrees, from start to end.
 */
public final class Rotor {
    public final WheelScreen wheel;
    public final int start;
    public final int end;

    public Rotor(WheelScreen wheel, int start, int end) {
        this.wheel = wheel;
        this.start = start;
        this.end = end;
    }
}
