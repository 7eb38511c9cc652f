/*
 * PacketFilter is registered at LOWEST priority on a fresh PacketEvents API, and every packet sent
 * to one User is caught in a list. After expect(uuid, size) the next window for that user is
 * hidden, and its player-inventory slots are moved to window 0, until the window closes or the
 * expectation lapses.
 */
package net.syletec.bedrockmenus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerCloseWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerOpenWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetSlot;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.kyori.adventure.text.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What reaches the client through PacketEvents with the filter registered. */
class PacketFilterTest {

    /**
     * These are the packets that reach the client after the filter has run.
     */
    private final List<PacketWrapper> client = new ArrayList<>();
    /**
     * The user's sink adds each delivered packet to the client list.
     */
    private final User user = new User(UUID.randomUUID(), "Steve", client::add);
    private final PacketFilter filter = new PacketFilter();

    @BeforeEach
    void register() {
        // A fresh API per test stops listeners from an earlier test from staying registered.
        PacketEvents.setAPI(new PacketEvents());
        PacketEvents.getAPI().getEventManager().registerListener(filter, PacketListenerPriority.LOWEST);
    }

    /**
     * Shows a SetSlot packet as "window/slot item" and any other packet by its class name,
     * clearing the list first so only this send's packets remain.
     */
    private List<String> send(PacketWrapper packet) {
        client.clear();
        user.sendPacket(packet);
        return client.stream().map(p -> p instanceof WrapperPlayServerSetSlot s
                ? s.getWindowId() + "/" + s.getSlot() + " " + s.getItem() : p.getClass().getSimpleName()).toList();
    }

    /**
     * The stack count equals the source slot, so the count shows where a remapped item came from,
     * for example "stone x56" from slot 56.
     */
    private static WrapperPlayServerSetSlot slot(int window, int slot) {
        return new WrapperPlayServerSetSlot(window, 3, slot, new ItemStack("stone", slot));
    }

    @Test
    void bridgedWindowStaysShutButPlayerSlotsMoveToWindowZero() {
        // This says a 27-slot bridged menu is coming for Steve.
        filter.expect(user.getUUID(), 27);
        assertEquals(List.of(), send(new WrapperPlayServerOpenWindow(5, 0, Component.text("Shop"))));
        // The 63 items are 27 menu slots plus 36 player slots. Only the player part comes through,
        // as 36 single-slot packets.
        List<String> items = send(new WrapperPlayServerWindowItems(5, 0,
                IntStream.range(0, 63).mapToObj(i -> new ItemStack("stone", i)).toList(), null));
        assertEquals(36, items.size());
        // Source slot 27 maps to window 0 slot 9, which is 27 − 27 + 9. The last one, 62, maps to
        // 44.
        assertEquals("0/9 stone x27", items.getFirst());
        assertEquals("0/44 stone x62", items.getLast());
        // Slot 26 belongs to the menu part, so it is dropped.
        assertEquals(List.of(), send(slot(5, 26)));
        // Slot 56 maps to 56 − 27 + 9 = 38.
        assertEquals(List.of("0/38 stone x56"), send(slot(5, 56)));
        // Slot 63 lies past the 63-slot window, so it is dropped.
        assertEquals(List.of(), send(slot(5, 63)));
        // Other window ids pass unchanged.
        assertEquals(List.of("7/1 stone x1"), send(slot(7, 1)));
        assertEquals(List.of(), send(new WrapperPlayServerCloseWindow(5)));
        // Once the close is hidden, window 5 is no longer filtered.
        assertEquals(List.of("5/1 stone x1"), send(slot(5, 1)));
    }

    @Test
    void lateWindowIsARealMenu() throws Exception {
        filter.expect(user.getUUID(), 27);
        // Waiting 2.1 seconds lets the expectation lapse before the window arrives.
        Thread.sleep(2100);
        assertEquals(List.of("WrapperPlayServerOpenWindow"), send(new WrapperPlayServerOpenWindow(5, 0, Component.empty())));
        assertEquals(List.of("5/1 stone x1"), send(slot(5, 1)));
    }
}
