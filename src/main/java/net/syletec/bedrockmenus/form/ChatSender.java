package net.syletec.bedrockmenus.form;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

/**
 * {@link FormSender} that renders forms as chat messages with numbered buttons.
 * Answers arrive via {@code /bedrockmenus answer <id> <number|close>}; this
 * class only matches the id.
 */
public final class ChatSender implements FormSender {

    /** @param onClick receives the answered button number; @param onClose responds to "close". */
    private record Pending(int id, IntConsumer onClick, Runnable onClose) {
    }

    /** Open forms per player; a newer form for the same player replaces an older unanswered one. */
    private final Map<UUID, Pending> pending = new ConcurrentHashMap<>();

    /**
     * Ids start at 1 and are shared across all players. Only the latest form per player can be
     * answered.
     */
    private final AtomicInteger counter = new AtomicInteger();

    @Override
    public void simple(Player player, SimpleSpec spec) {
        final int id = counter.incrementAndGet();
        final String tag = "§8[§eFORM#" + id + "§8] §r";
        // This replaces any earlier unanswered form without running its onClose.
        pending.put(player.getUniqueId(), new Pending(id, spec.onClick(), spec.onClose()));

        send(player, tag + spec.title());
        if (!spec.content().isEmpty()) {
            send(player, tag + spec.content().replace("\n", " §8|§r "));
        }
        // Buttons are numbered from 0, the same index that onClick receives.
        for (int i = 0; i < spec.buttons().size(); i++) {
            final String image = spec.image(i);
            send(player, tag + "§e" + i + "§8: §r"
                    + spec.buttons().get(i).replace("\n", " §8|§r ")
                    + (image == null ? "" : " §8(" + image + ")"));
        }
        send(player, tag + "§7/bedrockmenus answer " + id + " <number|close>");
    }

    /**
     * Handles a player's answer ({@code /bedrockmenus answer <id> <answer>}).
     *
     * @return {@code true} when an open form matched and was answered.
     */
    public boolean answer(Player player, int id, String answer) {
        final Pending p = pending.get(player.getUniqueId());
        // A stale or unknown id returns false and leaves the current form pending.
        if (p == null || p.id() != id) {
            return false;
        }
        if (answer.equalsIgnoreCase("close")) {
            pending.remove(player.getUniqueId());
            p.onClose().run();
            return true;
        }
        final int button;
        try {
            button = Integer.parseInt(answer);
        } catch (NumberFormatException e) {
            // The form stays pending, so the player can answer again.
            return false; // not a number
        }
        // The form is removed before the callback runs, so a form opened by the callback is not
        // wiped afterwards. onClick gets the parsed number as is, even outside the button range.
        pending.remove(player.getUniqueId());
        p.onClick().accept(button);
        return true;
    }

    /** Drops unanswered state for a player; their stale answers stop working. */
    public void forget(UUID uuid) {
        pending.remove(uuid);
    }

    private static void send(final Player player, final String legacy) {
        // legacySection parses the § colour codes used in every line above.
        player.sendMessage(LegacyComponentSerializer.legacySection().deserialize(legacy));
    }
}
