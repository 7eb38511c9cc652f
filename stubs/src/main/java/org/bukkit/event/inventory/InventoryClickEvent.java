// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

/** A click on a slot of an open inventory; cancelled means the result is DENY. */
public final class InventoryClickEvent extends Event implements Cancellable {

    private final InventoryView view;
    private final int slot;
    private final ClickType click;
    private Result result = Result.DEFAULT;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
                               InventoryAction action) {
        this.view = view;
        this.slot = slot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public boolean isCancelled() {
        return result == Result.DENY;
    }

    @Override
    public void setCancelled(boolean cancel) {
        result = cancel ? Result.DENY : Result.ALLOW;
    }
}
