// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

/** Entry point: the running API and its listeners. */
public final class PacketEvents {

    private static volatile PacketEvents api = new PacketEvents();

    private final EventManager eventManager = new EventManager();

    public static PacketEvents getAPI() {
        return api;
    }

    /** Host side: a fresh API for a new server. */
    public static void setAPI(PacketEvents fresh) {
        api = fresh;
    }

    public EventManager getEventManager() {
        return eventManager;
    }
}
