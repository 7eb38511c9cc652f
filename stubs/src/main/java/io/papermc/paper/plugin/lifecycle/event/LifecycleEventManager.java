// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** A plugin's lifecycle handlers, run by the server when their event comes. */
public final class LifecycleEventManager {

    private final Map<LifecycleEvents.Type<?>, List<Consumer<?>>> handlers = new HashMap<>();

    public <R> void registerEventHandler(LifecycleEvents.Type<R> type, Consumer<LifecycleEvents.Event<R>> handler) {
        handlers.computeIfAbsent(type, t -> new ArrayList<>()).add(handler);
    }

    /** Server side: runs the handlers of a type with the registrar. */
    @SuppressWarnings("unchecked")
    public <R> void fire(LifecycleEvents.Type<R> type, R registrar) {
        LifecycleEvents.Event<R> event = () -> registrar;
        for (Consumer<?> handler : handlers.getOrDefault(type, List.of())) {
            ((Consumer<LifecycleEvents.Event<R>>) handler).accept(event);
        }
    }
}
