/*
 * Settings.load is given a YAML file full of odd entries, and the test checks what it keeps,
 * trims, lower-cases or drops, and the defaults for keys that are absent.
 */
package net.syletec.bedrockmenus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.helpers.NOPLogger;

class SettingsTest {

    @Test
    void skipsBadPatternsAndLowerCases(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config.yml");
        // Every list and map here mixes valid values with blank or malformed ones.
        Files.writeString(file, """
                menu:
                  excluded-plugins: [' Shop ', '']
                  excluded-titles: ['(', '  ', '^Admin']
                  click-words: {right: ['Right-Click', '', '  ']}
                  important-line: '['
                chat-buttons:
                  commands: ['/tpaccept', '*']
                  titles: {TPA: ' Teleport ', tpdeny: ' '}
                """);
        Settings s = Settings.load(FileConfiguration.load(file.toFile()), NOPLogger.NOP_LOGGER);
        // ' Shop ' is trimmed and lower-cased. The empty entry is kept as "".
        assertEquals(Set.of("shop", ""), s.excludedPlugins());
        // '(' does not compile and the blank pattern is skipped, which leaves ^Admin alone.
        assertEquals(1, s.excludedTitles().size());
        assertTrue(s.excludedTitles().getFirst().matcher("admin panel").find(), "case-insensitive");
        // The empty word is dropped, but "  " is kept untrimmed, and Right-Click becomes lower
        // case.
        assertEquals(List.of("right-click", "  "), s.rightWords());
        // '[' is not a valid pattern, so there is no important-line pattern.
        assertNull(s.importantLine());
        // Only one of the two command entries survives.
        assertEquals(1, s.chatCommands().size());
        // The key TPA becomes tpa and its value is trimmed. The entry whose value is blank is
        // dropped.
        assertEquals(Map.of("tpa", "teleport"), s.chatTitles());
        // menu.enabled, item taking and chat buttons are absent from this file, yet they come out
        // true, and only-plugins comes out empty.
        assertTrue(s.menuEnabled() && s.itemTaking() && s.chatButtons() && s.onlyPlugins().isEmpty());
    }
}
