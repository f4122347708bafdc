/*
 * Orders Message objects by value, ascending, by subtracting the values.
 */
package unnamed;

import java.util.Comparator;

public final class ValueComparator implements Comparator
{
	  public final int compare(final Object obj1, final Object obj2)
	  {
	    return ( ( Message )obj1 ).value - ( ( Message )obj2 ).value;
	  }
}
