// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** Slots of items; empty slots hold null. A change is sent to the players who see the slot. */
public class Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final Component title;
    private final Location location;
    private final ItemStack[] items;

    /** A location means that a block backs the inventory. */
    public Inventory(InventoryHolder holder, InventoryType type, int size, Component title, Location location) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.location = location;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder(boolean useSnapshot) {
        return holder;
    }

    public InventoryType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public int getSize() {
        return items.length;
    }

    /** The title that views of this inventory show. */
    public Component title() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType().isAir() ? null : item;
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.slotChanged(this, slot);
        }
    }
}
