package unnamed;

import java.util.Comparator;

/**
 * Orders map entities as targets: monsters of the last kind first, then entities in the first
 * hero's row, then monsters of the saved kind, then by distance to the player.
 */
public final class TargetComparator implements Comparator
{

    /**
     * Compares two map entities by target priority.
     *
     * @param o1 the first entity
     * @param o2 the second entity
     * @return a negative value if the first entity comes first, a positive value if the second does,
     *         otherwise the difference of their distances to the player
     */
    @Override
    public final int compare(final Object o1, final Object o2)
    {
        // Cast the objects to MapEntity
        final GameObject first = (GameObject) o1;
        // Both arguments must be MapEntity instances, or the cast throws ClassCastException.
        final GameObject second = (GameObject) o2;
        // Prefer monsters of the last kind
        final boolean firstIsMonster = first instanceof Monster;
        // Each step returns only when exactly one side matches. When both or neither match, the
        // next step decides, which keeps the order consistent in both directions.
        if (firstIsMonster && ((Monster) first).typeId == GameClient.getInstance2().lastKind
                && (!(second instanceof Monster) || ((Monster) second).typeId != GameClient.getInstance2().lastKind))
        {
            return -1;
        }
        if (second instanceof Monster && ((Monster) second).typeId == GameClient.getInstance2().lastKind
                && (!firstIsMonster || ((Monster) first).typeId != GameClient.getInstance2().lastKind))
        {
            return 1;
        }
        // Prefer entities in the first hero's row
        if (first.y == GameClient.getInstance2().heroes[0].y && second.y != GameClient.getInstance2().heroes[0].y)
        {
            return -1;
        }
        // Mirror of the check above. Both checks read heroes[0], which must exist or they throw.
        if (second.y == GameClient.getInstance2().heroes[0].y && first.y != GameClient.getInstance2().heroes[0].y)
        {
            return 1;
        }
        // Prefer monsters of the saved kind
        final boolean firstIsMonsterForSaved = first instanceof Monster;
        // The saved kind ranks below the hero's row and above distance.
        if (firstIsMonsterForSaved && ((Monster) first).typeId == AutoPlayScreen.savedDetail
                && (!(second instanceof Monster) || ((Monster) second).typeId != AutoPlayScreen.savedDetail))
        {
            return -1;
        }
        if (second instanceof Monster && ((Monster) second).typeId == AutoPlayScreen.savedDetail
                && (!firstIsMonsterForSaved || ((Monster) first).typeId != AutoPlayScreen.savedDetail))
        {
            return 1;
        }
        // Compare distance to the player
        int entityADistance = Util.tileDistance(Avatar.getInstance().x, Avatar.getInstance().y, first.x, first.y);
        // Tile distance applies outside combat. In combat both values are replaced below.
        int entityBDistance = Util.tileDistance(Avatar.getInstance().x, Avatar.getInstance().y, second.x, second.y);
        // If the player is in combat, compare rows first, then columns
        if (GameClient.getInstance2().isInCombat())
        {
            // Get row distances
            entityADistance = Util.gridDistance(Avatar.getInstance().y, first.y);
            // Row distance decides first, and column distance only on a tie. For example, rows 2
            // and 2 with columns 1 and 3 give -2.
            entityBDistance = Util.gridDistance(Avatar.getInstance().y, second.y);
            // Check priority
            if (Util.compareInts(entityADistance, entityBDistance) == 0)
            {
                // Get column distances
                entityADistance = Util.gridDistance(Avatar.getInstance().x, first.x);
                entityBDistance = Util.gridDistance(Avatar.getInstance().x, second.x);
            }
        }
        // Equal distances return 0, leaving the two entries unordered.
        return entityADistance - entityBDistance;
    }
}
