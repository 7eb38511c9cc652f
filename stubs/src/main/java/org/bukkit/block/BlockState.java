// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.block;

/** A block's state, such as a chest; holds block inventories. */
public interface BlockState {
}
