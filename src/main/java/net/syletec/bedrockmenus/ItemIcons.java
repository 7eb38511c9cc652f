/*
 * Maps an item stack to an icon path or URL for forms. Plain items are looked up by their key path
 * in a table read once from the bedrock-icons.properties resource, with keys lower-cased. Heads
 * instead fill the {texture} placeholder of a caller-supplied URL template with a skin texture
 * hash, a profile name, a mob-head name or MHF_Steve. A missing or unreadable table yields an
 * empty map, so plain items get no icon. of() returns null rather than throwing.
 */
package net.syletec.bedrockmenus;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

final class ItemIcons {

    /**
     * The last path segment of a skin URL must be at least 32 hex digits to count as a texture
     * hash.
     */
    private static final Pattern HEX = Pattern.compile("[0-9a-fA-F]{32,}");
    /**
     * Accepts 3 to 16 letters, digits or underscores as a profile name.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{3,16}");
    /**
     * Loaded once when the class initializes and never changed afterwards.
     */
    private static final Map<String, String> PATHS = load();
    /**
     * Placeholder names used for mob heads whose meta gives no usable texture or name.
     */
    private static final Map<Material, String> MOB_HEADS = Map.of(
            Material.CREEPER_HEAD, "MHF_Creeper",
            Material.ZOMBIE_HEAD, "MHF_Zombie",
            Material.SKELETON_SKULL, "MHF_Skeleton",
            Material.WITHER_SKELETON_SKULL, "MHF_WSkeleton");

    private ItemIcons() {
    }

    static int size() {
        return PATHS.size();
    }

    static String of(ItemStack stack, String headUrl) {
        if (stack == null) {
            return null;
        }
        try {
            Material type = stack.getType();
            if (type == Material.PLAYER_HEAD || MOB_HEADS.containsKey(type)) {
                return head(stack, headUrl);
            }
            // getKey().getKey() is the key path without namespace, e.g. "stone" for
            // minecraft:stone; items missing from the table give null.
            return PATHS.get(type.getKey().getKey());
        } catch (RuntimeException | LinkageError e) {
            return null;                                      // a broken item must not break the menu
        }
    }

    private static String head(ItemStack stack, String headUrl) {
        if (headUrl == null || headUrl.isBlank()) {
            return null;                                      // no head URL configured
        }
        ItemMeta meta = stack.getItemMeta();
        if (meta instanceof SkullMeta skull) {
            PlayerProfile profile = skull.getPlayerProfile();
            if (profile != null) {
                URL skin = profile.getTextures().getSkin();
                if (skin != null) {
                    String path = skin.getPath();
                    // A path ending in "/texture/<hash>" gives <hash>; a path without '/' is kept
                    // whole because lastIndexOf returns -1.
                    String texture = path.substring(path.lastIndexOf('/') + 1);
                    if (HEX.matcher(texture).matches()) {
                        return headUrl.replace("{texture}", texture);  // texture hash from the skin URL
                    }
                }
                // Used when the skin is missing or its last segment is not a hex hash.
                String name = profile.getName();
                if (name != null && NAME.matcher(name).matches()) {
                    return headUrl.replace("{texture}", name);        // fall back to the player name
                }
            }
        }
        // Reached when the meta is no SkullMeta, the profile is null, or neither texture nor name
        // fits; a player head then gets MHF_Steve.
        String mob = MOB_HEADS.get(stack.getType());
        return headUrl.replace("{texture}", mob != null ? mob : "MHF_Steve");
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = ItemIcons.class.getClassLoader().getResourceAsStream("bedrock-icons.properties")) {
            if (in == null) {
                return Map.of();
            }
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String key : p.stringPropertyNames()) {
                // Keys are lower-cased to match the lower-case key paths used in of(); which of
                // two keys differing only in case wins is not defined.
                map.put(key.toLowerCase(Locale.ROOT), p.getProperty(key).trim());
            }
        } catch (IOException ignored) {       // a broken map must not crash plugin loading; items stay items
        }
        return Map.copyOf(map);
    }
}
