// Stand-in for Minecraft 1.21.1's RegistryKey (class_5321; no registry serves Minecraft).
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public static <T> class_5321<T> method_29179(class_5321<?> registry, class_2960 value) {
        return new class_5321<>(registry.value(), value);
    }

    public class_2960 method_29177() {
        return value;
    }
}
