// Stand-in for Minecraft 1.21.1's HoverEvent (class_2568; no registry serves Minecraft).
package net.minecraft;

public class class_2568 {
    public final class_5247<?> action;
    public final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    public static final class class_5247<T> {
        public static final class_5247<class_5249> field_24343 = new class_5247<>();
    }

    public record class_5249(class_1799 stack) {
    }
}
