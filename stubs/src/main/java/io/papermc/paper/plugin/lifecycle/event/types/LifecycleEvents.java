// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.command.brigadier.Commands;

/** Points in a plugin's life at which it may register things. */
public final class LifecycleEvents {

    /** After the plugin is enabled, with the server's command registrar. */
    public static final Type<Commands> COMMANDS = new Type<>();

    private LifecycleEvents() {
    }

    /** A lifecycle event type whose events hand out a registrar of type R. */
    public static final class Type<R> {
    }

    /** One firing of a lifecycle event. */
    public interface Event<R> {

        R registrar();
    }
}
