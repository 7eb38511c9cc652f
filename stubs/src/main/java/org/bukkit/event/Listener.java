// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event;

/** Marks a class whose {@link EventHandler} methods receive events. */
public interface Listener {
}
