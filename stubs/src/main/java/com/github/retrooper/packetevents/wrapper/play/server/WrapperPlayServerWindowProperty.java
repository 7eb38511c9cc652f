// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** A window's progress value, such as a furnace's; the stand-in server sends none. */
public final class WrapperPlayServerWindowProperty extends PacketWrapper {

    private final int containerId;

    public WrapperPlayServerWindowProperty(PacketSendEvent event) {
        super(PacketType.Play.Server.WINDOW_PROPERTY);
        this.containerId = event.<WrapperPlayServerWindowProperty>read(this).containerId;
    }

    public int getContainerId() {
        return containerId;
    }
}
