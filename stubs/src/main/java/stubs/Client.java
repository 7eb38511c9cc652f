// Part of the stand-in host (not a real game client): prints what reaches one player's client.
package stubs;

import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerCloseWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerOpenWindow;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetSlot;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowItems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** A game client: windows opened and closed, slots whose item changed, chat lines. */
final class Client implements Consumer<PacketWrapper> {

    private final Consumer<String> screen;
    /** What the client shows in each window slot, by "window/slot". */
    private final Map<String, String> slots = new HashMap<>();

    Client(Consumer<String> screen) {
        this.screen = screen;
    }

    @Override
    public void accept(PacketWrapper packet) {
        switch (packet) {
            case WrapperPlayServerOpenWindow open ->
                    screen.accept("window " + open.getContainerId() + " opened: " + plain(open.getTitle()));
            case WrapperPlayServerCloseWindow close -> screen.accept("window " + close.getWindowId() + " closed");
            case WrapperPlayServerWindowItems items -> {
                for (int slot = 0; slot < items.getItems().size(); slot++) {
                    slot(items.getWindowId(), slot, items.getItems().get(slot));
                }
            }
            case WrapperPlayServerSetSlot set -> slot(set.getWindowId(), set.getSlot(), set.getItem());
            case WrapperPlayServerSystemChatMessage chat ->
                    screen.accept((chat.isOverlay() ? "action bar: " : "chat: ") + plain(chat.getMessage()));
            // Every other packet is dropped without a line here, where a game client would act on
            // it.
            default -> {
            }
        }
    }

    private void slot(int window, int slot, ItemStack item) {
        String before = slots.put(window + "/" + slot, item.toString());
        if (!item.toString().equals(before == null ? ItemStack.EMPTY.toString() : before)) {
            screen.accept("window " + window + " slot " + slot + ": " + item);
        }
    }

    static String plain(Component text) {
        return PlainTextComponentSerializer.plainText().serialize(text);
    }
}
