// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event;

/** Order in which handlers run: LOWEST first, MONITOR last. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
