// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

/** Who runs a command. */
public final class CommandSourceStack {

    private final CommandSender sender;

    public CommandSourceStack(CommandSender sender) {
        this.sender = sender;
    }

    public CommandSender getSender() {
        return sender;
    }
}
