// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event.inventory;

/** How a slot was clicked. */
public enum ClickType { LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT }
