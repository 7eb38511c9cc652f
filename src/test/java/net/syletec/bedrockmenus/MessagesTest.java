/*
 * Message files put in the data folder before start-up, the default-language setting, and a reload
 * whose message file cannot be read are all checked through Host console output.
 */
package net.syletec.bedrockmenus;

import static net.syletec.bedrockmenus.Host.has;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Message files in the data folder, the default language, and a failed reload. */
class MessagesTest {

    @TempDir
    Path run;

    @Test
    void filesLayOverBundledTextAndAddLanguages() throws Exception {
        // These files exist before Host starts, so the plugin reads them on its first load.
        Path data = run.resolve("plugins/BedrockMenus");
        Files.createDirectories(data);
        // This file replaces only the Turkish prefix, and the other Turkish texts still come from
        // the bundled file.
        Files.writeString(data.resolve("messages_tr.properties"), "prefix=<gray>(BM) ");
        // This file adds German with a single key, and the missing keys fall back to English
        // ("Choose an item.").
        Files.writeString(data.resolve("messages_de.properties"), "form-close=Schließen");
        try (Host host = new Host(run)) {
            // Ayse plays Java but is an operator, so the status line comes in Turkish with the new
            // prefix.
            has(host.run("join Ayse op tr_TR", "cmd Ayse /bedrockmenus"), "[Ayse] chat: (BM) Açık menüler: 0");
            has(host.run("join Hans bedrock de_DE", "menu Hans 9 Laden | 0 apple", "wait 2"),
                    "[Hans]   Choose an item.", "[Hans]   1: Schließen");
        }
    }

    @Test
    void defaultLanguageServesOtherLanguages() throws Exception {
        // The edit makes Turkish the default, so a French player, who has no French file, gets
        // Turkish.
        try (Host host = new Host(run, "default-language: en", "default-language: tr")) {
            has(host.run("join Pierre op fr_FR", "cmd Pierre /bedrockmenus"), "[Pierre] chat: [BedrockMenus] Açık menüler");
        }
    }

    @Test
    void failedReloadKeepsTheOldFiles() throws Exception {
        try (Host host = new Host(run)) {
            Files.writeString(host.data.resolve("config.yml"), "menu:\n  enabled: false\n");
            Files.writeString(host.data.resolve("messages_en.properties"), "prefix=\\uZZZZ");
            host.run("console bedrockmenus reload");
            host.await("[console] [BedrockMenus] Reload failed; the old configuration stays.");
            // A form still appears, so the old config with menu forms on is in force, even though
            // config.yml now turns them off.
            has(host.run("join Steve bedrock", "menu Steve 9 Shop", "wait 2"), "[Steve] form: Shop");
        }
    }
}
