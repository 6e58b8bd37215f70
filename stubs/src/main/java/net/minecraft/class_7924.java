// Stand-in for Minecraft 1.21.1's RegistryKeys (class_7924; no registry serves Minecraft).
package net.minecraft;

public final class class_7924 {
    public static final class_5321<Object> field_41223 = new class_5321<>(class_2960.method_60654("root"), class_2960.method_60654("dimension"));

    private class_7924() {}
}
