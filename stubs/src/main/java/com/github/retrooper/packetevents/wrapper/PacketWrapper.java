// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.wrapper;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

/** A packet's fields. A wrapper made from a send event holds a copy that its listener may change. */
public abstract class PacketWrapper {

    private final PacketTypeCommon type;

    protected PacketWrapper(PacketTypeCommon type) {
        this.type = type;
    }

    public PacketTypeCommon getPacketType() {
        return type;
    }
}
