// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.plugin;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/** Loads, enables and disables plugins, and passes events to their listeners. */
public final class PluginManager {

    private record Handler(Object listener, Method method, EventHandler info, Plugin plugin) {
    }

    private final Server server;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Set<String> enabled = ConcurrentHashMap.newKeySet();

    public PluginManager(Server server) {
        this.server = server;
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    /** Host side: a plugin that the host stands in for (PacketEvents, Floodgate) is present. */
    public void markEnabled(String name) {
        enabled.add(name);
    }

    public JavaPlugin loadPlugin(File file, File pluginsFolder) throws Exception {
        return PluginClassLoader.load(server, file, pluginsFolder);
    }

    /** onEnable, then the COMMANDS lifecycle handlers; a failing onEnable disables the plugin again. */
    public void enablePlugin(JavaPlugin plugin) {
        try {
            plugin.onEnable();
        } catch (RuntimeException | LinkageError e) {
            plugin.getSLF4JLogger().error("Error occurred while enabling", e);
            plugin.onDisable();
            return;
        }
        enabled.add(plugin.getName());
        plugin.getLifecycleManager().fire(LifecycleEvents.COMMANDS, server.getCommands());
    }

    /** onDisable, then its listeners are taken away. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        enabled.remove(plugin.getName());
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    /** Finds the listener's public {@link EventHandler} methods. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, info, plugin));
            }
        }
    }

    /** Runs the handlers by priority, LOWEST to MONITOR; ignoreCancelled ones skip a cancelled event. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler h : handlers) {
                if (h.info().priority() != priority || !h.method().getParameterTypes()[0].isInstance(event)
                        || h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                    continue;
                }
                try {
                    h.method().invoke(h.listener(), event);
                } catch (InvocationTargetException e) {
                    server.print("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
