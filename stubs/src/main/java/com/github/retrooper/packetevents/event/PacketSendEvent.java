// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** A packet on its way to a client. */
public final class PacketSendEvent {

    private final User user;
    private final PacketWrapper packet;
    private PacketWrapper read;
    private boolean cancelled;
    private boolean reEncode;

    public PacketSendEvent(User user, PacketWrapper packet) {
        this.user = user;
        this.packet = packet;
    }

    public PacketTypeCommon getPacketType() {
        return packet.getPacketType();
    }

    public User getUser() {
        return user;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    /** With true, the client gets the packet as the wrapper last read from this event now holds it. */
    public void markForReEncode(boolean reEncode) {
        this.reEncode = reEncode;
    }

    /** The packet as sent, for a wrapper that reads it; that wrapper becomes the one re-encoded. */
    @SuppressWarnings("unchecked")
    public <T extends PacketWrapper> T read(PacketWrapper wrapper) {
        read = wrapper;
        return (T) packet;
    }

    PacketWrapper result() {
        return reEncode && read != null ? read : packet;
    }
}
