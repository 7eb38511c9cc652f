// Stand-in for the Floodgate API with Cumulus forms (not their code): only what this project and the stand-in server call, written from those callers.
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.geysermc.cumulus.response.SimpleFormResponse;
import org.geysermc.cumulus.util.FormImage;

/** A form with a title, a text and a list of buttons, each written as "text [TYPE image]" when it has an image. */
public record SimpleForm(String title, String content, List<String> buttons, Consumer<SimpleFormResponse> valid,
                         Runnable closedOrInvalid) {

    public static Builder builder() {
        return new Builder();
    }

    /** The client's answer: a button number runs the valid handler; null (closed) or a wrong number the other. */
    public void respond(Integer button) {
        if (button != null && button >= 0 && button < buttons.size()) {
            valid.accept(new SimpleFormResponse(button));
        } else {
            closedOrInvalid.run();
        }
    }

    /** Builds a simple form. */
    public static final class Builder {

        private String title = "";
        private String content = "";
        private final List<String> buttons = new ArrayList<>();
        private Consumer<SimpleFormResponse> valid = response -> { };
        private Runnable closedOrInvalid = () -> { };

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder button(String text) {
            buttons.add(text);
            return this;
        }

        public Builder button(String text, FormImage.Type type, String data) {
            buttons.add(text + " [" + type + " " + data + "]");
            return this;
        }

        public Builder validResultHandler(Consumer<SimpleFormResponse> handler) {
            valid = handler;
            return this;
        }

        public Builder closedOrInvalidResultHandler(Runnable handler) {
            closedOrInvalid = handler;
            return this;
        }

        public SimpleForm build() {
            return new SimpleForm(title, content, List.copyOf(buttons), valid, closedOrInvalid);
        }
    }
}
