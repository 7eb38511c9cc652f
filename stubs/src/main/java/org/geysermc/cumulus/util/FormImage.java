// Stand-in for the Floodgate API with Cumulus forms (not their code): only what this project and the stand-in server call, written from those callers.
package org.geysermc.cumulus.util;

/** A button image. */
public final class FormImage {

    private FormImage() {
    }

    /** Where the image comes from: a web address or a path in the client's resource pack. */
    public enum Type { URL, PATH }
}
