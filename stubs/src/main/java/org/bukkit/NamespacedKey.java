// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit;

/** A namespaced name such as minecraft:diamond. */
public final class NamespacedKey {

    private final String key;

    private NamespacedKey(String key) {
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(key);
    }

    /** The name without its namespace. */
    public String getKey() {
        return key;
    }
}
