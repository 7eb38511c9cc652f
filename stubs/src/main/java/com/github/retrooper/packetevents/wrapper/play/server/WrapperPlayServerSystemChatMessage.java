// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import net.kyori.adventure.text.Component;

/** A chat line from the server, or an action bar text (overlay). */
public final class WrapperPlayServerSystemChatMessage extends PacketWrapper {

    private final boolean overlay;
    private final Component message;

    public WrapperPlayServerSystemChatMessage(boolean overlay, Component message) {
        super(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE);
        this.overlay = overlay;
        this.message = message;
    }

    public WrapperPlayServerSystemChatMessage(PacketSendEvent event) {
        super(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE);
        WrapperPlayServerSystemChatMessage sent = event.read(this);
        this.overlay = sent.overlay;
        this.message = sent.message;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public Component getMessage() {
        return message;
    }
}
