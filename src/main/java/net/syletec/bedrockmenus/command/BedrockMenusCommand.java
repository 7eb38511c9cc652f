package net.syletec.bedrockmenus.command;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.syletec.bedrockmenus.BedrockMenusPlugin;
import net.syletec.bedrockmenus.Messages;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /bedrockmenus: the status, reload, and the answers that fake Bedrock players type to their chat forms.
 */
public final class BedrockMenusCommand implements BasicCommand {

    /** Needed for the status and reload; declared in plugin.yml for operators. */
    private static final String ADMIN = "bedrockmenus.admin";

    private final BedrockMenusPlugin plugin;

    public BedrockMenusCommand(BedrockMenusPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSourceStack source, String[] args) {
        CommandSender sender = source.getSender();
        String sub = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        // Every player may answer a form; the rest is for operators.
        if (sub.equals("answer")) {
            answer(sender, args);
        } else if (!sender.hasPermission(ADMIN)) {
            Messages.send(sender, "no-permission");
        } else if (sub.equals("reload")) {
            plugin.reload(sender);
        } else {
            Messages.send(sender, plugin.floodgate() ? "status-floodgate" : "status-no-floodgate");
            Messages.send(sender, "status", Component.text(plugin.openMenus()), Component.text(plugin.itemIcons()));
            Messages.send(sender, "usage");
        }
    }

    /** answer &lt;id&gt; &lt;number|close&gt; */
    private void answer(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            Messages.send(sender, "players-only");
            return;
        }
        if (args.length < 3) {
            Messages.send(sender, "usage");
            return;
        }
        int id;
        try {
            id = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            Messages.send(sender, "usage");
            return;
        }
        if (!plugin.forms().answer(player, id, args[2])) {
            // A stale id, or an answer that is neither a number nor "close".
            Messages.send(sender, "answer-failed");
        }
    }
}
