package unnamed;

/**
 * The skills of the game menu (ActionMenu, action 14): the skills the server sent
 * (Game.skills) as a list, and for the chosen one its description and the level it needs.
 */
public final class SkillScreen extends HelpScreen {

    public SkillScreen(ScreenManager host) {
        super(host, Strings.skillTitle, getNames(Game.getInstance().skills), getTexts(Game.getInstance().skills));
    }

    /** The skill names; one row saying there are none when the list is empty. */
    public static String[] getNames(ResultInfo[] skills) {
        if (skills == null || skills.length == 0) {
            return new String[] {Strings.noSkillsText};
        }
        String[] names = new String[skills.length];
        for (int i = 0; i < skills.length; ++i) {
            names[i] = skills[i] == null || skills[i].name == null ? "" : skills[i].name;
        }
        return names;
    }

    /** Each skill's description, then the level it needs (ResultInfo.rank) on a line of its own. */
    public static String[] getTexts(ResultInfo[] skills) {
        if (skills == null || skills.length == 0) {
            return new String[] {""};
        }
        String[] texts = new String[skills.length];
        for (int i = 0; i < skills.length; ++i) {
            ResultInfo skill = skills[i];
            if (skill == null) {
                texts[i] = "";
                continue;
            }
            String description = skill.description == null ? "" : skill.description;
            texts[i] = description + "\\n" + Strings.skillLevelPrefix + skill.rank;
        }
        return texts;
    }
}
