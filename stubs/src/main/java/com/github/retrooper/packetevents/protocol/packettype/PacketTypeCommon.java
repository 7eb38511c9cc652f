// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.protocol.packettype;

/** Any packet type. */
public interface PacketTypeCommon {
}
