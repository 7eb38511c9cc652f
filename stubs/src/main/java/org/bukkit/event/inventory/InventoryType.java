// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event.inventory;

/** Kinds of inventory, with their default sizes. */
public enum InventoryType {
    CHEST(27), HOPPER(5), DISPENSER(9), DROPPER(9), BARREL(27), SHULKER_BOX(27), ANVIL(3), CRAFTING(5),
    PLAYER(36);

    private final int defaultSize;

    InventoryType(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    /** Where a clicked slot lies. */
    public enum SlotType { CONTAINER }
}
