// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** A stack of items of one type, with its meta (none for air). */
public final class ItemStack implements Cloneable {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        String name = type.name();
        meta = type.isAir() ? null : name.endsWith("_HEAD") || name.endsWith("_SKULL") ? new SkullMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** The stack's own meta: changes to it change the item. */
    public ItemMeta getItemMeta() {
        return meta;
    }

    /** Same type and meta; the amount is not compared. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
