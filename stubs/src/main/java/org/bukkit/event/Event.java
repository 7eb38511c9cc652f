// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event;

/** Base of every event that the plugin manager passes to listeners. */
public abstract class Event {

    /** Outcome of an interaction event. */
    public enum Result { DENY, DEFAULT, ALLOW }
}
