package unnamed;

/**
 * Tab 0 of the upgrade strip: upgrades a weapon with materials. The inventory tab lists the items
 * that Item.canUpgradeWeapon() allows (weapons and their materials).
 */
public final class WeaponScreen extends GearUpgradeScreen {

    public WeaponScreen(ScreenManager owner) {
        super(owner, 0);
    }

    @Override
    public boolean accepts(Item item) {
        return item.canUpgradeWeapon();
    }
}
