/*
 * Sorts GameObjects by getSpeed descending, then by y ascending, then by x descending. Each key is
 * compared by subtraction.
 */
package unnamed;

import java.util.Comparator;

public final class SpriteDepthComparator implements Comparator
{
    public final int compare( final Object obj1, final Object obj2 )
    {
        int int1 = ( ( GameObject )obj1 ).getSpeed();
        int int2 = ( ( GameObject )obj2 ).getSpeed();
        if( int2 == int1) {
            if (((GameObject) obj1).y == ((GameObject) obj2).y) {
                return ((GameObject) obj2).x - ((GameObject) obj1).x;
            }
            return (((GameObject) obj1).y - ((GameObject) obj2).y);
        }
        return int2 - int1;

    }
}
