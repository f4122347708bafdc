package unnamed;

import java.util.Vector;

/**
 * The help of the game menu (ActionMenu, action 0): a list of topics on the left and the text of
 * the chosen topic on the right. A tap on a topic (region 1001) shows its text; the corner button
 * closes the screen. SkillScreen shows the skills in the same way.
 */
public class HelpScreen extends RowListScreen {

    public static final int LIST_WIDTH = 92;
    public static final int ROW_HEIGHT = 24;
    public static final int LINE_HEIGHT = 13;

    public String title;
    public String[] topics;
    /** The text of each topic; "\n" (the two characters) breaks a line. */
    public String[] texts;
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
        this.drawRows(g, this.title, (byte) 2, this.topics, this.topics.length, this.selected);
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
}
