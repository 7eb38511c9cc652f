// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** A YAML mapping read by dotted paths such as "menu.enabled". */
public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values == null ? Map.of() : values;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    /** Any scalar as text; def when the path is missing. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    /** def when the path is missing or not a boolean. */
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    /** The entries of a list as text; empty when the path is missing or not a list. */
    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list
                ? list.stream().filter(Objects::nonNull).map(String::valueOf).toList() : List.of();
    }

    /** null when the path is missing or not a mapping. */
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    /** The direct keys, in file order (the project only asks for those). */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(k -> keys.add(String.valueOf(k)));
        return keys;
    }
}
