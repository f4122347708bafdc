package unnamed;

/**
 * Tab 3 of the upgrade strip: upgrades a ring with materials. The inventory tab lists the items
 * that Item.canUpgradeRing() allows (rings and their materials).
 */
public final class RingScreen extends GearUpgradeScreen {

    public RingScreen(ScreenManager owner) {
        super(owner, 3);
    }

    @Override
    public boolean accepts(Item item) {
        return item.canUpgradeRing();
    }
}
