// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.plugin;

/** A loaded plugin. */
public interface Plugin {

    String getName();
}
