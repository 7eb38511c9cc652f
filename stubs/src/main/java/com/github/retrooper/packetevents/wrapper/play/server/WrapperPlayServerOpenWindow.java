// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import net.kyori.adventure.text.Component;

/** Opens a window on the client. */
public final class WrapperPlayServerOpenWindow extends PacketWrapper {

    private final int containerId;
    private final Component title;

    public WrapperPlayServerOpenWindow(int containerId, int type, Component title) {
        super(PacketType.Play.Server.OPEN_WINDOW);
        this.containerId = containerId;
        this.title = title;
    }

    public WrapperPlayServerOpenWindow(PacketSendEvent event) {
        super(PacketType.Play.Server.OPEN_WINDOW);
        WrapperPlayServerOpenWindow sent = event.read(this);
        this.containerId = sent.containerId;
        this.title = sent.title;
    }

    public int getContainerId() {
        return containerId;
    }

    public Component getTitle() {
        return title;
    }
}
