// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a listener method that receives the event type of its one parameter. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    EventPriority priority() default EventPriority.NORMAL;

    /** Skip this handler for an event that is already cancelled. */
    boolean ignoreCancelled() default false;
}
