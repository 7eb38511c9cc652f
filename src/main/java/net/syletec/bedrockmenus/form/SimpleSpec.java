package net.syletec.bedrockmenus.form;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * Platform-neutral definition of a simple form with a title, body and buttons.
 *
 * @param title     form title (legacy-section colour codes allowed)
 * @param content   body text, may be empty (legacy-section colour codes allowed)
 * @param buttons   button labels in answer order (first is index 0), legacy colour codes allowed
 * @param images    optional button image sources aligned with {@code buttons} (a value starting
 *                  with {@code http} is a URL, anything else a resource path); a short or
 *                  null list means no image for the rest
 * @param onClick   receives the clicked button index
 * @param onClose   runs when the player closes the form unanswered
 */
public record SimpleSpec(
        String title,
        String content,
        List<String> buttons,
        List<String> images,
        IntConsumer onClick,
        Runnable onClose
) {

    /** Convenience constructor for forms without button images. */
    public SimpleSpec(final String title, final String content, final List<String> buttons,
                      final IntConsumer onClick, final Runnable onClose) {
        // With an empty list, image() returns null for every index.
        this(title, content, buttons, List.of(), onClick, onClose);
    }

    /** The image source for {@code index}, or null when the button has none. */
    public String image(final int index) {
        // For example, with 3 buttons and 1 image, image(1) and image(2) are null. Indexes must be
        // non-negative, because get() throws otherwise.
        return images != null && index < images.size() ? images.get(index) : null;
    }
}
