/*
 * Each test opens menus for a Bedrock Steve and checks whether each one shows up as "form:" or
 * stays a real window ("opened:"). Together they pin the rules on inventory type, holder, title,
 * and the plugin that opened the menu.
 */
package net.syletec.bedrockmenus;

import static net.syletec.bedrockmenus.Host.has;
import static net.syletec.bedrockmenus.Host.hasNot;

import java.nio.file.Path;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which menus become forms, and how clicks on them go. */
class MenuRulesTest {

    @TempDir
    Path run;

    /**
     * Opens a 9-slot chest inventory with the given holder and title directly through the server
     * API rather than through a console line. It then lets two ticks pass, so any form can appear.
     */
    private static void open(Host host, InventoryHolder holder, String title) {
        Player steve = Bukkit.getServer().getPlayerExact("Steve");
        steve.openInventory(new Inventory(holder, InventoryType.CHEST, 9, Component.text(title), null));
        host.run("wait 2");
    }

    @Test
    void typesHoldersTitlesAndExcludedPlugins() throws Exception {
        // These local classes give holders of an entity kind and of a block-state kind.
        class Villager implements Entity, InventoryHolder {
        }
        class Barrel implements BlockState, InventoryHolder {
        }
        // These edits exclude titles matching ^Admin and menus opened by the plugin shop.
        try (Host host = new Host(run, "excluded-titles: []", "excluded-titles: ['^Admin']",
                "excluded-plugins: []", "excluded-plugins: [shop]")) {
            host.run("join Steve bedrock");
            // A hopper menu becomes a form, while an anvil stays a window.
            has(host.run("menu Steve hopper Hopper", "wait 2"), "form: Hopper");
            has(host.run("menu Steve anvil Anvil"), "opened: Anvil");
            // The chest line's inventory stays a window.
            has(host.run("chest Steve 27 Chest"), "opened: Chest");
            // The title is matched after its colour tags are removed, so "Admin tools" hits
            // ^Admin.
            has(host.run("menu Steve 9 <red>Admin</red> tools"), "opened: Admin tools");
            // The opener Shop matches the excluded "shop" despite the capital S.
            has(host.run("menu Steve 9 @Shop Shop"), "opened: Shop");
            // bank is not excluded, so its menu becomes a form.
            has(host.run("menu Steve 9 @bank Bank", "wait 2"), "form: Bank");
            // A player holder becomes a form, while entity and block-state holders stay windows,
            // as the check after these three calls shows.
            open(host, Bukkit.getServer().getPlayerExact("Steve"), "Own");
            open(host, new Villager(), "Trades");
            open(host, new Barrel(), "Barrel");
            has(String.join("\n", host.out), "form: Own", "opened: Trades", "opened: Barrel");
        }
    }

    @Test
    void onlyPluginsAdmitsNamedOpenersOnly() throws Exception {
        // With only-plugins set, just menus opened by shop are turned into forms.
        try (Host host = new Host(run, "only-plugins: []", "only-plugins: [shop]")) {
            host.run("join Steve bedrock");
            has(host.run("menu Steve 9 @shop Shop", "wait 2"), "form: Shop");
            has(host.run("menu Steve 9 @bank Bank"), "opened: Bank");
            // A menu with no @opener is not admitted either.
            has(host.run("menu Steve 9 Unknown"), "opened: Unknown");
        }
    }

    @Test
    void deniedClickTakesNothing() throws Exception {
        try (Host host = new Host(run)) {
            // This listener cancels every inventory click, and it is registered with a null
            // plugin.
            Bukkit.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void deny(InventoryClickEvent event) {
                    event.setCancelled(true);
                }
            }, null);
            host.run("join Steve bedrock", "menu Steve 9 Shop | 0 apple", "wait 2");
            String click = host.run("form Steve 0", "wait 3", "show Steve");
            // The click is still sent, but the apple stays in the menu, the rebuilt form lists it
            // again, and Steve's inventory stays empty.
            has(click, "[click] Steve slot 0 LEFT", "[Steve]   0: Apple", "inventory:\n");
        }
    }

    @Test
    void changedItemGivesNoticeAndRebuiltMenuKeepsForm() throws Exception {
        try (Host host = new Host(run)) {
            host.run("join Steve bedrock", "menu Steve 9 Shop | 0 apple 2", "wait 2");
            // A plugin that rebuilds its menu: close and open in one go, same title and size.
            hasNot(host.run("menu Steve 9 Shop | 0 apple 3", "wait 2"), "form:");
            // The form still holds the stack of 2 while the menu now holds 3. So no click is sent,
            // and the form returns with a notice and the current item.
            String changed = host.run("form Steve 0", "wait 2");
            has(changed, "[Steve]   That item has changed. Look again. | Choose an item.\n[Steve]   0: Apple x3");
            hasNot(changed, "[click]");
            // A new title counts as a new menu and gets its own form.
            has(host.run("menu Steve 9 Other shop | 0 apple 3", "wait 2"), "form: Other shop");
        }
    }
}
