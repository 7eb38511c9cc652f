package net.syletec.bedrockmenus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class ItemText {

    private ItemText() {
    }

    static String legacy(Component c) {
        if (c == null) {
            return "";
        }
        return LegacyComponentSerializer.legacySection().serialize(c)
                .replace("§o", "")            // italic codes are dropped
                .replace("§k", "");            // obfuscation is removed, not shown
    }

    static String plain(String legacy) {
        // Removes each § with the character after it: "§aHi§r" becomes "Hi". A lone § at the very
        // end stays.
        return legacy.replaceAll("§.", "");
    }

    /**
     * Custom name first, then item_name, then a generated white name, e.g. DIAMOND_SWORD gives
     * "§fDiamond Sword".
     */
    static String name(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasCustomName()) {
            return legacy(meta.customName());
        }
        if (meta != null && meta.hasItemName()) {      // item_name before the generated name
            return legacy(meta.itemName());
        }
        return "§f" + pretty(item.getType());
    }

    static List<String> lore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        List<String> out = new ArrayList<>();
        // Returns a mutable list, empty when the item has no meta or no lore.
        if (meta == null || !meta.hasLore()) {
            return out;
        }
        List<Component> lines = meta.lore();
        if (lines == null) {
            return out;
        }
        for (Component line : lines) {
            out.add(legacy(line));
        }
        // Blank means blank after stripping codes, so a line of only "§7" counts. Blank lines in
        // the middle are kept.
        while (!out.isEmpty() && plain(out.getFirst()).isBlank()) {
            out.removeFirst();                          // leading blank lines are dropped
        }
        while (!out.isEmpty() && plain(out.getLast()).isBlank()) {
            out.removeLast();                           // trailing gaps are separators in front of nothing
        }
        return out;
    }

    /**
     * Decorative item: no lore and no visible name, or a glass pane without lore whose name is generated or at most one character.
     */
    static boolean isFiller(ItemStack item) {
        // Matches plain and every stained "..._GLASS_PANE" material.
        boolean pane = item.getType().name().endsWith("GLASS_PANE");
        String n = plain(name(item)).trim();
        List<String> lore = lore(item);
        if (lore.isEmpty() && n.isEmpty()) {
            return true;
        }
        if (pane && lore.isEmpty()) {
            ItemMeta meta = item.getItemMeta();
            // A lore-less pane is filler without meta, with a name that is not custom, or with a
            // custom name of at most one visible character.
            return meta == null || !meta.hasCustomName() || n.length() <= 1;
        }
        return false;
    }

    static String pretty(Material m) {
        String[] parts = m.name().toLowerCase(Locale.ROOT).split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Empty parts from doubled underscores are skipped, so no double spaces appear.
            if (p.isEmpty()) {
                continue;
            }
            if (!sb.isEmpty()) {
                sb.append(' ');
            }
            sb.append(p.substring(0, 1).toUpperCase(Locale.ROOT)).append(p.substring(1));
        }
        return sb.toString();
    }

    /**
     * "§aHello World" with max 5 copies up to 4 visible characters and appends the ellipsis:
     * "§aHell…", 5 visible. Codes after the cut are dropped, and a max of 1 or less leaves only
     * "…".
     */
    static String cut(String legacy, int max) {
        String plain = plain(legacy);
        if (plain.length() <= max) {
            return legacy;
        }
        StringBuilder sb = new StringBuilder();
        int visible = 0;
        for (int i = 0; i < legacy.length() && visible < max - 1; i++) {
            char ch = legacy.charAt(i);
            sb.append(ch);
            // A code pair is copied whole and does not count toward the visible length.
            if (ch == '§' && i + 1 < legacy.length()) {   // formatting eats no visible place
                sb.append(legacy.charAt(++i));
            } else {
                visible++;
            }
        }
        return sb.append('…').toString();
    }
}
