// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.command.brigadier;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;

/** The server's commands, by label and alias. */
public final class Commands {

    private final Map<String, BasicCommand> commands = new ConcurrentHashMap<>();

    /** @return the labels registered */
    public Set<String> register(String label, String description, Collection<String> aliases, BasicCommand command) {
        Set<String> labels = new LinkedHashSet<>(aliases);
        labels.add(label);
        labels.forEach(l -> commands.put(l.toLowerCase(Locale.ROOT), command));
        return labels;
    }

    /**
     * Runs a typed command line, without its slash, for a sender.
     *
     * @return false when no command has that label
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        BasicCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            return false;
        }
        command.execute(new CommandSourceStack(sender), Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
