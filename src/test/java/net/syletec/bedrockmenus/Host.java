package net.syletec.bedrockmenus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.Console;

/** The plugin on the stand-in server, started and driven as the console does; keeps what the console prints. */
final class Host implements AutoCloseable {

    final List<String> out = Collections.synchronizedList(new ArrayList<>());
    final Path data;
    final Console console;

    /** @param edits pairs of text in the bundled config.yml and what replaces it; none leaves the plugin to write it */
    Host(Path run, boolean floodgate, String... edits) throws Exception {
        data = run.resolve("plugins/BedrockMenus");
        if (edits.length > 0) {
            String config = Files.readString(Path.of("src/main/resources/config.yml"));
            for (int i = 0; i < edits.length; i += 2) {
                config = config.replace(edits[i], edits[i + 1]);
            }
            Files.createDirectories(data);
            Files.writeString(data.resolve("config.yml"), config);
        }
        console = new Console(new File("target/classes"), run.toFile(), floodgate, out::add);
    }

    Host(Path run, String... edits) throws Exception {
        this(run, true, edits);
    }

    /** Runs console lines; returns what they printed. */
    String run(String... lines) {
        int from = out.size();
        for (String line : lines) {
            console.line(line);
        }
        synchronized (out) {
            return String.join("\n", out.subList(from, out.size()));
        }
    }

    /** Lets ticks pass until the output holds the text, for work done off the main thread. */
    void await(String text) {
        for (int i = 0; i < 100 && !String.join("\n", out).contains(text); i++) {
            console.line("wait 1");
        }
        has(String.join("\n", out), text);
    }

    static void has(String output, String... texts) {
        for (String text : texts) {
            assertTrue(output.contains(text), () -> "no '" + text + "' in:\n" + output);
        }
    }

    static void hasNot(String output, String... texts) {
        for (String text : texts) {
            assertTrue(!output.contains(text), () -> "'" + text + "' in:\n" + output);
        }
    }

    @Override
    public void close() {
        console.close();
    }
}
