// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.inventory;

/** Owner of an inventory: a block, an entity, a player or a plugin's own class. */
public interface InventoryHolder {
}
