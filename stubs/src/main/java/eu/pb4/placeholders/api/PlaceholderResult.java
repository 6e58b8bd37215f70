// Stand-in for Text Placeholder API's PlaceholderResult (no registry serves it).
package eu.pb4.placeholders.api;

import net.minecraft.class_2561;

public final class PlaceholderResult {
    private final class_2561 text;

    private PlaceholderResult(class_2561 text) {
        this.text = text;
    }

    public static PlaceholderResult value(class_2561 text) {
        return new PlaceholderResult(text);
    }

    public static PlaceholderResult invalid() {
        return new PlaceholderResult(null);
    }

    public boolean isValid() {
        return text != null;
    }

    public String string() {
        return text == null ? "" : text.getString();
    }
}
