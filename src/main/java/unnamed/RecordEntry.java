/*
 * A plain holder for an id, a text and an int value.
 */
package unnamed;

public final class RecordEntry {

	public int id;

	public String text;

	public int value;
};
