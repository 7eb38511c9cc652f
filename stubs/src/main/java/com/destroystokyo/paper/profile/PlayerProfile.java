// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package com.destroystokyo.paper.profile;

import org.bukkit.profile.PlayerTextures;

/** A player's name and skin, as a head item carries them. */
public final class PlayerProfile {

    private final String name;
    private final PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerTextures getTextures() {
        return textures;
    }
}
