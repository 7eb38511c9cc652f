/*
 * Reads the command text of a run-command click event through reflection. This works whether the
 * Adventure API in use exposes it via payload() with a text payload or via value(). The action
 * constant and the methods are looked up once into static fields. A failed lookup leaves its field
 * null, and of() then returns null instead of throwing.
 */
package net.syletec.bedrockmenus;

import java.lang.reflect.Method;

import net.kyori.adventure.text.event.ClickEvent;

final class ClickCommands {

    /**
     * Looked up by name and compared by identity below; null if no action is registered under that
     * name.
     */
    private static final Object RUN_COMMAND = ClickEvent.Action.NAMES.value("run_command");
    private static final Method PAYLOAD = method(ClickEvent.class, "payload");
    private static final Class<?> TEXT_PAYLOAD = type("net.kyori.adventure.text.event.ClickEvent$Payload$Text");
    private static final Method TEXT_VALUE = method(TEXT_PAYLOAD, "value");
    private static final Method VALUE = method(ClickEvent.class, "value");                   // fallback without payloads

    private ClickCommands() {
    }

    static String of(ClickEvent click) {
        if (click == null || RUN_COMMAND == null || click.action() != RUN_COMMAND) {
            return null;
        }
        try {
            // The payload route is preferred whenever it exists; a payload that is not a text
            // payload yields null.
            if (PAYLOAD != null && TEXT_VALUE != null) {
                Object payload = PAYLOAD.invoke(click);
                return TEXT_PAYLOAD.isInstance(payload) ? (String) TEXT_VALUE.invoke(payload) : null;
            }
            return VALUE == null ? null : (String) VALUE.invoke(click);
        } catch (ReflectiveOperationException | RuntimeException e) {    // unexpected API shape: skip instead of crashing
            return null;
        }
    }

    private static Class<?> type(String name) {
        try {
            // Uses ClickEvent's class loader so the class comes from the same Adventure copy;
            // initialize=false avoids running its static initializer.
            return Class.forName(name, false, ClickEvent.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Method method(Class<?> owner, String name) {
        if (owner == null) {
            return null;
        }
        try {
            // getMethod finds only public methods without parameters.
            return owner.getMethod(name);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }
}
