package unnamed;

/**
 * Callbacks for a ChatLine being added or removed.
 */
public interface ItemListener {
	void itemAdded(TextField item);
	void itemRemoved(TextField item);
}
