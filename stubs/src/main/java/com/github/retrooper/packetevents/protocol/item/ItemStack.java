// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.protocol.item;

/** An item as a packet carries it: its type key and amount. */
public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack("air", 0);

    private final String type;
    private final int amount;

    public ItemStack(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return amount <= 0;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : type + " x" + amount;
    }
}
