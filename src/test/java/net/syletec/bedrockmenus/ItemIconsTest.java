/*
 * ItemIcons.of turns an item and a URL template into a form icon: either a bundled texture path, a
 * URL with {texture} filled in, or null when no icon applies.
 */
package net.syletec.bedrockmenus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.net.URI;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class ItemIconsTest {

    /**
     * The {texture} placeholder is where ItemIcons.of puts a texture hash, a profile name or a mob
     * head name.
     */
    private static final String URL = "https://heads.test/{texture}";

    /**
     * Builds a head item whose profile carries the given name. A null skin leaves the textures
     * without a skin URL.
     */
    private static ItemStack head(Material type, String name, String skin) throws Exception {
        ItemStack item = new ItemStack(type);
        PlayerProfile profile = new PlayerProfile(name);
        // URI.create(...).toURL() needs an absolute URL, so every skin passed in here starts with
        // a scheme.
        profile.getTextures().setSkin(skin == null ? null : URI.create(skin).toURL());
        ((SkullMeta) item.getItemMeta()).setPlayerProfile(profile);
        return item;
    }

    @Test
    void itemsUseTheBundledPaths() {
        // DIAMOND maps to its bundled item texture path, while GRASS_BLOCK gets no icon.
        assertEquals("textures/items/diamond", ItemIcons.of(new ItemStack(Material.DIAMOND), URL));
        assertNull(ItemIcons.of(new ItemStack(Material.GRASS_BLOCK), URL));
    }

    @Test
    void headsFallBackFromTextureToNameToMobToSteve() throws Exception {
        // This makes a 34-character hex tail for the skin URL, which is taken as the texture and
        // put into the template.
        String hash = "a".repeat(32) + "0f";
        assertEquals("https://heads.test/" + hash,
                ItemIcons.of(head(Material.PLAYER_HEAD, "Notch", "http://textures.test/texture/" + hash), URL));
        // When the skin URL ends in "short", the texture is not used, and the profile name Notch
        // fills the template instead.
        assertEquals("https://heads.test/Notch",
                ItemIcons.of(head(Material.PLAYER_HEAD, "Notch", "http://textures.test/texture/short"), URL));
        // The profile name "no name" is not used. With no skin either, a zombie head falls back to
        // MHF_Zombie.
        assertEquals("https://heads.test/MHF_Zombie", ItemIcons.of(head(Material.ZOMBIE_HEAD, "no name", null), URL));
        // A player head with no profile at all falls back to MHF_Steve.
        assertEquals("https://heads.test/MHF_Steve", ItemIcons.of(new ItemStack(Material.PLAYER_HEAD), URL));
        // A blank template gives no URL icon, even for a head.
        assertNull(ItemIcons.of(new ItemStack(Material.PLAYER_HEAD), " "));
    }
}
