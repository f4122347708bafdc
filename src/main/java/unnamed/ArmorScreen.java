package unnamed;

/**
 * Tab 2 of the upgrade strip: upgrades a armour with materials. The inventory tab lists the items
 * that Item.canUpgradeArmor() allows (armour pieces and their materials).
 */
public final class ArmorScreen extends GearUpgradeScreen {

    public ArmorScreen(ScreenManager owner) {
        super(owner, 2);
    }

    @Override
    public boolean accepts(Item item) {
        return item.canUpgradeArmor();
    }
}
