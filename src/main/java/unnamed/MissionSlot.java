/*
 * Runtime state of one slot: its cooldown deadline, cost and effect list, with static data fetched
 * from Game's slot definitions by typeIndex. checkReady and checkUsable compare the owner's mp
 * with range and the clock with readyTime, and show a shortage notice to the local player.
 * startCooldown sets the next ready time.
 */
package unnamed;

import java.util.Comparator;

public final class MissionSlot implements Cloneable {
   /**
    * These comparators are shared, stateless instances for sorting slots.
    */
   public final static Comparator byLevelComparator = new OrderComparator();
   public final static Comparator byTimeComparator = new DepthComparator();
   public long lastActionTime;
   public long readyTime;
   public short range;
   public byte level;
   public short state;
   public byte kind;
   public short damage;
   public short typeId;
   public int cooldown;
   public String effects;
   public short priority;
   public boolean active;
   public short typeIndex;
   public int tick = 0;

   /**
    * Makes a shallow copy through Object.clone; on failure it logs and returns null.
    */
   public final MissionSlot copy() {
      try {
         return (MissionSlot)super.clone();
      } catch (Exception e) {
         Util.logException(e);
         return null;
      }
   }

   /**
    * Ready means the deadline has passed and mp covers range. On failure, tick alternates between
    * 1 and 0. A maxMp below range always warns the local player. Otherwise the one-shot
    * AutoPlayScreen flag allows a single warning about plain mp shortage.
    */
   public final boolean checkReady(Avatar avatar) {
      if (this.readyTime < Util.now() && avatar.mp >= this.range) {
         this.tick = 0;
         return true;
      } else {
         ++this.tick;
         if (this.tick >= 2) {
            this.tick = 0;
         }

         if (avatar.maxMp < this.range && avatar.isLocalPlayer()) {
            Game.getInstance().screenManager.showNotice("" + Strings.notEnoughMessage + " " + this.getDefinition().name, -65536);
         } else if (AutoPlayScreen.shortageWarningPending && avatar.mp < this.range && avatar.isLocalPlayer()) {
            AutoPlayScreen.shortageWarningPending = false;
            Game.getInstance().screenManager.showNotice("" + Strings.notEnoughMessage + " " + this.getDefinition().name, -65536);
         }

         return false;
      }
   }

   /**
    * Same test as checkReady, except that definitions of rank 60 or more are never usable and tick
    * is left unchanged.
    */
   public final boolean checkUsable(Avatar avatar) {
      if (this.getDefinition().rank >= 60) {
         return false;
      } else if (this.readyTime < Util.now() && avatar.mp >= this.range) {
         return true;
      } else {
         if (avatar.maxMp < this.range && avatar.isLocalPlayer()) {
            Game.getInstance().screenManager.showNotice("" + Strings.notEnoughMessage + " " + this.getDefinition().name, -65536);
         } else if (AutoPlayScreen.shortageWarningPending && avatar.mp < this.range && avatar.isLocalPlayer()) {
            AutoPlayScreen.shortageWarningPending = false;
            Game.getInstance().screenManager.showNotice("" + Strings.notEnoughMessage + " " + this.getDefinition().name, -65536);
         }

         return false;
      }
   }

   public final boolean isAlive() {
      return this.getDefinition().category < 5;
   }

   public final boolean isLocked() {
      return this.getDefinition().category == 5 || this.getDefinition().category == 6;
   }

   public final boolean isIdle() {
      return this.getDefinition().category == 1;
   }

   /**
    * Effect 30 on the player avatar halves the cooldown: 4000 becomes 2000 units after Util.now().
    */
   public final void startCooldown() {
      if (Avatar.getInstance().findEffectById(30) != null) {
         this.readyTime = Util.now() + this.cooldown / 2;
      } else {
         this.readyTime = Util.now() + this.cooldown;
      }

   }

   /**
    * This is negative once the slot is ready.
    */
   public final float getRemainingTime() {
      return (float)(this.readyTime - Util.now());
   }

   public final boolean isSpecial() {
      return this.typeIndex == 36;
   }

   /**
    * Returns null for a null or empty string; otherwise one ItemEffect per ';'-separated part.
    */
   public final ItemEffect[] parseEffects() {
      if (this.effects != null && this.effects.length() > 0) {
         String[] parts = Util.split(this.effects, ";");
         ItemEffect[] result = new ItemEffect[parts.length];

         for(int index = 0; index < parts.length; ++index) {
            result[index] = new ItemEffect(parts[index]);
         }

         return result;
      } else {
         return null;
      }
   }

   public final SlotDefinition getDefinition() {
      return Game.getInstance().slotDefinitions[this.typeIndex];
   }

   @Override
   public final Object clone() {
      return this.copy();
   }
}
