// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** What a player sees: an open inventory on top of its own, or CRAFTING when no menu is open. */
public final class InventoryView {

    private final HumanEntity player;
    private final Inventory top;

    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public Component title() {
        return top.title();
    }
}
