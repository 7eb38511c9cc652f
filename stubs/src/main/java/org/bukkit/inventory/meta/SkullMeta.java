// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Objects;

/** Meta of head items: the profile whose skin the head shows. */
public final class SkullMeta extends ItemMeta {

    private PlayerProfile profile;

    public PlayerProfile getPlayerProfile() {
        return profile;
    }

    public void setPlayerProfile(PlayerProfile profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(profile, ((SkullMeta) o).profile);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
