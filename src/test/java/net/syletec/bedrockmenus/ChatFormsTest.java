/*
 * A config edit lists Alex as a fake Bedrock player, so the menu reaches him as chat form 1, which
 * he answers by typing /bedrockmenus answer. The tests check that bad or misdirected answers keep
 * the form open, while CLOSE and out-of-range numbers close the menu.
 */
package net.syletec.bedrockmenus;

import static net.syletec.bedrockmenus.Host.has;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /bedrockmenus answer, as fake Bedrock players type it. */
class ChatFormsTest {

    @TempDir
    Path run;

    @Test
    void answersThatDoNotFitKeepTheFormOpen() throws Exception {
        // Here the list holds "alex" in lower case, and the other test uses "Alex". Alex is
        // treated as a fake Bedrock player either way.
        try (Host host = new Host(run, "fake-bedrock-players: []", "fake-bedrock-players: [alex]")) {
            host.run("join Alex", "menu Alex 9 Shop | 0 apple", "wait 2");
            // A missing answer and a non-numeric id both stop in the command's argument checks and
            // print the usage line.
            has(host.run("cmd Alex /bedrockmenus answer 1", "cmd Alex /bedrockmenus answer one 0"),
                    "Usage: /bedrockmenus [reload]");
            // Form id 7 does not exist, and "first" is neither a number nor "close". Both give the
            // answer-failed message.
            has(host.run("cmd Alex /bedrockmenus answer 7 0", "cmd Alex /bedrockmenus answer 1 first"),
                    "That form is gone, or that is not an answer.");
            // The console is not a Player, so it is refused before the arguments are read.
            has(host.run("console bedrockmenus answer 1 0"), "Only players can answer forms.");
            // After every failed attempt above, form 1 is still open, and answer 0 left-clicks
            // slot 0 of the menu.
            has(host.run("cmd Alex /bedrockmenus answer 1 0", "wait 1"), "[click] Alex slot 0 LEFT");
        }
    }

    @Test
    void closeAndUnknownButtonCloseTheMenu() throws Exception {
        try (Host host = new Host(run, "fake-bedrock-players: []", "fake-bedrock-players: [Alex]")) {
            host.run("join Alex", "menu Alex 9 Shop | 0 apple", "wait 2");
            // "CLOSE" in capitals is accepted. Once the menu closes, the player's open view is
            // back to his own Crafting inventory.
            has(host.run("cmd Alex /bedrockmenus answer 1 CLOSE", "wait 1", "show Alex"), "open: Crafting");
            // The reopened menu becomes form 2, so the next answer must use id 2.
            host.run("menu Alex 9 Shop | 0 apple", "wait 2");
            // The menu has one item, so button 9 is no button at all, and the menu is closed.
            has(host.run("cmd Alex /bedrockmenus answer 2 9", "wait 1", "show Alex"), "open: Crafting");
            // Alex lacks bedrockmenus.admin, so the bare command is refused.
            has(host.run("cmd Alex /bedrockmenus"), "You may not do that.");
        }
    }
}
