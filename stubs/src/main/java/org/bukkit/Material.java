// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit;

import java.util.Locale;

/** Item and block types: those the project names and a short list of common menu items. */
public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, OAK_LOG, CHEST, BARRIER, GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    BLACK_STAINED_GLASS_PANE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, COAL, DIAMOND_SWORD, IRON_SWORD, BOW,
    ARROW, APPLE, BREAD, COOKED_BEEF, PAPER, BOOK, COMPASS, CLOCK, ENDER_PEARL, NAME_TAG, OAK_SIGN,
    PLAYER_HEAD, CREEPER_HEAD, ZOMBIE_HEAD, SKELETON_SKULL, WITHER_SKELETON_SKULL;

    /** minecraft:&lt;lower-case name&gt;. */
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public boolean isAir() {
        return this == AIR;
    }
}
