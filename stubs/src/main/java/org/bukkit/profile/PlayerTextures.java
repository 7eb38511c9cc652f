// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.profile;

import java.net.URL;

/** The textures of a player profile. */
public final class PlayerTextures {

    private URL skin;

    /** The skin's URL, whose last path segment is the texture hash; null when unset. */
    public URL getSkin() {
        return skin;
    }

    public void setSkin(URL skin) {
        this.skin = skin;
    }
}
