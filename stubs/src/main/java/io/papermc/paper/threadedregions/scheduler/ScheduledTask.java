// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.threadedregions.scheduler;

/** A scheduled task, handed to the task itself (the project never uses it). */
public interface ScheduledTask {
}
