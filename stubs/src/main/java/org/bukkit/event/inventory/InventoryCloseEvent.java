// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A player's open inventory was closed. */
public final class InventoryCloseEvent extends Event {

    /** Why it was closed; OPEN_NEW when another inventory replaces it. */
    public enum Reason { PLAYER, PLUGIN, OPEN_NEW, DISCONNECT }

    private final InventoryView view;
    private final Reason reason;

    public InventoryCloseEvent(InventoryView view, Reason reason) {
        this.view = view;
        this.reason = reason;
    }

    public HumanEntity getPlayer() {
        return view.getPlayer();
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public Reason getReason() {
        return reason;
    }
}
