// The stand-in host (not a Paper server): loads the built plugin into the stand-ins and drives it line by line.
package stubs;

import com.github.retrooper.packetevents.PacketEvents;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.translation.Translator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.geysermc.floodgate.api.FloodgateApi;

/**
 * A server console: enables the plugin with PacketEvents (and Floodgate unless left out) present, reads one action
 * a line and prints what each client shows beside the plugin's log. The actions are listed in the README.
 */
public final class Console implements AutoCloseable {

    private static final MiniMessage MINI = MiniMessage.miniMessage();

    private final Server server;
    private final JavaPlugin plugin;
    /** How each named plugin opens a menu, so that the menu is that plugin's. */
    private final Map<String, Method> openers = new HashMap<>();
    private boolean stopped;

    /**
     * @param pluginFile the plugin jar, or its class folder
     * @param runFolder  the server's folder; the data folder is plugins/&lt;name&gt; in it
     */
    public Console(File pluginFile, File runFolder, boolean floodgate, Consumer<String> out) throws Exception {
        PacketEvents.setAPI(new PacketEvents());
        FloodgateApi.setInstance(new FloodgateApi());
        server = new Server(out);
        server.getPluginManager().markEnabled("packetevents");
        if (floodgate) {
            server.getPluginManager().markEnabled("floodgate");
        }
        // Another plugin that watches clicks, as any plugin may.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onClick(InventoryClickEvent event) {
                server.print("[click] " + event.getWhoClicked().getName() + " slot " + event.getSlot() + " "
                        + event.getClick());
            }
        }, null);
        plugin = server.getPluginManager().loadPlugin(pluginFile, new File(runFolder, "plugins"));
        server.getPluginManager().enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(List.of(args));
        boolean floodgate = !options.remove("--no-floodgate");
        if (options.isEmpty()) {
            System.out.println("usage: stubs.Console <plugin jar> [run folder] [--no-floodgate]");
            return;
        }
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread.ofPlatform().daemon().start(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    input.add(line);
                }
            } catch (IOException e) {
                System.out.println("Input ended: " + e);
            }
            input.add("stop");
        });
        File run = new File(options.size() > 1 ? options.get(1) : "target/run");
        try (Console console = new Console(new File(options.get(0)), run, floodgate, System.out::println)) {
            while (!console.stopped) {
                // A tick every 50 ms while no line waits.
                String line = input.poll(50, TimeUnit.MILLISECONDS);
                // Ticks run only while no line is waiting, so lines that arrive together run with
                // no tick between them, unlike a Paper server, which keeps ticking at its fixed
                // rate whatever the console reads.
                if (line == null) {
                    console.server.tick();
                } else {
                    console.line(line);
                }
            }
        }
    }

    /** Does one action; a line that cannot be done is said so and changes nothing else. */
    public void line(String line) {
        String[] words = line.trim().split(" +", 3);
        String arg = words.length > 2 ? words[2] : "";
        try {
            switch (words[0]) {
                case "join" -> join(words[1], arg);
                case "quit" -> server.quit(player(words[1]));
                case "menu", "chest" -> menu(player(words[1]), arg, words[0].equals("chest"));
                case "form" -> {
                    if (!FloodgateApi.getInstance().answer(player(words[1]).getUniqueId(), arg)) {
                        server.print("[" + words[1] + "] no form is shown");
                    }
                }
                case "chat" -> player(words[1]).sendMessage(MINI.deserialize(arg));
                case "cmd" -> player(words[1]).chat(arg.startsWith("/") ? arg : "/" + arg);
                case "console" -> {
                    String command = line.trim().substring("console".length()).trim();
                    if (!server.dispatch(server.console, command)) {
                        server.print("Unknown command: " + command);
                    }
                }
                case "show" -> show(player(words[1]));
                case "wait" -> {
                    // Each counted tick sleeps 50 ms first, so "wait 20" takes about a second, the
                    // length of twenty ticks on a Paper server at its normal rate.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        Thread.sleep(50);
                        server.tick();
                    }
                }
                case "stop" -> close();
                default -> {
                    if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                        server.print("Unknown action: " + words[0]);
                    }
                }
            }
        } catch (RuntimeException | ReflectiveOperationException | InterruptedException e) {
            server.print("Could not do '" + line + "': " + e);
        }
    }

    /** Disables the plugin. */
    @Override
    public void close() {
        // Stopping here only disables the one loaded plugin; a Paper server that stops also
        // disconnects its players and saves its worlds, which this does not do.
        if (!stopped) {
            stopped = true;
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    /** join &lt;name&gt; [bedrock] [op] [locale]. */
    private void join(String name, String options) {
        boolean bedrock = false;
        boolean op = false;
        Locale locale = Locale.US;
        for (String option : options.split(" +")) {
            switch (option) {
                case "bedrock" -> bedrock = true;
                case "op" -> op = true;
                case "", "java" -> {
                }
                default -> locale = Translator.parseLocale(option);
            }
        }
        Consumer<String> screen = text -> server.print("[" + name + "] " + text.replaceAll("§.", ""));
        Player player = new Player(server, name, locale, op, new Client(screen));
        if (bedrock) {
            FloodgateApi.getInstance().join(player.getUniqueId(), screen);
        }
        server.join(player);
    }

    /** &lt;size|type&gt; [@plugin] &lt;title&gt; [| &lt;slot&gt; &lt;material&gt; [amount] [name][; lore]...]... */
    private void menu(Player player, String spec, boolean block) throws ReflectiveOperationException {
        String[] parts = spec.split("\\|");
        String[] head = parts[0].trim().split(" +", 2);
        String title = head.length > 1 ? head[1] : "";
        String owner = null;
        if (title.startsWith("@")) {
            String[] split = title.split(" +", 2);
            owner = split[0].substring(1);
            title = split.length > 1 ? split[1] : "";
        }
        boolean sized = head[0].matches("\\d+");
        InventoryType type = sized ? InventoryType.CHEST : InventoryType.valueOf(head[0].toUpperCase(Locale.ROOT));
        Inventory inventory = new Inventory(null, type, sized ? Integer.parseInt(head[0]) : type.getDefaultSize(),
                MINI.deserialize(title), block ? new Location() : null);
        for (int i = 1; i < parts.length; i++) {
            String[] words = parts[i].trim().split(" +", 3);
            ItemStack item = new ItemStack(Material.valueOf(words[1].toUpperCase(Locale.ROOT)));
            String text = words.length > 2 ? words[2] : "";
            String[] amount = text.split(" +", 2);
            if (amount[0].matches("\\d+")) {
                item.setAmount(Integer.parseInt(amount[0]));
                text = amount.length > 1 ? amount[1] : "";
            }
            String[] lines = text.split(";");
            if (!lines[0].isBlank()) {
                item.getItemMeta().customName(MINI.deserialize(lines[0].trim()));
            }
            if (lines.length > 1) {
                item.getItemMeta().lore(Arrays.stream(lines, 1, lines.length).map(l -> MINI.deserialize(l.trim())).toList());
            }
            inventory.setItem(Integer.parseInt(words[0]), item);
        }
        if (owner == null) {
            player.openInventory(inventory);
            return;
        }
        Method open = openers.get(owner);
        if (open == null) {
            open = PluginClassLoader.asPlugin(server, owner, Opener.class).getMethod("open", Player.class, Inventory.class);
            openers.put(owner, open);
        }
        open.invoke(null, player, inventory);
    }

    private void show(Player player) {
        String name = "[" + player.getName() + "] ";
        server.print(name + "inventory:" + items(player.getInventory()));
        InventoryView view = player.getOpenInventory();
        server.print(name + "open: " + Client.plain(view.title())
                + (view.getType() == InventoryType.CRAFTING ? "" : items(view.getTopInventory())));
    }

    private static String items(Inventory inventory) {
        StringBuilder out = new StringBuilder();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                out.append(' ').append(slot).append('=').append(item.getType().getKey().getKey()).append(" x")
                        .append(item.getAmount());
            }
        }
        return out.toString();
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    /** Loaded once more for each named plugin, so that a menu opened through it is that plugin's. */
    public static final class Opener {

        private Opener() {
        }

        public static void open(Player player, Inventory inventory) {
            player.openInventory(inventory);
        }
    }
}
