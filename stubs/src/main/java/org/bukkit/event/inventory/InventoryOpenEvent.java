// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A player is about to open an inventory; cancelling keeps it shut. */
public final class InventoryOpenEvent extends Event implements Cancellable {

    private final InventoryView view;
    private boolean cancelled;

    public InventoryOpenEvent(InventoryView view) {
        this.view = view;
    }

    public HumanEntity getPlayer() {
        return view.getPlayer();
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public InventoryView getView() {
        return view;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
