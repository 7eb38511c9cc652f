package net.syletec.bedrockmenus;

import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerCloseWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerOpenWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetSlot;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowItems;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowProperty;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cancels server → client window packets belonging to a chest window we bridged to a Bedrock
 * form, so the real menu never opens client-side.
 */
final class PacketFilter implements PacketListener {

    /** Size of the player-inventory section (9 hotbar + 27 rows). */
    private static final int PLAYER_SLOTS = 36;

    /** How long an expected window open may take to arrive before it counts as a real menu. */
    private static final long EXPECT_MS = 2000;

    /**
     * @param topSize       slot count of the synthetic top section
     * @param until         deadline after which the open-window arrival is considered a real menu
     */
    private record Expect(int topSize, long until) {
    }

    /** @param topSize slot count of the synthetic top section (rest is the player inventory) */
    private record Win(int id, int topSize) {
    }

    /**
     * Holds at most one pending expect per player. A second expect() before the window opens
     * replaces the first, including its deadline.
     */
    private final Map<UUID, Expect> expect = new ConcurrentHashMap<>();
    private final Map<UUID, Win> bridged = new ConcurrentHashMap<>();

    void expect(UUID uuid, int topSize) {
        // The deadline is absolute wall-clock time. For example, a call at t=10000 ms accepts an
        // open window up to t=12000 ms.
        expect.put(uuid, new Expect(topSize, System.currentTimeMillis() + EXPECT_MS));
    }

    /**
     * Drops a pending expect. A later open window is then treated as a real menu rather than
     * killed based on a stale expect.
     */
    void clearExpect(UUID uuid) {
        expect.remove(uuid);
    }

    /** Drops both the pending expect and the bridged window for a player. */
    void forget(UUID uuid) {
        expect.remove(uuid);
        bridged.remove(uuid);
    }

    @Override
    public void onPacketSend(final PacketSendEvent event) {
        final PacketTypeCommon type = event.getPacketType();
        if (type != PacketType.Play.Server.OPEN_WINDOW
                && type != PacketType.Play.Server.WINDOW_ITEMS
                && type != PacketType.Play.Server.SET_SLOT
                && type != PacketType.Play.Server.WINDOW_PROPERTY
                && type != PacketType.Play.Server.CLOSE_WINDOW) {
            return;
        }
        final User user = event.getUser();
        // Packets for a user without a known UUID cannot be matched to either map, so they pass
        // through unchanged.
        final UUID uuid = user == null ? null : user.getUUID();
        if (uuid == null) {
            return;
        }

        if (type == PacketType.Play.Server.OPEN_WINDOW) {
            // The expect is removed even when it has expired, so it is used up by the first open
            // window that follows.
            final Expect ex = expect.remove(uuid);
            final WrapperPlayServerOpenWindow open = new WrapperPlayServerOpenWindow(event);
            // A window that arrives exactly at the deadline still counts as bridged.
            if (ex != null && ex.until() >= System.currentTimeMillis()) {
                bridged.put(uuid, new Win(open.getContainerId(), ex.topSize()));
                event.setCancelled(true);
            } else {
                // Any other open window replaces the bridged one, so later packets for the old id
                // pass through.
                bridged.remove(uuid);
            }
            return;
        }

        final Win win = bridged.get(uuid);
        if (win == null) {
            return;
        }

        if (type == PacketType.Play.Server.WINDOW_ITEMS) {
            final WrapperPlayServerWindowItems items = new WrapperPlayServerWindowItems(event);
            if (items.getWindowId() != win.id()) {
                return;
            }
            event.setCancelled(true);
            final List<ItemStack> list = items.getItems();
            // Re-send the player-inventory part of the window as slots 9..44 of the
            // player's own inventory window (id 0).
            for (int rel = 0; rel < PLAYER_SLOTS; rel++) {
                // For example, with topSize 27 the player section is list indices 27..62, which
                // become slots 9..44.
                final int idx = win.topSize() + rel;
                // A shorter item list just leaves the missing player slots unsent.
                if (idx < list.size()) {
                    user.sendPacketSilently(new WrapperPlayServerSetSlot(
                            0, 0, rel + 9, list.get(idx)));
                }
            }
        } else if (type == PacketType.Play.Server.SET_SLOT) {
            final WrapperPlayServerSetSlot slot = new WrapperPlayServerSetSlot(event);
            if (slot.getWindowId() != win.id()) {
                return;
            }
            // For example, with topSize 54, slot 60 gives rel 6 and is re-sent as slot 15. Slots
            // 0..53 give a negative rel.
            final int rel = slot.getSlot() - win.topSize();
            if (rel < 0 || rel >= PLAYER_SLOTS) {
                // Top-section updates and slots past the player section are never shown on the
                // client.
                event.setCancelled(true);
                return;
            }
            slot.setWindowId(0);
            slot.setStateId(0);
            slot.setSlot(rel + 9);
            // Without re-encoding, the changed window id and slot would not be written, and the
            // original bytes would go out.
            event.markForReEncode(true);
        } else if (type == PacketType.Play.Server.WINDOW_PROPERTY) {
            if (new WrapperPlayServerWindowProperty(event).getContainerId() == win.id()) {
                event.setCancelled(true);
            }
        } else {
            final WrapperPlayServerCloseWindow close = new WrapperPlayServerCloseWindow(event);
            if (close.getWindowId() == win.id()) {
                // The client never opened this window, so the close packet is suppressed and the
                // mapping is dropped.
                event.setCancelled(true);
                bridged.remove(uuid);
            }
        }
    }
}
