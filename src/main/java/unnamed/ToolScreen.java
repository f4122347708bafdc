package unnamed;

/**
 * Tab 1 of the upgrade strip: upgrades a tool with materials. The inventory tab lists the items
 * that Item.canUpgradeTool() allows (tools and their materials).
 */
public final class ToolScreen extends GearUpgradeScreen {

    public ToolScreen(ScreenManager owner) {
        super(owner, 1);
    }

    @Override
    public boolean accepts(Item item) {
        return item.canUpgradeTool();
    }
}
