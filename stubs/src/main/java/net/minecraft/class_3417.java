// Stand-in for Minecraft 1.21.1's SoundEvents (class_3417; no registry serves Minecraft).
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14627 = new class_3414("field_14627");

    private class_3417() {}
}
