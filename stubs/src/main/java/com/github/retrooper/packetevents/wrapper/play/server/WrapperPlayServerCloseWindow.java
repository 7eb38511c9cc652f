// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Closes a window on the client. */
public final class WrapperPlayServerCloseWindow extends PacketWrapper {

    private final int windowId;

    public WrapperPlayServerCloseWindow(int windowId) {
        super(PacketType.Play.Server.CLOSE_WINDOW);
        this.windowId = windowId;
    }

    public WrapperPlayServerCloseWindow(PacketSendEvent event) {
        super(PacketType.Play.Server.CLOSE_WINDOW);
        this.windowId = event.<WrapperPlayServerCloseWindow>read(this).windowId;
    }

    public int getWindowId() {
        return windowId;
    }
}
