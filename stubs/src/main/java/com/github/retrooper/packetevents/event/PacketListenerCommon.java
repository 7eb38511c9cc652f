// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.event;

/** A registered listener; hand it back to unregister it. */
public record PacketListenerCommon(PacketListener listener, PacketListenerPriority priority) {
}
