package unnamed;

/**
 * A character placed on the map that the player can target and talk to (an NPC). Its looks and
 * name come from Game.characters[characterId]; it stands at x, y, facing left unless facing
 * says otherwise, and cycles through the frames of its character.
 */
public class Area extends GameObject {

    /** 0 talks; other kinds are set by the map. */
    public byte kind;
    public int characterId;
    /** 1 and up; indexes Strings.rankNames from 1. */
    public byte rank = 1;
    public int frame;

    public Area(byte kind, int characterId, int x, int y) {
        this.kind = kind;
        this.characterId = characterId;
        set(x, y);
        this.facing = 2;
    }

    public MonsterType getCharacter() {
        return Game.getInstance().characters[this.characterId];
    }

    public int getRank() {
        return this.rank;
    }

    /** Steps the picture one frame every 8 game ticks. */
    public void update() {
        MonsterType character = getCharacter();
        if (character != null && character.frames != null && character.frames.length > 0
                && Game.getInstance().tick % 8 == 0) {
            this.frame = (this.frame + 1) % character.frames.length;
        }
    }

    @Override
    public int getLeft() {
        MonsterType character = getCharacter();
        return x - (character == null ? 0 : character.width / 2);
    }

    @Override
    public int getRight() {
        MonsterType character = getCharacter();
        return x + (character == null ? 0 : character.width / 2);
    }

    @Override
    public int getTop() {
        MonsterType character = getCharacter();
        return y - (character == null ? 0 : character.height);
    }

    @Override
    public int getBottom() {
        return y;
    }

    @Override
    public int getSpeed() {
        return 0;
    }

    @Override
    public String getName() {
        MonsterType character = getCharacter();
        return character == null ? "" : character.name;
    }

    @Override
    public String getLabel() {
        MonsterType character = getCharacter();
        return character == null ? "" : character.title;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void draw(ScreenRenderer g) {
        MonsterType character = getCharacter();
        if (character == null || character.frames == null || character.frames.length == 0) {
            return;
        }
        ItemSlots parts = character.frames[this.frame % character.frames.length];
        if (parts == null || parts.slots == null) {
            return;
        }
        boolean left = isFacingLeft();
        for (int i = 0; i < parts.slots.length; i++) {
            SpritePart part = parts.slots[i];
            int flip = left ? Util.flipTransform(part.flipCode) : Util.plainTransform(part.flipCode);
            int px = left ? x - part.offsetX : x + part.offsetX;
            Draw.drawIcon(g, part.spriteId, flip, px, y + part.offsetY, 33);
        }
    }

    /** The name above the head. */
    @Override
    public void drawOverlay(ScreenRenderer g) {
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, getName(), x, getTop() - 10, 2, -1, -16777216);
    }
}
