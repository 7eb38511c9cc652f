// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** Static access to the running server. */
public final class Bukkit {

    private static volatile Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server running) {
        server = running;
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        return server.getGlobalRegionScheduler();
    }
}
