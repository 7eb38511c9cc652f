/*
 * Starts and stops the plugin: on enable it writes default files, loads settings and messages,
 * builds the form layer, and registers a packet filter, a chat-button listener, the menu bridge
 * and the command. Other classes read the current settings through settings() while a reload may
 * replace them. Reload reads files on the async scheduler and installs the result only on the
 * global region thread. An atomic flag turns away a second reload while one is running. On
 * disable, bridge.closeAll runs before both packet listeners and the messages are unregistered.
 */
package net.syletec.bedrockmenus;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListenerCommon;
import com.github.retrooper.packetevents.event.PacketListenerPriority;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.syletec.bedrockmenus.command.BedrockMenusCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class BedrockMenusPlugin extends JavaPlugin {

    /**
     * Set while a reload is in flight. compareAndSet in reload lets only one reload run, and both
     * the failure path and the success path clear it again.
     */
    private final AtomicBoolean reloading = new AtomicBoolean();

    /**
     * Volatile because reload assigns it on the global region thread while listeners may read it
     * from other threads through settings().
     */
    private volatile Settings settings;
    private Messages messages;
    private Forms forms;
    private MenuBridge bridge;
    /**
     * Handles returned by registration, kept so onDisable unregisters exactly these two listeners.
     */
    private PacketListenerCommon packetHandle;
    private PacketListenerCommon chatHandle;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        messages = new Messages(this);
        messages.saveDefaults();
        // Settings are loaded before messages are applied because apply needs their default
        // language.
        settings = Settings.load(getConfig(), getSLF4JLogger());
        try {
            // A failure to read the message files is only logged; enabling continues.
            messages.apply(messages.read(), settings.defaultLanguage());
        } catch (Exception ex) {
            getSLF4JLogger().error("Could not read the message files", ex);
        }

        boolean floodgate = getServer().getPluginManager().isPluginEnabled("floodgate");
        forms = new Forms(this, floodgate);
        // The fake list comes from the settings just loaded; reload replaces it the same way.
        forms.setFakeBedrock(settings.fakeBedrockPlayers());

        PacketFilter packets = new PacketFilter();
        ChatButtons chatButtons = new ChatButtons(this, forms);
        // LOWEST runs first and MONITOR last in PacketEvents. ChatButtons therefore sees a chat
        // packet only after every other listener could cancel it, which its isCancelled check
        // relies on.
        packetHandle = PacketEvents.getAPI().getEventManager().registerListener(packets, PacketListenerPriority.LOWEST);
        chatHandle = PacketEvents.getAPI().getEventManager().registerListener(chatButtons, PacketListenerPriority.MONITOR);
        // The bridge gets the same packet filter instance that was just registered, so both share
        // its state.
        bridge = new MenuBridge(this, forms, packets);
        getServer().getPluginManager().registerEvents(bridge, this);
        getServer().getPluginManager().registerEvents(chatButtons, this);
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event ->
                event.registrar().register("bedrockmenus", "Manage BedrockMenus", List.of(), new BedrockMenusCommand(this)));

        if (!floodgate) {
            getSLF4JLogger().warn("Floodgate is not installed: Bedrock players cannot be detected, menus stay chests.");
        }
        if (!settings.fakeBedrockPlayers().isEmpty()) {
            getSLF4JLogger().warn("Debug: {} Java player(s) are treated as Bedrock players (debug.fake-bedrock-players).",
                    settings.fakeBedrockPlayers().size());
        }
        getSLF4JLogger().info("Ready. Menu forms: {}, chat buttons: {}, item icons: {}.",
                settings.menuEnabled() ? "on" : "off", settings.chatButtons() ? "on" : "off", ItemIcons.size());
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onDisable can run after an onEnable that stopped
        // before assigning it.
        if (bridge != null) {
            bridge.closeAll();
        }
        if (packetHandle != null) {
            PacketEvents.getAPI().getEventManager().unregisterListener(packetHandle);
        }
        if (chatHandle != null) {
            PacketEvents.getAPI().getEventManager().unregisterListener(chatHandle);
        }
        if (messages != null) {
            messages.unregister();
        }
    }

    Settings settings() {
        return settings;
    }

    Messages messages() {
        return messages;
    }

    public Forms forms() {
        return forms;
    }

    public int openMenus() {
        // Returns 0 before enable has built the bridge.
        return bridge == null ? 0 : bridge.openCount();
    }

    public boolean floodgate() {
        return forms != null && forms.floodgate();
    }

    public int itemIcons() {
        return ItemIcons.size();
    }


    public void reload(CommandSender sender) {
        // A reload asked for while another runs returns at once and sends no message.
        if (!reloading.compareAndSet(false, true)) {
            return;
        }
        // files are read off the main thread, the result is applied on the global region thread
        getServer().getAsyncScheduler().runNow(this, task -> {
            Settings newSettings;
            Map<Locale, Map<String, String>> newMessages;
            try {
                // reloadConfig must run before getConfig so Settings.load sees the new file
                // contents.
                reloadConfig();
                newSettings = Settings.load(getConfig(), getSLF4JLogger());
                newMessages = messages.read();
            } catch (Exception ex) {
                // The flag is cleared before the failure message is scheduled, so the sender may
                // retry right away.
                reloading.set(false);
                getSLF4JLogger().error("Could not read the configuration", ex);
                getServer().getGlobalRegionScheduler().run(this, t -> Messages.send(sender, "reload-failed"));
                return;
            }
            getServer().getGlobalRegionScheduler().run(this, t -> {
                // Settings, fake list and messages are all swapped inside this one task, so no
                // half-applied state is visible on the global region thread.
                reloading.set(false);
                settings = newSettings;
                forms.setFakeBedrock(newSettings.fakeBedrockPlayers());
                messages.apply(newMessages, newSettings.defaultLanguage());
                Messages.send(sender, "reloaded");
            });
        });
    }
}
