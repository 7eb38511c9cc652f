/*
 * ItemText reads the text the forms show from an item: whether it is decoration only, its name
 * with legacy colour codes, its trimmed lore, and text cut to a visible length.
 */
package net.syletec.bedrockmenus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemTextTest {

    /**
     * Sets the custom name and lore on the item's meta. No setItemMeta call follows.
     */
    private static ItemStack item(Material type, Component name, Component... lore) {
        ItemStack item = new ItemStack(type);
        item.getItemMeta().customName(name);
        // With no lore arguments, the lore is set to null rather than to an empty list.
        item.getItemMeta().lore(lore.length == 0 ? null : List.of(lore));
        return item;
    }

    @Test
    void fillerIsDecorationOnly() {
        // A glass pane with no name, a pane named "-", and any item named " " count as filler. A
        // pane loses that status once it has a real name or any lore, and a plain diamond is never
        // filler.
        assertTrue(ItemText.isFiller(item(Material.GRAY_STAINED_GLASS_PANE, null)));
        assertTrue(ItemText.isFiller(item(Material.GLASS_PANE, Component.text("-"))));
        assertTrue(ItemText.isFiller(item(Material.DIAMOND, Component.text(" "))));
        assertFalse(ItemText.isFiller(item(Material.GLASS_PANE, Component.text("Next"))));
        assertFalse(ItemText.isFiller(item(Material.GLASS_PANE, null, Component.text("Page 2"))));
        assertFalse(ItemText.isFiller(item(Material.DIAMOND, null)));
    }

    @Test
    void namesComeFromCustomThenItemNameThenType() {
        ItemStack item = item(Material.DIAMOND_SWORD, null);
        // With neither a custom name nor an item name, the type name is used, prefixed with the
        // white code §f.
        assertEquals("§fDiamond Sword", ItemText.name(item));
        item.getItemMeta().itemName(Component.text("Sword"));
        // An item name is used as it is, with no colour code added.
        assertEquals("Sword", ItemText.name(item));
        item.getItemMeta().customName(Component.text("Blade", NamedTextColor.RED, TextDecoration.ITALIC));
        // The custom name wins over the item name. Red becomes §c, and italic shows up nowhere in
        // the result.
        assertEquals("§cBlade", ItemText.name(item));
    }

    @Test
    void loreLosesOuterBlankLines() {
        // The leading " " and the trailing grey "" are dropped as outer blank lines. The empty
        // line between "a" and "b" stays as "".
        ItemStack item = item(Material.BOOK, null, Component.text(" "), Component.text("a"), Component.empty(),
                Component.text("b"), Component.text("", NamedTextColor.GRAY));
        assertEquals(List.of("a", "", "b"), ItemText.lore(item));
    }

    @Test
    void cutKeepsColourCodesWhole() {
        // The § codes do not count toward the limit, but the ellipsis does. For "Hello World" with
        // a limit of 5, that gives four letters plus "…".
        assertEquals("§aHell…", ItemText.cut("§aHello World", 5));
        // "§l" between a and b is kept whole: a, b and "…" make the three visible characters.
        assertEquals("a§lb…", ItemText.cut("a§lbcdef", 3));
        // Exactly five visible characters fit the limit, so the text is returned unchanged.
        assertEquals("§aHello", ItemText.cut("§aHello", 5));
    }
}
