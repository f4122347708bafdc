package unnamed;

import java.util.Vector;

/**
 * The character's values (ActionMenu, action 9): name, level, experience, health and mana,
 * gold and the four resources, VIP level, rank and clan, one row each under the labels of
 * Strings.playerStatLabels. The rows scroll when the screen is short; the corner button closes it.
 */
public final class StatsScreen extends BaseScreen {

    public static final int ROW_HEIGHT = 18;
    public static final int VALUE_X = 100;

    public ScrollBar rows;

    public StatsScreen(GameClient client) {
        this.owner = client;
        Game game = Game.getInstance();
        this.showAt(Math.min(240, game.screenWidth - 10), Math.min(ROW_HEIGHT * Strings.playerStatLabels.length + 50, game.screenHeight - 10));
        int top = this.getDefaultHeight() + 6;
        this.rows = new ScrollBar((byte) 1, 8, top, this.width - 16, this.height - top - 10, ROW_HEIGHT, Strings.playerStatLabels.length);
        this.rows.owner = this;
    }

    /** The value of row i, in the order of Strings.playerStatLabels. */
    public static String getValue(Avatar avatar, int row) {
        switch (row) {
            case 0:
                return avatar.nameText;
            case 1:
                return String.valueOf(avatar.computeLevel());
            case 2:
                return Util.formatNumber(avatar.experience);
            case 3:
                return avatar.hp + "/" + avatar.maxHp;
            case 4:
                return avatar.mp + "/" + avatar.maxMp;
            case 5:
                return Util.formatNumber(avatar.gold);
            case 6:
                return Util.formatNumber(avatar.balance0);
            case 7:
                return Util.formatNumber(avatar.balance1);
            case 8:
                return Util.formatNumber(avatar.balance2);
            case 9:
                return Util.formatNumber(avatar.balance3);
            case 10:
                return String.valueOf(avatar.vipLevel);
            case 11:
                return String.valueOf(avatar.rank);
            case 12:
                return avatar.clanInfo == null || avatar.clanInfo.length() == 0 ? "-" : avatar.clanInfo;
            default:
                return "";
        }
    }

    @Override
    public void render(ScreenRenderer g) {
        this.drawTextFrame(g, this.x, this.y, this.width, this.height, Strings.playerStatsTitle, (byte) 2, this.expanded);
        Avatar avatar = Avatar.getInstance();
        ScrollBar list = this.rows;
        this.drawClipped(g, list);
        for (int i = 0; i < list.cellCount; ++i) {
            if (!list.isVisible(i)) {
                continue;
            }
            int rowY = i * list.cellSize + list.cellSize / 2;
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.playerStatLabels[i], 6, rowY, 0, -6488, -16777216);
            if (avatar != null) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, getValue(avatar, i), VALUE_X, rowY, 0, -1, -16777216);
            }
        }
        this.drawContent(g);
    }

    @Override
    public Vector getButtons() {
        Vector regions = super.getButtons();
        // dragging the rows scrolls them
        regions.addElement(this.rows.createRegion(1001, this));
        return regions;
    }

    @Override
    public void startWorkers() {
        this.rows.update();
    }

    @Override
    public void onEventFrom(int id, Object data, Listener source) {
    }
}
