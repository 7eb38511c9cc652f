// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the main thread while the player is online; a task due after the player left is dropped. */
public final class EntityScheduler {

    private final Server server;
    private final Player player;

    public EntityScheduler(Server server, Player player) {
        this.server = server;
        this.player = player;
    }

    /** Runs the task on the next tick. */
    public void run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        runDelayed(plugin, task, retired, 1);
    }

    public void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        server.schedule(player, delayTicks, () -> task.accept(null));
    }
}
