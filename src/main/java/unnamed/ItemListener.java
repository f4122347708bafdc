package unnamed;

/**
 * Callbacks for a ChatLine being added or removed.
 */
public interface ItemListener {
	void itemAdded(ChatLine item);
	void itemRemoved(ChatLine item);
}
