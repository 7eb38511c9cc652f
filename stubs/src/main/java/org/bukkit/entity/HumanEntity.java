// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

/** A player-like entity. */
public interface HumanEntity extends Entity, InventoryHolder {

    String getName();
}
