package net.syletec.bedrockmenus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.minimessage.translation.MiniMessageTranslationStore;
import net.kyori.adventure.translation.GlobalTranslator;
import net.kyori.adventure.translation.Translator;

/**
 * User-facing text.
 *
 * <p>Messages are read from {@code messages_<language>.properties} files in the data
 * folder and served through a translation store registered with the global translator.
 * Chat messages are sent as translatable components; forms get the text rendered to
 * legacy text by {@link #form(Locale, String, ComponentLike...)}.
 */
public final class Messages {

    /** Prefix of every key in the store. */
    public static final String NS = "bedrockmenus.";

    /** The languages shipped in the jar. */
    static final List<String> BUNDLED = List.of("en", "tr");

    private static final String FILE_PREFIX = "messages_";
    private static final String FILE_SUFFIX = ".properties";

    /** Name of the translation source. */
    private static final Key STORE_KEY = Key.key("bedrockmenus", "messages");

    private final BedrockMenusPlugin plugin;
    private MiniMessageTranslationStore store;
    /** Unprefixed keys of the live store, for {@link #has}. */
    private volatile Set<String> keys = Set.of();

    public Messages(BedrockMenusPlugin plugin) {
        this.plugin = plugin;
    }

    /** Copies the bundled languages into the data folder, leaving existing files alone. */
    public void saveDefaults() {
        for (String language : BUNDLED) {
            String name = FILE_PREFIX + language + FILE_SUFFIX;
            // Existing files are never overwritten, so edits survive restarts.
            if (!Files.exists(plugin.getDataFolder().toPath().resolve(name))) {
                plugin.saveResource(name, false);
            }
        }
    }

    /**
     * Reads every {@code messages_<lang>.properties} found in the data folder.
     *
     * <p>Each file is laid over the bundled English messages and the bundled file of
     * the same code, so a file carries only what it changes. Without any file, the
     * bundled English messages are used.
     */
    public Map<Locale, Map<String, String>> read() throws IOException {
        // The first bundled language is the base under every file.
        Map<String, String> english = bundled(BUNDLED.get(0));
        Map<Locale, Map<String, String>> result = new LinkedHashMap<>();

        try (DirectoryStream<Path> files = Files.newDirectoryStream(
                plugin.getDataFolder().toPath(), FILE_PREFIX + "*" + FILE_SUFFIX)) {
            for (Path file : files) {
                String fileName = file.getFileName().toString();
                // Example: "messages_pt_BR.properties" gives "pt_BR".
                String code = fileName.substring(FILE_PREFIX.length(),
                        fileName.length() - FILE_SUFFIX.length());
                Locale locale = Translator.parseLocale(code);
                // Codes that do not parse, or that lack a language, are skipped with a warning.
                if (locale == null || locale.getLanguage().isEmpty()) {
                    plugin.getSLF4JLogger().warn("Skipping {}: '{}' is not a language code.", fileName, code);
                    continue;
                }

                // Bundled English, then the bundled file of this code, then this file.
                Map<String, String> merged = new HashMap<>(english);
                // Empty when the jar has no file for this code.
                merged.putAll(bundled(code));
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    merged.putAll(toMap(reader));
                }
                // Expanded after merging, so a prefix from any layer applies to every message.
                result.put(locale, expandPrefix(merged));
            }
        }

        // Guarantees at least one locale, which pickDefault relies on.
        if (result.isEmpty()) {
            result.put(Locale.ENGLISH, expandPrefix(new HashMap<>(english)));
        }
        return result;
    }

    /**
     * Replaces the message store with a freshly built one. The old store is
     * detached before its replacement is attached.
     */
    public void apply(Map<Locale, Map<String, String>> messages, Locale defaultLocale) {
        // The old store is removed first, so two stores are never registered at once.
        unregister();

        MiniMessageTranslationStore newStore = MiniMessageTranslationStore.create(STORE_KEY);
        newStore.defaultLocale(pickDefault(messages, defaultLocale));
        Set<String> allKeys = new HashSet<>();
        messages.forEach((locale, map) -> {
            // Register under the namespaced keys.
            Map<String, String> namespaced = new HashMap<>(map.size());
            // Same namespace msg() uses when building translatable components.
            map.forEach((k, v) -> namespaced.put(NS + k, v));
            newStore.registerAll(locale, namespaced);
            allKeys.addAll(map.keySet());
        });

        GlobalTranslator.translator().addSource(newStore);
        store = newStore;
        // Volatile and immutable, so has() reads a complete set without locking.
        keys = Set.copyOf(allKeys);
    }

    /** Detaches the message store, if there is one. */
    public void unregister() {
        if (store != null) {
            GlobalTranslator.translator().removeSource(store);
            store = null;
        }
    }

    /** Whether any loaded language defines a key. */
    public boolean has(String key) {
        return keys.contains(key);
    }

    /**
     * The store's default: the first loaded locale equal to the wanted one or of its
     * language, otherwise the first English one, otherwise the first loaded.
     */
    static Locale pickDefault(Map<Locale, Map<String, String>> messages, Locale wanted) {
        if (wanted != null) {
            for (Locale locale : messages.keySet()) {
                // Map order decides ties: the first locale of the same language wins.
                if (locale.equals(wanted) || locale.getLanguage().equals(wanted.getLanguage())) {
                    return locale;
                }
            }
        }
        for (Locale locale : messages.keySet()) {
            if (locale.getLanguage().equals("en")) {
                return locale;
            }
        }
        // Fails on an empty map; read never returns one.
        return messages.keySet().iterator().next();
    }

    private Map<String, String> bundled(String code) throws IOException {
        // Null when the jar has no such resource; this is treated as no messages.
        try (InputStream in = plugin.getResource(FILE_PREFIX + code + FILE_SUFFIX)) {
            if (in == null) {
                return Map.of();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return toMap(reader);
            }
        }
    }

    private static Map<String, String> toMap(Reader reader) throws IOException {
        Properties properties = new Properties();
        properties.load(reader);
        Map<String, String> map = new HashMap<>();
        // Properties loaded from a reader hold only string keys and values.
        properties.forEach((k, v) -> map.put((String) k, (String) v));
        return map;
    }

    /** Replaces {@code <prefix>} in every message with the {@code prefix} message. */
    private static Map<String, String> expandPrefix(Map<String, String> messages) {
        String prefix = messages.getOrDefault("prefix", "");
        // Literal replacement in a single pass; "<prefix>" inside the prefix itself is not
        // expanded again.
        messages.replaceAll((k, v) -> v.replace("<prefix>", prefix));
        return Map.copyOf(messages);
    }

    /** A translatable message under this plugin's namespace ({@link #NS}). */
    public static Component msg(String key, ComponentLike... args) {
        return Component.translatable(NS + key, args);
    }

    /** Sends a message to an audience. */
    public static void send(Audience audience, String key, ComponentLike... args) {
        audience.sendMessage(msg(key, args));
    }

    /**
     * A form text: the message rendered for a locale (English when {@code null})
     * and turned into legacy text.
     */
    public static String form(Locale locale, String key, ComponentLike... args) {
        // Forms take plain strings, so the translatable component is rendered here for the
        // player's locale.
        return ItemText.legacy(GlobalTranslator.render(msg(key, args), locale == null ? Locale.ENGLISH : locale));
    }
}
