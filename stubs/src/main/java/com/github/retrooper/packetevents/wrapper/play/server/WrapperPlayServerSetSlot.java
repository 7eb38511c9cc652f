// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** One slot of a window. */
public final class WrapperPlayServerSetSlot extends PacketWrapper {

    private int windowId;
    private int stateId;
    private int slot;
    /**
     * Final with no setter here, unlike PacketEvents, whose wrapper also offers setItem.
     */
    private final ItemStack item;

    public WrapperPlayServerSetSlot(int windowId, int stateId, int slot, ItemStack item) {
        super(PacketType.Play.Server.SET_SLOT);
        this.windowId = windowId;
        this.stateId = stateId;
        this.slot = slot;
        this.item = item;
    }

    public WrapperPlayServerSetSlot(PacketSendEvent event) {
        super(PacketType.Play.Server.SET_SLOT);
        // Copies the fields of the wrapper that was sent, where PacketEvents decodes the packet's
        // bytes.
        WrapperPlayServerSetSlot sent = event.read(this);
        this.windowId = sent.windowId;
        this.stateId = sent.stateId;
        this.slot = sent.slot;
        this.item = sent.item;
    }

    public int getWindowId() {
        return windowId;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public ItemStack getItem() {
        return item;
    }
}
