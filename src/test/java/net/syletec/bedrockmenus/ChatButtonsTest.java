/*
 * Each test joins players through Host console lines, with Steve marked as a Bedrock player, sends
 * chat lines that carry click tags, and lets a tick pass before checking the printed output.
 * Together the tests pin down which click actions become form buttons and which chat text becomes
 * the form body.
 */
package net.syletec.bedrockmenus;

import static net.syletec.bedrockmenus.Host.has;
import static net.syletec.bedrockmenus.Host.hasNot;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which chat lines become forms, and what they say. */
class ChatButtonsTest {

    @TempDir
    Path run;

    @Test
    void onlyWhitelistedRunCommandsMakeButtons() throws Exception {
        try (Host host = new Host(run)) {
            host.run("join Steve bedrock", "join Alex");
            // Neither line opens a form. On Steve's line, /tpaccept is only a suggest_command, and
            // Alex is not a Bedrock player. Steve's line resurfaces as the body of the form
            // expected below.
            hasNot(host.run("chat Steve <click:suggest_command:/tpaccept>[Yes]</click> "
                    + "<click:run_command:/spawn>[Spawn]</click>", "chat Alex <click:run_command:/tpaccept>[Yes]</click>",
                    "wait 1"), "form:");
            // This line holds buttons only, so the body is Steve's previous line. The quoted
            // '/minecraft:tpaccept' is accepted, and the label loses its nested colour and bold
            // tags ("Accept"). The blank-text /tpdeny button is labelled with its command. Close
            // is appended as button 2.
            has(host.run("chat Steve <click:run_command:'/minecraft:tpaccept'><green>Ac<b>cept</b></green></click>"
                    + " <click:run_command:/tpdeny> </click>", "wait 1"),
                    "form: Teleport request\n[Steve]   [Yes] [Spawn]\n[Steve]   0: Accept\n[Steve]   1: /tpdeny\n[Steve]   2: Close");
        }
    }

    @Test
    void buttonsOnlyLineTakesTheLineBefore() throws Exception {
        // The edit changes the config mapping for /tpyes from "teleport" to "duel". With that
        // mapping the form title comes out as "Request".
        try (Host host = new Host(run, "tpyes: teleport", "tpyes: duel")) {
            host.run("join Steve bedrock");
            // "Bob asks to teleport to you." arrives as a separate, earlier chat line, yet it
            // becomes the form body, because the /tpyes line carries nothing but a button.
            has(host.run("chat Steve Bob asks to teleport to you.", "chat Steve <click:run_command:/tpyes>[Yes]</click>",
                    "wait 1"), "form: Request\n[Steve]   Bob asks to teleport to you.\n[Steve]   0: [Yes]");
        }
    }
}
