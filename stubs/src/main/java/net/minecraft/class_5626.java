// Stand-in for Minecraft 1.21.1's StringNbtWriter (class_5626; no registry serves Minecraft).
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Writes compounds, lists, ints and strings; keys are always quoted, unlike Minecraft, which
 * leaves plain keys bare.
 */
public class class_5626 {
    public String method_32288(class_2520 element) {
        return write(element);
    }

    private static String write(Object value) {
        if (value instanceof class_2487 c) {
            return c.entries.entrySet().stream().map(e -> quote(e.getKey()) + ":" + write(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List<?> l) return l.stream().map(class_5626::write).collect(Collectors.joining(",", "[", "]"));
        return value instanceof Integer ? value.toString() : quote((String) value);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
