// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit;

/** A place in a world; a menu with one is backed by a block. */
public final class Location {
}
