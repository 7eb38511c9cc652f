/*
 * Reads the plugin's configuration into one immutable record, falling back to a default for each
 * scalar key the file lacks. Plugin names, click words and chat-button titles are folded to lower
 * case with the root locale, and regular expressions are compiled case-insensitively. A blank or
 * invalid expression is skipped, with invalid ones logged, instead of failing the whole load. The
 * collections handed to the record are unmodifiable copies.
 */
package net.syletec.bedrockmenus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.kyori.adventure.translation.Translator;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.slf4j.Logger;

/** Immutable plugin configuration. */
record Settings(
        Locale defaultLanguage,
        boolean menuEnabled,
        Set<String> excludedPlugins,
        Set<String> onlyPlugins,
        List<Pattern> excludedTitles,
        boolean detailScreen,
        List<String> rightWords,
        List<String> shiftWords,
        List<String> leftWords,
        boolean itemTaking,
        Pattern importantLine,
        boolean buttonImages,
        String headImageUrl,
        boolean closeStaleForms,
        boolean chatButtons,
        List<Pattern> chatCommands,
        Map<String, String> chatTitles,
        Set<String> fakeBedrockPlayers) {

    /**
     * UNICODE_CASE is added so case-insensitive matching also folds non-ASCII letters, e.g. a
     * pattern "ä" matches "Ä"; with CASE_INSENSITIVE alone only US-ASCII letters fold.
     */
    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;

    static Settings load(final FileConfiguration config, final Logger log) {
        // A null result from parseLocale is mapped to English where the record is built below.
        final Locale language = Translator.parseLocale(config.getString("default-language", "en"));
        final Map<String, String> titles = new HashMap<>();
        // Each key under chat-buttons.titles is a word and its value a type. Both are lower-cased
        // and the value is also trimmed. A blank value drops the entry, so a word mapped to "  "
        // is ignored.
        final ConfigurationSection titleSection = config.getConfigurationSection("chat-buttons.titles");
        if (titleSection != null) {
            for (String word : titleSection.getKeys(false)) {
                final String type = titleSection.getString(word, "");
                if (type != null && !type.isBlank()) {
                    titles.put(word.toLowerCase(Locale.ROOT), type.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        // Arguments must follow the record components in order. Several neighbours share a type
        // (three booleans, three word lists), so swapping two would still compile without error.
        return new Settings(
                language == null ? Locale.ENGLISH : language,
                config.getBoolean("menu.enabled", true),
                lowerSet(config.getStringList("menu.excluded-plugins")),
                lowerSet(config.getStringList("menu.only-plugins")),
                patterns(config.getStringList("menu.excluded-titles"), "menu.excluded-titles", log),
                config.getBoolean("menu.detail-screen", true),
                lowerList(config.getStringList("menu.click-words.right")),
                lowerList(config.getStringList("menu.click-words.shift")),
                lowerList(config.getStringList("menu.click-words.left")),
                config.getBoolean("menu.item-taking", true),
                pattern(config.getString("menu.important-line", ""), "menu.important-line", log),
                config.getBoolean("menu.button-images", true),
                config.getString("menu.head-image-url", ""),
                config.getBoolean("close-stale-forms", true),
                config.getBoolean("chat-buttons.enabled", true),
                patterns(config.getStringList("chat-buttons.commands"), "chat-buttons.commands", log),
                Map.copyOf(titles),
                lowerSet(config.getStringList("debug.fake-bedrock-players")));
    }

    /**
     * Trims and lower-cases each entry before de-duplicating, so " Foo" and "foo" collapse to one
     * entry; a blank entry survives as "".
     */
    private static Set<String> lowerSet(final List<String> values) {
        final Set<String> out = new HashSet<>();
        for (String v : values) {
            out.add(v.trim().toLowerCase(Locale.ROOT));
        }
        return Set.copyOf(out);
    }

    /**
     * Unlike lowerSet, this keeps order and duplicates and does not trim. Only exactly empty
     * strings are dropped, so " " stays as a one-space word.
     */
    private static List<String> lowerList(final List<String> values) {
        final List<String> out = new ArrayList<>();
        for (String v : values) {
            if (!v.isEmpty()) {
                out.add(v.toLowerCase(Locale.ROOT));
            }
        }
        return List.copyOf(out);
    }

    /**
     * Blank and invalid entries are skipped rather than stored as null, which List.copyOf would
     * reject with a NullPointerException.
     */
    private static List<Pattern> patterns(final List<String> values, final String path, final Logger log) {
        final List<Pattern> out = new ArrayList<>();
        for (String v : values) {
            final Pattern p = pattern(v, path, log);
            if (p != null) {
                out.add(p);
            }
        }
        return List.copyOf(out);
    }

    /**
     * Returns null for null, blank or uncompilable input. The single important-line setting keeps
     * that null, while patterns() filters it out.
     */
    private static Pattern pattern(final String value, final String path, final Logger log) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Pattern.compile(value, FLAGS);
        } catch (PatternSyntaxException e) {
            log.warn("Skipping invalid regular expression in {}: {}", path, value);
            return null;
        }
    }
}
