// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event.inventory;

/** What a click does to the item. */
public enum InventoryAction { PICKUP_ALL, PICKUP_HALF, MOVE_TO_OTHER_INVENTORY }
