// Stand-in for the Floodgate API with Cumulus forms (not their code): only what this project and the stand-in server call, written from those callers.
package org.geysermc.floodgate.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.geysermc.cumulus.form.SimpleForm;

/**
 * Bedrock players and the form each one's client shows. A form stays on the client when the player leaves this
 * server, as it does on a Bedrock client that moves on to another server.
 */
public final class FloodgateApi {

    private static volatile FloodgateApi instance = new FloodgateApi();

    private final Map<UUID, Consumer<String>> screens = new ConcurrentHashMap<>();
    private final Map<UUID, SimpleForm> shown = new ConcurrentHashMap<>();

    public static FloodgateApi getInstance() {
        return instance;
    }

    /** Host side: a fresh API for a new server. */
    public static void setInstance(FloodgateApi fresh) {
        instance = fresh;
    }

    public boolean isFloodgatePlayer(UUID uuid) {
        return screens.containsKey(uuid);
    }

    /** Host side: a Bedrock player joined; its client prints what it shows to screen. */
    public void join(UUID uuid, Consumer<String> screen) {
        screens.put(uuid, screen);
    }

    /** Shows the form, in place of one already shown. */
    public boolean sendForm(UUID uuid, SimpleForm.Builder builder) {
        Consumer<String> screen = screens.get(uuid);
        if (screen == null) {
            return false;
        }
        SimpleForm form = builder.build();
        shown.put(uuid, form);
        screen.accept("form: " + form.title());
        if (!form.content().isEmpty()) {
            screen.accept("  " + form.content().replace("\n", " | "));
        }
        for (int i = 0; i < form.buttons().size(); i++) {
            screen.accept("  " + i + ": " + form.buttons().get(i).replace("\n", " | "));
        }
        return true;
    }

    public boolean closeForm(UUID uuid) {
        if (shown.remove(uuid) == null) {
            return false;
        }
        screens.get(uuid).accept("form closed");
        return true;
    }

    /**
     * Host side: the player answers the form on its screen with a button number, or "close".
     *
     * @return false when no form is shown
     */
    public boolean answer(UUID uuid, String answer) {
        SimpleForm form = shown.remove(uuid);
        if (form == null) {
            return false;
        }
        form.respond(answer.equalsIgnoreCase("close") ? null : Integer.valueOf(answer));
        return true;
    }
}
