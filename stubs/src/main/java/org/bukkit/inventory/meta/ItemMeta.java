// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

/** An item's name and lore. */
public class ItemMeta implements Cloneable {

    private Component customName;
    private Component itemName;
    private List<Component> lore;

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component name) {
        customName = name;
    }

    public boolean hasItemName() {
        return itemName != null;
    }

    public Component itemName() {
        return itemName;
    }

    public void itemName(Component name) {
        itemName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    /**
     * This stub returns the stored list, which List.copyOf made unmodifiable, so adding to it
     * throws; Paper instead hands back a new list, and null when hasLore is false.
     */
    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lines) {
        lore = lines == null ? null : List.copyOf(lines);
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && getClass() == m.getClass() && Objects.equals(customName, m.customName)
                && Objects.equals(itemName, m.itemName) && Objects.equals(lore, m.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(customName, itemName, lore);
    }
}
