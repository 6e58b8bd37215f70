// Stand-in for Text Placeholder API's Placeholders (no registry serves it): keeps the handlers by
// id and fills %id% (or %id argument%) in a template.
package eu.pb4.placeholders.api;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;

public final class Placeholders {
    private static final Map<class_2960, PlaceholderHandler> HANDLERS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.:/-]+)(?: ([^%]*))?%");

    private Placeholders() {}

    public static void register(class_2960 id, PlaceholderHandler handler) {
        HANDLERS.put(id, handler);
    }

    /** An unknown id or an invalid result leaves the placeholder as it was. */
    public static String parseText(String template, PlaceholderContext context) {
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PlaceholderHandler handler = HANDLERS.get(class_2960.method_60654(m.group(1)));
            PlaceholderResult result = handler == null ? null : handler.onPlaceholderRequest(context, m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(result != null && result.isValid() ? result.string() : m.group()));
        }
        return m.appendTail(out).toString();
    }
}
