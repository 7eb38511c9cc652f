/*
 * Every test starts the plugin in a fresh temporary server folder through Host, types console
 * lines, and checks what they print. Between them the tests cover start and stop, menus turned
 * into forms, answers that click or close, the click-choice screen, chat buttons, fake Bedrock
 * players, reload, status, languages, and forms left open over a rejoin.
 */
package net.syletec.bedrockmenus;

import static net.syletec.bedrockmenus.Host.has;
import static net.syletec.bedrockmenus.Host.hasNot;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.PacketSendEvent;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job in shared/JOBS.md, through the console's lines. */
class JobsTest {

    /**
     * This is a 27-slot menu with a gold title. Slot 0 holds 12 diamonds named Gems, whose lore
     * has a blank line and then "Click to take", with ';' separating the name and the lore lines.
     * Slot 1 holds a glass pane, and slot 2 a player head.
     */
    private static final String SHOP = "menu Steve 27 <gold>Shop | 0 diamond 12 <aqua>Gems; ; <gray>Click to take"
            + " | 1 gray_stained_glass_pane | 2 player_head";

    @TempDir
    Path run;

    @Test
    void startsAndStops() throws Exception {
        // Floodgate is off, and there are no edits, so the plugin writes its own config.yml and
        // message files into the data folder.
        try (Host host = new Host(run, false)) {
            has(String.join("\n", host.out), "Floodgate is not installed", "Ready. Menu forms: on, chat buttons: on");
            for (String file : new String[] {"config.yml", "messages_en.properties", "messages_tr.properties"}) {
                assertTrue(Files.exists(host.data.resolve(file)), file);
            }
        }
        // The first Host has closed, but its folder remains, so the second start reads this edited
        // config.
        Path config = run.resolve("plugins/BedrockMenus/config.yml");
        Files.writeString(config, Files.readString(config).replace("fake-bedrock-players: []", "fake-bedrock-players: [Alex]"));
        try (Host host = new Host(run, false)) {
            has(String.join("\n", host.out), "Debug: 1 Java player(s) are treated as Bedrock players");
            // Alex is listed as a fake Bedrock player here, so this menu is a chat form while the
            // plugin runs.
            host.run("join Alex", "menu Alex 9 Shop", "wait 2");
            host.close();
            // The menu is closed; the plugin's packet listeners and messages are gone.
            has(host.run("show Alex", "menu Alex 9 Shop", "console bedrockmenus"), "[Alex] open: Crafting",
                    "[Alex] window 2 opened: Shop", "bedrockmenus.status");
        }
    }

    @Test
    void menuBecomesFormForBedrockOnly() throws Exception {
        try (Host host = new Host(run)) {
            host.run("join Steve bedrock", "join Alex");
            // Steve is a Bedrock player, so the filler pane in slot 1 is left out. The blank lore
            // line is also dropped, and the head gets the default MHF_Steve URL icon.
            String steve = host.run(SHOP, "wait 2");
            has(steve, "[Steve] form: Shop\n[Steve]   Choose an item.\n"
                    + "[Steve]   0: Gems x12 | Click to take [PATH textures/items/diamond]\n"
                    + "[Steve]   1: Player Head [URL https://mc-heads.net/head/MHF_Steve]\n[Steve]   2: Close");
            // The menu is never shown to Steve as a window, and the filler slot is never listed.
            hasNot(steve, "window 1 opened", "slot 1:");
            // Alex plays Java, so he gets a real window with id 1.
            has(host.run("menu Alex 9 Shop | 0 apple"), "[Alex] window 1 opened: Shop", "[Alex] window 1 slot 0: apple x1");
            // A menu that holds only filler becomes the "empty" text plus a lone Close button.
            has(host.run("menu Steve 9 Empty | 4 black_stained_glass_pane", "wait 2"), "This menu is empty.\n[Steve]   0: Close");
        }
    }

    @Test
    void answerClicksTakesRebuildsAndCloses() throws Exception {
        try (Host host = new Host(run)) {
            host.run("join Steve bedrock", SHOP, "wait 2");
            // Button 0 left-clicks slot 0, which takes the diamonds into window 0 slot 36, the
            // first hotbar slot. The form is then rebuilt, so the head moves up to button 0.
            has(host.run("form Steve 0", "wait 3"), "[click] Steve slot 0 LEFT", "[Steve] window 0 slot 36: diamond x12",
                    "[Steve]   0: Player Head");
            // After the rebuild, button 1 is Close: the diamonds sit in inventory slot 0, and the
            // view returns to Crafting.
            has(host.run("form Steve 1", "wait 1", "show Steve"), "[Steve] inventory: 0=diamond x12\n[Steve] open: Crafting");
        }
    }

    @Test
    void detailScreenSendsTheChosenClick() throws Exception {
        try (Host host = new Host(run)) {
            // The lore mentions right-click and shift-click, so choosing this item opens a screen
            // to pick the click kind.
            host.run("join Steve bedrock",
                    "menu Steve 27 Shop | 4 diamond_sword 5 Blade; Right-click to sell; Shift-click for all", "wait 2");
            has(host.run("form Steve 0", "wait 1"), "[Steve]   Blade x5 |  | Right-click to sell | Shift-click for all\n"
                    + "[Steve]   0: Left click\n[Steve]   1: Right click\n[Steve]   2: Shift + left click\n"
                    + "[Steve]   3: Shift + right click\n[Steve]   4: Back");
            // Right click is button 1 and sends RIGHT on slot 4. It takes 3 of the 5 swords,
            // leaving 2 in the menu.
            has(host.run("form Steve 1", "wait 1", "show Steve"), "[click] Steve slot 4 RIGHT",
                    "inventory: 0=diamond_sword x3", "open: Shop 4=diamond_sword x2");
        }
    }

    @Test
    void chatButtonsBecomeFormThatRunsCommand() throws Exception {
        // /tpaccept and /tpdeny become buttons. /spawn does not, so [Spawn] stays in the body
        // text.
        String line = "chat Steve Bob wants to teleport. <click:run_command:/tpaccept>[Yes]</click> "
                + "<click:run_command:/tpdeny>[No]</click> <click:run_command:/spawn>[Spawn]</click>";
        try (Host host = new Host(run)) {
            host.run("join Steve bedrock");
            has(host.run(line, "wait 1"), "[Steve] form: Teleport request\n[Steve]   Bob wants to teleport.   [Spawn]\n"
                    + "[Steve]   0: [Yes]\n[Steve]   1: [No]\n[Steve]   2: Close");
            // Choosing button 0 runs /tpaccept as Steve.
            has(host.run("form Steve 0", "wait 1"), "Steve issued server command: /tpaccept");
            // Sending the same line a second time opens no form.
            hasNot(host.run(line, "wait 1"), "form:");
            // A line that another plugin's listener cancels never reaches the player and opens no form.
            PacketEvents.getAPI().getEventManager().registerListener(new PacketListener() {
                @Override
                public void onPacketSend(PacketSendEvent event) {
                    // Every packet sent from here on is cancelled, including the chat line below.
                    event.setCancelled(true);
                }
            }, PacketListenerPriority.NORMAL);
            hasNot(host.run("chat Steve <click:run_command:/tpdeny>[No]</click>", "wait 1"), "form:");
        }
    }

    @Test
    void fakeBedrockPlayerGetsChatForms() throws Exception {
        // The config edit lists Alex as a fake Bedrock player, so he gets chat lines tagged with
        // the form id instead of a window.
        try (Host host = new Host(run, "fake-bedrock-players: []", "fake-bedrock-players: [Alex]")) {
            host.run("join Alex");
            String form = host.run("menu Alex 9 Shop | 0 apple 3", "wait 2");
            // Each line carries [FORM#1]. The item's icon path is shown in parentheses, and the
            // last line tells him how to answer.
            has(form, "[Alex] chat: [FORM#1] Shop", "[Alex] chat: [FORM#1] 0: Apple x3 (textures/items/apple)",
                    "[Alex] chat: [FORM#1] 1: Close", "[Alex] chat: [FORM#1] /bedrockmenus answer 1 <number|close>");
            hasNot(form, "opened");
            has(host.run("cmd Alex /bedrockmenus answer 1 0", "wait 1"), "[click] Alex slot 0 LEFT");
        }
    }

    @Test
    void reloadAppliesNewFiles() throws Exception {
        try (Host host = new Host(run)) {
            // The new config turns menu forms off. The reload finishes off the main thread, so the
            // test waits for its message.
            Files.writeString(host.data.resolve("config.yml"), "menu:\n  enabled: false\n");
            host.run("console bedrockmenus reload");
            host.await("[console] [BedrockMenus] Configuration and messages reloaded.");
            // After the reload, even a Bedrock player gets a real window.
            has(host.run("join Steve bedrock", "menu Steve 9 Shop"), "[Steve] window 1 opened: Shop");
        }
    }

    @Test
    void statusTellsFloodgateMenusAndIcons() throws Exception {
        try (Host host = new Host(run)) {
            host.run("join Steve bedrock", "menu Steve 9 Shop | 0 apple", "wait 2");
            // The one open menu is Steve's form from the line above.
            has(host.run("console bedrockmenus"), "[console] [BedrockMenus] Floodgate: found",
                    "[console] [BedrockMenus] Open menus: 1, item icons: 24", "Usage: /bedrockmenus");
        }
    }

    @Test
    void messagesFollowThePlayersLanguage() throws Exception {
        try (Host host = new Host(run)) {
            // Ayse joins with tr_TR, so both the form text and the operator status chat come out
            // in Turkish.
            has(host.run("join Ayse bedrock op tr_TR", "menu Ayse 9 Dükkan", "wait 2", "cmd Ayse /bedrockmenus"),
                    "[Ayse]   Bu menü boş.\n[Ayse]   0: Kapat", "[Ayse] chat: [BedrockMenus] Açık menüler: 1");
        }
    }

    @Test
    void staleFormIsClosedASecondAfterJoin() throws Exception {
        try (Host host = new Host(run)) {
            // The form opened before Steve quit is still pending when he joins again.
            host.run("join Steve bedrock", "chat Steve <click:run_command:/tpaccept>[Yes]</click>", "wait 1", "quit Steve",
                    "join Steve bedrock");
            // Nothing closes it during the first 19 ticks after the join.
            hasNot(host.run("wait 19"), "form closed");
            // By tick 21 the stale form is closed, about one second after the join.
            has(host.run("wait 2"), "[Steve] form closed");
        }
    }
}
