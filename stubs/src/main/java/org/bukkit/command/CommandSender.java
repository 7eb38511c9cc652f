// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Who runs a command: a player or the console. */
public interface CommandSender extends Audience {

    /** Here a permission is granted to operators and the console. */
    boolean hasPermission(String permission);
}
