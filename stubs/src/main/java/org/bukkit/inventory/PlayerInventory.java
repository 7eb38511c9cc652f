// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** A player's own 36 slots: 0-8 the hotbar, 9-35 the rest. */
public final class PlayerInventory extends Inventory {

    private static final int MAX_STACK = 64;

    public PlayerInventory(Player owner) {
        super(owner, InventoryType.PLAYER, InventoryType.PLAYER.getDefaultSize(), Component.text("Inventory"), null);
    }

    /**
     * Fills stacks of the same item up to 64 first, then empty slots.
     *
     * @return what did not fit, by the index of the item given
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack add = items[i].clone();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < getSize() && add.getAmount() > 0; slot++) {
                    ItemStack cur = getItem(slot);
                    if (pass == 0 ? !add.isSimilar(cur) : cur != null) {
                        continue;
                    }
                    int have = cur == null ? 0 : cur.getAmount();
                    int moved = Math.min(MAX_STACK - have, add.getAmount());
                    if (moved > 0) {
                        ItemStack put = add.clone();
                        put.setAmount(have + moved);
                        setItem(slot, put);
                        add.setAmount(add.getAmount() - moved);
                    }
                }
            }
            if (add.getAmount() > 0) {
                left.put(i, add);
            }
        }
        return left;
    }
}
