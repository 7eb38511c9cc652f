// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Runs tasks off the main thread. */
public interface AsyncScheduler {

    /** Starts the task on another thread at once. */
    void runNow(Plugin plugin, Consumer<ScheduledTask> task);
}
