// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.event;

/** Order of listeners: LOWEST first, MONITOR last. */
public enum PacketListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
