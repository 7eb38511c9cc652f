// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.entity;

/** Something in the world that can hold an inventory (a minecart, a villager, a player). */
public interface Entity {
}
