/*
 * Turns clickable chat lines into Bedrock forms. When a system chat message carrying whitelisted
 * run-command clicks is sent to a Bedrock or fake-Bedrock player, each allowed click becomes a
 * button, and a form is opened on the global region thread. The packet itself is not cancelled.
 * Per-player state lives in concurrent maps because packets are handled off the main thread. One
 * map holds the last button-less line, used as text for a buttons-only line following within two
 * seconds. The other holds the first command of the last form, which suppresses the same form for
 * five seconds. Both maps are emptied on quit.
 */
package net.syletec.bedrockmenus;

import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSystemChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.syletec.bedrockmenus.form.SimpleSpec;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

final class ChatButtons implements PacketListener, Listener {

    /**
     * A button-less line at t=1000 ms serves as context for a buttons-only line up to t=3000 ms.
     * The check is <=, so t=3001 no longer qualifies.
     */
    private static final long PREVIOUS_MS = 2_000;
    /**
     * The check is a strict <, so a repeat exactly 5000 ms later opens a new form.
     */
    private static final long REPEAT_MS = 5_000;

    private record Button(String label, String command) {
    }

    /**
     * In previous the text is the chat line; in lastForm it holds the first button command used as
     * the repeat key.
     */
    private record Line(String text, long at) {
    }

    private final BedrockMenusPlugin plugin;
    private final Forms forms;
    private final Map<UUID, Line> previous = new ConcurrentHashMap<>();
    private final Map<UUID, Line> lastForm = new ConcurrentHashMap<>();

    ChatButtons(BedrockMenusPlugin plugin, Forms forms) {
        this.plugin = plugin;
        this.forms = forms;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // A line that an earlier listener cancelled never reaches the player, so it gets no form.
        if (event.getPacketType() != PacketType.Play.Server.SYSTEM_CHAT_MESSAGE || event.isCancelled()) {
            return;
        }
        Settings s = plugin.settings();
        // With the feature off or no whitelist patterns, nothing can match, so the message is not
        // even parsed.
        if (!s.chatButtons() || s.chatCommands().isEmpty()) {
            return;
        }
        User user = event.getUser();
        // A user not yet bound to a UUID is skipped.
        UUID uuid = user == null ? null : user.getUUID();
        if (uuid == null || !forms.isBedrock(uuid, user.getName())) {
            return;
        }
        List<Button> buttons = new ArrayList<>();
        String fullText;
        try {
            WrapperPlayServerSystemChatMessage msg = new WrapperPlayServerSystemChatMessage(event);
            if (msg.isOverlay()) {
                return;                                              // actionbar chatter is no form
            }
            Component message = msg.getMessage();
            if (message == null) {
                return;
            }
            collect(message, buttons, s.chatCommands());
            // fullText still contains the button labels; they are removed further down.
            fullText = PlainTextComponentSerializer.plainText().serialize(message);
        } catch (RuntimeException | LinkageError e) {
            return;                                                   // packet shape / serializer mismatch: leave it be
        }

        long now = System.currentTimeMillis();
        if (buttons.isEmpty()) {
            // Blank lines do not overwrite the stored previous line.
            if (!fullText.isBlank()) {
                previous.put(uuid, new Line(fullText, now));         // may be the pre-line of a split block
            }
            return;
        }

        String text = fullText;
        for (Button b : buttons) {
            // Example: "Accept? [Yes] [No]" with button labels "[Yes]" and "[No]" becomes
            // "Accept?" after strip. Labels are compared without their § codes, and replace
            // removes every occurrence.
            text = text.replace(ItemText.plain(b.label()), "");
        }
        text = text.strip();
        if (text.isEmpty()) {
            Line prev = previous.get(uuid);
            if (prev != null && now - prev.at() <= PREVIOUS_MS) {
                text = prev.text().strip();                        // a buttons-only line takes the line before as context
            }
        }

        // Repeat detection keys only on the first button's command, so two different lines sharing
        // it count as the same form.
        String key = buttons.getFirst().command();
        Line last = lastForm.get(uuid);
        if (last != null && last.text().equals(key) && now - last.at() < REPEAT_MS) {
            return;                                                  // same line again shortly after
        }
        // Recorded before the form is scheduled, so a repeat is suppressed even if opening later
        // finds the player gone.
        lastForm.put(uuid, new Line(key, now));

        String content = text;
        // The form opens on the global region thread; the player is looked up there by UUID and
        // may have left meanwhile.
        Bukkit.getGlobalRegionScheduler().run(plugin, t -> {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                open(player, buttons, content);
            }
        });
    }

    /**
     * Depth-first, so buttons keep the order of the components. A second click with an identical
     * command is dropped. A label that is blank once codes are stripped is replaced by the command
     * in green, e.g. "§a/spawn".
     */
    private static void collect(Component c, List<Button> out, List<Pattern> allowed) {  // whitelisted commands only
        String raw = ClickCommands.of(c.clickEvent());
        if (raw != null) {
            String stripped = raw.strip();
            // "spawn" becomes "/spawn" before matching, so whitelist patterns always see a leading
            // slash.
            String cmd = stripped.startsWith("/") ? stripped : "/" + stripped;
            if (matches(cmd, allowed) && out.stream().noneMatch(b -> b.command().equals(cmd))) {
                String label = ItemText.legacy(c).replace("§l", "").strip();
                out.add(new Button(ItemText.plain(label).isBlank() ? "§a" + cmd : label, cmd));
            }
            return;                                                // children of a clickable component are not searched
        }
        for (Component child : c.children()) {                    // the click top-down: a wrapper click counts for all children
            collect(child, out, allowed);
        }
    }

    /**
     * Requires a full match: a pattern "/spawn" does not accept "/spawn home".
     */
    private static boolean matches(String cmd, List<Pattern> allowed) {
        for (Pattern p : allowed) {
            if (p.matcher(cmd).matches()) {
                return true;
            }
        }
        return false;
    }

    private void open(Player player, List<Button> buttons, String content) {
        if (!player.isOnline()) {
            return;
        }
        Locale locale = player.locale();
        List<String> labels = new ArrayList<>();
        for (Button b : buttons) {
            labels.add(b.label());
        }
        // The close label is added last, so its index equals buttons.size() and the range check
        // below ignores it.
        labels.add(Messages.form(locale, "chat-close"));           // cancel is just keeping the chat, the server keeps quiet
        forms.simple(player, new SimpleSpec(
                title(buttons.getFirst().command(), locale),
                content,
                labels, i -> {
                    if (i >= 0 && i < buttons.size()) {
                        player.chat(buttons.get(i).command());        // chat, not command: the player's own command path runs
                    }
                }, () -> {                                            // close (X) counts like cancel
                }));
    }

    private String title(String command, Locale locale) {
        // "/minecraft:tpa abc" gives "minecraft:tpa", then "tpa"; without a colon, indexOf returns
        // -1 and the whole word is kept.
        String word = command.substring(1).split(" ", 2)[0].toLowerCase(Locale.ROOT);
        word = word.substring(word.indexOf(':') + 1);                 // drop a namespace prefix such as "minecraft:"
        // chatTitles maps a command word to a title type, whose message key is "chat-title." plus
        // that type.
        String type = plugin.settings().chatTitles().get(word);
        String key = type == null ? null : "chat-title." + type;
        return Messages.form(locale, key != null && plugin.messages().has(key) ? key : "chat-title.default");  // unknown title types fall back to the default
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        previous.remove(event.getPlayer().getUniqueId());
        lastForm.remove(event.getPlayer().getUniqueId());
    }
}
