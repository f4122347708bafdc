package unnamed;

import java.util.Vector;

/**
 * One quest of Game.quests (GameClient.getCurrentArea gives the current one): where it starts
 * (map mapIndex, level x, position y and z), the level it needs, and its actions in order
 * (Action2; GameClient.positionIndex is the one in progress).
 */
public class QuestStep {

    public String name = "";
    public int mapIndex;
    public int x;
    public int y;
    public int z;
    public int requiredLevel;
    public Vector actions = new Vector();

    /**
     * True when more than one action asks for items: those are all handed in together, so the
     * item bag fills and checks every one of them instead of only the current action.
     */
    public boolean hasMultipleRequirements() {
        int count = 0;
        for (int i = 0; i < this.actions.size(); i++) {
            if (((Action2) this.actions.elementAt(i)).isItemRequirement()) {
                count++;
            }
        }
        return count > 1;
    }
}
