package unnamed;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
   /** The market screen whose listings are sorted (ShopScreen, event 1002); null for plain items. */
   public ShopScreen screen;

   public ItemComparator() {
   }

   public ItemComparator(ShopScreen screen) {
      this.screen = screen;
   }

   @Override
   public final int compare(Object first, Object second) {
      // Market listings (EntryRecord) are ordered by the item they offer.
      if (first instanceof EntryRecord && second instanceof EntryRecord) {
         return this.compare(((EntryRecord) first).item, ((EntryRecord) second).item);
      }
      Item left = (Item)first;
      Item right = (Item)second;
      // Orders by rarity, highest first. Within equal rarity equipped items come first, then lower
      // index first.
      return right.getTemplate().rarity == left.getTemplate().rarity ? (right.equipped == left.equipped ? left.index - right.index : (left.equipped ? -1 : 1)) : right.getTemplate().rarity - left.getTemplate().rarity;
   }
}
