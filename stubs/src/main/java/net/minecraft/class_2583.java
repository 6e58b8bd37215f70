// Stand-in for Minecraft 1.21.1's Style (class_2583; no registry serves Minecraft).
package net.minecraft;

/**
 * Immutable style record that each with-method copies with one field changed; method_27706 sets
 * bold only for field_1067 and treats every other formatting as a colour, unlike Minecraft.
 */
public record class_2583(class_124 color, Boolean bold, Boolean italic, Boolean underlined, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold, italic, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_27706(class_124 formatting) {
        return formatting == class_124.field_1067 ? new class_2583(color, true, italic, underlined, clickEvent, hoverEvent) : method_10977(formatting);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(Boolean underlined) {
        return new class_2583(color, bold, italic, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, italic, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, italic, underlined, clickEvent, hoverEvent);
    }
}
