// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** A YAML file's top-level section. */
public final class FileConfiguration extends ConfigurationSection {

    private FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    /**
     * Reads a YAML file; a missing file gives an empty configuration.
     *
     * @throws IOException when the file cannot be read; broken YAML throws SnakeYAML's exception
     */
    public static FileConfiguration load(File file) throws IOException {
        if (!file.exists()) {
            return new FileConfiguration(Map.of());
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new FileConfiguration(new Yaml().load(reader) instanceof Map<?, ?> map ? map : Map.of());
        }
    }
}
