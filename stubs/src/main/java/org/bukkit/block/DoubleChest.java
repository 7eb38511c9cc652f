// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

/** Holder of a large chest's inventory. */
public interface DoubleChest extends InventoryHolder {
}
