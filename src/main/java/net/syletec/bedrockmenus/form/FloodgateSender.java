/*
 * Builds a Cumulus simple form from a platform-neutral spec and passes it to Floodgate, which
 * delivers it to the player's Bedrock client. Static helpers check whether a UUID is a Floodgate
 * player and close that player's open form.
 */
package net.syletec.bedrockmenus.form;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.SimpleForm;
import org.geysermc.cumulus.util.FormImage;
import org.geysermc.floodgate.api.FloodgateApi;

/** {@link FormSender} for a real Bedrock client reached through Floodgate. */
public final class FloodgateSender implements FormSender {

    /** Returns whether {@code uuid} belongs to a Floodgate/Bedrock player. */
    public static boolean isBedrock(UUID uuid) {
        return FloodgateApi.getInstance().isFloodgatePlayer(uuid);
    }

    /** Closes any currently open Floodgate form for {@code uuid}. */
    public static void close(UUID uuid) {
        FloodgateApi.getInstance().closeForm(uuid);
    }

    @Override
    public void simple(Player player, SimpleSpec spec) {
        SimpleForm.Builder form = SimpleForm.builder()
                .title(spec.title())
                .content(spec.content());
        for (int i = 0; i < spec.buttons().size(); i++) {
            final String text = spec.buttons().get(i);
            final String image = spec.image(i);
            // An image value starting with "http" becomes a URL image and any other non-blank
            // value a resource path; a null or blank value gives a plain text button.
            if (image == null || image.isBlank()) {
                form.button(text);
            } else if (image.startsWith("http")) {
                form.button(text, FormImage.Type.URL, image);
            } else {
                form.button(text, FormImage.Type.PATH, image);
            }
        }
        // The clicked button id follows the order the buttons were added, so it maps straight to a
        // spec button index; a closed or invalid reply runs onClose instead.
        form.validResultHandler(res -> spec.onClick().accept(res.clickedButtonId()));
        form.closedOrInvalidResultHandler(spec.onClose());
        FloodgateApi.getInstance().sendForm(player.getUniqueId(), form);
    }
}
