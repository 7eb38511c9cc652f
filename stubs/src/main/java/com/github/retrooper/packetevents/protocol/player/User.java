// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.protocol.player;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import java.util.UUID;
import java.util.function.Consumer;

/** A player's connection. */
public final class User {

    private final UUID uuid;
    private final String name;
    private final Consumer<PacketWrapper> client;

    /** @param client the game client at the other end */
    public User(UUID uuid, String name, Consumer<PacketWrapper> client) {
        this.uuid = uuid;
        this.name = name;
        this.client = client;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /** Sends through the listeners, which may cancel or change the packet. */
    public void sendPacket(PacketWrapper packet) {
        PacketWrapper result = PacketEvents.getAPI().getEventManager().send(this, packet);
        if (result != null) {
            client.accept(result);
        }
    }

    /** Sends straight to the client, past the listeners. */
    public void sendPacketSilently(PacketWrapper packet) {
        client.accept(packet);
    }
}
