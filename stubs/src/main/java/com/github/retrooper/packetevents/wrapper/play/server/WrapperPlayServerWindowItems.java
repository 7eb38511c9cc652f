// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import java.util.List;

/** Every slot of a window, in window order. */
public final class WrapperPlayServerWindowItems extends PacketWrapper {

    private final int windowId;
    private final List<ItemStack> items;

    public WrapperPlayServerWindowItems(int windowId, int stateId, List<ItemStack> items, ItemStack carried) {
        super(PacketType.Play.Server.WINDOW_ITEMS);
        this.windowId = windowId;
        this.items = List.copyOf(items);
    }

    public WrapperPlayServerWindowItems(PacketSendEvent event) {
        super(PacketType.Play.Server.WINDOW_ITEMS);
        WrapperPlayServerWindowItems sent = event.read(this);
        this.windowId = sent.windowId;
        this.items = sent.items;
    }

    public int getWindowId() {
        return windowId;
    }

    public List<ItemStack> getItems() {
        return items;
    }
}
