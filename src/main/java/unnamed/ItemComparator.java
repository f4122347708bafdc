package unnamed;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Item left = (Item)first;
      Item right = (Item)second;
      // Orders by rarity, highest first. Within equal rarity equipped items come first, then lower
      // index first.
      return right.getDefinition().rarity == left.getDefinition().rarity ? (right.equipped == left.equipped ? left.index - right.index : (left.equipped ? -1 : 1)) : right.getDefinition().rarity - left.getDefinition().rarity;
   }
}
