// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package com.destroystokyo.paper.profile;

import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerProfile p && Objects.equals(name, p.name)
                && Objects.equals(String.valueOf(textures.getSkin()), String.valueOf(p.textures.getSkin()));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
