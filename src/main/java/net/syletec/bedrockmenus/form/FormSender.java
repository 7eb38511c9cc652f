package net.syletec.bedrockmenus.form;

import org.bukkit.entity.Player;

/** Delivers a simple form to a player. */
public interface FormSender {

    /** Sends {@code spec} to {@code player}; answers go to the spec's callbacks. */
    void simple(Player player, SimpleSpec spec);
}
