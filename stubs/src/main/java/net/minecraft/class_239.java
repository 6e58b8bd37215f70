// Stand-in for Minecraft 1.21.1's HitResult (class_239; no registry serves Minecraft).
package net.minecraft;

public class class_239 {
    private final class_240 type;

    public class_239(class_240 type) {
        this.type = type;
    }

    public class_240 method_17783() {
        return type;
    }

    public enum class_240 {
        MISS,
        field_1332
    }
}
