// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.event;

/** Sees the packets that the server sends to clients. */
public interface PacketListener {

    default void onPacketSend(PacketSendEvent event) {
    }
}
