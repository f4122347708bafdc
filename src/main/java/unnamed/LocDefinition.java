package unnamed;

/**
 * Table row describing a placed map object (an Enemy2): its kind (also its starting health),
 * sprite width and height, and the effect it fires. effectId -1 means none, values below -1
 * start a homing shot of type -effectId, and values from 0 start an Effect2 of that id.
 */
public final class LocDefinition {
    public int kind;
    public int width;
    public int height;
    public int effectId = -1;
}
