// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.entity;

import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerCloseWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerOpenWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetSlot;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowItems;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.translation.GlobalTranslator;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player on the stand-in server. What its client is shown goes out as packets through PacketEvents: an open
 * window is its top slots, then slots 9-35 and 0-8 of the player's inventory; with no menu open, window 0 has
 * nine other slots first.
 */
public class Player implements HumanEntity, CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Locale locale;
    private final boolean op;
    private final User user;
    private final EntityScheduler scheduler;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory crafting = new Inventory(this, InventoryType.CRAFTING, 5, Component.text("Crafting"), null);
    private Inventory top;
    private int windowId;
    private volatile boolean online = true;

    /** @param client what the player's game client does with the packets that reach it */
    public Player(Server server, String name, Locale locale, boolean op, Consumer<PacketWrapper> client) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.locale = locale;
        this.op = op;
        this.user = new User(uuid, name, client);
        this.scheduler = new EntityScheduler(server, this);
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public Locale locale() {
        return locale;
    }

    public boolean isOnline() {
        return online;
    }

    /** Operators hold every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public EntityScheduler getScheduler() {
        return scheduler;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return new InventoryView(this, top == null ? crafting : top);
    }

    /** Closes an open menu (OPEN_NEW), then opens this one unless the open event is cancelled. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory(InventoryCloseEvent.Reason.OPEN_NEW);
        InventoryOpenEvent event = new InventoryOpenEvent(new InventoryView(this, inventory));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        top = inventory;
        windowId = windowId % 100 + 1;
        send(new WrapperPlayServerOpenWindow(windowId, inventory.getType().ordinal(), inventory.title()));
        updateInventory();
        return event.getView();
    }

    public void closeInventory(InventoryCloseEvent.Reason reason) {
        if (top == null) {
            return;
        }
        server.getPluginManager().callEvent(new InventoryCloseEvent(getOpenInventory(), reason));
        top = null;
        send(new WrapperPlayServerCloseWindow(windowId));
    }

    /** Sends the open window's slots again. */
    public void updateInventory() {
        List<com.github.retrooper.packetevents.protocol.item.ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < (top == null ? 9 : top.getSize()); slot++) {
            items.add(wire(top == null ? null : top.getItem(slot)));
        }
        for (int slot = 0; slot < 36; slot++) {
            items.add(wire(inventory.getItem((slot + 9) % 36)));
        }
        send(new WrapperPlayServerWindowItems(top == null ? 0 : windowId, 0, items, null));
    }

    /** Server side: a slot of an inventory changed; sent when this player sees it. */
    public void slotChanged(Inventory changed, int slot) {
        int before = top == null ? 9 : top.getSize();
        if (changed == inventory) {
            send(new WrapperPlayServerSetSlot(top == null ? 0 : windowId, 0, before + (slot + 27) % 36,
                    wire(changed.getItem(slot))));
        } else if (changed == top) {
            send(new WrapperPlayServerSetSlot(windowId, 0, slot, wire(changed.getItem(slot))));
        }
    }

    /** Rendered for the player's locale and sent as a system chat line. */
    @Override
    public void sendMessage(Component message) {
        send(new WrapperPlayServerSystemChatMessage(false, GlobalTranslator.render(message, locale)));
    }

    /** A line starting with / runs as this player's command; the server logs it either way. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            server.print(name + " issued server command: " + message);
            server.dispatch(this, message.substring(1));
        } else {
            server.print("<" + name + "> " + message);
        }
    }

    /** Server side: the player left; an open menu is closed (DISCONNECT). */
    public void disconnect() {
        online = false;
        closeInventory(InventoryCloseEvent.Reason.DISCONNECT);
    }

    private void send(PacketWrapper packet) {
        if (online) {
            user.sendPacket(packet);
        }
    }

    private static com.github.retrooper.packetevents.protocol.item.ItemStack wire(ItemStack item) {
        return item == null ? com.github.retrooper.packetevents.protocol.item.ItemStack.EMPTY
                : new com.github.retrooper.packetevents.protocol.item.ItemStack(item.getType().getKey().getKey(),
                item.getAmount());
    }
}
