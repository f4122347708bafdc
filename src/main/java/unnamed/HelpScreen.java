package unnamed;

import java.util.Vector;

/**
 * The help of the game menu (ActionMenu, action 0): a list of topics on the left and the text of
 * the chosen topic on the right. A tap on a topic (region 1001) shows its text; the corner button
 * closes the screen. SkillScreen shows the skills in the same way.
 */
public class HelpScreen extends BaseScreen {

    /** Region of the topic list. */
    public static final int LIST_ID = 1001;
    public static final int LIST_WIDTH = 92;
    public static final int ROW_HEIGHT = 24;
    public static final int LINE_HEIGHT = 13;

    public String title;
    public String[] topics;
    /** The text of each topic; "\n" (the two characters) breaks a line. */
    public String[] texts;
    public ScrollBar list;
    /** The topic shown. */
    public int selected;
    /** Its text, wrapped to the text area. */
    public String[] lines = new String[0];

    public HelpScreen(ScreenManager host) {
        this(host, Strings.helpTitle, Strings.helpTopics, Strings.helpTexts);
    }

    public HelpScreen(ScreenManager host, String title, String[] topics, String[] texts) {
        this.owner = host;
        this.title = title;
        this.topics = topics;
        this.texts = texts;
        Game game = Game.getInstance();
        this.showAt(Math.min(300, game.screenWidth - 10), Math.min(220, game.screenHeight - 10));
        int top = this.getDefaultHeight() + 6;
        this.list = new ScrollBar((byte) 1, 8, top, LIST_WIDTH, this.height - top - 10, ROW_HEIGHT, topics.length);
        this.list.owner = this;
        this.select(0);
    }

    /** Shows the text of the topic (one that does not exist shows nothing). */
    public final void select(int topic) {
        this.selected = topic;
        this.list.selectedIndex = topic;
        Vector wrapped = new Vector();
        if (topic >= 0 && topic < this.texts.length) {
            String[] paragraphs = Util.split(this.texts[topic], "\\n");
            for (int i = 0; i < paragraphs.length; ++i) {
                String[] part = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, paragraphs[i], this.getTextWidth());
                for (int j = 0; j < part.length; ++j) {
                    wrapped.addElement(part[j]);
                }
            }
        }
        this.lines = new String[wrapped.size()];
        wrapped.copyInto(this.lines);
    }

    public final int getTextWidth() {
        return this.width - LIST_WIDTH - 30;
    }

    @Override
    public void render(ScreenRenderer g) {
        this.drawTextFrame(g, this.x, this.y, this.width, this.height, this.title, (byte) 2, this.expanded);
        ScrollBar rows = this.list;
        this.drawClipped(g, rows);
        for (int i = 0; i < this.topics.length; ++i) {
            if (!rows.isVisible(i)) {
                continue;
            }
            int rowY = i * rows.cellSize;
            ImageTools.drawScaledRect(g, i == this.selected ? 78 : 76, 0, 0, rowY, rows.width, rows.cellSize - 2);
            // the pressed row sits one pixel lower
            int shift = i == rows.pendingIndex ? 1 : 0;
            int color = i == this.selected ? -2560 : -1;
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.topics[i], rows.width / 2 + shift, rowY + rows.cellSize / 2 - 1 + shift, 2, color, -16777216);
        }
        this.drawContent(g);
        int textX = LIST_WIDTH + 18;
        int textY = this.getDefaultHeight() + 14;
        for (int i = 0; i < this.lines.length && textY + i * LINE_HEIGHT < this.height - 8; ++i) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.lines[i], textX, textY + i * LINE_HEIGHT, 0, -1, -16777216);
        }
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        if (event.id == LIST_ID) {
            int topic = event.source.selectedIndex;
            if (topic >= 0 && topic < this.topics.length) {
                this.select(topic);
                SoundManager.getInstance().playSound(0);
            }
        }
    }

    @Override
    public Vector getButtons() {
        Vector regions = super.getButtons();
        regions.addElement(this.list.createRegion(LIST_ID, this));
        return regions;
    }

    @Override
    public void startWorkers() {
        this.list.update();
    }

    @Override
    public void onEventFrom(int id, Object data, Listener source) {
    }
}
