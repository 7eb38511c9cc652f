// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package io.papermc.paper.command.brigadier;

/** A command that receives its arguments split at spaces. */
public interface BasicCommand {

    void execute(CommandSourceStack source, String[] args);
}
