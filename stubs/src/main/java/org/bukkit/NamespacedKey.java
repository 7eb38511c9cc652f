// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit;

/** A namespaced name such as minecraft:diamond. */
public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
