// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The packet listeners. */
public final class EventManager {

    private final List<PacketListenerCommon> listeners = new CopyOnWriteArrayList<>();

    public PacketListenerCommon registerListener(PacketListener listener, PacketListenerPriority priority) {
        PacketListenerCommon handle = new PacketListenerCommon(listener, priority);
        listeners.add(handle);
        return handle;
    }

    public void unregisterListener(PacketListenerCommon handle) {
        listeners.remove(handle);
    }

    /**
     * Passes a packet that the server sends through the listeners, LOWEST first.
     *
     * @return what reaches the client, or null when a listener cancelled it
     */
    public PacketWrapper send(User user, PacketWrapper packet) {
        PacketSendEvent event = new PacketSendEvent(user, packet);
        listeners.stream().sorted(Comparator.comparing(PacketListenerCommon::priority))
                .forEach(l -> l.listener().onPacketSend(event));
        return event.isCancelled() ? null : event.result();
    }
}
