// Stand-in for Minecraft 1.21.1's StringNbtReader (class_2522; no registry serves Minecraft):
// reads what class_5626 writes; anything else throws IllegalArgumentException.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2522 {
    private final String s;
    private int i;

    private class_2522(String s) {
        this.s = s;
    }

    public static class_2487 method_10718(String snbt) {
        class_2522 r = new class_2522(snbt);
        if (!(r.value() instanceof class_2487 c) || r.i != snbt.length()) throw new IllegalArgumentException("Expected a compound: " + snbt);
        return c;
    }

    /**
     * Unlike the game's reader, this one rejects whitespace, unquoted keys, single quotes and
     * number suffixes or decimals such as 1b or 2.5f; each of these fails at the next expect call.
     */
    private Object value() {
        if (i >= s.length()) throw new IllegalArgumentException("Unexpected end of SNBT");
        char c = s.charAt(i);
        if (c == '{') {
            class_2487 out = new class_2487();
            while (s.charAt(i) != '}' && (s.charAt(i) == '{' || s.charAt(i) == ',')) {
                i++;
                if (s.charAt(i) == '}') break;
                String key = string();
                expect(':');
                out.entries.put(key, value());
            }
            expect('}');
            return out;
        }
        if (c == '[') {
            List<Object> out = new ArrayList<>();
            while (s.charAt(i) == '[' || s.charAt(i) == ',') {
                i++;
                if (s.charAt(i) == ']') break;
                out.add(value());
            }
            expect(']');
            return out;
        }
        if (c == '"') return string();
        int start = i;
        while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '-')) i++;
        return Integer.parseInt(s.substring(start, i));
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (s.charAt(i) != '"') {
            if (s.charAt(i) == '\\') i++;
            sb.append(s.charAt(i++));
        }
        i++;
        return sb.toString();
    }

    private void expect(char c) {
        if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + i + " in " + s);
        i++;
    }
}
