// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event;

/** An event that listeners may cancel. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
