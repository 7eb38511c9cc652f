// Stand-in for the Floodgate API with Cumulus forms (not their code): only what this project and the stand-in server call, written from those callers.
package org.geysermc.cumulus.response;

/** A simple form's answer: the button the player chose, counted from 0. */
public record SimpleFormResponse(int clickedButtonId) {
}
