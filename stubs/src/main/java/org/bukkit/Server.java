// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.translation.GlobalTranslator;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * The stand-in server itself: players, plugins, commands and the main thread's tasks. Tasks run on the thread
 * that calls {@link #tick()}: the console's, 20 times a second, or a test's.
 */
public final class Server implements GlobalRegionScheduler, AsyncScheduler {

    private record Task(long due, Player owner, Runnable run) {
    }

    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Commands commands = new Commands();
    private final Map<UUID, Player> players = new ConcurrentHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** The console sender: prints what it is sent, rendered for English. */
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            print("[console] " + PlainTextComponentSerializer.plainText()
                    .serialize(GlobalTranslator.render(message, Locale.ENGLISH)));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** @param out where the server's output lines go (the console's screen) */
    public Server(Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public void print(String line) {
        synchronized (out) {
            out.accept(line);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return this;
    }

    public AsyncScheduler getAsyncScheduler() {
        return this;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void join(Player player) {
        players.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        player.disconnect();
    }

    /** Runs a command line (without its slash); false when no command has that label. */
    public boolean dispatch(CommandSender sender, String line) {
        return commands.dispatch(sender, line);
    }

    /** Queues work for the main thread, at least one tick ahead; a player's work is dropped once it left. */
    public void schedule(Player owner, long delayTicks, Runnable run) {
        synchronized (tasks) {
            tasks.add(new Task(tick + Math.max(1, delayTicks), owner, run));
        }
    }

    /** One tick: runs the tasks that are due, in the order they were queued. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            tick++;
            tasks.removeIf(t -> t.due() <= tick && due.add(t));
        }
        for (Task task : due) {
            try {
                if (task.owner() == null || task.owner().isOnline()) {
                    task.run().run();
                }
            } catch (RuntimeException e) {
                print("Task failed: " + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run(Plugin plugin, Consumer<ScheduledTask> task) {
        schedule(null, 1, () -> task.accept(null));
    }

    @Override
    public void runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        Thread.ofPlatform().daemon().start(() -> task.accept(null));
    }
}
