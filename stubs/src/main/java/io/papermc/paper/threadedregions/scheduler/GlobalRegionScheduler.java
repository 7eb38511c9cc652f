// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the main thread. */
public interface GlobalRegionScheduler {

    /** Runs the task on the next tick. */
    void run(Plugin plugin, Consumer<ScheduledTask> task);
}
