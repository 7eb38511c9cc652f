/*
 * Decides who counts as Bedrock and how a form reaches them. Names in the fake list always count
 * and are served by the chat sender. Other players count only when Floodgate is present and
 * reports them. simple() wraps the click and close callbacks so they run on the player's own
 * scheduler and only while the player is online. The fake list is replaced as a whole and read
 * through a volatile field.
 */
package net.syletec.bedrockmenus;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.syletec.bedrockmenus.form.ChatSender;
import net.syletec.bedrockmenus.form.FloodgateSender;
import net.syletec.bedrockmenus.form.FormSender;
import net.syletec.bedrockmenus.form.SimpleSpec;

import org.bukkit.entity.Player;

public final class Forms {

    private final BedrockMenusPlugin plugin;
    private final FormSender floodgate;                   // null if floodgate is missing
    private final ChatSender chat = new ChatSender();        // debug adapter for fake Bedrock players
    /**
     * isFake lower-cases the queried name, so this set must hold lower-case names to match.
     */
    private volatile Set<String> fakeBedrock = Set.of();

    Forms(BedrockMenusPlugin plugin, boolean floodgate) {
        this.plugin = plugin;
        this.floodgate = floodgate ? new FloodgateSender() : null;
    }

    boolean floodgate() {
        return floodgate != null;
    }

    void setFakeBedrock(Set<String> names) {
        this.fakeBedrock = names;
    }

    /**
     * Hands a typed chat reply of a fake Bedrock player to the chat sender.
     */
    public boolean answer(Player player, int id, String answer) {
        return chat.answer(player, id, answer);
    }

    private boolean isFake(String name) {
        return name != null && fakeBedrock.contains(name.toLowerCase(Locale.ROOT));
    }

    public boolean isBedrock(Player p) {
        return isBedrock(p.getUniqueId(), p.getName());
    }

    public boolean isBedrock(UUID uuid, String name) {
        if (isFake(name)) {
            return true;
        }
        return floodgate != null && FloodgateSender.isBedrock(uuid);
    }

    private FormSender sender(Player p) {
        // A fake name uses the chat sender even when Floodgate is present. Otherwise the result is
        // the Floodgate sender or null.
        return isFake(p.getName()) ? chat : floodgate;
    }

    public void simple(Player p, SimpleSpec spec) {
        FormSender s = sender(p);
        if (s == null) {
            // Without a sender the form is dropped silently.
            return;
        }
        // Title, content, buttons and images are passed through unchanged; only the two callbacks
        // are wrapped.
        s.simple(p, new SimpleSpec(spec.title(), spec.content(), spec.buttons(), spec.images(),
                i -> sync(p, () -> spec.onClick().accept(i)),
                () -> sync(p, spec.onClose())));
    }

    public void close(Player p) {
        // Only Floodgate forms are closed here; chat-based forms of fake players are left as they
        // are.
        if (floodgate != null && !isFake(p.getName())) {
            FloodgateSender.close(p.getUniqueId());
        }
    }

    void forget(UUID uuid) {
        chat.forget(uuid);
    }

    private void sync(Player p, Runnable r) {
        p.getScheduler().run(plugin, t -> {
            // The online check skips a player who left between the reply and the scheduled task.
            if (p.isOnline()) {
                r.run();
            }
        }, null);
    }
}
