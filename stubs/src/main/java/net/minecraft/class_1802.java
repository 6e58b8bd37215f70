// Stand-in for Minecraft 1.21.1's Items (class_1802; no registry serves Minecraft).
package net.minecraft;

/**
 * Holds only four items; the game's Items declares every vanilla item.
 */
public final class class_1802 {
    public static final class_1792 field_8107 = get("arrow");
    public static final class_1792 field_8407 = get("paper");
    public static final class_1792 field_8687 = get("emerald");
    public static final class_1792 field_8857 = get("comparator");

    private class_1802() {}

    private static class_1792 get(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60654(id));
    }
}
